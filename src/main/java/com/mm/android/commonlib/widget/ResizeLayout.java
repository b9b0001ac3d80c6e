/*
 * RelativeLayout that tells a registered listener when its height changes by more than 100 pixels,
 * passing the size of the change.
 */
package com.mm.android.commonlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ResizeLayout extends RelativeLayout {
	private OnKeyboadChangeListener listener;

	public ResizeLayout(Context context) {
		super(context);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ResizeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// A height change of more than 100px is treated as the soft keyboard showing or hiding
		if (oldh > 0) {
			if (listener != null) {
				if (Math.abs(oldh - h) > 100) {
					// Growth calls onKeyboadisAppear and shrinking calls onKeyboadAppear, each
					// with the positive difference; a drop from 1800 to 1000 gives
					// onKeyboadAppear(800).
					if (oldh < h) {
						listener.onKeyboadisAppear(Math.abs(h - oldh));
					} else if (oldh > h) {
						listener.onKeyboadAppear(Math.abs(h - oldh));
					}
				}
			}
		}
		// The listener is notified before the superclass handles the new size.
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void setOnKeyboadChangeListener(OnKeyboadChangeListener listener) {
		this.listener = listener;
	}

	public interface OnKeyboadChangeListener {
		public void onKeyboadAppear(int distance);

		public void onKeyboadisAppear(int distance);
	}
}
