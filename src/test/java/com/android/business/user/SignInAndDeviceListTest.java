/*
 * Signs in through IUserModule and reads the device list through the platform service, against one
 * CloudStandIn shared by every test of the class. buildBusiness builds Business once, then
 * re-points its host at this class's server before each test, because that build may have come
 * from another test class. The tests check the listed devices and their first channel names, the
 * error code and saved preferences after a wrong password, and that caching a device again through
 * DeviceCache returns the same Device and Channel objects.
 */
package com.android.business.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.Business;
import com.android.business.BusinessContext;
import com.android.business.EnvironmentConfig;
import com.android.business.common.CommonModuleProxy;
import com.android.business.device.Channel;
import com.android.business.device.ChannelCache;
import com.android.business.device.Device;
import com.android.business.device.DeviceCache;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.UserInfo;
import com.android.business.exception.BusinessException;
import com.android.business.platformservice.IPlatformService;
import com.android.business.platformservice.PlatformServiceFactory;
import com.android.business.util.Util;
import com.example.dhcommonlib.util.MD5Helper;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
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
 * Sign-in and the device list through the business layer (UserModuleImpl, PlatformServiceImpl,
 * CivilProtocolImpl, CivilClient) against the cloud stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignInAndDeviceListTest {

    /**
     * One server for the whole class, so data it holds carries from test to test.
     */
    private static CloudStandIn cloud;
    /**
     * Static guard, so that ARouter.init and Business.build happen only once per class.
     */
    private static boolean built;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = new CloudStandIn();
        int port = cloud.start(0);
        // Set before any build, because the business layer reads its server when it is first
        // built.
        System.setProperty(EnvironmentConfig.HOST_PROPERTY, "http://127.0.0.1:" + port);
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
        // Cleared so that a later test class does not inherit the address of a stopped server.
        System.clearProperty(EnvironmentConfig.HOST_PROPERTY);
    }

    @Before
    public void buildBusiness() throws Exception {
        if (!built) {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            // App starts the router before the business layer, whose clients look up providers.
            ARouter.init(app);
            Business.getInstance().build(new EnvironmentConfig.Builder().setContext(app).build());
            built = true;
        }
        // Another test class may have built the business layer against its own stand-in.
        CommonModuleProxy.instance().setHost(System.getProperty(EnvironmentConfig.HOST_PROPERTY));
    }

    private static IUserModule users() {
        return (IUserModule) Util.getBusinessModule(BusinessContext.USER_MODULE);
    }

    /**
     * A synchronous call that throws BusinessException on failure; each test calls it only after a
     * login.
     */
    private static IPlatformService.ResultGetDeviceList deviceList() throws BusinessException {
        return PlatformServiceFactory.createPlatFormService().getDeviceList();
    }

    /**
     * Reads a string that the user module saved in the app's preferences.
     */
    private static String prefs(String key) {
        return PreferenceHelper.getInstance(Util.getEnvironmentConfig().getContext()).getString(key);
    }

    @Test
    public void signInThenTheDeviceListOfTheAccountArrives() throws Exception {
        // The password is sent as its lower-case MD5 hex, the same form the wrong-password test
        // uses.
        UserInfo user = users().login("demo@example.com", MD5Helper.encodeToLowerCase("Demo1234"));
        assertEquals("Demo", user.getNickName());

        IPlatformService.ResultGetDeviceList result = deviceList();
        List<String> ids = new ArrayList<String>();
        List<String> channels = new ArrayList<String>();
        // Each device's first channel comes from the list keyed by its uuid. A device with no
        // channel list, or an empty one, would throw here, so every listed device must have at
        // least one channel.
        for (DeviceInfo info : result.devList) {
            ids.add(info.getSnCode());
            channels.add(result.chnlList.get(info.getUuid()).get(0).getName());
        }
        // Both demo cameras must be listed and BENCAM00001 must not be, so the list holds only
        // this account's devices.
        assertTrue(ids.toString(), ids.contains("DEMOCAM0001") && ids.contains("DEMOCAM0002"));
        assertTrue(ids.toString(), !ids.contains("BENCAM00001"));
        // Names are matched by position: ids and channels were filled in the same loop, so a
        // serial's index in ids is also its channel name's index.
        assertEquals("Living room", channels.get(ids.indexOf("DEMOCAM0001")));
        assertEquals("Front door", channels.get(ids.indexOf("DEMOCAM0002")));
    }

    @Test
    public void aWrongPasswordIsCode2010AndTheSavedPasswordIsCleared() throws Exception {
        try {
            // A wrong password must throw; reaching fail means the login succeeded.
            users().login("demo@example.com", MD5Helper.encodeToLowerCase("wrong"));
            fail("a wrong password signed in");
        } catch (BusinessException e) {
            // errorCode carries the code the failed login reports; this test expects 2010.
            assertEquals(2010, e.errorCode);
        }
        // After the failure, the saved password is read back empty while the saved user name is
        // kept.
        assertEquals("", prefs("USER_PSW_HELP"));
        assertEquals("demo@example.com", prefs("USER_NAME_HELP"));
    }

    /**
     * What DeviceManager.refreshDeviceInfoList does with each listed device (its last step, the
     * P2P binder, needs the device SDK's native library).
     */
    private static Device cache(IPlatformService.ResultGetDeviceList result, String sn) {
        DeviceCache deviceCache = (DeviceCache) Util.getBusinessModule(BusinessContext.DEVICE_CACHE_MODULE);
        for (DeviceInfo info : result.devList) {
            if (sn.equals(info.getSnCode())) {
                // createDevice runs on every pass, so for assertSame to hold, a second call with
                // fresh info for the same serial must return the Device already cached.
                Device device = deviceCache.createDevice(info);
                // Adding the channels is what makes them reachable through ChannelCache, by serial
                // and index and by uuid, as the later lookups show.
                device.addChannelInfos(result.chnlList.get(info.getUuid()));
                return device;
            }
        }
        // Throws instead of returning null, so a missing serial fails the test with the serial
        // named.
        throw new AssertionError(sn + " is not listed");
    }

    @Test
    public void aSecondRefreshUpdatesTheCachedDeviceAndChannelInPlace() throws Exception {
        users().login("demo@example.com", MD5Helper.encodeToLowerCase("Demo1234"));
        ChannelCache channels = (ChannelCache) Util.getBusinessModule(BusinessContext.CHANNEL_CACHE_MODULE);
        DeviceCache devices = (DeviceCache) Util.getBusinessModule(BusinessContext.DEVICE_CACHE_MODULE);
        // Each cache call fetches a new device list, so every pass works on new DeviceInfo objects
        // for the same devices.
        Device livingRoom = cache(deviceList(), "DEMOCAM0001");
        Device frontDoor = cache(deviceList(), "DEMOCAM0002");
        Channel channel = channels.getChannel("DEMOCAM0001", 0);
        assertNotNull(channel);

        // A third fetch and cache of DEMOCAM0001 must return the first Device. The lookups by
        // uuid, by serial and by channel uuid must all return the objects from the first pass,
        // which shows the cache is updated in place and not replaced.
        assertSame(livingRoom, cache(deviceList(), "DEMOCAM0001"));
        assertSame(livingRoom, devices.getDevice(livingRoom.getUUID()));
        assertSame(frontDoor, devices.getDeviceBySnCode("DEMOCAM0002"));
        assertSame(channel, channels.getChannel("DEMOCAM0001", 0));
        assertSame(channel, channels.getChannel(channel.getUUID()));
    }
}
