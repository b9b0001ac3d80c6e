/*
 * Bridges Java and native media code for a meeting client: public methods log, check the client id
 * where one is taken, and call a matching native method, returning its int result or -1 when the
 * id fails the check. Callback-style methods turn audio level and network state reports into
 * messages for the handler given to setParams, forward bitrate changes to the video encoder
 * singleton, and pass played-stream events to an optional PlayListener. A single eagerly created
 * instance serves the process, so setParams, the listener and the stored client id are shared by
 * every caller.
 */
package com.android.dahua.dhmeeting.dhphone.sip;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.android.dahua.dhmeeting.dhphone.DHPhoneConstants;
import com.android.dahua.dhmeeting.dhphone.helper.PlayListener;
import com.android.dahua.dhmeeting.dhphone.helper.ReceiveMessage;
import com.android.dahua.dhmeeting.dhphone.helper.SurfaceInfo;
import com.android.dahua.dhmeeting.dhphone.videoencode.VideoInterface;

public class DataApi {

	/**
	 * Each value counts quarter turns, the angle in degrees divided by 90: 270 degrees gives 3.
	 */
	public static final int CAMERA_ANGLE_0 = 0;
	public static final int CAMERA_ANGLE_180 = 2;
	public static final int CAMERA_ANGLE_270 = 3;
	public static final int CAMERA_ANGLE_90 = 1;

	static final String LOG_TAG = DHSipControl.LOG_TAG + "_" + DataApi.class.getSimpleName();

	private DHSipControl mDHSipControl;

	/**
	 * Target of the audio-wave and net-status messages; it stays null until setParams runs, and
	 * those two callbacks would then throw NullPointerException.
	 */
	private Handler mReceiverHandler;

	private PlayListener mPlayListener;

	/**
	 * Last id passed to startTransfer; stopTransfer sends this one to native code.
	 */
	private String mClientId;

	public void setPlayListener(PlayListener playListener) {
		mPlayListener = playListener;
	}

	public void removePlayListener() {
		mPlayListener = null;
	}

	private DataApi() {
	}

	private static DataApi INSTANCE = new DataApi();

	/**
	 * The instance is built when the class loads, so synchronization here only orders the log call
	 * and the return.
	 */
	public synchronized static DataApi getInstance() {

		DHPhoneConstants.logi(LOG_TAG, "------------[DataApiImpl]-----------");

		return INSTANCE;
	}

	/**
	 * Must run before onAudioWave or onNetStatus; calling it again replaces both references for
	 * all callers of the shared instance.
	 */
	public void setParams(DHSipControl dHSipControl, Handler receiverHandler) {

		DHPhoneConstants.logi(LOG_TAG, "------------[setParams]-----------");

		mDHSipControl = dHSipControl;
		mReceiverHandler = receiverHandler;
	}

	public int start() {
		DHPhoneConstants.logi(LOG_TAG, "------------[iDhMeetingDataOpen]-----------");
		return _start();
	}

	public int stop() {
		DHPhoneConstants.logi(LOG_TAG, "------------[iDhMeetingDataClose]-----------");
		return _stop();
	}

	public int init(String clientID) {
		DHPhoneConstants.logi(LOG_TAG, "------------[iDhMeetingDataInit]----------- clientID = "
				+ clientID);
		// checkClientIsNull decides what counts as missing; a rejected id returns -1 without
		// reaching native code.
		if (DHPhoneConstants.checkClientIsNull(clientID)) {
			return -1;
		}
		return _init(clientID);
	}

	public int add(String clientID) {
		DHPhoneConstants.logi(LOG_TAG, "------------[iDhMeetingDataAdd]----------- clientID = "
				+ clientID);
		if (DHPhoneConstants.checkClientIsNull(clientID)) {
			return -1;
		}
		return _add(clientID);
	}

	public int del(String clientID) {
		DHPhoneConstants.logi(LOG_TAG, "------------[iDhMeetingDataDel]----------- clientID = "
				+ clientID);
		if (DHPhoneConstants.checkClientIsNull(clientID)) {
			return -1;
		}
		return _del(clientID);
	}

