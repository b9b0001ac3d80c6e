/*
 * Drives a settings screen for one channel's motion-detection reminders and related switches
 * (header detect, smart track, smart locate, sensibility, region and plan). It reads a
 * CHANNEL_UUID extra, builds a RemindSettingController for it and registers listeners that each
 * accept one action code. Taps post actions on the controller's registry. The listeners show and
 * dismiss a progress dialog, toast errors and call refresh methods that redraw rows from the
 * controller's getters. Navigation actions carry an Intent or Bundle as their value, which is sent
 * on to other screens, and results come back through onActivityResult. The device's isPinned()
 * flag picks the labels, the plan screen and which set action the main switch posts.
 */
package com.mm.android.devicemanagermodule.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.AppContextHolder;
import com.android.business.i.BusinessException;
import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.dispatch2.ObserverRegistry;
import com.lorreno.controller.router.EmptyListener;
import com.lorreno.controller.router.Event2;
import com.lorreno.controller.router.EventCallback;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.Arrays;
import java.util.List;

/**
 * The activity is its own click listener, its own event callback and its own title listener, so
 * one instance handles row taps, the controller's general events and the back button.
 */
public class RemindSettingActivity extends BaseFragmentActivity implements View.OnClickListener, EventCallback,CommonTitle.OnTitleClickListener {

    /**
     * Plan row. On pinned devices refreshPlanState enables it only while the online, editable
     * device has its motion detect switch On.
     */
    private View planLayout;
    private View planOff;
    /**
     * Shown in place of the plan arrow when the controller reports the remind setting as not
     * editable. planOff is shown instead when the device is offline.
     */
    private View planNoAuthority;
    private TextView planText;
    private TextView motionDetectText;
    private View planArrow;
    /**
     * Main toggle. Its selected state is the only input onRemindSwitchClick uses to choose the
     * requested value, so it must match the controller after each refresh.
     */
    private TextView remindSwitch;
    private TextView remindOffText;
    private TextView sensibilityEdit;
    private TextView sensibilitySub;
    private RelativeLayout remindLayout;
    private RelativeLayout sensibilityLayout;
    private RelativeLayout remindRegionLayout;
    private RelativeLayout headerDetectLayout;
    private RelativeLayout smartTrackLayout;
    private RelativeLayout smartLocateLayout;
    private TextView remindRegionSub;
    private TextView remindRegionText;
    private TextView remindRegionTip;
    private View divider;
    private TextView remindSettingTip;
    private ProgressBar remindBar;
    private ProgressBar sensibilityBar;
    private ProgressBar headerDetectBar;
    private ProgressBar smartTrackBar;
    private ProgressBar smartLocateBar;
    private TextView headerDetectTip;
    private TextView smartTrackTip;
    private TextView smartLocateTip;
    private TextView headerDetectSwitch;
    private TextView headerDetectOffTip;
    private TextView smartTrackSwitch;
    private TextView smartTrackOffTip;
    private TextView smartLocateSwitch;
    private TextView smartLocateOffTip;
    private TextView sensibilityText;
    private LinearLayout motionLayout;
    /**
     * Created in initController. It is never assigned when the CHANNEL_UUID extra is absent,
     * because the activity finishes before that point.
     */
    private RemindSettingController controller;
    /**
     * The controller's host. Every tap handler posts its action here, and the switch handlers
     * check it for null before posting.
     */
    private ObserverRegistry registry;

