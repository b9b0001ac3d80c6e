/*
 * Shows and edits a device channel's alarm reminder settings: the main reminder switch, the
 * reminder plan, motion sensitivity and region, and three optional toggles for header detect,
 * smart track and smart locate. The activity is the view for AlarmSettingPresenter. onCreate binds
 * the views, builds the presenter from the intent's CHANNEL_UUID and the sensitivity label array,
 * then asks it to refresh. Clicks go through onClick to small handlers that forward requests to
 * the presenter. The presenter keeps the state (support flags, permissions, online status,
 * per-feature load statuses) and calls the update methods back, and each of those reads that state
 * and sets visibility, enabled and selected flags on its own row.
 */
package com.mm.android.devicemanagermodule.alarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.AppContextHolder;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;

import java.util.Arrays;
import java.util.List;

/**
 * Plays three roles at once: click listener for its own controls, listener for the title bar, and
 * the view side of the alarm-setting contract.
 */
public class RemindSettingActivity1 extends BaseFragmentActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener, AlarmSettingContracts.AlarmSettingView {

    private CommonTitle titleBar;
    private TextView remindSettingSwitch;
    private TextView remindSettingOff;
    private RelativeLayout remindSettingLayout;
    private View remindPlanLayout;
    private TextView motionDetectText;
    private TextView remindPlanText;
    private View remindPlanArrow;
    private View remindPlanOff;
    private View remindPlanNoAuthority;
    /**
     * Takes the place of the main reminder switch while the alarm status is Loading.
     */
    private ProgressBar remindBar;

    //mds
    private TextView sensibilityEdit;
    /**
     * Shown instead of sensibilityEdit while the plan status is Loading.
     */
    private ProgressBar sensibilityBar;
    /**
     * Visible only when the presenter reports mds support.
     */
    private View remainDivider;
    private RelativeLayout sensibilityLayout;
    private TextView sensibilitySub;
    private TextView sensibilityText;

    //mdw
    private RelativeLayout remindRegionLayout;
    private TextView remindRegionText;
    private TextView remindRegionSub;
    private TextView remindRegionTip;
    private TextView remindSettingTip;

    //header detect
    private RelativeLayout headerDetectLayout;
    /**
     * Each optional feature row has the same parts: a switch, a tip line, an off-tip that replaces
     * the switch for the Offline, Failed and forbidden statuses, and a progress bar shown while
     * Loading.
     */
    private TextView headerDetectSwitch;
    private TextView headerDetectTip;
    private TextView headerDetectOffTip;
    private ProgressBar headerDetectBar;

    //Smart track
    private RelativeLayout smartTrackLayout;
    private TextView smartTrackSwitch;
    private TextView smartTrackTip;
    private TextView smartTrackOffTip;
    private ProgressBar smartTrackBar;

    //Smart locate
    private RelativeLayout smartLocateLayout;
    private TextView smartLocateSwitch;
    private TextView smartLocateTip;
    private TextView smartLocateOffTip;
    private ProgressBar smartLocateBar;

    /**
     * Wraps the sensitivity and region rows, and is hidden as a whole when neither mdw nor mds is
     * supported.
     */
    private LinearLayout motionLayout;

    /**
     * Created in initData. Every update method dereferences it, so none of them may run before
     * onCreate has reached initData.
     */
    private AlarmSettingPresenter presenter;
    /**
     * Display labels from the resource array. The presenter gets the same list, and
     * onActivityResult indexes it directly with the position returned by the sensitivity screen.
     */
    private List<String> sensibilityLabels;


