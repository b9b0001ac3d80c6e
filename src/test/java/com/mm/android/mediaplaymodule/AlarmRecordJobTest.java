/*
 * Drives the app through Robolectric against a cloud started once for the class. The class setup
 * seeds two alarms of one camera, each paired with a cloud record that covers its time. Each test
 * signs in, opens that camera's alarm list from the message tab, and opens each alarm's play
 * screen by tapping the row that shows the alarm's formatted time. One test checks that playback
 * runs the matching record, by id and path; the other downloads each record and checks the saved
 * files and the download list. Both tests and the row lookup read the static arrays the setup
 * fills, so that setup must run first.
 */
package com.mm.android.mediaplaymodule;

import static com.mm.android.lc.AppScreens.nextStarted;
import static com.mm.android.lc.AppScreens.settle;
import static com.mm.android.lc.AppScreens.showing;
import static com.mm.android.lc.AppScreens.started;
import static com.mm.android.lc.AppScreens.tap;
import static com.mm.android.lc.AppScreens.tapRow;
import static com.mm.android.lc.AppScreens.texts;
import static com.mm.android.lc.AppScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.camera.CloudRecordCamera;
import com.mm.android.lc.AppScreens;
import com.mm.android.lc.R;
import com.mm.android.lc.main.MainActivity;
import com.mm.android.messagemodule.ui.activity.AlarmMessageActivity;
import com.mm.android.messagemodule.ui.activity.AlarmMessageFragment;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.telberen.standin.CloudStandIn;
import com.telberen.standin.CloudState;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * An alarm's record plays from its alarm message: two of today's alarms of the living room camera,
 * a motion and a person alarm, each tapped in the camera's alarm list, play the cloud record taken
 * at their time, and each downloads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AlarmRecordJobTest {
    /**
     * Started once for the class and stopped after its last test, so both tests see the same
     * seeded alarms and records.
     */
    private static CloudStandIn cloud;
    /**
     * Filled by the class setup; index i holds the record that covers alarm i, which is the record
     * the playback test compares against.
     */
    private static final CloudState.CloudRecord[] records = new CloudState.CloudRecord[2];
    /**
     * Alarm times in seconds, as openPlayScreen multiplies them by 1000 before formatting;
     * index-aligned with records.
     */
    private static final long[] alarmTimes = new long[2];

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = AppScreens.startCloud();
        long midnight = AppScreens.todaysMidnight();
        CloudState state = cloud.getState();
        // The seeding holds the state's lock, the same lock other tests take when they read or
        // change the cloud's state.
        synchronized (state) {
            for (int i = 0; i < 2; i++) {
                // For i = 0 and 1 this gives 600 and 1200 seconds after today's midnight, so both
                // alarms fall on today and are two distinct rows.
                alarmTimes[i] = midnight + 600 * (i + 1);
                CloudState.Alarm a = new CloudState.Alarm();
                a.alarmId = state.newId();
                a.username = "demo@example.com";
                a.deviceId = "DEMOCAM0001";
                a.channelId = "0";
                // The first alarm is a motion alarm and the second a person alarm, so each kind is
                // taken through to playback.
                a.alarmType = i == 0 ? "videoMotion" : "human";
                a.time = alarmTimes[i];
                a.thumbUrl = "";
                state.alarms.add(a);
                CloudState.CloudRecord r = new CloudState.CloudRecord();
                r.recordId = state.newId();
                r.deviceId = "DEMOCAM0001";
                r.channelId = "0";
                // The record runs from 2 seconds before the alarm to 28 after it; for the first
                // alarm that is midnight+598 to midnight+628, a 30-second span holding the alarm
                // time.
                r.beginTime = a.time - 2;
                r.endTime = a.time + 28;
                // The path is built from the new record id, so the two records have different
                // paths and the playback test can tell them apart by it.
                r.recordPath = "records/DEMOCAM0001/0/" + r.recordId + ".mp4";
                r.thumbUrl = "";
                r.size = 4096;
                state.cloudRecords.add(r);
                records[i] = r;
            }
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
    public void eachAlarmPlaysTheRecordOfItsTime() throws Exception {
        final MainActivity main = PlayScreens.signInOnWifi();
        AlarmMessageActivity alarms = openLivingRoomsAlarms(main);
        // The alarm list is the shown ListView inside the alarm fragment's view; it is found once
        // and used for both alarms.
        ListView list = shownList(showing(alarms, AlarmMessageFragment.class).getView());

        for (int i = 0; i < 2; i++) {
            MediaPlayActivity play = openPlayScreen(list, i);
            // Playback starts only on the play tap; the settle gives the player time before its
            // state is read.
            tap(play.findViewById(R.id.play));
            settle(10);
            LCVideoView video = (LCVideoView) play.findViewById(R.id.video_view);
            // State and source are read for the selected window, the one the play screen plays
            // into.
            int window = video.getSelectedWinID();
            assertEquals(PlayState.PLAYING, video.getPlayState(window));
            // The cast throws if the window plays anything other than a CloudRecordCamera, which
            // also fails the test.
            CloudRecordCamera playing = (CloudRecordCamera) video.getPlayerSource(window);
            // The seeded id is compared as its decimal text, the form getRecordId returns.
            assertEquals(String.valueOf(records[i].recordId), playing.getRecordId());
            assertEquals(records[i].recordPath, playing.getRecordPath());
            // Finishing the play screen returns to the alarm list, so the next alarm's row can be
            // tapped.
            play.finish();
            settle(5);
        }
    }

    /**
     * Each alarm's record, downloaded from its play screen, is a download of its own: the download
     * list shows both done (the two records are of one size).
     */
    @Test
    public void eachAlarmsRecordDownloadsAndShowsDone() throws Exception {
        // Starts from an empty download list, so the two done entries counted at the end can only
        // be this test's.
        ProviderFactory.getDownloadDbProvider().clearTasks();
        final MainActivity main = PlayScreens.signInOnWifi();
        AlarmMessageActivity alarms = openLivingRoomsAlarms(main);
        ListView list = shownList(showing(alarms, AlarmMessageFragment.class).getView());

        for (int i = 0; i < 2; i++) {
            // Counted again before each download, so the wait below looks for exactly one new .mp4
            // file.
            final int before = PlayScreens.savedFiles("VIDEO", ".mp4").size();
            MediaPlayActivity play = openPlayScreen(list, i);
            tap(AppScreens.withText(play, play.getString(R.string.video_menu_download)));
            // The wait's result is asserted, so a download that never lands fails here.
            assertTrue(waitFor(() -> PlayScreens.savedFiles("VIDEO", ".mp4").size() == before + 1));
            play.finish();
            settle(5);
        }
        // The alarm screen is closed so that assertTwoDone can tap the main screen's mine tab.
        alarms.finish();
        try {
            DownloadJobTest.assertTwoDone(main);
        } finally {
            // The next job test starts with the empty download list of a new install.
            ProviderFactory.getDownloadDbProvider().clearTasks();
        }
    }

    /** The message tab's alarm list of the living room camera, opened by taps. */
    private static AlarmMessageActivity openLivingRoomsAlarms(final MainActivity main) throws Exception {
        // The wait is needed because the camera's name shows only once the message tab has filled
        // in.
        tap(main.findViewById(R.id.tab_message_layout));
        assertTrue(waitFor(() -> texts(main).contains("Living room")));
        tapRow(shownList(main.getWindow().getDecorView()), "Living room");
        return started(AlarmMessageActivity.class);
    }

    /** The play screen of the i-th alarm, opened by a tap on its row (shown with its time). */
    private static MediaPlayActivity openPlayScreen(final ListView list, int i) throws Exception {
        // alarmTimes holds seconds, hence the *1000 for the milliseconds the formatter takes; this
        // text must match the row's text exactly for the wait and the tap to find it.
        final String time = new SimpleDateFormat("yy/MM/dd HH:mm:ss", Locale.getDefault())
                .format(alarmTimes[i] * 1000);
        // The time is the assertion message, so a failure names the row that never appeared.
        assertTrue(time, waitFor(() -> texts(list).contains(time)));
        tapRow(list, time);
        // The tap alone does not create the play activity; it is built from the intent nextStarted
        // yields and taken through setup.
        MediaPlayActivity play = Robolectric.buildActivity(MediaPlayActivity.class,
                nextStarted(MediaPlayActivity.class)).setup().get();
        settle(20);
        return play;
    }

    /** The list view that shows inside a view. */
    private static ListView shownList(View view) {
        // A ListView counts only while shown, so a hidden list in the same tree is passed over.
        if (view instanceof ListView && view.isShown()) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            // Children are searched from last to first, so when two lists show, the one with the
            // higher child index wins.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                ListView found = shownList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no list shows; the callers then fail on first use of the list.
        return null;
    }
}
