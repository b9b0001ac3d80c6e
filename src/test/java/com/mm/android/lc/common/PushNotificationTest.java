package com.mm.android.lc.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.exception.InitException;
import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.EnvironmentConfig;
import com.android.business.common.CommonModuleProxy;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.telberen.standin.CloudStandIn;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * How the real App (the manifest's application, started as on a phone) turns a push payload into
 * a notification in App.handleMessage.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    /**
     * The alarm test expects this exact string back as the tap intent's extra, and its cname as
     * the notification title.
     */
    private static final String ALARM = "{\"msgType\":\"alarmPIR\",\"did\":\"DEMOCAM0001\",\"cid\":\"0\","
            + "\"cname\":\"Front door\",\"time\":1500000000,\"id\":7,\"aptype\":\"\",\"linkage\":false}";
    /**
     * The logged-out test expects the msg value as the notification text.
     */
    private static final String SYSTEM = "{\"msgType\":\"systemMessage\",\"msg\":\"Service work tonight\","
            + "\"time\":1500000000,\"id\":8}";
    /**
     * The friend test expects this whole string as the data extra of the friend-change broadcast.
     */
    private static final String FRIEND_REFUSED = "{\"msgType\":\"friendAddResult\",\"type\":41,\"username\":\"bob@example.com\","
            + "\"nickname\":\"Bob\",\"handleResult\":2,\"time\":1500000000}";

    private static CloudStandIn cloud;
    private App app;
    private ShadowNotificationManager notifications;

    /**
     * The test classes share one sandbox and ARouter's state is static: if another class started
     * it without the route tables, it is stopped so that App's own start reads them.
     */
    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = new CloudStandIn();
        // The host URL is built from the port that start returns.
        System.setProperty(EnvironmentConfig.HOST_PROPERTY, "http://127.0.0.1:" + cloud.start(0));
        try {
            if (ARouter.getInstance().build("/arouter/service/interceptor").navigation() == null) {
                ARouter.getInstance().destroy();
            }
        } catch (InitException notStarted) {
            // App starts it.
        }
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
        // Cleared so the host property does not outlast this class in the shared sandbox.
        System.clearProperty(EnvironmentConfig.HOST_PROPERTY);
    }

    @Before
    public void start() {
        app = (App) RuntimeEnvironment.getApplication();
        // The host is handed over again before every test, read from the property set once per
        // class.
        CommonModuleProxy.instance().setHost(System.getProperty(EnvironmentConfig.HOST_PROPERTY));
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private List<String> broadcasts() {
        List<String> actions = new ArrayList<String>();
        // Broadcast intents are the ones recorded for the application, in the order it sent them.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    @Test
    public void loggedOutOnlyASystemMessageIsShown() {
        ProviderFactory.getAccountProvider().setLoginState(false);

        // While logged out, the alarm must give no notification, even though the system message
        // that follows does.
        app.handleMessage(app, ALARM);
        assertEquals(0, notifications.size());

        app.handleMessage(app, SYSTEM);
        assertEquals(1, notifications.size());
        Notification shown = notifications.getAllNotifications().get(0);
        // The text is compared after trimming, so whitespace around the shown text does not fail
        // the check.
        assertEquals("Service work tonight", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)).trim());
    }

    @Test
    public void anAlarmGivesOneNotificationWhoseTapCarriesTheMessage() {
        ProviderFactory.getAccountProvider().setLoginState(true);

        app.handleMessage(app, ALARM);

        assertEquals(1, notifications.size());
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("Front door", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        // The saved intent is the one wrapped in the notification's content PendingIntent, the
        // intent a tap would send.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(OnClickMessageReceiver.onClickAction, tap.getAction());
        assertEquals(OnClickMessageReceiver.class.getName(), tap.getComponent().getClassName());
        assertEquals(ALARM, tap.getStringExtra("MESSAGE_CONTENT"));
    }

    @Test
    public void aRefusedFriendRequestIsBroadcastButNotShown() {
        ProviderFactory.getAccountProvider().setLoginState(true);

        app.handleMessage(app, FRIEND_REFUSED);

        assertEquals(0, notifications.size());
        assertTrue(broadcasts().toString(), broadcasts().contains("CHAT_ACTION_FRIEND_CHANGE"));
        // Every broadcast with this action must carry the payload unchanged, not just the first
        // one.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("CHAT_ACTION_FRIEND_CHANGE".equals(intent.getAction())) {
                assertEquals(FRIEND_REFUSED, intent.getStringExtra("data"));
            }
        }
    }
}