    /**
     * Binds every view the update methods touch. It must run before initData, which writes the
     * PaaS or non-PaaS wording into several of these TextViews.
     */
    private void initViews() {

        titleBar = (CommonTitle) findViewById(R.id.title);

        //remind setting
        remindSettingSwitch = (TextView) findViewById(R.id.device_remind_setting_switch);
        remindSettingOff = (TextView) findViewById(R.id.device_remind_setting_off);
        remindSettingLayout = (RelativeLayout) findViewById(R.id.device_remind_setting_layout);

        //remind plan
        remindPlanLayout = findViewById(R.id.device_remind_plan_layout);
        motionDetectText = (TextView) findViewById(R.id.motion_detect_text);
        remindPlanText = (TextView) findViewById(R.id.device_remind_plan_text);
        remindPlanArrow = findViewById(R.id.device_remind_plan_arrow);
        remindPlanOff = findViewById(R.id.device_remind_plan_off);
        remindPlanNoAuthority = findViewById(R.id.device_remind_plan_no_authority);

        //sensibility
        sensibilityEdit = (TextView) findViewById(R.id.remind_setting_sensibility_edit);
        sensibilityBar = (ProgressBar) findViewById(R.id.remind_setting_sensibility_bar);
        sensibilityLayout = (RelativeLayout) findViewById(R.id.remind_setting_sensibility_layout);
        sensibilitySub = (TextView) findViewById(R.id.remind_setting_sensibility_sub);
        sensibilityText = (TextView) findViewById(R.id.remaind_setting_sensibility_text);

        // remind region
        remindRegionLayout = (RelativeLayout) findViewById(R.id.device_remind_region_layout);

        // header detect
        headerDetectLayout = (RelativeLayout) findViewById(R.id.device_header_detect_layout);
        headerDetectSwitch = (TextView) findViewById(R.id.device_header_detect_switch);
        headerDetectTip = (TextView) findViewById(R.id.device_header_detect_tip);
        headerDetectOffTip = (TextView) findViewById(R.id.device_header_detect_off_tip);
        headerDetectBar = (ProgressBar) findViewById(R.id.header_detect_bar);

        //Smart track
        smartTrackLayout = (RelativeLayout) findViewById(R.id.smart_track_layout);
        smartTrackSwitch = (TextView) findViewById(R.id.device_smart_track_switch);
        smartTrackTip = (TextView) findViewById(R.id.device_smart_track_tip);
        smartTrackOffTip = (TextView) findViewById(R.id.device_smart_track_off_tip);
        smartTrackBar = (ProgressBar) findViewById(R.id.device_smart_track_bar);

        //Smart locate
        smartLocateLayout = (RelativeLayout) findViewById(R.id.smart_locate_layout);
        smartLocateSwitch = (TextView) findViewById(R.id.device_smart_locate_switch);
        smartLocateTip = (TextView) findViewById(R.id.device_smart_locate_tip);
        smartLocateOffTip = (TextView) findViewById(R.id.device_smart_locate_off_tip);
        smartLocateBar = (ProgressBar) findViewById(R.id.device_smart_locate_bar);

        motionLayout = (LinearLayout) findViewById(R.id.motion_layout);
        remindRegionText = (TextView) findViewById(R.id.device_remind_region_text);
        remindRegionSub = (TextView) findViewById(R.id.device_remind_region_sub);
        remindRegionTip = (TextView) findViewById(R.id.device_remind_region_tip);
        remainDivider = findViewById(R.id.remian_divider);
        remindSettingTip = (TextView) findViewById(R.id.device_remind_setting_tip);
        remindBar = (ProgressBar) findViewById(R.id.device_remind_bar);
        // Only these seven controls feed onClick. For the three optional features only the switch
        // itself is clickable here, not the surrounding row.
        remindSettingSwitch.setOnClickListener(this);
        remindPlanLayout.setOnClickListener(this);
        sensibilityLayout.setOnClickListener(this);
        remindRegionLayout.setOnClickListener(this);
        headerDetectSwitch.setOnClickListener(this);
        smartTrackSwitch.setOnClickListener(this);
        smartLocateSwitch.setOnClickListener(this);
    }

