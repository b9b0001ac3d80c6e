package com.lorreno.videoview.command;

/**
 * Snapshot-to-file requests (LCVideoView.snapPicWithCallback with a UrlPlaySource).
 */
public class UrlPlayCommand {
	/**
	 * Told when the picture of window winId has been written to the source's URL (a file path), or
	 * could not be.
	 */
	public interface PlayerListener {
		void onSnapSuccess(int winId, String path);

		void onSnapFailed(int winId);
	}
}
