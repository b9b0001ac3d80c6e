/*
 * Acts as the Android Application for the app and as the sink for incoming push messages. onCreate
 * checks which process it runs in. The main process registers with EventBus, installs a crash
 * handler that restarts the app, and initialises the SDKs, the routing, business and controller
 * layers, and the X5 web kernel. The ":channel" process only registers with the cloud push
 * service. Push text reaches onMessage and then handleMessage, which picks a branch by message
 * type and then shows a notification, posts an EventBus MessageEvent, updates cached device or
 * channel state, or sends a broadcast. The static context, application and version fields are
 * shared with other code through static getters, and they stay null until the main-process setup
 * has run.
 */
package com.mm.android.lc.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.lcbridgemodule.RouterTables;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.android.business.AppContextHolder;
import com.android.business.Business;
import com.android.business.BusinessManager;
import com.android.business.EnvironmentConfig;
import com.android.business.async.BroadcastSender;
import com.android.business.j.DeviceFacade;
import com.android.business.i.BusinessException;
import com.android.business.facade.AppPrefs;
import com.android.business.facade.BusinessFacade;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.Device;
import com.android.business.model.DeviceDetail2;
import com.android.business.model.DeviceInfo;
import com.android.business.model.KeyValuePair;
import com.android.business.oauth.OAuthManager;
import com.android.business.provider.ProviderManager;
import com.android.business.push.PushListener;
import com.example.dhcommonlib.image.DisplayOptions;
import com.lorreno.base.LorreNoBaseCallback;
import com.lorreno.base.LorreNoBaseConfig;
import com.lorreno.base.LorreNoBaseHandler;
import com.lorreno.base.LorreNoBaseManager;
import com.lorreno.controller.Controller;
import com.lorreno.controller.DispatcherProvider;
import com.lorreno.controller.EventDispatcher;
import com.lorreno.controller.ProviderHolder;
import com.lorreno.core.LorreNoCore;
import com.lorreno.lcsdk.LCSDK_Utils;
import com.lorreno.task.LorreNoTask;
import com.lorreno.task.LorreNoTaskConfig;
import com.lorreno.task.LorreNoTaskHandler;
import com.lorreno.task.LorreNoTaskManager;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.share.ShareUtil;
import com.mm.android.lc.R;
import com.mm.android.lc.localfile.ImageLoadController;
import com.mm.android.lc.login.SplashActivity;
import com.mm.android.lc.push.CancelNotificationReceiver;
import com.mm.android.lc.sound.FileMigrator;
import com.mm.android.lc.sound.LogConfig;
import com.mm.android.lc.sound.ScheduleUtils;
import com.mm.android.lc.update.UpdateDownService;
import com.mm.android.messagemodule.display.MessageDisplayHelper;
import com.mm.android.messagemodule.display.MessageHelper;
import com.mm.android.messagemodule.display.MessageJsonWrapper;
import com.mm.android.mobilecommon.entity.message.BindDeviceType;
import com.mm.android.mobilecommon.entity.message.MessageCategory;
import com.mm.android.mobilecommon.entity.version.AppVersionInfo;
import com.mm.android.mobilecommon.eventbus.event.app.AppVersionEvent;
import com.mm.android.mobilecommon.eventbus.event.app.AppVersionSuitEvent;
import com.mm.android.mobilecommon.eventbus.event.app.AppVersionUpdateEvent;
import com.mm.android.mobilecommon.eventbus.event.message.MessageEvent;
import com.mm.android.mobilecommon.utils.AESUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.mm.android.lc.login.LoginActionHandler;
import com.mm.android.lc.model.lechat.ui.LeChatApp;

/**
 * The class also serves the LorreNo libraries: getBaseHandler, getTaskHandler and getDispatcher
 * each return one shared adapter, kept in a private holder class. initSdks registers this object
 * as the callback, task and provider for those libraries.
 */
public class App extends LeChatApp implements PushListener, LorreNoBaseCallback, LorreNoTask, DispatcherProvider {
    /**
     * Set in initErrorHandlingAndImages before any SDK setup runs, because migrateSavedPassword,
     * the notification sound lookup and the device-list handler read it.
     */
    private static Context appContext = null;
    /**
     * Holds the latest version data; it is written through setVersionInfo, either directly or from
     * an AppVersionEvent.
     */
    private static AppVersionInfo appVersion;
    private String logTag = App.class.getSimpleName();
    private List<Activity> activities = new LinkedList<>();
    private static Application application = null;
    public static boolean noMainActivity = true;

    /**
     * Flips between 0 and 1 on each showNotification call; its start value of 1 means the first
     * notification is not padded.
     */
    private int tickerToggle = 1;

