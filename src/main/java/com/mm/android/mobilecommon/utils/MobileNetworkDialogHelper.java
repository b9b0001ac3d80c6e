package com.mm.android.mobilecommon.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.R;

/**
 * The "playing on mobile data" prompt. One prompt at a time: closePrompt(activity) closes it and
 * isPromptShowing(activity) tells whether it is showing. Confirming calls the button listener with
 * DialogInterface.BUTTON_POSITIVE.
 */
public class MobileNetworkDialogHelper {
    private static AlertDialog dialog;

    /** Shows the prompt unless one is already showing. */
    public static void showPrompt(Activity activity, DialogInterface.OnDismissListener dismissListener,
                                  final LCAlertDialog.OnButtonClickListener confirmListener) {
        show(activity, dismissListener, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (confirmListener != null) {
                    confirmListener.onClick(null, which, false);
                }
            }
        });
    }

    /** Closes the prompt if it is showing. */
    public static void closePrompt(Activity activity) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /** Whether the prompt is showing. */
    public static boolean isPromptShowing(Activity activity) {
        return dialog != null && dialog.isShowing();
    }

    static void closePrompt() {
        closePrompt(null);
    }

    static void show(Activity activity, DialogInterface.OnDismissListener dismissListener,
                     DialogInterface.OnClickListener confirm) {
        show(activity, dismissListener, confirm, null);
    }

    static void show(Activity activity, DialogInterface.OnDismissListener dismissListener,
                     DialogInterface.OnClickListener confirm, DialogInterface.OnClickListener cancel) {
        if (activity == null || activity.isFinishing() || isPromptShowing(activity)) {
            return;
        }
        dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.mobile_common_media_play_mobile_network_tip_title)
                .setNegativeButton(android.R.string.cancel, cancel)
                .setPositiveButton(android.R.string.ok, confirm)
                .create();
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }
        dialog.show();
    }
}
