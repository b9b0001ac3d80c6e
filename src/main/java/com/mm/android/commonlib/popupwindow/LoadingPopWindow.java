/*
 * Shows a full-screen, non-focusable loading popup with one message line. The constructor inflates
 * the layout, keeps the message TextView and consumes touches reported as outside the window.
 * showCenter shows it centred over the anchor's window. The setMessage overloads replace the text
 * and refresh the window. It closes on NewIntentEvent through its parent class.
 */
package com.mm.android.commonlib.popupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.commonlib.R;

/**
 * 加载中弹窗
 */
public class LoadingPopWindow extends LCNotifyDismissPopupWindow {

    private TextView mMessageTv;

    public LoadingPopWindow(Context context) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View contentView = LayoutInflater.from(context).inflate(R.layout.loading_popup_window_layout, null);
        mMessageTv = (TextView) contentView.findViewById(R.id.toast_content);
        setContentView(contentView);
        // Not focusable, so key events such as back keep going to the underlying window.
        setFocusable(false);
        setBackgroundDrawable(new BitmapDrawable());
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Outside touches are consumed here; every other event returns false and gets
                // normal PopupWindow handling.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The anchor only needs to be attached to a window, whose token is used for the popup.
     */
    public void showCenter(View anchor) {
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public void setMessage(int rid) {
        mMessageTv.setText(rid);
        // update() makes a window that is already showing pick up the new text.
        update();
    }

    public void setMessage(String msg) {
        mMessageTv.setText(msg);
        update();
    }
}
