/*
 * Drives the signed-in app's home list and its recorder channel list against a CloudStandIn,
 * comparing what the screens show with the cloud's state. One CloudStandIn serves all three tests:
 * it is started before the first test, stopped after the last, and the shared business layer is
 * pointed at it again before each test. Each test signs in through AppScreens, changes or reads
 * the cloud's state under that state's lock, then taps views and calls settle so the app's
 * requests and UI updates can run before the checks. A test that removes a device from the account
 * restores it in a finally block so later tests still find it.
 */
package com.mm.android.devicemanagermodule;

import static com.mm.android.devicemanagermodule.DeviceScreens.detailRow;
import static com.mm.android.devicemanagermodule.DeviceScreens.homeList;
import static com.mm.android.devicemanagermodule.DeviceScreens.homeRow;
import static com.mm.android.devicemanagermodule.DeviceScreens.openDetail;
import static com.mm.android.lc.AppScreens.nextStarted;
import static com.mm.android.lc.AppScreens.returnResult;
import static com.mm.android.lc.AppScreens.settle;
import static com.mm.android.lc.AppScreens.started;
import static com.mm.android.lc.AppScreens.tap;
import static com.mm.android.lc.AppScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.devicemanagermodule.detail.DeviceDetailActivity;
import com.mm.android.lc.AppScreens;
import com.mm.android.lc.R;
import com.mm.android.lc.main.MainActivity;
import com.mm.android.lc.mainpage.MultiCameraListActivity;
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

import java.util.List;

