package com.android.business.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.os.Message;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.Business;
import com.android.business.BusinessContext;
import com.android.business.EnvironmentConfig;
import com.android.business.base.BaseHandler;
import com.android.business.common.CommonModuleProxy;
import com.android.business.entity.DeviceInfo;
import com.android.business.platformservice.IPlatformService;
import com.android.business.platformservice.PlatformServiceFactory;
import com.android.business.user.IUserModule;
import com.android.business.util.Util;
import com.example.dhcommonlib.util.MD5Helper;
import com.telberen.standin.CloudStandIn;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Adding a device as the add-device screen does it (DeviceModuleProxy.AsynAddDevice with the
 * device's registration code and serial number) against the cloud stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddDeviceTest {

    private static CloudStandIn cloud;
    private static boolean built;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = new CloudStandIn();
        System.setProperty(EnvironmentConfig.HOST_PROPERTY, "http://127.0.0.1:" + cloud.start(0));
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
        System.clearProperty(EnvironmentConfig.HOST_PROPERTY);
    }

    @Before
    public void signIn() throws Exception {
        if (!built) {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            ARouter.init(app);
            Business.getInstance().build(new EnvironmentConfig.Builder().setContext(app).build());
            built = true;
        }
        // The business layer reads its server when it is first built; another test class may
        // have built it against its own stand-in, so point it at this one as the app's own server
        // switch does.
        CommonModuleProxy.instance().setHost(System.getProperty(EnvironmentConfig.HOST_PROPERTY));
        ((IUserModule) Util.getBusinessModule(BusinessContext.USER_MODULE))
                .login("demo@example.com", MD5Helper.encodeToLowerCase("Demo1234"));
    }

    /** Runs the screen's call and waits for the one message its handler gets. */
    private static Message addDevice(String deviceKey, String deviceSn) throws InterruptedException {
        final List<Message> got = new ArrayList<Message>();
        BaseHandler handler = new BaseHandler() {
            @Override
            public void handleBusiness(Message msg) {
                got.add(Message.obtain(msg));
            }
        };
        DeviceModuleProxy.getInstance().AsynAddDevice(deviceKey, deviceSn, handler);
        long end = System.currentTimeMillis() + 10000;
        while (got.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, got.size());
        return got.get(0);
    }

    private static List<String> listedSerials() throws Exception {
        IPlatformService.ResultGetDeviceList result = PlatformServiceFactory.createPlatFormService().getDeviceList();
        List<String> serials = new ArrayList<String>();
        for (DeviceInfo info : result.devList) {
            serials.add(info.getSnCode());
        }
        return serials;
    }

    /**
     * The add-device screen's call: a wrong registration code comes back to its handler as
     * code 3002 and the device stays off the account. With the right code the cloud binds it
     * (the first step of DeviceManager.addDevice; its last step, the P2P binder, needs the device
     * SDK's native library) and the next device list has it.
     */
    @Test
    public void aWrongCodeIsRefusedAsCode3002AndTheRightCodeAddsTheDeviceToTheNextList() throws Exception {
        Message refused = addDevice("Z9Z9Z9", "NEWCAM00001");
        assertEquals(2, refused.what);
        assertEquals(3002, refused.arg1);
        assertFalse(listedSerials().contains("NEWCAM00001"));

        assertTrue(PlatformServiceFactory.createPlatFormService().addDevice("A1B2C3", "NEWCAM00001"));

        List<String> serials = listedSerials();
        assertTrue(serials.toString(), serials.contains("NEWCAM00001"));
        assertTrue(serials.toString(), serials.contains("DEMOCAM0001"));
    }
}
