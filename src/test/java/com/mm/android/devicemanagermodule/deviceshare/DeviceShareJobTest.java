/*
 * Drives the sharing and transfer flows through the app's screens under Robolectric against one
 * cloud started for the class. It checks the result both in the cloud's share and device records
 * and on other accounts' home lists after signing out and in again. The share test walks the
 * detail screen, share list, friend picker and power picker, handing each picker's result back to
 * the screen that started it, then stops the new share from a swiped row's menu. The transfer test
 * picks a friend, confirms with the code the cloud recorded and checks that the camera's owner
 * changed. The cloud's state object is locked around every read of it.
 */
package com.mm.android.devicemanagermodule.deviceshare;

import static com.mm.android.devicemanagermodule.DeviceScreens.chooseMenu;
import static com.mm.android.devicemanagermodule.DeviceScreens.openFromDeviceManager;
import static com.mm.android.lc.AppScreens.backTo;
import static com.mm.android.lc.AppScreens.homeListTexts;
import static com.mm.android.lc.AppScreens.inDialog;
import static com.mm.android.lc.AppScreens.settle;
import static com.mm.android.lc.AppScreens.showing;
import static com.mm.android.lc.AppScreens.started;
import static com.mm.android.lc.AppScreens.tap;
import static com.mm.android.lc.AppScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mm.android.commonlib.swipe.SwipeLayout;
import com.mm.android.devicemanagermodule.detail.DeviceDetailActivity;
import com.mm.android.devicemanagermodule.devicetransfer.GetVCForTransferFragment;
import com.mm.android.devicemanagermodule.deviceshare.sharestrategy.SharedStrategyListActivity;
import com.mm.android.lc.AppScreens;
import com.mm.android.lc.R;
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

