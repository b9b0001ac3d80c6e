/*
 * Drives the remind plan screens under Robolectric against one cloud server started for the whole
 * class, and checks both what the screens show and what the cloud's settings map holds afterwards.
 * Each test signs in, opens a camera's detail screen and goes on into its remind settings. From
 * there it either edits a plan on the plan list and edit screens, reads the tip screen, or saves a
 * weekly period on the newer plan screen and reopens it. Plans sit in the settings map under keys
 * made of plan kind, device serial and channel, joined by '|'. The tests lock the cloud's state
 * object around every read or write of it.
 */
package com.mm.android.devicemanagermodule;

import static com.mm.android.devicemanagermodule.DeviceScreens.detailRow;
import static com.mm.android.devicemanagermodule.DeviceScreens.openDetail;
import static com.mm.android.devicemanagermodule.DeviceScreens.titleButton;
import static com.mm.android.lc.AppScreens.nextStarted;
import static com.mm.android.lc.AppScreens.returnResult;
import static com.mm.android.lc.AppScreens.settle;
import static com.mm.android.lc.AppScreens.started;
import static com.mm.android.lc.AppScreens.tap;
import static com.mm.android.lc.AppScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mm.android.commonlib.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.devicemanagermodule.alarm.AlarmPlanActivity;
import com.mm.android.devicemanagermodule.alarm.AlarmPlanEditActivity;
import com.mm.android.devicemanagermodule.alarm.AlarmPlanNewActivity;
import com.mm.android.devicemanagermodule.alarm.RemindSettingActivity1;
import com.mm.android.devicemanagermodule.alarm.RemindTipActivity;
import com.mm.android.devicemanagermodule.detail.DeviceDetailActivity;
import com.mm.android.devicemanagermodule.reminderperiod.ReminderPeriodSelectDialog;
import com.mm.android.lc.AppScreens;
import com.mm.android.lc.main.MainActivity;
import com.telberen.standin.CloudStandIn;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * A remind plan added on a camera's plan screen from its detail screen: the plan needs a repeat
 * day (the screen refuses one without), is stored by the cloud for the device's channel and shows
 * in the channel's plan list. A camera whose alarms the platform runs has a weekly alarm plan
 * instead, stored by the cloud and shown again when its screen reopens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RemindPlanJobTest {
    /**
     * One cloud for the whole class; every test's settings reads and writes go to this same
     * object.
     */
    private static CloudStandIn cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = AppScreens.startCloud();
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    @Before
    public void pointTheBusinessLayerAtThisStandIn() {
        // Runs before every test, so each test's sign-in talks to the cloud started above.
        AppScreens.pointTheBusinessLayerAtTheStandIn();
    }

    @Test
    public void aPlanEditedOnScreenIsStoredAndListed() throws Exception {
        MainActivity main = AppScreens.signIn("demo@example.com", "Demo1234");
        // A camera whose alarms the platform runs (paasFlag 1) has an alarm plan instead: below.
        for (String[] device : new String[][] {{"Nursery", "DEMOCAM0003"}}) {
            // The loop runs once. device[0] is the name the detail screen is opened by, and
            // device[1] is the serial that forms the cloud key checked at the end.
            DeviceDetailActivity detail = openDetail(main, device[0]);
            tap(detailRow(detail, R.string.device_remind_setting));
            RemindSettingActivity1 remind = started(RemindSettingActivity1.class);
            // Its reminder switch is not said to be off or failed.
            assertFalse(remind.findViewById(R.id.device_remind_setting_off).isShown());
            tap(remind.findViewById(R.id.device_remind_plan_layout));
            AlarmPlanActivity plans = started(AlarmPlanActivity.class);
            // Gives the plan list's load time to arrive before the title is used.
            settle(5);
            // The title's button at index 2 opens the edit screen. nextStarted hands back the
            // intent that was started, which is built into an activity below and later returned
            // with.
            tap(titleButton(plans.findViewById(R.id.title), 2));
            Intent editIntent = nextStarted(AlarmPlanEditActivity.class);
            // Robolectric only records a started activity, so the edit screen is built from that
            // intent here; the same intent goes to returnResult later.
            AlarmPlanEditActivity edit = Robolectric.buildActivity(AlarmPlanEditActivity.class, editIntent).setup().get();

            // No repeat day yet: refused by the screen, nothing goes to the cloud.
            tap(edit.findViewById(R.id.save));
            assertEquals(edit.getString(R.string.alarm_plan_repeat_error), ShadowToast.getTextOfLatestToast());
            // The screen stays open after the refused save, so the same screen takes the valid
            // attempt below.
            assertFalse(edit.isFinishing());

            tap(edit.findViewById(R.id.period_row));
            // Keeps the last DialogFragment the manager holds, which is the day picker the period
            // row just opened; if there is none, days stays null and the next line fails.
            DialogFragment days = null;
            for (Fragment f : edit.getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment) {
                    days = (DialogFragment) f;
                }
            }
            ListView week = (ListView) days.getView().findViewById(android.R.id.list);
            // List rows 1 and 3 are checked; the cloud rule below expects them stored as
            // Tuesday,Thursday.
            tap(week.getChildAt(1));
            tap(week.getChildAt(3));
            // The picker title's button at index 0 closes it with the chosen days.
            tap(titleButton(days.getView(), 0));
            // Opening the begin row shows its hour wheel; item 8 is the begin hour that the cloud
            // later holds as 08:00:00.
            tap(edit.findViewById(R.id.begin_time_row));
            ((AbstractWheel) edit.findViewById(R.id.begin_hour_wheel)).setCurrentItem(8);
            tap(edit.findViewById(R.id.end_time_row));
            ((AbstractWheel) edit.findViewById(R.id.end_hour_wheel)).setCurrentItem(10);
            tap(edit.findViewById(R.id.save));
            // The save answer is asynchronous, so settle is repeated up to 50 times until the
            // screen finishes; if the save never finishes the screen, the loop ends and the next
            // assert fails.
            for (int i = 0; i < 50 && !edit.isFinishing(); i++) {
                settle();
            }
            assertTrue("the plan was not saved", edit.isFinishing());

            // Delivers the edit screen's result to the plan list, as the system would when it
            // finishes, before the list's texts are checked.
            returnResult(edit, plans, editIntent);
            assertTrue(texts(plans).toString(), texts(plans).contains("08:00 ~ 19:00"));
            synchronized (cloud.getState()) {
                // Key for the remind plan of this serial on channel 0; the value is a JSON array
                // with one object per stored rule.
                JsonElement rules = cloud.getState().settings.get("remindPlan|" + device[1] + "|0");
                assertEquals(1, rules.getAsJsonArray().size());
                assertEquals("08:00:00", rules.getAsJsonArray().get(0).getAsJsonObject().get("beginTime").getAsString());
                // The two checked days are stored as weekday names joined by a comma, in week
                // order.
                assertEquals("Tuesday,Thursday", rules.getAsJsonArray().get(0).getAsJsonObject().get("period").getAsString());
            }
            // Closes the three screens this pass opened.
            plans.finish();
            remind.finish();
            detail.finish();
        }
    }

    /** The plan list's tip: the channel's alarm and record plans as the cloud holds them, by weekday. */
    @Test
    public void theTipShowsTheChannelsAlarmAndRecordPlans() throws Exception {
        // Seeds the same one-rule Monday array as both the alarm plan and the record plan of
        // channel 0 before signing in, so the tip has both to show.
        synchronized (cloud.getState()) {
            JsonElement monday = JsonParser.parseString(
                    "[{\"period\":\"Monday\",\"beginTime\":\"08:00:00\",\"endTime\":\"10:00:00\",\"enable\":true}]");
            cloud.getState().settings.put("alarmPlan|DEMOCAM0003|0", monday);
            cloud.getState().settings.put("recordPlan|DEMOCAM0003|0", monday);
        }
        DeviceDetailActivity detail = openDetail(AppScreens.signIn("demo@example.com", "Demo1234"), "Nursery");
        tap(detailRow(detail, R.string.device_remind_setting));
        tap(started(RemindSettingActivity1.class).findViewById(R.id.device_remind_plan_layout));
        AlarmPlanActivity plans = started(AlarmPlanActivity.class);
        settle(5);
        // The tip row on the plan list opens the tip screen.
        tap(plans.findViewById(R.id.tv_remind_plan_tip));
        RemindTipActivity tip = started(RemindTipActivity.class);
        settle(5);
        // From the same stored rule, the alarm block expects the hour without zero padding and ' -
        // ' between times, while the record block expects the stored 08:00:00 kept as is and '|'
        // between times; both lines end in a newline.
        assertEquals(java.util.Arrays.asList(tip.getString(R.string.ap_manager_monday_value) + ":", "8:00:00 - 10:00:00\n"),
                texts(tip.findViewById(R.id.alarm_content)));
        assertEquals(java.util.Arrays.asList(tip.getString(R.string.ap_manager_monday_value) + ":", "08:00:00|10:00:00\n"),
                texts(tip.findViewById(R.id.record_content)));
    }

    @Test
    public void aPlatformCamerasAlarmPlanIsSavedAndShowsWhenReopened() throws Exception {
        MainActivity main = AppScreens.signIn("demo@example.com", "Demo1234");
        // Opens a different camera from the first test, by its home list name.
        DeviceDetailActivity detail = openDetail(main, "Living room");
        tap(detailRow(detail, R.string.device_remind_setting));
        RemindSettingActivity1 remind = started(RemindSettingActivity1.class);
        settle(5);
        // The account's own camera, online: its plan row says neither off nor no authority.
        assertFalse(remind.findViewById(R.id.device_remind_plan_off).isShown());
        assertFalse(remind.findViewById(R.id.device_remind_plan_no_authority).isShown());
        tap(remind.findViewById(R.id.device_remind_plan_layout));
        AlarmPlanNewActivity plan = started(AlarmPlanNewActivity.class);
        settle(5);
        // Monday, the day shown open: a period from 08:00 to 10:30, saved from the title.
        tap(plan.findViewById(R.id.add_reminder_period));
        // The period dialog is found by its tag, and its wheels are public fields that are set
        // directly instead of scrolled.
        ReminderPeriodSelectDialog period = (ReminderPeriodSelectDialog) plan.getSupportFragmentManager()
                .findFragmentByTag("ReminderPeriodSelectDialog");
        // Begin item 8, end hour 10 and end minute 30 give 08:00 to 10:30, which the cloud holds
        // as T080000 and T103059.
        period.beginHourWheel.setCurrentItem(8);
        period.endHourWheel.setCurrentItem(10);
        period.endMinuteWheel.setCurrentItem(30);
        tap(period.confirmBtn);
        // The title's button at index 2 saves the open day's periods.
        tap(titleButton(plan.findViewById(R.id.title), 2));
        settle(10);
        List<String> told = new ArrayList<String>();
        // Gathers the texts of every LCAlertDialog fragment, and the success message is looked for
        // among them.
        for (Fragment f : plan.getSupportFragmentManager().getFragments()) {
            if (f instanceof LCAlertDialog) {
                told.addAll(texts(f.getView()));
            }
        }
        assertTrue(told.toString(), told.contains(plan.getString(R.string.device_remind_period_save_success)));
        synchronized (cloud.getState()) {
            // This camera's plan is stored under motionDetectPlan, not remindPlan, for its channel
            // 0.
            JsonElement rules = cloud.getState().settings.get("motionDetectPlan|DEMOCAM0001|0");
            assertEquals(1, rules.getAsJsonArray().size());
            JsonElement rule = rules.getAsJsonArray().get(0);
            assertEquals("Monday", rule.getAsJsonObject().get("period").getAsString());
            assertEquals("T080000", rule.getAsJsonObject().get("beginTime").getAsString());
            // The app writes an end as the last second of its minute.
            assertEquals("T103059", rule.getAsJsonObject().get("endTime").getAsString());
        }
        // Only the plan screen is closed; the remind screen stays, so its plan row can be tapped
        // again.
        plan.finish();

        tap(remind.findViewById(R.id.device_remind_plan_layout));
        AlarmPlanNewActivity reopened = started(AlarmPlanNewActivity.class);
        settle(5);
        // The expected row is built from the device_remind_period_time format with "08","00" and
        // "10","30", joined by ' - ', so it matches that resource whatever its layout.
        String shown = reopened.getString(R.string.device_remind_period_time, "08", "00") + " - "
                + reopened.getString(R.string.device_remind_period_time, "10", "30");
        assertTrue(texts(reopened).toString(), texts(reopened).contains(shown));
    }
}
