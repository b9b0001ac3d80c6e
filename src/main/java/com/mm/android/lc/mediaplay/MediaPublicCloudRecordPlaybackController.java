/*
 * Plays back a public-cloud recording. startPlay asks the record module asynchronously for the
 * record's cloud URL, and the callback wraps that URL in a CloudCamera with the service host and
 * device serial before playing it on the view. Player results arrive as events whose codes
 * handlePlayResult maps to ready, seek-success or failure callbacks. Unlike device playback,
 * seeking stays inside the current stream instead of requesting a new address, and reconnecting
 * restarts from the beginning.
 */
package com.mm.android.lc.mediaplay;

import android.os.Message;
import android.text.TextUtils;

import com.android.business.common.CommonModuleProxy;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.RecordInfo;
import com.android.business.record.RecordModuleProxy;
import com.mm.Api.Camera;
import com.mm.Api.CloudCamera;
import com.mm.Api.Time;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.lc.R;
import com.mm.android.lc.common.LCBussinessHandler;
import com.mm.android.lc.mediaplay.ui.VideoView;

/**
 * 公有云录像回放控制器
 */
public class MediaPublicCloudRecordPlaybackController extends
		MediaPlaybackController {
	/**
	 * HLS states reported in arg1 of the player result event; END, ABORT_DONE and RESUME_DONE are
	 * received but cause no callback.
	 */
	static final int HLS_DOWNLOAD_FAILD = 0;
	static final int HLS_DOWNLOAD_BEGIN = 1;
	static final int HLS_DOWNLOAD_END = 2;
	static final int HLS_SEEK_SUCCESS = 3;
	static final int HLS_SEEK_FAILD = 4;
	static final int HLS_ABORT_DONE = 5;
	static final int HLS_RESUME_DONE = 6;

	private ChannelInfo mChannelInfo;
	private RecordInfo mRecordInfo;
	private EventHandler mEventHandler;

	/**
	 * Callback for the outstanding URL request; startPlay replaces it each time and stopPlay
	 * cancels it, so a stale response is dropped.
	 */
	LCBussinessHandler mGetRealPlayAddressHandler = null;
	private boolean mIsPlayAddressGetting = false;

	public MediaPublicCloudRecordPlaybackController(VideoView videoView,
			OnPlaybackControlListener playController, RecordInfo recordInfo,
			ChannelInfo channelInfo) {
		super(videoView, playController);
		mRecordInfo = recordInfo;
		mChannelInfo = channelInfo;
		mEventHandler = onCreateEventHandler();
		mEventEngine.register(mEventHandler);
	}

	private Camera createCloudCamera(String url) {
		// Returns null when there is no channel info; the URL callback then starts nothing and
		// sends no callback.
		if (mChannelInfo == null) {
			return null;
		}
		String sn = mChannelInfo.getDeviceSnCode();
		String host = CommonModuleProxy.instance().getHost();
		// Uses a fixed host when the common module reports none.
		if (host == null) {
			host = "www.videocloud.example";
		}
		CloudCamera camera = new CloudCamera(url, host, sn, true);
		return camera;
	}

	private void handlePlayResult(int stateCode) {
		switch (stateCode) {
		// Download and seek failures are handled alike: the time is logged, playback stops, and
		// code 0 is reported.
		case HLS_DOWNLOAD_FAILD:
		case HLS_SEEK_FAILD:
			MediaPlayDataStatisticsUtil.statistics(
					MediaPlayDataStatisticsUtil.VIDEO_VIEW_PALY_FAILED_TIME,
					System.currentTimeMillis());
			stopPlay();
			mControlListener.onPlayFailed(0);
			break;
		case HLS_DOWNLOAD_BEGIN:
			mControlListener.onPlayReady();
			break;
		case HLS_SEEK_SUCCESS:
			mControlListener.onSeekSuccess();
			break;
		default:
			break;
		}
	}

	@Override
	public void connectionPlay() {
		// Always starts again from the record's beginning; the current position is not kept.
		startPlay();
	}

	@Override
	public boolean isPlayStarted() {
		return mIsPlayAddressGetting
				|| getPlayController().getPlayState() != 0;
	}

	protected EventHandler onCreateEventHandler() {
		return new EventHandler() {
			@Override
			public void handleEventOnUiThread(Event event) {
				if (!mIsExit
						&& event.getPosterId().equals(
								getPlayController().getUUID())) {
					switch (event.getEventId()) {
					case R.id.media_play_on_player_result_event:
						handlePlayResult(event.getArg1());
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
		// A seek happens only while the view is in state 1 or 2, and in state 1 the view is
		// resumed first; in any other state the request is ignored.
		if (getPlayController().getPlayState() == 2
				|| getPlayController().getPlayState() == 1) {
			if (getPlayController().getPlayState() == 1) {
				getPlayController().resume();
			}
			// Same end clamp as device playback: a 60 s record gives a limit of 57, so a target of
			// 58 becomes 55; records of 3 s or less are not adjusted.
			int totalTime = (int) ((mRecordInfo.getEndTime() - mRecordInfo
					.getStartTime()) / 1000);
			if (totalTime > 3) {
				totalTime -= 3;
				if (second >= totalTime) {
					second -= 3;
				}
			}
			getPlayController().seek(new Time(second));
			mControlListener.onSeek();
		}
	}

	@Override
	public void startPlay() {
		if (mRecordInfo != null) {
			// Stops current playback first; the overriding stopPlay also cancels any pending
			// request.
			if (getPlayController().getPlayState() != 0) {
				stopPlay();
			}
			MediaPlayDataStatisticsUtil.statistics(
					MediaPlayDataStatisticsUtil.START_PLAY_TIME,
					System.currentTimeMillis());
			if (mGetRealPlayAddressHandler != null) {
				mGetRealPlayAddressHandler.cancle();
				mGetRealPlayAddressHandler = null;
			}
			// Marks the request as pending, so isPlayStarted returns true before the view has a
			// camera.
			mIsPlayAddressGetting = true;
			mGetRealPlayAddressHandler = new LCBussinessHandler() {
				@Override
				public void handleBusiness(Message msg) {
					if (mIsExit) {
						return;
					}
					mIsPlayAddressGetting = false;
					// what == 1 carries the URL in obj. An empty URL fails with code 0 without
					// logging, while a failed request logs the time and forwards arg1.
					if (msg.what == 1) {
						String url = msg.obj.toString();
						if (!TextUtils.isEmpty(url)) {
							MediaPlayDataStatisticsUtil
									.statistics(
											MediaPlayDataStatisticsUtil.PLAY_URL_GETTED_TIME,
											System.currentTimeMillis());
							Camera camera = createCloudCamera(url);
							if (camera != null) {
								getPlayController().play(camera);
								mControlListener.onPlaySuccess(url);
							}
						} else {
							mControlListener.onPlayFailed(0);
						}
					} else {
						MediaPlayDataStatisticsUtil
								.statistics(
										MediaPlayDataStatisticsUtil.PLAY_URL_GET_FAILED_TIME,
										System.currentTimeMillis());
						mControlListener.onPlayFailed(msg.arg1);
					}
				}
			};
			// The URL is looked up by the record id, and the result goes to the handler above.
			RecordModuleProxy.getInstance().getPublicCloudUrl(
					mRecordInfo.getId(), mGetRealPlayAddressHandler);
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
}
