package com.mm.android.usermodule.fingerPrint;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.fingerprint.FingerprintEvent;
import com.mm.android.usermodule.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Entry points of the fingerprint screens: the guide dialog that offers fingerprint login, the
 * fingerprint check (LoginFingerprintActivity) and the "touch the sensor" prompt shown while a
 * screen of its own identifies a finger.
 */
public class FingerprintHelper {
    /** The app's dialog-style guide; it reads its texts and its "Flag" from the HELP_TO_ACT bundle. */
    static final String GUIDE_ACTIVITY = "com.mm.android.lc.mainpage.FingerprintGuideActivity";

    /**
     * Shows the guide for flag "first" (offer fingerprint login), "second" (it is now on),
     * "third" (no finger enrolled: go to the system settings) or "UP_TO_MAXIXUM_WRONG_TIMES" (too
     * many wrong fingers: log in with the password).
     */
    public static void showFingerPrint(Activity activity, String flag) {
        Bundle data = new Bundle();
        data.putString("Flag", flag);
        data.putInt("commonIcon", 0);
        data.putString("commonTitle", activity.getString(R.string.user_fingerprint_guide_title));
        if ("first".equals(flag)) {
            data.putString("commonTips", activity.getString(R.string.user_fingerprint_guide_open_tip));
            data.putString("commonLeftBtnText", activity.getString(R.string.common_button_cancel));
            data.putString("commonRightBtnText", activity.getString(R.string.user_fingerprint_guide_open));
        } else if ("second".equals(flag)) {
            data.putString("commonTips", activity.getString(R.string.user_account_safe_fingerprint_login_open_success));
            data.putString("commonRightBtnText", activity.getString(R.string.lc_fingerprint_got_it));
        } else if ("third".equals(flag)) {
            data.putString("commonTips", activity.getString(R.string.user_touch_login_please_turn_on_touch_id_in_system_settings));
            data.putString("commonLeftBtnText", activity.getString(R.string.common_button_cancel));
            data.putString("commonRightBtnText", activity.getString(R.string.user_fingerprint_guide_settings));
        } else {
            data.putString("commonTips", activity.getString(R.string.user_fingerprint_fingerprint_forbid_tip));
            data.putString("commonRightBtnText", activity.getString(R.string.common_button_confirm));
        }
        Intent intent = new Intent();
        intent.setClassName(activity, GUIDE_ACTIVITY);
        intent.putExtra("HELP_TO_ACT", data);
        activity.startActivity(intent);
    }

    /**
     * Asks for the finger before an action; for "FORBIT_FINGERPRINT" a match posts
     * FingerprintEvent.CLOSE_SUCCESS and a failure FingerprintEvent.VERIFY_FAILED.
     */
    public static void verify(Activity activity, String flag) {
        Intent intent = new Intent(activity, LoginFingerprintActivity.class);
        intent.putExtra(LoginFingerprintActivity.EXTRA_FLAG, flag);
        activity.startActivity(intent);
    }

    /**
     * Shows "touch the sensor" while the activity identifies a finger. Cancel posts
     * FingerprintEvent.CANCEL_IDENTIFY; the prompt closes by itself once the identify run ends
     * (OPEN_SUCCESS, IDENTIFY_FORBIDDEN or IDENTIFY_FAILED).
     */
    public static void showPrompt(Activity activity) {
        if (activity.isFinishing()) {
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.user_fingerprint_verify_tip)
                .setCancelable(false)
                .setNegativeButton(R.string.common_button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        EventBus.getDefault().post(new FingerprintEvent(FingerprintEvent.CANCEL_IDENTIFY));
                    }
                })
                .create();
        final PromptCloser closer = new PromptCloser(dialog);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                EventBus.getDefault().unregister(closer);
            }
        });
        EventBus.getDefault().register(closer);
        dialog.show();
    }

    /** Closes the prompt when the identify run has ended; a finger that did not match keeps it. */
    public static class PromptCloser {
        private final AlertDialog dialog;

        PromptCloser(AlertDialog dialog) {
            this.dialog = dialog;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onFingerprintEvent(FingerprintEvent event) {
            String code = event.getCode();
            if (FingerprintEvent.OPEN_SUCCESS.equals(code)
                    || FingerprintEvent.IDENTIFY_FORBIDDEN.equals(code)
                    || FingerprintEvent.IDENTIFY_FAILED.equals(code)) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    }
}