/**
 * Sharing a camera from its detail screen: the share list (shared to Anna in the seed), adding Ben
 * with fewer powers than Anna's, the channel's sharing packages, stopping Ben's share; then Anna's home
 * list has the camera, marked as shared to her, and Ben's does not. Transferring a camera from its
 * detail screen (mine tab, device manager) to a friend picked by the name the row shows, with the
 * code sent to the account: the cloud gives it to the friend, whose home list then has it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeviceShareJobTest {
    /**
     * One cloud for the whole class; both tests read and change this same object.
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
        // Runs before every test, so each sign-in talks to the cloud started above.
        AppScreens.pointTheBusinessLayerAtTheStandIn();
    }

    /** The camera's shares in the stand-in, as "user=functions". */
    private static String sharesInTheCloud() {
        // Builds user=functions pairs, each ending in ';', in the order sharesOf returns them; the
        // asserts compare the whole string, so that order matters.
        StringBuilder shares = new StringBuilder();
        synchronized (cloud.getState()) {
            // Only channel "0" of the camera is read.
            for (CloudState.Share s : cloud.getState().sharesOf("DEMOCAM0001", "0")) {
                shares.append(s.username).append('=').append(s.functions).append(';');
            }
        }
        return shares.toString();
    }

    @Test
    public void aCameraSharedToBenThenStoppedShowsOnAnnasHomeListAndNotOnBens() throws Exception {
        MainActivity main = AppScreens.signIn("demo@example.com", "Demo1234");
        // Reaches the detail screen through the home row's more arrow and the detail item of the
        // dialog it opens.
        tap(AppScreens.homeRowPart(main, "Living room", R.id.tv_device_more_arrow));
        tap(inDialog(main, R.id.tv_home_dev_more_detail));
        DeviceDetailActivity detail = started(DeviceDetailActivity.class);
        settle(10);
        View shareRow = AppScreens.withText(detail, detail.getString(R.string.dev_manager_detail_share));
        // Before anything is added, the share row's texts include 1, the one seeded share.
        assertTrue(texts(shareRow).contains("1"));
        tap(shareRow);
        DeviceShareDetailActivity shares = started(DeviceShareDetailActivity.class);
        settle(10);
        assertTrue(texts(shares).contains("Anna"));

        tap(shares.findViewById(R.id.ll_share_add));
        DeviceShareSelectFriendActivity pick = started(DeviceShareSelectFriendActivity.class);
        settle(10);
        tap(AppScreens.withText(pick, "Ben"));
        tap(pick.findViewById(R.id.tv_share_next));
        DeviceShareSelectPowerActivity powers = started(DeviceShareSelectPowerActivity.class);
        // The cloud check below shows the new share as videoMonitor,videoRecord,realtime, without
        // the alarmMsg that the seeded share has.
        AppScreens.tapRow((ListView) powers.findViewById(R.id.power_listview), powers.getString(R.string.share_power_alarm_msg));
        tap(powers.findViewById(R.id.tv_share_ok));
        settle(10);
        // Robolectric only records activities started for a result, so each result is handed back
        // here: the power screen's to the friend picker, then the picker's to the share list, each
        // with the intent its parent started.
        AppScreens.returnResult(powers, pick, shadowOf(pick).getNextStartedActivityForResult().intent);
        backTo(pick, shares, shadowOf(shares).getNextStartedActivityForResult().intent);
        assertTrue(texts(shares).toString(), texts(shares).contains("Ben"));
        assertEquals("anna@example.com=videoMonitor,alarmMsg;ben@example.com=videoMonitor,videoRecord,realtime;",
                sharesInTheCloud());

        tap(shares.findViewById(R.id.shared_package_layout));
        SharedStrategyListActivity packages = started(SharedStrategyListActivity.class);
        // waitFor retries the check, so the package list may arrive after the screen starts.
        assertTrue(AppScreens.waitFor(() -> texts(packages).contains("Sharing, 10 users")));

        // Ben's row, the list's second, swiped open to its stop button.
        View ben = AppScreens.textView(shares.getWindow().getDecorView(), "Ben");
        // Climbs from the name's text view up to the SwipeLayout row that holds it.
        while (!(ben instanceof SwipeLayout)) {
            ben = (View) ben.getParent();
        }
        ((SwipeLayout) ben).open();
        // The opened row's menu stops the share, and the dialog's right button confirms it.
        tap(ben.findViewById(R.id.ll_menu));
        tap(inDialog(shares, R.id.tv_right_btn));
        settle(10);
        assertFalse(texts(shares).contains("Ben"));
        assertTrue(texts(shares).contains("Anna"));
        assertEquals("anna@example.com=videoMonitor,alarmMsg;", sharesInTheCloud());

        // Signing in as the removed friend and then as the seeded one shows whether the cloud's
        // share records reach each account's home list.
        main = AppScreens.signOutAndIn(main, "ben@example.com", "Ben12345");
        assertFalse(homeListTexts(main).contains("Living room"));
        main = AppScreens.signOutAndIn(main, "anna@example.com", "Anna1234");
        assertTrue(homeListTexts(main).contains("Living room"));
        // Its row marks it as shared to her.
        View shared = AppScreens.homeRowPart(main, "Living room", R.id.iv_status_share);
        // The share icon on the row is shown and not selected.
        assertTrue(shared.isShown());
        assertFalse(shared.isSelected());
    }

    @Test
    public void aCameraTransferredToBenLeavesDemoAndShowsOnBensHomeList() throws Exception {
        MainActivity main = AppScreens.signIn("demo@example.com", "Demo1234");
        // Here the detail screen is reached from the device manager on the mine tab.
        DeviceDetailActivity detail = openFromDeviceManager(main, "Nursery");
        settle(10);
        // The transfer control opens a menu, whose transfer entry is chosen by its string.
        tap(detail.findViewById(R.id.cam_transfer_tv));
        chooseMenu(detail, R.string.dev_manager_transfer_device);
        settle(10);
        tap(AppScreens.withText(detail, "Ben"));
        // A friend change pushed meanwhile reloads the list; Ben stays picked.
        detail.sendBroadcast(new Intent("CHAT_ACTION_FRIEND_CHANGE").putExtra("data", "{}"));
        settle(10);
        // The friend's row is found again by its text after the reload, and its check mark must
        // still be selected.
        assertTrue(AppScreens.withText(detail, "Ben").findViewById(R.id.iv_friend_checked).isSelected());
        View next = detail.findViewById(R.id.tv_next_step);
        assertTrue(next.isEnabled());
        tap(next);

        View codeStep = showing(detail, GetVCForTransferFragment.class).getView();
        // The code field is a ViewGroup: child 1 is tapped first, then the code is typed into
        // child 0.
        ViewGroup codeField = (ViewGroup) codeStep.findViewById(R.id.et_valid_code);
        tap(codeField.getChildAt(1));
        synchronized (cloud.getState()) {
            // Uses the first code the cloud recorded, read under the lock.
            AppScreens.type(codeField.getChildAt(0), cloud.getState().validCodes.get(0).code);
        }
        tap(codeStep.findViewById(R.id.confirm_transfer));
        // Success is taken as the detail screen finishing, which waitFor allows time for.
        assertTrue("the detail screen stayed open", AppScreens.waitFor(() -> detail.isFinishing()));
        synchronized (cloud.getState()) {
            // The cloud must now list the friend's account as the camera's owner.
            assertEquals("ben@example.com", cloud.getState().findDevice("DEMOCAM0003").owner);
        }
        // Signing in as the friend shows that the transferred camera reached that account's home
        // list.
        main = AppScreens.signOutAndIn(main, "ben@example.com", "Ben12345");
        assertTrue(AppScreens.homeListTexts(main).contains("Nursery"));
    }
}
