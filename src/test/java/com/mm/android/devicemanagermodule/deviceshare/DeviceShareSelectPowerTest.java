/*
 * Checks which power mask the share screen passes to the channel provider, by swapping the cached
 * ChannelProvider route for a proxy before each test and putting the old entry back after it.
 * openScreen starts the router, replaces the cache entry, then opens the screen with one channel
 * and one friend. Each test taps rows through tap and reads the result through sharedMask, which
 * presses the share button and returns the recorded friend's mask.
 */
package com.mm.android.devicemanagermodule.deviceshare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.android.business.model.FriendInfo;
import com.android.business.provider.BaseProvider;
import com.android.business.provider.ChannelProvider;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.unifiedapimodule.ProviderFactoryRoutingTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The share screen's power choices: the rows a person taps and the permission mask that its share
 * button hands the channel provider for each chosen friend. The channel provider's route is
 * answered here by one that keeps what it is given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceShareSelectPowerTest {

    /**
     * The key in ProviderManager's cache that openScreen overwrites and restoreRoute puts back.
     */
    private static final String CHANNEL_PROVIDER = "/DeviceManagerModule/provider/ChannelProvider";

    /**
     * Filled by the proxy with the friends passed to setChannelStreams; sharedMask clears it
     * before each click, so each read sees one click only.
     */
    private final List<FriendInfo> shared = new ArrayList<FriendInfo>();
    private Map<String, BaseProvider> providers;
    /**
     * The entry that was there before the swap, or null; restoreRoute removes the key in that case
     * instead of storing null.
     */
    private BaseProvider routed;
    private DeviceShareSelectPowerActivity screen;
    private ListView powers;

    @Before
    @SuppressWarnings("unchecked")
    public void openScreen() throws Exception {
        ProviderFactoryRoutingTest.startRouter(RuntimeEnvironment.getApplication());
        Field cache = ProviderManager.class.getDeclaredField("providerCache");
        cache.setAccessible(true);
        // The cache is static, hence get(null); the swap outlives this test unless restoreRoute
        // undoes it.
        providers = (Map<String, BaseProvider>) cache.get(null);
        routed = providers.get(CHANNEL_PROVIDER);
        // The proxy returns null for every ChannelProvider method, so calling one with a primitive
        // return type would throw NullPointerException; setChannelStreams's second argument is
        // read as the friend list.
        providers.put(CHANNEL_PROVIDER, (BaseProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ChannelProvider.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("setChannelStreams")) {
                            shared.addAll((List<FriendInfo>) args[1]);
                        }
                        return null;
                    }
                }));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceShareSelectPowerActivity.class);
        intent.putExtra("CHANNEL_UUID", "DEMOCAM0001$0");
        intent.putExtra("DEVICE_SHARE_FRIEND", new ArrayList<String>(Arrays.asList("ben@example.com")));
        // setup() runs create, start and resume, and idling the main looper runs posted work so
        // the list has its rows before it is looked up.
        screen = Robolectric.buildActivity(DeviceShareSelectPowerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        powers = (ListView) screen.findViewById(R.id.power_listview);
    }

    @After
    public void restoreRoute() {
        if (routed == null) {
            providers.remove(CHANNEL_PROVIDER);
        } else {
            providers.put(CHANNEL_PROVIDER, routed);
        }
    }

    private void tap(int position) {
        // getChildAt indexes visible children, so the adapter position minus the first visible
        // position gives the row view; position 8 with row 0 at the top is child 8.
        powers.performItemClick(powers.getChildAt(position - powers.getFirstVisiblePosition()), position,
                powers.getItemIdAtPosition(position));
    }

    private int sharedMask() {
        shared.clear();
        screen.findViewById(R.id.tv_share_ok).performClick();
        // The intent names one friend, so one click should record exactly one entry, an add for
        // that account.
        assertEquals(1, shared.size());
        assertEquals("ben@example.com", shared.get(0).getUserName());
        assertEquals(FriendInfo.FriendAction.add, shared.get(0).getAction());
        return shared.get(0).getShareFunction();
    }

    /** Untouched, the share grants real-time view (16), video monitor (1), alarms (4) and records (8). */
    @Test
    public void theDefaultMaskIsRealTimeMonitorAlarmsAndRecords() {
        // 16 | 1 | 4 | 8 = 29.
        assertEquals(16 | 1 | 4 | 8, sharedMask());
    }

    /**
     * Real-time view (the first power, under the first header) stays on when tapped, and so do the
     * headers and the list's footer; configure (2) goes on with a tap and off with another.
     */
    @Test
    public void realTimeStaysOnAndConfigureTogglesItsFlag() {
        // Position 1 is real-time view, 0 a header and the last position the footer; none of these
        // may change the mask.
        tap(1);
        tap(0);
        tap(powers.getCount() - 1);
        assertEquals(16 | 1 | 4 | 8, sharedMask());

        // Row 8 is configure: the first tap gives 29 | 2 = 31, the second takes it back to 29.
        tap(8);
        assertEquals(16 | 1 | 4 | 8 | 2, sharedMask());
        tap(8);
        assertEquals(16 | 1 | 4 | 8, sharedMask());
    }
}
