/*
 * Shows a gateway device's detail screen: its status icon, title, alarm switch, an
 * ignore-alarm-sound button and the list of accessories (ApInfo) attached to it. onCreate and
 * every later onResume re-read the device from DeviceManager by the DEVICE_UUID intent extra, and
 * then the accessory list from ApManager. loadDevice must run before loadApList, because
 * loadApList reads device and refills the apList that loadDevice creates. That one apList instance
 * is shared with ApAdapter, so refills change it in place instead of replacing it. Network actions
 * (delete, clear, close alarm, mute sound, state refresh) take callback objects built with this
 * activity; the package-private final methods are reachable from those classes in the same
 * package.
 */
package com.mm.android.lc.devicemanager.alarmset;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.business.entity.ApInfo;
import com.android.business.entity.ChannelInfo2;
import com.android.business.entity.DeviceInfo;
import com.android.business.exception.BusinessException;
import com.android.business.manager.ApManager;
import com.android.business.manager.ChannelManager;
import com.android.business.manager.DeviceManager;
import com.example.dhcommonlib.util.EventTracker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;
import com.mm.android.lc.common.ActionMenu;
import com.mm.android.lc.common.BusinessHandler;
import com.mm.android.lc.common.CommonTitle;
import com.mm.android.lc.common.LCAlertDialog;
import com.mm.android.lc.devicemanager.DeviceDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * DESC：网关设备详情界面
 */
