/*
 * Adds a listener type and a text-size setter for the subtitle that CommonTitle already builds
 * under its title; subtitle clicks use the same position ids, 0 to 4.
 */
package com.mm.android.commonlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * CommonTitle whose centre shows a subtitle under the title.
 */
public class CommonSubTitle extends CommonTitle {

    public interface OnTitleSubClickListener extends OnTitleClickListener {
    }

    public CommonSubTitle(Context context) {
        super(context);
    }

    public CommonSubTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTitleSubClickListener(OnTitleSubClickListener listener) {
        setOnTitleClickListener(listener);
    }

    /**
     * Takes a dimension resource id.
     */
    public void setTextSizeCenterSub(int dimenRes) {
        // getDimension returns pixels already scaled for the display, so the size is applied as PX
        // and is not scaled a second time.
        centerSub.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(dimenRes));
    }
}
