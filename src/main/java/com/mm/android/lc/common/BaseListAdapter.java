package com.mm.android.lc.common;

import android.content.Context;

import com.mm.android.commonlib.base.adapter.CommonAdapter;

import java.util.List;

/**
 * Base of the app's simple lists: one row layout, rows bound in convert through this package's
 * ViewHolder.
 */
public abstract class BaseListAdapter<T> extends CommonAdapter<T> {

    public BaseListAdapter(int layoutId, List<T> data, Context context) {
        super(layoutId, data, context);
    }

    /** Empties the list; the caller refreshes the view. */
    public void clearData() {
        mDatas.clear();
    }
}
