/*
 * Fingerprint check screen whose content is built in code: a message line above a Cancel text, in
 * a padded vertical column. onCreate registers the close handler and then either toasts and
 * finishes at once, when either of the identifier's two checks fails, or starts identification
 * with the listener. Every exit goes through finishWith: the listener's outcomes, the Cancel text,
 * back, and the engine event. The done flag lets only the first of these set the result and post
 * the event.
 */
package com.mm.android.usermodule.fingerPrint;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.mobilecommon.eventbus.event.fingerprint.FingerprintEvent;
import com.mm.android.usermodule.R;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;
import com.wei.android.lib.fingerprintidentify.b.a_2;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks for the user's finger. Started for a result (fingerprint login at app start): RESULT_OK
 * when the finger matched, RESULT_CANCELED when the user gave up, the sensor is missing or locked,
 * or too many fingers did not match. Started with EXTRA_FLAG "FORBIT_FINGERPRINT" (turning
 * fingerprint login off) it also posts FingerprintEvent.CLOSE_SUCCESS or VERIFY_FAILED.
 * A fp_identity_cancel event on the "closeDialogActivity" engine closes it as cancelled.
 */
@Route(path = "/UserModule/activity/LoginFingerprintActivity")
public class LoginFingerprintActivity extends BaseFragmentActivity {
    public static final String EXTRA_FLAG = "FINGERPRINT_FLAG";
    /**
     * Compared with the intent's flag; only this value makes finishWith post a FingerprintEvent.
     */
    static final String FLAG_FORBID = "FORBIT_FINGERPRINT";
    private static final int MAX_TRIES = 5;

    private FingerprintIdentify fingerprintIdentify;
    private TextView messageView;
    private String flag;
    /**
     * Set by the first finishWith; later calls return at once, so setResult, finish and the event
     * happen once even when a cancel and a listener callback both arrive.
     */
    private boolean done;

    private final EventHandler closeHandler = new EventHandler() {
        @Override
        public void handleEventOnUiThread(Event event) {
            // Other events on the shared engine are ignored.
            if (event.getEventId() == R.id.fp_identity_cancel) {
                cancel();
            }
        }
    };

    private final a_2.b_2 identifyListener = new a_2.b_2() {
        @Override
        public void a() {
            finishWith(true);
        }

        @Override
        public void a(int availableTimes) {
            // Only the message changes; the screen stays open for the next finger.
            messageView.setText(R.string.user_fingerprint_not_match);
        }

        @Override
        public void a(boolean restart) {
            finishWith(false);
        }

        @Override
        public void b() {
            finishWith(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flag = getIntent().getStringExtra(EXTRA_FLAG);
        // A touch outside the window does not close it, so every way out goes through a path that
        // sets a result.
        setFinishOnTouchOutside(false);
        // The content must exist before identification starts, since the listener writes to
        // messageView.
        setContentView(buildContent());
        // Registered before any early finishWith; onDestroy unregisters it on every path.
        EventEngine.getEventEngine("closeDialogActivity").register(closeHandler);

        fingerprintIdentify = new FingerprintIdentify(getApplicationContext());
        // Both early branches finish with RESULT_CANCELED, and VERIFY_FAILED under FLAG_FORBID,
        // without starting identification.
        if (!fingerprintIdentify.c()) {
            toast(R.string.user_fingerprint_not_support_fingerprint);
            finishWith(false);
        } else if (!fingerprintIdentify.d()) {
            toast(R.string.user_touch_login_please_turn_on_touch_id_in_system_settings);
            finishWith(false);
        } else {
            fingerprintIdentify.a(MAX_TRIES, identifyListener);
        }
    }

    private View buildContent() {
        // 24 dp in pixels, truncated: density 2.0 gives 48, density 1.5 gives 36.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);

        messageView = new TextView(this);
        messageView.setGravity(Gravity.CENTER);
        messageView.setText(R.string.user_fingerprint_verify_tip);
        root.addView(messageView);

        TextView cancelView = new TextView(this);
        cancelView.setGravity(Gravity.CENTER);
        cancelView.setPadding(0, padding, 0, 0);
        cancelView.setText(R.string.common_button_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        root.addView(cancelView);
        return root;
    }

    /**
     * Shared by the Cancel text, back press and the engine event; the null check covers a call
     * before onCreate has built the identifier.
     */
    private void cancel() {
        if (fingerprintIdentify != null) {
            fingerprintIdentify.a();
        }
        finishWith(false);
    }

    private void finishWith(boolean matched) {
        if (done) {
            return;
        }
        done = true;
        if (FLAG_FORBID.equals(flag)) {
            EventBus.getDefault().post(new FingerprintEvent(
                    matched ? FingerprintEvent.CLOSE_SUCCESS : FingerprintEvent.VERIFY_FAILED));
        }
        setResult(matched ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes through cancel, so the result is RESULT_CANCELED and the identifier is told
        // too.
        cancel();
    }

    @Override
    protected void onDestroy() {
        EventEngine.getEventEngine("closeDialogActivity").unregister(closeHandler);
        super.onDestroy();
    }
}
