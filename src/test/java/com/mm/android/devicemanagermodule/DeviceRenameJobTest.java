/*
 * Renames a camera's channel through the screens reached from its detail, then checks the new name
 * both in the app's channel cache and in the device list fetched again from the CloudStandIn. The
 * CloudStandIn is started once for the class on a port it picks, and its address goes into a
 * system property; before each test both business clients are given that address. The test signs
 * in through the user module, loads devices with a main-looper handler, opens the detail through
 * the router, and walks from the detail to the information screen and then to the rename screen.
 * Each new screen comes from the intent the previous screen started and is built by start, which
 * first checks the intent's target; waiting is done by idling the main looper until a condition
 * holds or 15 seconds pass.
 */
package com.mm.android.devicemanagermodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.BusinessContext;
import com.android.business.common.CommonModuleProxy;
import com.android.business.entity.DeviceInfo;
import com.android.business.model.ChannelInfo2;
import com.android.business.platformservice.IPlatformService;
import com.android.business.platformservice.PlatformServiceFactory;
import com.android.business.provider.ProviderManager;
import com.android.business.user.IUserModule;
import com.android.business.util.Util;
import com.example.dhcommonlib.util.MD5Helper;
import com.mm.android.devicemanagermodule.detail.DetailBaseFragment;
import com.mm.android.devicemanagermodule.detail.DeviceDetailActivity;
import com.mm.android.devicemanagermodule.msg.CamreaReNameActivity1;
import com.mm.android.devicemanagermodule.msg.DeviceDetailMsgActivity;
import com.mm.android.unifiedapimodule.ProviderFactoryRoutingTest;
import com.telberen.standin.CloudStandIn;

