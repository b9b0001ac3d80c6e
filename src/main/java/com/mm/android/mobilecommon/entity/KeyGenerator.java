/*
 * Builds a key as deviceId + "$" + Type + "$" + channelId, so buildKey("d1", "c2", 3) gives
 * "d1$3$c2", with null parts becoming "null". The key is passed to Logger2.debug before it is
 * returned.
 */
package com.mm.android.mobilecommon.entity;

import com.mm.android.mobilecommon.utils.Logger2;

public class KeyGenerator {
    public static final String TAG = KeyGenerator.class.getSimpleName();
    public static String buildKey(String deviceId, String channelId, int Type) {
        String uuid = deviceId + "$" + Type + "$" + channelId;
        Logger2.debug("TAG", "uuid : " + uuid);
        return uuid;
    }
}
