/*
 * TextView that always claims to have focus, so marquee ellipsizing keeps scrolling even when
 * another view really holds focus.
 */
package com.mm.android.commonlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 走马灯效果
 */
public class MarquessTextView extends TextView {

	public MarquessTextView(Context context) {
		super(context);
	}

	public MarquessTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MarquessTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean isFocused() {
		return true;
	}

}
