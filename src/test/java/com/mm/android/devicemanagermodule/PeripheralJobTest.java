package com.mm.android.devicemanagermodule;

import static com.mm.android.devicemanagermodule.DeviceScreens.chooseMenu;
import static com.mm.android.devicemanagermodule.DeviceScreens.detailRow;
import static com.mm.android.devicemanagermodule.DeviceScreens.homeRow;
import static com.mm.android.devicemanagermodule.DeviceScreens.openFromDeviceManager;
import static com.mm.android.devicemanagermodule.DeviceScreens.titleButton;
import static com.mm.android.devicemanagermodule.DeviceScreens.withText;
import static com.mm.android.lc.AppScreens.settle;
import static com.mm.android.lc.AppScreens.showing;
import static com.mm.android.lc.AppScreens.started;
import static com.mm.android.lc.AppScreens.tap;
import static com.mm.android.lc.AppScreens.texts;
import static com.mm.android.lc.AppScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mm.android.devicemanagermodule.alarmset.APDefenceNewActivity;
import com.mm.android.devicemanagermodule.detail.DetailBaseFragment;
import com.mm.android.devicemanagermodule.detail.DeviceDetailActivity;
import com.mm.android.devicemanagermodule.msg.CamreaReNameActivity1;
import com.mm.android.devicemanagermodule.msg.DeviceDetailMsgActivity;
import com.mm.android.lc.AppScreens;
import com.mm.android.lc.fittingmanager.PlugActivity;
import com.mm.android.lc.fittingmanager.PlugListActivity;
import com.mm.android.lc.fittingmanager.SensorPagerActivity;
import com.mm.android.lc.main.MainActivity;
import com.mm.android.lc.mainpage.MyHomeFragment;
import com.telberen.standin.CloudStandIn;
import com.telberen.standin.CloudState;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * An alarm hub's peripherals and a family box's fittings as the cloud holds them: listed on the
 * home tab and their list screens, renamed from their information screen (an empty name refused),
 * deleted from their detail screen, and a peripheral's defence switched on and off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PeripheralJobTest {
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

    private static CloudState.Device device(String deviceId) {
        return cloud.getState().findDevice(deviceId);
    }

    /** The device's peripheral with the id, or null. */
    private static CloudState.Peripheral peripheral(CloudState.Device device, String apId) {
        for (CloudState.Peripheral peripheral : device.aplist) {
            if (peripheral.apId.equals(apId)) {
                return peripheral;
            }
        }
        return null;
    }

    /** Taps the peripheral with the name in the alarm hub's home row: its detail screen. */
    private static DeviceDetailActivity openPeripheral(MainActivity main, String name) throws Exception {
        View item = withText(homeRow(main, "Alarm hub"), name);
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        tap(item);
        return started(DeviceDetailActivity.class);
    }

    /** The detail screen's first row, its information, then the name row: the rename screen. */
    private static CamreaReNameActivity1 openRename(DeviceDetailActivity detail) throws Exception {
        Field firstRow = DetailBaseFragment.class.getDeclaredField("firstItem");
        firstRow.setAccessible(true);
        tap((View) firstRow.get(detail.getSupportFragmentManager().findFragmentById(R.id.content_fragment)));
        DeviceDetailMsgActivity info = started(DeviceDetailMsgActivity.class);
        tap(info.findViewById(R.id.item_name));
        return started(CamreaReNameActivity1.class);
    }

    private static void rename(CamreaReNameActivity1 rename, String name) throws Exception {
        type(rename.findViewById(R.id.camera_rename_text), name);
        tap(titleButton(rename.findViewById(R.id.title), 2));
        for (int i = 0; i < 50 && !rename.isFinishing() && !name.isEmpty(); i++) {
            settle();
        }
    }

    private static List<String> rows(ListAdapter adapter, ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.addAll(texts(adapter.getView(i, null, list)));
        }
        return rows;
    }

    @Test
    public void peripheralsAreListedArmedRenamedAndDeleted() throws Exception {
        MainActivity main = AppScreens.signIn("demo@example.com", "Demo1234");
        List<String> shown = texts(homeRow(main, "Alarm hub"));
        synchronized (cloud.getState()) {
            for (CloudState.Peripheral peripheral : device("DEMOARC0001").aplist) {
                assertTrue(shown.toString(), shown.contains(peripheral.apName));
            }
        }

        for (String[] peripheral : new String[][] {{"Back door", "AP0000001"}, {"Hall motion", "AP0000002"}}) {
            DeviceDetailActivity detail = openPeripheral(main, peripheral[0]);
            tap(detailRow(detail, R.string.dev_manager_detail_defenceSetting));
            APDefenceNewActivity defence = started(APDefenceNewActivity.class);
            settle(5);
            CheckBox armed = (CheckBox) defence.findViewById(R.id.cb_df_setting_switch);
            boolean wasArmed = armed.isChecked();
            tap(armed);
            settle(5);
            assertEquals(!wasArmed, armed.isChecked());
            synchronized (cloud.getState()) {
                assertEquals(wasArmed ? 0 : 1, peripheral(device("DEMOARC0001"), peripheral[1]).apEnable);
            }
            detail.finish();
        }

        DeviceDetailActivity backDoor = openPeripheral(main, "Back door");
        CamreaReNameActivity1 renaming = openRename(backDoor);
        rename(renaming, "");
        assertEquals(renaming.getString(R.string.dev_manager_preview_group_name_null), ShadowToast.getTextOfLatestToast());
        assertFalse(renaming.isFinishing());
        rename(renaming, "Garden");
        assertTrue(renaming.isFinishing());
        synchronized (cloud.getState()) {
            assertEquals("Garden", peripheral(device("DEMOARC0001"), "AP0000001").apName);
        }
        backDoor.finish();

        DeviceDetailActivity hall = openPeripheral(main, "Hall motion");
        tap(hall.findViewById(R.id.cam_delete_tv));
        chooseMenu(hall, R.string.dev_manager_delete_device_one);
        for (int i = 0; i < 50 && !hall.isFinishing(); i++) {
            settle();
        }
        assertTrue("the peripheral's detail screen stayed open", hall.isFinishing());
        synchronized (cloud.getState()) {
            assertNull(peripheral(device("DEMOARC0001"), "AP0000002"));
        }
    }

    @Test
    public void fittingsAreListedRenamedAndDeleted() throws Exception {
        MainActivity main = AppScreens.signIn("demo@example.com", "Demo1234");
        homeRow(main, "Family box");
        View home = showing(main, MyHomeFragment.class).getView();
        tap(home.findViewById(com.mm.android.lc.R.id.tv_home_plugin));
        PlugListActivity plugs = started(PlugListActivity.class);
        settle(5);
        ListView plugList = (ListView) plugs.findViewById(android.R.id.list);
        List<String> plugRows = rows(plugList.getAdapter(), plugList);
        synchronized (cloud.getState()) {
            for (CloudState.Fitting fitting : device("DEMOBOX0001").fittings) {
                if ("IS".equals(fitting.type)) {
                    assertTrue(plugRows.toString(), plugRows.contains(fitting.name));
                }
            }
        }
        // A plug's detail, from its own screen: renamed.
        plugList.performItemClick(plugList.getChildAt(plugList.getHeaderViewsCount()), plugList.getHeaderViewsCount(), 0);
        PlugActivity plug = started(PlugActivity.class);
        tap(titleButton(plug.findViewById(com.mm.android.lc.R.id.title), 2));
        DeviceDetailActivity plugDetail = started(DeviceDetailActivity.class);
        rename(openRename(plugDetail), "Desk");
        synchronized (cloud.getState()) {
            assertEquals("Desk", device("DEMOBOX0001").fittings.get(0).name);
        }

        tap(home.findViewById(com.mm.android.lc.R.id.tv_home_sensor));
        Activity sensors = started(SensorPagerActivity.class);
        settle(5);
        ListView sensorList = null;
        for (android.support.v4.app.Fragment page : ((SensorPagerActivity) sensors).getSupportFragmentManager().getFragments()) {
            sensorList = (ListView) page.getView().findViewById(android.R.id.list);
        }
        List<String> sensorRows = rows(sensorList.getAdapter(), sensorList);
        synchronized (cloud.getState()) {
            for (CloudState.Fitting fitting : device("DEMOBOX0001").fittings) {
                if ("PIR".equals(fitting.type) || "MV".equals(fitting.type)) {
                    assertTrue(sensorRows.toString(), sensorRows.contains(fitting.name));
                }
            }
        }

        // A door contact, from the device manager: deleted.
        DeviceDetailActivity contact = openFromDeviceManager(main, "Door contact");
        tap(contact.findViewById(R.id.cam_delete_tv));
        chooseMenu(contact, R.string.add_device_title_del);
        for (int i = 0; i < 50 && !contact.isFinishing(); i++) {
            settle();
        }
        assertTrue("the fitting's detail screen stayed open", contact.isFinishing());
        synchronized (cloud.getState()) {
            for (CloudState.Fitting fitting : device("DEMOBOX0001").fittings) {
                assertFalse("ZB0005".equals(fitting.zbDeviceId));
            }
        }
    }
}
