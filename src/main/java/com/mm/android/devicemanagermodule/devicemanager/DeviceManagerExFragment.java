/*
 * Shows the account's devices in a pull-to-refresh expandable list and opens the detail screen for
 * a tapped device, channel or child item. A pull gesture or a "DEVICE_LIST_CHANGED" broadcast goes
 * through handleDeviceChange, which may start two asynchronous requests: a list load or
 * single-device refresh in loadDevices and, when a box-model device is cached, a facade refresh in
 * registerDeviceListener. Both callbacks share listResponded and eventResponded, and the list is
 * rebuilt from cache only once both are true. onActivityCreated and onResume coordinate through
 * reloadOnResume so that a pending box fetch replaces the first resume rebuild.
 */
package com.mm.android.devicemanagermodule.devicemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.i.BusinessException;
import com.android.business.j.DeviceFacade;
import com.android.business.model.BaseModel;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.Device;
import com.android.business.model.DeviceDetail2;
import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.detail.DeviceDetailActivity;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.mobilecommon.entity.message.BindDeviceType;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

public class DeviceManagerExFragment extends BaseFragment implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, PullToRefreshBase.OnRefreshListener<ExpandableListView>, CommonTitle.OnTitleClickListener, DeviceExpandableAdapter.GroupSelectListener {

    /**
     * Inflated in initView and handed back from onCreateView.
     */
    private View rootView;
    private CommonTitle title;
    private View emptyView;
    private PullToRefreshExpandableListView pullListView;
    private ExpandableListView listView;
    private DeviceExpandableAdapter adapter;
    /**
     * Flattened list rebuilt by updateDeviceList; a device split by channel contributes one entry
     * per cached channel.
     */
    private List<DeviceInfo> deviceList;

    /**
     * Callback of the pending list request; loadDevices cancels and replaces it on each call, so
     * at most one is held.
     */
    private LCBusinessHandler listHandler;
    /**
     * Callback of the pending facade refresh, replaced the same way by registerDeviceListener.
     */
    private LCBusinessHandler changeHandler;
    /**
     * Callback of the initial fetchAll issued when a box device is cached.
     */
    private LCBusinessHandler loadHandler;

    /**
     * Set true once the list request has answered or was not needed; a refresh finishes only when
     * this and eventResponded are both true.
     */
    private boolean listResponded = false;
    private boolean eventResponded = false;// false while waiting for the box device handler, true otherwise

    /**
     * True between onResume and onPause; while false, broadcasts other than a bind event are
     * ignored.
     */
    private boolean resumed = false;

    /**
     * When false, the next onResume skips its rebuild once and then resets this to true.
     */
    private boolean reloadOnResume = true;


