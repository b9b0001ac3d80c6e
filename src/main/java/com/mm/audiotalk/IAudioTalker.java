package com.mm.audiotalk;

/**
 * A talk (intercom) session with a device: the device's sound is played here and the phone's
 * microphone is sent to it.
 */
public interface IAudioTalker {
	int setListener(Object listener);

	int startTalk();

	int stopTalk();

	int playSound();

	int stopSound();

	int startSampleAudio();

	int stopSampleAudio();

	int requestOtherSideToStartRecord();

	int requestOtherSideToStopRecord();

	int startTransferAudio();

	int stopTransferAudio();

	void destroy();
}
