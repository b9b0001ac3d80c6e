/*
 * Wraps the LCAlertDialog click listener into the plain click listener
 * MobileNetworkDialogHelper.show takes, so record playback gets the shared prompt with only a
 * confirm action.
 */
package com.mm.android.mobilecommon.utils;

import android.app.Activity;
import android.content.DialogInterface;

import com.mm.android.commonlib.dialog.LCAlertDialog;

/**
 * Shows the mobile-data prompt before record playback; the same prompt as MobileNetworkDialogHelper.
 */
public class NetworkTipDialogHelper {

    public static void show(Activity activity, DialogInterface.OnDismissListener dismissListener,
                            final LCAlertDialog.OnClickListener confirmListener) {
        MobileNetworkDialogHelper.show(activity, dismissListener, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (confirmListener != null) {
                    // Only the OK button reaches this, so which is
                    // DialogInterface.BUTTON_POSITIVE; the dialog argument is null.
                    confirmListener.onClick(null, which, false);
                }
            }
        });
    }
}
