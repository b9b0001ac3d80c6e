/*
 * Account security screen with four parts: a row that opens the password change screen, a cloud
 * decode switch kept in step with the server, a fingerprint login switch stored locally, and a
 * login record entry. onCreate loads the current UserInfo and finishes without one. It then
 * decides from the app type whether the decode and login record rows are hidden, builds the views
 * and loads their state. Fingerprint changes take effect asynchronously: the switch and the
 * "fpSwitchStatus" preference are written only from fingerprintCallback or from FingerprintEvents
 * handled in onMessageEvent, never at the moment the switch is tapped.
 */
package com.mm.android.usermodule.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.user.UserInfo;
import com.mm.android.mobilecommon.error.ErrorMessages;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.fingerprint.FingerprintEvent;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.base.ToastMessageBase;
import com.mm.android.usermodule.fingerPrint.FingerprintHelper;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/**
 * used to manager finger and modify pass
 */
@Route(path = "/UserModule/activity/AccountSafetyActivity")
public class AccountPasswordActivity extends BaseFragmentActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener {
    private RelativeLayout modifyPasswordLayout;
    private CommonTitle titleBar;
    private TextView decodeSwitch;
    private ProgressBar decodeProgress;
    private TextView fingerSwitch;
    private RelativeLayout fingerLayout;
    private UserInfo userInfo;
    private TextView allowLcDecodeText;
    private RelativeLayout loginRecordLayout;
    /**
     * Last decode state the server confirmed; it is set only from successful replies.
     */
    private boolean cloudDecodeEnabled;
    private com.wei.android.lib.fingerprintidentify.FingerprintIdentify fingerprintIdentify;
    private LinearLayout fingerLoginLayout;
    private LinearLayout allowLcDecodeLayout;
    /**
     * The what of the delayed message that shows the fingerprint prompt; b() removes the message
     * by this value.
     */
    private static final int timeoutMessageWhat = 1000;
    private PasswordHandler passwordHandler;

    /**
     * Written to the "fpSwitchStatus" preference; initState shows the switch on only for "open".
     */
    private String fingerprintStatus = "close";
    /**
     * The state the user asked for. It becomes the stored state only when updateFingerprintStatus
     * runs.
     */
    boolean fingerprintEnabled = false;
    /**
     * True for app type 1. It hides the decode and login record rows and skips the decode status
     * query.
     */
    boolean hideCloudDecode = false;

    /**
     * Shows the fingerprint prompt for any message it receives, whatever its what. It holds the
     * activity weakly, so a message delivered after the activity has been garbage collected does
     * nothing.
     */
    private static class PasswordHandler extends Handler {
        WeakReference<AccountPasswordActivity> activityRef;

        public PasswordHandler(AccountPasswordActivity activity) {
            activityRef = new WeakReference<AccountPasswordActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AccountPasswordActivity activity = activityRef.get();
            if (activity != null) {
                activity.showFingerprintPrompt();
            }
        }
    }

    /**
     * setCloudDecode on or off  用户设置开关, 是否允许解码
     * @param enabled
     */
    private void setCloudDecode(final boolean enabled) {
        // The switch is swapped for a progress bar until the reply arrives.
        showDecodeLoading();
        ProviderFactory.getAccountCustomProvider().setCloudDecodeEnabled(enabled, new ToastMessageBase() {
            @Override
            public void onMessage(Message msg) {
                // A reply that arrives after finishing is ignored, so no views are touched.
                if (isFinishing()) {
                    return;
                }
                hideDecodeLoading();
                // Success needs what == 1, arg1 == 0 and a true obj; only then is the requested
                // state stored and shown. A false obj leaves the switch unchanged and shows no
                // toast. Any other reply maps arg1 to an error toast.
                if (msg.what == 1 && msg.arg1 == 0) {
                    Boolean value = (Boolean) msg.obj;
                    if (value) {
                        cloudDecodeEnabled = enabled;
                        decodeSwitch.setSelected(cloudDecodeEnabled);
                    }

                } else {
                    String message = ErrorMessages.getErrorMessage(msg.arg1, AccountPasswordActivity.this);
                    toast(message);
                }
            }
        });
    }

