package com.mm.android.lc.utils;

/**
 * One menu button: its text, text appearance, icon and background as resource ids, plus a ratio
 * and padding. The same button data as the bottom menus' CommonMenu4Lc under the names these
 * screens use: the icon id is the text colour, the ratio the text size in pixels and the padding
 * the button's margins.
 */
public class CommonMenu4Lc extends com.mm.android.commonlib.utils.CommonMenu4Lc {

    public int getText() {
        return getStringId();
    }

    public void setText(int text) {
        setStringId(text);
    }

    public int getIconResId() {
        return getColorId();
    }

    public void setIconResId(int iconResId) {
        setColorId(iconResId);
    }

    public int getBackgroundResId() {
        return getDrawId();
    }

    public void setBackgroundResId(int backgroundResId) {
        setDrawId(backgroundResId);
    }

    /**
     * Order is left, top, right, bottom, matching setPadding.
     */
    public int[] getPadding(){
        return getMargins();
    }

    public void setPadding(int left, int top, int right, int bottom) {
        setMargins(left, top, right, bottom);
    }

    /**
     * Stays -1 until setRatio is called.
     */
    public float getRatio(){
        return getTextSize();
    }

    public void setRatio(int ratio){
        setTextSize(ratio);
    }
}
