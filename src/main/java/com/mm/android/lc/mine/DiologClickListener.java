/*
 * Declares a two-method callback, cancle and confirm, for listeners in this package.
 */
package com.mm.android.lc.mine;

interface DiologClickListener {
    public void cancle();

    public void confirm();
}