    private void initState() {
        //设置云解码
        if (ProviderFactory.getAccountProvider().needBindWeixin()) {
            modifyPasswordLayout.setEnabled(false);
            modifyPasswordLayout.setOnClickListener(null);
            decodeSwitch.setEnabled(false);
            allowLcDecodeText.setEnabled(false);
        } else {
            modifyPasswordLayout.setEnabled(true);
            modifyPasswordLayout.setOnClickListener(this);
            if(!hideCloudDecode){
                // Queried only when the decode row is shown.
                loadCloudDecodeStatus();
            }
        }

        //指纹
        if (fingerprintIdentify == null) {
            fingerprintIdentify = new com.wei.android.lib.fingerprintidentify.FingerprintIdentify(this.getApplicationContext());
        }
        // The fingerprint row is visible only when c() returns true.
        fingerLoginLayout.setVisibility(fingerprintIdentify.c() ? View.VISIBLE : View.GONE);
        fingerSwitch.setOnClickListener(this);
        String fingerprintStatus = PreferenceHelper.getInstance(this).getString("fpSwitchStatus");
        // Any stored value other than "open", such as "close" or "false", shows the switch off.
        fingerSwitch.setSelected(fingerprintStatus.equals("open"));

    }

    private void initViews() {

        // Opened from the fingerprint guide, the screen asks to turn fingerprint login on at once.
        // This runs before the views are looked up and relies on passwordHandler already being
        // created in onCreate.
        if (getIntent().getBooleanExtra("FROM_FINGER_GUIDE", false)) {
            enableFingerprintGuide();
        }

        modifyPasswordLayout = (RelativeLayout) findViewById(R.id.setting_modify_password);
        titleBar = (CommonTitle) findViewById(R.id.title);
        titleBar.initView(R.drawable.user_module_title_back, 0, R.string.user_account_safe_account_and_security);
        titleBar.setOnTitleClickListener(this);

        fingerLayout = (RelativeLayout) findViewById(R.id.finger_rl);
        decodeSwitch = (TextView) findViewById(R.id.decode_switch);
        allowLcDecodeLayout = (LinearLayout) findViewById(R.id.setting_allow_lc_decode);
        fingerSwitch = (TextView) findViewById(R.id.finger_switch);

        decodeProgress = (ProgressBar) findViewById(R.id.decode_pb);
        allowLcDecodeText = (TextView) findViewById(R.id.tv_allow_lc_decode);
        loginRecordLayout = (RelativeLayout) findViewById(R.id.setting_history_login_record);
        fingerLoginLayout = (LinearLayout) findViewById(R.id.setting_allow_finger_login);

        // When the rows are hidden, no click listeners are set for the decode switch or the login
        // record.
        if (hideCloudDecode) {
            allowLcDecodeLayout.setVisibility(View.GONE);
            loginRecordLayout.setVisibility(View.GONE);
        } else {
            decodeSwitch.setOnClickListener(this);
            loginRecordLayout.setOnClickListener(this);
        }
    }

    private void enableFingerprintGuide() {
        fingerprintEnabled = true;
        startFingerprint();
    }

    /**
     * Example: fingerprintEnabled true stores "open" and selects the switch; false stores "close"
     * and clears it.
     */
    private void updateFingerprintStatus() {
        if (fingerprintEnabled) {
            fingerprintStatus = "open";
        } else {
            fingerprintStatus = "close";
        }
        PreferenceHelper.getInstance(AccountPasswordActivity.this).putString("fpSwitchStatus", fingerprintStatus);
        fingerSwitch.setSelected(fingerprintEnabled);
    }

