/*
 * Generic base for wheel text adapters backed by a List: it stores the list, reports the list's
 * size as the item count, and returns the element at an index or null when out of range;
 * subclasses supply each item's text.
 */
package com.mm.android.devicemanagermodule.speechinteraction;

import android.content.Context;

import com.mm.android.commonlib.antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import java.util.List;

/**
 * An abstract class for wheel adapters.
 */
public abstract class BaseWheelAdapter<T> extends AbstractWheelTextAdapter {

    public static final int DEFAULT_LENGTH = -1;

    protected List<T> mList = null;

    public BaseWheelAdapter(Context context, List<T> mList) {
        this(context, mList, DEFAULT_LENGTH);
    }

    public BaseWheelAdapter(Context context, List<T> mList, int imageId) {
        super(context);

        this.mList = mList;
    }

    public T getItemData(int index) {
        T result = null;
        // Out-of-range indexes give null, for example index 3 in a three-element list.
        if (index >= 0 && index < mList.size()) {
            result = mList.get(index);
        }
        return result;
    }

    @Override
    public int getItemsCount() {
        return mList.size();
    }
}
