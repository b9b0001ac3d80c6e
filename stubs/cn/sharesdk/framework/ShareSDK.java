// Stand-in for ShareSDK (not served by any registry): sharing to outside platforms is not available.
// Hands out platforms whose share() always fails.
package cn.sharesdk.framework;

import android.content.Context;

public final class ShareSDK {

    private static Context appContext;

    private ShareSDK() {
    }

    public static void initSDK(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setConnTimeout(int timeout) {
    }

    public static void setReadTimeout(int timeout) {
    }

    public static Platform getPlatform(String name) {
        return new Platform(appContext, name);
    }
}
