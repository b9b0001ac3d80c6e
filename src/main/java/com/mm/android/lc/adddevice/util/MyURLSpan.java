/*
 * A URL span whose click goes to an optional listener instead of the default URLSpan handling, so
 * with no listener set a click does nothing.
 */
package com.mm.android.lc.adddevice.util;

import android.text.style.URLSpan;
import android.view.View;

class MyURLSpan extends URLSpan {

    private View.OnClickListener clickListener;

    /**
     * Constructor
     *
     * @see URLSpan#URLSpan(String)
     */
    public MyURLSpan(String url) {
        super(url);
    }

    /**
     * 设置点击监听
     *
     * @param l 点击监听
     */
    public void setClickListener(View.OnClickListener l) {
        clickListener = l;
    }

    @Override
    public void onClick(View widget) {
        // The super call is left out on purpose, so this span never opens its URL itself.
        if (null != clickListener) {
            clickListener.onClick(widget);
        }
    }

}
