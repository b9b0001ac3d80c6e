/*
 * Manages push notification settings for the message module, both on a remote service and in local
 * preferences. updatePushConfig, queryPushConfig and syncPushConfig read the push key pair from
 * the app provider, then run the remote call on taskExecutor and post the result to the caller's
 * handler as message 1 with the result as its object. The local copy of ClientPushConfig lives
 * under the push_config_data preference key, which setNewMsgPushEnabled and isPushOpen read and
 * write, while the do-not-disturb flag is a separate boolean. enablePush triggers a sync whose
 * answer is discarded, and clearPush delegates to MessageHelper.
 */
package com.mm.android.messagemodule.push;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.messagemodule.display.MessageHelper;
import com.mm.android.messagemodule.handler.BaseMessagePresenter;
import com.mm.android.messagemodule.provider.MessageRepository;
import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.exception.CommonException;
import com.mm.android.mobilecommon.entity.message.ClientPushConfig;
import com.mm.android.mobilecommon.task.HandlerTask;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.utils.TimeUtils2;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.message.MessageNotifier;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/MessageModule/provider/PushConfigProvider")
public class PushConfigProvider extends BaseProvider implements MessageNotifier {

    /**
     * Date pattern and extra info sent with each update and sync request.
     */
    String dateFormat = "yyyy-MM-dd HH:mm:ss";
    String extraInfo = "";

    @Override
    public void updatePushConfig(final int type, final String msgType, final Handler handler) {
        // Element 0 is used as uid and element 1 as token, so the array must have at least two
        // entries.
        String[] idTokens = ProviderFactory.getAppProvider().getPushAppKeyAndClientId();
        final String uid = idTokens[0];
        final String token = idTokens[1];
        final String language = ProviderFactory.getAppProvider().getPushLanguage();
        final int interval = TimeUtils2.getInterval();
        final List<String> cids = new ArrayList<String>();
        // The request carries a single-element list holding msgType.
        cids.add(msgType);
        // With no token the request is skipped and the handler gets message 2 with arg1 and arg2
        // both 1, so callers can tell it apart from a finished request (message 1).
        if (TextUtils.isEmpty(token)) {
            if (handler != null){
                handler.obtainMessage(2, 1,1).sendToTarget();
            }
            return;
        }

        // HandlerTask wraps the remote call so that it runs off the caller's thread via
        // taskExecutor; the boolean result is posted as the message object.
        HandlerTask task = new HandlerTask(handler) {
            @Override
            public void runTask() throws CommonException {
                boolean result = ProviderFactory.getSaasProvider().updateClientPushConfig(uid, token, language, dateFormat, extraInfo, type, interval, cids, MessageRepository.timeout);
                if (handler != null){
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        taskExecutor.execute(task);
    }

    @Override
    public void queryPushConfig(final Handler handler) {
        String[] idTokens = ProviderFactory.getAppProvider().getPushAppKeyAndClientId();
        final String uid = idTokens[0];
        final String token = idTokens[1];

        HandlerTask task = new HandlerTask(handler) {
            @Override
            public void runTask() throws CommonException {
                // The fetched config is posted as is and is not written to local preferences here;
                // storing it locally is left to setPushConfig.
                ClientPushConfig result = ProviderFactory.getSaasProvider().getClientPushConfig(uid, token, MessageRepository.timeout);
                if (handler != null){
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        taskExecutor.execute(task);
    }

    @Override
    public void setPushConfig(ClientPushConfig clientPushConfig) {
        PreferenceHelper.getInstance(context).putObject("push_config_data", clientPushConfig);
    }

    @Override
    public void setNewMsgPushEnabled(boolean enabled) {
        // Read-modify-write: the other fields of a stored config are kept and only enable is set
        // to 1 or 0; with nothing stored, a fresh config is created.
        ClientPushConfig config = getPushConfig();
        if (config == null) {
            config = new ClientPushConfig();
        }
        config.setEnable(enabled ? 1 : 0);
        setPushConfig(config);
    }

    /**
     * Returns null when nothing has been stored under the key.
     */
    public ClientPushConfig getPushConfig() {
        return (ClientPushConfig) PreferenceHelper.getInstance(context).getObject("push_config_data", null);
    }

    @Override
    public boolean isPushOpen() {
        // Push counts as open only when a stored config exists and its enable value is 1; no
        // config means false.
        ClientPushConfig clientPushConfig = getPushConfig();
        boolean available = false;
        if (clientPushConfig != null) {
            available = clientPushConfig.getEnable() == 1;
        }
        return available;
    }

    public void syncPushConfig(final Handler handler) {
        String[] idTokens = ProviderFactory.getAppProvider().getPushAppKeyAndClientId();
        final String uid = idTokens[0];
        final String token = idTokens[1];
        final String language = ProviderFactory.getAppProvider().getPushLanguage();
        final int interval = TimeUtils2.getInterval();

        // Returns without notifying the handler, unlike updatePushConfig.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        HandlerTask task = new HandlerTask(handler) {
            @Override
            public void runTask() throws CommonException {
                // Unlike updatePushConfig, this sends no type or msgType list, only the client's
                // language, date format, extra info and interval.
                boolean result = ProviderFactory.getSaasProvider().setClientPushConfig(uid, token, language, dateFormat, extraInfo, interval, MessageRepository.timeout);
                if (handler != null){
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        taskExecutor.execute(task);
    }

    @Override
    public void enablePush() {
        // The no-op presenter gives the task a handler so that its result message has a target,
        // but nothing is done with the result.
        syncPushConfig(new BaseMessagePresenter() {
            @Override
            public void onHandleMessage(Message message) {
                //do nothing
            }
        });
    }

    /**
     * The do-not-disturb switch, kept under the same "isPush" flag the home screen stores.
     */
    @Override
    public void setPushDisturb(boolean disturb) {
        PreferenceHelper.getInstance(context).putBoolean("isPush", disturb);
    }

    @Override
    public boolean isPushDisturb() {
        // Reads the flag written by setPushDisturb.
        return PreferenceHelper.getInstance(context).getBoolean("isPush");
    }

    /**
     * Opening a device's alarm clears the pending push notifications.
     */
    @Override
    public void clearPush(String deviceId, String channelId) {
        // Cancels all of the app's notifications and empties MessageHelper's pending IDs, not just
        // those for the given device and channel.
        MessageHelper.clearNotifications(context);
    }
}
