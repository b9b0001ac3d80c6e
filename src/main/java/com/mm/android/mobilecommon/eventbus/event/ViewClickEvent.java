package com.mm.android.mobilecommon.eventbus.event;

import android.view.View;

/**
 * A view was tapped in a child screen; getView() is the view.
 */
public class ViewClickEvent extends BaseEvent {
    private final View view;

    public ViewClickEvent(View view) {
        super("view_click");
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