/**
 * The home list as the account's devices stand in the cloud: a recorder's and an alarm hub's rows
 * carry their names, the recorder's channel list names each channel (a channel's remind button
 * says whether its motion detection is on, its detail button opens the channel's detail), and a
 * device's detail screen shows its firmware version.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeviceListJobTest {
    /**
     * Shared by every test in the class, so any change a test makes to its state and does not
     * undo, such as the recorder's alarmStatus, is still there for the tests that run after it.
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
        // Runs before each test, not once per class, because the business layer is shared by the
        // whole JVM and may have been pointed at another server since the class started.
        AppScreens.pointTheBusinessLayerAtTheStandIn();
    }

    @Test
    public void multiChannelRowsCarryTheirNamesAndTheRecorderListsItsChannels() throws Exception {
        // Reads and writes of the cloud's state hold the state object's monitor, so the test does
        // not race the threads that answer the app's requests.
        synchronized (cloud.getState()) {
            // Set before sign-in so the channel list loads this value; the checks further down
            // treat channel 0 of this recorder as the channel named Gate.
            cloud.getState().findDevice("DEMONVR0001").channels.get(0).alarmStatus = 1;
        }
        MainActivity main = AppScreens.signIn("demo@example.com", "Demo1234");
        assertNotNull("no home row is titled Alarm hub", homeRow(main, "Alarm hub"));
        View recorder = homeRow(main, "Recorder");
        assertNotNull("no home row is titled Recorder", recorder);

        // The recorder's more arrow is expected to open its channel list straight away, not a
        // menu.
        tap(recorder.findViewById(R.id.tv_device_more_arrow));
        MultiCameraListActivity channels = started(MultiCameraListActivity.class);
        settle(5);
        List<String> shown = texts(channels);
        List<String> inCloud = new java.util.ArrayList<String>();
        synchronized (cloud.getState()) {
            for (CloudState.Channel channel : cloud.getState().findDevice("DEMONVR0001").channels) {
                inCloud.add(channel.channelName);
            }
        }
        // Requiring four names keeps the next check from passing trivially, since containsAll on
        // an empty list is always true.
        assertEquals(4, inCloud.size());
        assertTrue(shown.toString(), shown.containsAll(inCloud));
        // No channel row may show the offline label.
        assertFalse(shown.toString(), shown.contains(channels.getString(R.string.common_offline)));

        // Gate's motion detection is on: its remind button, switched on, says so.
        ListView list = (ListView) channels.findViewById(R.id.actionSlideExpandableListView);
        // Only the rows laid out on screen are searched, and the last one that shows Gate wins;
        // remind stays null when none shows it.
        TextView remind = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("Gate")) {
                remind = (TextView) list.getChildAt(i).findViewById(R.id.list_item_btn_remind);
            }
        }
        tap(remind);
        settle(5);
        assertEquals(channels.getString(R.string.video_motion_on), remind.getText().toString());
        synchronized (cloud.getState()) {
            // Tapping the remind button of Gate must reach the cloud as remindStatus 1 on channel
            // 0.
            assertEquals(1, cloud.getState().findDevice("DEMONVR0001").channels.get(0).remindStatus);
        }
        // Its detail button opens the channel's detail.
        tap(((View) remind.getParent()).findViewById(R.id.list_item_btn_detail));
        // The detail button of the same row must start the detail screen for Gate, titled as a
        // channel detail.
        DeviceDetailActivity detail = started(DeviceDetailActivity.class);
        settle(5);
        assertTrue(texts(detail).toString(), texts(detail).contains(detail.getString(
                com.mm.android.devicemanagermodule.R.string.dev_manager_channel_detail)));
        assertTrue(texts(detail).contains("Gate"));
    }

    @Test
    public void theDetailScreenShowsEachDevicesVersion() throws Exception {
        MainActivity main = AppScreens.signIn("demo@example.com", "Demo1234");
        // Each pair is the home row title and the cloud's device id; the version read from the
        // cloud must appear in the detail's version row.
        for (String[] device : new String[][] {{"Nursery", "DEMOCAM0003"}, {"Living room", "DEMOCAM0001"}}) {
            DeviceDetailActivity detail = openDetail(main, device[0]);
            String version;
            synchronized (cloud.getState()) {
                version = cloud.getState().findDevice(device[1]).version;
            }
            assertTrue(texts(detailRow(detail, com.mm.android.devicemanagermodule.R.string.dev_manager_detail_version))
                    .contains(version));
            // Finishing the detail returns to the home list, where the next camera's detail is
            // opened.
            detail.finish();
        }
    }

    @Test
    public void theRecordersChannelListStillTakesTapsWhenItsChannelsLeftWhileADetailWasOpen() throws Exception {
        MainActivity main = AppScreens.signIn("demo@example.com", "Demo1234");
        tap(homeRow(main, "Recorder").findViewById(R.id.tv_device_more_arrow));
        MultiCameraListActivity channels = started(MultiCameraListActivity.class);
        settle(5);
        tap(gateRow(channels).findViewById(R.id.list_item_btn_detail));
        // nextStarted gives the intent, not a running screen, so the test builds the detail itself
        // and can later hand its result back to the channel list.
        Intent detailIntent = nextStarted(DeviceDetailActivity.class);
        DeviceDetailActivity detail = Robolectric.buildActivity(DeviceDetailActivity.class, detailIntent).setup().get();
        settle(5);

        // Meanwhile the recorder leaves the account and the home list is pulled down to refresh.
        String owner;
        synchronized (cloud.getState()) {
            // The owner is kept so it can be restored; with a null owner the cloud no longer
            // counts the recorder as part of the account.
            owner = cloud.getState().findDevice("DEMONVR0001").owner;
            cloud.getState().findDevice("DEMONVR0001").owner = null;
        }
        // The finally block puts the owner back even when a check fails, so later tests still see
        // the recorder.
        try {
            ((PullToRefreshListView) homeList(main).getParent()).setRefreshing();
            // The refresh gets a longer settle than the other steps so the reloaded list is in
            // place before the detail closes.
            settle(20);
            detail.finish();
            // Delivers the detail's result to the channel list, as returning from the detail
            // would.
            returnResult(detail, channels, detailIntent);

            // Back on the channel list, its rows still answer a tap.
            tap(gateRow(channels).findViewById(R.id.list_item_btn_history));
            settle(5);
            assertTrue(texts(channels).toString(), texts(channels).contains("Gate"));
        } finally {
            synchronized (cloud.getState()) {
                cloud.getState().findDevice("DEMONVR0001").owner = owner;
            }
        }
    }

    /**
     * Searches only the rows currently laid out and returns the first one showing Gate, or null
     * when none does.
     */
    private static View gateRow(MultiCameraListActivity channels) {
        ListView list = (ListView) channels.findViewById(R.id.actionSlideExpandableListView);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("Gate")) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
