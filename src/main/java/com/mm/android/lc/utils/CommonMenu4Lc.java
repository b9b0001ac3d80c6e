package com.mm.android.lc.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One menu button: its text, text appearance, icon and background as resource ids, plus a ratio
 * and padding.
 */
public class CommonMenu4Lc implements Parcelable{

    private int text;

    private int iconResId;

    private int backgroundResId;

    private int textAppearance;

    /**
     * Stays -1 until setRatio is called.
     */
    private float ratio = -1;

    /**
     * Order is left, top, right, bottom, matching setPadding.
     */
    private int padding[] = new int[4];

    public int getTextAppearance() {
        return textAppearance;
    }

    public void setTextAppearance(int textAppearance) {
        this.textAppearance = textAppearance;
    }

    public int getText() {
        return text;
    }

    public void setText(int text) {
        this.text = text;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public void setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
    }

    public int[] getPadding(){
        // Returns the internal array, so any change the caller makes shows up here.
        return padding;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        this.padding[0] = left;
        this.padding[1] = top;
        this.padding[2] = right;
        this.padding[3] = bottom;
    }

    public float getRatio(){
        return ratio;
    }

    public void setRatio(int ratio){
        this.ratio = ratio;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {


    }
}