    private void startFingerprint() {
        // A new instance is made on each call, and the CANCEL_IDENTIFY event acts on this latest
        // one.
        fingerprintIdentify = new com.wei.android.lib.fingerprintidentify.FingerprintIdentify(this.getApplicationContext());
        //允许使用指纹
        if (fingerprintEnabled) {
            // If c() is false, the not-supported toast is shown. If c() is true but d() is false,
            // the user is asked to enable it in system settings. If both are true, a(5,
            // fingerprintCallback) is started and the prompt is scheduled.
            if (fingerprintIdentify.c()) {
                if (!fingerprintIdentify.d()) {
                    toast(R.string.user_touch_login_please_turn_on_touch_id_in_system_settings);
                } else {
                    fingerprintIdentify.a(5, fingerprintCallback);
                    // The prompt appears 200 ms later through PasswordHandler, unless b() removes
                    // the message first.
                    passwordHandler.sendEmptyMessageDelayed(timeoutMessageWhat, 200);
                }
            } else {
                toast(R.string.user_fingerprint_not_support_fingerprint);
            }
        }
        //关闭指纹的情况
        else {
            // Turning off goes through FingerprintHelper.verify. The switch and preference change
            // only when a CLOSE_SUCCESS event reaches onMessageEvent.
            FingerprintHelper.verify(this, "FORBIT_FINGERPRINT");
        }
    }

    private void openModifyPassword() {
        Intent i = new Intent(this, UpdatePasswordActivity.class);
        i.putExtra("password", "123456");
        startActivity(i);
    }

