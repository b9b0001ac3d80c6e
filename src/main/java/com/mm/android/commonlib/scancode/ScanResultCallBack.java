package com.mm.android.commonlib.scancode;

/**
 * Receives the text of a scanned code.
 */
public interface ScanResultCallBack {
    void callBack(String result);
}
