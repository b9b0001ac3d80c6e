package com.mm.android.lc.wonderfulday.camera;

import android.view.SurfaceHolder;
import android.view.View;

/**
 * The view the camera preview is drawn on. It keeps the surface size and tells its callback when
 * the surface is ready or changed.
 */
abstract class BasePreview {

    interface Callback {
        void onSurfaceChanged();
    }

    private Callback callback;
    private int width;
    private int height;

    void setCallback(Callback callback) {
        this.callback = callback;
    }

    abstract View getView();

    abstract Class getOutputClass();

    abstract boolean isReady();

    /** The holder of a SurfaceView preview; null for other kinds. */
    SurfaceHolder getSurfaceHolder() {
        return null;
    }

    /** What the camera draws into: a SurfaceHolder or a SurfaceTexture. */
    Object getOutput() {
        return getSurfaceHolder();
    }

    protected void dispatchSurfaceChanged() {
        if (callback != null) {
            callback.onSurfaceChanged();
        }
    }

    void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }
}
