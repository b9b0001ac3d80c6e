package com.mm.android.lc.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The record screens' title bar with two tabs in the middle (left 0, tabs 1 and 2, right 3), with
 * the tabs' text colours set one by one.
 */
public class CommonSwitchTitle extends com.mm.android.mobilecommon.widget.CommonSwitchTitle {

    public interface OnSwitchTitleClickListener extends OnTitleClickListener {
    }

    public CommonSwitchTitle(Context context) {
        super(context);
    }

    public CommonSwitchTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMidLeftColor(int colorRes) {
        ((TextView) getTitleView(TAB_1)).setTextColor(getResources().getColorStateList(colorRes));
    }

    public void setMidRightColor(int colorRes) {
        ((TextView) getTitleView(TAB_2)).setTextColor(getResources().getColorStateList(colorRes));
    }
}
