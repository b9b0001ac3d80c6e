package com.mm.android.playmodule.downloadmanager.scheduler;

import com.lorreno.lcsdk.LCSDK_DownloadListener;

/**
 * Turns the SDK's indexed download reports into plain callbacks; a subclass overrides the ones it
 * acts on.
 */
public abstract class DownloadListenerAdapter implements LCSDK_DownloadListener {

    public void onFail() {
    }

    public void onKeyError() {
    }

    public void onProgress(long increment) {
    }

    public void onDone() {
    }

    @Override
    public void onDownloadFailed(int index) {
        onFail();
    }

    @Override
    public void onDownloadKeyError(int index) {
        onKeyError();
    }

    @Override
    public void onDownloadProgress(int index, long increment) {
        onProgress(increment);
    }

    @Override
    public void onDownloadFinished(int index) {
        onDone();
    }
}
