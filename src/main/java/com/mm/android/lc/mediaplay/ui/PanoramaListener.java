package com.mm.android.lc.mediaplay.ui;

/**
 * User actions on a PanoramaView.
 */
public interface PanoramaListener {
    /** The state panel (not generated, load failed, build failed) was tapped. */
    void onStateLayoutClick();

    /** The control bar was tapped; the view has already started expanding or collapsing. */
    void onControlBarClick();

    /** The reset / generate / cancel text was tapped. */
    void onResetClick();

    /** The display area is now open. */
    void onExpanded();

    /** A tap on the panorama: screen x, then x and y inside the panorama image view. */
    void onRotate(float xRotate, float yRotate, float zRotate);
}
