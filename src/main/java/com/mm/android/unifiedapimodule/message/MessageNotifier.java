package com.mm.android.unifiedapimodule.message;

import android.os.Handler;

import com.mm.android.mobilecommon.base.BaseView;
import com.mm.android.mobilecommon.entity.message.ClientPushConfig;

/**
 * isEnabled is the only member that returns a value. The others report nothing back except through
 * a passed Handler.
 */
public interface MessageNotifier extends BaseView{

    void registerNotifier(final Handler handler);

    void setNotificationEnabled(boolean enabled);

    void pushNotification(ClientPushConfig config);

    /**
     * The int comes first and the category String second. Swapping them will not compile, since
     * the types differ.
     */
    void showNotification(int size, String category, final Handler handler);

    void clearNotifications();

    boolean isEnabled();
}
