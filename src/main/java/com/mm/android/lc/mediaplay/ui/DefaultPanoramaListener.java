package com.mm.android.lc.mediaplay.ui;

/**
 * The listener a PanoramaView holds until its screen sets its own: actions are dropped.
 */
public class DefaultPanoramaListener implements PanoramaListener {
    @Override
    public void onStateLayoutClick() {
    }

    @Override
    public void onControlBarClick() {
    }

    @Override
    public void onResetClick() {
    }

    @Override
    public void onExpanded() {
    }

    @Override
    public void onRotate(float xRotate, float yRotate, float zRotate) {
    }
}
