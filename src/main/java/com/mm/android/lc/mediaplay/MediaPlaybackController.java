/*
 * Base class for the playback controllers. It holds the video view and the listener, forwards
 * pause and resume to the view, and shuts down sound, recording and playback in stopPlay. It
 * registers its own handler on the shared "MediaPlay" event engine for stream-played,
 * play-finished and network-disconnected events; subclasses register a second handler for their
 * own events. quit() sets mIsExit so that handlers and address callbacks checking it ignore later
 * results, and it unregisters the base handler.
 */
package com.mm.android.lc.mediaplay;

import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.lc.R;
import com.mm.android.lc.mediaplay.ui.VideoView;

/**
 * 定义视频回放控制器基类。
 */
public abstract class MediaPlaybackController {
	/**
	 * MediaPlayback状态回调接口
	 */
	public static interface OnPlaybackControlListener {
		/** 播放开始 */
		public void onPlaySuccess(String url);
		/** 视频数据已经取到并正在播放 */
		public void onPlayReady();
		/** 播放停止 */
		public void onStopPlay();
		/** 播放暂停 */
		public void onPlayPause();
		/** 播放恢复 */
		public void onPlayResume();
		/** 视频播放完毕 */
		public void onPlayFinished();
		/** 视频播放失败 */
		public void onPlayFailed(int stateCode);
		/** 视频流已开始播放 */
		public void onStreamPlayedSuccess();
		/** 断网 */
		public void onNetworkDisconned();
		/** 播放中的视频跳转 */
		public void onSeek();
		/** 跳转成功 */
		public void onSeekSuccess();
	}

	/**
	 * Set by quit and never reset; subclasses check it before acting on callbacks.
	 */
	protected boolean mIsExit = false;

	protected OnPlaybackControlListener mControlListener;
	private VideoView mVideoView;
	/**
	 * Only stored and returned here; nothing in these controllers reads it.
	 */
	protected boolean mIsConnectionPlay = false;

	MediaPlaybackController(VideoView videoView,
			OnPlaybackControlListener playController) {
		// Field initializers run before this constructor body, so mEventEngine and mEventHandler
		// already exist when the handler is registered.
		mEventEngine.register(mEventHandler);
		mControlListener = playController;
		mVideoView = videoView;
	}

	/**
	 * Does nothing by default; controllers that support reconnecting override it.
	 */
	public void connectionPlay() {
	};

	public VideoView getPlayController() {
		return mVideoView;
	}

	public boolean isConnectionPlay() {
		return mIsConnectionPlay;
	}

	public abstract boolean isPlayStarted();

	public void pause() {
		mVideoView.pause();
		mControlListener.onPlayPause();
	}

	protected EventEngine mEventEngine = EventEngine.getEventEngine("MediaPlay");

	private EventHandler mEventHandler = new EventHandler() {
		@Override
		public void handleEventOnUiThread(Event event) {
			// Every instance shares one named engine, so events are filtered by the poster id of
			// this controller's view.
			if (mIsExit
					|| !event.getPosterId().equals(mVideoView.getUUID())) {
				return;
			}
			switch (event.getEventId()) {
			case R.id.media_play_on_stream_played_event:
				// Zoom is enabled on the view once the stream plays, before the listener is told.
				getPlayController().openEZoom();
				mControlListener.onStreamPlayedSuccess();
				break;
			case R.id.media_play_on_play_finished_event:
				stopPlay();
				mControlListener.onPlayFinished();
				break;
			case R.id.media_play_on_network_disconnected_event:
				stopPlay();
				mControlListener.onNetworkDisconned();
				break;
			}
			super.handleEventOnUiThread(event);
		}
	};

	public void quit() {
		mIsExit = true;
		mEventEngine.unregister(mEventHandler);
	}

	public void resume() {
		mVideoView.resume();
		mControlListener.onPlayResume();
	}

	public abstract void seek(int second);

	public void setConnectionPlay(boolean mIsConnectionPlay) {
		this.mIsConnectionPlay = mIsConnectionPlay;
	}

	public abstract void startPlay();

	public void stopPlay() {
		MediaPlayDataStatisticsUtil.statistics(
				MediaPlayDataStatisticsUtil.STOP_BEGIN_TIME,
				System.currentTimeMillis());
		// Sound and recording are shut off before the view stops; the view is stopped only when
		// its state is not 0, but onStopPlay fires either way.
		if (mVideoView.isSoundOpened()) {
			mVideoView.closeSound();
		}
		if (mVideoView.isRecording()) {
			mVideoView.stopRecord();
		}
		if (mVideoView.getPlayState() != 0) {
			mVideoView.stop();
		}
		MediaPlayDataStatisticsUtil.statistics(
				MediaPlayDataStatisticsUtil.STOP_END_TIME,
				System.currentTimeMillis());
		mControlListener.onStopPlay();
	}
}
