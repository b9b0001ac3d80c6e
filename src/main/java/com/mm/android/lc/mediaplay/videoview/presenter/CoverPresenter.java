package com.mm.android.lc.mediaplay.videoview.presenter;

import android.view.View;

/**
 * Watches the size of the cover it is attached to and tells its listener each time the laid-out
 * width or height changes, so the cover can size its icons for a one-window or four-window split.
 */
public class CoverPresenter implements View.OnLayoutChangeListener {

    public interface CoverPresenterListener {
        void onViewSizeChanged(View view, int w, int h);
    }

    private CoverPresenterListener listener;

    public void attachView(View view) {
        view.addOnLayoutChangeListener(this);
    }

    public void setListener(CoverPresenterListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int w = right - left;
        int h = bottom - top;
        if (listener != null && (w != oldRight - oldLeft || h != oldBottom - oldTop)) {
            listener.onViewSizeChanged(v, w, h);
        }
    }
}