    /**
     * Comes from the channel cache for the UUID. It stays null when the lookup fails, and then
     * each isPinned() branch in this class is skipped.
     */
    private DeviceInfo deviceInfo;//设备信息
    /**
     * Display strings loaded from a resource array. The same list is passed to the controller and
     * is indexed by the position RemindSensibilityActivity returns.
     */
    private List<String> sensibilityOptions;//灵敏度信息
    private CommonTitle titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_setting);
        // bindViews must run first, because initController writes label texts into bound views and
        // initTitle uses titleBar.
        bindViews();
        // initController may call finish(), but finish() does not return from onCreate, so
        // initTitle still runs afterwards.
        initController();
        initTitle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The left slot gets the back icon and the right slot gets 0 (no icon). onCommonTitleClick
     * treats position 0 as a tap on the back icon and finishes.
     */
    private void initTitle() {
        titleBar.initView(R.drawable.common_title_back, 0, R.string.device_remind_setting);
        titleBar.setOnTitleClickListener(this);
    }

    /**
     * Looks up every row view once, so the refresh methods can change visibility, enabled and
     * selected state without further lookups.
     */
    private void bindViews() {
        titleBar = (CommonTitle) findViewById(R.id.title);

        remindSwitch = (TextView) findViewById(R.id.device_remind_setting_switch);
        remindOffText = (TextView) findViewById(R.id.device_remind_setting_off);
        remindLayout = (RelativeLayout) findViewById(R.id.device_remind_setting_layout);//侦测开关布局

        planLayout = findViewById(R.id.device_remind_plan_layout);
        motionDetectText = (TextView) findViewById(R.id.motion_detect_text);
        planText = (TextView) findViewById(R.id.device_remind_plan_text);
        planArrow = findViewById(R.id.device_remind_plan_arrow);
        planOff = findViewById(R.id.device_remind_plan_off);
        planNoAuthority = findViewById(R.id.device_remind_plan_no_authority);

        sensibilityEdit = (TextView) findViewById(R.id.remind_setting_sensibility_edit);
        sensibilityBar = (ProgressBar) findViewById(R.id.remind_setting_sensibility_bar);
        sensibilityLayout = (RelativeLayout) findViewById(R.id.remind_setting_sensibility_layout);
        sensibilitySub = (TextView) findViewById(R.id.remind_setting_sensibility_sub);
        sensibilityText = (TextView) findViewById(R.id.remaind_setting_sensibility_text);

        remindRegionLayout = (RelativeLayout) findViewById(R.id.device_remind_region_layout);
        headerDetectLayout = (RelativeLayout) findViewById(R.id.device_header_detect_layout);
        headerDetectSwitch = (TextView) findViewById(R.id.device_header_detect_switch);
        headerDetectTip = (TextView) findViewById(R.id.device_header_detect_tip);
        headerDetectOffTip = (TextView) findViewById(R.id.device_header_detect_off_tip);
        headerDetectBar = (ProgressBar) findViewById(R.id.header_detect_bar);

        smartTrackLayout = (RelativeLayout) findViewById(R.id.smart_track_layout);
        smartTrackSwitch = (TextView) findViewById(R.id.device_smart_track_switch);
        smartTrackTip = (TextView) findViewById(R.id.device_smart_track_tip);
        smartTrackOffTip = (TextView) findViewById(R.id.device_smart_track_off_tip);
        smartTrackBar = (ProgressBar) findViewById(R.id.device_smart_track_bar);

        smartLocateLayout = (RelativeLayout) findViewById(R.id.smart_locate_layout);
        smartLocateSwitch = (TextView) findViewById(R.id.device_smart_locate_switch);
        smartLocateTip = (TextView) findViewById(R.id.device_smart_locate_tip);
        smartLocateOffTip = (TextView) findViewById(R.id.device_smart_locate_off_tip);
        smartLocateBar = (ProgressBar) findViewById(R.id.device_smart_locate_bar);

        motionLayout = (LinearLayout) findViewById(R.id.motion_layout);
        remindRegionText = (TextView) findViewById(R.id.device_remind_region_text);
        remindRegionSub = (TextView) findViewById(R.id.device_remind_region_sub);
        remindRegionTip = (TextView) findViewById(R.id.device_remind_region_tip);
        divider = findViewById(R.id.remian_divider);

        remindSettingTip = (TextView) findViewById(R.id.device_remind_setting_tip);
        remindBar = (ProgressBar) findViewById(R.id.device_remind_bar);

        // Seven views share this activity as click listener and onClick routes them by view id. A
        // new clickable view needs both a registration here and a branch there.
        remindSwitch.setOnClickListener(this);
        planLayout.setOnClickListener(this);
        sensibilityLayout.setOnClickListener(this);
        remindRegionLayout.setOnClickListener(this);
        headerDetectSwitch.setOnClickListener(this);
        smartTrackSwitch.setOnClickListener(this);
        smartLocateSwitch.setOnClickListener(this);
    }

    /**
     * Builds the controller, sets labels by device kind and adds one listener per action code
     * before starting the controller. Set actions get progress and error handling, get actions
     * only redraw, and navigation actions launch screens.
     */
    private void initController() {
        Bundle bundle = getIntent().getExtras();
        // The screen needs a "CHANNEL_UUID" extra. Without it the activity is finished and setup
        // stops here.
        if (getIntent() == null || bundle == null || !bundle.containsKey("CHANNEL_UUID")) {
            finish();
            return;
        }
        // The array is loaded before the controller is built because the controller receives the
        // same list. The activity keeps its own reference to turn a returned index into text.
        sensibilityOptions = Arrays.asList(getResources().getStringArray(R.array.remind_sensibility_display_list));
        controller = new RemindSettingController(bundle.getString("CHANNEL_UUID"), sensibilityOptions);
        registry = controller.getHost();
        String mLChannelUuid = bundle.getString("CHANNEL_UUID");
        try {
            // A null result returns here, before any listener is added or the controller is
            // started, so the screen keeps its layout defaults.
            deviceInfo = ProviderManager.getChannelCacheProvider().getDeviceOfChannel(mLChannelUuid);
            if (deviceInfo == null) {
                return;
            }
        } catch (BusinessException e) {
            // On a BusinessException the trace is printed and setup continues with deviceInfo
            // null. Listeners are still added, but the label block below is skipped.
            e.printStackTrace();
        }
        if (deviceInfo != null) {
            // Pinned devices get "motion detect" wording for the switch, tip and plan label, and
            // other devices get the remind wording. The region and sensibility labels are the same
            // in both branches.
            if (deviceInfo.isPinned()) {
                motionDetectText.setText(R.string.device_motion_detect);
                remindSettingTip.setText(R.string.device_motion_detect_tip);
                planText.setText(R.string.device_remind_plan_setting);
                remindRegionText.setText(R.string.paas_device_remind_region);
                sensibilityText.setText(R.string.paas_device_remind_setting_sensibility);
            } else {
                motionDetectText.setText(R.string.device_remind_setting_name);
                remindSettingTip.setText(R.string.device_remind_setting_tip);
                planText.setText(R.string.device_remind_plan);
                remindRegionText.setText(R.string.paas_device_remind_region);
                sensibilityText.setText(R.string.paas_device_remind_setting_sensibility);
            }
        }

        // Handles the remind switch set action that onRemindSwitchClick posts for devices that are
        // not pinned.
        controller.addListener(new EmptyListener() {
            @Override
            public boolean matches(Action action) {
                if (action.getCode() != R.id.action_set_remind_setting_status) {
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public void onEvent(Event2 event) {
                // The isFinishing() check keeps late events from touching views of an activity
                // that is being closed.
                if (!isFinishing()) {
                    refreshRemindSwitch();
                    refreshPlanState();
                    // After redrawing, the reminder dialog is shown whenever the controller
                    // reports remind as enabled.
                    if (controller.isRemindEnabled()) {
                        showRemindDialog();
                    }
                }
            }

            @Override
            public boolean onStart(Action action) {
                // A progress dialog covers the screen while the action runs. onFinish always
                // dismisses it, whether or not the action failed.
                showProgressDialog(R.layout.common_progressdialog_layout);
                return true;
            }

            @Override
            public boolean onFinish(Action action) {
                dissmissProgressDialog();
                if (action.hasError()) {
                    // On failure this listener toasts a fixed "set failed" string, while the other
                    // set listeners map the action's error code through BusinessErrorTip.
                    toast(R.string.live_set_failed);
                }
                return true;
            }
        });

        // Handles the header detect set action posted by onHeaderDetectClick, and redraws only the
        // header detect row.
        controller.addListener(new EmptyListener() {

            @Override
            public boolean matches(Action action) {
                if (action.getCode() == R.id.action_set_header_detect_status)
                    return true;
                else
                    return false;
            }

            @Override
            public void onEvent(Event2 event) {
                if (!isFinishing()) {
                    refreshHeaderDetect();
                }
            }

            @Override
            public boolean onStart(Action action) {
                showProgressDialog(R.layout.common_progressdialog_layout);
                return true;
            }

            @Override
            public boolean onFinish(Action action) {
                dissmissProgressDialog();
                if (action.hasError()) {
                    // Error text comes from the action's error code, so different failures can
                    // show different messages.
                    toast(BusinessErrorTip.getErrorTip(action.getErrorCode(), RemindSettingActivity.this));
                }
                return true;
            }
        });
        // Handles the smart locate set action posted by onSmartLocateClick. Only the smart locate
        // row is redrawn.
        controller.addListener(new EmptyListener() {
            @Override
            public boolean matches(Action action) {
                if (action.getCode() == R.id.action_set_smart_locate_status) {
                    return true;
                } else
                    return false;
            }

            @Override
            public void onEvent(Event2 event) {
                if (!isFinishing()) {
                    refreshSmartLocate();
                }
            }

            @Override
            public boolean onStart(Action action) {
                showProgressDialog(R.layout.common_progressdialog_layout);
                return true;
            }

            @Override
            public boolean onFinish(Action action) {
                dissmissProgressDialog();
                if (action.hasError()) {
                    toast(BusinessErrorTip.getErrorTip(action.getErrorCode(), RemindSettingActivity.this));
                }
                return true;
            }
        });
        // Handles the smart track set action posted by onSmartTrackClick. Only the smart track row
        // is redrawn.
        controller.addListener(new EmptyListener() {
            @Override
            public boolean matches(Action action) {
                if (action.getCode() == R.id.action_set_smart_track_status) {
                    return true;
                } else
                    return false;
            }

            @Override
            public void onEvent(Event2 event) {
                if (!isFinishing()) {
                    refreshSmartTrack();
                }
            }

            @Override
            public boolean onStart(Action action) {
                showProgressDialog(R.layout.common_progressdialog_layout);
                return true;
            }

            @Override
            public boolean onFinish(Action action) {
                dissmissProgressDialog();
                if (action.hasError()) {
                    toast(BusinessErrorTip.getErrorTip(action.getErrorCode(), RemindSettingActivity.this));
                }
                return true;
            }
        });
        // Handles the motion detect set action that pinned devices post from the main switch.
        controller.addListener(new EmptyListener() {

            @Override
            public boolean matches(Action action) {
                if (action.getCode() == R.id.action_set_motion_detect_enable)
                    return true;
                else
                    return false;
            }

            @Override
            public void onEvent(Event2 event) {
                if (!isFinishing()) {
                    // Four rows are redrawn: switch, plan, header detect and smart track.
                    // Sensibility, region and smart locate are left as they are until another
                    // event redraws them.
                    refreshRemindSwitch();
                    refreshPlanState();
                    refreshHeaderDetect();
                    refreshSmartTrack();

                    if (controller.isRemindEnabled()) {
                        showRemindDialog();
                    }
                }
            }

            @Override
            public boolean onStart(Action action) {
                showProgressDialog(R.layout.common_progressdialog_layout);
                return true;
            }

            @Override
            public boolean onFinish(Action action) {
                dissmissProgressDialog();
                if (action.hasError()) {
                    toast(BusinessErrorTip.getErrorTip(action.getErrorCode(), RemindSettingActivity.this));
                }
                return true;
            }
        });
        // Registers this activity's onEvent as a general callback, which redraws every row group,
        // alongside the per-action listeners.
        controller.addCallback(this);
        // Handles the sensibility status query. refreshSensibility is called only here and from
        // the general onEvent.
        controller.addListener(new EmptyListener() {

            @Override
            public boolean matches(Action action) {

                if (action.getCode() == R.id.action_get_remind_sensibility_status) {
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onEvent(Event2 event) {
                if (!isFinishing()) {
                    refreshSensibility();
                }
            }
        });

        // Handles the header detect status query, redrawing that row when its result arrives.
        controller.addListener(new EmptyListener() {
            @Override
            public boolean matches(Action action) {
                if (action.getCode() == R.id.action_get_header_detect_status) {
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onEvent(Event2 event) {
                if (!isFinishing()) {
                    refreshHeaderDetect();
                }
            }
        });

        // Handles the smart track status query, redrawing that row when its result arrives.
        controller.addListener(new EmptyListener() {
            @Override
            public boolean matches(Action action) {
                if (action.getCode() == R.id.action_get_smart_track_status) {
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onEvent(Event2 event) {
                if (!isFinishing()) {
                    refreshSmartTrack();
                }
            }
        });

        // Handles the smart locate status query, redrawing that row when its result arrives.
        controller.addListener(new EmptyListener() {
            @Override
            public boolean matches(Action action) {
                if (action.getCode() == R.id.action_get_smart_locate_status) {
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onEvent(Event2 event) {
                if (!isFinishing()) {
                    refreshSmartLocate();
                }
            }
        });

        // Handles the motion detect status query. It redraws the switch, plan and header detect
        // rows, but not smart track, unlike the set listener.
        controller.addListener(new EmptyListener() {
            @Override
            public boolean matches(Action action) {
                if (action.getCode() == R.id.action_get_motion_detect_enable) {
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onEvent(Event2 event) {
                if (!isFinishing()) {
                    refreshRemindSwitch();
                    refreshPlanState();
                    refreshHeaderDetect();
                }
            }
        });

        // Navigation listener. onFinish takes the action's value as an Intent, points it at
        // RemindSensibilityActivity and starts it with request code 1, which onActivityResult
        // matches.
        controller.addListener(new EmptyListener() {

            @Override
            public boolean matches(Action action) {

                if (action.getCode() == R.id.action_go_remind_sensibility) {
                    return true;
                } else
                    return false;
            }

            @Override
            public boolean onFinish(Action action) {
                // With no action or no value there is nothing to launch, so it returns without
                // starting a screen.
                if (action == null || action.getValue() == null || action.getValue() == null) {
                    return true;
                }
                Intent intent = (Intent) action.getValue();
                intent.setClass(RemindSettingActivity.this, RemindSensibilityActivity.class);
                startActivityForResult(intent, 1);
                return true;
            }
        });

        // Navigation listener for the plan screen, started with request code 2. onActivityResult
        // has no branch for code 2 and only does its shared refresh.
        controller.addListener(new EmptyListener() {

            @Override
            public boolean matches(Action action) {
                if (action.getCode() == R.id.action_go_remind_plan)
                    return true;
                else
                    return false;
            }

            @Override
            public boolean onFinish(Action action) {
                Intent intent = (Intent) action.getValue();
                // Pinned devices open AlarmPlanNewActivity and others open AlarmPlanActivity. When
                // deviceInfo is null, no class is set here and the Intent is started as taken from
                // the action value.
                if (deviceInfo != null) {
                    if (deviceInfo.isPinned()) {
                        intent.setClass(RemindSettingActivity.this, AlarmPlanNewActivity.class);
                    } else {
                        intent.setClass(RemindSettingActivity.this, AlarmPlanActivity.class);
                    }
                }
                startActivityForResult(intent, 2);
                return true;
            }
        });

        // Navigation listener for the region screen. Here the action value is a Bundle rather than
        // an Intent.
        controller.addListener(new EmptyListener() {

            @Override
            public boolean matches(Action action) {
                if (action.getCode() == R.id.action_go_remind_region)
                    return true;
                else
                    return false;
            }

            @Override
            public boolean onFinish(Action action) {
                Bundle bundle = (Bundle) action.getValue();
                // Routes by ARouter path to the media play screen, with the Bundle attached as
                // extras.
                ARouter.getInstance().build("/MediaPlayModule/activity/MediaPlayActivity").with(bundle).navigation();
                return true;
            }
        });


        // Every listener is added before controller.onStart(), so events raised from then on reach
        // all of them. The controller's onStop issues the status queries.
        controller.onStart();
        controller.onStop();
    }


    /**
     * Only pinned devices are handled, so for other devices the plan row keeps its current state.
     * There are three cases: online and editable enables the row only if the switch is On, online
     * but not editable disables it and shows the no-authority view, and offline disables it and
     * shows the off view.
     */
    private void refreshPlanState() {
        if (deviceInfo != null && deviceInfo.isPinned()) {
            if (controller.isOnline()) {
                if (controller.isRemindEditable()) {
                    // !(x != On) is the same as x == On. For example, online, editable and switch
                    // Off gives !(Off != On) = !(true) = false, so the row is disabled.
                    planLayout.setEnabled(!(controller.getMotionDetectSwitch() != Status.SwitchState.On));
                    planText.setEnabled(!(controller.getMotionDetectSwitch() != Status.SwitchState.On));
                } else {
                    // The arrow is hidden here and in the offline branch, and no branch in this
                    // method makes it visible again.
                    planLayout.setEnabled(false);
                    planText.setEnabled(false);
                    planArrow.setVisibility(View.GONE);
                    planNoAuthority.setVisibility(View.VISIBLE);
                }
            } else {
                planLayout.setEnabled(false);
                planText.setEnabled(false);
                planArrow.setVisibility(View.GONE);
                planOff.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Visibility follows supportsMotionDetect(), the value view follows the load state, and the
     * enabled look follows isSensibilityEditable(). The three are decided separately.
     */
    private void refreshSensibility() {
        if (controller.supportsMotionDetect()) {
            sensibilityLayout.setVisibility(View.VISIBLE);
        } else {
            sensibilityLayout.setVisibility(View.GONE);
        }
        // Loading shows the spinner in place of the value. Each of the other four states shows
        // getSensibilityText(), so the controller's text decides what Offline, Failed or forbideen
        // look like.
        if (controller.getSensibilityState() == Status.SensibilityState.Loading) {
            sensibilityBar.setVisibility(View.VISIBLE);
            sensibilityEdit.setVisibility(View.GONE);
        } else if (controller.getSensibilityState() == Status.SensibilityState.Success ||
                controller.getSensibilityState() == Status.SensibilityState.Offline ||
                controller.getSensibilityState() == Status.SensibilityState.Failed ||
                controller.getSensibilityState() == Status.SensibilityState.forbideen) {
            sensibilityBar.setVisibility(View.GONE);
            sensibilityEdit.setVisibility(View.VISIBLE);
            sensibilityEdit.setText(controller.getSensibilityText());
        }
        if (controller.isSensibilityEditable()) {
            // UIUtils applies the enabled look to the row and its subtitle together, so both
            // change as one.
            UIUtils.setDevDetailItemEnable(true, sensibilityLayout, sensibilitySub);
        } else {
            UIUtils.setDevDetailItemEnable(false, sensibilityLayout, sensibilitySub);
        }
    }

    /**
     * Pinned devices get online, loading and error handling. Other devices only get selected and
     * enabled state from isDeviceMotionDetectOn() and hasRemindAbility().
     */
    private void refreshRemindSwitch() {
        if (deviceInfo != null) {
            if (deviceInfo.isPinned()) {
                // This first visibility pass comes from isOnline(). The state branches below can
                // override it. For example, online and Loading first shows the switch, then hides
                // it and shows the spinner.
                remindSwitch.setVisibility(controller.isOnline() ? View.VISIBLE : View.GONE);
                remindSwitch.setSelected(controller.getMotionDetectSwitch() == Status.SwitchState.On);
                remindOffText.setVisibility(controller.isOnline() ? View.GONE : View.VISIBLE);
                // The switch is enabled if the device has the ability or the setting is editable.
                // The label additionally requires the device to be online.
                remindSwitch.setEnabled(controller.hasRemindAbility() || controller.isRemindEditable());
                motionDetectText.setEnabled(controller.isOnline() && (controller.hasRemindAbility() || controller.isRemindEditable()));
                if (controller.getMotionDetectState() == Status.MotionState.Loading) {//加载
                    remindBar.setVisibility(View.VISIBLE);
                    remindSwitch.setVisibility(View.GONE);
                } else if (controller.getMotionDetectState() == Status.MotionState.Success) {//获取到数据
                    remindBar.setVisibility(View.GONE);
                } else if (controller.getMotionDetectState() == Status.MotionState.Offline) {//离线
                    remindOffText.setText(AppContextHolder.context.getResources().getString(R.string.common_offline));
                    remindOffText.setVisibility(View.VISIBLE);
                    remindBar.setVisibility(View.GONE);
                    remindSwitch.setVisibility(View.GONE);
                } else if (controller.getMotionDetectState() == Status.MotionState.Failed) {//失败
                    remindOffText.setText(AppContextHolder.context.getResources().getString(R.string.common_failed));
                    remindBar.setVisibility(View.GONE);
                    remindSwitch.setVisibility(View.GONE);
                    remindOffText.setVisibility(View.VISIBLE);
                } else {
                    remindBar.setVisibility(View.GONE);
                }
            } else {
                remindSwitch.setSelected(controller.isDeviceMotionDetectOn());
                remindSwitch.setEnabled(controller.hasRemindAbility());
                // A null subtitle is passed because this row has no subtitle view to gray out.
                UIUtils.setDevDetailItemEnable(controller.hasRemindAbility(), remindLayout, null);
            }
        }
    }

    /**
     * Called only from the general onEvent. When neither motion warning nor motion detect is
     * supported, the whole block is hidden and the method returns before touching its inner rows.
     */
    private void refreshRegion() {
        if (controller.supportsMotionDetectWarning() || controller.supportsMotionDetect()) {
            motionLayout.setVisibility(View.VISIBLE);
        } else {
            motionLayout.setVisibility(View.GONE);
            return;
        }
        // The region row depends on warning support and the divider on motion detect support. A
        // device with both shows both.
        if (controller.supportsMotionDetectWarning()) {
            remindRegionLayout.setVisibility(View.VISIBLE);
        } else {
            remindRegionLayout.setVisibility(View.GONE);
        }
        if (controller.supportsMotionDetect()) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
        // When not editable, the subtitle is swapped for a tip that reads "forbidden" if the
        // device is online and "offline" otherwise. onRegionClick checks the same flag.
        if (controller.isMotionDetectEditable()) {
            remindRegionLayout.setEnabled(true);
            remindRegionSub.setVisibility(View.VISIBLE);
            remindRegionTip.setVisibility(View.GONE);
        } else {
            remindRegionLayout.setEnabled(false);
            remindRegionSub.setVisibility(View.GONE);
            remindRegionTip.setVisibility(View.VISIBLE);
            if (controller.isOnline())
                remindRegionTip.setText(R.string.bec_common_forbidden);
            else
                remindRegionTip.setText(R.string.common_offline);
        }
    }

    /**
     * Three steps run in order: row visibility from supportsHeaderDetect(), the load-state view,
     * then the enabled state from isHeaderDetectEditable(). A new HeaderState constant not listed
     * here leaves the bar and switch as they were.
     */
    private void refreshHeaderDetect() {
        if (controller.supportsHeaderDetect()) {
            headerDetectLayout.setVisibility(View.VISIBLE);
            headerDetectTip.setVisibility(View.VISIBLE);
        } else {
            headerDetectLayout.setVisibility(View.GONE);
            headerDetectTip.setVisibility(View.GONE);
        }
        if (controller.getHeaderDetectState() == Status.HeaderState.Loading) {
            headerDetectBar.setVisibility(View.VISIBLE);
            headerDetectSwitch.setVisibility(View.GONE);
        } else if (controller.getHeaderDetectState() == Status.HeaderState.Success ||
                controller.getHeaderDetectState() == Status.HeaderState.Offline ||
                controller.getHeaderDetectState() == Status.HeaderState.Failed ||
                controller.getHeaderDetectState() == Status.HeaderState.forbidden) {
            // The switch is made visible for all four settled states, and the three non-Success
            // branches hide it again, so only Success leaves the toggle showing.
            headerDetectBar.setVisibility(View.GONE);
            headerDetectSwitch.setVisibility(View.VISIBLE);
            if (controller.getHeaderDetectState() == Status.HeaderState.Success) {
                // The text is cleared and the switch drawable set so the row shows a toggle image.
                // Its selected state is what onHeaderDetectClick inverts.
                headerDetectSwitch.setText("");
                headerDetectOffTip.setVisibility(View.GONE);
                headerDetectSwitch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.switch_btn_enable, 0);
                headerDetectSwitch.setSelected(controller.getHeaderDetectSwitch() == Status.HeaderSwitchState.On);
            } else if (controller.getHeaderDetectState() == Status.HeaderState.Offline) {
                headerDetectSwitch.setVisibility(View.GONE);
                headerDetectOffTip.setVisibility(View.VISIBLE);
                headerDetectOffTip.setText(R.string.common_offline);
                headerDetectOffTip.setEnabled(false);
            } else if (controller.getHeaderDetectState() == Status.HeaderState.Failed) {
                headerDetectSwitch.setVisibility(View.GONE);
                headerDetectOffTip.setVisibility(View.VISIBLE);
                headerDetectOffTip.setText(R.string.common_failed);
                // Failed differs from Offline and forbidden only in leaving the tip enabled.
                headerDetectOffTip.setEnabled(true);
            } else if (controller.getHeaderDetectState() == Status.HeaderState.forbidden) {
                headerDetectSwitch.setVisibility(View.GONE);
                headerDetectOffTip.setVisibility(View.VISIBLE);
                headerDetectOffTip.setText(R.string.bec_common_forbidden);
                headerDetectOffTip.setEnabled(false);
            }
        }
        // Editability is applied after the state view, so a Success row can still show a disabled
        // switch.
        if (controller.isHeaderDetectEditable()) {
            headerDetectSwitch.setEnabled(true);
            headerDetectLayout.setEnabled(true);
        } else {
            headerDetectSwitch.setEnabled(false);
            headerDetectLayout.setEnabled(false);
        }
    }

    /**
     * Follows the same three steps as refreshHeaderDetect, using TrackState, getSmartTrackSwitch()
     * and isSmartTrackEditable().
     */
    private void refreshSmartTrack() {
        if (controller.supportsSmartTrack()) {
            smartTrackLayout.setVisibility(View.VISIBLE);
            smartTrackTip.setVisibility(View.VISIBLE);
        } else {
            smartTrackLayout.setVisibility(View.GONE);
            smartTrackTip.setVisibility(View.GONE);
        }
        if (controller.getSmartTrackState() == Status.TrackState.Loading) {
            smartTrackBar.setVisibility(View.VISIBLE);
            smartTrackSwitch.setVisibility(View.GONE);
        } else if (controller.getSmartTrackState() == Status.TrackState.Success ||
                controller.getSmartTrackState() == Status.TrackState.Offline ||
                controller.getSmartTrackState() == Status.TrackState.Failed ||
                controller.getSmartTrackState() == Status.TrackState.forbidden) {
            smartTrackBar.setVisibility(View.GONE);
            smartTrackSwitch.setVisibility(View.VISIBLE);
            if (controller.getSmartTrackState() == Status.TrackState.Success) {
                smartTrackSwitch.setText("");
                smartTrackOffTip.setVisibility(View.GONE);
                smartTrackSwitch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.switch_btn_enable, 0);
                // The selected state mirrors the controller's track switch, and onSmartTrackClick
                // inverts it to choose the requested value.
                smartTrackSwitch.setSelected(controller.getSmartTrackSwitch() == Status.TrackSwitchState.On);
            } else if (controller.getSmartTrackState() == Status.TrackState.Offline) {
                smartTrackSwitch.setVisibility(View.GONE);
                smartTrackOffTip.setVisibility(View.VISIBLE);
                smartTrackOffTip.setText(R.string.common_offline);
                smartTrackOffTip.setEnabled(false);
            } else if (controller.getSmartTrackState() == Status.TrackState.Failed) {
                smartTrackSwitch.setVisibility(View.GONE);
                smartTrackOffTip.setVisibility(View.VISIBLE);
                smartTrackOffTip.setText(R.string.common_failed);
                // As with header detect, only Failed leaves its tip enabled.
                smartTrackOffTip.setEnabled(true);
            } else if (controller.getSmartTrackState() == Status.TrackState.forbidden) {
                smartTrackSwitch.setVisibility(View.GONE);
                smartTrackOffTip.setVisibility(View.VISIBLE);
                smartTrackOffTip.setText(R.string.bec_common_forbidden);
                smartTrackOffTip.setEnabled(false);
            }
        }
        if (controller.isSmartTrackEditable()) {
            smartTrackSwitch.setEnabled(true);
            smartTrackLayout.setEnabled(true);
        } else {
            smartTrackSwitch.setEnabled(false);
            smartTrackLayout.setEnabled(false);
        }
    }

    /**
     * Follows the same three steps as refreshHeaderDetect, using LocateState,
     * getSmartLocateSwitch() and isSmartLocateEditable().
     */
    private void refreshSmartLocate() {
        if (controller.supportsSmartLocate()) {
            smartLocateLayout.setVisibility(View.VISIBLE);
            smartLocateTip.setVisibility(View.VISIBLE);
        } else {
            smartLocateLayout.setVisibility(View.GONE);
            smartLocateTip.setVisibility(View.GONE);
        }
        if (controller.getSmartLocateState() == Status.LocateState.Loading) {
            smartLocateBar.setVisibility(View.VISIBLE);
            smartLocateSwitch.setVisibility(View.GONE);
        } else if (controller.getSmartLocateState() == Status.LocateState.Success ||
                controller.getSmartLocateState() == Status.LocateState.Offline ||
                controller.getSmartLocateState() == Status.LocateState.Failed ||
                controller.getSmartLocateState() == Status.LocateState.forbidden) {
            smartLocateBar.setVisibility(View.GONE);
            smartLocateSwitch.setVisibility(View.VISIBLE);
            if (controller.getSmartLocateState() == Status.LocateState.Success) {
                smartLocateSwitch.setText("");
                smartLocateOffTip.setVisibility(View.GONE);
                smartLocateSwitch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.switch_btn_enable, 0);
                // The selected state mirrors the controller's locate switch, and
                // onSmartLocateClick inverts it to choose the requested value.
                smartLocateSwitch.setSelected(controller.getSmartLocateSwitch() == Status.LocateSwitchState.On);
            } else if (controller.getSmartLocateState() == Status.LocateState.Offline) {
                smartLocateSwitch.setVisibility(View.GONE);
                smartLocateOffTip.setVisibility(View.VISIBLE);
                smartLocateOffTip.setText(R.string.common_offline);
                smartLocateOffTip.setEnabled(false);
            } else if (controller.getSmartLocateState() == Status.LocateState.Failed) {
                smartLocateSwitch.setVisibility(View.GONE);
                smartLocateOffTip.setVisibility(View.VISIBLE);
                smartLocateOffTip.setText(R.string.common_failed);
                smartLocateOffTip.setEnabled(true);
            } else if (controller.getSmartLocateState() == Status.LocateState.forbidden) {
                smartLocateSwitch.setVisibility(View.GONE);
                smartLocateOffTip.setVisibility(View.VISIBLE);
                smartLocateOffTip.setText(R.string.bec_common_forbidden);
                smartLocateOffTip.setEnabled(false);
            }
        }
        // Editability is applied after the state view, independent of it.
        if (controller.isSmartLocateEditable()) {
            smartLocateSwitch.setEnabled(true);
            smartLocateLayout.setEnabled(true);
        } else {
            smartLocateSwitch.setEnabled(false);
            smartLocateLayout.setEnabled(false);
        }
    }

    /**
     * The dialog has a single confirm button with a null listener. It is shown through the
     * fragment manager, tagged with its class name.
     */
    private void showRemindDialog() {
        LCAlertDialog dialog = new LCAlertDialog.Builder(this)
                .setMessage(R.string.main_remind_dialog_msg)
                .setTitle(R.string.common_title)
                .setConfirmButton(R.string.main_remind_dialog_ok, null).create();
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
    }

    /**
     * The requested value is the inverse of the switch's selected state. For example, a selected
     * (On) switch posts enable=false. Pinned devices post the motion detect action, other devices
     * the remind setting action, and nothing is posted when deviceInfo is null.
     */
    public void onRemindSwitchClick() {
        // The statistics event is sent on every tap, even when registry or deviceInfo is null and
        // no action is posted.
        ProviderFactory.getStatisticsProvider().onEvent(this,"E10_device_DeviceDetail_remindSwitch","E10_device_DeviceDetail_remindSwitch");
        if (registry != null) {
            boolean enable;
            if (remindSwitch.isSelected()) {
                enable = false;
            } else {
                enable = true;
            }
            if (deviceInfo != null) {
                if (deviceInfo.isPinned()) {
                    registry.postAction(new ActionBuilder().withCode(R.id.action_set_motion_detect_enable).withArgs(new Object[]{enable}).build());

                } else {
                    registry.postAction(new ActionBuilder().withCode(R.id.action_set_remind_setting_status).withArgs(new Object[]{enable}).build());

                }
            }
        }
    }

    /**
     * General callback registered through addCallback. It redraws every row group, including
     * region and sensibility, which only this method and their own listeners refresh.
     */
    @Override
    public void onEvent(Event2 event) {
        if (!this.isFinishing()) {
            this.refreshPlanState();
            this.refreshRemindSwitch();
            this.refreshSensibility();
            this.refreshRegion();
            this.refreshHeaderDetect();
            this.refreshSmartTrack();
            this.refreshSmartLocate();
        }
    }

    /**
     * Posts a navigation action with no arguments. The action_go_remind_plan listener launches the
     * plan screen from the action's value.
     */
    public void onPlanClick() {
        registry.postAction(new ActionBuilder().withCode(R.id.action_go_remind_plan).build());
    }

    /**
     * Posts a navigation action with no arguments. The action_go_remind_sensibility listener
     * launches RemindSensibilityActivity with request code 1.
     */
    public void onSensibilityClick() {
        registry.postAction(new ActionBuilder().withCode(R.id.action_go_remind_sensibility).build());
    }

    public void onRegionClick() {
        // The tap is ignored unless the controller says the region is editable, the same check
        // refreshRegion uses to disable the row.
        if (controller.isMotionDetectEditable()) {
            registry.postAction(new ActionBuilder().withCode(R.id.action_go_remind_region).build());
        }
    }

    public void onHeaderDetectClick() {

        if (registry != null) {
            // A request is posted only when the row is editable and its state is Success, so taps
            // during Loading, Offline, Failed or forbidden do nothing. The value is the inverse of
            // the current selection.
            if (controller.isHeaderDetectEditable() && controller.getHeaderDetectState() == Status.HeaderState.Success)//根据当前状态进行请求
            {
                boolean enable = !headerDetectSwitch.isSelected();
                registry.postAction(new ActionBuilder().withCode(R.id.action_set_header_detect_status).withArgs(new Object[]{enable}).build());
            }
        }
    }

    public void onSmartTrackClick() {
        if (registry != null) {
            // Uses the same rule as header detect: editable and Success are required, and an
            // unselected switch posts enable=true.
            if (controller.isSmartTrackEditable() && controller.getSmartTrackState() == Status.TrackState.Success)//根据当前状态进行请求
            {
                boolean enable = !smartTrackSwitch.isSelected();
                registry.postAction(new ActionBuilder().withCode(R.id.action_set_smart_track_status).withArgs(new Object[]{enable}).build());
            }
        }
    }

    public void onSmartLocateClick() {
        if (registry != null) {
            // Uses the same rule for smart locate: editable and Success are required, and the
            // value is the inverse of the switch's selected state.
            if (controller.isSmartLocateEditable() && controller.getSmartLocateState() == Status.LocateState.Success) {
                //根据当前状态进行请求
                boolean enable = !smartLocateSwitch.isSelected();
                registry.postAction(new ActionBuilder().withCode(R.id.action_set_smart_locate_status).withArgs(new Object[]{enable}).build());
            }
        }
    }

    /**
     * For request code 1 with RESULT_OK, the returned position goes to the controller and into the
     * value text. Whatever the code or result, the controller is then restarted and the switch and
     * plan rows are redrawn.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The position defaults to -1 when the extra is missing. The index goes to the
            // controller even when out of range, but only an in-range index picks a display
            // string.
            int index = data.getIntExtra("REMIND_SENSIBILITY_POSITION", -1);
            this.controller.setSensibilityIndex(index);
            // For example, with four options, index 2 shows sensibilityOptions.get(2), while -1 or
            // 4 shows the "failed" string.
            if (index >= 0 && index < this.sensibilityOptions.size())
                this.sensibilityEdit.setText(this.sensibilityOptions.get(index));
            else
                this.sensibilityEdit.setText(R.string.common_failed);
        }
        // This runs for every request code and result, including a cancelled result and a return
        // from the plan screen.
        controller.onStart();
        refreshRemindSwitch();
        refreshPlanState();
    }

    /**
     * Routes each of the seven registered views to its handler by view id. Ids with no branch are
     * ignored.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.device_remind_setting_switch) {       //关闭开启侦测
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


    /**
     * Position 0 is the left back icon set in initTitle and finishes the screen. Any other
     * position is ignored.
     */
    @Override
    public void onCommonTitleClick(int position) {
        switch (position) {
            case 0:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Holds the load and switch states the controller reports for each row. The refresh methods
     * compare them by identity.
     */
    public interface Status {

        /**
         * The last constant is spelled forbideen, and refreshSensibility compares against that
         * exact name.
         */
        public static enum SensibilityState {
            Loading, Offline, Failed, Success, forbideen;
        }

        public static enum HeaderState {
            Loading, Offline, Failed, Success, forbidden;
        }

        public static enum TrackState {
            Loading, Offline, Failed, Success, forbidden;
        }

        public static enum LocateState {
            Loading, Offline, Failed, Success, forbidden;
        }

        /**
         * refreshRemindSwitch has explicit branches for Loading, Success, Offline and Failed, and
         * forbidden falls to its final else.
         */
        public static enum MotionState {
            Loading, Offline, Failed, Success,forbidden;
        }

        /**
         * Compared with getMotionDetectSwitch() in refreshPlanState and refreshRemindSwitch. Only
         * On enables the plan row or selects the main switch.
         */
        public static enum SwitchState {
            On, Off
        }

        /**
         * refreshHeaderDetect selects the header detect switch only when the controller reports
         * On.
         */
        public static enum HeaderSwitchState {
            On, Off
        }

        public static enum TrackSwitchState {
            On, Off
        }

        public static enum LocateSwitchState {
            On, Off
        }
    }
}
