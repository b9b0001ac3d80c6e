/*
 * A GridView that only passes its context and layout attributes to GridView, so it can be inflated
 * from layout XML.
 */
package com.mm.android.lc.discovery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The grid inside PullToRefreshHeaderGridView.
 */
public class HeaderGridView extends GridView {

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
