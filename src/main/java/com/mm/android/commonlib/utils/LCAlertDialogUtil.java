/*
 * Shows, hides and checks two dialog fragments in a FragmentActivity, each found by a fixed tag: a
 * mobile-network warning with cancel and confirm buttons, and an image validation-code dialog.
 * Each operation first looks the fragment up by tag in the support FragmentManager, so showing
 * reuses an attached instance, and hiding and the visibility check act on whatever is registered
 * under that tag. A null activity makes every method do nothing or return false.
 */
package com.mm.android.commonlib.utils;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.mm.android.commonlib.R;
import com.mm.android.commonlib.base.BaseDialogFragment;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.dialog.LCImageValidCodeDialog;

public class LCAlertDialogUtil {

    /**
     * These tags are the only link between the show, hide and visibility methods, so each dialog
     * must use the same tag everywhere.
     */
    private static final String MOBILE_ALERT_DIALOG = "MobileAlertDialog";
    private static final String TRANSFER_DEVICE_DIALOG = "TRANSFER_DEVICE_DIALOG";
    private static final String IMAGE_VALID_CODE_DIALOG = "IMAGE_VALID_CODE_DIALOG";

    /**
     * dismissAllowingStateLoss lets hiding work even after the activity has saved its state, and
     * an IllegalStateException from dismissing is ignored.
     */
    private static void hideDialog(FragmentActivity activity, String tag) {
        if (activity != null) {
            BaseDialogFragment dialog= (BaseDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
            if (dialog != null) {
                try {
                    dialog.dismissAllowingStateLoss();
                } catch (IllegalStateException ex) {
                }
            }
        }
    }

    public static void hideLCImageValidCodeDialog(FragmentActivity activity) {
        hideDialog(activity, IMAGE_VALID_CODE_DIALOG);
    }

    public static void hideLCNetWorkAlertDialog(FragmentActivity activity) {
        hideDialog(activity, MOBILE_ALERT_DIALOG);
    }

    public static boolean isLCNetWorkAlertDialogShow(FragmentActivity activity) {
        boolean isShow = false;
        if (activity != null) {
            BaseDialogFragment dialog = (BaseDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(MOBILE_ALERT_DIALOG);
            // isVisible is false for a fragment that is not added or is hidden, so merely finding
            // it by tag is not enough.
            isShow = dialog != null && dialog.isVisible();
        }
        return isShow;
    }

    public static void showLCImageValidCodeDialog(FragmentActivity activity, String methodName) {
        if(activity != null) {
            LCImageValidCodeDialog logoutDialog = (LCImageValidCodeDialog) activity.getSupportFragmentManager().findFragmentByTag(IMAGE_VALID_CODE_DIALOG);
            // An existing instance is reused, and only its method name is replaced before it is
            // shown again.
            if (logoutDialog == null) {
                logoutDialog = new LCImageValidCodeDialog();
            }
            logoutDialog.setMethodName(methodName);
            logoutDialog.show(activity.getSupportFragmentManager(), IMAGE_VALID_CODE_DIALOG);
        }
    }

    public static void showLCNetWorkAlertDialog(FragmentActivity activity, DialogInterface.OnDismissListener onDismissListener, LCAlertDialog.OnClickListener onPositiveClickListener) {
        // Delegates with no show listener.
        showLCNetWorkAlertDialog(activity, onDismissListener, onPositiveClickListener, null);
    }

    public static void showLCNetWorkAlertDialog(FragmentActivity activity, DialogInterface.OnDismissListener onDismissListener, LCAlertDialog.OnClickListener onPositiveClickListener, LCAlertDialog.DialogShowListener dialogShowListener) {
        if (activity != null) {
            LCAlertDialog dialogFragment = (LCAlertDialog) activity.getSupportFragmentManager().findFragmentByTag(MOBILE_ALERT_DIALOG);
            // The listeners are applied only when a new dialog is built; a dialog already
            // registered under the tag keeps the listeners it was created with.
            if (dialogFragment == null) {
                dialogFragment = new LCAlertDialog.Builder(activity)
                        .setTitle(R.string.media_play_mobile_network_tip_title)
                        .setMessage(R.string.media_play_mobile_network_tip_message)
                        .setCancelButton(R.string.common_cancel, null)
                        .setDialogShowListener(dialogShowListener)
                        .setConfirmButton(R.string.media_play_mobile_network_tip_continue_play, onPositiveClickListener)
                        .setOnDismissLisenter(onDismissListener)
                        .create();
            }
            dialogFragment.show(activity.getSupportFragmentManager(), MOBILE_ALERT_DIALOG);
        }
    }
}