    /**
     * Reads the channel UUID from the intent extras, creates the presenter, picks the wording for
     * the device type, and starts the first load. The load results come back later through the
     * update callbacks.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (getIntent() == null || !bundle.containsKey("CHANNEL_UUID")) {
            finish();
        }
        // The order of this array defines the index meaning shared with the presenter and with the
        // position returned in onActivityResult.
        sensibilityLabels = Arrays.asList(getResources().getStringArray(R.array.remind_sensibility_display_list));
        presenter = new AlarmSettingPresenter(bundle.getString("CHANNEL_UUID"), sensibilityLabels, this);

        // PaaS devices get motion-detect wording for the main switch, its tip and the plan row.
        // The region and sensitivity titles are the same in both branches.
        if (presenter.isPaasDevice()) {
            motionDetectText.setText(R.string.device_motion_detect);
            remindSettingTip.setText(R.string.device_motion_detect_tip);
            remindPlanText.setText(R.string.device_remind_plan_setting);
            remindRegionText.setText(R.string.paas_device_remind_region);
            sensibilityText.setText(R.string.paas_device_remind_setting_sensibility);
        } else {
            motionDetectText.setText(R.string.device_remind_setting_name);
            remindSettingTip.setText(R.string.device_remind_setting_tip);
            remindPlanText.setText(R.string.device_remind_plan);
            remindRegionText.setText(R.string.paas_device_remind_region);
            sensibilityText.setText(R.string.paas_device_remind_setting_sensibility);
        }
        // Starts the asynchronous loading. Rows keep their layout defaults until the presenter
        // calls updateAll or a single update method.
        presenter.refresh();
    }

    private void initTitle() {
        // Back icon on the left, no right icon (0), and the reminder settings title.
        titleBar.initView(R.drawable.common_title_back, 0, R.string.device_remind_setting);
        titleBar.setOnTitleClickListener(this);
    }

    @Override
    public void onCommonTitleClick(int identify) {
        // Identifier 0 is the left back button; any other identifier is ignored.
        switch (identify) {
            case 0:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Logs a statistics event, then asks for the opposite of the switch's current selected flag.
     * For example, a selected switch leads to setAlarmSwitch(false). updateRemindSwitch keeps that
     * flag in step with the presenter's value.
     */
    public void onRemindSwitchClick() {
        com.mm.android.unifiedapimodule.ProviderFactory.getStatisticsProvider()
                .onEvent(this, "E10_device_DeviceDetail_remindSwitch", "E10_device_DeviceDetail_remindSwitch");

        boolean isOn = !remindSettingSwitch.isSelected();
        presenter.setAlarmSwitch(isOn);
    }

    public void onPlanClick() {
        presenter.openPlanSettings();
    }

    public void onSensibilityClick() {
        presenter.openSensibilitySettings();
    }

    /**
     * The region screen opens only when the presenter allows alarm operations. updateRegion
     * disables the row in the same case.
     */
    public void onRegionClick() {
        if (presenter.canOperateAlarm()) {
            presenter.openRemindRegion();
        }
    }

    /**
     * Toggles only when operation is permitted and the last header-detect request succeeded. In
     * every other status updateHeaderDetect hides the switch, so stray taps are ignored here as
     * well.
     */
    public void onHeaderDetectClick() {
        if (presenter.canOperateHeaderDetect() && presenter.getHeaderDetectStatus() == StatusEnums.RequestStatus.Success) {
            boolean headerDetectSwitchOn = !headerDetectSwitch.isSelected();
            presenter.setHeaderDetect(headerDetectSwitchOn);
        }
    }

    /**
     * Same guard as header detect, using the smart-track query status. The new value is the
     * inverse of the current selected flag.
     */
    public void onSmartTrackClick() {
        if (presenter.canOperateSmartTrack() && presenter.getSmartTrackStatus() == StatusEnums.QueryStatus.Success) {
            boolean isOn = !smartTrackSwitch.isSelected();
            presenter.setSmartTrack(isOn);
        }
    }

    /**
     * Same guard again, using the smart-locate fetch status.
     */
    public void onSmartLocateClick() {
        if (presenter.canOperateSmartLocate() && presenter.getSmartLocateStatus() == StatusEnums.FetchStatus.Success) {
            boolean isOn = !smartLocateSwitch.isSelected();
            presenter.setSmartLocate(isOn);
        }
    }