public class GatewayActivity extends BaseFragmentActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener<ScrollView>,
        ActionMenu.OnDeleteListener {

    private CommonTitle titleBar;
    /**
     * Device-state request in progress, if any; refreshStatus cancels it before starting a new
     * one.
     */
    private BusinessHandler refreshTask;
    /**
     * Set by loadDevice. Null means the lookup failed and the screen is finishing, which
     * loadApList checks before touching it.
     */
    DeviceInfo device;
    /**
     * Created once in loadDevice and refilled in place; the adapter holds this same list, so
     * positions from the list view index it directly.
     */
    List<ApInfo> apList;
    private String deviceUuid;
    /**
     * True only for an ARC-type device with exactly one channel; it chooses between the two icon
     * sets in loadDevice and updateOfflineState.
     */
    private boolean isArcDevice;
    /**
     * Skips the reload on the first onResume, because onCreate has just loaded the same data.
     */
    private boolean firstResume = true;
    private ApAdapter apAdapter;

    PullToRefreshScrollView pvScrollView;
    private ListView apListView;
    private TextView soundCloseText;
    /**
     * Original text colours of the ignore-sound button, kept so updateOfflineState can restore
     * them after greying the text out.
     */
    private ColorStateList soundCloseColors;
    private TextView alarmText;
    private ImageView statusIcon;

    private View clearView;

    /**
     * emptyView and listLayout are shown alternately by updateEmptyView: exactly one is visible at
     * a time.
     */
    private View emptyView;

    private View listLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gateway);
        // initViews must come first, because loadDevice writes to statusIcon, titleBar and
        // soundCloseText.
        initViews();
        loadDevice();
        loadApList();
        reloadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On later resumes the device and the accessories are re-read, so changes made on screens
        // opened from here show up on return.
        if (!firstResume) {
            loadDevice();
            loadApList();
        }
        firstResume = false;
    }

    private void initViews() {
        initTitle();
        pvScrollView = (PullToRefreshScrollView) findViewById(R.id.pv_gateway);
        pvScrollView.getRefreshableView().smoothScrollTo(0, 0);
        pvScrollView.setOnRefreshListener(this);
        pvScrollView.setMode(PullToRefreshBase.Mode.DISABLED);//禁用下拉刷新功能
        apListView = (ListView) findViewById(R.id.lv_aps);
        listLayout = findViewById(R.id.layout_list);
        emptyView = findViewById(R.id.tv_ap_empty);
        this.soundCloseText = (TextView) findViewById(R.id.tv_gateway_sound_close);
        // Captured before updateOfflineState can override the colour with the offline grey.
        this.soundCloseColors = soundCloseText.getTextColors();
        this.clearView = findViewById(R.id.iv_ap_clear);
        this.alarmText = (TextView) findViewById(R.id.iv_gateway_alarm);
        this.statusIcon = (ImageView) findViewById(R.id.tv_ap_icon);
        apListView.setOnItemClickListener(this);
        soundCloseText.setOnClickListener(this);
        clearView.setOnClickListener(this);
        alarmText.setOnClickListener(this);
    }

    private void initTitle() {
        titleBar = (CommonTitle) findViewById(R.id.title);
        titleBar.initView(R.drawable.common_title_back,
                R.drawable.common_title_setting_selector, 0);
        titleBar.setVisibleBottom(View.GONE);
        titleBar.setOnTitleClickListener(new TitleClickCallback(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ap_clear://清空配件
                EventTracker.onEvent(this, "device_gateway_emptyFittings", "device_gateway_emptyFittings");
                // An empty or not-yet-loaded list gives a toast instead of a confirmation dialog
                // with nothing to clear.
                if (apList == null || apList.size() == 0) {
                    toast(R.string.dev_manager_ap_list_null);
                } else {
                    showClearDialog();
                }
                break;
            case R.id.iv_gateway_alarm://报警开关
                onAlarmButtonClick();
                break;
            case R.id.tv_gateway_sound_close://忽略告警声音
                EventTracker.onEvent(this, "device_gateway_ignore_alarm", "device_gateway_ignore_alarm");
                ignoreAlarmSound();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Closes this screen as well when a screen started with request code 1000 reports
        // RESULT_OK.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    /**
     * Shows a progress dialog and asks DeviceManager to turn the alarm sound off for the device's
     * serial number; SoundCloseCallback receives the outcome.
     */
    private void ignoreAlarmSound() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        SoundCloseCallback callback = new SoundCloseCallback(this);
        DeviceManager.getInstance().setAlarmSoundEnable(
                device.getSerialNumber(), false,
                callback);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens DeviceDetailActivity for the tapped accessory, passing its UUID under "ap_uuid".
        // Position indexes apList directly because the adapter is built over that same list.
        if (apList != null) {
            ApInfo info = apList.get(position);
            if (info != null) {
                Intent intent = new Intent(this, DeviceDetailActivity.class);
                intent.putExtra("ap_uuid", apList.get(position).getApUuid());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        reloadData();
        refreshStatus();
    }

    private void reloadData() {

    }

    /**
     * Resolves the device from the DEVICE_UUID extra and fills the header. The title is the
     * channel name when the device has exactly one channel; otherwise it is the device name. For
     * example, one channel named "Hall" gives "Hall", while zero channels, two channels or a
     * failed channel lookup (null array) give the device name.
     */
    private void loadDevice() {
        Bundle bundle = getIntent().getExtras();
        if (!bundle.containsKey("DEVICE_UUID")) {
            finishActivity();
        }
        deviceUuid = bundle.getString("DEVICE_UUID");
        try {
            // The exception is only logged; device then keeps whatever it held before, which is
            // null on the first load.
            device = DeviceManager.getInstance().getDevice(deviceUuid);
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        if (device == null) {
            finishActivity();
        } else {
            // The list is made once and then reused, so the adapter and apList always share the
            // same reference.
            if (apList == null) {
                apList = new ArrayList<>();
            }
            ArrayList<ChannelInfo2> channelArray = null;
            try {
                channelArray = ChannelManager.getInstance().getChannelList(deviceUuid);
            } catch (BusinessException e) {
                e.printStackTrace();
            }
            // Example: an ARC device with one channel gets the TP1S icon; an ARC device with two
            // channels, or any other type, gets the G1 icon.
            isArcDevice = device.getDeviceType() == DeviceInfo.DeviceType.ARC
                    && channelArray != null && channelArray.size() == 1;
            statusIcon.setImageResource(isArcDevice ? R.drawable.home_list_icon_tp1s
                    : R.drawable.home_icon_g1);
            titleBar.setTitleTextCenter(channelArray != null && channelArray.size() == 1 ? channelArray
                    .get(0).getName()
                    : device.getName());
            if (soundCloseText != null) {
                // INVISIBLE rather than GONE keeps the button's space in the layout.
                soundCloseText.setVisibility(isSoundCloseVisible() ? View.VISIBLE
                        : View.INVISIBLE);
            }
            if (alarmText != null) {
                // The alarm switch is hidden on every load, although updateAlarmButton still sets
                // its look and state.
                alarmText.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Offline controls are disabled and greyed; online ones are enabled with their layout colour.
     */
    private void updateOfflineState() {
        // The online branch does not reset the icon: loadDevice, which runs before each
        // loadApList, has already set the online icon.
        if (device.getOnlineState() == DeviceInfo.OnlineState.Offline) {
            clearView.setEnabled(false);
            clearView.setSelected(true);
            soundCloseText.setEnabled(false);
            soundCloseText
                    .setTextColor(getResources().getColor(
                            R.color.lc_no_device_text));
            statusIcon.setImageResource(isArcDevice ? R.drawable.home_list_icon_tp1s_offline
                    : R.drawable.home_list_icon_g1_offline);
        } else {
            clearView.setEnabled(true);
            clearView.setSelected(false);
            soundCloseText.setEnabled(true);
            soundCloseText.setTextColor(soundCloseColors);
        }
    }

    private boolean isSoundCloseVisible() {
        // Needs a device with a non-null ability. Then a G1 model always qualifies, and other
        // models only if they have the SLAlarm feature. Example: G1 with abilities shows it;
        // another model without SLAlarm hides it; a null ability hides it even for a G1.
        return device != null && device.getAbility() != null ? device.getDeviceModel() == DeviceInfo.DeviceModel.G1 ? true
                : device.hasAbility(DeviceInfo.DeviceFeature.SLAlarm)
                : false;
    }

    final void loadApList() {
        // 设备不存在时页面正在关闭，不再加载配件
        if (device == null) {
            return;
        }
        // The alarm button is updated before the accessory fetch, so it reflects the device's
        // state even if the fetch throws.
        updateAlarmButton(device.getAlarmState());

        try {
            ArrayList<ApInfo> newList = ApManager.getInstance().getApList(deviceUuid);
            // Clearing and adding in place keeps the adapter's reference valid. On a
            // BusinessException the list and the offline styling are left as they were.
            apList.clear();
            apList.addAll(newList);
            updateApAdapter();
            updateOfflineState();
        } catch (BusinessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 点报警按钮
     */
    private void onAlarmButtonClick() {
    }

    private void updateAlarmButton(DeviceInfo.AlarmState alarmState) {
        // _Cache states leave the button disabled and _Net states enable it; On states mark it
        // selected and Off states unselect it. Unknown uses its own icon and text, disables the
        // button and leaves the selected flag as it was.
        switch (alarmState) {
            case Off_Cache:
                alarmText
                        .setCompoundDrawablesWithIntrinsicBounds(
                                0,
                                R.drawable.home_icon_move_selector,
                                0, 0);
                alarmText.setSelected(false);
                alarmText.setEnabled(false);
                alarmText.setText(R.string.dev_manager_gateway_alarm_off);
                break;
            case Off_Net:
                alarmText
                        .setCompoundDrawablesWithIntrinsicBounds(
                                0,
                                R.drawable.home_icon_move_selector,
                                0, 0);
                alarmText.setSelected(false);
                alarmText.setEnabled(true);
                alarmText.setText(R.string.dev_manager_gateway_alarm_off);
                break;
            case On_Cache:
                alarmText
                        .setCompoundDrawablesWithIntrinsicBounds(
                                0,
                                R.drawable.home_icon_move_selector,
                                0, 0);
                alarmText.setSelected(true);
                alarmText.setEnabled(false);
                alarmText.setText(R.string.dev_manager_gateway_alarm_on);
                break;
            case On_Net:
                alarmText
                        .setCompoundDrawablesWithIntrinsicBounds(
                                0,
                                R.drawable.home_icon_move_selector,
                                0, 0);
                alarmText.setSelected(true);
                alarmText.setEnabled(true);
                alarmText.setText(R.string.dev_manager_gateway_alarm_on);
                break;
            case Unknown:
                alarmText
                        .setCompoundDrawablesWithIntrinsicBounds(
                                0,
                                R.drawable.home_icon_move_unknown,
                                0, 0);
                alarmText.setEnabled(false);
                alarmText
                        .setText(R.string.dev_manager_gateway_alarm_unknown);
                break;
        }
    }

    final void updateApAdapter() {
        // The first call creates the adapter over apList with this activity passed twice, and
        // attaches it. Later calls hand back the same list, push the current alarm state and
        // notify. Both paths then sync the empty view.
        if (apAdapter == null) {
            apAdapter = new ApAdapter(R.layout.list_ap_item, apList, this, this);
            apListView.setAdapter(apAdapter);
            apAdapter.setAlarmState(device.getAlarmState());
        } else {
            apAdapter.setData(apList);
            apAdapter.setAlarmState(device.getAlarmState());
            apAdapter.notifyDataSetChanged();
        }
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (apList == null || apList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
        }
    }

    final void finishActivity() {
        finish();
    }

    public void refreshStatus() {
        if (device != null) {
            // Shows the refreshing indicator, then cancels any earlier state request before
            // sending a new one by serial number, so a single refreshTask is kept.
            pvScrollView.setRefreshing(true);
            if (null != refreshTask) {
                refreshTask.cancle();
                refreshTask = null;
            }
            refreshTask = new RefreshCallback(this);
            DeviceManager.getInstance().getDeviceState(device.getSerialNumber(), refreshTask);
        }
    }

    @Override
    public void onMenuClick(int shortcutId, int id, int position) {
        // Only the ll_menu shortcut leads to deletion; position is the accessory's index in
        // apList.
        if (shortcutId == R.id.ll_menu) {
            showDeleteDialog(position);
        }
    }

    /**
     * 删除配件
     */
    private void showDeleteDialog(int position) {
        // Confirming passes the same position on to DeleteApCallback; cancel simply closes the
        // dialog.
        LCAlertDialog dialog = new LCAlertDialog.Builder(this)
                .setTitle(R.string.dev_manager_ap_list_del)
                .setMessage(R.string.dev_manager_ap_list_del_msg)
                .setNegativeButton(R.string.common_cancel, null)
                .setPositiveButton(R.string.common_confirm,
                        new DeleteApCallback(this, position)).create();
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
    }

    private void showClearDialog() {
        // Confirming runs ClearApListCallback with this activity; cancel simply closes the dialog.
        LCAlertDialog dialog = new LCAlertDialog.Builder(this)
                .setTitle(R.string.dev_manager_ap_list_clear_list)
                .setMessage(R.string.dev_manager_ap_list_clear_msg)
                .setNegativeButton(R.string.common_cancel, null)
                .setPositiveButton(R.string.common_confirm, new ClearApListCallback(this))
                .create();
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
    }

    final void deleteAp(int position) {
        // Ignores out-of-range positions. For example, with 3 accessories, positions 0 to 2 are
        // deleted by UUID, while 3 or -1 do nothing and no progress dialog appears.
        if (apList != null && !apList.isEmpty() && position >= 0
                && position < apList.size()) {
            showProgressDialog(R.layout.common_progressdialog_layout);
            ApDeleteResultCallback callback = new ApDeleteResultCallback(this,
                    position);
            ApManager.getInstance().deleteAp(apList.get(position).getApUuid(), callback);
        }
    }

    /**
     * Unlike ignoreAlarmSound, this request is keyed by the device UUID and not the serial number;
     * AlarmOffCallback receives the result.
     */
    final void turnOffAlarm() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        AlarmOffCallback callback = new AlarmOffCallback(this);
        DeviceManager.getInstance().closeAlarm(deviceUuid, callback);
    }


}
