/*
 * Wheel text adapter over a caller-supplied list. It reports the list size as the item count and
 * returns items by position, giving null outside the range.
 */
package com.mm.android.lc.devicemanager.speechinteraction;

import android.content.Context;

import com.mm.android.commonlib.antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import java.util.List;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    public static final int DEFAULT_LENGTH = -1;

    /**
     * Held by reference, not copied. It must be non-null before the count or any item is
     * requested, since both call size() on it.
     */
    protected List<T> mList = null;

    public ArrayWheelAdapter(Context context, List<T> list) {
        this(context, list, DEFAULT_LENGTH);
    }

    public ArrayWheelAdapter(Context context, List<T> list, int length) {
        super(context);
        mList = list;
    }

    /**
     * Gets data item with specified index
     *
     * @param index the item index
     * @return the data item
     */
    public T getItemData(int index) {
        // An out-of-range index, for example -1 or size(), gives null instead of throwing.
        if (index >= 0 && index < mList.size()) {
            return  mList.get(index);
        }
        return null;
    }

    public int getItemsCount() {
        return mList.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        return null;
    }

}
