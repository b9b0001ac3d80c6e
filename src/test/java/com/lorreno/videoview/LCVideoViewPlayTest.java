/*
 * Drives an LCVideoView as the live and playback screens do: it puts a LiveCamera in window 0,
 * sets its property flags, plays it, then idles the main looper so that the player's callbacks
 * arrive. A PlayerControl added in makeView records each callback as a short string in heard,
 * which the tests compare with expected sequences. They cover playing an unencrypted channel, when
 * an encrypted or offline channel counts as playable, how a device record's start time and offset
 * reach onPlayerTime, and which snapshots succeed.
 */
package com.lorreno.videoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lorreno.videoview.camera.DeviceRecordCamera;
import com.lorreno.videoview.command.UrlPlayCommand;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The play path of the video view as the live and playback screens drive it (LCVideoView, its
 * page manager, CellWindow, PlayerImpl) down to the play window of the device SDK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LCVideoViewPlayTest {

    /**
     * Property keys passed to setBooleanProperty and getBooleanProperty.
     */
    private static final String CAN_PLAY = "lc.player.property.CAN_PLAY";
    private static final String ONLINE = "lc.player.property.PROPERTY_CHANNEL_ONLINE";

    /**
     * JUnit deletes this folder after each test; it holds the snapshot file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LCVideoView view;
    /**
     * Callback events in arrival order, e.g. "begin" or "time 1797200090".
     */
    private final List<String> heard = new ArrayList<String>();

    @Before
    public void makeView() {
        view = new LCVideoView(RuntimeEnvironment.getApplication());
        view.addWindowListener(new PlayerControl() {
            @Override
            public void onPlayBegin(int winId) {
                heard.add("begin");
            }

            @Override
            public void onAuthorizationFailed(int winId, boolean rtsp) {
                heard.add("auth-failed rtsp=" + rtsp);
            }

            @Override
            public void onFileTime(int winId, long beginTime, long endTime) {
                heard.add("file " + beginTime + "-" + endTime);
            }

            @Override
            public void onPlayerTime(int winId, long time) {
                heard.add("time " + time);
            }

            @Override
            public void onSnapPicSuccess(int winId) {
                heard.add("snap");
            }
        });
    }

    private static void idle() {
        // The player's callbacks posted to the main looper are delivered only when it is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the live screen does: one channel in window 0, online, played when the page may play. */
    private void showLive(boolean encrypted) {
        // The encrypted flag decides whether the channel needs a key before it counts as playable.
        CameraDevice device = new CameraDevice("DEMOCAM0001", encrypted, "DEMOCAM0001");
        // The single camera goes into window 0, the window every test addresses.
        view.addChannels(Collections.singletonList(new LiveCamera(device, 0, 1, 0)));
        // Being online is one of the conditions isCurPageNeedToPlay checks, as the encrypted test
        // shows.
        view.setBooleanProperty(0, ONLINE, true);
    }

    private void playIfAllowed() {
        // Plays only when the page counts as playable, as the live screen does.
        if (view.isCurPageNeedToPlay()) {
            view.playCurPage();
        }
        idle();
    }

    @Test
    public void anUnencryptedChannelPlaysWithoutAKey() {
        showLive(false);
        playIfAllowed();

        assertTrue(heard.toString(), heard.contains("begin"));
        assertEquals(PlayState.PLAYING, view.getPlayState(0));
    }

    @Test
    public void anEncryptedChannelCountsAsPlayableOnlyWithItsKeyAndOnlineOnly() {
        showLive(true);
        assertTrue(((LiveCamera) view.getPlayerSource(0)).isEncrypted());
        // Without its key the encrypted channel is not playable, so playIfAllowed would not start
        // it.
        assertFalse("an encrypted channel without its key counted as playable", view.isCurPageNeedToPlay());

        // The screen plays the window anyway when asked; a refused stream is reported and stops.
        view.setBooleanProperty(0, CAN_PLAY, true);
        // Forcing CAN_PLAY lets play(0) go ahead; the refused stream reports one
        // onAuthorizationFailed with rtsp false, no "begin", and leaves the window stopped.
        view.play(0);
        idle();
        assertEquals("[auth-failed rtsp=false]", heard.toString());
        assertEquals(PlayState.STOPPED, view.getPlayState(0));

        view.setBooleanProperty(0, CAN_PLAY, false);
        // The key is stored on the window's LiveCamera.
        view.setCameraEncryptKey(0, "R7K2P9");
        assertEquals("R7K2P9", ((LiveCamera) view.getPlayerSource(0)).getEncryptKey());
        // Once the key is set, being online is the remaining condition: false makes the page
        // unplayable, and true makes it playable again.
        view.setBooleanProperty(0, ONLINE, false);
        assertFalse("an offline channel counted as playable", view.isCurPageNeedToPlay());
        view.setBooleanProperty(0, ONLINE, true);
        assertTrue(view.isCurPageNeedToPlay());
        // CAN_PLAY reads true here although it was set false before the key was given, so the view
        // sets it once the key and online are both in place.
        assertTrue(view.getBooleanProperty(0, CAN_PLAY));
    }

    /** What the live screen does when a record is picked: the window's camera is replaced and played. */
    private void playDeviceRecord(DeviceRecordCamera camera) {
        // heard is cleared, so only this record's callbacks are compared.
        heard.clear();
        view.updateCamera(0, camera);
        view.play(0);
        idle();
    }

    @Test
    public void aRecordByTimeStartsAtItsStartTimeAndAFileAtItsOffset() {
        showLive(false);
        playIfAllowed();
        // Times in seconds; DeviceRecordCamera takes milliseconds, hence the multiplication by
        // 1000.
        long start = 1797200000L;
        long end = 1797200600L;
        // By time the screen passes the point to start from as the start, so the offset adds nothing.
        playDeviceRecord(new DeviceRecordCamera("DEMOCAM0001", 0, "rec.dav", start * 1000, end * 1000, true, "", 90));
        // By time (true): onFileTime reports start and end in seconds, then begin, then a player
        // time equal to start, 1797200000.
        assertEquals("[file " + start + "-" + end + ", begin, time " + start + "]", heard.toString());

        playDeviceRecord(new DeviceRecordCamera("DEMOCAM0001", 0, "rec.dav", start * 1000, end * 1000, false, "", 90));
        // By file (false): the offset of 90 is added, so the first time is 1797200000 + 90 =
        // 1797200090.
        assertEquals("[file " + start + "-" + end + ", begin, time " + (start + 90) + "]", heard.toString());
    }

    @Test
    public void aSnapshotIsTakenOfTheWindowTheScreenNamesAndFailsForAnEmptyOne() throws Exception {
        showLive(false);
        playIfAllowed();
        final List<String> snaps = new ArrayList<String>();
        UrlPlayCommand.PlayerListener listener = new UrlPlayCommand.PlayerListener() {
            @Override
            public void onSnapSuccess(int winId, String path) {
                snaps.add(winId + " " + path);
            }

            @Override
            public void onSnapFailed(int winId) {
                snaps.add(winId + " failed");
            }
        };
        // The snapshot path lies inside the temporary folder.
        String picture = new File(folder.getRoot(), "DEMOCAM0001.png").getPath();

        // The selected window is 0, the one playing, so its snap succeeds; window 5 holds no
        // camera and reports onSnapFailed.
        view.snapPicWithCallback(view.getSelectedWinID(), new UrlPlaySource(picture, false, listener));
        view.snapPicWithCallback(5, new UrlPlaySource(picture, false, listener));
        idle();

        // A successful snap also reaches the window listener as "snap".
        assertTrue(heard.toString(), heard.contains("snap"));
        assertEquals("[0 " + picture + ", 5 failed]", snaps.toString());
    }
}