    /**
     * A null bundle launches the activity without extras.
     */
    private void startActivityWithBundle(Bundle bundle, Class<?> cls) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(getActivity(), cls);
        startActivity(intent);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (hasBoxDevice()) {//may need update list
            // The fetchAll callback rebuilds the list itself, so the first resume does not need
            // to.
            reloadOnResume = false;
            // Any earlier handler is cancelled and dropped before a new one is made, so only one
            // is held.
            if (loadHandler != null) {
                loadHandler.cancle();
                loadHandler = null;
            }
            showProgressDialog(R.layout.common_progressdialog_layout);
            loadHandler = new LCBusinessHandler() {

                @Override
                public void handleBusiness(Message msg) {
                    // The reply can arrive after the fragment is detached; returning then avoids
                    // touching views or a null activity.
                    if (!isAdded() || getActivity() == null) {
                        return;
                    }
                    dissmissProgressDialog();
                    // The list is rebuilt whatever msg.what says, since this callback does not
                    // read the message.
                    updateDeviceList();
                }

            };
            DeviceFacade.getInstance().fetchAll(loadHandler);
        }
    }

    @Override
    protected IntentFilter createBroadCast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DEVICE_LIST_CHANGED");
        return intentFilter;
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        // A missing type falls back to "1001", which can never equal an enum constant name such as
        // bindDevice or boxZbAdd, so it is handled as a generic change.
        String type = intent.getStringExtra("data");
        if (TextUtils.isEmpty(type)) {
            type = String.valueOf(1001);
        }
        if ("DEVICE_LIST_CHANGED".equals(intent.getAction())) {
            // While paused, only bind events are acted on; other changes are picked up by the
            // rebuild in onResume.
            if (resumed || BindDeviceType.bindDevice.name().equalsIgnoreCase(type)) {
                handleDeviceChange(intent.getStringExtra("sncode"), type);
            }
        }
    }


    /**
     * A non-null sncode refreshes that one device; null reloads the whole list, as a pull does.
     */
    private void loadDevices(final String sncode) {
        if (listHandler != null) {
            listHandler.cancle();
            listHandler = null;
        }

        listHandler = new LCBusinessHandler() {

            @Override
            public void handleBusiness(Message msg) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                // Each callback sets its own flag and then checks both, so whichever of the two
                // replies arrives last completes the refresh. That last reply's msg decides the
                // outcome: what == 1 rebuilds the list, otherwise arg1 is turned into an error
                // tip. For example, a failed list reply followed by a successful facade reply
                // still rebuilds with no toast.
                listResponded = true;
                if (listResponded && eventResponded) {
                    pullListView.onRefreshComplete();
                    dissmissProgressDialog();
                    if (msg.what == 1) {
                        updateDeviceList();
                    } else {
                        toast(BusinessErrorTip.getErrorTip(msg.arg1, getActivity()));
                    }
                }
            }

        };
        if (sncode != null) {
            ProviderManager.getDeviceProvider().refreshDevice(sncode, listHandler);
        } else {
            ProviderManager.getDeviceProvider().loadDevices(listHandler);
        }
    }


    /**
     * Chooses which replies must arrive before the list is rebuilt. Type bindDevice needs only the
     * list reply. Type boxZbAdd with a box cached needs only the facade reply. Type "1001" with a
     * box needs both, and without a box needs only the list reply. Type boxZbAdd with no box sets
     * both flags true and starts no request.
     */
    private void handleDeviceChange(String uuid, String type) {
        if (BindDeviceType.bindDevice.name().equalsIgnoreCase(type)) {
            eventResponded = true;
        } else if (hasBoxDevice()) {
            eventResponded = false;
            registerDeviceListener();
        } else {
            eventResponded = true;
        }

        // boxZbAdd skips the list request and marks it as already answered.
        if (BindDeviceType.boxZbAdd.name().equalsIgnoreCase(type)) {
            listResponded = true;
        } else {
            listResponded = false;
            loadDevices(uuid);
        }
    }

    /**
     * A null key launches the activity without an extra.
     */
    private void startActivityWithExtra(String key, String data, Class<?> cls) {
        Intent intent = new Intent();
        if (key != null) {
            intent.putExtra(key, data);
        }
        intent.setClass(getActivity(), cls);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created once per fragment instance and attached again by each initView,
        // so it outlives view recreation.
        adapter = new DeviceExpandableAdapter(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run first because bindListeners attaches to the views it looks up.
        initView();
        bindListeners();
        return rootView;
    }

    private void initView() {
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.device_manager_fragment, null);
        title = (CommonTitle) rootView.findViewById(R.id.title);
        title.initView(R.drawable.common_title_back, R.drawable.home_icon_adddevice, R.string.dev_manager_fun_dev_manage);
        emptyView = rootView.findViewById(R.id.device_null);
        pullListView = (PullToRefreshExpandableListView) rootView.findViewById(R.id.device_manager_pull_listview);
        listView = pullListView.getRefreshableView();
        // Only pulling down from the top starts a refresh, which reaches onRefresh.
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setAdapter(adapter);
    }

    /**
     * Scans the provider's current device list for a BOX product model; a null or empty list, or
     * any exception, yields false.
     */
    private boolean hasBoxDevice() {
        try {
            List<DeviceInfo> deviceInfos = ProviderManager.getDeviceProvider().getDeviceList();
            if (deviceInfos != null && !deviceInfos.isEmpty()) {
                for (DeviceInfo info : deviceInfos) {
                    if (info.getProductModel() == DeviceInfo.ProductModel.BOX) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void bindListeners() {
        title.setOnTitleClickListener(this);
        listView.setOnGroupClickListener(this);
        listView.setOnChildClickListener(this);
        pullListView.setOnRefreshListener(this);
    }


    /**
     * Rebuilds the display list from the provider's device list and the channel cache.
     */
    private void updateDeviceList() {
        if (deviceList == null) {
            deviceList = new ArrayList<>();
        }
        deviceList.clear();
        List<DeviceInfo> devices = new ArrayList<>();
        try {
            // If this throws, devices stays the empty list, so the empty view is shown.
            devices = ProviderManager.getDeviceProvider().getDeviceList();
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        for (DeviceInfo df : devices) {
            // A device that is both split by channel and multi-channel is replaced by one entry
            // per cached channel; with no cached channels it is left out entirely. For example, a
            // device with three cached channels yields three entries, each named by that channel's
            // getMacAddress and carrying its uuid and lock state.
            if (df.isSplitByChannel() && df.isMultiChannel()) {
                ArrayList<ChannelInfo2> channels = null;
                try {
                    channels = ProviderManager.getChannelCacheProvider().getChannelsByDevice(df.getUuid());
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
                if (channels != null && !channels.isEmpty()) {
                    for (ChannelInfo2 channelInfo2 : channels) {
                        // each entry is cloned from the previous one
                        df = (DeviceInfo) df.clone();
                        df.setName(channelInfo2.getMacAddress());
                        // A channel state other than these three leaves the state copied from the
                        // previous clone, or from the device itself for the first channel.
                        switch (channelInfo2.getOnlineState()) {
                            case Online:
                                df.setOnlineState(DeviceInfo.OnlineState.Online);
                                break;
                            case Offline:
                                df.setOnlineState(DeviceInfo.OnlineState.Offline);
                                break;
                            case Upgrade:
                                df.setOnlineState(DeviceInfo.OnlineState.Upgrade);
                                break;
                            default:
                                break;
                        }
                        df.setUid(channelInfo2.getUuid());
                        df.setLockState(channelInfo2.getLockState());
                        deviceList.add(df);
                    }
                }
            } else {
                deviceList.add(df);
            }
        }

        // The empty view is decided from deviceList before the adapter receives it. Collapsing
        // runs after notifyDataSetChanged so the group count reflects the new data.
        updateEmptyView();
        adapter.setDevices(deviceList);
        adapter.notifyDataSetChanged();
        collapseEmptyGroups();
    }

    /**
     * Collapses each group whose child count is zero, so no empty group stays open after a
     * rebuild.
     */
    private void collapseEmptyGroups() {
        int size = adapter.getGroupCount();
        for (int i = 0; i < size; i++) {
            if (adapter.getChildrenCount(i) <= 0) {
                listView.collapseGroup(i);
            }
        }
    }

    private void updateEmptyView() {
        if (deviceList != null && deviceList.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The refreshAsync reply sets eventResponded and, if the list reply is already in, finishes
     * the refresh.
     */
    private void registerDeviceListener() {
        if (changeHandler != null) {
            changeHandler.cancle();
            changeHandler = null;
        }
        changeHandler = new LCBusinessHandler() {

            @Override
            public void handleBusiness(Message msg) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                eventResponded = true;
                if (listResponded && eventResponded) {
                    pullListView.onRefreshComplete();
                    dissmissProgressDialog();
                    if (msg.what == 1) {
                        updateDeviceList();
                    } else {
                        toast(BusinessErrorTip.getErrorTip(msg.arg1, getActivity()));
                    }
                }
            }
        };

        DeviceFacade.getInstance().refreshAsync(changeHandler);
    }

    /**
     * Interface OnChildClickListener/ Method onChildClick
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "E07_device_manage_enter_device_deviceDetail", "E07_device_manage_enter_device_deviceDetail");
        BaseModel childItem = adapter.getChildItem(groupPosition, childPosition);
        if (childItem instanceof DeviceDetail2) {
            DeviceDetail2 deviceDetail = (DeviceDetail2) childItem;
            if (deviceDetail != null) {
                startActivityWithExtra("FITTING_UUID", deviceDetail.getUuid(),DeviceDetailActivity.class);
            }
        } else if (childItem instanceof ChannelInfo2) {
            ChannelInfo2 channelInfo = (ChannelInfo2) childItem;
            if (channelInfo != null) {
                startActivityWithExtra("CHANNEL_UUID", channelInfo.getUuid(),DeviceDetailActivity.class);
            }
        } else if (childItem instanceof Device) {
            Device device = (Device) childItem;
            if (device != null) {
                startActivityWithExtra("ap_uuid", device.getUuid(),DeviceDetailActivity.class);
            }
        }
        return true;
    }

    /**
     * Interface OnGroupClickListener/ Method onGroupClick
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "E07_device_manage_enter_device_deviceDetail", "E07_device_manage_enter_device_deviceDetail");
        DeviceInfo deviceInfo = adapter.getGroupItem(groupPosition);
        if (deviceInfo != null) {
            Bundle bundle = new Bundle();
            // A split multi-channel entry already carries its channel uuid. A single-channel
            // device with channels opens its first cached channel, and nothing is launched if that
            // lookup fails or returns null. Anything else opens by DEVICE_UUID.
            if (deviceInfo.isMultiChannel() && deviceInfo.isSplitByChannel()) {
                bundle.putString("CHANNEL_UUID", deviceInfo.getChannelUuid());
                startActivityWithBundle(bundle, DeviceDetailActivity.class);
            } else if (!deviceInfo.isMultiChannel() && deviceInfo.getChannelCount() > 0) {
                try {
                    ChannelInfo2 channelInfo = ProviderManager.getChannelCacheProvider().getChannelByIndex(deviceInfo.getUuid(), 0);
                    if (channelInfo != null) {
                        bundle.putString("CHANNEL_UUID", channelInfo.getUuid());
                        startActivityWithBundle(bundle, DeviceDetailActivity.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                bundle.putString("DEVICE_UUID", deviceInfo.getUuid());
                startActivityWithBundle(bundle, DeviceDetailActivity.class);
            }
        }
        return true;
    }

    /**
     * Interface OnRefreshListener/ Method onRefresh
     */
    @Override
    public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        handleDeviceChange(null, String.valueOf(1001));
    }

    /**
     * Interface OnTitleClickListener/ Method onCommonTitleClick
     */
    @Override
    public void onCommonTitleClick(int resId) {
        switch (resId) {
            case 0:
                getActivity().finish();
                break;
            case 2:
                // When phone binding is required, a dialog offers to bind a phone instead of
                // opening the scan-code screen.
                if (ProviderFactory.getAccountProvider().needBindWeixin()) {
                    showAddDeviceDialog();
                } else {
                    ARouter.getInstance().build("/AddDeviceModule/activity/AddDeviceScanCodeActivity").navigation();
                }
                break;
            default:
                break;
        }
    }

    private void showAddDeviceDialog() {
        LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity())
                .setTitle(R.string.login_weixin_add_device_content)
                .setCancelButton(R.string.login_weixin_add_device_cancel, null)
                .setConfirmButton(R.string.login_weixin_bind_phone_tip, new LCAlertDialog.OnClickListener() {

                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isCancel) {
                        launchWeixinBind();
                    }

                }).create();
        dialog.show(getFragmentManager(), dialog.getClass().getName());
    }

    private void launchWeixinBind() {
        // 3000 is the request code that onActivityResult matches.
        ProviderFactory.getAccountProvider().startBindPhone(getActivity(), 3000);
    }

    private void requestWeixinRefresh() {
        // The reply is not used; this only asks for fresh user info.
        ProviderFactory.getAccountProvider().refreshUserInfo(new LCBusinessHandler() {

            @Override
            public void handleBusiness(Message msg) {

            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the bind request started with 3000 refreshes user info and
        // posts the refresh event on the named engine.
        if (requestCode == 3000 && resultCode == Activity.RESULT_OK) {
            requestWeixinRefresh();
            Event refresh = Event.obtain(R.id.weixin_bind_refresh);
            EventEngine.getEventEngine("WEIXIN_BIND_REFRESH").post(refresh);
        }
    }

    /**
     * Every resume rebuilds from cache unless onActivityCreated cleared reloadOnResume. The flag
     * is reset afterwards, so only the first resume is skipped.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (reloadOnResume) {
            updateDeviceList();
        }
        reloadOnResume = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }


    /**
     * Interface GroupSelectListener/ Method onGroupSelected
     */
    @Override
    public void onGroupSelected(int groupPosition, boolean isExpand) {
        if (adapter.getChildrenCount(groupPosition) > 0) {
            if (isExpand) {
                listView.collapseGroup(groupPosition);
            } else {
                listView.expandGroup(groupPosition);
            }
        }
    }

}
