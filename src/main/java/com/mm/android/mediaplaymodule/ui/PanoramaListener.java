package com.mm.android.mediaplaymodule.ui;

/**
 * Told by a PanoramaView about touches on the panorama picture (where, as fractions of the shown
 * picture), the picture being shown, a build starting, ending or failing, and taps on its state,
 * reset and download buttons.
 */
public interface PanoramaListener {
    void notifyTouch(float touchP, float touchX, float touchY);

    void refreshPanorama();

    void onPanoramaStart();

    void onPanoramaPause();

    void onPanoramaStop();

    void onPanoramaStateClick();

    void onPanoramaResetClick();

    void onDownloadClick();
}
