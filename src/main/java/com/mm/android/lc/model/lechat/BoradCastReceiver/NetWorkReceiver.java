/*
 * Reacts to connectivity broadcasts while the device is connected by comparing the current local
 * IPv4 address with the one recorded in the static localIp. During a call, an address change shows
 * a toast and hangs up. Outside a call, a logged-in user whose call service has failed or never
 * initialised is reconnected. localIp is shared by every instance, and setLocalIp lets other code
 * seed it.
 */
package com.mm.android.lc.model.lechat.BoradCastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.android.business.login.LoginManager;
import com.android.dahua.dhmeeting.dhphone.DHPhoneConstants;
import com.mm.android.lc.model.lechat.R;
import com.mm.android.lc.model.lechat.call.CallService;
import com.mm.android.lc.model.lechat.call.CallActions;
import com.mm.android.lc.model.lechat.manager.LeChatConnector;
import com.mm.android.lc.model.lechat.util.AppUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;

public class NetWorkReceiver extends BroadcastReceiver {

    private static final String logTag = NetWorkReceiver.class.getSimpleName();
    private static String localIp = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            boolean isConnected = AppUtils.isNetworkConnected(context);
            Log.d(logTag, "NetWorkReceiver isConnected = " + isConnected);

            if (isConnected) {
                String newLocalIp = getLocalIpAddress();
                boolean isIPChanged = false;
                if (localIp != null && !localIp.equalsIgnoreCase(newLocalIp)) {
                    isIPChanged = true;
                }
                Log.d(logTag, "NetWorkReceiver oldLocalIp = " + localIp + " newLocalIp = " + newLocalIp);
                // The new address is stored whatever the call state, so the next event compares
                // against this one.
                localIp = newLocalIp;

                if (CallActions.isInCall()) {
                    if (isIPChanged) {
                        AppUtils.showToast(context, R.string.lechat_auto_handup_network_reason, 0, 0);
                        CallActions.hangUp();
                    } else {
                        Log.d(logTag, "in call,do nothing");
                    }
                } else if ((CallService.getInstance().getInitState() == DHPhoneConstants.InitState.INIT_FAIL || CallService.getInstance().getInitState() == DHPhoneConstants.InitState.NOT_INIT)
                        && LoginManager.getInstance().isLogin()) {
                    // Reached only when no call is active, the user is logged in, and the call
                    // service state is INIT_FAIL or NOT_INIT.
                    LeChatConnector.getInstance().reconnect();
                }
            }
        }
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order. If there is
     * none, it returns the last address examined, which may be loopback or IPv6. It returns ""
     * when there are no addresses or a SocketException occurs.
     */
    public static String getLocalIpAddress() {
        String ip = "";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    // ip is assigned before the test, which is what makes the last examined
                    // address the fallback result.
                    ip = addr.getHostAddress();
                    if (!addr.isLoopbackAddress() && InetAddressUtils.isIPv4Address(ip)) {
                        return ip;
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return ip;
    }

    public static void setLocalIp(String localip_str) {
        localIp = localip_str;
    }
}
