/*
 * A SeekBar whose touch input can be switched off with setCanTouchAble.
 */
package com.mm.android.lc.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class RecoderSeekBar extends SeekBar {
    private boolean touchEnabled = true;

    public RecoderSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecoderSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            // While touch is off, every event is reported as handled but never reaches SeekBar, so
            // the user cannot drag the thumb.
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * 设置进度条能否被触摸
     * @param b 是否可以被触摸
     */
    public void setCanTouchAble(boolean b) {
        touchEnabled = b;
    }
}