	public int setPolicy(String clientID, int streamType, int videoMinBit, int videoMaxBit,
			int fps) {
		DHPhoneConstants.logi(LOG_TAG,
				"------------[iDhMeetingDataSetPolicy]----------- clientID = " + clientID
						+ " streamType = " + streamType + "  minRate=" + videoMinBit + " maxRate="
						+ videoMaxBit + " fps=" + fps);
		if (DHPhoneConstants.checkClientIsNull(clientID)) {
			return -1;
		}
		// Bitrates are divided by 1024 with integer division before the native call, so 2097152
		// becomes 2048 and anything under 1024 becomes 0.
		return _setPolicy(clientID, 0, videoMinBit/1024, videoMaxBit/1024, fps);

	}

	public int startTransfer(String clientID, int mediaType, int netstate) {
		// Stored before the id check, so even a rejected id replaces the one stopTransfer will
		// use.
		mClientId = clientID;
		DHPhoneConstants.logi(LOG_TAG,
				"------------[iDhMeetingDataStartTransfer]----------- clientID=" + clientID
						+ "type=" + mediaType + "port=" + netstate);
		if (DHPhoneConstants.checkClientIsNull(clientID)) {
			return -1;
		}
		return _startTransfer(clientID, mediaType, netstate);
	}

	public int stopTransfer(int type) {
		DHPhoneConstants.logi(LOG_TAG, "------------[iDhMeetingDataStopTransfer]----------- type = "
				+ type);
		// No id check here; native code receives mClientId, which is null if startTransfer has
		// never run.
		return _stopTransfer(mClientId, type);
	}

