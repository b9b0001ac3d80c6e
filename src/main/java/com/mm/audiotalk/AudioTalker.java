/*
 * Wraps a native audio talk session. The constructor creates it from the target's JSON form and
 * keeps the returned handle, and every other method forwards that handle to NativeAudioTalker. A
 * handle of 0, whether returned at creation or set by destroy, makes each call other than destroy
 * return 0 without reaching native code.
 */
package com.mm.audiotalk;

import android.util.Log;

import com.mm.audiotalk.target.ITalkTarget;

public class AudioTalker implements IAudioTalker{
	private ITalkTarget target;

	private long talkHandle;// jni引用

	public AudioTalker(ITalkTarget target) {
		this.target = target;
		this.talkHandle = NativeAudioTalker.createAudioTalker(this.target
				.toJsonString());
		// Logs the same JSON text that was passed to the native side.
		Log.d("RTSPTalker", "target = " + this.target.toJsonString());
	}

	/**
	 * 设置对讲回调
	 */
	@Override
	public int setListener(Object listener) {
		// 0 is the no-session result here and in the methods below; otherwise the native return
		// value is passed through unchanged.
		return talkHandle == 0 ? 0 : NativeAudioTalker.setListener(talkHandle,
				listener);
	}

	/**
	 * 开始对讲
	 */
	@Override
	public int startTalk() {
		return talkHandle == 0 ? 0 : NativeAudioTalker.startTalk(talkHandle);
	}

	/**
	 * 停止对讲
	 */
	@Override
	public int stopTalk() {
		return talkHandle == 0 ? 0 : NativeAudioTalker.stopTalk(talkHandle);
	}

	/**
	 * 停止播放声音
	 */
	@Override
	public int stopSound() {
		return talkHandle == 0 ? 0 : NativeAudioTalker.stopSound(talkHandle);
	}

	/**
	 * 播放声音
	 */
	@Override
	public int playSound() {
		return talkHandle == 0 ? 0 : NativeAudioTalker.playSound(talkHandle);
	}

	/**
	 * 采集音频
	 */
	@Override
	public int startSampleAudio() {
		return talkHandle == 0 ? 0 : NativeAudioTalker
				.startSampleAudio(talkHandle);
	}

	/**
	 * 停止采集音频
	 */
	@Override
	public int stopSampleAudio() {
		return talkHandle == 0 ? 0 : NativeAudioTalker
				.stopSampleAudio(talkHandle);
	}

	/**
	 * 停止另一方录音
	 */
	@Override
	public int requestOtherSideToStopRecord() {
		return talkHandle == 0 ? 0 : NativeAudioTalker
				.requestOtherSideToStopRecord(talkHandle);
	}

	/**
	 * 另一方开始录音
	 */
	@Override
	public int requestOtherSideToStartRecord() {
		return talkHandle == 0 ? 0 : NativeAudioTalker
				.requestOtherSideToStartRecord(talkHandle);
	}

	/**
	 * 传输音频
	 */
	@Override
	public int startTransferAudio() {
		if (talkHandle == 0) {
			return 0;
		}
		// The native result is not returned; 1 only means a session handle existed.
		NativeAudioTalker.startTransferAudio(talkHandle);
		return 1;
	}

	/**
	 * 停止传输音频
	 */
	@Override
	public int stopTransferAudio() {
		if (talkHandle == 0) {
			return 0;
		}
		NativeAudioTalker.stopTransferAudio(talkHandle);
		return 1;
	}

	/**
	 * 销毁AudioTalker
	 */
	@Override
	public void destroy() {
		NativeAudioTalker.destroyAudioTalker(talkHandle);
		// Clearing the handle makes later calls return 0 at once instead of passing the destroyed
		// handle on.
		talkHandle = 0;
	}
}
