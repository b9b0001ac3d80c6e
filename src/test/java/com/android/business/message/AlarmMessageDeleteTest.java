/*
 * Checks that MessageModuleProxy's delete calls remove alarm messages on the cloud by listing them
 * before and after each delete. Each test starts its own CloudStandIn in signIn, points the
 * business layer's host at it and signs in, and stopCloud shuts it down, so a deletion in one test
 * never reaches the next. The proxy answers through a Result handler: await pumps the main looper
 * until the one reply arrives and asserts that it succeeded. channelsWithAlarms and latestAlarmIds
 * use this to turn callback replies into plain lists that compare as strings.
 */
package com.android.business.message;

import static org.junit.Assert.assertEquals;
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
import com.android.business.entity.AlarmMessageInfo;
import com.android.business.entity.ChannelAlarmMessageInfo;
import com.android.business.user.IUserModule;
import com.android.business.util.Util;
import com.example.dhcommonlib.util.MD5Helper;
import com.telberen.standin.CloudStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Deleting alarm messages through MessageModuleProxy, as the message screens do, against the
 * cloud stand-in on this machine (a fresh one each test): what is deleted is gone from the next
 * list, and nothing else is.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlarmMessageDeleteTest {

    /**
     * Static guard, so that ARouter.init and Business.build run only in the first test of this
     * class; later tests reuse that build and only change its host.
     */
    private static boolean built;
    private CloudStandIn cloud;

    @Before
    public void signIn() throws Exception {
        cloud = new CloudStandIn();
        // The address uses the port that start returns, so each test talks to whichever port its
        // own server bound.
        String host = "http://127.0.0.1:" + cloud.start(0);
        System.setProperty(EnvironmentConfig.HOST_PROPERTY, host);
        if (!built) {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            // ARouter is started before Business is built, because the business layer's clients
            // look up providers through it.
            ARouter.init(app);
            Business.getInstance().build(new EnvironmentConfig.Builder().setContext(app).build());
            built = true;
        }
        // The business layer reads its server when it is first built: point it at this stand-in
        // as the app's own server switch does.
        CommonModuleProxy.instance().setHost(host);
        ((IUserModule) Util.getBusinessModule(BusinessContext.USER_MODULE))
                .login("demo@example.com", MD5Helper.encodeToLowerCase("Demo1234"));
    }

    @After
    public void stopCloud() {
        // The property is cleared so that nothing built later picks up the address of a stopped
        // server.
        cloud.stop();
        System.clearProperty(EnvironmentConfig.HOST_PROPERTY);
    }

    /** A handler as the screens give the proxy; await() returns the one message it got. */
    private static class Result extends BaseHandler {
        /**
         * Replies in arrival order; await accepts exactly one.
         */
        private final List<Message> got = new ArrayList<Message>();

        @Override
        public void handleBusiness(Message msg) {
            // Message.obtain(msg) stores a copy, because the looper recycles the dispatched
            // message once this method returns, and its fields would be cleared by the time await
            // reads them.
            got.add(Message.obtain(msg));
        }

        Message await() throws InterruptedException {
            // Ten-second deadline. Each round idles the main looper so that posted replies are
            // dispatched, then sleeps 10 ms to let background work post; the loop ends as soon as
            // one reply is in.
            long end = System.currentTimeMillis() + 10000;
            while (got.isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // A timeout, or a second reply, fails here.
            assertEquals(1, got.size());
            // A what of 1 counts as success; otherwise arg1 carries the code, and a failure with
            // code 2010 reads "failed with code 2010".
            assertEquals("failed with code " + got.get(0).arg1, 1, got.get(0).what);
            return got.get(0);
        }
    }

    /**
     * Renders each channel as deviceId#channelId plus its unread count, in the proxy's order, e.g.
     * "DEMOCAM0001#0 unread 2".
     */
    private static List<String> channelsWithAlarms() throws InterruptedException {
        Result result = new Result();
        MessageModuleProxy.instance().getLatestChannelAlarmMessage(result);
        List<String> channels = new ArrayList<String>();
        for (Object o : (List<?>) result.await().obj) {
            ChannelAlarmMessageInfo info = (ChannelAlarmMessageInfo) o;
            channels.add(info.getDeviceId() + "#" + info.getChannelId() + " unread " + info.getUnReadCount());
        }
        return channels;
    }

    /**
     * Ids of the latest alarm messages in the order the proxy returns them; what that list holds
     * depends on the preceding initAlarmMessage call, as the two id tests show.
     */
    private static List<Long> latestAlarmIds() throws InterruptedException {
        Result result = new Result();
        MessageModuleProxy.instance().getLatestAlarmMessages(result);
        List<Long> ids = new ArrayList<Long>();
        for (Object o : (List<?>) result.await().obj) {
            ids.add(((AlarmMessageInfo) o).getId());
        }
        return ids;
    }

    @Test
    public void deletingAChannelsAlarmsRemovesThatChannelFromTheNextList() throws Exception {
        // Starting data: two channels with unread alarms.
        assertEquals("[DEMOCAM0001#0 unread 2, DEMOCAM0002#0 unread 1]", channelsWithAlarms().toString());

        Result deleted = new Result();
        MessageModuleProxy.instance().delChannelAlarmMessage("DEMOCAM0001", "0", deleted);
        // A successful delete replies with Boolean.TRUE as obj.
        assertEquals(Boolean.TRUE, deleted.await().obj);

        // Only the deleted channel disappears; DEMOCAM0002 keeps its unread count of 1.
        assertEquals("[DEMOCAM0002#0 unread 1]", channelsWithAlarms().toString());
    }

    @Test
    public void deletingOneAlarmByIdLeavesTheOthersOfTheChannel() throws Exception {
        Result init = new Result();
        // Loading one channel (with 20 and null as passed) makes getLatestAlarmMessages return
        // that channel's three alarms, highest id first.
        MessageModuleProxy.instance().initAlarmMessage("DEMOCAM0001", "0", 20, null, init);
        init.await();
        assertEquals("[103, 102, 101]", latestAlarmIds().toString());

        Result deleted = new Result();
        // Deleting id 102 must leave 103 and 101 in their previous order.
        MessageModuleProxy.instance().delAlarmMessages(Collections.singletonList(102L), deleted);
        assertEquals(Boolean.TRUE, deleted.await().obj);

        assertEquals("[103, 101]", latestAlarmIds().toString());
    }

    @Test
    public void deletingOneAlarmFromTheListOfAllAlarmsRemovesItOnTheCloud() throws Exception {
        Result init = new Result();
        MessageModuleProxy.instance().initAlarmMessage(init);
        init.await();
        // Loading without a channel gives four ids, with 104 after 103, 102, 101.
        assertEquals("[103, 102, 101, 104]", latestAlarmIds().toString());

        Result deleted = new Result();
        // The same delete as the per-channel test, here after the all-alarms list was loaded;
        // afterwards 102 is gone and the other three keep their order.
        MessageModuleProxy.instance().delAlarmMessages(Collections.singletonList(102L), deleted);
        assertEquals(Boolean.TRUE, deleted.await().obj);

        assertEquals("[103, 101, 104]", latestAlarmIds().toString());
    }
}
