/*
 * Robolectric UI tests that drive the app's device screens against a shared CloudStandIn, then
 * check both the texts on screen and the cloud's records. One cloud is started before any test and
 * stopped after the last, and before each test the business layer is pointed at it, so every
 * sign-in reaches the same state. Each test signs in, opens screens through the AppScreens and
 * DeviceScreens helpers, and waits with settle loops for the screens to finish. Every read of
 * CloudState happens inside synchronized(cloud.getState()), so it does not interleave with the
 * cloud's own updates. The private helpers find a peripheral, open detail and rename screens, and
 * gather row texts.
 */
package com.mm.android.devicemanagermodule;

import static com.mm.android.devicemanagermodule.DeviceScreens.chooseMenu;
import static com.mm.android.devicemanagermodule.DeviceScreens.confirm;
import static com.mm.android.devicemanagermodule.DeviceScreens.detailRow;
import static com.mm.android.devicemanagermodule.DeviceScreens.homeRow;
import static com.mm.android.devicemanagermodule.DeviceScreens.openFromDeviceManager;
import static com.mm.android.devicemanagermodule.DeviceScreens.titleButton;
import static com.mm.android.devicemanagermodule.DeviceScreens.withText;
import static com.mm.android.lc.AppScreens.nextStarted;
import static com.mm.android.lc.AppScreens.returnResult;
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
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import android.content.Intent;
import android.widget.ExpandableListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.mm.android.adddevicemodule.AddDeviceJobTest;
import com.mm.android.adddevicemodule.ui.AddDeviceConfigurationActivity;
import com.mm.android.adddevicemodule.ui.AddDeviceScanCodeActivity;
import com.mm.android.adddevicemodule.ui.AddDeviceScanCodeFragment;
import com.mm.android.adddevicemodule.ui.AddStep3EndFragment;
import com.mm.android.commonlib.scancode.ScanTwoDimensionFragment;
import com.mm.android.devicemanagermodule.alarmset.APDefenceNewActivity;
import com.mm.android.devicemanagermodule.alarmset.AlarmSetAddLinkageActivity;
import com.mm.android.devicemanagermodule.alarmset.AlarmSetLinkageActivity;
import com.mm.android.devicemanagermodule.alarmset.GatewayActivity;
import com.mm.android.devicemanagermodule.doorlock.KeysActivity;
import com.mm.android.devicemanagermodule.doorlock.RenameKeysActivity;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * An alarm hub's peripherals and a family box's fittings as the cloud holds them: listed on the
 * home tab and their list screens, renamed from their information screen (an empty name refused),
 * deleted from their detail screen, and a peripheral's defence switched on and off; a door lock's
 * battery and keys (a key renamed, an empty name refused), the channels an alarm is linked to (one
 * added, one removed), and a plug's power, a once plan of it switched on, and what the plugs used.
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
        // Runs before each test, so each test's sign-in and later calls go to the cloud started in
        // startCloud.
        AppScreens.pointTheBusinessLayerAtTheStandIn();
    }

    private static CloudState.Device device(String deviceId) {
        // Callers use this inside synchronized(cloud.getState()), which keeps the lookup from
        // racing with the cloud's changes.
        return cloud.getState().findDevice(deviceId);
    }

    /** The device's peripheral with the id, or null. */
    private static CloudState.Peripheral peripheral(CloudState.Device device, String apId) {
        // Linear search by apId, with the first match winning; the null result is what the
        // deletion checks assert on.
        for (CloudState.Peripheral peripheral : device.aplist) {
            if (peripheral.apId.equals(apId)) {
                return peripheral;
            }
        }
        return null;
    }

    /** Taps the peripheral with the name in the alarm hub's home row: its detail screen. */
    private static DeviceDetailActivity openPeripheral(MainActivity main, String name) throws Exception {
        // withText returns the inner view that shows the name; the loop climbs to the
        // RecyclerView's direct child, so the tap lands on the whole item rather than the text
        // view.
        View item = withText(homeRow(main, "Alarm hub"), name);
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        tap(item);
        return started(DeviceDetailActivity.class);
    }

    /** The detail screen's first row, its information, then the name row: the rename screen. */
    private static CamreaReNameActivity1 openRename(DeviceDetailActivity detail) throws Exception {
        // firstItem is private in DetailBaseFragment, so it is read by reflection from the
        // fragment in content_fragment; renaming that field makes this throw NoSuchFieldException.
        Field firstRow = DetailBaseFragment.class.getDeclaredField("firstItem");
        firstRow.setAccessible(true);
        tap((View) firstRow.get(detail.getSupportFragmentManager().findFragmentById(R.id.content_fragment)));
        DeviceDetailMsgActivity info = started(DeviceDetailMsgActivity.class);
        tap(info.findViewById(R.id.item_name));
        return started(CamreaReNameActivity1.class);
    }

    private static void rename(CamreaReNameActivity1 rename, String name) throws Exception {
        // Title button index 2 is the save button here. The wait loop settles up to 50 rounds
        // until the screen finishes, and it is skipped entirely for an empty name, because a
        // refused name keeps the screen open and waiting would only spend the 50 rounds.
        type(rename.findViewById(R.id.camera_rename_text), name);
        tap(titleButton(rename.findViewById(R.id.title), 2));
        for (int i = 0; i < 50 && !rename.isFinishing() && !name.isEmpty(); i++) {
            settle();
        }
    }

    /** The list's row that shows the text. */
    private static View rowOf(ListView list, String text) {
        // Only the children currently laid out are scanned, so a row scrolled off screen is not
        // found and null comes back.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Asks the adapter for a fresh view at every position (a null convertView), so off-screen rows
     * count too; all texts go into one flat list, and row boundaries are lost.
     */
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
        // The texts shown in the hub's home row; each peripheral the cloud holds for DEMOARC0001
        // must be among them, and the message prints what was shown.
        List<String> shown = texts(homeRow(main, "Alarm hub"));
        synchronized (cloud.getState()) {
            for (CloudState.Peripheral peripheral : device("DEMOARC0001").aplist) {
                assertTrue(shown.toString(), shown.contains(peripheral.apName));
            }
        }

        // Each pair is a display name and its apId. Tapping the switch flips the defence, and the
        // cloud's apEnable must then be 1 if it was off before and 0 if it was on; for example, a
        // disarmed Back door becomes armed with apEnable 1.
        for (String[] peripheral : new String[][] {{"Back door", "AP0000001"}, {"Hall motion", "AP0000002"}}) {
            DeviceDetailActivity detail = openPeripheral(main, peripheral[0]);
            tap(detailRow(detail, R.string.dev_manager_detail_defenceSetting));
            APDefenceNewActivity defence = started(APDefenceNewActivity.class);
            // The screen is settled before the switch is read, so wasArmed reflects its state
            // after the pending work has run.
            settle(5);
            CheckBox armed = (CheckBox) defence.findViewById(R.id.cb_df_setting_switch);
            boolean wasArmed = armed.isChecked();
            tap(armed);
            settle(5);
            assertEquals(!wasArmed, armed.isChecked());
            synchronized (cloud.getState()) {
                assertEquals(wasArmed ? 0 : 1, peripheral(device("DEMOARC0001"), peripheral[1]).apEnable);
            }
            // Finishing the detail screen lets the next openPeripheral start a fresh one.
            detail.finish();
        }

        DeviceDetailActivity backDoor = openPeripheral(main, "Back door");
        CamreaReNameActivity1 renaming = openRename(backDoor);
        // An empty name must be refused with the name-null toast, and the screen must stay open;
        // the same rename screen is then reused for Garden.
        rename(renaming, "");
        assertEquals(renaming.getString(R.string.dev_manager_preview_group_name_null), ShadowToast.getTextOfLatestToast());
        assertFalse(renaming.isFinishing());
        rename(renaming, "Garden");
        assertTrue(renaming.isFinishing());
        synchronized (cloud.getState()) {
            assertEquals("Garden", peripheral(device("DEMOARC0001"), "AP0000001").apName);
        }
        // Its alarm's linked channels: the recorder's Yard added, its Gate removed.
        tap(detailRow(backDoor, R.string.dev_manager_detail_linkage));
        AlarmSetLinkageActivity linkages = started(AlarmSetLinkageActivity.class);
        settle(5);
        assertTrue(texts(linkages).contains("Gate"));
        // Title button 2 opens the add screen. Its intent is taken with nextStarted and built by
        // hand with Robolectric, so the add screen runs with exactly that intent; returnResult
        // later hands its result back to the linkage list.
        tap(titleButton(linkages.findViewById(R.id.common_title), 2));
        Intent addIntent = nextStarted(AlarmSetAddLinkageActivity.class);
        AlarmSetAddLinkageActivity add = Robolectric.buildActivity(AlarmSetAddLinkageActivity.class, addIntent).setup().get();
        settle(5);
        // The text view's parent is the channel's row, which is tapped to pick Yard before
        // confirming.
        tap((View) withText(add.findViewById(R.id.alarm_set_linkage_devices_listview), "Yard").getParent());
        confirm(add);
        for (int i = 0; i < 50 && !add.isFinishing(); i++) {
            settle();
        }
        returnResult(add, linkages, addIntent);
        ListView linked = (ListView) linkages.findViewById(R.id.alarm_set_linkage_listview);
        // The menu view inside Gate's row removes that linkage once the dialog is confirmed.
        tap(rowOf(linked, "Gate").findViewById(R.id.ll_menu));
        confirm(linkages);
        assertFalse(texts(linkages).contains("Gate"));
        assertTrue(texts(linkages).contains("Yard"));
        synchronized (cloud.getState()) {
            List<CloudState.Linkage> links = peripheral(device("DEMOARC0001"), "AP0000001").linkages;
            // After one add and one remove, exactly one linkage remains: DEMONVR0001 channel "1",
            // the Yard just added.
            assertEquals(1, links.size());
            assertEquals("DEMONVR0001", links.get(0).linkDeviceId);
            assertEquals("1", links.get(0).linkChannelId);
        }
        backDoor.finish();

        // A door lock: its battery, and a key renamed from the key list.
        DeviceDetailActivity lock = openPeripheral(main, "Front lock");
        settle(5);
        synchronized (cloud.getState()) {
            // The battery text is the cloud's electric value with "%" appended by string
            // concatenation, so it is shown in whatever form that value prints.
            assertTrue(texts(lock).contains(peripheral(device("DEMOARC0001"), "AP0000003").electric + "%"));
        }
        tap(detailRow(lock, R.string.dev_manager_detail_keys));
        KeysActivity keys = started(KeysActivity.class);
        settle(5);
        assertTrue(texts(keys).containsAll(java.util.Arrays.asList("Mum", "Kids", "Dad")));
        ExpandableListView keyList = ((PullToRefreshExpandableListView) keys.findViewById(R.id.keys_listview)).getRefreshableView();
        // The text index is used both as the child index and as the click position, which relies
        // on each visible key row giving one text; Mum at index 0 clicks child 0, and that is why
        // keys.get(0) must later read Grandma.
        int mum = texts(keyList).indexOf("Mum");
        keyList.performItemClick(keyList.getChildAt(mum), mum, 0);
        RenameKeysActivity renameKey = started(RenameKeysActivity.class);
        View save = titleButton(renameKey.findViewById(R.id.title), 2);
        // An empty key name must bring the key-rename-null toast; the same save view is then
        // tapped again for Grandma.
        type(renameKey.findViewById(R.id.key_rename_text), "");
        tap(save);
        assertEquals(renameKey.getString(R.string.dev_manager_key_rename_null), ShadowToast.getTextOfLatestToast());
        type(renameKey.findViewById(R.id.key_rename_text), "Grandma");
        tap(save);
        // The rename is saved in the cloud, so the loop waits up to 50 settles for the screen to
        // finish before the cloud is read.
        for (int i = 0; i < 50 && !renameKey.isFinishing(); i++) {
            settle();
        }
        synchronized (cloud.getState()) {
            assertEquals("Grandma", peripheral(device("DEMOARC0001"), "AP0000003").keys.get(0).name);
        }
        lock.finish();

        DeviceDetailActivity hall = openPeripheral(main, "Hall motion");
        // Delete, then the delete-one menu choice; the screen must close and the cloud must no
        // longer hold AP0000002.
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
        // Its return value is unused; the plug list is opened from the home fragment's plugin
        // view.
        homeRow(main, "Family box");
        View home = showing(main, MyHomeFragment.class).getView();
        tap(home.findViewById(com.mm.android.lc.R.id.tv_home_plugin));
        PlugListActivity plugs = started(PlugListActivity.class);
        settle(5);
        ListView plugList = (ListView) plugs.findViewById(android.R.id.list);
        // Texts of every adapter row of the plug list, on screen or not.
        List<String> plugRows = rows(plugList.getAdapter(), plugList);
        float used = 0;
        synchronized (cloud.getState()) {
            for (CloudState.Fitting fitting : device("DEMOBOX0001").fittings) {
                // Only fittings of type "IS" must be listed as plugs, but used sums totalPower
                // over every fitting of the box; for example, plugs using 1.5 and 2.25 plus a
                // sensor using 0 must show "3.75". The format uses the default locale's decimal
                // sign.
                if ("IS".equals(fitting.type)) {
                    assertTrue(plugRows.toString(), plugRows.contains(fitting.name));
                }
                used += fitting.totalPower;
            }
        }
        // What all the plugs used, over the list.
        assertTrue(texts(plugs).toString(), texts(plugs).contains(String.format("%.2f", used)));
        // A plan the plug keeps as a time alone, to switch it on once at 08:30.
        String plans;
        synchronized (cloud.getState()) {
            // The settings key joins "zbPlan", the box id and the first fitting's channelId. The
            // plan is written before the plug screen opens, so the screen loads it: an 08:30 time,
            // the app's own once-period string, state off and operation on.
            plans = "zbPlan|DEMOBOX0001|" + device("DEMOBOX0001").fittings.get(0).channelId;
            cloud.getState().settings.put(plans, JsonParser.parseString("[{\"time\":\"08:30\",\"period\":\""
                    + plugs.getString(com.mm.android.lc.R.string.ap_manager_once_key) + "\",\"state\":\"off\",\"operation\":\"on\"}]"));
        }
        // A plug's detail, from its own screen: renamed.
        plugList.performItemClick(plugList.getChildAt(plugList.getHeaderViewsCount()), plugList.getHeaderViewsCount(), 0);
        PlugActivity plug = started(PlugActivity.class);
        settle(5);
        synchronized (cloud.getState()) {
            CloudState.Fitting lamp = device("DEMOBOX0001").fittings.get(0);
            assertTrue(texts(plug).contains(String.valueOf((int) lamp.realPower)));
            assertTrue(texts(plug).contains(String.format("%.2f", lamp.monthPower)));
        }
        // Its timing plans, one page on: loaded, with no loading error beside them.
        ((ViewPager) plug.findViewById(com.mm.android.lc.R.id.viewpager)).setCurrentItem(1);
        settle(3);
        assertFalse(plug.findViewById(com.mm.android.lc.R.id.loading_error).isShown());
        // The once plan switched on is set for the next 08:30 to come.
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, 8);
        next.set(Calendar.MINUTE, 30);
        next.set(Calendar.SECOND, 0);
        // If today's 08:30 has passed, the next one is tomorrow; for example, a run at 09:00
        // expects tomorrow 08:30, and a run at 07:00 expects today's.
        if (next.before(Calendar.getInstance())) {
            next.add(Calendar.DATE, 1);
        }
        // The switch tapped is the one in the row holding the "08:30" text; once it is on, the
        // cloud's plan time must be that full date and time with seconds zero.
        View onceRow = (View) withText(plug.findViewById(com.mm.android.lc.R.id.viewpager), "08:30").getParent();
        tap(onceRow.findViewById(com.mm.android.lc.R.id.switch_icon));
        settle(5);
        synchronized (cloud.getState()) {
            assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(next.getTime()),
                    cloud.getState().settings.get(plans).getAsJsonArray().get(0).getAsJsonObject().get("time").getAsString());
        }
        // Title button 2 on the plug screen opens its detail, and the shared helpers then rename
        // fittings.get(0), the same fitting whose plan was set.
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
        // Every fragment's list is taken in turn, so the one checked is the last fragment's; PIR
        // and MV fittings must all be among its rows.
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
        // Deleting from the device manager uses the add_device_title_del menu choice; no fitting
        // with zbDeviceId ZB0005 may remain afterwards.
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

    /**
     * A fitting's code scanned on the home tab's add screen (its serial and model, a door sensor that
     * the cloud adds to a hub): the app finds it offline and goes to the steps for a fitting, where the
     * alarm hub is chosen; the hub takes it, the end step names it, and the hub's home row lists it.
     */
    @Test
    public void aPeripheralAddedToTheAlarmHubIsListed() throws Exception {
        MainActivity main = AppScreens.signIn("demo@example.com", "Demo1234");
        AddDeviceScanCodeActivity scan = AddDeviceJobTest.openScan(main);
        ((ScanTwoDimensionFragment) showing(scan, AddDeviceScanCodeFragment.class).getChildFragmentManager()
                .findFragmentById(R.id.scanFrameId)).handleDecode("{SN:AP0000009,DT:ARM-DS1}");
        AddDeviceConfigurationActivity steps = started(AddDeviceConfigurationActivity.class);
        settle(5);
        // The hub is chosen on the online list, the two next buttons lead on, and waitFor must
        // report that the end step appeared.
        AppScreens.tapRow((ListView) steps.findViewById(R.id.lv_online_g1_list), "Alarm hub");
        tap(steps.findViewById(R.id.btn_next));
        tap(steps.findViewById(R.id.tv_next));
        assertTrue(AppScreens.waitFor(() -> showing(steps, AddStep3EndFragment.class) != null));
        type(steps.findViewById(R.id.add_device_success_rename), "Porch");
        tap(steps.findViewById(R.id.done));
        settle(10);
        // Scan started the steps for a result, so the steps' result goes back with that intent,
        // and scan must then finish.
        returnResult(steps, scan, shadowOf(scan).getNextStartedActivityForResult().intent);
        assertTrue(scan.isFinishing());
        // Main is resumed directly, since no real return to it happens in the test, so its resume
        // work runs before the home row is read.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        settle(10);
        // The row shows three peripherals across: swiped to its end.
        RecyclerView peripherals = (RecyclerView) homeRow(main, "Alarm hub").findViewById(R.id.rv_ap_list);
        // The last item is scrolled into place because texts reads only laid-out views and the new
        // peripheral comes at the row's end.
        peripherals.scrollToPosition(peripherals.getAdapter().getItemCount() - 1);
        settle();
        assertTrue(texts(peripherals).contains("Porch"));
        synchronized (cloud.getState()) {
            assertEquals("Porch", peripheral(device("DEMOARC0001"), "AP0000009").apName);
        }
        // Deleted again on the hub's own screen, from its row's swipe menu: the cloud lets it go.
        tap(homeRow(main, "Alarm hub").findViewById(R.id.tv_device_more_arrow));
        GatewayActivity hub = started(GatewayActivity.class);
        ListView aps = (ListView) hub.findViewById(R.id.lv_aps);
        int porch = 0;
        // Adapter positions are searched from 0 until a row shows Porch; that position goes to
        // onMenuItemClick, which is called directly in place of a swipe, and the deletion is then
        // confirmed.
        while (!texts(aps.getAdapter().getView(porch, null, aps)).contains("Porch")) {
            porch++;
        }
        hub.onMenuItemClick(R.id.ll_menu, 0, porch);
        settle();
        confirm(hub);
        settle(5);
        synchronized (cloud.getState()) {
            assertNull(peripheral(device("DEMOARC0001"), "AP0000009"));
        }
    }
}
