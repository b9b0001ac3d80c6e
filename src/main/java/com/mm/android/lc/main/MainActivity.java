/*
 * Runs the app's main screen: a bottom bar of tabs whose pages are fragments swapped in one
 * content container, in signed-in and signed-out variants, beside a side drawer that holds an
 * advertising fragment. Input arrives through EventEngine channels, the EventBus, a local
 * auth-error broadcast, base-class broadcasts and Activity results, and most of it ends in
 * refreshAll, selectTab or the push-message helpers. The fragment fields and currentTab are the
 * shared state: selectTab shows or creates pages, the remove methods drop them so the next
 * selectTab rebuilds them, and onAttachFragment links pages the framework restores. onCreate
 * registers its listeners before the first selectTab, and onDestroy releases them.
 */
package com.mm.android.lc.main;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.business.AppContextHolder;
import com.android.business.async.SingleThreadExecutor;
import com.android.business.i.BusinessException;
import com.android.business.j.DeviceFacade;
import com.android.business.facade.AppPrefs;
import com.android.business.facade.BusinessFacade;
import com.android.business.oauth.OAuthManager;
import com.android.business.provider.ProviderManager;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lorreno.controller.Controller;
import com.lorreno.controller.GlobalDispatcher;
import com.lorreno.lcsdk.LCSDK_Login;
import com.mm.android.commonlib.base.ActivityManager;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.utils.LocalFileManager;
import com.mm.android.commonlib.utils.SendBroadcastActionUtil;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.commonlib.widget.DrawerLayout;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.lc.R;
import com.mm.android.lc.common.App;
import com.mm.android.lc.common.AppConstants;
import com.mm.android.lc.friendmanager.MyFriendAddMessageActivity;
import com.mm.android.lc.mainpage.MyHomeFragment;
import com.mm.android.lc.mainpage.MyHomeNoLoginFragment;
import com.mm.android.lc.mainpage.NoNetworkActivity;
import com.mm.android.lc.mine.MineFragment;
import com.mm.android.lc.mine.MineNoLoginFragment;
import com.mm.android.lc.model.lechat.manager.LeChatConnector;
import com.mm.android.lc.recommend.fragment.HomeRecommendFragment;
import com.mm.android.lc.sound.DateUtils;
import com.mm.android.lc.sound.ScheduleUtils;
import com.mm.android.lc.unbinddevice.UnbindApplyActivity;
import com.mm.android.lc.wonderfulday.video.NiceDayDeviceActivity;
import com.mm.android.messagemodule.MessageConstants;
import com.mm.android.messagemodule.display.MessageHelper;
import com.mm.android.messagemodule.display.MessageJsonWrapper;
import com.mm.android.messagemodule.ui.activity.MessageCenterFragment;
import com.mm.android.mobilecommon.entity.record.RecordInfo;
import com.mm.android.mobilecommon.entity.message.BindDeviceType;
import com.mm.android.mobilecommon.entity.message.MessageEntity;
import com.mm.android.mobilecommon.entity.message.MessageCategory.MessageType;
import com.mm.android.mobilecommon.entity.message.SystemMessage;
import com.mm.android.mobilecommon.entity.message.UserPushMessage;
import com.mm.android.mobilecommon.error.ErrorMessages;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.NetworkChangeEvent;
import com.mm.android.mobilecommon.eventbus.event.account.AuthEvent;
import com.mm.android.mobilecommon.eventbus.event.account.DeviceRefreshEvent;
import com.mm.android.mobilecommon.eventbus.event.account.FingerprintGuideEvent;
import com.mm.android.mobilecommon.eventbus.event.account.ReLoginEvent;
import com.mm.android.mobilecommon.eventbus.event.message.StringEvent;
import com.mm.android.mobilecommon.utils.LocationUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.playmodule.media.PlayerUiUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.usermodule.base.ToastMessageBase;
import com.mm.android.usermodule.fingerPrint.FingerprintHelper;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import rx.Subscriber;

/**
 * The ARouter path lets callers open this screen by a path string instead of a class reference.
 */
