package com.mm.android.devicemanagermodule.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.android.business.model.ReminderSetting;
import com.mm.android.commonlib.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.unifiedapimodule.ProviderFactoryRoutingTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * Saving an alarm plan on the plan edit screen: a plan needs a repeat day, and a plan that ends
 * the same day must run more than 10 minutes; an end on the next day is always allowed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlarmPlanEditFragmentTest {

    @Before
    public void start() {
        ProviderFactoryRoutingTest.startRouter(RuntimeEnvironment.getApplication());
    }

    /**
     * A submitted plan's answer comes back on the main looper from another thread: take it while
     * this test's screen is still there, so that it doesn't reach the next test's screen.
     */
    @After
    public void takeTheAnswer() throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 500 && dialog != null && dialog.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens the screen on one plan of an AP, as the plan list does, and presses Save. */
    private static FragmentActivity save(int beginHour, int beginMinute, int endHour, int endMinute,
                                         boolean anyDay) {
        ReminderSetting plan = new ReminderSetting();
        plan.setHour(beginHour);
        plan.setMinute(beginMinute);
        plan.setInterval(endHour);
        plan.setRepeatCount(endMinute);
        plan.getRepeatDays()[2] = anyDay;
        AlarmPlanEditFragment fragment = open(plan);
        // The refusals toast at once; the server's answer to a submitted plan waits on the main
        // looper, which only the test's end runs again.
        fragment.getView().findViewById(R.id.save).performClick();
        return fragment.getActivity();
    }

    /** Opens the screen on one plan of an AP, as the plan list does. */
    private static AlarmPlanEditFragment open(ReminderSetting plan) {
        ArrayList<ReminderSetting> plans = new ArrayList<ReminderSetting>();
        plans.add(plan);
        Bundle args = new Bundle();
        args.putSerializable("RESULT_OBJECT_4_LIST", plans);
        args.putBoolean("RESULT_OBJECT_ISFROM_DEVICE", false);
        args.putString("RESULT_OBJECT_UUID", "AP0000001");
        args.putInt("RESULT_OBJECT_POSITION", 0);
        AlarmPlanEditFragment fragment = new AlarmPlanEditFragment();
        fragment.setArguments(args);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private static void assertRefused(FragmentActivity activity, int message) {
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
    }

    /** Submitting shows the progress dialog while the plans go to the server, and no refusal. */
    private static void assertSubmitted() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog && dialog.isShowing());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void aPlanWithNoRepeatDayIsRefused() {
        assertRefused(save(9, 0, 18, 0, false), R.string.alarm_plan_repeat_error);
    }

    @Test
    public void aSameDayPlanOfTenMinutesIsRefusedAndOfElevenSaved() {
        assertRefused(save(9, 0, 9, 10, true), R.string.alarm_plan_time_error);
        ShadowToast.reset();
        save(9, 0, 9, 11, true);
        assertSubmitted();
    }

    @Test
    public void aPlanEndingTheNextDayIsSaved() {
        save(23, 55, 0, 1, true);
        assertSubmitted();
    }

    @Test
    public void movingOnlyTheStartOfAPlanKeepsItsEnd() {
        ReminderSetting plan = new ReminderSetting();
        plan.setHour(9);
        plan.setInterval(18);
        plan.setRepeatCount(30);
        plan.getRepeatDays()[2] = true;
        AlarmPlanEditFragment fragment = open(plan);
        FragmentActivity activity = fragment.getActivity();

        View screen = fragment.getView();
        screen.findViewById(R.id.begin_time_row).performClick();
        ((AbstractWheel) screen.findViewById(R.id.begin_hour_wheel)).setCurrentItem(8);
        String colon = activity.getString(R.string.string_piece_colon);
        assertEquals("18" + colon + "30", ((TextView) screen.findViewById(R.id.endTime)).getText().toString());
        screen.findViewById(R.id.save).performClick();
        assertSubmitted();
        assertEquals(8, plan.getHour());
        assertEquals(18, plan.getInterval());
        assertEquals(30, plan.getRepeatCount());
    }
}