    /**
     * Water and smoke alarms always get the fixed alarm sound and the long vibration pattern,
     * whatever the push settings are. Other types get sound or vibration only while push is open.
     * When useDefaultSound is true, when no per-user sound index is stored (0), or when logged out, the
     * system default sound is used instead of the chosen one.
     */
    private Notification.Builder applyNotificationSoundAndVibrate(Notification.Builder builder, boolean useDefaultSound, String bindDeviceType) {
        // These two types are checked before the push-open test, so they get sound and vibration
        // even when push is closed.
        if (BindDeviceType.waterAlarm.name().equalsIgnoreCase(bindDeviceType)
                || BindDeviceType.smokeAlarm.name().equalsIgnoreCase(bindDeviceType)) {
            builder.setSound(Uri.parse("android.resource://"
                    + getPackageName() + "/"
                    + String.valueOf(ScheduleUtils.soundIds30.get(2))));
            // The pattern holds 48 entries alternating 500 and 800 ms. Android reads the first
            // value as a wait, so the device waits 500 ms, vibrates 800 ms, and repeats for about
            // 31.2 s in total.
            builder.setVibrate(createVibratePattern());
        } else if (ProviderFactory.getPushConfigProvider().isPushOpen()) {
            if (PreferenceHelper.getInstance(appContext).getFlag("isSound")) {
                long accountPkId = ProviderFactory.getAccountProvider().getUserId();
                String soundKey = String.valueOf(accountPkId) + "push_sound_Index";
                // The key is the user id followed by "push_sound_Index". For user 42 it is
                // "42push_sound_Index", and the default 0 selects the system sound.
                int pushSoundId = PreferenceHelper.getInstance(appContext).getInt(soundKey, 0);
                if (pushSoundId != 0 && ProviderFactory.getAccountProvider().isLogin() && !useDefaultSound) {
                    // Returning here leaves the notification silent and also skips the isShake
                    // vibration step below.
                    boolean isMediaPlayScreenShowing = ScheduleUtils.isMediaPlayScreenShowing(appContext);
                    if (isMediaPlayScreenShowing) {
                        return builder;
                    }
                    Uri soundUri = null;
                    String soundLength = String.valueOf(accountPkId) + "pus_sound_length";
                    // The length key defaults to true when absent, which picks the soundIds table;
                    // false picks soundIds30. Both are indexed by the stored sound index.
                    if (PreferenceHelper.getInstance(appContext).getBoolean(soundLength, true)) {
                        soundUri = Uri.parse("android.resource://"
                                + getPackageName() + "/"
                                + String.valueOf(ScheduleUtils.soundIds.get(pushSoundId)));
                    } else {
                        soundUri = Uri.parse("android.resource://"
                                + getPackageName() + "/"
                                + String.valueOf(ScheduleUtils.soundIds30.get(pushSoundId)));
                    }
                    if (soundUri != null) {
                        builder.setSound(soundUri);
                    }
                } else {
                    // Reached when useDefaultSound is true, when no index is stored, or when
                    // logged out, so the sound flag still gives an audible alert.
                    builder.setDefaults(Notification.DEFAULT_SOUND);
                }
            }
            // Vibration is decided separately from sound, so a user can have either, both or
            // neither.
            if (PreferenceHelper.getInstance(appContext).getFlag("isShake")) {
                // Waits 100 ms, vibrates 250 ms, pauses 100 ms, then vibrates 500 ms, played once.
                builder.setVibrate(new long[]{100, 250, 100, 500});
            }
        }
        return builder;
    }

