package com.mm.android.mediaplaymodule;

import static com.mm.android.lc.AppScreens.nextStarted;
import static com.mm.android.lc.AppScreens.settle;
import static com.mm.android.lc.AppScreens.showing;
import static com.mm.android.lc.AppScreens.started;
import static com.mm.android.lc.AppScreens.tap;
import static com.mm.android.lc.AppScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.mm.android.commonlib.sticky.stickygridheaders.StickyGridHeadersGridView;
import com.mm.android.lc.AppScreens;
import com.mm.android.lc.R;
import com.mm.android.lc.main.MainActivity;
import com.mm.android.mobilecommon.widget.CommonSwitchTitle;
import com.mm.android.playmodule.alarmrecord.fragment.BaseRecordQueryFragment;
import com.mm.android.playmodule.alarmrecord.fragment.CloudRecordQueryFragment;
import com.mm.android.playmodule.alarmrecord.fragment.DeviceRecordQueryFragment;
import com.mm.android.playmodule.alarmrecord.fragment.RecordManagerActivity;
import com.mm.android.playmodule.liveplaybackmix.RecordCalendarFragment;
import com.mm.android.playmodule.liveplaybackmix.adapter.RecordCalendarAdapter;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * Record playback from a home row's record icon: the day's two cloud records and, on the device
 * page, the two records on the camera's card each list and play.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RecordPlaybackJobTest {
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
        AppScreens.pointTheBusinessLayerAtTheStandIn();
    }

    @Test
    public void theDaysCloudAndDeviceRecordsListAndPlay() throws Exception {
        long midnight = AppScreens.todaysMidnight();
        CloudState state = cloud.getState();
        // The shared state is changed only while holding its own monitor, as every access to it in
        // these tests is.
        synchronized (state) {
            state.cloudRecords.clear();
            state.deviceRecords.clear();
            for (int i = 1; i <= 2; i++) {
                CloudState.CloudRecord r = new CloudState.CloudRecord();
                r.recordId = state.newId();
                r.deviceId = "DEMOCAM0001";
                r.channelId = "0";
                // Cloud records sit 1800 after the device ones: for i = 1 they run from midnight +
                // 2400 to midnight + 2430, for i = 2 from midnight + 3000 to midnight + 3030.
                r.beginTime = midnight + 600 * i + 1800;
                r.endTime = r.beginTime + 30;
                r.recordPath = "records/DEMOCAM0001/0/" + r.recordId + ".mp4";
                r.size = 2048;
                state.cloudRecords.add(r);
                CloudState.DeviceRecord d = new CloudState.DeviceRecord();
                d.deviceId = "DEMOCAM0001";
                d.channelId = "0";
                // Device records run from midnight + 600 to midnight + 660 for i = 1 and from
                // midnight + 1200 to midnight + 1260 for i = 2, so the two device records never
                // overlap.
                d.beginTime = midnight + 600 * i;
                d.endTime = d.beginTime + 60;
                d.fileName = "/mnt/sd/today/" + i + ".dav";
                d.fileLength = 4096;
                d.streamType = "main";
                d.type = "normal";
                state.deviceRecords.add(d);
            }
        }
        MainActivity main = PlayScreens.signInOnWifi();
        tap(PlayScreens.homeRowView(main, "Living room", R.id.iv_record));
        RecordManagerActivity records = started(RecordManagerActivity.class);
        settle(20);

        // The cloud page is the one showing first, so its records are played before the title
        // switch.
        playEachRecord(records, CloudRecordQueryFragment.class);
        // The title's device button switches to the records on the camera's card.
        tap(((CommonSwitchTitle) showing(records, CloudRecordQueryFragment.class).getView()
                .findViewById(R.id.common_switch_title)).getTitleView(2));
        settle(20);
        playEachRecord(records, DeviceRecordQueryFragment.class);
    }

    @Test
    public void theCalendarShowsTheLastWeekOfAMonthUnderAGermanLocale() throws Exception {
        MainActivity main = PlayScreens.signInOnWifi();
        // The old default is kept so the finally block can put it back; otherwise the German
        // locale would carry into later tests in the same run.
        Locale locale = Locale.getDefault();
        // Germany counts a first week only from four days on.
        Locale.setDefault(Locale.GERMANY);
        try {
            tap(PlayScreens.homeRowView(main, "Living room", R.id.iv_record));
            RecordManagerActivity records = started(RecordManagerActivity.class);
            settle(20);
            CloudRecordQueryFragment page = showing(records, CloudRecordQueryFragment.class);
            tap(page.getView().findViewById(R.id.tv_choose_date));
            settle(10);
            RecordCalendarFragment calendar = (RecordCalendarFragment) page.getChildFragmentManager()
                    .findFragmentByTag(RecordCalendarFragment.class.getSimpleName());
            GridView grid = (GridView) calendar.getView().findViewById(R.id.grid_date);
            // Back to a month whose 1st is a Thursday, Friday or Saturday.
            for (int i = 0; i < 12 && ((RecordCalendarAdapter) grid.getAdapter()).getCalendar()
                    .get(Calendar.DAY_OF_WEEK) < Calendar.THURSDAY; i++) {
                tap(calendar.getView().findViewById(R.id.iv_last_month));
                settle(10);
            }
            Calendar first = ((RecordCalendarAdapter) grid.getAdapter()).getCalendar();
            // Guards the loop's 12-month bound: if no such month was reached, the row count below
            // would be checked against the wrong case.
            assertTrue(first.get(Calendar.DAY_OF_WEEK) >= Calendar.THURSDAY);
            // Blank cells before the 1st plus the month's days: a 31-day month starting on a
            // Saturday gives 7 - 1 + 31 = 37 cells.
            int days = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + first.getActualMaximum(Calendar.DAY_OF_MONTH);
            // The first seven cells are not counted as days, so the 37-cell month above needs an
            // adapter count of at least 44.
            assertTrue("the month's last week has no row", grid.getAdapter().getCount() - 7 >= days);
        } finally {
            // Restored even when an assertion fails.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void theBackKeyOfAPlayScreenTurnedSidewaysTurnsItUpright() throws Exception {
        long midnight = AppScreens.todaysMidnight();
        CloudState state = cloud.getState();
        synchronized (state) {
            state.cloudRecords.clear();
            CloudState.CloudRecord r = new CloudState.CloudRecord();
            r.recordId = state.newId();
            r.deviceId = "DEMOCAM0001";
            r.channelId = "0";
            r.beginTime = midnight + 1800;
            r.endTime = r.beginTime + 30;
            r.recordPath = "records/DEMOCAM0001/0/" + r.recordId + ".mp4";
            r.size = 2048;
            state.cloudRecords.add(r);
        }
        MainActivity main = PlayScreens.signInOnWifi();
        tap(PlayScreens.homeRowView(main, "Living room", R.id.iv_record));
        RecordManagerActivity records = started(RecordManagerActivity.class);
        settle(20);
        // find walks the page's view tree depth-first and returns the first grid of that class.
        final GridView grid = find(showing(records, CloudRecordQueryFragment.class).getView(), StickyGridHeadersGridView.class);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // countRecords counts only enabled positions, so the wait ends once exactly the
                // one seeded record shows.
                return grid.getAdapter() != null && countRecords(grid) == 1;
            }
        }));
        int position = 0;
        // Skips disabled positions to the first enabled one; the wait above proved one exists, so
        // the loop ends inside the adapter.
        while (!grid.getAdapter().isEnabled(position)) {
            position++;
        }
        // Selecting scrolls the position into view, so the child index position minus the first
        // visible position finds its cell.
        grid.setSelection(position);
        settle();
        Thread.sleep(850);
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, grid.getItemIdAtPosition(position));
        // The click only records the start intent; building from it with setup runs the play
        // screen up to resumed, and the controller is kept so a configuration change can be
        // applied to it.
        ActivityController<MediaPlayActivity> controller = Robolectric.buildActivity(MediaPlayActivity.class,
                nextStarted(MediaPlayActivity.class)).setup();
        settle(10);
        // The phone is turned: the play screen is made anew from its saved state.
        RuntimeEnvironment.setQualifiers("+land");
        try {
            controller.configurationChange();
            settle(10);
            // Read after the change, so the back key goes to the instance the turn produced rather
            // than the one built before it.
            MediaPlayActivity play = controller.get();
            play.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            settle();
            assertFalse("back closed the turned play screen instead of turning it upright", play.isFinishing());
            // Closed by hand, since back was required not to close it.
            play.finish();
        } finally {
            // Runs even when an assertion fails, so later tests start upright.
            RuntimeEnvironment.setQualifiers("+port");
        }
    }

    /** Taps each record the page lists; each opens the play screen, whose play button plays it. */
    private static void playEachRecord(RecordManagerActivity records, final Class<? extends BaseRecordQueryFragment> page)
            throws Exception {
        final GridView grid = find(showing(records, page).getView(), StickyGridHeadersGridView.class);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter() != null && countRecords(grid) == 2;
            }
        }));
        // Disabled positions are skipped, so only record cells are clicked; the two-record wait
        // above sets how many that is.
        for (int position = 0, played = 0; position < grid.getAdapter().getCount(); position++) {
            if (!grid.getAdapter().isEnabled(position)) {
                continue;
            }
            grid.setSelection(position);
            settle();
            // Taken after the selection has settled, so it is the cell now on screen for that
            // position.
            View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
            Thread.sleep(850);
            grid.performItemClick(cell, position, grid.getItemIdAtPosition(position));
            Intent intent = nextStarted(MediaPlayActivity.class);
            assertNotNull(intent);
            // The app's start of the play screen is only recorded, so each one is built here from
            // its intent.
            MediaPlayActivity play = Robolectric.buildActivity(MediaPlayActivity.class, intent).setup().get();
            settle(10);
            tap(play.findViewById(R.id.play));
            settle(10);
            LCVideoView video = (LCVideoView) play.findViewById(R.id.video_view);
            // Only the selected window's state is checked.
            assertEquals(PlayState.PLAYING, video.getPlayState(video.getSelectedWinID()));
            // Closed before the next cell is clicked, so each record gets its own play screen.
            play.finish();
            played++;
        }
    }

    /**
     * For an adapter of three positions whose first is disabled, n ends at 2.
     */
    private static int countRecords(GridView grid) {
        int n = 0;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            n += grid.getAdapter().isEnabled(i) ? 1 : 0;
        }
        return n;
    }

    /**
     * Checks the view itself before its children, so a match nearer the root wins; returns null
     * when nothing in the tree is of the type.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
