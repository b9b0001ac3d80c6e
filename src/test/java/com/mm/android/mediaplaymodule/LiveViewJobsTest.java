/*
 * Signs in and opens the live view of one camera before each test, waiting until the capture
 * button is enabled as the sign that the stream plays, then exercises one control per test through
 * the preview fragment's view kept in screen. Results are checked in three places: files saved on
 * the card, toasts and the selected state of buttons, and the cloud's state, which is read under
 * its lock. The cloud is started once for the class, so state a test adds, such as the seeded
 * alarm, stays for the tests that run after it.
 */
package com.mm.android.mediaplaymodule;

import static com.mm.android.lc.AppScreens.settle;
import static com.mm.android.lc.AppScreens.showing;
import static com.mm.android.lc.AppScreens.tap;
import static com.mm.android.lc.AppScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.lc.AppScreens;
import com.mm.android.lc.R;
import com.mm.android.lc.main.MainActivity;
import com.mm.android.mediaplaymodule.fragment.MediaLivePreviewFragment;
import com.telberen.standin.CloudStandIn;
import com.telberen.standin.CloudState;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The live view's jobs from a home row's picture of the demo camera: two snapshots, two records,
 * talking to the camera twice, turning it twice with the PTZ pad, and today's alarm shown at its time
 * under continuous record, where a tap on it seeks to it; an offline camera's picture opens on its
 * offline cover.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LiveViewJobsTest {
    /**
     * Shared by every test of the class; stopped only after the last one.
     */
    private static CloudStandIn cloud;
    private MainActivity main;
    /**
     * The preview fragment's view for the Living room camera, set anew before each test;
     * tapEnabled and the tests look their buttons up in it.
     */
    private View screen;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = AppScreens.startCloud();
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    @Before
    public void openTheLiveViewOfTheLivingRoom() throws Exception {
        AppScreens.pointTheBusinessLayerAtTheStandIn();
        main = PlayScreens.signInOnWifi();
        MediaPlayActivity play = PlayScreens.openLiveView(main, "Living room");
        screen = showing(play, MediaLivePreviewFragment.class).getView();
        // An enabled capture button is taken as the sign that the live view plays; the message
        // says what failed.
        assertTrue("the live view did not play", waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.tv_capture).isEnabled();
            }
        }));
    }

    /**
     * Asserts the button is enabled and shown before tapping, so an unusable control fails here
     * rather than being tapped without effect, then settles so the control's result is in place.
     */
    private void tapEnabled(int id) throws Exception {
        View button = screen.findViewById(id);
        assertTrue(button.isEnabled() && button.isShown());
        tap(button);
        settle(10);
    }

    @Test
    public void twoSnapshotsAreSavedAndShown() throws Exception {
        List<File> before = PlayScreens.savedFiles("IMAGE", ".jpg");
        tapEnabled(R.id.tv_capture);
        tapEnabled(R.id.tv_capture);
        List<File> pictures = PlayScreens.savedFiles("IMAGE", ".jpg");
        // Removing the files that existed before leaves only this test's snapshots, whatever
        // earlier tests saved.
        pictures.removeAll(before);
        assertEquals(pictures.toString(), 2, pictures.size());
        // Both new pictures must have content, not just exist.
        assertTrue(pictures.get(0).length() > 0 && pictures.get(1).length() > 0);
    }

    @Test
    public void twoRecordsAreSaved() throws Exception {
        int before = PlayScreens.savedFiles("VIDEO", ".mp4").size();
        for (int i = 0; i < 2; i++) {
            tapEnabled(R.id.tv_record);
            // The latest toast is the failure message, so a refused record shows its reason.
            assertTrue(ShadowToast.getTextOfLatestToast(), screen.findViewById(R.id.tv_record).isSelected());
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.video_media_start_record), ShadowToast.getTextOfLatestToast());
            tapEnabled(R.id.tv_record);
            assertFalse(screen.findViewById(R.id.tv_record).isSelected());
        }
        // Two start-stop rounds must add exactly two video files.
        assertEquals(before + 2, PlayScreens.savedFiles("VIDEO", ".mp4").size());
    }

    @Test
    public void aTalkOpensAndClosesTwice() throws Exception {
        View talk = screen.findViewById(R.id.tv_talk);
        for (int i = 0; i < 2; i++) {
            tapEnabled(R.id.tv_talk);
            assertTrue(talk.isSelected());
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.video_open_talk_success), ShadowToast.getTextOfLatestToast());
            tapEnabled(R.id.tv_talk);
            assertFalse(talk.isSelected());
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.video_close_talk), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void thePtzPadTurnsTheCameraRightThenUp() throws Exception {
        // Opens the PTZ pad; the guide dialog below only appears after this tap.
        tapEnabled(R.id.iv_ptz);
        // The first opening shows a guide over the pad: a person closes it.
        for (Fragment f : showing((MediaPlayActivity) screen.getContext(), MediaLivePreviewFragment.class)
                .getChildFragmentManager().getFragments()) {
            // Every dialog among the preview's child fragments is dismissed so the pad can take
            // touches.
            if (f instanceof DialogFragment) {
                ((DialogFragment) f).dismiss();
            }
        }
        settle(5);
        // Looked up from the root view rather than from screen.
        View pad = screen.getRootView().findViewById(R.id.iv_media_play_ptz_controller);
        assertTrue(pad.isShown());
        // A touch near the right edge at mid height (90% across, 50% down), then one near the top
        // centre (50% across, 10% down).
        swipe(pad, 0.9f, 0.5f);
        swipe(pad, 0.5f, 0.1f);
        CloudState state = cloud.getState();
        // Read under the state's lock; the right turn shows in ptzH and the up turn in ptzV, each
        // checked against 5.
        synchronized (state) {
            CloudState.Channel camera = state.findDevice("DEMOCAM0001").channels.get(0);
            assertEquals(5, camera.ptzH);
            assertEquals(5, camera.ptzV);
        }
    }

    @Test
    public void theContinuousRecordListShowsTodaysAlarmAtItsTimeAndATapSeeksToIt() throws Exception {
        // The cloud takes alarm times in seconds, as the *1000 below shows; this alarm lies 600
        // seconds after today's midnight.
        long time = AppScreens.todaysMidnight() + 600;
        synchronized (cloud.getState()) {
            CloudState.Alarm a = new CloudState.Alarm();
            a.alarmId = cloud.getState().newId();
            a.username = "demo@example.com";
            a.deviceId = "DEMOCAM0001";
            a.channelId = "0";
            a.time = time;
            a.thumbUrl = "";
            cloud.getState().alarms.add(a);
        }
        tapEnabled(R.id.tv_go_to_continue_alarm_record);
        final View alarms = screen.findViewById(R.id.rv_alarm_pic);
        // The alarm list shows the time of day only; the same text is what the playback clock must
        // read after the seek.
        final String shown = new SimpleDateFormat("HH:mm:ss").format(new Date(time * 1000));
        assertTrue(AppScreens.texts(alarms).toString(), waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppScreens.texts(alarms).contains(shown);
            }
        }));
        // A tap on the alarm's picture seeks the playback to it.
        Thread.sleep(850);
        // The list's first child is taken to be the seeded alarm's picture.
        tap(((ViewGroup) alarms).getChildAt(0));
        // The seek is checked through the player's time text, which must equal the alarm's shown
        // time.
        assertEquals(shown, ((TextView) screen.findViewById(R.id.tv_record_player_time)).getText().toString());
    }

    @Test
    public void anOfflineCameraShowsItsOfflineCoverAndDoesNotPlay() throws Exception {
        synchronized (cloud.getState()) {
            // The cloud must already list this camera as offline; the test does not set it.
            assertFalse(cloud.getState().findDevice("DEMOCAM0002").online);
        }
        MediaPlayActivity play = PlayScreens.openLiveView(main, "Front door");
        settle(20);
        View offline = showing(play, MediaLivePreviewFragment.class).getView();
        assertTrue(AppScreens.texts(offline).contains(play.getString(R.string.video_offline)));
        // A disabled capture button shows that nothing plays, the opposite of the sign the setup
        // waits for.
        assertFalse(offline.findViewById(R.id.tv_capture).isEnabled());
    }

    /** A touch on the pad at a point given as fractions of its size, then its release. */
    private static void swipe(View pad, float x, float y) throws Exception {
        Thread.sleep(850);
        // Fractions become pixels of the pad; for a 200-pixel width, 0.9 gives 180.
        float px = pad.getWidth() * x;
        float py = pad.getHeight() * y;
        // Down and up at the same point, 10 ms apart in event time, make a press without movement.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, px, py, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, px, py, 0));
        settle(10);
    }
}
