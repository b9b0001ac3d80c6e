/*
 * Adapts the LCAlertDialog confirm and cancel listeners to the plain click listeners that
 * MobileNetworkDialogHelper.show takes, so live play gets the shared mobile-data prompt with both
 * buttons wired.
 */
package com.mm.android.mobilecommon.utils;

import android.app.Activity;
import android.content.DialogInterface;

import com.mm.android.commonlib.dialog.LCAlertDialog;

/**
 * Shows the mobile-data prompt before live play; the same prompt as MobileNetworkDialogHelper.
 * Cancel calls the cancel listener; confirm calls the confirm listener.
 */
public class DialogUtils {

    public static void showMobileNetworkDialog(Activity activity, DialogInterface.OnDismissListener dismissListener,
                                               final LCAlertDialog.OnConfirmListener confirmListener,
                                               final LCAlertDialog.OnCancelListener cancelListener) {
        // Nothing is shown, and so no listener runs, when the activity is null or finishing or a
        // prompt is already open.
        MobileNetworkDialogHelper.show(activity, dismissListener, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (confirmListener != null) {
                    // Only the OK button reaches this, so which is
                    // DialogInterface.BUTTON_POSITIVE; the dialog argument is null and the flag
                    // false.
                    confirmListener.onClick(null, which, false);
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (cancelListener != null) {
                    // Runs only for the Cancel button; closing the prompt any other way reaches
                    // only the dismiss listener.
                    cancelListener.onCancel();
                }
            }
        });
    }
}