    /**
     * Runs only in the ":channel" process. The service is initialised before register, and both
     * callbacks only log the outcome.
     */
    private void registerPush(Context pushContext) {
        PushServiceFactory.init(pushContext);
        PushServiceFactory.getCloudPushService().register(pushContext, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Logger2.debug(App.this.logTag, "P:channel getInstance cloudchannel success");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Logger2.debug(App.this.logTag, "P:channel getInstance cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }

    /**
     * Returns the LorreNoTaskAdapter in ConfigHolder. The JVM creates it once, on first access to
     * the holder class.
     */
    @Override
    public LorreNoBaseHandler getBaseHandler() {
        return ConfigHolder.instance;
    }

    /**
     * Returns the LorreNoCallbackAdapter kept in ModuleHolder, created once the same way.
     */
    @Override
    public LorreNoTaskHandler getTaskHandler() {
        return ModuleHolder.instance;
    }

    /**
     * Push entry point; this object is set as the push listener in initSdks. The Intent is not
     * used; only the message text is passed on.
     */
    @Override
    public void onMessage(Context context, Intent intent, String message) throws BusinessException {
        handleMessage(context, message);
    }
    /**
     * Handles one push message in two stages. First the if/else chain runs by message type, and at
     * most one branch fires. Then the switch on the numeric event type runs, for every message
     * that did not return early. A JSONException raised anywhere drops the message silently, and a
     * BusinessException is only printed.
     */
    public void handleMessage( Context context, String message )
    {
        try {
            MessageJsonWrapper messageJsonWrapper = new MessageJsonWrapper.MessageJsonBuilder(message).build();
            int eventType = messageJsonWrapper.getType();
            String bindDeviceType = messageJsonWrapper.getMsgType();
            messageJsonWrapper.hasRequiredFields();
            // When logged out, only systemMessage passes. Every other message ends here with no
            // notification, broadcast or event.
            if( !ProviderFactory.getAccountProvider().isLogin() && !bindDeviceType.equalsIgnoreCase(BindDeviceType.systemMessage.name()) )
                return ;
            String title, alert;
            String eventKey;
            String userPushBody, userPushTitle, alarmTitle;
            // A null category leaves the first two branches to their string checks, so the message
            // falls through to the per-type comparisons below.
            MessageCategory.MessageType msgType = MessageHelper.getMessageType(bindDeviceType);
            // Comparing ordinals is equivalent to comparing the enum constants. This branch passes
            // false as useDefaultSound, so the per-user sound can apply. It is also the only branch
            // whose MessageEvent carries the full message.
            if( msgType!=null && msgType.ordinal()== MessageCategory.MessageType.GeneralAlarmMessage.ordinal() ) {
                // Entry 0 of the returned texts is used as the notification title and entry 1 as
                // the body.
                String notificaitonTexts[] = MessageDisplayHelper.getNotificationTexts(context, message);
                Intent onClickIntent = new Intent(context.getApplicationContext(), OnClickMessageReceiver.class);
                onClickIntent.setAction(OnClickMessageReceiver.onClickAction);
                onClickIntent.putExtra(OnClickMessageReceiver.onClickAction, "refresh_message");
                onClickIntent.putExtra("MESSAGE_CONTENT", message);
                alarmTitle = notificaitonTexts[0];
                alert = notificaitonTexts[1];
                showNotification(context, alert, onClickIntent, alarmTitle, false, bindDeviceType);
                eventKey = MessageDisplayHelper.getEventKey(bindDeviceType);
                EventBus.getDefault().post(new MessageEvent(eventKey,message));
            }else if (msgType!=null && msgType.ordinal() == MessageCategory.MessageType.UserPushMessage.ordinal() || BindDeviceType.message.name().equalsIgnoreCase(bindDeviceType)) {
                String userPushTexts[] = MessageDisplayHelper.getNotificationTexts(context, message);
                Intent userPushIntent = new Intent(context.getApplicationContext(), OnClickMessageReceiver.class);
                userPushIntent.setAction(OnClickMessageReceiver.onClickAction);
                userPushIntent.putExtra( OnClickMessageReceiver.onClickAction, "refresh_message");
                userPushIntent.putExtra("MESSAGE_CONTENT", message);
                userPushTitle = userPushTexts[0];
                userPushBody = userPushTexts[1];
                // Passing true keeps the per-user sound out, so the default sound applies when the
                // sound flag is on.
                showNotification(context, userPushBody, userPushIntent, userPushTitle, true, bindDeviceType);
                eventKey = MessageDisplayHelper.getEventKey(bindDeviceType);
                EventBus.getDefault().post(new MessageEvent(eventKey));
                // Share, authorize and plain message types also tell device-list screens to
                // reload, with a bare DEVICE_LIST_CHANGED broadcast that has no extras.
                if (BindDeviceType.deviceShare.name().equalsIgnoreCase(bindDeviceType) || BindDeviceType.deviceAuthorize.name().equalsIgnoreCase( bindDeviceType) || BindDeviceType.message.name().equalsIgnoreCase( bindDeviceType) ){
                    Intent changedIntent = new Intent( "DEVICE_LIST_CHANGED" );
                    context.sendBroadcast( changedIntent );
                }

                // This save only happens when unbindDevice arrives here through its category.
                // Otherwise the separate unbindDevice branch below posts the event without saving
                // the time.
                if( BindDeviceType.unbindDevice.name().equalsIgnoreCase(bindDeviceType ) ) {
                    AppPrefs.saveUnbindUpdateTime(messageJsonWrapper.getTime());
                }
            }
            else if( BindDeviceType.systemMessage.name().equalsIgnoreCase(bindDeviceType)) {
                Intent systemMessageIntent = new Intent(context.getApplicationContext(), OnClickMessageReceiver.class);
                systemMessageIntent.setAction(OnClickMessageReceiver.onClickAction);
                systemMessageIntent.putExtra( OnClickMessageReceiver.onClickAction, "refresh_message");
                systemMessageIntent.putExtra("MESSAGE_CONTENT", message);
                // Unlike the other branches, the body comes straight from the message field and
                // the title from a fixed string resource.
                showNotification(context, messageJsonWrapper.getMessage(), systemMessageIntent, getString(R.string.message_system_message_notification_title), true, bindDeviceType);
                eventKey = MessageDisplayHelper.getEventKey(bindDeviceType);
                EventBus.getDefault().post(new MessageEvent(eventKey ));
            }else if( BindDeviceType.online.name().equalsIgnoreCase(bindDeviceType )
                    || BindDeviceType.offline.name().equalsIgnoreCase(bindDeviceType)
                    || BindDeviceType.onlineNotify.name().equalsIgnoreCase(bindDeviceType)
                    || BindDeviceType.offlineNotify.name().equalsIgnoreCase(bindDeviceType)){
                // Only the Notify variants show a notification; plain online and offline messages
                // only broadcast.
                if( BindDeviceType.offlineNotify.name().equalsIgnoreCase(bindDeviceType) || BindDeviceType.onlineNotify.name().equalsIgnoreCase(bindDeviceType) ){
                    String conetxts[] = MessageDisplayHelper.getNotificationTexts(context, message);
                    Intent alertIntent = new Intent(context.getApplicationContext(), OnClickMessageReceiver.class);
                    alertIntent.setAction(OnClickMessageReceiver.onClickAction);
                    alertIntent.putExtra(OnClickMessageReceiver.onClickAction, "refresh_message");
                    alertIntent.putExtra("MESSAGE_CONTENT", message);
                    title = conetxts[0];
                    alert = conetxts[1];
                    showNotification(context, alert, alertIntent, title, true, bindDeviceType);
                }
                String snCode = messageJsonWrapper.getDeviceId();
                // The type goes out under both "data" and "msg_type", with the device id under
                // "sncode", so receivers can read either key.
                Intent onLineMessage = new Intent( "DEVICE_LIST_CHANGED" );
                onLineMessage.putExtra("data", bindDeviceType);
                onLineMessage.putExtra("msg_type", bindDeviceType);
                onLineMessage.putExtra("sncode", snCode);
                context.sendBroadcast(onLineMessage);
            }else if( BindDeviceType.boxZbGwChange.name().equalsIgnoreCase( bindDeviceType )){
                // The data array is read through getCountries, and only its first element is used.
                // An empty or missing array does nothing.
                JSONArray datas = messageJsonWrapper.getCountries();
                if(datas != null && datas.length() > 0){
                    JSONObject data = datas.getJSONObject(0);
                    String snCode = data.optString("zbDeviceId");
                    String state = data.optString("status");
                    // The switch state changes only for "on" or "off". Any other status still
                    // sends the broadcast with that value.
                    DeviceDetail2 de = DeviceFacade.getInstance().findByName(snCode);
                    if(state.equals("on")){
                        de.setSwitchState(DeviceDetail2.SwitchState.on);
                    }else if(state.equals("off")){
                        de.setSwitchState(DeviceDetail2.SwitchState.off);
                    }
                    Intent onLineMessage = new Intent( "ZB_STATE_SWITCH" );
                    onLineMessage.putExtra("ZB_DEVICEID", snCode);
                    onLineMessage.putExtra("ZB_STATE", state);
                    context.sendBroadcast(onLineMessage);
                }
            }else if( BindDeviceType.storageEmpty.name().equalsIgnoreCase(bindDeviceType )
                    || BindDeviceType.storageAbnormal.name().equalsIgnoreCase( bindDeviceType )
                    || BindDeviceType.storageRecoverFail.name().equalsIgnoreCase( bindDeviceType )
                    || BindDeviceType.storageRecoverOk.name().equalsIgnoreCase( bindDeviceType ) ){
                String snCode = messageJsonWrapper.getDeviceId();
                String chnName = messageJsonWrapper.getChannelId();
                // The channel id is parsed as an integer, and -1 is mapped to index 0. For example
                // "-1" looks up channel 0 and "3" looks up channel 3.
                int chn = Integer.parseInt( chnName );
                if( chn==-1 ){
                    chn = 0;
                }
                DeviceInfo deviceInfo = ProviderManager.getDeviceCacheProvider().getDevice(snCode);
                // A device or channel missing from the cache ends handling here, with no broadcast
                // and no switch stage.
                if( deviceInfo==null ){
                    return;
                }
                ChannelInfo2 channelInfo = ProviderManager.getChannelCacheProvider().getChannelByIndex(deviceInfo.getUuid(), chn);
                if( channelInfo==null ){
                    return;
                }
                // The mapping is storageRecoverFail or storageAbnormal to Exception,
                // storageRecoverOk to Nor, and storageEmpty to Nocard.
                if( BindDeviceType.storageRecoverFail.name().equalsIgnoreCase( bindDeviceType ) || BindDeviceType.storageAbnormal.name().equalsIgnoreCase( bindDeviceType ) ){
                    channelInfo.setSdcardState(ChannelInfo2.SdcardState.Exception );
                }else if( BindDeviceType.storageRecoverOk.name().equalsIgnoreCase( bindDeviceType ) ){
                    channelInfo.setSdcardState(ChannelInfo2.SdcardState.Nor );
                }else if( BindDeviceType.storageEmpty.name().equalsIgnoreCase( bindDeviceType ) ){
                    channelInfo.setSdcardState(ChannelInfo2.SdcardState.Nocard );
                }
                // Writes the new state back through the channel provider, keyed by the channel
                // uuid, before listeners are told.
                ProviderManager.getChannelProvider().applyChannelParams( channelInfo.getUuid(), channelInfo.getSdcardState());
                Intent intent = new Intent( "SDCARD_ACTION_STATUS_CHANGE" );
                intent.putExtra("sncode", snCode);
                intent.putExtra("data", bindDeviceType);
                context.sendBroadcast(intent);
            }
            else if( BindDeviceType.unbindDevice.name().equalsIgnoreCase(bindDeviceType ) )
            {
                // Only posts the event here; the unbind time is saved only in the category branch
                // above.
                eventKey = MessageDisplayHelper.getEventKey(bindDeviceType);
                EventBus.getDefault().post(new MessageEvent(eventKey));
            }
            else if( BindDeviceType.bindDevice.name().equalsIgnoreCase(bindDeviceType ) )
            {
                Intent onLineMessage = new Intent( "DEVICE_LIST_CHANGED" );
                // Sends "1001" as the data extra, the same value the upgrade branch uses.
                onLineMessage.putExtra("data", String.valueOf(1001));
                context.sendBroadcast(onLineMessage);
            }else if( BindDeviceType.friendAddRequest.name().equalsIgnoreCase(bindDeviceType) || BindDeviceType.friendAddResult.name().equalsIgnoreCase(bindDeviceType)) {
                Intent alertIntent = new Intent(context.getApplicationContext(), OnClickMessageReceiver.class);
                alertIntent.setAction(OnClickMessageReceiver.onClickAction);
                alertIntent.putExtra(OnClickMessageReceiver.onClickAction, "refresh_message");
                alertIntent.putExtra("MESSAGE_CONTENT", message);

                Bundle bundle = new Bundle();
                bundle.putString("data", message);
                // The friend-change broadcast goes out before the checks below, so it is sent even
                // when no notification follows.
                BroadcastSender.broadcast("CHAT_ACTION_FRIEND_CHANGE", bundle, context);

                title = getResources().getString(R.string.friend_add_title);
                // Falls back to the username when the nickname is null or empty, and the tip text
                // is appended to that name.
                alert = messageJsonWrapper.getNickname();
                if (alert == null || alert.equals("")) {
                    alert = messageJsonWrapper.getUsername();
                }

                if (BindDeviceType.friendAddRequest.name().equalsIgnoreCase(bindDeviceType)) {
                    AppPrefs.setFriendAddTip();
                    alert += context.getString(R.string.friend_add_message_tip);
                } else {
                    // For a friend result, only a handle result of 1 shows a notification. Any
                    // other value returns at once, which also skips the event-type switch.
                    if (messageJsonWrapper.getHandleResult() == 1) {
                        alert += context.getString(R.string.friend_add_result_tip);
                    } else {
                        return;
                    }
                }

                showNotification(context, alert, alertIntent, title, true, bindDeviceType);
            } else if (BindDeviceType.upgradeSuccess.name().equalsIgnoreCase(bindDeviceType)
                    || BindDeviceType.upgradeFail.name().equalsIgnoreCase(bindDeviceType)) {
                // The device list is told to reload first; the cached device is updated
                // afterwards.
                Intent tmp = new Intent( "DEVICE_LIST_CHANGED" );
                tmp.putExtra("data", String.valueOf(1001));
                context.sendBroadcast(tmp);

                String snCode = messageJsonWrapper.getDeviceId();
                DeviceInfo dinfo = ProviderManager.getDeviceCacheProvider().getDevice(snCode);
                if (dinfo != null) {
                    // Both outcomes set the cached state to Online. Success also calls
                    // setDeviceVisible with false and, when an upgrade version exists, passes it
                    // to setDeviceAlias.
                    if (BindDeviceType.upgradeFail.name().equalsIgnoreCase(bindDeviceType)) {
                        dinfo.setOnlineState(DeviceInfo.OnlineState.Online);
                    } else if(BindDeviceType.upgradeSuccess.name().equalsIgnoreCase(bindDeviceType)){
                        dinfo.setOnlineState(DeviceInfo.OnlineState.Online);
                        ProviderManager.getDeviceProvider().setDeviceVisible(dinfo.getUuid(), false);
                        if(dinfo.getUpgradeVersion() != null)
                            ProviderManager.getDeviceProvider().setDeviceAlias(dinfo.getUuid(), dinfo.getUpgradeVersion());
                    }
                    // Saves the state chosen above through the provider, for the device uuid.
                    ProviderManager.getDeviceProvider().setDeviceStatus(dinfo.getUuid(), dinfo.getOnlineState());
                }

                // This broadcast is sent even when the device was not in the cache.
                tmp = new Intent("DEVICE_UPGRADE_NOTIFICATION");
                tmp.putExtra("sncode", snCode);
                tmp.putExtra("type", bindDeviceType);
                context.sendBroadcast(tmp);

            } else if (BindDeviceType.apUpgradeSuccess.name().equalsIgnoreCase(bindDeviceType)
                    || BindDeviceType.apUpgradeFail.name().equalsIgnoreCase(bindDeviceType)) {
                String snCode = messageJsonWrapper.getDeviceId();
                String channel = messageJsonWrapper.getChannelId();
                // The AP is looked up by device id and channel id together. If none is found,
                // nothing is changed or broadcast.
                Device d = ProviderManager.getApCacheProvider().findAp(snCode, channel);
                if(d != null) {
                    if (BindDeviceType.apUpgradeSuccess.name().equalsIgnoreCase(bindDeviceType)) {
                        // On success the AP is disabled through the provider, and the cached AP
                        // object is then refreshed.
                        ProviderManager.getApProvider().setApEnabled(d.getUuid(), false);
                        ProviderManager.getApCacheProvider().updateAp(d);
                    }
                    Intent intent = new Intent("AP_UPGRADE_NOTIFICATION");
                    intent.putExtra("ap_id", d.getUuid());
                    intent.putExtra("type", bindDeviceType);
                    context.sendBroadcast(intent);
                }
            }
            // Event types 34, 35 and 36 broadcast SCENE_MODE_CHANGED with the type as a string,
            // for example "35". Type 80 broadcasts FILE_SHARE; all other types do nothing.
            switch( eventType )
            {
                case 36:
                case 35:
                case 34:
                    Intent tmp = new Intent( "SCENE_MODE_CHANGED" );
                    tmp.putExtra("data", String.valueOf(eventType));
                    context.sendBroadcast(tmp);
                    break;
                case 80:
                    tmp = new Intent( "FILE_SHARE" );
                    context.sendBroadcast(tmp);
                    break;
            }
        } catch (JSONException e) {
        } catch (BusinessException e) {
            e.printStackTrace();
        }
    }

    /**
     * The statics must be assigned before initSdks and ForegroundMonitor.register, because both
     * read appContext or call getApplication().
     */
    private void initErrorHandlingAndImages()
    {
        App.application = this;
        App.appContext = this.getApplicationContext();
        initSdks();
        ForegroundMonitor.register(getApplication());
        // Replaces the default handler for every thread. Any uncaught exception is reported to
        // analytics and logged, and then the process restarts.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                MobclickAgent.reportError(getApplicationContext(), ex);
                Logger2.error("Lc UncaughtException", Log.getStackTraceString(ex));
                ActivityManager activityMgr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                // API levels below 7 use restartPackage. Newer ones schedule a relaunch and then
                // kill the process.
                if (Build.VERSION.SDK_INT < 7) {
                    activityMgr.restartPackage(getApplicationInfo().packageName);
                } else {
                    // relaunch the splash screen one second after the process is killed
                    Intent intent = new Intent(getApplicationContext(),
                            SplashActivity.class);
                    PendingIntent restartIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
                    AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
                    // An RTC alarm fires 1000 ms after now. The kill follows at once, so the
                    // relaunch lands after the process is gone.
                    alarmMgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent);

                    // Lets the analytics agent save its session before killProcess ends the
                    // process.
                    MobclickAgent.onKillProcess(getApplicationContext());
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });

        // Preloads the share cover into the image cache with no listener. It must come after
        // initSdks, because ImageLoadController initialises the loader there.
        ImageLoader.getInstance().loadImage(ShareUtil.mShareCoverUrl,DisplayOptions.getDefaultOptions(),null);
    }

    /**
     * Order matters here. The password migration runs before any login code, routes are prepared
     * before ARouter.init, the LorreNo core starts before the task and base managers, and both
     * asynchronous requests go out only after everything is configured.
     */
    private void initSdks() {
        LCSDK_Utils.initSDK();
        migrateSavedPassword();
        RouterTables.prepare(this);
        ARouter.init(this);
        ImageLoadController.initImageLoader(this);
        ProviderFactory.getStatisticsProvider().init(this);
        com.mm.android.lc.sound.LogConfig.applyLogConfig();
        try {
            // Registers this App as the push listener, which is how onMessage gets called. A
            // failure here or in the Business build is only printed, and setup goes on.
            BusinessManager.getInstance().init(new AppContextHolder.Builder().setContext(this).setPushListener(this).build());
            // The user, device and message module proxies run on the Business hub, which is built here.
            Business.getInstance().build(new EnvironmentConfig.Builder().setContext(this).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ProviderHolder providerHolder = new ProviderHolder();
        providerHolder.setProvider(this);
        Controller.init(providerHolder);
        // The login, register and forget-password screens send their requests through the controller.
        Controller.addChild(new LoginActionHandler());

        LorreNoCore.init(this);
        LorreNoTaskConfig configHolder = new LorreNoTaskConfig();
        configHolder.setTask(this);
        try {
            ApplicationInfo app = getApplicationContext().getPackageManager().getApplicationInfo(getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            // Project, client type, app id and host are read from manifest meta-data.
            String project = app.metaData.getString("meta-data4project");
            String client_type = app.metaData.getString("meta-data4type");
            String app_id = app.metaData.getString("meta-data4appid");
            String host = app.metaData.getString("meta-data4host");
            String version_name = getVersionName(getApplicationContext());
            // Each property is set only when the value is non-empty; an absent or empty value
            // leaves the config without that key.
            if (!TextUtils.isEmpty(project)) {
                configHolder.setProperty("applicationserver.property.PROJECT", project);
            }
            // The phone id is always set, even when getPhoneId returns "".
            configHolder.setProperty("applicationserver.property.MAC_ADDRESS", getPhoneId(getApplicationContext()));
            if (!TextUtils.isEmpty(host)) {
                configHolder.setProperty("applicationserver.property.HOST", host);
            }
            if (!TextUtils.isEmpty(client_type)) {
                configHolder.setProperty("applicationserver.property.CLIENT_TYPE", client_type);
            }
            if (!TextUtils.isEmpty(app_id)) {
                configHolder.setProperty("applicationserver.property.APP_ID", app_id);
            }
            if (!TextUtils.isEmpty(version_name)) {
                configHolder.setProperty("applicationserver.property.VERSION_NAME", version_name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The task manager starts only after all properties are in the config.
        LorreNoTaskManager.init(configHolder);
        ProviderFactory.getAppProvider().initAppConfig();

        LorreNoBaseConfig controllerHolder = new LorreNoBaseConfig();
        // This App is the LorreNoBaseCallback, the same object whose getBaseHandler serves the
        // base library.
        controllerHolder.setCallback((LorreNoBaseCallback) this);
        controllerHolder.setContext(getApplicationContext());
        LorreNoBaseManager.init(controllerHolder);

        // The domain fetch result is not read; the handler is empty.
        OAuthManager.getInstance().fetchDomains(new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
            }
        });
        BusinessFacade.getInstance().getDeviceListAsync(new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // Only what 1 is handled. Its obj is taken as a list of key-value pairs, and any
                // other value is ignored.
                switch (msg.what) {
                    case 1:
                        List<KeyValuePair> list = (List<KeyValuePair>) msg.obj;
                        for (KeyValuePair keyValue : list) {
                            if (!TextUtils.isEmpty(keyValue.getValue())) {
                                // Each non-empty value is stored under "<host>$<key>". With host
                                // "h" and key "k" the key is "h$k"; pairs with empty values are
                                // skipped.
                                String storeKey = BusinessFacade.getInstance().getHostAddress() + "$" + keyValue.getKey();
                                PreferenceHelper.getInstance(App.appContext).putString(storeKey, keyValue.getValue());
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * loop is 30000 / 1300, which is 23 after integer division. The length is (23 + 1) * 2 = 48,
     * with 500 at even indices and 800 at odd ones.
     */
    private long[] createVibratePattern() {
        long loopTime = 30000;
        long onVibratorTime = 500;
        long offVibratorTime = 800;
        long everyLoop = onVibratorTime + offVibratorTime;
        int loop = (int) (loopTime / everyLoop);
        int vibratePatternLength = (loop + 1) * 2;
        long[] vibratePattern = new long[vibratePatternLength];
        for (int i = 0; i < vibratePattern.length; i++) {
            if (i % 2 == 0) {
                vibratePattern[i] = onVibratorTime;
            } else {
                vibratePattern[i] = offVibratorTime;
            }
        }
        return vibratePattern;
    }

    /**
     * A one-time migration that encrypts a saved plain password with AESUtils, keyed by the saved
     * user name, and writes the result over the old value.
     */
    public void migrateSavedPassword() {
        if (PreferenceHelper.getInstance(appContext).getBoolean("USER_AES_HELP", false)) {
            return;
        }
        // The flag is set before the name and password checks, so the migration runs at most once,
        // even when nothing was saved. For example, with name "a" and password "p", encrypt("p",
        // "a") is stored and the next start returns at the first check.
        PreferenceHelper.getInstance(appContext).putBoolean("USER_AES_HELP", true);
        String curUserName = PreferenceHelper.getInstance(appContext).getString("USER_NAME_HELP", "");
        if (TextUtils.isEmpty(curUserName)) {
            return;
        }
        String curUserPsw = PreferenceHelper.getInstance(appContext).getString("USER_PSW_HELP", "");
        if (TextUtils.isEmpty(curUserPsw)) {
            return;
        }
        String newSavedPsw = AESUtils.encrypt(curUserPsw, curUserName);
        PreferenceHelper.getInstance(appContext).putString("USER_PSW_HELP", newSavedPsw);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install( this );
        // onCreate runs in every process of the app. The process name decides which setup runs,
        // and a process that is neither the main one nor ":channel" gets neither.
        String currentProcessName = ScheduleUtils.getProcessNameByPid(this, android.os.Process.myPid());
        Logger2.debug("TAG", "processName:" + currentProcessName);
        if(currentProcessName != null  && currentProcessName.equals(getPackageName()))
        {
            // Registration is what lets the @Subscribe methods below receive version events, and
            // it happens in the main process only.
            EventBus.getDefault().register(this);
            initErrorHandlingAndImages();
            initX5Environment();
        }

        if( (getPackageName() + ":channel" ).equals(currentProcessName) ){
            registerPush(this);
        }
    }

    /**
     * Preloads the X5 web kernel in the background. Both callbacks only log.
     */
    private void initX5Environment() {

        // x5内核异步预加载
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            public void onViewInitFinished(boolean arg0) {
                Logger2.debug("app", " onViewInitFinished is " + arg0);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };

        // The listener is set before initX5Environment starts, so download and install progress
        // reach the log.
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                Logger2.debug("app", "onDownloadFinish");
            }

            @Override
            public void onInstallFinish(int i) {
                Logger2.debug("app", "onInstallFinish");
            }

            @Override
            public void onDownloadProgress(int i) {
                Logger2.debug("app", "onDownloadProgress:" + i);
            }
        });

        // x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    /**
     * inSampleSize 2 decodes the icon at half its width and height, a quarter of the pixels.
     * RGB_565 uses 2 bytes per pixel and has no alpha. The icon is decoded again for every
     * notification.
     */
    private Bitmap createLargeIcon(Context context) {
        BitmapFactory.Options opitons = new BitmapFactory.Options();
        opitons.inSampleSize = 2;
        opitons.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.icon,
                opitons);
    }

    /**
     * Builds and posts one notification. The sound and vibration come from
     * applyNotificationSoundAndVibrate, and tapping or dismissing it sends a broadcast that
     * carries the notification id.
     */
    private void showNotification(Context context, String body, Intent intent, String title, boolean useDefaultSound, String bindDeviceType) {
        int id;
        // With the toggle starting at 1, the first call leaves the body unchanged, the second
        // appends a space, the third leaves it unchanged, and so on.
        if (tickerToggle % 2 == 0) {
            body = body + " ";
            tickerToggle = 1;
        } else {
            tickerToggle = 0;
        }
        String ticker = body;

        // Each notification gets a new id from MessageHelper, so earlier ones are added to rather
        // than replaced.
        id = MessageHelper.nextId();

        // Android treats two PendingIntents with equal intents and the same request code as one,
        // and FLAG_UPDATE_CURRENT would then overwrite the earlier extras. A time-based code keeps
        // each notification's MESSAGE_CONTENT separate. Two calls in the same millisecond share a
        // code.
        int requestCode = (int) System.currentTimeMillis();
        // The id travels with the tap intent so the receiver can tell which notification was used.
        intent.putExtra("canceledNotificationId", id);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(),  requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent cancelIntent = new Intent(CancelNotificationReceiver.RECEIVER_NAME);
        cancelIntent.putExtra("canceledNotificationId", id);
        // Dismissing the notification sends the cancel broadcast with the same id.
        PendingIntent deleteIntent = PendingIntent.getBroadcast(context.getApplicationContext(), requestCode, cancelIntent, 0);
        android.app.Notification notification;

        Notification.Builder builder = new Notification.Builder(context)
                .setContentTitle(title)
                .setContentText(ticker)
                .setSmallIcon(R.drawable.notification_icon)
                .setLargeIcon(createLargeIcon(context))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setTicker(ticker)
                .setWhen(System.currentTimeMillis())
                .setDeleteIntent(deleteIntent);
        // JELLY_BEAN and newer use build(), and HONEYCOMB up to that use getNotification(). Older
        // versions get a bare Notification with only an icon and ticker, with no sound or content
        // intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = applyNotificationSoundAndVibrate(builder, useDefaultSound, bindDeviceType).build();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            notification = applyNotificationSoundAndVibrate(builder, useDefaultSound, bindDeviceType).getNotification();
        } else {
            notification = new android.app.Notification();
            notification.icon = R.drawable.notification_icon;
            notification.tickerText = ticker;
        }

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, notification);

    }

    /**
     * Runs on the main thread and starts the download service with the URL under "URL_TAG".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void appVersionUpdate(final AppVersionUpdateEvent aver) {
        Intent updateIntent = new Intent(getApplicationContext(), UpdateDownService.class);
        updateIntent.putExtra("URL_TAG", aver.url);
        startService(updateIntent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setAppVersion(AppVersionEvent aver) {
        setVersionInfo(aver.versionInfo);
    }

    /**
     * Passes the event's id and new version code to FileMigrator on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void appVersionSuit(final AppVersionSuitEvent vs)
    {
        FileMigrator.migrateUserData(getApplicationContext(), vs.id, vs.newVerCode );
    }

    /**
     * Tries the telephony device id first. If that is null, it falls back to the Wi-Fi MAC with
     * colons removed, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff". Any exception, such as a
     * missing permission, gives "".
     */
    private String getPhoneId(Context context) {
        String imei;
        try {
            TelephonyManager phonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = phonyManager.getDeviceId();
            Logger2.debug("lorreno", "imei : " + imei);
            if (imei == null) {
                WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();

                String mac = wifiInfo != null ? wifiInfo.getMacAddress() : "";
                Logger2.debug("lorreno", "mac : " + mac);
                imei = mac != null ? mac.replace(":", "") : "";
            }
        } catch (Exception e) {
            imei = "";
        }
        return imei;
    }

    /**
     * Returns "" when the package is not found; initSdks then leaves VERSION_NAME unset.
     */
    private String getVersionName(Context context) {
        PackageInfo packageInfo = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
        return packageInfo.versionName;
    }

    private static class ConfigHolder
    {
        public static final LorreNoBaseHandler instance = new LorreNoTaskAdapter();
    }

    /**
     * Null before the main-process onCreate has run, and in the ":channel" process, which never
     * assigns it.
     */
    public static Application getApplication()
    {
        return application;
    }

    public static Context getAppContext()
    {
        return appContext;
    }

    /**
     * Returns the same context as getAppContext.
     */
    public static Context getContext()
    {
        return appContext;
    }

    /**
     * Returns the same object as getApplication.
     */
    public static Application getInstance()
    {
        return application;
    }

    private static class ModuleHolder
    {
        public static final LorreNoTaskHandler instance = new LorreNoCallbackAdapter();
    }

    /**
     * The update screens hand in the same version data under its other names (VersionInfo,
     * UpdateInfo); it is kept as an AppVersionInfo.
     */
    public static void setVersionInfo(com.mm.android.mobilecommon.entity.version.VersionInfo info)
    {
        // Null and AppVersionInfo values are stored as they are, and the same object is kept.
        if (info == null || info instanceof AppVersionInfo) {
            appVersion = (AppVersionInfo) info;
            return;
        }
        // Copies four fields: latest version to lastVersion, force version to baseVersion,
        // description to updateInfo, and download URL to apkUrl. Other fields are not carried
        // over.
        AppVersionInfo copy = new AppVersionInfo();
        copy.setLastVersion(info.getLatestVersion());
        copy.setBaseVersion(info.getForceVersion());
        copy.setUpdateInfo(info.getDescription());
        copy.setApkUrl(info.getDownloadUrl());
        appVersion = copy;
    }

    /**
     * Null until an AppVersionEvent or a direct setVersionInfo call has set it.
     */
    public static AppVersionInfo getVersionInfo()
    {
        return appVersion;
    }

    /**
     * Served through the ProviderHolder that initSdks passes to Controller.init; the result is the
     * single LorreNoControllerAdapter.
     */
    @Override
    public EventDispatcher getDispatcher() {
        return ControllerHolder.instance;
    }

    private static class ControllerHolder {
        public static final EventDispatcher instance = new LorreNoControllerAdapter();
    }

    @Override
    public void onLowMemory() {
        Logger2.debug(logTag, "onLowMemory");
        try {
            // Any exception from clearing the cache is ignored, so super.onLowMemory still runs.
            ImageLoader.getInstance().clearMemoryCache();
        } catch (Exception e) {}
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        // Only logs before passing the call to the superclass.
        Logger2.debug(logTag, "Application Terminate");
        super.onTerminate();
    }
}
