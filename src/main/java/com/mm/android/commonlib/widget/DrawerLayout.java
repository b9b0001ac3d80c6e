package com.mm.android.commonlib.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The support library's drawer layout under the app's widget name, as the main screen's layout
 * names it.
 */
public class DrawerLayout extends android.support.v4.widget.DrawerLayout {

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
