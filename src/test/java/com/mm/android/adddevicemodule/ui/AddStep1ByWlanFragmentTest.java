/*
 * Robolectric tests of when AddStep1ByWlanFragment enables its Next view. Each test first fakes
 * the phone's network with onWifi, then calls open to attach a new fragment to a fresh activity,
 * so the fragment sees that faked network once it is shown. Open returns a Step holding the
 * fragment's password field and Next view, and the tests assert Next's enabled state before and
 * after typing a password.
 */
package com.mm.android.adddevicemodule.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.mm.android.lc.adddevicemodule.R;
import com.mm.android.unifiedapimodule.ProviderFactoryRoutingTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;

/**
 * The Wi-Fi step of adding a device: Next needs a Wi-Fi connection, and on a network whose scan
 * capabilities name an encryption the device knows, a password of at least 8 characters.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddStep1ByWlanFragmentTest {

    /**
     * Fetched again before each test; onWifi fakes the connectivity and Wi-Fi services of this
     * application.
     */
    private Application app;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        ProviderFactoryRoutingTest.startRouter(app);
    }

    /** The phone on the network "Home", whose scan result has these capabilities. */
    private void onWifi(boolean connected, String capabilities) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected flag sets both the detailed state and the isConnected argument, so false
        // still leaves an active Wi-Fi network, only a disconnected one.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // Android reports a named SSID in double quotes, while scan results carry the bare name,
        // so the fragment has to match "\"Home\"" to the scan entry "Home".
        shadowOf(info).setSSID("\"Home\"");
        shadowOf(wifi).setConnectionInfo(info);
        // The arguments are SSID, BSSID, capabilities, signal level in dBm and frequency in MHz
        // (2412 is channel 1 and 2437 is channel 6).
        ScanResult home = ShadowScanResult.newInstance("Home", "00:11:22:33:44:55", capabilities, -50, 2412);
        ScanResult other = ShadowScanResult.newInstance("Other", "00:11:22:33:44:66", "[ESS]", -60, 2437);
        // "Other" is open and listed first, so a fragment that read the first scan result instead
        // of the connected network's would treat every network as open and fail the encrypted
        // test.
        shadowOf(wifi).setScanResults(Arrays.asList(other, home));
    }

    private static class Step {
        final TextView password;
        final View next;

        Step(View root) {
            password = (TextView) root.findViewById(R.id.wifi_pwd);
            next = root.findViewById(R.id.next);
        }
    }

    private static Step open() {
        AddStep1ByWlanFragment fragment = new AddStep1ByWlanFragment();
        fragment.setArguments(new Bundle());
        // setup() takes the activity through create, start and resume, so the fragment is added to
        // a live activity.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so getView() is no longer null when Step
        // reads it.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Runs the tasks posted to the main looper while the fragment was being shown.
        shadowOf(Looper.getMainLooper()).idle();
        return new Step(fragment.getView());
    }

    @Test
    public void anEncryptedNetworkNeedsAPasswordOfEightCharacters() {
        // Each capability string gets its own onWifi and a fresh fragment, and it is passed as the
        // assertion message so a failure names the network type.
        for (String capabilities : new String[]{"[WPA2-PSK-CCMP][ESS]", "[WPA-PSK-TKIP][ESS]"}) {
            onWifi(true, capabilities);
            Step step = open();
            assertFalse(capabilities, step.next.isEnabled());
            // Seven characters is one short of the minimum and must keep Next off, while eight
            // must turn it on.
            step.password.setText("1234567");
            assertFalse(capabilities, step.next.isEnabled());
            step.password.setText("12345678");
            assertTrue(capabilities, step.next.isEnabled());
        }
    }

    @Test
    public void anOpenNetworkNeedsNoPassword() {
        onWifi(true, "[ESS]");
        assertTrue(open().next.isEnabled());
    }

    @Test
    public void withoutWifiNextStaysOff() {
        // A WPA2 network with a valid password still keeps Next off when the Wi-Fi is not
        // connected.
        onWifi(false, "[WPA2-PSK-CCMP][ESS]");
        Step step = open();
        step.password.setText("12345678");
        assertFalse(step.next.isEnabled());
    }
}
