package com.mm.android.unifiedapimodule.message;

import android.os.Handler;

import com.mm.android.mobilecommon.base.BaseView;
import com.mm.android.mobilecommon.entity.message.ClientPushConfig;

/**
 * The push configuration of this client. The getters read the stored configuration; the calls that
 * take a Handler report back only through it.
 */
public interface MessageNotifier extends BaseView {

    /**
     * 查询推送配置，结果为ClientPushConfig
     */
    void queryPushConfig(final Handler handler);

    void setNewMsgPushEnabled(boolean enabled);

    void setPushConfig(ClientPushConfig config);

    /**
     * The int (1 on, 0 off) comes first and the String second. Swapping them will not compile,
     * since the types differ.
     */
    void updatePushConfig(int status, String period, final Handler handler);

    /**
     * 向服务器同步推送配置
     */
    void enablePush();

    boolean isPushOpen();

    void setPushDisturb(boolean disturb);

    boolean isPushDisturb();

    void clearPush(String deviceId, String channelId);
}
