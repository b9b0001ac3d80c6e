/*
 * Shows and edits a channel's reminder settings: the reminder switch, the reminder plan,
 * sensibility, region and header detection. A RemindSettingPresenter built from the CHANNEL_UUID
 * extra holds the setting state, and taps are turned into requests dispatched to the presenter's
 * Controller under R.id.action_* ids. When the presenter reports a change through the DataObserver
 * callback, onDataChanged redraws every section from the presenter's getters. ButterKnife.bind
 * runs before initPresenter, so the bound fields exist before the presenter is created and asked
 * to load.
 */
package com.mm.android.lc.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorreno.controller.action.RequestBuilder;
import com.lorreno.controller.core.Controller;
import com.lorreno.controller.observer.DataChangeEvent;
import com.lorreno.controller.observer.DataObserver;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;
import com.mm.android.lc.common.CommonTitle;
import com.mm.android.lc.common.LCAlertDialog;
import com.mm.android.lc.utils.LayoutUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Implements DataObserver to receive the presenter's change events, and OnTitleClickListener to
 * handle clicks on the title bar.
 */
public class RemindSettingActivity extends BaseFragmentActivity implements DataObserver, CommonTitle.OnTitleClickListener{
    @Bind(R.id.title)
    CommonTitle mTitle;

    @Bind(R.id.device_remind_setting_switch)
    TextView mRemindSettingSwitch;

    @Bind(R.id.device_remind_setting_layout)
    RelativeLayout mRemindSettingLayout;

    @Bind(R.id.device_remind_plan_layout)
    View mRemindPlanLayout;

    @Bind(R.id.remind_setting_sensibility_edit)
    TextView mRemindSensibilityEdit;

    @Bind(R.id.remind_setting_sensibility_bar)
    ProgressBar mRemindSensibilityBar;

    @Bind(R.id.remind_setting_sensibility_layout)
    RelativeLayout mRemindSensibilityLayout;

    @Bind(R.id.remind_setting_sensibility_sub)
    TextView mRemindSensibilitySub;

    @Bind(R.id.remaind_setting_sensibility_text)
    TextView mRemindSensibilityText;

    @Bind(R.id.device_remind_region_layout)
    RelativeLayout mRemindRegionLayout;

    @Bind(R.id.device_header_detect_layout)
    RelativeLayout mHeaderDetectLayout;

    @Bind(R.id.device_header_detect_switch)
    TextView mHeaderDetectSwitch;

    @Bind(R.id.header_detect_bar)
    ProgressBar mHeaderDetectBar;

    @Bind(R.id.motion_layout)
    LinearLayout mMotionLayout;

    @Bind(R.id.device_header_detect_tip)
    TextView mDeviceHeaderDetectTip;

    @Bind(R.id.device_remind_region_text)
    TextView mRemindRegionText;

    @Bind(R.id.device_remind_region_sub)
    TextView mRemindRegionSub;

    @Bind(R.id.device_remind_region_tip)
    TextView mRemindRegionTip;

    @Bind(R.id.remian_divider)
    View mRemindDivider;

    @Bind(R.id.device_header_text)
    TextView mHeaderDetectText;

    @Bind(R.id.device_header_detect_off_tip)
    TextView mHeaderDetectOffTip;

    /**
     * Taken from the presenter in initPresenter. It stays null when the screen finishes there for
     * lack of a channel id, and the two switch handlers check for that before dispatching.
     */
    private Controller controller;

    RemindSettingPresenter presenter;

    /**
     * Display strings for the sensibility levels, read from
     * R.array.remind_sensibility_display_list; the position returned by the sensibility picker
     * indexes into this list.
     */
    private List<String> sensibilityOptions;

