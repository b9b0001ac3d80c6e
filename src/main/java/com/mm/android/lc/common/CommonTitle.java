package com.mm.android.lc.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * The app's title bar: the common title bar (left 0, inner left 1, right 2, inner right 3, centre 4),
 * as the app's layouts and screens name it.
 */
public class CommonTitle extends com.mm.android.commonlib.widget.CommonTitle {

    public CommonTitle(Context context) {
        super(context);
    }

    public CommonTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The right button's text size, from a dimension resource. */
    public void setTextSizeRight(int dimenRes) {
        TextView right = (TextView) findViewWithTag(ID_RIGHT);
        right.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(dimenRes));
    }

    /** Shows or hides the button at the given position (0 left, 1 inner left, 2 right, 3 inner right). */
    public void setItemVisible(boolean visible, int id) {
        findViewWithTag(id).setVisibility(visible ? VISIBLE : GONE);
    }
}
