package com.mm.android.mediaplaymodule.ui;

/**
 * The listener a PanoramaView holds until its screen sets one: every report is dropped.
 */
public class PanoramaListenerImpl implements PanoramaListener {
    @Override
    public void notifyTouch(float touchP, float touchX, float touchY) {
    }

    @Override
    public void refreshPanorama() {
    }

    @Override
    public void onPanoramaStart() {
    }

    @Override
    public void onPanoramaPause() {
    }

    @Override
    public void onPanoramaStop() {
    }

    @Override
    public void onPanoramaStateClick() {
    }

    @Override
    public void onPanoramaResetClick() {
    }

    @Override
    public void onDownloadClick() {
    }
}