	public int setWindowCallback(SurfaceView surfaceView) {
		DHPhoneConstants.logi(LOG_TAG,
				"------------[_setWindowCallback]----------- surfaceView = " + surfaceView);

		// A null view registers nothing; the method returns 0 either way.
		if (surfaceView != null) {
			final SurfaceView view = surfaceView;
			surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {

				@Override
				public void surfaceDestroyed(SurfaceHolder holder) {
					Log.i(LOG_TAG, "surfaceDestroyed");
				}

				@Override
				public void surfaceCreated(SurfaceHolder holder) {
					Log.i(LOG_TAG, "surfaceCreated");
					SurfaceInfo surfaceInfo = new SurfaceInfo();
					// Native code receives the SurfaceInfo even when initialization fails; only a
					// warning is logged.
					boolean initSurfaceInfo = surfaceInfo.initSurfaceInfo(view);
					if (!initSurfaceInfo) {
						Log.w("surfaceinfo", "init failed");
					}
					_setWindowCallback(surfaceInfo);
				}

				@Override
				public void surfaceChanged(SurfaceHolder arg0, int arg1, int width, int height) {
					Log.i(LOG_TAG, "surfaceChanged " + "width = " + width + "height =" + height);
					// Each size change reaches native code through onSurfaceViewChanged, which
					// also logs it.
					onSurfaceViewChanged(width, height);

				}
			});
		}
		return 0;
	}

	public void restratAudioInterface() {
		// Recording is stopped before it is reopened with fixed settings: encode type 14, sampling
		// rate 8000, resolution 16, pack type 0.
		stopAudioRecord();
		openAudioRecord(14, 8000, 16, 0);
	}

	public int onSurfaceViewChanged(int width, int height) {
	    DHPhoneConstants.logi(LOG_TAG, "------------[onSurfaceViewChanged]----------- width = "
	                    + width + " height =" + height);
		return _onSurfaceViewChanged(width, height);
	}

	public int playVideo() {
		DHPhoneConstants.logi(LOG_TAG, "------------[playVideo]-----------");
		return _playVideo();
	}

	public int stopVideo() {
		DHPhoneConstants.logi(LOG_TAG, "------------[stopVideo]-----------");
		return _stopVideo();
	}

	public int playAudio() {
		DHPhoneConstants.logi(LOG_TAG, "------------[playAudio]-----------");
		return _playAudio();
	}

	public int stopAudio() {
		DHPhoneConstants.logi(LOG_TAG, "------------[stopAudio]-----------");
		return _stopAudio();
	}

	public int openAudioRecord(int encodeType, int samplingRate, int sampleReso, int packType) {
		DHPhoneConstants.logi(LOG_TAG, "------------[openAudioRecord]----------- encodeType = "
				+ encodeType + "sampleRate =" + samplingRate + " sampleDepth = " + sampleReso
				+ " packType =" + packType);
		return _openAudioRecord(encodeType, samplingRate, sampleReso, packType);
	}

	public int stopAudioRecord() {
		DHPhoneConstants.logi(LOG_TAG, "------------[stopAudioRecord]-----------");
		return _stopAudioRecord();
	}

	public int onVideoData(byte[] abyte0, int len, int widht, int height, int arg4) {
		 return _onVideoData(abyte0, len, widht, height, arg4);
	}

	public void onAudioWave(int max, int cur) {
		// Message code 40000 carries a ReceiveMessage with max and cur; onNetStatus below uses
		// 40001 with client id, media type and state instead.
		Message obtainMessage = mReceiverHandler.obtainMessage(40000);
		ReceiveMessage arg = new ReceiveMessage();
		arg.setMax(max);
		arg.setCur(cur);
		obtainMessage.obj = arg;
		mReceiverHandler.sendMessage(obtainMessage);
	}

	public void onNetStatus(String str, int mediaType, int state) {

		DHPhoneConstants.logi(LOG_TAG,
				"------------[onNetStatus]----------- clientID = " + str + " mediaType = "
						+ mediaType + " state = " + state);

		Message obtainMessage = mReceiverHandler.obtainMessage(40001);
		ReceiveMessage arg = new ReceiveMessage();
		arg.setClientID(str);
		arg.setMediaType(mediaType);
		arg.setNetState(state);
		obtainMessage.obj = arg;
		mReceiverHandler.sendMessage(obtainMessage);
	}

	/**
	 * These methods are implemented through JNI; calling one throws UnsatisfiedLinkError unless a
	 * library providing it has been loaded.
	 */
	private native int _init(String str);

	private native int _start();

	private native int _stop();

	private native int _add(String str);

	private native int _del(String str);

	private native int _setPolicy(String str, int streamType, int videoMinBit, int videoMaxBit,
			int fps);

	private native int _startTransfer(String str, int localPort, int mediaType);

	private native int _stopTransfer(String str, int mediaType);

	private native int _onVideoData(byte[] abyte0, int len, int width, int height, int rotation);

	private native int _openAudioRecord(int encodeType, int samplingRate, int sampleReso,
			int packTime);

	private native int _onSurfaceViewChanged(int width, int height);

	private native int _stopAudioRecord();

	private native int _stopAudio();

	private native int _playAudio();

	private native int _stopVideo();

	private native int _playVideo();

	final native int _setWindowCallback(SurfaceInfo surfaceinfo);

	public void onChangeEncode(int type, int bitrate, int maxFrameRate, int encodeMode,
			int streamType, int keyInter) {
		DHPhoneConstants.logi(LOG_TAG,
				"------------[onChangeEncode]----------- type = " + type + " bitrate = " + +bitrate
						+ " channel=" + encodeMode + " streamtype=" + streamType + " bitrateold ="
						+ keyInter);
		// Only the bitrate takes effect; the other arguments are only logged.
		VideoInterface.getInstance().setBitrate(bitrate);
	}



	public void onStreamPlayed(int index) {
		DHPhoneConstants.logi(LOG_TAG, "------------[onStreamPlayed]----------- index = ");

		// Without a listener, set by setPlayListener and cleared by removePlayListener, the event
		// ends after the log line.
		if (mPlayListener != null) {
			mPlayListener.onStreamPlayed(index);
		}

	}

}
