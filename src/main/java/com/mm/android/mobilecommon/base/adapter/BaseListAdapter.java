package com.mm.android.mobilecommon.base.adapter;

import android.content.Context;

import java.util.List;

/**
 * Adapter for lists whose rows can be swiped open to delete. swipeOpenPosition is the open row,
 * or -1; resetState closes it.
 */
public abstract class BaseListAdapter<T> extends CommonAdapter<T> {

    public interface SwipeDeleteListener {
        void onSwipeDelete(int action, int direction, int position);
    }

    protected int swipeOpenPosition = -1;

    public BaseListAdapter(int layoutId, List<T> data, Context context) {
        super(layoutId, data, context);
    }

    public boolean isSwipeOpen() {
        return swipeOpenPosition != -1;
    }

    public void resetState() {
        swipeOpenPosition = -1;
        notifyDataSetChanged();
    }
}
