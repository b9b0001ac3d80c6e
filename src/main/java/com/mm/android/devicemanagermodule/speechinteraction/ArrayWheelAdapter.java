package com.mm.android.devicemanagermodule.speechinteraction;

import android.content.Context;

import com.mm.android.commonlib.antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import java.util.List;

/**
 * Wheel adapter backed by a list.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    // default items length
    public static final int DEFAULT_LENGTH = -1;

    // values
    protected List<T> mList = null;

    /**
     * Constructor
     * @param context the current context
     * @param mList the wheel mList
     */
    public ArrayWheelAdapter(Context context, List<T> mList) {
        // DEFAULT_LENGTH is passed as imageId, but the three-argument constructor does not use it.
        this(context, mList, DEFAULT_LENGTH);
    }

    /**
     * Constructor
     * @param context the current context
     * @param mList the wheel mList
     */
    public ArrayWheelAdapter(Context context, List<T> mList, int imageId) {
        super(context);

        this.mList = mList;
    }

    /**
     * An index outside 0..size-1 returns null instead of throwing.
     */
    public T getItemData(int index) {
        if (index >= 0 && index < mList.size()) {
            return mList.get(index);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return mList.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        // Every index gets null text from this adapter.
        return null;
    }
}
