/*
 * Single-method callback with no arguments and no result; implementers react in onRequest when the
 * holder calls it.
 */
package com.mm.android.devicemanagermodule.callback;

public interface ValidCodeCallback {

    void onRequest();
}
