package com.mm.android.messagemodule;

import static com.mm.android.lc.AppScreens.settle;
import static com.mm.android.lc.AppScreens.showing;
import static com.mm.android.lc.AppScreens.started;
import static com.mm.android.lc.AppScreens.tap;
import static com.mm.android.lc.AppScreens.texts;
import static com.mm.android.lc.AppScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.mm.android.lc.AppScreens;
import com.mm.android.lc.common.App;
import com.mm.android.lc.login.SplashActivity;
import com.mm.android.lc.main.MainActivity;
import com.mm.android.messagemodule.ui.activity.AlarmMessageActivity;
import com.mm.android.messagemodule.ui.activity.AlarmMessageFragment;
import com.mm.android.messagemodule.ui.activity.CommonMessageListActivity;
import com.mm.android.usermodule.provider.UserSessionManager;
import com.telberen.standin.CloudStandIn;
import com.telberen.standin.CloudState;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.Callable;

/**
 * The message center through the screens, on alarms and messages new to the stand-in: the messages
 * tab lists each camera with its unread count, a camera's alarm list shows today's alarms, two of
 * them are marked read and then deleted in its edit mode (the delete button stays off while none is
 * picked), and the system and video message lists show theirs; an alarm push tapped opens its alarm.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MessageCenterJobTest {
    private static CloudStandIn cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = AppScreens.startCloud();
        long midnight = AppScreens.todaysMidnight();
        synchronized (cloud.getState()) {
            for (long id = 501; id <= 503; id++) {
                CloudState.Alarm a = new CloudState.Alarm();
                a.alarmId = id;
                a.username = "demo@example.com";
                a.deviceId = "DEMOCAM0002";
                a.channelId = "0";
                a.alarmType = "human";
                a.time = midnight + id - 500;
                a.thumbUrl = "";
                cloud.getState().alarms.add(a);
            }
            CloudState.SystemMessage s = new CloudState.SystemMessage();
            s.msgId = 601;
            s.title = "Cloud storage week";
            s.url = "";
            s.time = midnight;
            cloud.getState().systemMessages.add(s);
            CloudState.UserMessage v = new CloudState.UserMessage();
            v.msgId = 602;
            v.username = "demo@example.com";
            v.title = "Front door at night";
            v.deviceId = "DEMOCAM0002";
            v.channelId = "0";
            v.time = midnight;
            cloud.getState().videoMessages.add(v);
        }
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    @Before
    public void pointTheBusinessLayerAtThisStandIn() {
        AppScreens.pointTheBusinessLayerAtTheStandIn();
    }

    @Test
    public void alarmsAreListedReadAndDeletedAndMessagesShown() throws Exception {
        final MainActivity main = AppScreens.signIn("demo@example.com", "Demo1234");
        tap(main.findViewById(R.id.tab_message_layout));
        // Front door: the seed's unread alarm and the three new ones.
        assertTrue(texts(main).toString(), waitFor(() -> texts(main).contains("Front door")
                && texts(main).toString().contains("(4)")));

        ListView channels = shownList(main.getWindow().getDecorView());
        int row = texts(channels).indexOf("Front door") / 2;
        channels.performItemClick(channels.getChildAt(row), row, row);
        final AlarmMessageActivity alarms = started(AlarmMessageActivity.class);
        final ListView list = shownList(showing(alarms, AlarmMessageFragment.class).getView());
        assertTrue(waitFor(() -> list.getCount() == 4));

        tap(alarms.findViewById(R.id.title_right_txt));
        View delete = alarms.findViewById(R.id.menu_delete_btn);
        assertFalse("delete is on while no alarm is picked", delete.isEnabled());
        pickRows(list);
        tap(alarms.findViewById(R.id.menu_mark_btn));
        assertTrue(waitFor(stateHas(502, 1)));
        assertTrue(waitFor(stateHas(503, 1)));
        assertEquals(0, alarm(501).readFlag);

        tap(alarms.findViewById(R.id.title_right_txt));
        pickRows(list);
        tap(delete);
        // The bottom menu's first button deletes.
        for (Fragment f : alarms.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                tap(((ViewGroup) ((DialogFragment) f).getDialog().findViewById(R.id.comm)).getChildAt(0));
            }
        }
        assertTrue(waitFor(() -> alarm(502) == null && alarm(503) == null));
        assertTrue(alarm(501) != null);
        assertTrue(waitFor(() -> list.getCount() == 2));

        tap(main.findViewById(R.id.system_news));
        final CommonMessageListActivity system = started(CommonMessageListActivity.class);
        assertTrue(waitFor(() -> texts(system).contains("Cloud storage week")));
        tap(main.findViewById(R.id.video_news_layout));
        final CommonMessageListActivity video = started(CommonMessageListActivity.class);
        assertTrue(waitFor(() -> texts(video).contains("Front door at night")));
    }

    /**
     * An alarm push of a camera of the signed-in account, tapped: with the app running, its task is
     * in the phone's recent tasks and comes to the front; from a cold start there is none, so the tap
     * starts the splash, which signs in with the saved session and opens the alarm from the main screen.
     */
    @Test
    public void anAlarmPushTappedOpensItsAlarmWithTheAppRunningAndFromAColdStart() throws Exception {
        MainActivity main = AppScreens.signIn("demo@example.com", "Demo1234");
        ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
        task.baseIntent = new Intent().setComponent(new ComponentName(main, SplashActivity.class));
        ShadowActivityManager tasks = shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE));
        tasks.setRecentTasks(Collections.singletonList(task));
        alarmPushed(701);
        tapTheNotification();
        assertAlarmShows(started(AlarmMessageActivity.class), 701);

        alarmPushed(702);
        // The app is killed: its screens, its task and the session it held in memory are gone.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
        tasks.setRecentTasks(Collections.<ActivityManager.RecentTaskInfo>emptyList());
        while (shadowOf(main.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
        UserSessionManager.getInstance().setLoggedIn(false);
        UserSessionManager.getInstance().resetDefaultCredentials();
        tapTheNotification();
        Robolectric.buildActivity(SplashActivity.class, AppScreens.nextStarted(SplashActivity.class)).setup();
        started(MainActivity.class);
        assertAlarmShows(started(AlarmMessageActivity.class), 702);
    }

    /** A motion alarm of the living room camera, new to the stand-in, and its push as the cloud sends it. */
    private static void alarmPushed(long alarmId) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        synchronized (cloud.getState()) {
            CloudState.Alarm a = new CloudState.Alarm();
            a.alarmId = alarmId;
            a.username = "demo@example.com";
            a.deviceId = "DEMOCAM0001";
            a.channelId = "0";
            a.type = 5;
            a.time = now;
            a.name = "Living room";
            a.desc = "Motion detected";
            a.alarmType = "videoMotion";
            a.thumbUrl = "";
            cloud.getState().alarms.add(a);
        }
        String push = "{\"msgType\":\"alarmPIR\",\"did\":\"DEMOCAM0001\",\"cid\":\"0\",\"cname\":\"Living room\","
                + "\"time\":" + now + ",\"id\":" + alarmId + ",\"aptype\":\"\",\"linkage\":false}";
        App app = (App) RuntimeEnvironment.getApplication();
        app.onMessage(app, null, push);
    }

    /** The one notification shows the camera; a tap on it. */
    private static void tapTheNotification() throws Exception {
        ShadowNotificationManager shown = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(1, shown.size());
        Notification notification = shown.getAllNotifications().get(0);
        assertEquals("Living room", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        notification.contentIntent.send();
        settle(5);
        assertEquals(0, shown.size());
    }

    /** The camera's alarm list, titled with the camera, shows the alarm at its time, as the stand-in holds it. */
    private static void assertAlarmShows(AlarmMessageActivity alarms, long alarmId) throws Exception {
        assertEquals(alarm(alarmId).name, ((TextView) alarms.findViewById(R.id.title_center)).getText().toString());
        final ListView list = shownList(showing(alarms, AlarmMessageFragment.class).getView());
        final String time = new SimpleDateFormat("yy/MM/dd HH:mm:ss").format(new Date(alarm(alarmId).time * 1000));
        assertTrue(texts(list).toString(), waitFor(() -> texts(list).contains(time)));
    }

    /** Picks the two newest alarms (list rows 1 and 2; row 0 is the pull-to-refresh header). */
    private static void pickRows(ListView list) throws Exception {
        for (int row = 1; row <= 2; row++) {
            list.performItemClick(list.getChildAt(row), row, row);
            settle();
        }
    }

    private static Callable<Boolean> stateHas(final long alarmId, final int readFlag) {
        return () -> alarm(alarmId) != null && alarm(alarmId).readFlag == readFlag;
    }

    private static CloudState.Alarm alarm(long alarmId) {
        synchronized (cloud.getState()) {
            for (CloudState.Alarm a : cloud.getState().alarms) {
                if (a.alarmId == alarmId) {
                    return a;
                }
            }
            return null;
        }
    }

    /** The list view that shows inside a view. */
    private static ListView shownList(View view) {
        if (view instanceof ListView && view.isShown()) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                ListView found = shownList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