@Route(path = "/app/activity/MainActivity")
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Type name of the network seen connected at the last connectivity check, or null when none
     * was connected then. It is static, so a new instance of this activity in the same process
     * starts from the previous value; handleNetworkChange compares it with the current type to
     * detect a move away from WIFI.
     */
    private static String lastNetworkType;
    /**
     * Page code, not a view index: 0 home, 1 message center, 2 mine, 3 discovery, 4 signed-out
     * home, 6 signed-out mine; no page uses 5. refreshAll, updateHomeIcon and onActivityResult
     * branch on it, so it must be set before they run.
     */
    private int currentTab;
    /**
     * Pending device-list request; refreshDeviceList cancels the previous one before replacing it.
     */
    private LCBusinessHandler deviceListHandler;
    /**
     * Pending home-list advert request; loadAdvertise cancels the previous one before starting
     * another.
     */
    private LCBusinessHandler advertiseHandler;
    /**
     * Null until initController runs at the end of onCreate, although the field is public.
     */
    public GlobalDispatcher controller;
    /**
     * The engine instances are kept so onDestroy unregisters eventHandler from the same channels
     * onCreate registered it with.
     */
    private EventEngine exitEngine;
    private EventEngine loginRefreshEngine;
    private EventEngine weixinBindEngine;
    private EventEngine csInfoEngine;
    private View homeTab;
    private ImageView homeIcon;
    private TextView homeText;
    private EventEngine firstEngine;
    private View messageTab;
    private View mineTab;
    private View discoveryTab;
    /**
     * Tab badge dots. The message badge follows MessageHelper's type count; the mine badge follows
     * version, notification, sensor and friend-request state.
     */
    private ImageView messageErrorTip;
    private ImageView mineErrorTip;
    private ImageView discoveryErrorTip;
    /**
     * Each page is created lazily by selectTab, so null means not added yet; the two remove
     * methods remove pages and set these back to null so the next selectTab builds new ones.
     */
    private MyHomeFragment myHomeFragment;
    private MyHomeNoLoginFragment myHomeNoLoginFragment;
    private MessageCenterFragment messageCenterFragment;
    private MineFragment mineFragment;
    private MineNoLoginFragment mineNoLoginFragment;
    private HomeRecommendFragment homeRecommendFragment;
    private AdvertisingFragment advertisingFragment;
    private DrawerLayout drawerLayout;
    private FingerprintIdentify fingerprintIdentify;
    /**
     * Time in milliseconds of the back press that showed the exit toast. Starting at 0 makes the
     * first press always toast, as the current time is far more than 2000 past it.
     */
    private long lastBackPressTime = 0;
    private final AtomicBoolean pageAttached = new AtomicBoolean(false);
    /**
     * Created and started from initViews through initLocation, stopped by LocationReceiver after
     * the first fix and again in onDestroy.
     */
    private LocationClient locationClient = null;
    private BDLocationListener locationListener = new LocationReceiver();
    /**
     * Request code fingerprintLogin passes to openAccountSecurityForResult; onActivityResult
     * compares against this field, not its own parameter of the same name.
     */
    private int requestCode = 1;

    /**
     * One Rx subscriber shared by every countUnreadMessages call. All three callbacks end in
     * updateMessageBadge, so the badge is redrawn whether a count arrives, the stream completes or
     * it fails; the count value itself is never read, because the badge uses
     * MessageHelper.getTypeCount. onDestroy unsubscribes it and sets it to null.
     */
    private Subscriber<Integer> userSubscriber = new Subscriber<Integer>() {
        @Override
        public void onCompleted() {
            updateMessageBadge();
        }

        @Override
        public void onError(Throwable e) {
            updateMessageBadge();
        }

        @Override
        public void onNext(Integer result) {
            handleResult(result);
        }

        public void handleResult(final Integer result) {
            updateMessageBadge();
        }
    };

    /**
     * Receives events on the UI thread from every channel onCreate registers it with and
     * dispatches by event id; ids not listed are ignored. Its post method is also used to run the
     * fingerprint dialogs later.
     */
    private EventHandler eventHandler = new EventHandler() {

        @Override
        public void handleEventOnUiThread(Event event) {
            switch (event.getEventId()) {
                // currentTab is set to mine before refreshAll because refreshAll skips the unread
                // count and device reload when currentTab is 0.
                case R.id.event_login_mine_refresh:
                    currentTab = 2;
                    refreshAll();
                    selectTab(2);
                    break;
                // Logout clears the session and badges, drops the signed-in pages, then shows the
                // signed-out mine page, code 6.
                case R.id.event_logout:
                    logout();
                    refreshForLogout();
                    selectTab(6);
                    break;
                // Fresh cs info only changes the home tab label and logo.
                case R.id.get_cs_info:
                    updateHomeTitle();
                    updateHomeIcon();
                    break;
                // Account binding changed: signed-in pages are removed so selectTab rebuilds the
                // current page instead of showing the old instance.
                case R.id.weixin_bind_refresh:
                    removeLoggedInPages();
                    refreshAll();
                    selectTab(currentTab);
                    break;
                // Also reached when authErrorReceiver posts a re-login event to the exit channel.
                case R.id.event_re_login:
                    reLogin();
                    break;
                // The EventBus StringEvent of the same name in onMessageEvent takes the same two
                // steps.
                case R.id.event_message_push_center_refresh:
                    refreshAll();
                    showMessageCenter();
                    break;
            }
        }
    };

    private void openFriendAddMessage() {
        Intent intent = new Intent(this, MyFriendAddMessageActivity.class);
        startActivity(intent);
    }

    /**
     * Clears session data, cancels every notification of this app and redraws the home label and
     * icon, which show the defaults when isLogin reports false.
     */
    private void logout() {
        clearUserData();
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        EventBus.getDefault().post(new StringEvent("event_message_clear_cache"));
        updateHomeTitle();
        updateHomeIcon();
    }

    /**
     * Tears down session state in this order: message caches through the EventBus, app state
     * through ScheduleUtils, the SDK login, user adverts, then the account info. The SDK uninit is
     * only queued on the single background thread, so it can finish after this method returns.
     */
    private void clearUserData() {
        EventBus.getDefault().post(new StringEvent("event_message_clear_cache"));
        ScheduleUtils.clearAppStateAndExit(false);
        PlayerUiUtils.openPanoramaUrl(getApplicationContext());
        SingleThreadExecutor.submit(new Runnable() {

            @Override
            public void run() {
                LCSDK_Login.getInstance().uninit();
            }
        });
        AdManager.getInstance().resetUserOtherAdv();
        ProviderFactory.getAccountProvider().clearUserInfo();
    }

    /**
     * Acts only when the account is signed in or has no saved login info; otherwise it does
     * nothing. It clears data, closes every other activity, opens the login screen and finally
     * finishes this one.
     */
    private void reLogin() {
        if (ProviderFactory.getAccountProvider().isLogin() || !ProviderFactory.getAccountProvider().hasLoginInfo()) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
            clearUserData();
            ActivityManager.getScreenManager().popAllActivityExceptOne(MainActivity.class);
            ProviderFactory.getAccountProvider().exitToLogin(this);
            finish();
        }
    }

    /**
     * Reload after a sign-in or account change. Signed-out pages go first so selectTab creates the
     * signed-in ones, and the message type set is emptied before new counts come in. When
     * currentTab is 0 the unread count and device list are skipped: after a login started from tab
     * 3, onActivityResult sets currentTab to 0 first, so only the record-download init and adverts
     * run.
     */
    private void refreshAll() {
        removeLoggedOutPages();
        refreshMessageState();
        ProviderFactory.getCloudRecordDownloadProvider().init(getApplicationContext());
        if (currentTab != 0) {
            subscribeAllMessages();
            refreshDeviceList();
        }
        if (advertisingFragment != null) {
            advertisingFragment.loadAdvert();
        }
        loadAdvertise();
    }

    /**
     * Marks the home-list advert as absent, cancels any pending request and starts a new one. Only
     * a reply with what 1 and a non-empty list counts: its first record is cached and the
     * HOME_LIST_ADVERTISE_EVENT_ENGINE channel is told to redraw; replies arriving while the
     * activity is finishing are dropped.
     */
    private void loadAdvertise() {
        AdManager.getInstance().setHomeListAdvertHas(false);
        if (advertiseHandler != null) {
            advertiseHandler.cancle();
            advertiseHandler = null;
        }
        advertiseHandler = new LCBusinessHandler() {

            @SuppressWarnings("unchecked")
            @Override
            public void handleBusiness(Message msg) {
                if (!isFinishing() && msg.what == 1) {
                    List<RecordInfo> result = (List<RecordInfo>) msg.obj;
                    if (result != null && !result.isEmpty()) {
                        RecordInfo recordInfo = result.get(0);
                        AdManager.getInstance().saveAndCacheHomeAdvert(recordInfo);
                        EventEngine.getEventEngine("HOME_LIST_ADVERTISE_EVENT_ENGINE")
                                .post(Event.obtain(R.id.home_list_advertise));
                    }
                }
            }
        };
        ProviderFactory.getAdvertiseProvider().loadHomeListAdvert(advertiseHandler);
    }

    /**
     * Signed-out counterpart of refreshAll: drops signed-in pages, sets the mine badge from the
     * version-update flag, and counts unread messages with the flags true, false.
     */
    private void refreshForLogout() {
        removeLoggedInPages();
        updateMineBadge();
        refreshMessageState();
        subscribeMessageUnread();
        if (advertisingFragment != null) {
            advertisingFragment.loadAdvert();
        }
    }

    /**
     * Removes all signed-out pages in one transaction. commitAllowingStateLoss lets this run after
     * the state is saved, at the cost of losing the change if the activity is then recreated from
     * that state.
     */
    private void removeLoggedOutPages() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (myHomeNoLoginFragment != null) {
            transaction.remove(myHomeNoLoginFragment);
            myHomeNoLoginFragment = null;
        }
        if (messageCenterFragment != null) {
            transaction.remove(messageCenterFragment);
            messageCenterFragment = null;
        }
        if (mineNoLoginFragment != null) {
            transaction.remove(mineNoLoginFragment);
            mineNoLoginFragment = null;
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Logged-in counterpart of removeLoggedOutPages. The message center is removed in both.
     */
    private void removeLoggedInPages() {
        // The discovery page, homeRecommendFragment, is removed by neither method, so it survives
        // login and logout.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (myHomeFragment != null) {
            transaction.remove(myHomeFragment);
            myHomeFragment = null;
        }
        if (messageCenterFragment != null) {
            transaction.remove(messageCenterFragment);
            messageCenterFragment = null;
        }
        if (mineFragment != null) {
            transaction.remove(mineFragment);
            mineFragment = null;
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * The three unread counters differ only in the two flags (false, true here; true, false and
     * true, true below) and all report to userSubscriber.
     */
    private void subscribeUnread() {
        ProviderFactory.getMessageProvider().countUnreadMessages(userSubscriber, false, true);
    }

    /**
     * Shows the badge for any non-zero number of message types held by MessageHelper and hides it
     * for zero; the Rx count is not used.
     */
    private void updateMessageBadge() {
        if (MessageHelper.getTypeCount() != 0) {
            messageErrorTip.setVisibility(View.VISIBLE);
        } else {
            messageErrorTip.setVisibility(View.GONE);
        }
    }

    private void refreshMessageState() {
        MessageHelper.clearTypes();
    }

    /**
     * Hides every page that exists so the page shown or added afterward in the same transaction is
     * the only one visible; null fields are skipped.
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        if (myHomeFragment != null) {
            transaction.hide(myHomeFragment);
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
        if (homeRecommendFragment != null) {
            transaction.hide(homeRecommendFragment);
        }
        if (myHomeNoLoginFragment != null) {
            transaction.hide(myHomeNoLoginFragment);
        }
        if (mineNoLoginFragment != null) {
            transaction.hide(mineNoLoginFragment);
        }
        if (messageCenterFragment != null) {
            transaction.hide(messageCenterFragment);
        }
    }

    /**
     * Only GPS, network and offline fixes are saved; other result types leave the stored
     * coordinates as they were. Fixes arriving while the activity is finishing are dropped.
     */
    private void onLocation(BDLocation location) {
        if (!isFinishing()) {
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                saveLocation(location);
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                saveLocation(location);
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                saveLocation(location);
            }
        }
    }

    /**
     * Routes one push payload; the first matching branch wins. The category from msgType is
     * checked first (alarm, then user push), then the string and numeric type tests in order. For
     * example, a payload with msgType message and type 20 is saved as a system message, because
     * the type 20 test comes before the video branch. A payload that matches nothing is ignored,
     * and one that fails to parse is only logged.
     */
    private void handlePushMessage(String content) {
        try {
            MessageJsonWrapper jsonWrapper = new MessageJsonWrapper.MessageJsonBuilder(content).build();
            int type = jsonWrapper.getType();
            String msgType = jsonWrapper.getMsgType();
            MessageType category = MessageHelper.getMessageType(msgType);
            // Comparing ordinals gives the same result as comparing the enum constants; a null
            // category skips both category branches.
            if (category != null && category.ordinal() == MessageType.GeneralAlarmMessage.ordinal()) {
                saveAlarmMessage(content);
            } else if (category != null && category.ordinal() == MessageType.UserPushMessage.ordinal()) {
                saveUserPushMessage(content);
            } else if (BindDeviceType.systemMessage.name()
                    .equalsIgnoreCase(msgType) || type == 20) {
                saveSystemMessage(content);
            } else if (BindDeviceType.message.name().equalsIgnoreCase(msgType)) {
                saveVideoMessage(content);
            } else if (type == 81) {
                openNiceDay();
            } else if (BindDeviceType.friendAddRequest.name().equalsIgnoreCase(msgType)) {
                openFriendAddMessage();
            } else if (BindDeviceType.unbindDevice.name().equalsIgnoreCase(msgType)) {
                // The unbind screen opens only for a signed-in account.
                if (ProviderFactory.getAccountProvider().isLogin()) {
                    openUnbindApply();
                }
            } else if (BindDeviceType.offlineNotify.name()
                    .equalsIgnoreCase(msgType)) {//设备断开连接刷新
                restartActivity();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the coordinates as strings under the ADD_DEVICE keys in shared preferences, so they
     * remain after this activity ends.
     */
    private void saveLocation(BDLocation location) {
        PreferenceHelper.getInstance(AppContextHolder.context)
                .putString("ADD_DEVICE_LATITUDE", String.valueOf(location.getLatitude()));
        PreferenceHelper.getInstance(AppContextHolder.context)
                .putString("ADD_DEVICE_LONGITUDE", String.valueOf(location.getLongitude()));
    }

    /**
     * Stores a video message without a notification (false), then redraws the badge. The message
     * id, record id, video URL and device name come from the parsed payload.
     */
    private void saveVideoMessage(String content) throws JSONException {
        MessageJsonWrapper jsonWrapper = new MessageJsonWrapper.MessageJsonBuilder(content).build();
        MessageEntity dataEntity = new MessageEntity();
        dataEntity.setDeviceId(jsonWrapper.getDeviceId());
        dataEntity.setChannelId(jsonWrapper.getChannelId());
        dataEntity.setTime(jsonWrapper.getTime());
        dataEntity.setMessageId(jsonWrapper.getMessageId());
        dataEntity.setRecordId(jsonWrapper.getRecordId());
        dataEntity.setMediaUrl(jsonWrapper.getVideoUrl());
        dataEntity.setName(jsonWrapper.getDeviceName());
        dataEntity.messageType = MessageType.VideoMessage;
        ProviderFactory.getMessageProvider().updateMessage(dataEntity, false);
        updateMessageBadge();
    }

    /**
     * Only alarm messages carry msgType, alarmType and a picture URL as media, and only they pass
     * the payload's own shouldNotify flag. Unlike the other three savers, this one does not redraw
     * the badge itself.
     */
    private void saveAlarmMessage(String content) throws JSONException {
        MessageJsonWrapper jsonWrapper = new MessageJsonWrapper.MessageJsonBuilder(content).build();
        MessageEntity dataEntity = new MessageEntity();
        dataEntity.setDeviceId(jsonWrapper.getDeviceId());
        dataEntity.setChannelId(jsonWrapper.getChannelId());
        dataEntity.setTime(jsonWrapper.getTime());
        dataEntity.setMessageId(jsonWrapper.getMessageId());
        dataEntity.setName(jsonWrapper.getDeviceName());
        dataEntity.setMsgType(jsonWrapper.getMsgType());
        dataEntity.setAlarmType(jsonWrapper.getAlarmType());
        dataEntity.setMediaUrl(jsonWrapper.getPictureUrl());
        dataEntity.messageType = MessageType.GeneralAlarmMessage;
        ProviderFactory.getMessageProvider().updateMessage(dataEntity, jsonWrapper.shouldNotify());
    }

    /**
     * A user push message keeps only its id and time.
     */
    private void saveUserPushMessage(String content) throws JSONException {
        MessageJsonWrapper jsonWrapper = new MessageJsonWrapper.MessageJsonBuilder(content).build();
        UserPushMessage dataEntity = new UserPushMessage();
        dataEntity.setMessageId(jsonWrapper.getMessageId());
        dataEntity.setTime(jsonWrapper.getTime());
        dataEntity.messageType = MessageType.UserPushMessage;
        ProviderFactory.getMessageProvider().updateMessage(dataEntity, false);
        updateMessageBadge();
    }

    /**
     * A system message keeps text, title, time and id, and is stored without a notification.
     */
    private void saveSystemMessage(String content) throws JSONException {
        MessageJsonWrapper jsonWrapper = new MessageJsonWrapper.MessageJsonBuilder(content).build();
        String message = jsonWrapper.getMessage();
        long time = jsonWrapper.getTime();
        String title = jsonWrapper.getTitle();
        SystemMessage dataEntity = new SystemMessage();
        dataEntity.setContent(message);
        dataEntity.setTime(time);
        dataEntity.setTitle(title);
        dataEntity.setMessageId(jsonWrapper.getMessageId());
        dataEntity.messageType = MessageType.SystemMessage;
        ProviderFactory.getMessageProvider().updateMessage(dataEntity, false);
        updateMessageBadge();
    }

    /**
     * Asks the message provider for the system message popup. Reached on a signed-out start, after
     * the fingerprint guide check, on the fingerprintLogin result, after auto login and on
     * AuthEvent.REFRESH_MESSAGES.
     */
    private void refreshMessages() {
        ProviderFactory.getMessageProvider().requestSystemMessagePopup();
    }

    private void openLogin() {
        ProviderFactory.getAccountProvider().goToLogin(this);
    }

    /**
     * The dialog is opened from a Runnable posted to eventHandler with the mode string second;
     * checkFingerprint uses third and checkFingerprintGuide uses first.
     */
    private void showSecondFingerprint() {
        eventHandler.post(new Runnable() {

            @Override
            public void run() {
                FingerprintHelper.showFingerPrint(MainActivity.this, "second");
            }
        });
    }

    /**
     * Makes a new FingerprintIdentify on each call and keeps it in the field. A true d() result
     * goes to fingerprintLogin; false shows the third-mode dialog.
     */
    private void checkFingerprint() {
        fingerprintIdentify = new FingerprintIdentify(getApplicationContext());
        if (fingerprintIdentify != null) {
            if (fingerprintIdentify.d()) {
                fingerprintLogin();
            } else {
                eventHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        FingerprintHelper.showFingerPrint(MainActivity.this, "third");
                    }
                });
            }
        }
    }

    /**
     * The reply returns with requestCode 1, which the last branch of onActivityResult turns into a
     * message refresh.
     */
    private void fingerprintLogin() {
        ProviderFactory.getAccountProvider().openAccountSecurityForResult(this, true, requestCode);
    }

    private void openUnbindApply() {
        Intent intent = new Intent(this, UnbindApplyActivity.class);
        startActivity(intent);
    }

    /**
     * The dispatcher is attached to the static Controller as a child.
     */
    private void initController() {
        controller = new GlobalDispatcher();
        Controller.addChild(controller);
    }

    /**
     * Signed out: the default tab logo. Signed in: the unchecked logo when the current page is not
     * 0, the checked one when it is. When the needed logo string is empty nothing changes, so a
     * user on page 2 with no unchecked logo keeps the previous image.
     */
    private void updateHomeIcon() {
        if (!ProviderFactory.getAccountProvider().isLogin()) {
            homeIcon.setImageResource(R.drawable.tab_icon_lorreno);
        } else if (currentTab != 0 && !TextUtils.isEmpty(AdManager.getInstance().getCsUncheckedLogo())) {
            AdManager.getInstance()
                    .displayCheckLogo(homeIcon, AdManager.getInstance().getCsUncheckedLogo(), false);
        } else if (currentTab == 0 && !TextUtils.isEmpty(AdManager.getInstance().getCsCheckedLogo())) {
            AdManager.getInstance()
                    .displayCheckLogo(homeIcon, AdManager.getInstance().getCsCheckedLogo(), true);
        }
    }

    /**
     * Unlike selectTab(1), this always adds a new MessageCenterFragment. Its callers run
     * refreshAll first, whose removeLoggedOutPages removes the old one and nulls the field, so
     * only one ends up added. It skips the home icon and title updates that selectTab does.
     */
    private void showMessageCenter() {
        currentTab = 1;
        UIUtils.setEnabledSub(true, (ViewGroup) homeTab, (ViewGroup) messageTab, (ViewGroup) mineTab,
                (ViewGroup) discoveryTab);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideAllFragments(transaction);
        // Same lock mode selectTab uses for every page other than 0 and 4.
        drawerLayout.setDrawerLockMode(1);
        View tab = messageTab;
        messageCenterFragment = new MessageCenterFragment();
        transaction.add(R.id.content, messageCenterFragment);
        UIUtils.setEnabledSub(false, (ViewGroup) tab);
        transaction.commitAllowingStateLoss();
    }

    /**
     * With the device_finger_guide preference set, messages are refreshed at once. Otherwise a new
     * FingerprintIdentify is made; a true c() result shows the first-mode dialog, and false
     * refreshes messages. This class only reads the preference, never writes it.
     */
    private void checkFingerprintGuide() {
        boolean isFingerprintGuide = PreferenceHelper.getInstance(MainActivity.this).getBoolean("device_finger_guide");
        if (isFingerprintGuide) {
            refreshMessages();
        } else {
            fingerprintIdentify = new FingerprintIdentify(getApplicationContext());
            if (fingerprintIdentify.c()) {
                FingerprintHelper.showFingerPrint(MainActivity.this, "first");
            } else {
                refreshMessages();
            }
        }
    }

    /**
     * Runs on each connectivity broadcast. With no network, every SDK connection is dropped and,
     * if the app is in the foreground, an open fingerprint dialog is closed and the no-network
     * screen opens. Then the active network decides the notice: none or not connected sends a
     * disconnected notice and clears lastNetworkType; connected reconnects the SDK and records the
     * type.
     */
    private void handleNetworkChange() {
        if (!NetworkUtils.isNetworkAvailable(MainActivity.this)) {
            LCSDK_Login.getInstance().disConnectAll();
            if (ScheduleUtils.isAppInForeground(MainActivity.this)) {
                EventEngine.getEventEngine("closeDialogActivity").post(Event.obtain(R.id.fp_identity_cancel));
                Intent intent = new Intent(MainActivity.this, NoNetworkActivity.class);
                // The extra is true when the screen is in portrait orientation.
                intent.putExtra("ACTIVITY_SCREEN",
                        getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
                startActivity(intent);
                SendBroadcastActionUtil.sendNetworkChangeNotifyAction(false, lastNetworkType, "null");
            }
        }
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();
        if (info == null) {
            SendBroadcastActionUtil.sendNetworkChangeNotifyAction(false, lastNetworkType, "null");
            lastNetworkType = null;
        } else if (info.isConnected()) {
            LCSDK_Login.getInstance().reConnectAll();
            if (lastNetworkType != null) {
                if (lastNetworkType.equals("WIFI") && !info.getTypeName().equals("WIFI")) {
                    NetworkChangeEvent.networkChanged = true;
                    AppConstants.askBeforeMobileDataShare = true;
                    AppConstants.askBeforeMobileDataDownload = true;

                }
            } else {
                if (!info.getTypeName().equals("WIFI")) {
                    NetworkChangeEvent.networkChanged = true;
                    AppConstants.askBeforeMobileDataShare = true;
                    AppConstants.askBeforeMobileDataDownload = true;
                }
            }
            // The notice gets the previous type before lastNetworkType is overwritten, so
            // receivers see both the old and the new name.
            SendBroadcastActionUtil.sendNetworkChangeNotifyAction(true, lastNetworkType, info.getTypeName());
            lastNetworkType = info.getTypeName();
        } else {
            SendBroadcastActionUtil.sendNetworkChangeNotifyAction(false, lastNetworkType, "null");
            lastNetworkType = null;
        }
    }

    /**
     * Must run after setContentView, because it looks up the views, and before any selectTab,
     * which uses the tab views and drawerLayout. It also handles a push payload passed in the
     * launch extras, starts the advert load and asks for one location fix.
     */
    private void initViews() {
        // Comes from the layout's right drawer rather than a transaction; every use checks it for
        // null.
        advertisingFragment = (AdvertisingFragment) getSupportFragmentManager().findFragmentById(R.id.right_drawer);
        homeTab = findViewById(R.id.tab_home_layout);
        homeIcon = (ImageView) findViewById(R.id.tab_home_iv);
        homeText = (TextView) findViewById(R.id.tab_home_tv);
        updateHomeTitle();
        messageTab = findViewById(R.id.tab_message_layout);
        mineTab = findViewById(R.id.tab_mine_layout);
        discoveryTab = findViewById(R.id.tab_discovery_layout);
        discoveryTab.setVisibility(View.VISIBLE);
        messageErrorTip = (ImageView) findViewById(R.id.iv_message_error_tip);
        mineErrorTip = (ImageView) findViewById(R.id.iv_mine_error_tip);
        discoveryErrorTip = (ImageView) findViewById(R.id.iv_discovery_error_tip);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Closing the drawer reloads the advert. Opening it logs a statistics event and, when
        // signed in, removes the current advert record by its id, ignoring the reply.
        drawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {

            @Override
            public void onDrawerClosed(View drawerView) {
                if (advertisingFragment != null) {
                    advertisingFragment.loadAdvert();
                }
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                ProviderFactory.getStatisticsProvider()
                        .onEvent(MainActivity.this, "login_slide_advertisement", "login_slide_advertisement");
                if (ProviderFactory.getAccountProvider().isLogin()) {
                    long advId = AdManager.getInstance().getAdvId();
                    BusinessFacade.getInstance().removeRecordAsync(advId, new LCBusinessHandler() {

                        @Override
                        public void handleBusiness(Message msg) {

                        }
                    });
                }
                super.onDrawerOpened(drawerView);
            }
        });
        homeTab.setOnClickListener(this);
        messageTab.setOnClickListener(this);
        mineTab.setOnClickListener(this);
        discoveryTab.setOnClickListener(this);
        Bundle bundle = getIntent().getExtras();
        // Only pushAction refresh_message, in any letter case, is handled; its payload is routed
        // like a live push broadcast.
        if (bundle != null && bundle.containsKey("pushAction")) {
            String pushAction = bundle.getString("pushAction");
            if (!TextUtils.isEmpty(pushAction) && pushAction.equalsIgnoreCase("refresh_message")) {
                handlePushMessage(bundle.getString("MESSAGE_CONTENT"));
            }
        }
        loadAdvertise();
        initLocation();
    }

    /**
     * High-accuracy mode with GPS on, GCJ-02 coordinates and an address. LocationReceiver stops
     * the client on its first callback, so each start produces one saved fix at most.
     */
    private void initLocation() {
        locationClient = new LocationClient(AppContextHolder.context);
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("gcj02");
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * Signed out: the default label. Signed in: the cs name when it is not empty; otherwise the
     * text stays as it was, for example the default label left from a signed-out state.
     */
    private void updateHomeTitle() {
        if (!ProviderFactory.getAccountProvider().isLogin()) {
            homeText.setText(R.string.main_home);
        } else if (!TextUtils.isEmpty(AdManager.getInstance().getCsName())) {
            homeText.setText(AdManager.getInstance().getCsName());
        }
    }

    /**
     * Two presses within 2000 ms exit. Example: a press at 10000 toasts and is stored; a press at
     * 11500 differs by 1500, so the activity finishes and app state is cleared; a press at 12500
     * would differ by 2500 and only toast again. A gap of exactly 2000 also exits, since the test
     * is strictly greater.
     */
    private void handleBackPress() {
        long nowTime = System.currentTimeMillis();
        if (nowTime - lastBackPressTime > 2000) {
            toast(R.string.common_exit_app);
            lastBackPressTime = nowTime;
        } else {
            setResult(RESULT_OK);
            finish();
            ScheduleUtils.clearAppStateAndExit(false);
        }
    }

    /**
     * Local broadcasts reach only receivers in this process; registered in onCreate and
     * unregistered in onDestroy.
     */
    private void registerAuthReceiver() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("logout_by_auth_error");
        localBroadcastManager.registerReceiver(authErrorReceiver, intentFilter);
    }

    private void unregisterAuthReceiver() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.unregisterReceiver(authErrorReceiver);
    }

    private void restartActivity() {
        Intent intent = new Intent(MainActivity.this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * Records the open time under the NiceDay name and removes NiceDay from the badge types before
     * opening the screen.
     */
    private void openNiceDay() {
        DateUtils.saveLong(MessageType.NiceDay.name(), System.currentTimeMillis());
        MessageHelper.removeType(MessageType.NiceDay);
        NiceDayDeviceActivity.start(this);
    }

    /**
     * Runs only when the launch extras set IS_USER_AUTO_LOGIN to true; otherwise nothing happens,
     * not even the message refresh. LocationUtils returns longitude at index 0 and latitude at
     * index 1.
     */
    public void autoLogin() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getBoolean("IS_USER_AUTO_LOGIN", false)) {
            double[] location = LocationUtils.getLocation(this);
            double longitude = location[0];
            double latitude = location[1];
            ProviderFactory.getAccountProvider()
                    .autoLogin(longitude, latitude, new ToastMessageBase() {
                        @Override
                        public void handleMessage(Message msg) {
                            // Push is enabled and the chat phone signed in only when what == 1 and the
                            // result is true. The message sync below runs at once and does not wait for this.
                            if (msg.what == 1) {
                                boolean result = (Boolean) msg.obj;
                                if (result) {
                                    ProviderFactory.getPushConfigProvider().enablePush();
                                    LeChatConnector.getInstance().connect();
                                }
                            }
                        }
                    });
            refreshMessages();
        }
    }

    /**
     * Central page switch. Every tab is re-enabled, each existing page is hidden, then the page
     * for tabCode is shown or created on first use and its own tab disabled so it reads as
     * selected. Codes 0 and 4 share the home tab and set drawer lock mode 0; 2 and 6 share the
     * mine tab. An unknown code such as 5 shows no page and disables the home tab. currentTab is
     * stored first because updateHomeIcon reads it.
     */
    public void selectTab(int tabCode) {
        currentTab = tabCode;
        UIUtils.setEnabledSub(true, (ViewGroup) homeTab, (ViewGroup) messageTab, (ViewGroup) mineTab,
                (ViewGroup) discoveryTab);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideAllFragments(transaction);
        View tab = homeTab;
        drawerLayout.setDrawerLockMode(1);
        switch (tabCode) {
            case 0:
                drawerLayout.setDrawerLockMode(0);
                tab = homeTab;
                if (myHomeFragment == null) {
                    myHomeFragment = new MyHomeFragment();
                    transaction.add(R.id.content, myHomeFragment);
                } else {
                    transaction.show(myHomeFragment);
                }
                break;
            case 1:
                tab = messageTab;
                if (messageCenterFragment == null) {
                    messageCenterFragment = new MessageCenterFragment();
                    transaction.add(R.id.content, messageCenterFragment);
                } else {
                    transaction.show(messageCenterFragment);
                }
                break;
            case 2:
                tab = mineTab;
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    transaction.add(R.id.content, mineFragment);
                } else {
                    transaction.show(mineFragment);
                }
                break;
            case 3:
                tab = discoveryTab;
                if (homeRecommendFragment == null) {
                    homeRecommendFragment = new HomeRecommendFragment();
                    transaction.add(R.id.content, homeRecommendFragment);
                } else {
                    transaction.show(homeRecommendFragment);
                }
                break;
            case 4:
                drawerLayout.setDrawerLockMode(0);
                tab = homeTab;
                if (myHomeNoLoginFragment == null) {
                    myHomeNoLoginFragment = new MyHomeNoLoginFragment();
                    transaction.add(R.id.content, myHomeNoLoginFragment);
                } else {
                    transaction.show(myHomeNoLoginFragment);
                }
                break;
            case 6:
                tab = mineTab;
                if (mineNoLoginFragment == null) {
                    mineNoLoginFragment = new MineNoLoginFragment();
                    transaction.add(R.id.content, mineNoLoginFragment);
                } else {
                    transaction.show(mineNoLoginFragment);
                }

                break;
        }
        UIUtils.setEnabledSub(false, (ViewGroup) tab);
        transaction.commitAllowingStateLoss();
        updateHomeIcon();
        updateHomeTitle();
    }

    /**
     * Shows the mine badge when any notification is pending. Otherwise it hides the badge and asks
     * whether a sensor is active; a reply with arg1 0 and true shows it again. Replies arriving
     * while the activity is finishing are dropped.
     */
    public void updateCsBadge() {
        if (AppPrefs.hasAnyNotification()) {
            mineErrorTip.setVisibility(View.VISIBLE);
        } else {
            mineErrorTip.setVisibility(View.GONE);
            DeviceFacade.getInstance().hasActiveSensorAsync(new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (!isFinishing() && msg.arg1 == 0) {
                        boolean hasActiveSensor = (Boolean) msg.obj;
                        mineErrorTip.setVisibility(hasActiveSensor ? View.VISIBLE : View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden badge keeps its layout space; it replaces
     * whatever updateCsBadge set.
     */
    public void updateMineBadge() {
        boolean showMineVersion = AppPrefs.isAppVersionUpdated();
        mineErrorTip.setVisibility(showMineVersion ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The base class registers these actions and passes matching broadcasts to onReceive below.
     */
    @Override
    protected IntentFilter createBroadCast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_message");
        intentFilter.addAction("CHAT_ACTION_FRIEND_CHANGE");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("CLOSE_ADVERT");
        intentFilter.addAction("LOGIN");
        intentFilter.addAction("CLOSE_SHARE_GUIDE");
        return intentFilter;
    }

    public void closeDrawer() {
        drawerLayout.closeDrawers();
    }

    /**
     * Two steps: loadDevices replies to deviceListHandler, which then starts
     * DeviceFacade.refreshAsync, and only that second reply redraws the mine badge and the device
     * tip. The first reply is used as a trigger whatever its contents.
     */
    public void refreshDeviceList() {
        if (deviceListHandler != null) {
            deviceListHandler.cancle();
            deviceListHandler = null;
        }
        deviceListHandler = new LCBusinessHandler() {

            @Override
            public void handleBusiness(Message msg) {
                Logger2.log("28140 MainActivity", "********refreshDevcieList what:" + msg.arg1);
                DeviceFacade.getInstance().refreshAsync(new LCBusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        updateCsBadge();
                        if (mineFragment != null) {
                            mineFragment.refreshDeviceTip();
                        }
                    }
                });
            }
        };
        ProviderManager.getDeviceProvider().loadDevices(deviceListHandler);
    }

    public void subscribeMessageUnread() {
        ProviderFactory.getMessageProvider().countUnreadMessages(userSubscriber, true, false);
    }

    public void subscribeAllMessages() {
        ProviderFactory.getMessageProvider().countUnreadMessages(userSubscriber, true, true);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Login result: a user who was on the logged-out mine page (6) lands on mine (2); from any
        // other tab the user lands on home (0). setLogin comes first because refreshAll and
        // selectTab read the login state.
        // Signed-in pages left by a start whose automatic sign-in then failed are dropped, as the
        // device refresh does, so that selectTab builds them anew.
        if (requestCode == 10086 && resultCode == 10087) {
            ProviderFactory.getAccountProvider().setLoginState(true);
            int tab;
            switch (currentTab) {
                case 6:
                    tab = 2;
                    break;
                default:
                    tab = 0;
                    break;
            }
            currentTab = tab;
            removeLoggedInPages();
            refreshAll();
            selectTab(tab);
        } else if (resultCode == 10089) {
            ScheduleUtils.clearAppStateAndExit(false);
            finish();
        } else if (myHomeFragment != null && requestCode == 3000 && resultCode == RESULT_OK) {
            myHomeFragment.onActivityResult(requestCode, resultCode, data);
        } else if (mineFragment != null
                && (requestCode == 3000 && resultCode == RESULT_OK || requestCode == 8001 && resultCode == 8002)) {
            mineFragment.onActivityResult(requestCode, resultCode, data);
        } else if (mineFragment != null && (requestCode == 2001 && resultCode == RESULT_OK
                || requestCode == 2002 && resultCode == RESULT_OK || requestCode == 2005 && resultCode == RESULT_OK)) {
            mineFragment.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == this.requestCode) {
            refreshMessages();
        }
    }

    /**
     * Pages restored by the framework after recreation are linked to their fields here, so
     * selectTab shows them instead of adding a second copy. A field that is already set is kept.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof MyHomeFragment && myHomeFragment == null) {
            myHomeFragment = (MyHomeFragment) fragment;
        } else if (fragment instanceof MineFragment && mineFragment == null) {
            mineFragment = (MineFragment) fragment;
        } else if (fragment instanceof HomeRecommendFragment && homeRecommendFragment == null) {
            homeRecommendFragment = (HomeRecommendFragment) fragment;
        } else if (fragment instanceof MyHomeNoLoginFragment && myHomeNoLoginFragment == null) {
            myHomeNoLoginFragment = (MyHomeNoLoginFragment) fragment;
        } else if (fragment instanceof MineNoLoginFragment && mineNoLoginFragment == null) {
            mineNoLoginFragment = (MineNoLoginFragment) fragment;
        } else if (fragment instanceof MessageCenterFragment && messageCenterFragment == null) {
            messageCenterFragment = (MessageCenterFragment) fragment;
        }
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    /**
     * Maps the tapped tab to a page code using the login state: home gives 0 or 4, mine 2 or 6,
     * message 1, discovery 3; an unknown id falls back to 0. Tapping mine also fetches domains and
     * ignores the reply.
     */
    @Override
    public void onClick(View v) {
        int tab = 0;
        boolean login = ProviderFactory.getAccountProvider().isLogin();
        switch (v.getId()) {
            case R.id.tab_home_layout:
                if (!login) {
                    tab = 4;
                }
                break;
            case R.id.tab_message_layout:
                tab = 1;
                break;
            case R.id.tab_discovery_layout:
                tab = 3;
                break;
            case R.id.tab_mine_layout:
                tab = login ? 2 : 6;
                OAuthManager.getInstance().fetchDomains(new LCBusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {

                    }
                });
                break;
        }
        selectTab(tab);
    }

    /**
     * Signed in: auto login, record-download init and the home page. Signed out: a message
     * refresh, the discovery page and a signed-out unread count. The controller is created last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.log("28140 MainActivity", "onCreate... time:" + System.currentTimeMillis());
        // requestFeature must come before setContentView, which the Android window requires.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        EventEngine.getEventEngine(MessageConstants.MESSAGE_ENGINE).register(eventHandler);
        exitEngine = EventEngine.getEventEngine("exit");
        exitEngine.register(eventHandler);
        loginRefreshEngine = EventEngine.getEventEngine("LOGIN_REFRESH");
        loginRefreshEngine.register(eventHandler);
        weixinBindEngine = EventEngine.getEventEngine("WEIXIN_BIND_REFRESH");
        weixinBindEngine.register(eventHandler);
        csInfoEngine = EventEngine.getEventEngine("GET_CS_INFO_EVENT_ENGINE");
        csInfoEngine.register(eventHandler);
        firstEngine = EventEngine.getEventEngine("first");
        firstEngine.register(eventHandler);
        setContentView(R.layout.activity_main);
        EventBus.getDefault().register(this);
        // The temporary file folder is cleared on each creation.
        ScheduleUtils.deletePath(LocalFileManager.LC_TMPPATH);
        initViews();
        // Stays false while this activity exists; onDestroy sets it back to true.
        App.noMainActivity = false;
        pageAttached.set(false);
        registerAuthReceiver();
        if (ProviderFactory.getAccountProvider().isLogin()) {
            autoLogin();
            ProviderFactory.getCloudRecordDownloadProvider().init(getApplicationContext());
            selectTab(0);
        } else {
            refreshMessages();
            selectTab(3);
            subscribeMessageUnread();
        }
        initController();
    }

    /**
     * Undoes onCreate: EventBus, auth receiver, each engine registration and the location client.
     * The unread subscriber is unsubscribed so late count replies no longer reach the badge, and
     * the message store is cleared.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        App.noMainActivity = true;
        unregisterAuthReceiver();
        EventEngine.getEventEngine(MessageConstants.MESSAGE_ENGINE).unregister(eventHandler);
        if (ProviderFactory.getCloudRecordDownloadProvider() != null) {
            ProviderFactory.getCloudRecordDownloadProvider().uninit();
        }
        exitEngine.unregister(eventHandler);
        loginRefreshEngine.unregister(eventHandler);
        weixinBindEngine.unregister(eventHandler);
        csInfoEngine.unregister(eventHandler);
        firstEngine.unregister(eventHandler);
        locationClient.stop();
        locationClient.unRegisterLocationListener(locationListener);
        if (userSubscriber != null) {
            if (!userSubscriber.isUnsubscribed()) {
                userSubscriber.unsubscribe();
            }
            userSubscriber = null;
        }
        ProviderFactory.getMessageProvider().clearMessageStore();
    }

    /**
     * The EventBus delivers on the main thread, so views are touched directly. Dispatch is by
     * event class, then by value; values not listed are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        if (event instanceof AuthEvent) {
            String eventValue = event.getValue();
            if (AuthEvent.CHECK_FINGERPRINT.equals(eventValue)) {
                checkFingerprint();
            } else if (AuthEvent.SHOW_SECOND_FINGERPRINT.equals(eventValue)) {
                showSecondFingerprint();
            } else if (AuthEvent.OPEN_LOGIN.equals(eventValue)) {
                openLogin();
            } else if (AuthEvent.REFRESH_MESSAGES.equals(eventValue)) {
                refreshMessages();
            }
        } else if (event instanceof FingerprintGuideEvent) {
            checkFingerprintGuide();
        } else if (event instanceof ReLoginEvent) {
            reLogin();
        } else if (event instanceof DeviceRefreshEvent) {
            removeLoggedInPages();
            refreshAll();
            selectTab(currentTab);
        } else if (event instanceof StringEvent) {
            String eventValue = event.getValue();
            if ("event_message_unread_change".equals(eventValue)) {
                subscribeUnread();
            } else if ("event_message_pushcenter_unread_change".equals(eventValue)) {
                updateMessageBadge();
            } else if ("event_message_push_center_refresh".equals(eventValue)) {
                refreshAll();
                showMessageCenter();
            } else if ("event_message_new_alarm_message".equals(eventValue) || "event_message_new_personal_message".equals(eventValue) || "event_message_new_system_message".equals(eventValue) || "event_message_new_video_message".equals(eventValue) || "event_message_new_nice_day".equals(eventValue)) {
                String pushContent = (String) ((StringEvent) event).getPayload();
                if (!TextUtils.isEmpty(pushContent)) {
                    MessageJsonWrapper jsonWrapper;
                    try {
                        jsonWrapper = new MessageJsonWrapper.MessageJsonBuilder(pushContent).build();
                        String messageType = jsonWrapper.getMsgType();
                        MessageType type = MessageHelper.getMessageType(messageType);
                        if (type != null) {
                            MessageHelper.addType(type);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                updateMessageBadge();
            }
        }
    }

    /**
     * Each new intent to this instance switches to page code 0; its extras are not read, unlike
     * the launch extras in initViews.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        selectTab(0);
    }

    /**
     * Dispatches base-class broadcasts by action. A friend change can only show the mine badge,
     * never hide it, and LOGIN starts the fingerprint guide check.
     */
    @Override
    protected void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        Logger2.log("Main", "onReceive : " + intent.getAction());
        if ("refresh_message".equals(intent.getAction())) {
            handlePushMessage(intent.getStringExtra("MESSAGE_CONTENT"));
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            handleNetworkChange();
        } else if ("CLOSE_ADVERT".equals(intent.getAction())) {
            closeDrawer();
        } else if ("CHAT_ACTION_FRIEND_CHANGE".equals(intent.getAction())) {
            if (AppPrefs.isFriendAddMessage(intent)) {
                mineErrorTip.setVisibility(View.VISIBLE);
            }
        } else if ("LOGIN".equals(intent.getAction())) {
            checkFingerprintGuide();
        } else if ("CLOSE_SHARE_GUIDE".equals(intent.getAction())) {
        }
    }

    /**
     * Stops the client on the first callback before handling the fix, so initLocation yields one
     * location request per start.
     */
    private class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            locationClient.stop();
            onLocation(location);
        }
    }

    /**
     * Ignored when the account is signed out or the intent is null. The toast uses the string code
     * when ERROR_CODE_INT is -1, otherwise the number, which is 3 when the extra is missing. The
     * device list is then cleared, with a failure only logged, and a re-login event posted to the
     * exit channel reaches eventHandler and runs reLogin.
     */
    private final BroadcastReceiver authErrorReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !ProviderFactory.getAccountProvider().isLogin()) {
                return;
            }
            if ("logout_by_auth_error".equals(intent.getAction())) {
                int errorNum = intent.getIntExtra("ERROR_CODE_INT", 3);
                String errorCode = intent.getStringExtra("ERROR_CODE_STRING");
                if (errorNum == -1) {
                    toast(ErrorMessages.getMessage(StringUtils.normalize(errorCode)));
                } else {
                    toast(ErrorMessages.getMessage(errorNum));
                }
                try {
                    ProviderManager.getDeviceProvider().clearDevices();
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
                Event reLoginEvent = Event.obtain(R.id.event_re_login);
                exitEngine.post(reLoginEvent);
            }
        }
    };
}
