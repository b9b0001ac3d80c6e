/*
 * Opens each camera setting from the device detail screen, changes it the way a person would, and
 * checks both the screen and the CloudStandIn's state for the device. Most tests repeat their
 * steps for both cameras in CAMERAS, opening the detail from the home row each time and finishing
 * it afterwards. One CloudStandIn serves the class: it is started once, stopped at the end, and
 * the business layer is pointed at it again before each test. Reads of its state, and the changes
 * a test makes before signing in, hold the state's lock. Screens opened with nextStarted are built
 * by the test, and their controllers are kept where the test must later pause and destroy them.
 * Tests that alter shared device state, such as the secret key or the alarm hub's channels, undo
 * it so later tests find the defaults.
 */
package com.mm.android.devicemanagermodule;

import static com.mm.android.devicemanagermodule.DeviceScreens.confirm;
import static com.mm.android.devicemanagermodule.DeviceScreens.detailRow;
import static com.mm.android.devicemanagermodule.DeviceScreens.homeList;
import static com.mm.android.devicemanagermodule.DeviceScreens.openDetail;
import static com.mm.android.devicemanagermodule.DeviceScreens.openFromDeviceManager;
import static com.mm.android.devicemanagermodule.DeviceScreens.titleButton;
import static com.mm.android.lc.AppScreens.nextStarted;
import static com.mm.android.lc.AppScreens.returnResult;
import static com.mm.android.lc.AppScreens.settle;
import static com.mm.android.lc.AppScreens.started;
import static com.mm.android.lc.AppScreens.tap;
import static com.mm.android.lc.AppScreens.texts;
import static com.mm.android.lc.AppScreens.type;
import static com.mm.android.lc.AppScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.business.db.dao.EncryptionDao;
import com.android.business.provider.ProviderManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.widget.linechart.charts.LineChart;
import com.mm.android.devicemanagermodule.alarm.RemindSettingActivity1;
import com.mm.android.devicemanagermodule.alarmset.AlarmSoundListActivity;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.devicemanagermodule.detail.DeviceDetailActivity;
import com.mm.android.devicemanagermodule.encryption.EncryptionPasswordActivity;
import com.mm.android.devicemanagermodule.encryption.VideoEncryptionActivity;
import com.mm.android.devicemanagermodule.msg.DeviceDetailMsgActivity;
import com.mm.android.devicemanagermodule.report.ReportActivity;
import com.mm.android.devicemanagermodule.sd.InitDeviceSDActivity;
import com.mm.android.devicemanagermodule.timedcruise.TimedCruiseActivity;
import com.mm.android.devicemanagermodule.upgrade.DeviceVersionActivity;
import com.mm.android.devicemanagermodule.wifi.CameraWifiActivity;
import com.mm.android.devicemanagermodule.wifi.WifiPdDialogActivity;
import com.mm.android.lc.AppScreens;
import com.mm.android.lc.main.MainActivity;
import com.mm.android.mobilecommon.utils.HashUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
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
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * A camera's settings screens, each opened from its detail screen as a person reaches it from the
 * home list: SD card format, firmware upgrade, video encryption password, Wi-Fi, timed cruise,
 * speech interaction, the picture turned over, the breathing light, motion detection on the alarm
 * settings, device information and the people-count report; each lands in the cloud stand-in's
 * state of the device and shows on screen, for two cameras where both have the feature.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeviceSettingsJobTest {
    /**
     * Each pair is a camera's home row title and its device id in the cloud.
     */
    private static final String[][] CAMERAS = {{"Nursery", "DEMOCAM0003"}, {"Living room", "DEMOCAM0001"}};
    /**
     * Shared by every test, so settings one test writes stay for later tests unless that test
     * resets them.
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
        AppScreens.pointTheBusinessLayerAtTheStandIn();
    }

    /**
     * Callers hold the state's lock while they use the returned device.
     */
    private static CloudState.Device device(String deviceId) {
        return cloud.getState().findDevice(deviceId);
    }

    private static String text(FragmentActivity screen, int id) {
        return screen.getString(id);
    }

    @Test
    public void formattingTheSdCardStartsOnTheDevice() throws Exception {
        MainActivity main = AppScreens.signIn("demo@example.com", "Demo1234");
        for (String[] camera : CAMERAS) {
            DeviceDetailActivity detail = openDetail(main, camera[0]);
            // The SD card state row of the detail opens the card screen.
            tap(detailRow(detail, R.string.dev_manager_device_sd_state));
            InitDeviceSDActivity sd = started(InitDeviceSDActivity.class);
            // Starting a format asks for confirmation first, so the dialog's confirm button is
            // tapped before anything is sent.
            tap(sd.findViewById(R.id.start_nor_tv));
            confirm(sd);
            // Final so the polling Callable can read it.
            final View state = sd.findViewById(R.id.start_abnor_tv);
            // Polls until the status view shows the initialising text.
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return texts(state).contains(state.getContext().getString(R.string.dev_start_initing));
                }
            });
            assertTrue(texts(sd).contains(text(sd, R.string.dev_start_initing)));
            synchronized (cloud.getState()) {
                // The format request must leave the cloud with sdcardState 3 on channel 0.
                assertEquals(3, device(camera[1]).channels.get(0).sdcardState);
            }
            detail.finish();
        }
        // Once the device has finished, the refreshed home list brings the card back as normal.
        settle(30);
        ((PullToRefreshListView) homeList(main).getParent()).setRefreshing();
        // The pull-down refresh on the home list reloads the devices, so the card state is read
        // fresh.
        settle(20);
        DeviceDetailActivity detail = openDetail(main, CAMERAS[0][0]);
        tap(detailRow(detail, R.string.dev_manager_device_sd_state));
        InitDeviceSDActivity sd = started(InitDeviceSDActivity.class);
        // The first camera's card screen now shows the normal tip, and its start button is visible
        // again.
        assertTrue(texts(sd).contains(text(sd, R.string.dev_sd_normal_tip)));
        assertEquals(View.VISIBLE, sd.findViewById(R.id.start_nor_tv).getVisibility());
    }

    @Test
    public void aNewerFirmwareShowsAndItsUpgradeRuns() throws Exception {
        MainActivity main = AppScreens.signIn("demo@example.com", "Demo1234");
        // The OS binds the upgrade service that the version screen binds to.
        System.setProperty("robolectric.bindRealServices", "true");
        // The finally block clears the property so later tests build screens without real service
        // binding.
        try {
            for (final String[] camera : CAMERAS) {
                final String newVersion;
                synchronized (cloud.getState()) {
                    // Read before the screen opens; it is the version the cloud offers for this
                    // camera.
                    newVersion = device(camera[1]).newVersion.version;
                }
                DeviceDetailActivity detail = openDetail(main, camera[0]);
                tap(detailRow(detail, R.string.dev_manager_detail_version));
                // The controller is kept so the screen can later be paused, stopped and destroyed
                // like a real exit.
                org.robolectric.android.controller.ActivityController<DeviceVersionActivity> screen =
                        Robolectric.buildActivity(DeviceVersionActivity.class, nextStarted(DeviceVersionActivity.class)).setup();
                DeviceVersionActivity version = screen.get();
                settle(5);
                // The version screen must show the offered version.
                assertTrue(texts(version).contains(newVersion));
                tap(version.findViewById(R.id.btn_upgrader));
                confirm(version);
                // waitFor returns whether the condition held; here it must see the cloud record
                // the camera running the new version.
                assertTrue("the device was not upgraded", waitFor(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        synchronized (cloud.getState()) {
                            return newVersion.equals(device(camera[1]).version);
                        }
                    }
                }));
                // Once upgraded, the screen no longer offers the upgrade.
                assertFalse(texts(version).contains(text(version, R.string.dev_version_upgrade)));
                // Leaving the screen unbinds it from the upgrade service and ends its polling thread.
                screen.pause().stop().destroy();
                // Checks that no live thread still runs code of the version screen's nested or
                // anonymous classes after the screen is destroyed.
                assertTrue("the upgrade polling outlived its screen", waitFor(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                            for (StackTraceElement frame : stack) {
                                // Anonymous and inner classes carry the outer name followed by
                                // "$", such as DeviceVersionActivity$1.
                                if (frame.getClassName().startsWith(DeviceVersionActivity.class.getName() + "$")) {
                                    return false;
                                }
                            }
                        }
                        return true;
                    }
                }));
                // Finishing the detail returns to the home list for the next camera.
                detail.finish();
            }
        } finally {
            System.clearProperty("robolectric.bindRealServices");
        }
    }

    @Test
    public void aNewerFirmwareIsStillOfferedWhenTheVersionScreenIsOpenedAgain() throws Exception {
        final String newVersion;
        synchronized (cloud.getState()) {
            CloudState.Device camera = device(CAMERAS[0][1]);
            // Gives the first camera an offered firmware only when it has none, so this test does
            // not depend on what other tests left behind.
            if (camera.newVersion == null) {
                camera.newVersion = new CloudState.Firmware();
                // The offered version is the current one with ".1" added, so a camera on 2.0 is
                // offered 2.0.1.
                camera.newVersion.version = camera.version + ".1";
                camera.newVersion.description = "Steadier Wi-Fi";
                camera.newVersion.packageUrl = "packages/" + camera.newVersion.version + ".bin";
            }
            newVersion = camera.newVersion.version;
        }
        MainActivity main = AppScreens.signIn("demo@example.com", "Demo1234");
        DeviceDetailActivity detail = openDetail(main, CAMERAS[0][0]);
        // Leaving the screen without upgrading keeps the device on its old version.
        for (int visit = 0; visit < 2; visit++) {
            // The version row is opened twice, to show that leaving without upgrading does not
            // withdraw the offer.
            tap(detailRow(detail, R.string.dev_manager_detail_version));
            org.robolectric.android.controller.ActivityController<DeviceVersionActivity> screen =
                    Robolectric.buildActivity(DeviceVersionActivity.class, nextStarted(DeviceVersionActivity.class)).setup();
            settle(5);
            // The new-version field shows the offered version, and the old-version field shows
            // something else.
            assertEquals(newVersion, ((TextView) screen.get().findViewById(R.id.version_new_content)).getText().toString());
            assertFalse(newVersion.equals(((TextView) screen.get().findViewById(R.id.version_old_content)).getText().toString()));
            // Each visit's screen is destroyed so the second visit builds a new one.
            screen.pause().stop().destroy();
        }
        detail.finish();
    }

    @Test
    public void anEncryptionPasswordOfSixCharactersIsSet() throws Exception {
        MainActivity main = AppScreens.signIn("demo@example.com", "Demo1234");
        for (String[] camera : CAMERAS) {
            DeviceDetailActivity detail = openDetail(main, camera[0]);
            tap(detailRow(detail, R.string.dev_manager_detail_user_video_encryption));
            VideoEncryptionActivity encryption = started(VideoEncryptionActivity.class);
            // Turning encryption on asks for confirmation; confirming starts the password screen.
            tap(encryption.findViewById(R.id.tv_device_encryption));
            confirm(encryption);
            // The intent is kept so the password screen's result can be handed back to the
            // encryption screen.
            Intent passwordIntent = nextStarted(EncryptionPasswordActivity.class);
            EncryptionPasswordActivity password = Robolectric.buildActivity(EncryptionPasswordActivity.class, passwordIntent).setup().get();
            // The title child tagged 2 is the save button.
            View save = titleButton(password.findViewById(R.id.title), 2);
            type(password.findViewById(R.id.acc_modify_new_password), "abc12");
            // With five characters save stays disabled; the six-character password typed next
            // enables it.
            assertFalse("a five-character password can be saved", save.isEnabled());
            type(password.findViewById(R.id.acc_modify_new_password), "abc123");
            tap(save);
            // Up to 50 settle rounds, stopping early once the password screen finishes.
            for (int i = 0; i < 50 && !password.isFinishing(); i++) {
                settle();
            }
            // Passing the result back lets the encryption screen show encryption as switched on.
            returnResult(password, encryption, passwordIntent);
            assertTrue(encryption.findViewById(R.id.tv_device_encryption).isSelected());
            synchronized (cloud.getState()) {
                // The cloud must store the typed password as the camera's secret key.
                assertEquals("abc123", device(camera[1]).secretKey);
            }
            detail.finish();
        }
    }

    /** A new encryption password drops the video password the app kept for the camera. */
    @Test
    public void aNewEncryptionPasswordDropsTheKeptOne() throws Exception {
        synchronized (cloud.getState()) {
            // The Nursery camera starts without a secret key, whatever earlier tests set.
            device("DEMOCAM0003").secretKey = null;
        }
        MainActivity main = AppScreens.signIn("demo@example.com", "Demo1234");
        DeviceDetailActivity detail = openDetail(main, "Nursery");
        tap(detailRow(detail, R.string.dev_manager_detail_user_video_encryption));
        VideoEncryptionActivity encryption = started(VideoEncryptionActivity.class);
        tap(encryption.findViewById(R.id.tv_device_encryption));
        confirm(encryption);
        Intent passwordIntent = nextStarted(EncryptionPasswordActivity.class);
        // The password screen's intent carries the device uuid, which keys the kept password
        // record.
        String uuid = passwordIntent.getStringExtra("DEVICE_UUID");
        // The next assertion requires a kept password record for this device to exist before the
        // new password is saved.
        ProviderManager.getDeviceProvider().unbindDevice(uuid, "old123");
        // The DAO opens the app's own store through the application context.
        EncryptionDao kept = new EncryptionDao(RuntimeEnvironment.getApplication());
        // Records are looked up by HashUtils.hash of the uuid: present before the save, absent
        // after it.
        assertNotNull(kept.findByDeviceId(HashUtils.hash(uuid)));
        EncryptionPasswordActivity password = Robolectric.buildActivity(EncryptionPasswordActivity.class, passwordIntent).setup().get();
        type(password.findViewById(R.id.acc_modify_new_password), "abc123");
        tap(titleButton(password.findViewById(R.id.title), 2));
        for (int i = 0; i < 50 && !password.isFinishing(); i++) {
            settle();
        }
        assertTrue(password.isFinishing());
        assertNull(kept.findByDeviceId(HashUtils.hash(uuid)));
        detail.finish();
        // The key is cleared again so later tests see the camera without one.
        synchronized (cloud.getState()) {
            device("DEMOCAM0003").secretKey = null;
        }
    }

    @Test
    public void theCameraJoinsAnotherWifiWithItsPassword() throws Exception {
        MainActivity main = AppScreens.signIn("demo@example.com", "Demo1234");
        for (String[] camera : CAMERAS) {
            DeviceDetailActivity detail = openDetail(main, camera[0]);
            tap(detailRow(detail, R.string.dev_manager_detail_wifi));
            CameraWifiActivity wifi = started(CameraWifiActivity.class);
            settle(5);
            ListView networks = (ListView) wifi.findViewById(R.id.cam_wifi_result);
            // The index of "Guest" in the list's texts serves as both child index and position, so
            // it assumes each laid-out row gives one text, in order.
            int guest = texts(networks).indexOf("Guest");
            networks.performItemClick(networks.getChildAt(guest), guest, guest);
            WifiPdDialogActivity password = started(WifiPdDialogActivity.class);
            type(password.findViewById(R.id.et_pwd), "guest");
            // Five characters keep connect disabled; the 12-character password typed next enables
            // it.
            assertFalse("a password under 8 characters can connect", password.findViewById(R.id.tv_connect).isEnabled());
            type(password.findViewById(R.id.et_pwd), "guest-pass-2");
            tap(password.findViewById(R.id.tv_connect));
            // Up to 50 settle rounds, ending once the password screen finishes.
            for (int i = 0; i < 50 && !password.isFinishing(); i++) {
                settle();
            }
            // The latest toast must be the success message.
            assertEquals(text(password, R.string.dev_manager_wifi_config_success), ShadowToast.getTextOfLatestToast());
            synchronized (cloud.getState()) {
                // The cloud must record Guest as the camera's network.
                assertEquals("Guest", device(camera[1]).wifi.ssid);
            }
            detail.finish();
        }
    }

    @Test
    public void timedCruiseIsSwitchedOn() throws Exception {
        MainActivity main = AppScreens.signIn("demo@example.com", "Demo1234");
        for (String[] camera : CAMERAS) {
            DeviceDetailActivity detail = openDetail(main, camera[0]);
            tap(detailRow(detail, R.string.device_timed_cruise));
            // The controller is kept so the screen can be destroyed before the next camera.
            org.robolectric.android.controller.ActivityController<TimedCruiseActivity> screen =
                    Robolectric.buildActivity(TimedCruiseActivity.class, nextStarted(TimedCruiseActivity.class)).setup();
            TimedCruiseActivity cruise = screen.get();
            settle(5);
            // Cruising between collection points needs two of them: the camera has none.
            tap(cruise.findViewById(R.id.collection_cruise));
            // Keeps the last alert dialog fragment found, or null when none is showing.
            LCAlertDialog tip = null;
            for (Fragment f : cruise.getSupportFragmentManager().getFragments()) {
                tip = f instanceof LCAlertDialog ? (LCAlertDialog) f : tip;
            }
            assertNotNull("no collection count tip", tip);
            assertTrue(texts(tip.getView()).contains(text(cruise, R.string.device_remind_period_collection_count_tip)));
            // The tip is dismissed so the next tap reaches the screen.
            tip.dismiss();

            View on = cruise.findViewById(R.id.timed_cruise_switch);
            tap(on);
            settle(5);
            assertTrue(on.isSelected());
            synchronized (cloud.getState()) {
                // The setting is stored under "ability|<id>|0|regularCruise", for example
                // "ability|DEMOCAM0003|0|regularCruise", with the value "true".
                assertEquals("true", cloud.getState().settings.get("ability|" + camera[1] + "|0|regularCruise").getAsString());
            }
            // Leaving the screen takes its presenter off the controller.
            screen.pause().stop().destroy();
            detail.finish();
        }
    }

    @Test
    public void speechInteractionIsSwitchedOn() throws Exception {
        MainActivity main = AppScreens.signIn("demo@example.com", "Demo1234");
        for (String[] camera : CAMERAS) {
            DeviceDetailActivity detail = openDetail(main, camera[0]);
            settle(5);
            tap(detailRow(detail, R.string.dev_speech_interaction));
            View toggle = detail.findViewById(R.id.tv_speech_interaction_toggle);
            // The toggle starts off.
            assertFalse(toggle.isSelected());
            tap(toggle);
            settle(5);
            assertTrue(toggle.isSelected());
            synchronized (cloud.getState()) {
                // The speech setting's key has an empty channel part,
                // "ability|<id>||speechRecognition".
                assertEquals("true", cloud.getState().settings.get("ability|" + camera[1] + "||speechRecognition").getAsString());
            }
            detail.finish();
        }
    }

    @Test
    public void thePictureIsTurnedOverOnTheDetailScreen() throws Exception {
        MainActivity main = AppScreens.signIn("demo@example.com", "Demo1234");
        for (String[] camera : CAMERAS) {
            synchronized (cloud.getState()) {
                // Set before the detail opens, so the screen loads the turned-over picture with
                // its switch on.
                device(camera[1]).channels.get(0).frameDirection = "reverse";
            }
            DeviceDetailActivity detail = openDetail(main, camera[0]);
            settle(5);
            // The switch shows the picture as the camera turns it: upside down, then turned back.
            CommonItem surface = detailRow(detail, R.string.dev_manager_camera_surface);
            assertTrue(surface.isSwitchSelected());
            // The row itself may not take taps, so the first shown view inside it with a click
            // listener is tapped.
            tap(tappable(surface));
            settle(5);
            assertFalse(surface.isSwitchSelected());
            synchronized (cloud.getState()) {
                // Turning the switch off must set the cloud's frame direction back to "normal".
                assertEquals("normal", device(camera[1]).channels.get(0).frameDirection);
            }
            detail.finish();
        }
    }

    @Test
    public void theBreathingLightIsSwitchedOffOnTheDetailScreen() throws Exception {
        MainActivity main = AppScreens.signIn("demo@example.com", "Demo1234");
        DeviceDetailActivity detail = openDetail(main, "Nursery");
        settle(5);
        CommonItem light = detailRow(detail, R.string.dev_manager_camera_breath_light);
        assertTrue("the light the camera has on shows off", light.isSwitchSelected());
        tap(tappable(light));
        settle(5);
        assertFalse(light.isSwitchSelected());
        synchronized (cloud.getState()) {
            // The cloud must now hold "off" for the light of channel 0.
            assertEquals("off", device("DEMOCAM0003").channels.get(0).breathingLight);
        }
    }

    @Test
    public void motionDetectionIsSwitchedOffAndOnAgainOnTheAlarmSettings() throws Exception {
        MainActivity main = AppScreens.signIn("demo@example.com", "Demo1234");
        DeviceDetailActivity detail = openDetail(main, "Living room");
        tap(detailRow(detail, R.string.device_remind_setting));
        RemindSettingActivity1 alarm = started(RemindSettingActivity1.class);
        settle(5);
        View motion = alarm.findViewById(R.id.device_remind_setting_switch);
        // The switch starts on: the first tap must turn it off with alarmStatus 0, the second back
        // on with alarmStatus 1.
        for (boolean on : new boolean[] {false, true}) {
            assertTrue("the switch of the online camera does not show", motion.isShown());
            tap(motion);
            settle(5);
            assertEquals(on, motion.isSelected());
            synchronized (cloud.getState()) {
                assertEquals(on ? 1 : 0, device("DEMOCAM0001").channels.get(0).alarmStatus);
            }
        }
    }

    @Test
    public void anAlarmHubsSoundIsPickedFromTheWholeList() throws Exception {
        // A hub with no camera of its own: its detail is the device's, with the alarm sound row.
        List<CloudState.Channel> channels;
        synchronized (cloud.getState()) {
            // A copy of the hub's channels is kept before the list is cleared, and the finally
            // block adds them back.
            channels = new ArrayList<CloudState.Channel>(device("DEMOARC0001").channels);
            device("DEMOARC0001").channels.clear();
        }
        try {
            // The hub is reached through the device manager, not the home list.
            DeviceDetailActivity detail = openFromDeviceManager(AppScreens.signIn("demo@example.com", "Demo1234"), "Alarm hub");
            settle(5);
            tap(detailRow(detail, R.string.dev_manager_alarm_sound));
            AlarmSoundListActivity screen = started(AlarmSoundListActivity.class);
            settle(5);
            String[] keys = screen.getResources().getStringArray(R.array.alarm_sound_keys);
            ListView sounds = (ListView) screen.findViewById(R.id.lv_voice);
            assertTrue(texts(sounds).containsAll(Arrays.asList(screen.getResources().getStringArray(R.array.alarm_sound_values))));
            // The last key's index, for example 4 when there are five sounds, is used both as the
            // child index and as the list position, so every row must be laid out.
            int last = keys.length - 1;
            sounds.performItemClick(sounds.getChildAt(last), last, last);
            settle(5);
            // The chosen row shows its check icon.
            assertTrue(sounds.getChildAt(last).findViewById(R.id.iv_icon).isShown());
            synchronized (cloud.getState()) {
                // The cloud stores the chosen key under "alarmSound|DEMOARC0001".
                assertEquals(keys[last], cloud.getState().settings.get("alarmSound|DEMOARC0001").getAsString());
            }
        } finally {
            synchronized (cloud.getState()) {
                device("DEMOARC0001").channels.addAll(channels);
            }
        }
    }

    /** The view in a row that takes taps (a switch). */
    private static View tappable(View view) {
        // Depth-first search, the root included, that returns the first shown view with a click
        // listener, or null.
        if (view.hasOnClickListeners() && view.isShown()) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = tappable(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The device information screen, from the first row of the camera's detail. */
    private static DeviceDetailMsgActivity openInformation(DeviceDetailActivity detail) throws Exception {
        // The first row is a private field of the detail fragment, reached by reflection.
        Field firstRow = com.mm.android.devicemanagermodule.detail.DetailBaseFragment.class.getDeclaredField("firstItem");
        firstRow.setAccessible(true);
        tap((View) firstRow.get(detail.getSupportFragmentManager().findFragmentById(R.id.content_fragment)));
        return started(DeviceDetailMsgActivity.class);
    }

    @Test
    public void theDeviceInformationShowsSerialAndModel() throws Exception {
        MainActivity main = AppScreens.signIn("demo@example.com", "Demo1234");
        for (String[] camera : CAMERAS) {
            DeviceDetailActivity detail = openDetail(main, camera[0]);
            DeviceDetailMsgActivity info = openInformation(detail);
            settle(5);
            synchronized (cloud.getState()) {
                // The lock is held while the device model is read for the comparison.
                assertTrue(texts(info).contains(camera[1]));
                assertTrue(texts(info).toString(), texts(info).contains(device(camera[1]).deviceModel));
            }
            // No field may show the failed text.
            assertFalse(texts(info).contains(text(info, R.string.common_failed)));
            detail.finish();
        }
    }

    @Test
    public void aPickedPictureBecomesTheCamerasPicture() throws Exception {
        DeviceDetailMsgActivity info = openInformation(openDetail(AppScreens.signIn("demo@example.com", "Demo1234"), "Nursery"));
        tap(info.findViewById(R.id.item_image));
        // The image row's dialog offers a choice from the phone's pictures.
        tap(AppScreens.inDialog(info, R.id.from_phone_list));
        File picture = new File(info.getCacheDir(), "nursery.png");
        // A 64×36 PNG written to the cache directory plays the picked file.
        ImageIO.write(new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB), "png", picture);
        // Answers the picker with RESULT_OK and the file's Uri, which makes the screen start a
        // crop of that file.
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The crop writes its 16:9 picture where it is asked to; the screen uploads it.
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals(Uri.fromFile(picture), crop.getData());
        // A 480×270 JPEG, which is 16:9, is written to the path the crop intent names as its
        // output.
        ImageIO.write(new BufferedImage(480, 270, BufferedImage.TYPE_INT_RGB), "jpg", new File(((Uri) crop.getParcelableExtra("output")).getPath()));
        // The crop's result carries no data, so the screen has to read the picture from the output
        // path.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
        // Waits until the cloud holds a cover picture for the channel.
        assertTrue(waitFor(() -> {
            synchronized (cloud.getState()) {
                return device("DEMOCAM0003").channels.get(0).coverPicture != null;
            }
        }));
        // The image row shows the picture fetched from the channel's new picture address.
        final String cover;
        synchronized (cloud.getState()) {
            cover = device("DEMOCAM0003").channels.get(0).channelPicUrl;
        }
        // The row keeps its image view in a private field, reached by reflection.
        Field image = CommonItem.class.getDeclaredField("imageView");
        image.setAccessible(true);
        final ImageView row = (ImageView) image.get(info.findViewById(R.id.item_image));
        // Passes only when the row shows the very bitmap instance cached for the new picture
        // address, not just any image.
        assertTrue(waitFor(() -> {
            List<Bitmap> fetched = MemoryCacheUtils.findCachedBitmapsForImageUri(cover, ImageLoader.getInstance().getMemoryCache());
            return !fetched.isEmpty() && row.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) row.getDrawable()).getBitmap() == fetched.get(0);
        }));
    }

    @Test
    public void thePeopleCountReportShowsTheDaysCounts() throws Exception {
        MainActivity main = AppScreens.signIn("demo@example.com", "Demo1234");
        View nursery = DeviceScreens.homeRow(main, "Nursery");
        tap(nursery.findViewById(com.mm.android.lc.R.id.iv_report));
        ReportActivity report = started(ReportActivity.class);
        settle(10);
        // None of the empty, failed or retry views may show.
        for (int failure : new int[] {R.id.ll_report_null, R.id.ll_report_failed, R.id.tv_failed_refresh}) {
            assertFalse(report.findViewById(failure).isShown());
        }
        // Each day's row holds the day's count: the sum of the hours the cloud gives for it.
        ListView days = (ListView) report.findViewById(R.id.listview);
        java.util.List<String> rows = new java.util.ArrayList<String>();
        // Each row view is built through the adapter, so rows off screen are counted too.
        for (int i = 0; i < days.getAdapter().getCount(); i++) {
            rows.addAll(texts(days.getAdapter().getView(i, null, days)));
        }
        synchronized (cloud.getState()) {
            for (CloudState.PeopleCount day : cloud.getState().peopleCounts) {
                long sum = 0;
                // Hours come as comma-separated counts, so "1,0,2" sums to 3, and the text "3"
                // must appear in some row.
                for (String hour : day.hours.split(",")) {
                    sum += Long.parseLong(hour);
                }
                assertTrue(rows.toString(), rows.contains(String.valueOf(sum)));
            }
        }
        // The week page shows the time of the report the stand-in answered (to the minute).
        long asked = System.currentTimeMillis() / 60000 * 60000;
        tap(report.findViewById(R.id.rl_menu_week));
        // The week page is item 1 of the pager's adapter; its day and time views are read
        // directly.
        final View week = ((FragmentPagerAdapter) ((ViewPager) report.findViewById(R.id.viewPager)).getAdapter()).getItem(1).getView();
        final TextView day = (TextView) week.findViewById(R.id.tv_day);
        // Waits until the day text is no longer the "Day" default.
        assertTrue(waitFor(() -> !"Day".contentEquals(day.getText())));
        String time = day.getText() + " " + ((TextView) week.findViewById(R.id.tv_time)).getText();
        // Parsed only to the minute, the shown time is compared with the request time rounded down
        // to its minute, so 125,999 ms becomes 120,000 ms.
        long shown = new java.text.SimpleDateFormat("yy/MM/dd HH:mm").parse(time).getTime();
        assertTrue(time, shown >= asked && shown <= System.currentTimeMillis());
    }

    @Test
    public void theDayReportChartKeepsItsFirstHourOnTheAxisWhenZoomed() throws Exception {
        MainActivity main = AppScreens.signIn("demo@example.com", "Demo1234");
        tap(DeviceScreens.homeRow(main, "Nursery").findViewById(com.mm.android.lc.R.id.iv_report));
        ReportActivity report = started(ReportActivity.class);
        settle(10);
        // The day page is item 0 of the pager's adapter.
        View dayPage = ((FragmentPagerAdapter) ((ViewPager) report.findViewById(R.id.viewPager)).getAdapter()).getItem(0).getView();
        LineChart chart = (LineChart) dayPage.findViewById(R.id.chart);
        // The day page zooms around the pixel of value (0, 0), so that point stays on the y axis.
        assertEquals(24f, chart.get_MappingManager().getPxByValue(0, 0).getX(), 0.01f);
    }
}
