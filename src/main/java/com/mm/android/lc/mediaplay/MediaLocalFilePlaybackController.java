/*
 * Plays a local media file through the video view by wrapping its path in a FileCamera. startPlay
 * stops any current playback, starts the file and reports success at once. Readiness or failure
 * arrives later as a player result event, which the handler turns into listener callbacks. Seeking
 * goes straight to the view with the given second.
 */
package com.mm.android.lc.mediaplay;

import com.mm.Api.Camera;
import com.mm.Api.FileCamera;
import com.mm.Api.Time;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.lc.R;
import com.mm.android.lc.mediaplay.ui.VideoView;

/**
 * 本地文件回放控制器
 */
public class MediaLocalFilePlaybackController extends MediaPlaybackController {
	/**
	 * Values of arg1 in a player result event; they are read only when arg2 is 0.
	 */
	public static final int OK = 1;
	public static final int NG = 0;

	private String mFilePath;
	private EventHandler mEventHandler;

	public MediaLocalFilePlaybackController(VideoView videoView,
			OnPlaybackControlListener playController, String filePath) {
		super(videoView, playController);
		mFilePath = filePath;
		mEventHandler = onCreateEventHandler();
		mEventEngine.register(mEventHandler);
	}

	private Camera createFileCamera(String filePath) {
		FileCamera camera = new FileCamera();
		camera.setFilePath(filePath);
		return camera;
	}

	@Override
	public boolean isPlayStarted() {
		return getPlayController().getPlayState() != 0;
	}

	protected EventHandler onCreateEventHandler() {
		return new EventHandler() {
			@Override
			public void handleEventOnUiThread(Event event) {
				if (event.getPosterId().equals(getPlayController().getUUID())) {
					switch (event.getEventId()) {
					case R.id.media_play_on_player_result_event:
						// Results with a nonzero arg2 are ignored, and an arg1 other than OK or NG
						// produces no callback.
						if (event.getArg2() == 0) {
							if (event.getArg1() == OK) {
								mControlListener.onPlayReady();
							} else if (event.getArg1() == NG) {
								MediaPlayDataStatisticsUtil
										.statistics(
												MediaPlayDataStatisticsUtil.VIDEO_VIEW_PALY_FAILED_TIME,
												System.currentTimeMillis());
								mControlListener.onPlayFailed(NG);
							}
						}
						break;
					case R.id.media_play_on_seek_event:
						seek(event.getArg1());
						break;
					default:
						break;
					}
					super.handleEventOnUiThread(event);
				}
			}
		};
	}

	@Override
	public void quit() {
		super.quit();
		mEventEngine.unregister(mEventHandler);
	}

	@Override
	public void seek(int second) {
		// Seeks within the open file instead of reopening it, then tells the listener.
		getPlayController().seek(new Time(second));
		mControlListener.onSeek();
	}

	/**
	 * The new path takes effect on the next startPlay; the file already playing is not changed.
	 */
	public void setFilePath(String path) {
		this.mFilePath = path;
	}

	@Override
	public void startPlay() {
		MediaPlayDataStatisticsUtil.statistics(
				MediaPlayDataStatisticsUtil.START_PLAY_TIME,
				System.currentTimeMillis());
		if (getPlayController().getPlayState() != 0) {
			stopPlay();
		}
		getPlayController().play(createFileCamera(mFilePath));
		// Sent right after play is issued, before the player confirms the file with OK or NG.
		mControlListener.onPlaySuccess(mFilePath);
	}
}
