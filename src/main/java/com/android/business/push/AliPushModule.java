/*
 * Starts the cloud push channel and fans incoming messages out to registered listeners. start()
 * only requests asynchronous SDK initialisation. Once that succeeds, initCloudPush registers the
 * device, and its success callback passes the resulting device id to the client environment, the
 * REST API and preferences, then enables push. getRegistrationId reads that stored id back, so it
 * reflects the last successful registration rather than asking the SDK. addListener and
 * dispatchMessage share the listener list and both lock on the list itself.
 */
package com.android.business.push;

import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.HuaWeiRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.android.business.BusinessContext;
import com.android.business.BusinessModule;
import com.android.business.i.BusinessException;
import com.telberen.client.TelberenClientEnvironment;
import com.lorreno.lcsdk.LCSDK_RestApi;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 阿里推送
 */
public class AliPushModule extends BusinessModule implements PushModule {

    /**
     * Guarded by synchronizing on itself; holds each listener at most once, as judged by equals.
     */
    private final List<PushListener> listeners = new ArrayList<PushListener>();

    public AliPushModule(BusinessContext owner) {
        super(owner);
    }

    @Override
    public boolean start() {
        final Context context = getOwner().getEnvironment().getContext();
        // 初始化 OneSDK，成功后注册推送通道
        AlibabaSDK.asyncInit(context, new InitResultCallback() {
            @Override
            public void onSuccess() {
                Logger2.debug("LorreNo.AliPushModuleImpl", "init onesdk success");
                // The cloud channel is registered first, and only after the SDK reports success;
                // the vendor channel registrations follow it.
                initCloudPush(context);
                MiPushRegister.register(context, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
                HuaWeiRegister.register(context);
            }

            @Override
            public void onFailure(int code, String message) {
                Logger2.debug("LorreNo.AliPushModuleImpl", "init onesdk failed : " + message);
            }
        });
        // Returns true as soon as initialisation is requested. Success or failure arrives later in
        // the callbacks, and a failure is only logged.
        return true;
    }

    private void initCloudPush(Context context) {
        PushServiceFactory.init(context);
        final CloudPushService cloudPushService = PushServiceFactory.getCloudPushService();
        // If the SDK yields no service, nothing is registered and no device id is stored on this
        // path.
        if(cloudPushService!=null){
            cloudPushService.register(context, new CommonCallback() {
                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    Logger2.debug("LorreNo.AliPushModuleImpl", "init cloudchannel failerr:" + errorCode + " - message:" + errorMessage);
                }

                @Override
                public void onSuccess(String response) {
                    Logger2.debug("LorreNo.AliPushModuleImpl", "init cloudchannel success");
                    // The id is handed to each consumer and saved before enablePush runs, so push
                    // is enabled only after the id has been distributed.
                    String deviceId = cloudPushService.getDeviceId();
                    TelberenClientEnvironment.setClientPushId(deviceId);
                    LCSDK_RestApi.getInstance().setClientPushId(deviceId);
                    PreferenceHelper.getInstance(context).putString("deviceId",deviceId);
                    ProviderFactory.getPushConfigProvider().enablePush();
                    Logger2.debug("LorreNo.AliPushModuleImpl", "init cloudchannel success getRegistrationID:" +  deviceId);
                }
            });
        }else{
            Logger2.error("LorreNo.AliPushModuleImpl", "CloudPushService is null");
        }
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void dispatchMessage(Context context, Intent intent, String message) {
        // The list lock is held for the whole loop, so addListener waits until a dispatch
        // finishes. A BusinessException from one listener is printed and the remaining listeners
        // still run, while any unchecked exception ends the loop.
        synchronized (listeners) {
            for (PushListener listener : listeners) {
                try {
                    listener.onMessage(context, intent, message);
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void addListener(PushListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    @Override
    public String getRegistrationId() {
        Context context = getOwner().getEnvironment().getContext();
        Logger2.debug("LorreNo.AliPushModuleImpl", "init Client getRegistrationID:" + PreferenceHelper.getInstance(context).getString("deviceId"));
        // Reads back the id that the registration callback stored under "deviceId".
        return PreferenceHelper.getInstance(context).getString("deviceId");
    }
}