    @Override
    public void onClick(View v) {
        // Routes each registered control by its view id to its handler. Ids not listed are
        // ignored.
        int id = v.getId();
        if (id == R.id.device_remind_setting_switch) {
            onRemindSwitchClick();
        } else if (id == R.id.device_remind_plan_layout) {
            onPlanClick();
        } else if (id == R.id.remind_setting_sensibility_layout) {
            onSensibilityClick();
        } else if (id == R.id.device_remind_region_layout) {
            onRegionClick();
        } else if (id == R.id.device_header_detect_switch) {
            onHeaderDetectClick();
        } else if (id == R.id.device_smart_track_switch) {
            onSmartTrackClick();
        } else if (id == R.id.device_smart_locate_switch) {
            onSmartLocateClick();
        }
    }

    @Override
    public boolean isActive() {
        // Reports false once finish() has been requested, so the presenter can tell the screen is
        // closing.
        return !isFinishing();
    }

    @Override
    public void showToast(int resId) {
        // Delegates to the base activity's toast helper.
        toast(resId);
    }

    @Override
    public void showErrorTip(int errorCode) {
        // Converts a business error code into display text through BusinessErrorTip before showing
        // it.
        toast(BusinessErrorTip.getErrorTip(errorCode, this));
    }

    @Override
    public void showLoading() {
        // Shows the shared progress dialog layout, which hideLoading dismisses.
        showProgressDialog(R.layout.common_progressdialog_layout);
    }

    @Override
    public void hideLoading() {
        dissmissProgressDialog();
    }

    @Override
    public void startActivityForIntent(Intent intent, Class cls, int code) {
        // The presenter builds the intent extras and picks the request code. This method only sets
        // the target class and starts it for a result, which returns through onActivityResult.
        intent.setClass(this, cls);
        startActivityForResult(intent, code);
    }

    @Override
    public void openMediaPlay(Bundle bundle) {
        // Navigates by ARouter path, passing the presenter's bundle unchanged as extras.
        ARouter.getInstance().build("/MediaPlayModule/activity/MediaPlayActivity").with(bundle).navigation();
    }

    @Override
    public void updateAll() {
        // Refreshes every row in a fixed order. The check skips the refresh when a presenter
        // callback arrives after the activity has started finishing.
        if (!isFinishing()) {
            updatePlanItem();
            updateRemindSwitch();
            updateSensibility();
            updateRegion();
            updateHeaderDetect();
            updateSmartTrack();
            updateSmartLocate();
        }
    }

