package com.mm.android.devicemanagermodule;

import static com.mm.android.devicemanagermodule.DeviceScreens.chooseMenu;
import static com.mm.android.devicemanagermodule.DeviceScreens.openFromDeviceManager;
import static com.mm.android.lc.AppScreens.settle;
import static com.mm.android.lc.AppScreens.showing;
import static com.mm.android.lc.AppScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.devicemanagermodule.detail.DeviceDetailActivity;
import com.mm.android.devicemanagermodule.devicetransfer.GetVCForTransferFragment;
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

/**
 * Transferring a camera from its detail screen (mine tab, device manager) to a friend picked by the
 * name the row shows, with the code sent to the account: the cloud gives it to the friend, whose
 * home list then has it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeviceTransferJobTest {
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
    public void aCameraTransferredToBenLeavesDemoAndShowsOnBensHomeList() throws Exception {
        MainActivity main = AppScreens.signIn("demo@example.com", "Demo1234");
        DeviceDetailActivity detail = openFromDeviceManager(main, "Nursery");
        settle(10);
        tap(detail.findViewById(R.id.cam_transfer_tv));
        chooseMenu(detail, R.string.dev_manager_transfer_device);
        settle(10);
        tap(AppScreens.withText(detail, "Ben"));
        // A friend change pushed meanwhile reloads the list; Ben stays picked.
        detail.sendBroadcast(new Intent("CHAT_ACTION_FRIEND_CHANGE").putExtra("data", "{}"));
        settle(10);
        assertTrue(AppScreens.withText(detail, "Ben").findViewById(R.id.iv_friend_checked).isSelected());
        View next = detail.findViewById(R.id.tv_next_step);
        assertTrue(next.isEnabled());
        tap(next);

        View codeStep = showing(detail, GetVCForTransferFragment.class).getView();
        ViewGroup codeField = (ViewGroup) codeStep.findViewById(R.id.et_valid_code);
        tap(codeField.getChildAt(1));
        synchronized (cloud.getState()) {
            AppScreens.type(codeField.getChildAt(0), cloud.getState().validCodes.get(0).code);
        }
        tap(codeStep.findViewById(R.id.confirm_transfer));
        assertTrue("the detail screen stayed open", AppScreens.waitFor(() -> detail.isFinishing()));
        synchronized (cloud.getState()) {
            assertEquals("ben@example.com", cloud.getState().findDevice("DEMOCAM0003").owner);
        }
        main = AppScreens.signOutAndIn(main, "ben@example.com", "Ben12345");
        assertTrue(AppScreens.homeListTexts(main).contains("Nursery"));
    }
}
