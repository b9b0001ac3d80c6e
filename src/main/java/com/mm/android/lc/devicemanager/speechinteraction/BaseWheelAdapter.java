/*
 * Abstract base for list-backed wheel adapters. Subclasses supply the item text, as
 * DistrictWheelAdapter does through getItemData, while this class gives the count and a
 * bounds-checked lookup.
 */
package com.mm.android.lc.devicemanager.speechinteraction;

import android.content.Context;

import com.mm.android.commonlib.antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import java.util.List;

public abstract class BaseWheelAdapter<T> extends AbstractWheelTextAdapter {

    public static final int DEFAULT_LENGTH = -1;

    /**
     * Shared by reference with the caller and must be non-null.
     */
    protected List<T> mList = null;

    public BaseWheelAdapter(Context context, List<T> list) {
        this(context, list, DEFAULT_LENGTH);
    }

    public BaseWheelAdapter(Context context, List<T> list, int length) {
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
        // For a list of 4, indexes 0 to 3 return items, while 4 or -1 return null.
        if (index >= 0 && index < mList.size()) {
            return  mList.get(index);
        }
        return null;
    }

    public int getItemsCount() {
        return mList.size();
    }

}
