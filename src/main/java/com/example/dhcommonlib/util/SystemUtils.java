/*
 * Builds a small JSON string identifying the device, with the Wi-Fi MAC address under "mac" and
 * the best available identifier under "device_id".
 */
package com.example.dhcommonlib.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;

public class SystemUtils {

    public static String getDeviceInfo(Context context) {
        try{
            org.json.JSONObject json = new org.json.JSONObject();
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String macAddress = wifi.getConnectionInfo().getMacAddress();
            json.put("mac", macAddress);

            // device_id falls back in order: telephony device id, then the MAC address, then
            // Settings.Secure.ANDROID_ID, each used only when the one before it is null or empty.
            String device_id = tm.getDeviceId();
            if(TextUtils.isEmpty(device_id))
                device_id = macAddress;
            if(TextUtils.isEmpty(device_id))
                device_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            json.put("device_id", device_id);
            return json.toString();
        }catch (Exception e)
        {
            // Any exception along the way, for example a missing system service, is printed and
            // the method returns null rather than partial JSON.
            e.printStackTrace();
        }
        return null;
    }
}