import com.android.business.service.BindService;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Renaming a camera from the home list with the real App: the device detail route as the home
 * opens it for a channel, its device info row, the name row, the rename screen's save, through to
 * the cloud stand-in's civil.device.ModifyDeviceName and back into the channel cache.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceRenameJobTest {
    /**
     * Shared by the class; started in startCloud and stopped in stopCloud.
     */
    private static CloudStandIn cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = new CloudStandIn();
        System.setProperty("business.server.host", "http://127.0.0.1:" + cloud.start(0));
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    @Before
    public void pointTheBusinessLayerAtThisStandIn() {
        // The business layer is built once per JVM; another test class may have built it against
        // its own stand-in: point its clients at this one.
        String host = System.getProperty("business.server.host");
        // Both clients need the address, since the common module proxy and the bind service each
        // keep their own.
        CommonModuleProxy.instance().setHost(host);
        BindService.getInstance().setServerAddress(host);
    }

    /**
     * Returns when done[0] turns true or after 15 seconds, whichever comes first, and never throws
     * on timeout, so callers must assert the flag themselves.
     */
    private static void waitUntil(boolean[] done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done[0] && System.currentTimeMillis() < end) {
            // Idling the main looper runs the messages posted to it; without this, a handler on
            // the main looper would never be called while the test thread waits.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Depth-first search that returns the first view, the root included, whose tag equals the
     * given one; with an Integer tag of 2, only a view tagged with the Integer 2 matches.
     */
    private static View child(View view, Object tag) {
        if (tag.equals(view.getTag())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = child(((ViewGroup) view).getChildAt(i), tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Checks that an intent was started and that it targets the expected class, then builds that
     * screen and runs setup, which takes it through create, start and resume.
     */
    private static <T extends Activity> T start(Intent intent, Class<T> expected) {
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    @Test
    public void aChannelRenamedFromItsDetailScreenIsRenamedInTheCloudAndTheCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Another test class in this sandbox may have started the router without its tables.
        ProviderFactoryRoutingTest.startRouter(app);
        // Another test class may have built the business layer against its own stand-in.
        CommonModuleProxy.instance().setHost(System.getProperty("business.server.host"));
        // The READ_PHONE_STATE permission is granted before sign-in.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ((IUserModule) Util.getBusinessModule(BusinessContext.USER_MODULE))
                .login("demo@example.com", MD5Helper.encodeToLowerCase("Demo1234"));
        // A one-element array lets the anonymous handler record the outcome for the test thread to
        // read.
        final boolean[] loaded = {false};
        // The handler runs on the main looper, so its message arrives only while waitUntil idles
        // that looper.
        ProviderManager.getDeviceProvider().loadDevices(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only a message whose what is 1 counts as loaded; any other message leaves the
                // flag false, and waitUntil then waits out its full 15 seconds.
                loaded[0] = msg.what == 1;
            }
        });
        waitUntil(loaded);
        assertTrue("the device list did not load", loaded[0]);
        ChannelInfo2 channel = null;
        for (com.android.business.model.DeviceInfo device : ProviderManager.getDeviceCacheProvider().getAllDevices()) {
            if ("DEMOCAM0001".equals(device.getDeviceId())) {
                // The camera's channel is found by the device's uuid and index 0 in the channel
                // cache.
                channel = ProviderManager.getChannelCacheProvider().getChannelByIndex(device.getUuid(), 0);
            }
        }
        // Confirms the starting name, so the later "Lounge" checks can only pass if the rename
        // took effect.
        assertEquals("Living room", channel.getName());

        // The home opens a one-channel camera's detail by its channel 0.
        Bundle extras = new Bundle();
        // These extras are the ones the home passes when it opens a one-channel camera's detail.
        extras.putInt("SHARE_STATE", 0);
        extras.putString("CHANNEL_UUID", channel.getUuid());
        extras.putBoolean("IS_NOT_FROM_DEVICELIST", true);
        // The home calls navigation() on the router started with this App; the router's state is
        // static, so the test names the App it runs in.
        ARouter.getInstance().build("/DeviceManagerModule/activity/DeviceDetailActivity").with(extras).navigation(app);
        // The intent the router started is read back for this App and turned into the detail
        // screen.
        DeviceDetailActivity detail = start(ProviderFactoryRoutingTest.nextStartedActivity(app), DeviceDetailActivity.class);

        // The detail fragment keeps its first row in a private field, so reflection is used to
        // reach it and click it.
        Field infoRow = DetailBaseFragment.class.getDeclaredField("firstItem");
        infoRow.setAccessible(true);
        ((View) infoRow.get(detail.getSupportFragmentManager().findFragmentById(R.id.content_fragment))).performClick();
        // The click on that row starts the information screen, which is built from the intent the
        // detail started.
        DeviceDetailMsgActivity info = start(shadowOf(detail).getNextStartedActivity(), DeviceDetailMsgActivity.class);

        info.findViewById(R.id.item_name).performClick();
        CamreaReNameActivity1 rename = start(shadowOf(info).getNextStartedActivity(), CamreaReNameActivity1.class);
        EditText name = (EditText) rename.findViewById(R.id.camera_rename_text);
        // The rename field must start out filled with the current name.
        assertEquals("Living room", name.getText().toString());
        name.setText("Lounge");
        // The title's child tagged 2 is the save button, found the same way
        // DeviceScreens.titleButton does.
        child(rename.findViewById(R.id.title), 2).performClick();
        // Saving finishes the rename screen only after the request completes, so the loop idles
        // the main looper until then, for at most 15 seconds.
        long end = System.currentTimeMillis() + 15000;
        while (!rename.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("the rename screen stayed open", rename.isFinishing());
        // A finished screen must also have set RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(rename).getResultCode());

        // The channel cache must already hold the new name.
        assertEquals("Lounge", ProviderManager.getChannelCacheProvider().findChannel(channel.getUuid()).getName());
        // The device list is fetched again from the platform service, so the cloud's own record is
        // checked, not the cache.
        IPlatformService.ResultGetDeviceList list = PlatformServiceFactory.createPlatFormService().getDeviceList();
        String cloudName = null;
        for (DeviceInfo device : list.devList) {
            if ("DEMOCAM0001".equals(device.getSnCode())) {
                // chnlList maps a device uuid to its channels; index 0 is the camera's only
                // channel.
                cloudName = list.chnlList.get(device.getUuid()).get(0).getName();
            }
        }
        assertEquals("Lounge", cloudName);
    }
}
