/*
 * ImageView that holds one OnTouchClickListener and forwards click() to it. Because click() is
 * package-private, only code in this package can fire the callback.
 */
package com.mm.android.lc.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class NoFoucsImageView extends ImageView {

	public NoFoucsImageView(Context context) {
		super(context);
	}

	public NoFoucsImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoFoucsImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Does nothing when no listener has been set.
	 */
	void click() {
		if (listener != null) {
			listener.touchClick();
		}
	}

	OnTouchClickListener listener;

	public void setOnTouchClickListener(OnTouchClickListener listener) {
		this.listener = listener;
	}

	public interface OnTouchClickListener {
		void touchClick();
	}

}
