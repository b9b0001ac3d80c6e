/*
 * Plays back a recording stored on a device by first asking the channel module, asynchronously,
 * for a playback address covering a time range. It then builds an RTSP camera from the returned
 * URL and hands it to the video view. play() is the single path used by startPlay, connectionPlay,
 * seek and the retry. It cancels any pending request and remembers the range so that a retry can
 * reuse it. The event handler watches player results, and when a non-RTSP stream fails it requests
 * the same range as RTSP before giving up.
 */
package com.mm.android.lc.mediaplay;

import android.os.Message;
import android.text.TextUtils;

import com.android.business.device.ChannelModuleProxy;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.RecordInfo;
import com.mm.Api.Camera;
import com.mm.Api.RTSPCamera;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.lc.R;
import com.mm.android.lc.common.LCBussinessHandler;
import com.mm.android.lc.mediaplay.ui.VideoView;

/**
 * 设备本地录像回放控制器
 */
public class MediaDeviceLocalRecordPlaybackController extends
		MediaPlaybackController {
	/**
	 * Result codes carried in arg1 of the player result event; only PLAY_READY and the failure
	 * codes 0, 1 and 3 are acted on by the handler.
	 */
	static final int STATE_RTSP_USER_INFO_BASE_START = 100;
	static final int STATE_RTSP_SERVICE_UNAVAILABLE = 99;
	static final int STATE_RTSP_PAUSE_READY = 6;
	static final int STATE_RTSP_FILE_PLAY_OVER = 5;
	static final int STATE_RTSP_AUTHORIZATION_FAIL = 3;
	static final int STATE_RTSP_DESCRIBE_READY = 2;
	static final int STATE_RTSP_PLAY_READY = 4;
	static final int STATE_RTSP_TEARDOWN_ERROR = 1;
	static final int STATE_PACKET_FRAME_ERROR = 0;

	private RecordInfo mRecordInfo;
	private ChannelInfo mChannelInfo;
	private EventHandler mEventHandler;

	/**
	 * Stream type of the last URL received; it is null until the first address arrives, which the
	 * retry check treats as non-RTSP.
	 */
	private ChannelInfo.StreamType mCurStreamType;

	private LCBussinessHandler mGetRealPlayAddressHandler = null;
	/**
	 * True from the moment an address request is issued until its handler runs or stopPlay cancels
	 * it; isPlayStarted counts this as started.
	 */
	private boolean mIsPlayAddressGetting;
	/**
	 * Range of the latest request, kept so that a failed stream can be requested again as RTSP for
	 * the same span.
	 */
	private long mCurStartTime;
	private long mCurEndTime;

	public MediaDeviceLocalRecordPlaybackController(VideoView videoView,
			OnPlaybackControlListener playController, RecordInfo recordInfo,
			ChannelInfo channelInfo) {
		super(videoView, playController);
		mRecordInfo = recordInfo;
		mChannelInfo = channelInfo;
		mEventHandler = onCreateEventHandler();
		mEventEngine.register(mEventHandler);
	}

	private Camera createRTSPCamera(String url) {
		String sn = mChannelInfo.getDeviceSnCode();
		RTSPCamera camera = new RTSPCamera();
		camera.setRtspURL(url);
		// Encryption is switched on only when the channel's flag equals 1.
		camera.setEncrypt(mChannelInfo.getEncrypt() == 1 ? true : false);
		camera.setPlayBack(true);
		// Private-cloud records use getIhgSN() as the pre-shared key; every other record type uses
		// the device serial code.
		if (mRecordInfo.getType() == RecordInfo.RecordType.PrivateCloud) {
			camera.setPsk(mRecordInfo.getIhgSN());
		} else {
			camera.setPsk(sn);
		}
		return camera;
	}

	private void play(long startTime, long endTime, ChannelInfo.StreamType streamType) {
		// Stops whatever the view is playing (state not 0) so the new camera replaces it; stopPlay
		// also clears mIsPlayAddressGetting, which is set again below.
		if (getPlayController().getPlayState() != 0) {
			stopPlay();
		}

		// Cancels a request that is still pending, so a late answer for an older range cannot
		// start playback.
		if (mGetRealPlayAddressHandler != null) {
			mGetRealPlayAddressHandler.cancle();
			mGetRealPlayAddressHandler = null;
		}
		MediaPlayDataStatisticsUtil.statistics(
				MediaPlayDataStatisticsUtil.START_PLAY_TIME,
				System.currentTimeMillis());
		mCurStartTime = startTime;
		mCurEndTime = endTime;
		mIsPlayAddressGetting = true;
		mGetRealPlayAddressHandler = new GetPlayAddressHandler();
		ChannelModuleProxy.getInstance().AsynGetRecordPlayAddressByTime(
				mChannelInfo.getUuid(), mRecordInfo.getUuid(), startTime,
				endTime, mChannelInfo.getEncrypt(), streamType,
				mGetRealPlayAddressHandler);
	}

	@Override
	public void connectionPlay() {
		if (mRecordInfo != null) {
			long position = getPlayController().getCurrentPlayTime();
			// Resumes from the view's current position only when it lies strictly between 0 and
			// the record end; otherwise startPlay restarts from the record start.
			if (position > 0 && position < mRecordInfo.getEndTime()) {
				play(position, mRecordInfo.getEndTime(),
						ChannelInfo.StreamType.P2P);
			} else {
				startPlay();
			}
		}
	}

	@Override
	public boolean isPlayStarted() {
		return mIsPlayAddressGetting
				|| getPlayController().getPlayState() != 0;
	}

	public boolean isRTSPStream(String url) {
		// Any URL that does not point at the loopback address counts as RTSP; loopback URLs are
		// classed as P2P.
		return !url.contains("127.0.0.1");
	}

	protected EventHandler onCreateEventHandler() {
		return new EventHandler() {
			@Override
			public void handleEventOnUiThread(Event event) {
				// Events from other video views, or events that arrive after quit, are ignored.
				if (!mIsExit
						&& event.getPosterId().equals(
								getPlayController().getUUID())) {
					switch (event.getEventId()) {
					case R.id.media_play_on_player_result_event:
						switch (event.getArg1()) {
						case STATE_RTSP_PLAY_READY:
							mControlListener.onPlayReady();
							break;
						case STATE_PACKET_FRAME_ERROR:
						case STATE_RTSP_TEARDOWN_ERROR:
						case STATE_RTSP_AUTHORIZATION_FAIL:
							// 非RTSP流失败时改用RTSP流重试
							if (mCurStreamType != ChannelInfo.StreamType.RTSP) {
								play(mCurStartTime, mCurEndTime,
										ChannelInfo.StreamType.RTSP);
							} else {
								stopPlay();
								MediaPlayDataStatisticsUtil
										.statistics(
												MediaPlayDataStatisticsUtil.VIDEO_VIEW_PALY_FAILED_TIME,
												System.currentTimeMillis());
								mControlListener.onPlayFailed(0);
							}
							break;
						default:
							break;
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
		if (mChannelInfo == null || mRecordInfo == null) {
			return;
		}
		mControlListener.onSeek();
		// Record length in seconds. Above 3, a target inside the last 3 seconds is pulled back by
		// 3: a 60 s record gives a limit of 57, so a seek to 58 plays from 55, while a seek to 50
		// is unchanged.
		int totalTime = (int) ((mRecordInfo.getEndTime() - mRecordInfo
				.getStartTime()) / 1000);
		if (totalTime > 3) {
			totalTime -= 3;
			if (second >= totalTime) {
				second -= 3;
			}
		}
		// A seek requests a new address running from the target offset to the record end, rather
		// than seeking inside the current stream.
		play(mRecordInfo.getStartTime() + second * 1000,
				mRecordInfo.getEndTime(), ChannelInfo.StreamType.P2P_IN_CACHE);
	}

	@Override
	public void startPlay() {
		if (mRecordInfo != null) {
			play(mRecordInfo.getStartTime(), mRecordInfo.getEndTime(),
					ChannelInfo.StreamType.P2P);
		}
	}

	@Override
	public void stopPlay() {
		if (mGetRealPlayAddressHandler != null) {
			mGetRealPlayAddressHandler.cancle();
			mGetRealPlayAddressHandler = null;
		}
		mIsPlayAddressGetting = false;
		super.stopPlay();
	}

	class GetPlayAddressHandler extends LCBussinessHandler {
		@Override
		public void handleBusiness(Message msg) {
			if (mIsExit) {
				return;
			}
			// Cleared before the result is examined, so from here on isPlayStarted reflects only
			// the view state.
			mIsPlayAddressGetting = false;
			// what == 1 means success with the URL in obj; any other value forwards arg1 to the
			// listener as the failure code.
			if (msg.what == 1) {
				String url = msg.obj.toString();
				if (!TextUtils.isEmpty(url)) {
					MediaPlayDataStatisticsUtil.statistics(
							MediaPlayDataStatisticsUtil.PLAY_URL_GETTED_TIME,
							System.currentTimeMillis());
					if (isRTSPStream(url)) {
						mCurStreamType = ChannelInfo.StreamType.RTSP;
					} else {
						mCurStreamType = ChannelInfo.StreamType.P2P;
					}
					Camera camera = createRTSPCamera(url);
					getPlayController().play(camera);
					mControlListener.onPlaySuccess(url);
				} else {
					MediaPlayDataStatisticsUtil
							.statistics(
									MediaPlayDataStatisticsUtil.PLAY_URL_GET_FAILED_TIME,
									System.currentTimeMillis());
					mControlListener.onPlayFailed(0);
				}
			} else {
				mControlListener.onPlayFailed(msg.arg1);
			}
		}
	}
}
