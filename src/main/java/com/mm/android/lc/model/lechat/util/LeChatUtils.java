package com.mm.android.lc.model.lechat.util;

import android.content.Context;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.lc.model.lechat.R;

/**
 * The chat helpers of Utils under the names the chat screens use.
 */
public class LeChatUtils extends Utils {

    /** A centered toast with the text for the duration and, unless imageId is 0, the image. */
    public static void showToast(Context context, int resId, int duration, int imageId) {
        toastWithImg(context, resId, imageId, duration);
    }

    /** As toastWithImg, with a text that is no resource (a server's error message). */
    public static void showIconMessageToast(Context context, String message, int imageId) {
        View layout = LayoutInflater.from(context).inflate(R.layout.lechat_toast_view, null);
        ImageView image = (ImageView) layout.findViewById(R.id.lechat_toast_view_image);
        if (imageId != 0) {
            image.setImageResource(imageId);
        } else {
            image.setVisibility(View.GONE);
        }
        ((TextView) layout.findViewById(R.id.lechat_toast_view_text)).setText(message);
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /** The call's connection mode, as the incoming call screen picks it: 2 on Wi-Fi, else 3. */
    public static int getConnectionMode(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager != null && wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED
                ? wifiManager.getConnectionInfo() : null;
        return wifiInfo != null && wifiInfo.getSupplicantState() == SupplicantState.COMPLETED ? 2 : 3;
    }
}
