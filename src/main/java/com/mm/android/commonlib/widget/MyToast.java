/*
 * Static helpers that show a short toast with the toast_top layout, stretched across the width at
 * the top of the screen and pushed down by dis pixels.
 */
package com.mm.android.commonlib.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.commonlib.R;

public class MyToast {

	public MyToast(Context context) {

	}

	/**
	 * Resource-id variant: it resolves the text through the context and is otherwise the same as
	 * the String overload.
	 */
	public static void toastTop(Context context, int resId, int dis) {
		View toastView = View.inflate(context, R.layout.toast_top, null);
		TextView tvMessage = (TextView) toastView.findViewById(R.id.message);
		tvMessage.setText(context.getString(resId));
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, dis);// 起点
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(toastView);
		toast.show();
	}
	
	public static void toastTop(Context context, String str, int dis) {
		View toastView = View.inflate(context, R.layout.toast_top, null);
		TextView tvMessage = (TextView) toastView.findViewById(R.id.message);
		tvMessage.setText(str);
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, dis);// 起点
		toast.setDuration(android.widget.Toast.LENGTH_SHORT);
		toast.setView(toastView);
		toast.show();
	}

}