    @Override
    public void updatePlanItem() {
        // Acts only for PaaS devices, so for other devices the plan row keeps its layout state.
        // Online with permission: the row is enabled only while the alarm switch is On. Without
        // permission the arrow gives way to a no-authority marker, and when offline it gives way
        // to the off marker.
        if (presenter.isPaasDevice()) {
            if (presenter.isOnline()) {
                if (presenter.canOperateRemind()) {
                    remindPlanLayout.setEnabled(presenter.getAlarmSwitch() == StatusEnums.ToggleState.On);
                    remindPlanText.setEnabled(presenter.getAlarmSwitch() == StatusEnums.ToggleState.On);
                } else {
                    remindPlanLayout.setEnabled(false);
                    remindPlanText.setEnabled(false);
                    remindPlanArrow.setVisibility(View.GONE);
                    remindPlanNoAuthority.setVisibility(View.VISIBLE);
                }
            } else {
                remindPlanLayout.setEnabled(false);
                remindPlanText.setEnabled(false);
                remindPlanArrow.setVisibility(View.GONE);
                remindPlanOff.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void updateSensibility() {
        // Row visibility follows mds support alone. The bar and the text below follow the plan
        // status.
        if (presenter.isMdsSupported()) {
            sensibilityLayout.setVisibility(View.VISIBLE);
        } else {
            sensibilityLayout.setVisibility(View.GONE);
        }

        // Loading shows the bar. Each of the four end statuses shows getPlanText instead. Any
        // other status leaves the bar and text as they were.
        if (presenter.getPlanStatus() == StatusEnums.ResultStatus.Loading) {
            sensibilityBar.setVisibility(View.VISIBLE);
            sensibilityEdit.setVisibility(View.GONE);
        } else if (presenter.getPlanStatus() == StatusEnums.ResultStatus.Success
                || presenter.getPlanStatus() == StatusEnums.ResultStatus.Offline
                || presenter.getPlanStatus() == StatusEnums.ResultStatus.Failed
                || presenter.getPlanStatus() == StatusEnums.ResultStatus.forbideen) {
            sensibilityBar.setVisibility(View.GONE);
            sensibilityEdit.setVisibility(View.VISIBLE);
            sensibilityEdit.setText(presenter.getPlanText());
        }

        // UIUtils applies the enabled look to both the row and its sub label together.
        if (presenter.canOperateSensibility()) {
            UIUtils.setDevDetailItemEnable(true, sensibilityLayout, sensibilitySub);
        } else {
            UIUtils.setDevDetailItemEnable(false, sensibilityLayout, sensibilitySub);
        }
    }

    @Override
    public void updateRemindSwitch() {
        // For PaaS devices, online status first decides between the switch and the off label. The
        // alarm load status then overrides that: Loading swaps in the bar, while Offline and
        // Failed hide the switch and put the matching text in the off label. Example: online and
        // Loading, the switch is first made visible and then hidden; after Success only the bar is
        // hidden, so the switch reappears.
        if (presenter.isPaasDevice()) {
            remindSettingSwitch.setVisibility(presenter.isOnline() ? View.VISIBLE : View.GONE);
            remindSettingSwitch.setSelected(presenter.getAlarmSwitch() == StatusEnums.ToggleState.On);
            remindSettingOff.setVisibility(presenter.isOnline() ? View.GONE : View.VISIBLE);
            // The switch is enabled when either remind ability or remind permission is present.
            // The title additionally needs the device online.
            remindSettingSwitch.setEnabled(presenter.hasRemindAbility() || presenter.canOperateRemind());
            motionDetectText.setEnabled(presenter.isOnline() && (presenter.hasRemindAbility() || presenter.canOperateRemind()));
            if (presenter.getAlarmStatus() == StatusEnums.LoadStatus.Loading) {
                remindBar.setVisibility(View.VISIBLE);
                remindSettingSwitch.setVisibility(View.GONE);
            } else if (presenter.getAlarmStatus() == StatusEnums.LoadStatus.Success) {
                remindBar.setVisibility(View.GONE);
            } else if (presenter.getAlarmStatus() == StatusEnums.LoadStatus.Offline) {
                remindSettingOff.setText(AppContextHolder.appContext.getResources().getString(R.string.common_offline));
                remindSettingOff.setVisibility(View.VISIBLE);
                remindBar.setVisibility(View.GONE);
                remindSettingSwitch.setVisibility(View.GONE);
            } else if (presenter.getAlarmStatus() == StatusEnums.LoadStatus.Failed) {
                remindSettingOff.setText(AppContextHolder.appContext.getResources().getString(R.string.common_failed));
                remindBar.setVisibility(View.GONE);
                remindSettingSwitch.setVisibility(View.GONE);
                remindSettingOff.setVisibility(View.VISIBLE);
            } else {
                remindBar.setVisibility(View.GONE);
            }
        } else {
            // For non-PaaS devices, the selected state comes from isDeviceOn and the whole row is
            // dimmed through UIUtils when remind ability is missing. Load statuses are not shown.
            remindSettingSwitch.setSelected(presenter.isDeviceOn());
            remindSettingSwitch.setEnabled(presenter.hasRemindAbility());
            UIUtils.setDevDetailItemEnable(presenter.hasRemindAbility(), remindSettingLayout, null);
        }
    }


    /**
     * The motion section appears if either mdw or mds is supported. Within it the region row needs
     * mdw and the divider needs mds. Without alarm permission the region row is disabled and its
     * tip says why, e.g. an online device without permission shows the forbidden text and an
     * offline one shows the offline text.
     */
    public void updateRegion() {
        if (presenter.isMdwSupported() || presenter.isMdsSupported()) {
            motionLayout.setVisibility(View.VISIBLE);
            if (presenter.isMdwSupported()) {
                remindRegionLayout.setVisibility(View.VISIBLE);
            } else {
                remindRegionLayout.setVisibility(View.GONE);
            }
            if (presenter.isMdsSupported()) {
                remainDivider.setVisibility(View.VISIBLE);
            } else {
                remainDivider.setVisibility(View.GONE);
            }
            if (presenter.canOperateAlarm()) {
                remindRegionLayout.setEnabled(true);
                remindRegionSub.setVisibility(View.VISIBLE);
                remindRegionTip.setVisibility(View.GONE);
            } else {
                remindRegionLayout.setEnabled(false);
                remindRegionSub.setVisibility(View.GONE);
                remindRegionTip.setVisibility(View.VISIBLE);
                if (presenter.isOnline()) {
                    remindRegionTip.setText(R.string.bec_common_forbidden);
                } else {
                    remindRegionTip.setText(R.string.common_offline);
                }
            }
        } else {
            motionLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 carries the chosen sensitivity position, with -1 when the extra is
        // absent. The index goes to the presenter unchanged. The label is shown only when it is in
        // range, e.g. position 2 with three labels shows the third label, and -1 shows the failed
        // text.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                int position = data.getIntExtra("REMIND_SENSIBILITY_POSITION", -1);
                presenter.setSensibilityIndex(position);
                if (position >= 0 && position < sensibilityLabels.size()) {
                    sensibilityEdit.setText(sensibilityLabels.get(position));
                } else {
                    sensibilityEdit.setText(R.string.common_failed);
                }
            }
        }
        // Runs after every returned request, whatever its code or result, so the switch and plan
        // rows are reloaded after any launched screen closes.
        presenter.loadDeviceInfo();
        updateRemindSwitch();
        updatePlanItem();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: layout before binding, binding before initData writes texts, and
        // initData creates the presenter before any update can run.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_setting);
        initViews();
        initData();
        initTitle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void updateHeaderDetect() {
        // Support decides whether the row and its tip are shown. The status then chooses between
        // the bar, the switch and the off-tip, and permission finally sets the enabled flag on
        // both the switch and the row.
        if (presenter.isHeaderDetectSupported()) {
            headerDetectLayout.setVisibility(View.VISIBLE);
            headerDetectTip.setVisibility(View.VISIBLE);
        } else {
            headerDetectLayout.setVisibility(View.GONE);
            headerDetectTip.setVisibility(View.GONE);
        }
        if (presenter.getHeaderDetectStatus() == StatusEnums.RequestStatus.Loading) {
            headerDetectBar.setVisibility(View.VISIBLE);
            headerDetectSwitch.setVisibility(View.GONE);
        } else if (presenter.getHeaderDetectStatus() == StatusEnums.RequestStatus.Success
                || presenter.getHeaderDetectStatus() == StatusEnums.RequestStatus.Offline
                || presenter.getHeaderDetectStatus() == StatusEnums.RequestStatus.Failed
                || presenter.getHeaderDetectStatus() == StatusEnums.RequestStatus.forbidden) {
            headerDetectBar.setVisibility(View.GONE);
            // The switch is made visible for all four end statuses and hidden again in each
            // non-Success branch, so only Success leaves it on screen.
            headerDetectSwitch.setVisibility(View.VISIBLE);
            if (presenter.getHeaderDetectStatus() == StatusEnums.RequestStatus.Success) {
                headerDetectSwitch.setText("");
                headerDetectOffTip.setVisibility(View.GONE);
                // With the text cleared and a drawable on the right, the switch shows only as the
                // toggle image, and its selected state chooses the image's look.
                headerDetectSwitch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.switch_btn_enable, 0);
                headerDetectSwitch.setSelected(presenter.getHeaderDetectSwitch() == StatusEnums.EnableState.On);
            } else if (presenter.getHeaderDetectStatus() == StatusEnums.RequestStatus.Offline) {
                headerDetectSwitch.setVisibility(View.GONE);
                headerDetectOffTip.setVisibility(View.VISIBLE);
                headerDetectOffTip.setText(R.string.common_offline);
                headerDetectOffTip.setEnabled(false);
            } else if (presenter.getHeaderDetectStatus() == StatusEnums.RequestStatus.Failed) {
                headerDetectSwitch.setVisibility(View.GONE);
                headerDetectOffTip.setVisibility(View.VISIBLE);
                headerDetectOffTip.setText(R.string.common_failed);
                // Failed is the only off-tip left enabled. The Offline and forbidden tips are
                // disabled.
                headerDetectOffTip.setEnabled(true);
            } else if (presenter.getHeaderDetectStatus() == StatusEnums.RequestStatus.forbidden) {
                headerDetectSwitch.setVisibility(View.GONE);
                headerDetectOffTip.setVisibility(View.VISIBLE);
                headerDetectOffTip.setText(R.string.bec_common_forbidden);
                headerDetectOffTip.setEnabled(false);
            }
        }

        // Permission is applied after the status branches, so it holds whatever the load status
        // is.
        if (presenter.canOperateHeaderDetect()) {
            headerDetectSwitch.setEnabled(true);
            headerDetectLayout.setEnabled(true);
        } else {
            headerDetectSwitch.setEnabled(false);
            headerDetectLayout.setEnabled(false);
        }
    }

    @Override
    public void updateSmartTrack() {
        // Follows the same steps as updateHeaderDetect, using the query-status values and
        // SwitchState for the selected flag.
        if (presenter.isSmartTrackSupported()) {
            smartTrackLayout.setVisibility(View.VISIBLE);
            smartTrackTip.setVisibility(View.VISIBLE);
        } else {
            smartTrackLayout.setVisibility(View.GONE);
            smartTrackTip.setVisibility(View.GONE);
        }
        if (presenter.getSmartTrackStatus() == StatusEnums.QueryStatus.Loading) {
            smartTrackBar.setVisibility(View.VISIBLE);
            smartTrackSwitch.setVisibility(View.GONE);
        } else if (presenter.getSmartTrackStatus() == StatusEnums.QueryStatus.Success
                || presenter.getSmartTrackStatus() == StatusEnums.QueryStatus.Offline
                || presenter.getSmartTrackStatus() == StatusEnums.QueryStatus.Failed
                || presenter.getSmartTrackStatus() == StatusEnums.QueryStatus.forbidden) {
            smartTrackBar.setVisibility(View.GONE);
            smartTrackSwitch.setVisibility(View.VISIBLE);
            if (presenter.getSmartTrackStatus() == StatusEnums.QueryStatus.Success) {
                smartTrackSwitch.setText("");
                smartTrackOffTip.setVisibility(View.GONE);
                smartTrackSwitch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.switch_btn_enable, 0);
                // Selected only when the presenter's smart-track value is SwitchState.On. The
                // click handler inverts this flag to get the new value.
                smartTrackSwitch.setSelected(presenter.getSmartTrackSwitch() == StatusEnums.SwitchState.On);
            } else if (presenter.getSmartTrackStatus() == StatusEnums.QueryStatus.Offline) {
                smartTrackSwitch.setVisibility(View.GONE);
                smartTrackOffTip.setVisibility(View.VISIBLE);
                smartTrackOffTip.setText(R.string.common_offline);
                smartTrackOffTip.setEnabled(false);
            } else if (presenter.getSmartTrackStatus() == StatusEnums.QueryStatus.Failed) {
                smartTrackSwitch.setVisibility(View.GONE);
                smartTrackOffTip.setVisibility(View.VISIBLE);
                smartTrackOffTip.setText(R.string.common_failed);
                smartTrackOffTip.setEnabled(true);
            } else if (presenter.getSmartTrackStatus() == StatusEnums.QueryStatus.forbidden) {
                smartTrackSwitch.setVisibility(View.GONE);
                smartTrackOffTip.setVisibility(View.VISIBLE);
                smartTrackOffTip.setText(R.string.bec_common_forbidden);
                smartTrackOffTip.setEnabled(false);
            }
        }
        if (presenter.canOperateSmartTrack()) {
            smartTrackSwitch.setEnabled(true);
            smartTrackLayout.setEnabled(true);
        } else {
            smartTrackSwitch.setEnabled(false);
            smartTrackLayout.setEnabled(false);
        }
    }

    @Override
    public void updateSmartLocate() {
        // Follows the same steps as updateHeaderDetect, using the fetch-status values and
        // PowerState for the selected flag.
        if (presenter.isSmartLocateSupported()) {
            smartLocateLayout.setVisibility(View.VISIBLE);
            smartLocateTip.setVisibility(View.VISIBLE);
        } else {
            smartLocateLayout.setVisibility(View.GONE);
            smartLocateTip.setVisibility(View.GONE);
        }
        if (presenter.getSmartLocateStatus() == StatusEnums.FetchStatus.Loading) {
            smartLocateBar.setVisibility(View.VISIBLE);
            smartLocateSwitch.setVisibility(View.GONE);
        } else if (presenter.getSmartLocateStatus() == StatusEnums.FetchStatus.Success
                || presenter.getSmartLocateStatus() == StatusEnums.FetchStatus.Offline
                || presenter.getSmartLocateStatus() == StatusEnums.FetchStatus.Failed
                || presenter.getSmartLocateStatus() == StatusEnums.FetchStatus.forbidden) {
            smartLocateBar.setVisibility(View.GONE);
            smartLocateSwitch.setVisibility(View.VISIBLE);
            if (presenter.getSmartLocateStatus() == StatusEnums.FetchStatus.Success) {
                smartLocateSwitch.setText("");
                smartLocateOffTip.setVisibility(View.GONE);
                smartLocateSwitch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.switch_btn_enable, 0);
                // Selected only when the presenter's smart-locate value is PowerState.On.
                smartLocateSwitch.setSelected(presenter.getSmartLocateSwitch() == StatusEnums.PowerState.On);
            } else if (presenter.getSmartLocateStatus() == StatusEnums.FetchStatus.Offline) {
                smartLocateSwitch.setVisibility(View.GONE);
                smartLocateOffTip.setVisibility(View.VISIBLE);
                smartLocateOffTip.setText(R.string.common_offline);
                smartLocateOffTip.setEnabled(false);
            } else if (presenter.getSmartLocateStatus() == StatusEnums.FetchStatus.Failed) {
                smartLocateSwitch.setVisibility(View.GONE);
                smartLocateOffTip.setVisibility(View.VISIBLE);
                smartLocateOffTip.setText(R.string.common_failed);
                smartLocateOffTip.setEnabled(true);
            } else if (presenter.getSmartLocateStatus() == StatusEnums.FetchStatus.forbidden) {
                smartLocateSwitch.setVisibility(View.GONE);
                smartLocateOffTip.setVisibility(View.VISIBLE);
                smartLocateOffTip.setText(R.string.bec_common_forbidden);
                smartLocateOffTip.setEnabled(false);
            }
        }
        if (presenter.canOperateSmartLocate()) {
            smartLocateSwitch.setEnabled(true);
            smartLocateLayout.setEnabled(true);
        } else {
            smartLocateSwitch.setEnabled(false);
            smartLocateLayout.setEnabled(false);
        }
    }

    @Override
    public void showRemindDialog() {
        // A single-button alert with a null confirm listener, so the button only closes the
        // dialog.
        LCAlertDialog remindDialog = new LCAlertDialog.Builder(this)
                .setMessage(R.string.main_remind_dialog_msg)
                .setTitle(R.string.common_title)
                .setConfirmButton(R.string.main_remind_dialog_ok, null)
                .create();
        // Shown through the support fragment manager, tagged with the dialog's class name.
        remindDialog.show(this.getSupportFragmentManager(), remindDialog.getClass().getName());
    }
}