    private void showCloseDecodeDialog() {
        // Turning decode off needs confirmation; cancel leaves everything as it was.
        new LCAlertDialog.Builder(this).setMessage(R.string.user_account_safe_determine_the_closure).
                setCancelButton(R.string.common_button_cancel, null).setConfirmButton(R.string.common_button_close, new LCAlertDialog.OnConfirmListener() {
            @Override
            public void onClick(LCAlertDialog dialog, int whichButton, boolean checked) {
                // Exceptions from the statistics call or the request are printed instead of
                // propagating out of the dialog click.
                try {
                    ProviderFactory.getStatisticsProvider().onEvent(AccountPasswordActivity.this, "I05_common_close_cloud_decode", "I05_common_close_cloud_decode");
                    setCloudDecode(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).create().show(getSupportFragmentManager(), null);
    }

    /**
     * 取到对应的  是否允许解码
     */
    private void loadCloudDecodeStatus() {
        showDecodeLoading();
        // The status is read by queryCloudDecodeStatus. The reply sets both the switch and
        // cloudDecodeEnabled.
        ProviderFactory.getAccountCustomProvider().queryCloudDecodeStatus(new ToastMessageBase() {
            @Override
            public void onMessage(Message msg) {
                // Same early return and success check as setCloudDecode, except that the server's
                // value is shown whether it is true or false.
                if (isFinishing()) {
                    return;
                }
                hideDecodeLoading();
                if (msg.what == 1 && msg.arg1 == 0) {
                    Boolean value = (Boolean) msg.obj;
                    decodeSwitch.setSelected(value);
                    cloudDecodeEnabled = value;
                } else {
                    String message = ErrorMessages.getErrorMessage(msg.arg1, AccountPasswordActivity.this);
                    toast(message);
                }
            }
        });
    }

    private void showDecodeLoading() {
        decodeSwitch.setVisibility(View.GONE);
        decodeProgress.setVisibility(View.VISIBLE);
    }

    private void hideDecodeLoading() {
        decodeSwitch.setVisibility(View.VISIBLE);
        decodeProgress.setVisibility(View.GONE);
    }

    public void showFingerprintPrompt() {
        FingerprintHelper.showPrompt(this);
    }


    @Override
    public void onCommonTitleClick(int i) {
        switch (i) {
            case 0:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.setting_modify_password) {
            openModifyPassword();

        } else if (i == R.id.decode_switch) {
            ProviderFactory.getStatisticsProvider().onEvent(this, "mine_settings_allow_cloud_decode", "mine_settings_allow_cloud_decode");
            // A selected switch means decode is on. Turning it off asks first; turning it on is
            // sent directly.
            if (decodeSwitch.isSelected()) {

                showCloseDecodeDialog();
            } else {
                setCloudDecode(true);
            }

        } else if (i == R.id.finger_switch) {
            // Requests the opposite of the current switch. The switch itself stays as it is until
            // a result arrives.
            fingerprintEnabled = !fingerSwitch.isSelected();
            startFingerprint();

        } else if (i == R.id.setting_history_login_record) {
            ProviderFactory.getAppProvider().startLoginRecordActivity(this);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_module_activity_setting_modify_password);
        // userInfo is read on a fresh start and on recreation from saved state. If none is
        // available, the activity finishes.
        if (savedInstanceState == null || userInfo == null) {
            userInfo = ProviderFactory.getAccountProvider().getUserInfo();
        }

        if (userInfo == null) {
            finish();
            return;
        }

        // Created before initViews, because the fingerprint guide path there may already post to
        // it.
        passwordHandler = new PasswordHandler(this);
        // Must be set before initViews and initState, which both read it.
        hideCloudDecode = ProviderFactory.getAppProvider().getAppType() == 1;
        initViews();

        initState();
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof FingerprintEvent) {
            String eventType = event.getCode();
            // CANCEL_IDENTIFY calls a() on the current instance, if one exists.
            if (FingerprintEvent.CANCEL_IDENTIFY.equals(eventType)) {
                if (fingerprintIdentify != null) {
                    fingerprintIdentify.a();
                }
            } else if (FingerprintEvent.CLOSE_SUCCESS.equals(eventType)) {
                // Reached after the toggle-off path, so fingerprintEnabled is false and "close" is
                // stored. For example: switch on, tap, verify succeeds, switch shows off.
                updateFingerprintStatus();
                toast(R.string.user_account_safe_fingerprint_login_close_success);
            } else if (FingerprintEvent.VERIFY_FAILED.equals(eventType)) {
                // A failed verify shows the switch off and stores "false", which initState also
                // reads as off.
                fingerSwitch.setSelected(false);
                fingerprintStatus = "false";
                PreferenceHelper.getInstance(AccountPasswordActivity.this).putString("fpSwitchStatus", fingerprintStatus);
                toast(R.string.user_account_safe_fingerprint_verify_failed);
            }
        }
    }

    /**
     * Callback passed to a(5, ...). a() stores the switch as on, since fingerprintEnabled is true
     * on that path, and posts OPEN_SUCCESS. b() cancels the pending prompt and posts
     * IDENTIFY_FORBIDDEN. a(int) and a(boolean) only post events and leave the stored state alone.
     */
    private com.wei.android.lib.fingerprintidentify.b.a_2.b_2 fingerprintCallback = new com.wei.android.lib.fingerprintidentify.b.a_2.b_2() {
        @Override
        public void a() {
            toast(R.string.user_account_safe_fingerprint_login_open_success);
            updateFingerprintStatus();
            EventBus.getDefault().post(new FingerprintEvent(FingerprintEvent.OPEN_SUCCESS));

        }

        @Override
        public void b() {
            passwordHandler.removeMessages(timeoutMessageWhat);
            toast(R.string.user_fingerprint_fingerprint_forbid_tip);

            EventBus.getDefault().post(new FingerprintEvent(FingerprintEvent.IDENTIFY_FORBIDDEN));
        }

        @Override
        public void a(int errorTime) {
            EventBus.getDefault().post(new FingerprintEvent(FingerprintEvent.IDENTIFY_NOT_MATCH));
        }

        @Override
        public void a(boolean restart) {
            EventBus.getDefault().post(new FingerprintEvent(FingerprintEvent.IDENTIFY_FAILED));
        }
    };


    @Override
    protected void onPause() {
        super.onPause();
    }

}
