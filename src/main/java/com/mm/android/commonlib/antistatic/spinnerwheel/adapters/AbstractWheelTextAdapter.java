package com.mm.android.commonlib.antistatic.spinnerwheel.adapters;

import android.content.Context;

/**
 * The items of a wheel as texts. Subclasses give the count and the text of each index.
 */
public abstract class AbstractWheelTextAdapter {
    public static final int DEFAULT_TEXT_SIZE = 24;

    protected final Context context;
    private int textSize = DEFAULT_TEXT_SIZE;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    /**
     * The text of the index as the wheel shows it; null for an index out of range.
     */
    public CharSequence getText(int index) {
        return index >= 0 && index < getItemsCount() ? getItemText(index) : null;
    }

    /**
     * Item text size in sp.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextSize() {
        return textSize;
    }
}
