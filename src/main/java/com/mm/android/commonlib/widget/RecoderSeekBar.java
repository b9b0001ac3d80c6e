/*
 * SeekBar whose touch input can be switched off at run time, leaving the progress open to code
 * only.
 */
package com.mm.android.commonlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class RecoderSeekBar extends SeekBar{

	public RecoderSeekBar(Context context) {
		super(context);
	}

	public RecoderSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecoderSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Starts true, so touch works until setCanTouchAble(false) is called.
	 */
	private boolean  canTouchAble = true;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When disabled, returning true consumes every event without passing it to SeekBar, so the
		// thumb cannot be dragged.
		return   (canTouchAble ) ? super.onTouchEvent(event) : true;
 	}
	
	public void setCanTouchAble(boolean canTouchAble){
		this.canTouchAble = canTouchAble;
	}
	
}
