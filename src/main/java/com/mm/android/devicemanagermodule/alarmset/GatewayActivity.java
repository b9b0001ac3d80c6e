/*
 * Shows one gateway device from the device cache, its alarm state and the list of devices grouped
 * under it, and lets the user silence the alarm, clear the list, delete single entries or open
 * detail screens. onCreate runs initViews, then loadDevice, which reads DEVICE_UUID from the
 * intent and may finish the activity, then loadChannels, which refills the shared apList from the
 * AP cache and passes it through updateList to GatewayListAdapter. Each later resume repeats
 * loadDevice and loadChannels. Network calls answer through LCBusinessHandler callbacks, where
 * msg.what of 1 means success and msg.arg1 carries the error code given to BusinessErrorTip.
 */
package com.mm.android.devicemanagermodule.alarmset;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.business.i.BusinessException;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.Device;
import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.base.adapter.CommonSwipeAdapter;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.detail.DeviceDetailActivity;
import com.mm.android.mobilecommon.eventbus.event.message.MessageEvent;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GatewayActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ScrollView>,
        CommonSwipeAdapter.OnMenuItemCllickLinstener {

    private PullToRefreshScrollView pullRefreshScrollView;
    private ListView apListView;
    private View listLayout;
    private View emptyView;
    /**
     * Created once by loadDevice and handed to the adapter; loadChannels, clearChannels and
     * deleteChannel change this same list in place.
     */
    private List<Device> apList;
    private GatewayListAdapter apAdapter;
    private CommonTitle commonTitle;
    private DeviceInfo device;
    private String deviceUuid;
    private TextView soundCloseView;
    /**
     * The text colors the close-sound view had at start, saved so updateOfflineState can restore
     * them after graying the text for an offline device.
     */
    private ColorStateList soundCloseTextColors;
    private ImageView iconView;
    private TextView alarmView;
    private View clearView;
    /**
     * True only for an ARC device with exactly one cached channel; it picks the icon and makes the
     * settings button open that channel instead of the device.
     */
    private boolean isArcDevice;
    private ArrayList<ChannelInfo2> channels;
    /**
     * Lets onResume skip its reload on the first resume, because onCreate has just loaded the same
     * data.
     */
    private boolean firstResume = true;
    /**
     * The pending refresh callback; requestRefresh cancels it before sending a new request, so
     * only the latest reply updates the screen.
     */
    private LCBusinessHandler refreshHandler;

    private void initViews() {
        initTitle();
        pullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pv_gateway);
        pullRefreshScrollView.getRefreshableView().smoothScrollTo(0, 0);
        pullRefreshScrollView.setOnRefreshListener(this);
        // The pull gesture is turned off here, so this screen starts with no pull-to-refresh.
        pullRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);

        apListView = (ListView) findViewById(R.id.lv_aps);
        listLayout = findViewById(R.id.layout_list);
        emptyView = findViewById(R.id.tv_ap_empty);

        soundCloseView = (TextView) findViewById(R.id.tv_gateway_sound_close);
        // Read before any state change, so the saved colors are the layout's own.
        soundCloseTextColors = soundCloseView.getTextColors();
        clearView = findViewById(R.id.iv_ap_clear);
        alarmView = (TextView) findViewById(R.id.iv_gateway_alarm);

        iconView = (ImageView) findViewById(R.id.tv_ap_icon);

        apListView.setOnItemClickListener(this);
        soundCloseView.setOnClickListener(this);
        clearView.setOnClickListener(this);
        alarmView.setOnClickListener(this);
    }

    private void initTitle() {
        commonTitle = (CommonTitle) findViewById(R.id.title);
        // Back icon on the left and settings icon on the right; the click listener below receives
        // 0 for back and 2 for settings.
        commonTitle.initView(R.drawable.common_title_back, R.drawable.common_title_setting_selector, 0);
        commonTitle.setVisibleBottom(View.GONE);
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {

            @Override
            public void onCommonTitleClick(int position) {
                switch (position) {
                    // back button
                    case 0:
                        exit();
                        break;
                    // settings button
                    case 2:
                        Intent intent = new Intent(GatewayActivity.this, DeviceDetailActivity.class);
                        // An ARC device with at least one channel opens its first channel's
                        // details; any other device opens by its own uuid. Request code 1000 is
                        // checked in onActivityResult.
                        if (isArcDevice && channels != null && channels.size() > 0) {
                            intent.putExtra("CHANNEL_UUID", channels.get(0).getUuid());
                        } else {
                            intent.putExtra("DEVICE_UUID", device.getUuid());
                        }
                        startActivityForResult(intent, 1000);
                        break;
                }
            }
        });
    }

    /**
     * Runs on create and on every later resume. It creates apList once, so the adapter and apList
     * share one list, and loadChannels refills it from the cache.
     */
    private void loadDevice() {
        Bundle bundle = getIntent().getExtras();
        // Without extras or a DEVICE_UUID the activity finishes; onCreate then sees isFinishing
        // and stops before loading the list.
        if (bundle == null || !bundle.containsKey("DEVICE_UUID")) {
            exit();
            return;
        }
        deviceUuid = bundle.getString("DEVICE_UUID");
        try {
            // On a cache error device keeps its previous value, which is null on the first load,
            // so the null check below closes the screen.
            device = ProviderManager.getDeviceCacheProvider().getDevice(deviceUuid);
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        if (device == null) {
            exit();
        } else {
            if (apList == null) {
                apList = new ArrayList<Device>();
            }
            try {
                // A cache error leaves channels as it was, null on the first load, which makes
                // isArcDevice false and the title fall back to the device name.
                channels = ProviderManager.getChannelCacheProvider().getChannelsByDevice(deviceUuid);
            } catch (BusinessException e) {
                e.printStackTrace();
            }
            // Example: an ARC device with 1 channel gives true; an ARC device with 2 channels, or
            // a non-ARC device with 1, gives false.
            isArcDevice = device.getDeviceType() == DeviceInfo.DeviceType.ARC && channels != null && channels.size() == 1;
            iconView.setImageResource(isArcDevice ? R.drawable.home_list_icon_tp1s : R.drawable.home_icon_g1);
            // The title uses the channel name whenever exactly one channel is cached, for any
            // device type.
            commonTitle.setTitleTextCenter(channels != null && channels.size() == 1 ? channels.get(0).getName() : device.getName());
            if (soundCloseView != null) {
                // INVISIBLE rather than GONE keeps the button's space in the layout when the
                // device has no alarm.
                soundCloseView.setVisibility(hasAlarm() ? View.VISIBLE : View.INVISIBLE);
            }
            if (alarmView != null) {
                alarmView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Offline disables the clear and close-sound buttons, grays the text and swaps to the offline
     * icon; online re-enables them and restores the saved colors, while the online icon comes from
     * loadDevice, which runs before this on each load.
     */
    private void updateOfflineState() {
        if (device.getOnlineState() == DeviceInfo.OnlineState.Offline) {
            clearView.setEnabled(false);
            clearView.setSelected(true);
            soundCloseView.setEnabled(false);
            soundCloseView.setTextColor(getResources().getColor(R.color.lc_no_device_text));
            iconView.setImageResource(isArcDevice ? R.drawable.home_list_icon_tp1s_offline : R.drawable.home_list_icon_g1_offline);
        } else {
            clearView.setEnabled(true);
            clearView.setSelected(false);
            soundCloseView.setEnabled(true);
            soundCloseView.setTextColor(soundCloseTextColors);
        }
    }

    /**
     * False when there is no device or no IP address; with an address, a G1 model always has an
     * alarm and any other model needs the SLAlarm capability.
     */
    private boolean hasAlarm() {
        return device != null && device.getIpAddress() != null ? (device.getProductModel() == DeviceInfo.ProductModel.G1 ? true : device.hasCapability(DeviceInfo.Capability.SLAlarm)) : false;
    }

    /**
     * Refreshes the alarm view, then replaces apList's contents with the cached members of this
     * gateway's group and redraws; if the cache throws, the list and the offline state stay as
     * they were.
     */
    private void loadChannels() {
        if (device != null) {
            updateAlarmState(device.getConnectionType());
        }

        try {
            ArrayList<Device> list = ProviderManager.getApCacheProvider().getApsByGroup(deviceUuid);
            apList.clear();
            apList.addAll(list);
            updateList();
            updateOfflineState();
        } catch (BusinessException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first call creates the adapter over apList; later calls hand the list over again, update
     * the alarm status and notify the view. Both paths finish by switching between the list and
     * the empty placeholder.
     */
    private void updateList() {
        if (apAdapter == null) {
            apAdapter = new GatewayListAdapter(R.layout.list_ap_item, apList, this, this);
            apListView.setAdapter(apAdapter);
            apAdapter.setAlarmStatus(device.getConnectionType());
        } else {
            apAdapter.replaceData(apList);
            apAdapter.setAlarmStatus(device.getConnectionType());
            apAdapter.notifyDataSetChanged();
        }
        updateEmptyView();
    }

    private void updateEmptyView() {
        // A null or empty list shows the empty text and hides the whole list layout.
        if (apList == null || apList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
        }
    }

    private void exit() {
        this.finish();
    }

    private void resetRefreshState() {

    }

    private void showClearConfirm() {
        LCAlertDialog dialog = new LCAlertDialog.Builder(this).setTitle(R.string.dev_manager_ap_list_clear_list).setMessage(R.string.dev_manager_ap_list_clear_msg).setCancelButton(R.string.common_cancel, null).setConfirmButton(R.string.common_confirm, new LCAlertDialog.OnClickListener() {

            @Override
            public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                clearChannels();
            }
        }).create();
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
    }

    private void clearChannels() {
        // Sends stopAp for the whole gateway; on success only the local list is emptied, and on
        // failure the list is kept and the error code is shown as a toast.
        showProgressDialog(R.layout.common_progressdialog_layout);
        LCBusinessHandler lcBusinessHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                cancleProgressDialog();
                if (msg.what == 1) {
                    apList.clear();
                    updateList();
                } else {
                    toast(BusinessErrorTip.getErrorTip(msg.arg1, GatewayActivity.this));
                }
            }
        };
        ProviderManager.getApProvider().stopAp(deviceUuid, lcBusinessHandler);

    }

    private void onAlarmClick() {
    }

    private void closeAlarm() {
        // Sends updateDeviceFlag with false for this device; success shows nothing, and on failure
        // error codes 11 and 12 get their own message from BusinessErrorTip while any other code
        // gets the generic close-alarm failure text.
        showProgressDialog(R.layout.common_progressdialog_layout);
        LCBusinessHandler lcBusinessHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                cancleProgressDialog();
                if (msg.what != 1) {
                    if (msg.arg1 == 12 || msg.arg1 == 11) {
                        toast(BusinessErrorTip.getErrorTip(msg.arg1, GatewayActivity.this));
                    } else {
                        toast(R.string.ap_linkage_close_alarm_fail);
                    }
                }
            }
        };
        ProviderManager.getDeviceProvider().updateDeviceFlag(device.getUid(), false, lcBusinessHandler);
    }

    /**
     * Does nothing without a device. Otherwise shows the refreshing state, cancels any earlier
     * request's handler, and asks the provider to refresh the device; a successful reply reloads
     * the list from the cache.
     */
    public void requestRefresh() {
        if (device != null) {
            pullRefreshScrollView.setRefreshing(true);
            if (refreshHandler != null) {
                refreshHandler.cancle();
                refreshHandler = null;
            }
            refreshHandler = new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    // The refresh animation is ended before the finishing check, so it stops on
                    // every reply.
                    pullRefreshScrollView.onRefreshComplete();
                    // No views are touched and no toasts are shown once the activity is closing.
                    if (GatewayActivity.this.isFinishing()) {
                        return;
                    }
                    if (msg.what == 1) {
                        loadChannels();
                    } else {
                        int msg1 = BusinessErrorTip.getErrorTipInt(msg.arg1);
                        toast(msg1);
                    }
                }
            };
            ProviderManager.getDeviceProvider().refreshDevice(device.getUid(), refreshHandler);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gateway);
        initViews();
        loadDevice();
        // loadDevice may have called finish; the list is not loaded for a screen that is already
        // closing.
        if (isFinishing()) {
            return;
        }
        loadChannels();
        resetRefreshState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The settings screen opened with code 1000 returning RESULT_OK closes this screen as
        // well.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume follows onCreate, which has already loaded; later resumes reload the
        // device and list so changes made on other screens show up.
        if (!firstResume) {
            loadDevice();
            loadChannels();
        }
        firstResume = false;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_gateway_sound_close) {
            ProviderFactory.getStatisticsProvider().onEvent(this, "F05_device_ag_ignore_alarm", "F05_device_ag_ignore_alarm");

            closeAlarm();

        } else if (viewId == R.id.iv_ap_clear) {
            ProviderFactory.getStatisticsProvider().onEvent(this, "device_gateway_emptyFittings", "device_gateway_emptyFittings");

            // With nothing to clear, a toast replaces the confirm dialog.
            if (apList == null || apList.size() == 0) {
                toast(R.string.dev_manager_ap_list_null);
            } else {
                showClearConfirm();
            }

        } else if (viewId == R.id.iv_gateway_alarm) {

            onAlarmClick();

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes apList directly, since the adapter was built over that list.
        if (apList == null || apList.get(position) == null) {
            return;
        }
        Intent intent = new Intent(this, DeviceDetailActivity.class);
        intent.putExtra("ap_uuid", apList.get(position).getUuid());
        startActivity(intent);
    }

    @Override
    public void onMenuItemClick(int viewId, int itemPosition, int subItemPosition) {
        // Only the swipe menu's ll_menu view leads to deletion; subItemPosition is taken as the
        // row index.
        if (viewId == R.id.ll_menu) {
            showDeleteConfirm(subItemPosition);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        resetRefreshState();
        requestRefresh();
    }

    private void showDeleteConfirm(final int itemPosition) {
        LCAlertDialog dialog = new LCAlertDialog.Builder(this).setTitle(R.string.dev_manager_ap_list_del).setMessage(R.string.dev_manager_ap_list_del_msg).setCancelButton(R.string.common_cancel, null).setConfirmButton(R.string.common_confirm, new LCAlertDialog.OnClickListener() {

            @Override
            public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                deleteChannel(itemPosition);
            }
        }).create();
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
    }

    private void deleteChannel(final int index) {
        // Rejects a stale or out-of-range index, e.g. with 3 entries an index of 3 returns without
        // a request.
        if (apList == null || apList.isEmpty() || index < 0 || index >= apList.size()) {
            return;
        }
        showProgressDialog(R.layout.common_progressdialog_layout);
        LCBusinessHandler lcBusinessHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                cancleProgressDialog();
                if (msg.what == 1) {
                    apList.remove(index);
                    updateList();
                    EventBus.getDefault().post(new MessageEvent("event_message_device_deleted"));
                } else {
                    toast(BusinessErrorTip.getErrorTip(msg.arg1, GatewayActivity.this));
                }
            }
        };
        // Sends startAp with the row's uuid; on success the row at the same index is removed, the
        // list redrawn and a device-deleted event posted on the default EventBus.
        ProviderManager.getApProvider().startAp(apList.get(index).getUuid(), lcBusinessHandler);

    }

    /**
     * Maps the connection type onto the alarm view: Off types show the off text unselected, On
     * types show the on text selected, Cache types are disabled and Net types enabled. Unknown
     * uses the unknown icon, is disabled and leaves the selected state unchanged; a value with no
     * case leaves the view as it was.
     */
    private void updateAlarmState(DeviceInfo.ConnectionType state) {
        switch (state) {
            case Off_Cache:
                alarmView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_icon_move_selector, 0, 0);
                alarmView.setSelected(false);
                alarmView.setEnabled(false);
                alarmView.setText(R.string.dev_manager_gateway_alarm_off);
                break;
            case Off_Net:
                alarmView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_icon_move_selector, 0, 0);
                alarmView.setSelected(false);
                alarmView.setEnabled(true);
                alarmView.setText(R.string.dev_manager_gateway_alarm_off);
                break;
            case On_Cache:
                alarmView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_icon_move_selector, 0, 0);
                alarmView.setSelected(true);
                alarmView.setEnabled(false);
                alarmView.setText(R.string.dev_manager_gateway_alarm_on);
                break;
            case On_Net:
                alarmView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_icon_move_selector, 0, 0);
                alarmView.setSelected(true);
                alarmView.setEnabled(true);
                alarmView.setText(R.string.dev_manager_gateway_alarm_on);
                break;
            case Unknown:
                alarmView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_icon_move_unknown, 0, 0);
                alarmView.setEnabled(false);
                alarmView.setText(R.string.dev_manager_gateway_alarm_unknown);
                break;
        }
    }

}
