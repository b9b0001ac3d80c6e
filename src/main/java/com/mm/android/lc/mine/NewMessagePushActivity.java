/*
 * Edits the message-push settings: a server-side push on/off switch, plus locally stored sound,
 * vibration, sound choice and sound length. On creation it queries the push configuration
 * asynchronously and also fills the switches at once from local preferences. Turning push on or
 * off sends an update and only flips the checkbox after the server confirms. Until then a progress
 * bar replaces the checkbox. The sound and length rows open PushSoundActivity and
 * PushSoundLengthActivity, and any returning result re-reads both stored values. The other
 * settings are shown only while push is enabled.
 */
package com.mm.android.lc.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.facade.AppPrefs;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.entity.message.ClientPushConfig;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class NewMessagePushActivity extends BaseFragmentActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, CommonTitle.OnTitleClickListener {

    private CheckBox pushCheckBox;
    private CheckBox soundCheckBox;
    private CheckBox shakeCheckBox;
    private LinearLayout settingLayout;
    /**
     * Mirrors the server's push state. It changes only after a successful query or a confirmed
     * update.
     */
    private boolean isPushEnabled;
    private boolean isSoundEnabled;
    private boolean isShakeEnabled;
    private boolean isDefaultSoundLength;
    private RelativeLayout soundLayout;
    private RelativeLayout soundLengthLayout;
    private TextView soundText, soundLengthText;
    private ProgressBar progressBar;
    private TextView tipText;
    private CommonTitle titleBar;
    /**
     * Request code for the length screen. The sound screen uses 1000, but onActivityResult ignores
     * the code and refreshes both rows anyway.
     */
    private final int requestCode = 1001;

    private void initViews() {
        soundLayout = (RelativeLayout) findViewById(R.id.setting_push_sound);
        soundLayout.setOnClickListener(this);
        soundLengthLayout = (RelativeLayout) findViewById(R.id.sound_length_rl);
        soundLengthLayout.setOnClickListener(this);
        pushCheckBox = (CheckBox) findViewById(R.id.setting_message_push_cb);
        soundCheckBox = (CheckBox) findViewById(R.id.setting_message_sound_cb);
        shakeCheckBox = (CheckBox) findViewById(R.id.setting_message_shake_cb);
        settingLayout = (LinearLayout) findViewById(R.id.push_setting_layout);
        progressBar = (ProgressBar) findViewById(R.id.push_status_changing);
        soundLengthText = (TextView) findViewById(R.id.cam_sound_length_edit);
        tipText = (TextView) findViewById(R.id.tip);
        soundText = (TextView) findViewById(R.id.cam_sound_edit);
        pushCheckBox.setOnClickListener(this);
        soundCheckBox.setOnCheckedChangeListener(this);
        shakeCheckBox.setOnCheckedChangeListener(this);
        titleBar = (CommonTitle) findViewById(R.id.title);
        titleBar.initView(R.drawable.common_title_back, 0, R.string.setting_new_message_push);
        titleBar.setOnTitleClickListener(this);
    }

    /**
     * Sends the requested state with a fixed all-day time window "00:00-23:59". The reply updates
     * the checkbox, the stored flag and the visibility of the dependent settings.
     */
    private void setPushEnabled(final boolean enable) {
        showProgress();
        ProviderFactory.getPushConfigProvider().updatePushConfig(enable ? 1 : 0, "00:00-23:59", new LCBusinessHandler() {

            @Override
            public void handleBusiness(Message msg) {
                // The reply can arrive after the user has left, so a finishing activity leaves its
                // views alone.
                if (isFinishing()) {
                    return;
                }
                // The checkbox is re-enabled on every outcome, because onClick disabled it before
                // sending.
                pushCheckBox.setEnabled(true);
                hideProgress();
                // Success needs both what == 1 and arg1 == 0. Any other reply shows the mapped
                // error text and leaves the checkbox at its previous state.
                if (msg.what != 1 || msg.arg1 != 0) {
                    String tip = BusinessErrorTip.getErrorTip(msg.arg1, NewMessagePushActivity.this);
                    toast(tip);
                    return;
                }
                // A false result ends silently, so the checkbox keeps its previous state.
                boolean result = (Boolean) msg.obj;
                if (result) {
                    // This toggles the checkbox to the requested state, because onClick reverted
                    // the user's toggle while waiting.
                    pushCheckBox.toggle();
                    isPushEnabled = enable;
                    ProviderFactory.getPushConfigProvider().setNewMsgPushEnabled(isPushEnabled);
                    settingLayout.setVisibility(isPushEnabled ? View.VISIBLE : View.GONE);
                    tipText.setVisibility(isPushEnabled ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    private void showProgress() {
        pushCheckBox.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        pushCheckBox.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    private void loadPushState() {
        showProgress();
        ProviderFactory.getPushConfigProvider().queryPushConfig(new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (isFinishing()) {
                    return;
                }
                hideProgress();
                if (msg.what != 1 || msg.arg1 != 0) {
                    // Error code 23029 ends the load without showing any toast.
                    if (23029 != msg.arg1) {
                        String errorTip = BusinessErrorTip.getErrorTip(msg.arg1, NewMessagePushActivity.this);
                        toast(errorTip);
                    }
                    return;
                }
                ClientPushConfig config = (ClientPushConfig) msg.obj;
                // A pushEnable of 1 means on, and any other value means off.
                boolean enable = config.getPushEnable() == 1 ? true : false;
                pushCheckBox.setChecked(enable);
                isPushEnabled = enable;
                // Re-reads the local switches and refreshes the visibility of the dependent
                // settings with the confirmed server state.
                refreshSwitches();
            }
        });
    }

    private void refreshSwitches() {
        // The sound and vibration flags use fixed keys with no user id. The sound index and length
        // keys, by contrast, are prefixed with the user id.
        isSoundEnabled = PreferenceHelper.getInstance(mContext).getBoolean("isSound");
        isShakeEnabled = PreferenceHelper.getInstance(mContext).getBoolean("isShake");
        pushCheckBox.setChecked(isPushEnabled);
        soundCheckBox.setChecked(isSoundEnabled);
        shakeCheckBox.setChecked(isShakeEnabled);
        settingLayout.setVisibility(isPushEnabled ? View.VISIBLE : View.GONE);
        tipText.setVisibility(isPushEnabled ? View.VISIBLE : View.GONE);
        refreshSoundName();
        refreshSoundLength();
    }

    private void refreshSoundLength() {
        // The per-user key is the user id followed by "pus_sound_length". A missing key counts as
        // the default length (true). PushSoundActivity writes true here when sound 0 is picked.
        String key = ProviderFactory.getAccountProvider().getUserId() + "pus_sound_length";
        isDefaultSoundLength = PreferenceHelper.getInstance(mContext).getBoolean(key, true);
        soundLengthText.setText(isDefaultSoundLength ? R.string.my_setting_push_sound_length_defualt : R.string.my_setting_push_sound_length_ex);
    }

    /**
     * Shows the selected push sound and marks it as new when needed.
     */
    private void refreshSoundName() {
        String key = ProviderFactory.getAccountProvider().getUserId() + "push_sound_Index";
        // A missing index defaults to 0, which is then used directly as a position in the display
        // array and must lie within it.
        int soundIndex = PreferenceHelper.getInstance(mContext).getInt(key, 0);
        String[] soundArray = getResources().getStringArray(R.array.push_sound_display_list);
        soundText.setText(soundArray[soundIndex]);
        
        // The new-marker drawable follows AppPrefs.isPushSoundDisplayed. PushSoundActivity calls
        // AppPrefs.hidePushSound when it opens, and the refresh after returning re-reads this
        // flag.
        if(AppPrefs.isPushSoundDisplayed()) {
            soundText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_newmessage, 0);
        } else {
            soundText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every request code and result code, so cancelling a sub-screen still refreshes
        // both rows.
        refreshSoundName();
        refreshSoundLength();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
        case R.id.setting_message_sound_cb:
            ProviderFactory.getStatisticsProvider().onEvent(this, "B13_message_set_push_sound_enable", "B13_message_set_push_sound_enable");
            PreferenceHelper.getInstance(mContext).putBoolean("isSound", isChecked);
            break;
        case R.id.setting_message_shake_cb:
            ProviderFactory.getStatisticsProvider().onEvent(this, "B14_message_set_push_shake_enable", "B14_message_set_push_shake_enable");
            PreferenceHelper.getInstance(mContext).putBoolean("isShake", isChecked);
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
        // A CheckBox toggles itself before its click listener runs, so isChecked here is the
        // requested new state. The toggle below restores the old display until the server
        // confirms, and disabling the checkbox blocks further taps.
        case R.id.setting_message_push_cb:
            ProviderFactory.getStatisticsProvider().onEvent(this, "B12_message_set_push_message_enable", "B12_message_set_push_message_enable");
            pushCheckBox.setEnabled(false);
            boolean checkState = pushCheckBox.isChecked();
            pushCheckBox.toggle();
            setPushEnabled(checkState);
            break;
        case R.id.setting_push_sound:
            ProviderFactory.getStatisticsProvider().onEvent(this, "B15_message_set_push_sound_type", "B15_message_set_push_sound_type");
            // The sound screen is opened with request code 1000, while the length screen uses the
            // requestCode field.
            startActivityForResult(new Intent(this, PushSoundActivity.class), 1000);
            break;
        case R.id.sound_length_rl:
            startActivityForResult(new Intent(this, PushSoundLengthActivity.class), requestCode);
        default:
            break;
        }
    }

    @Override
    public void onCommonTitleClick(int viewId) {
        switch (viewId) {
        // Only viewId 0 closes the screen, and every other title id is ignored.
        case 0:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_message_push_layout);
        initViews();
        // The query is asynchronous, so refreshSwitches runs first with isPushEnabled still false.
        // That hides the dependent settings until a successful reply calls refreshSwitches again.
        loadPushState();
        refreshSwitches();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