    /**
     * States the presenter reports and the update methods switch on. Loading shows a progress bar;
     * every other state shows a value, a tip or the switch.
     */
    public static interface RemindState{
        public enum SensibilityStatus {Loading, Offline, Failed, Success}
        public enum SwitchState {On, Off}
        public enum HeaderDetectStatus {Loading, Offline, Failed, Success, forbidden}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_setting);
        // Binding has to come before initPresenter, because the presenter's listeners and the
        // update methods write to these bound fields.
        ButterKnife.bind(this);
        initPresenter();
        // initTitle still runs after initPresenter has called finish, since finish does not end
        // onCreate.
        initTitle();
    }

    private void initPresenter() {
        Bundle extras = getIntent().getExtras();
        // Without a CHANNEL_UUID extra there is no channel to configure, so the screen closes and
        // no presenter is created.
        if(getIntent() == null || extras == null || !extras.containsKey("CHANNEL_UUID")){
            finish();
            return;
        }
        sensibilityOptions = Arrays.asList(getResources().getStringArray(R.array.remind_sensibility_display_list));
        presenter = new RemindSettingPresenter(extras.getString("CHANNEL_UUID"), sensibilityOptions);
        // Taps are sent as Controller requests through this object rather than as direct presenter
        // calls.
        controller = presenter.getController();
        // Every listener and the data observer is registered before refreshRemindStatus and
        // loadSettings are called.
        presenter.setRemindStatusListener(new RemindStatusListener(this));
        presenter.setRemindDialogListener(new RemindDialogListener(this));
        presenter.setDataObserver(this);
        presenter.setRemindPlanListener(new RemindPlanListener(this));
        presenter.setSensibilityListener(new SensibilityListener(this));
        presenter.setRemindRegionListener(new RemindRegionListener(this));
        presenter.setHeaderDetectListener(new HeaderDetectListener(this));
        presenter.setLoadStateListener(new LoadStateListener(this));
        presenter.refreshRemindStatus();
        presenter.loadSettings();
    }

    private void initTitle() {
        mTitle.initView(R.drawable.common_title_back, 0, R.string.device_remind_setting);
        mTitle.setOnTitleClickListener(this);
    }

    @OnClick(R.id.device_remind_setting_switch)
    public void setRemaindSettingStatus() {
        if (controller != null){
            // The request carries the opposite of the switch's selected state, which
            // updateRemindSetting sets from isRemindOn. Example: a selected (on) switch sends
            // false.
            boolean isOn = !mRemindSettingSwitch.isSelected();
            controller.dispatch(new RequestBuilder()
                    .setActionId(R.id.action_set_remind_setting_status)
                    .setArgs(new Object[]{isOn})
                    .build());
        }
    }

    @OnClick(R.id.device_remind_plan_layout)
    public void goRemaindPlan() {
        controller.dispatch(new RequestBuilder()
                .setActionId(R.id.action_go_remind_plan)
                .build());
    }

    @OnClick(R.id.remind_setting_sensibility_layout)
    public void goRemaindSettingSensibility() {
        controller.dispatch(new RequestBuilder()
                .setActionId(R.id.action_go_remind_sensibility)
                .build());
    }

    @OnClick(R.id.device_remind_region_layout)
    public void goRemaindRegion() {
        // Taps on the region row do nothing while the presenter reports the region as not enabled;
        // updateMotion then also disables the row and shows the offline or forbidden tip.
        if(presenter.isRegionEnabled()){
            controller.dispatch(new RequestBuilder()
                    .setActionId(R.id.action_go_remind_region)
                    .build());
        }
    }

    @OnClick(R.id.device_header_detect_switch)
    public void setHeaderDetectStatus(){
        // A toggle is dispatched only once header detection has loaded as Success and the
        // presenter allows it. In the Loading, Offline, Failed or forbidden states the tap does
        // nothing.
        if (controller != null &&
                presenter.isHeaderDetectEnabled() &&
                presenter.getHeaderDetectStatus() == RemindState.HeaderDetectStatus.Success){
            // The inverse of the selection that updateHeaderDetect set from
            // getHeaderDetectSwitchState.
            boolean isOn = !mHeaderDetectSwitch.isSelected();
            controller.dispatch(new RequestBuilder()
                    .setActionId(R.id.action_set_header_detect_status)
                    .setArgs(new Object[]{isOn})
                    .build());
        }
    }

    @Override
    public void onDataChanged(DataChangeEvent data) {
        // Events that arrive while the activity is finishing are dropped. The four redraws don't
        // depend on each other, and each reads current values from the presenter.
        if (!isFinishing()){
            updateRemindSetting();
            updateSensibility();
            updateMotion();
            updateHeaderDetect();
        }
    }

    /**
     * The row's visibility follows isSensibilitySupported, its content follows the load status,
     * and its enabled state follows isSensibilityDisabled; these three are applied separately.
     */
    final void updateSensibility() {
        if(presenter.isSensibilitySupported()){
            mRemindSensibilityLayout.setVisibility(View.VISIBLE);
        }else{
            mRemindSensibilityLayout.setVisibility(View.GONE);
        }
        // Loading shows only the progress bar. The three other statuses hide the bar and show
        // getSensibilityText, so the presenter decides what text Offline and Failed display.
        if (presenter.getSensibilityStatus() == RemindState.SensibilityStatus.Loading){
            mRemindSensibilityBar.setVisibility(View.VISIBLE);
            mRemindSensibilityEdit.setVisibility(View.GONE);
        }else if(presenter.getSensibilityStatus() == RemindState.SensibilityStatus.Success
                || presenter.getSensibilityStatus() == RemindState.SensibilityStatus.Offline
                || presenter.getSensibilityStatus() == RemindState.SensibilityStatus.Failed){
            mRemindSensibilityBar.setVisibility(View.GONE);
            mRemindSensibilityEdit.setVisibility(View.VISIBLE);
            mRemindSensibilityEdit.setText(presenter.getSensibilityText());
        }
        // The enabled state is applied to the row and its sub label together through LayoutUtils.
        if(presenter.isSensibilityDisabled()){
            LayoutUtils.setEnabled(false, mRemindSensibilityLayout, mRemindSensibilitySub);
        }else{
            LayoutUtils.setEnabled(true, mRemindSensibilityLayout, mRemindSensibilitySub);
        }
    }

    /**
     * The selected state written here is what setRemaindSettingStatus inverts when it builds its
     * request.
     */
    final void updateRemindSetting() {
        mRemindSettingSwitch.setSelected(presenter.isRemindOn());
        mRemindSettingSwitch.setEnabled(presenter.isRemindSwitchEnabled());
        // Only the row is passed to LayoutUtils here; the second view argument is null.
        LayoutUtils.setEnabled(presenter.isRemindSwitchEnabled(), mRemindSettingLayout, null);
    }

    /**
     * The motion group shows when region or sensibility is supported, and each part inside it is
     * then toggled on its own. Example: region supported but sensibility not leaves the group and
     * the region row visible and hides the divider.
     */
    private void updateMotion() {
        if (presenter.isRegionSupported() || presenter.isSensibilitySupported()) {
            mMotionLayout.setVisibility(View.VISIBLE);
            if (presenter.isRegionSupported()) {
                mRemindRegionLayout.setVisibility(View.VISIBLE);
            } else {
                mRemindRegionLayout.setVisibility(View.GONE);
            }

            if (presenter.isSensibilitySupported()) {
                mRemindDivider.setVisibility(View.VISIBLE);
            } else {
                mRemindDivider.setVisibility(View.GONE);
            }

            // When region is not enabled, the row is disabled and its sub label is swapped for a
            // tip: the forbidden text if isRegionForbidden, otherwise the offline text.
            if (presenter.isRegionEnabled()) {
                mRemindRegionLayout.setEnabled(true);
                mRemindRegionSub.setVisibility(View.VISIBLE);
                mRemindRegionTip.setVisibility(View.GONE);
            } else {
                mRemindRegionLayout.setEnabled(false);
                mRemindRegionSub.setVisibility(View.GONE);
                mRemindRegionTip.setVisibility(View.VISIBLE);
                if (presenter.isRegionForbidden()) {
                    mRemindRegionTip.setText(R.string.bec_common_forbidden);
                } else {
                    mRemindRegionTip.setText(R.string.common_tip_offline);
                }
            }
        }else {
            mMotionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Support decides whether the row and its tip are visible, and the status decides how the
     * switch area looks; a supported row can still show a spinner or a tip.
     */
    final void updateHeaderDetect() {
        if (presenter.isHeaderDetectSupported()) {
            mHeaderDetectLayout.setVisibility(View.VISIBLE);
            mDeviceHeaderDetectTip.setVisibility(View.VISIBLE);
        } else {
            mHeaderDetectLayout.setVisibility(View.GONE);
            mDeviceHeaderDetectTip.setVisibility(View.GONE);
        }
        // While Loading, only the progress bar shows; the off tip keeps whatever visibility the
        // previous call left it with.
        if (presenter.getHeaderDetectStatus() == RemindState.HeaderDetectStatus.Loading) {
            mHeaderDetectBar.setVisibility(View.VISIBLE);
            mHeaderDetectSwitch.setVisibility(View.GONE);
        } else if (presenter.getHeaderDetectStatus() == RemindState.HeaderDetectStatus.Success
                || presenter.getHeaderDetectStatus() == RemindState.HeaderDetectStatus.Offline
                || presenter.getHeaderDetectStatus() == RemindState.HeaderDetectStatus.Failed
                || presenter.getHeaderDetectStatus() == RemindState.HeaderDetectStatus.forbidden) {
            mHeaderDetectBar.setVisibility(View.GONE);
            mHeaderDetectSwitch.setVisibility(View.VISIBLE);
            // Success shows the switch as a drawable with empty text and selects it when the
            // switch state is On.
            if (presenter.getHeaderDetectStatus() == RemindState.HeaderDetectStatus.Success) {
                mHeaderDetectSwitch.setText("");
                mHeaderDetectOffTip.setVisibility(View.GONE);
                mHeaderDetectSwitch.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.switch_btn_enable, 0);
                mHeaderDetectSwitch.setSelected(presenter.getHeaderDetectSwitchState() == RemindState.SwitchState.On);
            } else if (presenter.getHeaderDetectStatus() == RemindState.HeaderDetectStatus.Offline){
                mHeaderDetectSwitch.setVisibility(View.GONE);
                mHeaderDetectOffTip.setVisibility(View.VISIBLE);
                mHeaderDetectOffTip.setText(R.string.common_tip_offline);
                mHeaderDetectOffTip.setEnabled(false);
            }else if (presenter.getHeaderDetectStatus() == RemindState.HeaderDetectStatus.Failed){
                mHeaderDetectSwitch.setVisibility(View.GONE);
                mHeaderDetectOffTip.setVisibility(View.VISIBLE);
                mHeaderDetectOffTip.setText(R.string.common_tip_failed);
                mHeaderDetectOffTip.setEnabled(true);
            }else if (presenter.getHeaderDetectStatus() == RemindState.HeaderDetectStatus.forbidden) {
                mHeaderDetectSwitch.setVisibility(View.GONE);
                mHeaderDetectOffTip.setVisibility(View.VISIBLE);
                mHeaderDetectOffTip.setText(R.string.bec_common_forbidden);
                mHeaderDetectOffTip.setEnabled(false);
            }
        }
        // The enabled state follows isHeaderDetectEnabled on its own, apart from the status above.
        if (presenter.isHeaderDetectEnabled()) {
            mHeaderDetectSwitch.setEnabled(true);
            mHeaderDetectLayout.setEnabled(true);
        } else {
            mHeaderDetectSwitch.setEnabled(false);
            mHeaderDetectLayout.setEnabled(false);
        }
    }

    /**
     * A single-button message dialog; the positive button has no listener, so pressing it only
     * closes the dialog.
     */
    final void showRemindDialog() {
        LCAlertDialog dialog = new LCAlertDialog.Builder(this)
                .setMessage(R.string.main_remind_dialog_msg)
                .setTitle(R.string.main_remind_dialog_title)
                .setPositiveButton(R.string.main_remind_dialog_ok, null)
                .create();
        // Shown through the support fragment manager, tagged with the dialog's class name.
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
    }

    /**
     * Only click id 0 is handled, and it closes the screen; any other id is ignored.
     */
    @Override
    public void onCommonTitleClick(int clickId) {
        switch (clickId) {
        case 0:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding clears every field that ButterKnife.bind set in onCreate.
        ButterKnife.unbind(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 灵敏度选择页返回所选位置
        if(requestCode == 1 && resultCode == RESULT_OK){
            // A missing extra yields -1. The presenter receives the raw position either way, even
            // when it is out of range.
            int result = data.getIntExtra("REMIND_SENSIBILITY_POSITION", -1);
            presenter.setSensibilityPosition(result);
            // Only an index inside the options list is displayed. Example: with four options, 2
            // shows entry 2, while -1 or 4 shows the failed text.
            if (result >=0 && result < sensibilityOptions.size()) {
                mRemindSensibilityEdit.setText(sensibilityOptions.get(result));
            } else {
                mRemindSensibilityEdit.setText(R.string.common_tip_failed);
            }
        }
        // Runs on every return from any launched screen, whatever the request or result code: it
        // refreshes the remind status and redraws the switch.
        presenter.refreshRemindStatus();
        updateRemindSetting();
    }

}
