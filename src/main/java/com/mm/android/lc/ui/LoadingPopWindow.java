/*
 * Full-screen, non-focusable popup that shows a loading message centred over a parent view.
 * setMessage changes the text while it is showing. Touches outside are swallowed by the
 * interceptor rather than closing it, so code must call dismiss explicitly.
 */
package com.mm.android.lc.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mm.android.lc.R;

public class LoadingPopWindow extends PopupWindow {

	private Context mContext;

	private TextView mMessageTv;

	public LoadingPopWindow(Context context) {
		super(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mContext = context;
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.loading_popup_window_layout, null);
		mMessageTv = (TextView) contentView.findViewById(R.id.toast_content);
		setContentView(contentView);
		setFocusable(false);
		setBackgroundDrawable(new BitmapDrawable());
		setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming ACTION_OUTSIDE keeps outside taps from closing the popup. All other
				// events return false and get normal handling.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * The int overload is a string resource id, not a number to display.
	 */
	public void setMessage(int message) {
		mMessageTv.setText(message);
		this.update();
	}

	public void setMessage(String message) {
		mMessageTv.setText(message);
		this.update();
	}

	public void showCenter(View parent) {
		showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

}
