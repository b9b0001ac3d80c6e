/*
 * Makes a RecyclerView refreshable by pulling from either end. The base class asks the two
 * isReadyFor methods whether the list sits at its top or bottom before it lets a pull start.
 */
package com.mm.android.commonlib.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh wrapper around a vertically scrolling RecyclerView.
 */
public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        // The layout attributes go to the inner RecyclerView as well as to the wrapper.
        return new RecyclerView(context, attrs);
    }

    @Override
    protected boolean isReadyForPullStart() {
        // A list that cannot scroll any further up is at its top, so pulling down may start a
        // refresh; the end case mirrors this at the bottom.
        return !getRefreshableView().canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return !getRefreshableView().canScrollVertically(1);
    }
}
