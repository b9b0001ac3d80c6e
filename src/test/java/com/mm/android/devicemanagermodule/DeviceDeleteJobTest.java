/*
 * Robolectric test that deletes two cameras from the device detail screen, once with their cloud
 * records and once without them. The cloud is started once for the class, shared by its tests and
 * stopped after them. For each deletion the test counts the camera's records, taps delete and
 * picks a menu entry, then waits for the screen to finish. It then checks that the camera has no
 * owner and how many records are left. Afterwards it refreshes the home list and scrolls through
 * it to collect every row's text.
 */
package com.mm.android.devicemanagermodule;

import static com.mm.android.devicemanagermodule.DeviceScreens.chooseMenu;
import static com.mm.android.devicemanagermodule.DeviceScreens.homeList;
import static com.mm.android.devicemanagermodule.DeviceScreens.openFromDeviceManager;
import static com.mm.android.lc.AppScreens.settle;
import static com.mm.android.lc.AppScreens.tap;
import static com.mm.android.lc.AppScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.mm.android.devicemanagermodule.detail.DeviceDetailActivity;
import com.mm.android.lc.AppScreens;
import com.mm.android.lc.main.MainActivity;
import com.telberen.standin.CloudStandIn;
import com.telberen.standin.CloudState;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Deleting a camera from its detail screen (mine tab, device manager): with its cloud records or
 * without them, the cloud unbinds it, the detail screen closes and the home list drops it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeviceDeleteJobTest {
    /**
     * Every read of its state here is done while holding the lock on getState().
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
     * Callers must hold the lock on getState(). For example, records a, b and c with device ids X,
     * Y and X give 2 for X.
     */
    private static int records(String deviceId) {
        int count = 0;
        for (CloudState.CloudRecord record : cloud.getState().cloudRecords) {
            count += record.deviceId.equals(deviceId) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void aDeletedCameraLeavesTheCloudTheDetailScreenAndTheHomeList() throws Exception {
        MainActivity main = AppScreens.signIn("demo@example.com", "Demo1234");
        // Each row holds the home name, the device id, the delete menu entry, and whether the
        // records go as well. With data the count must drop to 0, and without it the count must
        // stay at the count taken before.
        Object[][] deletions = {{"Living room", "DEMOCAM0001", R.string.dev_manager_delete_device_and_data, true},
                {"Front door", "DEMOCAM0002", R.string.dev_manager_delete_device_only, false}};
        for (Object[] deletion : deletions) {
            int recordsBefore;
            synchronized (cloud.getState()) {
                recordsBefore = records((String) deletion[1]);
            }
            // A camera with no records could not tell the two menu choices apart, so each camera
            // must start with at least one.
            assertTrue(recordsBefore > 0);
            DeviceDetailActivity detail = openFromDeviceManager(main, (String) deletion[0]);
            tap(detail.findViewById(R.id.cam_delete_tv));
            chooseMenu(detail, (Integer) deletion[2]);
            // Up to 50 settle rounds; if the screen is still open after them, the assertion below
            // fails with its message.
            for (int i = 0; i < 50 && !detail.isFinishing(); i++) {
                settle();
            }
            assertTrue("the detail screen stayed open", detail.isFinishing());
            synchronized (cloud.getState()) {
                // An owner of null is how the cloud's state shows the camera is unbound.
                assertNull(cloud.getState().findDevice((String) deletion[1]).owner);
                assertEquals((Boolean) deletion[3] ? 0 : recordsBefore, records((String) deletion[1]));
            }
        }

        // Back on the home tab, pulled down to refresh.
        ListView list = homeList(main);
        ((PullToRefreshListView) list.getParent()).setRefreshing();
        settle(20);
        List<String> shown = new ArrayList<String>();
        // A ListView only holds views for its visible rows, so each position is scrolled into view
        // and its texts are gathered. Repeated texts don't affect the contains checks.
        for (int i = 0; i < list.getCount(); i++) {
            list.setSelection(i);
            settle();
            shown.addAll(texts(list));
        }
        // Nursery must remain, so an empty or unloaded list can't pass the two checks below.
        assertTrue(shown.toString(), shown.contains("Nursery"));
        assertFalse(shown.toString(), shown.contains("Living room"));
        assertFalse(shown.toString(), shown.contains("Front door"));
    }
}
