package com.mm.android.adddevicemodule;

import static com.mm.android.lc.AppScreens.settle;
import static com.mm.android.lc.AppScreens.showing;
import static com.mm.android.lc.AppScreens.started;
import static com.mm.android.lc.AppScreens.tap;
import static com.mm.android.lc.AppScreens.texts;
import static com.mm.android.lc.AppScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.mm.android.adddevicemodule.ui.AddDeviceConfigurationActivity;
import com.mm.android.adddevicemodule.ui.AddDeviceScanCodeActivity;
import com.mm.android.adddevicemodule.ui.AddDeviceScanCodeFragment;
import com.mm.android.adddevicemodule.ui.AddDeviceTypeChooseFragment;
import com.mm.android.adddevicemodule.ui.AddStep2HelpFragment;
import com.mm.android.lc.AppScreens;
import com.mm.android.lc.R;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Adding a camera from the home tab's add button: the scan screen's typed serial, the code step (the
 * camera's registration code and device password) and the end step's name, through to the home list and the cloud stand-in; the other account then finds
 * the camera bound. The scan screen's own answers to serials it can't add.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AddDeviceJobTest {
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

    /** The home tab's add button opens the scan screen, over the main screen. */
    public static AddDeviceScanCodeActivity openScan(MainActivity main) throws Exception {
        tap(main.findViewById(R.id.tab_home_layout));
        tap(AppScreens.tagged(showing(main, MyHomeFragment.class).getView().findViewById(R.id.title), 2));
        AddDeviceScanCodeActivity scan = started(AddDeviceScanCodeActivity.class);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        settle(3);
        return scan;
    }

    /** Taps the scan page's hint and types the serial; confirm sends it. */
    static View typeSerial(AddDeviceScanCodeActivity scan, String serial) throws Exception {
        View page = showing(scan, AddDeviceScanCodeFragment.class).getView();
        tap(page.findViewById(R.id.tv_user_input));
        type(page.findViewById(R.id.et_user_input), serial);
        return page.findViewById(R.id.tv_user_input_confirm);
    }

    private static String deviceOwner(String deviceId) {
        synchronized (cloud.getState()) {
            CloudState.Device d = cloud.getState().findDevice(deviceId);
            return d.owner + "|" + d.name;
        }
    }

    @Test
    public void aTypedSerialWithItsCodeBindsTheCameraToTheAccountAndTheHomeListShowsIt() throws Exception {
        MainActivity main = AppScreens.signIn("demo@example.com", "Demo1234");
        AddDeviceScanCodeActivity scan = openScan(main);
        tap(typeSerial(scan, "newcam00001"));
        AddDeviceConfigurationActivity steps = started(AddDeviceConfigurationActivity.class);

        // A mistyped code is refused and the code step stays; the right one binds.
        type(steps.findViewById(R.id.et_device_pwd), "admin123");
        type(steps.findViewById(R.id.et_reg_code), "Z9Z9Z9");
        tap(steps.findViewById(R.id.tv_input_ok));
        settle(10);
        assertEquals(steps.getString(R.string.bec_device_regcode_error), ShadowToast.getTextOfLatestToast());
        assertEquals("null|IPC-C10", deviceOwner("NEWCAM00001"));
        type(steps.findViewById(R.id.et_reg_code), "A1B2C3");
        tap(steps.findViewById(R.id.tv_input_ok));
        settle(10);

        type(steps.findViewById(R.id.add_device_success_rename), "Garage");
        tap(steps.findViewById(R.id.done));
        settle(10);
        assertTrue(steps.isFinishing());
        AppScreens.returnResult(steps, scan, shadowOf(scan).getNextStartedActivityForResult().intent);
        assertTrue(scan.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        settle(10);
        assertTrue(AppScreens.homeListTexts(main).contains("Garage"));
        assertEquals("demo@example.com|Garage", deviceOwner("NEWCAM00001"));

        // The other account finds the camera bound to another account.
        main = AppScreens.signOutAndIn(main, "anna@example.com", "Anna1234");
        scan = openScan(main);
        tap(typeSerial(scan, "NEWCAM00001"));
        settle(10);
        assertEquals(scan.getString(R.string.add_device_bind_by_other_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(AppScreens.homeListTexts(main).contains("Garage"));
    }

    /**
     * An empty field can't be confirmed; a serial the cloud doesn't know opens the
     * device type choice with the cloud's models; the account's own camera is told as already added.
     */
    @Test
    public void serialsTheScreenCantAddGetItsOwnAnswers() throws Exception {
        MainActivity main = AppScreens.signIn("demo@example.com", "Demo1234");
        AddDeviceScanCodeActivity scan = openScan(main);
        assertFalse(typeSerial(scan, "").isEnabled());

        tap(typeSerial(scan, "DEMOCAM0001"));
        settle(10);
        assertEquals(scan.getString(R.string.add_device_in_self), ShadowToast.getTextOfLatestToast());

        tap(typeSerial(scan, "NOSUCHCAM01"));
        settle(10);
        assertTrue(texts(scan).toString(), showing(scan, AddDeviceTypeChooseFragment.class) != null);
        // The choice lists the models the cloud knows, with neither its empty nor its failure text.
        assertFalse(scan.getString(R.string.add_device_query_type_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(scan.findViewById(R.id.tv_device_type_null).isShown());
        assertFalse(scan.findViewById(R.id.ll_device_type_failed).isShown());
        synchronized (cloud.getState()) {
            for (CloudState.DeviceModel model : cloud.getState().deviceModels) {
                assertTrue(texts(scan).toString(), texts(scan).contains(model.modelName));
            }
        }
    }

    /** After the scan screen is recreated (the phone turned), a typed serial still gets its answer. */
    @Test
    public void aTypedSerialIsAnsweredAfterTheScanScreenIsRecreated() throws Exception {
        MainActivity main = AppScreens.signIn("demo@example.com", "Demo1234");
        ActivityController<AddDeviceScanCodeActivity> controller =
                Robolectric.buildActivity(AddDeviceScanCodeActivity.class, openScan(main).getIntent()).setup();
        controller.recreate();
        settle(3);
        tap(typeSerial(controller.get(), "DEMOCAM0001"));
        settle(10);
        assertEquals(main.getString(R.string.add_device_in_self), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The help page that a failed Wi-Fi setup adds over the steps: its service number, once the
     * call is confirmed, opens the dialler with it (the app holds no right to place a call itself).
     */
    @Test
    public void theHelpPagesServiceNumberOpensTheDiallerWithIt() throws Exception {
        AddDeviceConfigurationActivity steps = Robolectric.buildActivity(AddDeviceConfigurationActivity.class,
                new Intent().putExtra("error_des", "")).setup().get();
        steps.getSupportFragmentManager().beginTransaction().add(R.id.comment, new AddStep2HelpFragment()).commitNow();
        TextView phone = (TextView) showing(steps, AddStep2HelpFragment.class).getView().findViewById(R.id.tv_help_phone);
        ((Spanned) phone.getText()).getSpans(0, phone.length(), ClickableSpan.class)[0].onClick(phone);
        settle();
        tap(AppScreens.inDialog(steps, R.id.tv_right_btn));
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:" + steps.getString(R.string.about_custom_service_phone1), call.getDataString());
    }

    /** A camera whose name holds a space reaches the end step, its name there without the space. */
    @Test
    public void aCameraNamedWithASpaceReachesTheEndStep() throws Exception {
        String owner;
        String name;
        synchronized (cloud.getState()) {
            CloudState.Device d = cloud.getState().findDevice("NEWCAM00001");
            owner = d.owner;
            name = d.channels.get(0).channelName;
            d.owner = null;
            d.channels.get(0).channelName = "Front door";
        }
        try {
            MainActivity main = AppScreens.signIn("demo@example.com", "Demo1234");
            tap(typeSerial(openScan(main), "NEWCAM00001"));
            AddDeviceConfigurationActivity steps = started(AddDeviceConfigurationActivity.class);
            type(steps.findViewById(R.id.et_device_pwd), "admin123");
            type(steps.findViewById(R.id.et_reg_code), "A1B2C3");
            tap(steps.findViewById(R.id.tv_input_ok));
            settle(10);
            assertEquals("Frontdoor", ((TextView) steps.findViewById(R.id.add_device_success_rename)).getText().toString());
        } finally {
            synchronized (cloud.getState()) {
                CloudState.Device d = cloud.getState().findDevice("NEWCAM00001");
                d.owner = owner;
                d.channels.get(0).channelName = name;
            }
        }
    }
}
