// Stand-in for the X5 web view SDK (not served by any registry): hands on to Android's own android.webkit.WebView.
// The X5 core is never loaded: init reports at once that the system web view is used.
package com.tencent.smtt.sdk;

import android.content.Context;

public final class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        /** isX5Core: whether the X5 core (rather than the system web view) is in use. */
        void onViewInitFinished(boolean isX5Core);
    }

    private static TbsListener tbsListener;

    private QbSdk() {
    }

    public static void setTbsListener(TbsListener listener) {
        tbsListener = listener;
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
