// Stand-in for the Alibaba cloud push SDK (not served by any registry): a push service that is never reached.
package com.alibaba.sdk.android.callback;

public interface InitResultCallback {
    void onSuccess();

    void onFailure(int code, String message);
}
