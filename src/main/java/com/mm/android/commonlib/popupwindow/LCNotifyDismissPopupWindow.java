/*
 * Closes a popup window when a NewIntentEvent is posted on the default EventBus. The window
 * registers with the bus right after showAtLocation or the four-argument showAsDropDown shows it.
 * A dismiss listener set in every constructor unregisters it afterwards. The subscriber runs on
 * the main thread and dismisses the window only while it is showing.
 */
package com.mm.android.commonlib.popupwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

import com.mm.android.mobilecommon.eventbus.event.NewIntentEvent;
import com.mm.android.mobilecommon.utils.Logger2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用于Eventbus控制弹窗消失的窗口
 */

public class LCNotifyDismissPopupWindow extends PopupWindow {
    /**
     * Every constructor calls initEventListener; each instance registers on the default
     * EventBus when it is shown, not when it is created.
     */
    public LCNotifyDismissPopupWindow() {
        super();

        initEventListener();
    }

    public LCNotifyDismissPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);

        initEventListener();
    }

    public LCNotifyDismissPopupWindow(Context context) {
        super(context);

        initEventListener();
    }

    public LCNotifyDismissPopupWindow(View contentView) {
        super(contentView);

        initEventListener();
    }

    public LCNotifyDismissPopupWindow(int width, int height) {
        super(width, height);

        initEventListener();
    }

    public LCNotifyDismissPopupWindow(Context context, AttributeSet attrs,
                                      int defStyle) {
        super(context, attrs, defStyle);

        initEventListener();
    }

    public LCNotifyDismissPopupWindow(Context context, AttributeSet attrs,
                                      int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initEventListener();
    }

    public LCNotifyDismissPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);

        initEventListener();
    }

    public LCNotifyDismissPopupWindow(View contentView, int width, int height,
                                      boolean focusable) {
        super(contentView, width, height, focusable);

        initEventListener();
    }

    /**
     * The registration made when the window is shown lasts until the next dismiss. An instance
     * that is shown and never dismissed stays registered with the bus.
     */
    private void initEventListener() {
        // PopupWindow holds one dismiss listener, so a subclass or caller that calls
        // setOnDismissListener replaces this one, and the window then stays registered after it is
        // dismissed.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
            // The unregister runs on a later main-loop pass, after dismiss returns; the content
            // view must be non-null when the window is dismissed.
            getContentView().post(new Runnable() {
                @Override
                public void run() {
                    Logger2.debug("getContentView","onDismiss");
                    EventBus.getDefault().unregister(LCNotifyDismissPopupWindow.this);
                }
            });
            }
        });
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Registration follows the show call because registerEventListener checks isShowing; if
        // the window failed to show, nothing is registered.
        registerEventListener();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        registerEventListener();
    }

    private void registerEventListener() {
        // EventBus throws if an object that is already registered registers again, so showing a
        // window twice without dismissing it relies on this check.
        if (isShowing() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * MAIN delivery lets dismiss touch views on the UI thread even when the event is posted from
     * another thread. The isShowing guard covers an event that arrives between dismiss and the
     * deferred unregister.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPopupWindowDismissEvent(NewIntentEvent event) {
        if (isShowing()) {
            dismiss();
        }
    }
}
