/*
 * Shows the account's devices in a pull-to-refresh expandable list, built synchronously by
 * loadDevices from the cached lists of DeviceManager and ChannelManager on each resume. A
 * supported device with channels becomes one row per channel, and any row whose share state is 3
 * is written as two rows, with share state 1 and 2. Pull-to-refresh and the DEVICE_LIST_CHANGED
 * broadcast both go through handleDeviceChange, which starts asynchronous status and list
 * refreshes through callback objects built with this fragment. Group and child clicks open
 * DeviceDetailActivity with a uuid extra whose key depends on the item type. The title's add
 * button opens the scan screen, or for Weixin accounts a dialog that leads to ValidateStepActivity
 * under request code 3000.
 */
package com.mm.android.lc.devicemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.android.business.account.AccountInfoManager;
import com.android.business.callback.BusinessCallback;
import com.android.business.entity.ApInfo;
import com.android.business.entity.BaseInfo;
import com.android.business.entity.ChannelInfo2;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.FittingInfo;
import com.android.business.entity.WeixinLoginInfo;
import com.android.business.exception.BusinessException;
import com.android.business.manager.ChannelManager;
import com.android.business.manager.DeviceManager;
import com.android.business.status.DeviceStatusManager;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.lc.R;
import com.mm.android.lc.adddevice.AddDeviceScanCodeActivity;
import com.mm.android.lc.common.BusinessHandler;
import com.mm.android.lc.common.CommonTitle;
import com.mm.android.lc.common.LCAlertDialog;
import com.mm.android.lc.login.ValidateStepActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for its own title, list and pull-to-refresh view, and as the adapter's
 * Callback, so the adapter's expand and collapse requests arrive at toggleGroup.
 */
public class DeviceManagerExFragment extends BaseFragment implements ExpandableListView.OnChildClickListener,ExpandableListView.OnGroupClickListener,PullToRefreshBase.OnRefreshListener<ExpandableListView>,CommonTitle.OnTitleClickListener,DeviceListAdapter.Callback{
	private View rootView;
	private CommonTitle title;
	PullToRefreshExpandableListView pullListView;
	private View emptyView;
	private ExpandableListView expandableListView;
	private List<DeviceInfo> devices;
	private DeviceListAdapter adapter;
	
	/**
	 * Holds at most one pending list refresh; requestDevices cancels the old callback with cancle
	 * before replacing it.
	 */
	private BusinessHandler deviceListTask;
	private BusinessHandler deviceChangeTask;
	/**
	 * Set to true by handleDeviceChange when it skips a request: the channel flag for data 63 and
	 * the device flag for data 61.
	 */
	boolean isWaitingChannel = false;
	boolean isWaitingDevice = false;
	/**
	 * onReceive uses this to ignore broadcasts while paused, except those carrying data 61.
	 */
	private boolean isResumed = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate, before any view exists, so initView can attach it and loadDevices
		// can feed it.
		adapter = new DeviceListAdapter(getActivity(), this);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// bindListeners uses the views that initView looks up, so initView must run first.
		initView();
		bindListeners();
		return rootView;
	}
	@Override
	public void onResume() {
		super.onResume();
		isResumed = true;
		// Every return to the foreground rebuilds the rows from cached data, without a network
		// request.
		loadDevices();		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		isResumed = false;
	}
	
	private void initView() {
		rootView = LayoutInflater.from(getActivity()).inflate(R.layout.device_manager_fragment, null);
		title = (CommonTitle) rootView.findViewById(R.id.title);
		title.initView(R.drawable.common_title_back, R.drawable.home_icon_adddevice, R.string.fun_dev_manage);
		emptyView = rootView.findViewById(R.id.device_null);
		pullListView = (PullToRefreshExpandableListView) rootView.findViewById(R.id.device_manager_pull_listview);
		expandableListView = pullListView.getRefreshableView();
		pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		
		//set device list adapter
		expandableListView.setAdapter(adapter);		
	}
	
	private void bindListeners() {
		title.setOnTitleClickListener(this);
		expandableListView.setOnGroupClickListener(this);
		expandableListView.setOnChildClickListener(this);
		pullListView.setOnRefreshListener(this);
	}
	
	/**
	 * Example: a supported device with two channels, where the second has share state 3, produces
	 * three rows: the first channel, then two copies of the second with share state 1 and 2.
	 */
	final void loadDevices(){
		if(devices==null)
		{
			devices = new ArrayList<DeviceInfo>();
		}
		// Cleared so that repeated calls don't add each row again.
		devices.clear();
		// Obtain device list
		List<DeviceInfo> devList = new ArrayList<DeviceInfo>();
		// If this throws, devList stays the empty list, no rows are added and the empty view is
		// shown.
		try {
			devList = DeviceManager.getInstance().getDeviceList();
		} catch (BusinessException e) {
			e.printStackTrace();
		}
		DeviceStatusManager.getInstance().setCallback((BusinessCallback) null);
		// Obtain channel list
		for (DeviceInfo device : devList) {
			ArrayList<ChannelInfo2> channelList = null;
			// If the channel fetch fails or returns an empty list, this device adds no row at all,
			// because the else branch runs only when this test is false.
			if (device.isSupported() && device.hasChannels()) {

				try {
					channelList = ChannelManager.getInstance().getChannelList(device.getUuid());
				} catch (BusinessException e) {
					e.printStackTrace();
					channelList = null;
				}
				if (channelList != null && !channelList.isEmpty()) {
					// each channel row is cloned from the previous row
					DeviceInfo deviceInfo = device;
					for (ChannelInfo2 channel : channelList) {
						deviceInfo = (DeviceInfo) deviceInfo.clone();
						deviceInfo.setName(channel.getName());
						// A channel state other than these three leaves the state that was cloned
						// from the previous row, or from the device for the first channel.
						switch (channel.getState()) {
						case Online:
							deviceInfo.setState(DeviceInfo.Status.Online);
							break;
						case Offline:
							deviceInfo.setState(DeviceInfo.Status.Offline);
							break;
						case Upgrade:
							deviceInfo.setState(DeviceInfo.Status.Upgrade);
							break;
						default:
							break;
						}
						deviceInfo.setChannelUuid(channel.getUuid());
						// Both copies carry the same channel uuid and differ only in share state.
						if (channel.getShareState()==3) {
							deviceInfo.setShareState(1);
							devices.add(deviceInfo);
							DeviceInfo newInfo = (DeviceInfo) deviceInfo.clone();
							newInfo.setShareState(2);
							devices.add(newInfo);
						}else {
							deviceInfo.setShareState(channel.getShareState());
							devices.add(deviceInfo);
						}
					}
				}
			} else {
				// Devices that are unsupported or have no channels get one row as they are; only
				// supported ones with share state 3 are split into two clones.
				if (device.isSupported() && device.getShareState()==3) {
					DeviceInfo firstInfo = (DeviceInfo) device.clone();
					firstInfo.setShareState(1);
					devices.add(firstInfo);
					DeviceInfo newInfo = (DeviceInfo) device.clone();
					newInfo.setShareState(2);
					devices.add(newInfo);
				}else {
					devices.add(device);
				}
			}
		}	
		// Visibility is set from the new list before the adapter receives it.
		updateEmptyView();	
		adapter.setData(devices);		
		adapter.notifyDataSetChanged();
		// Runs after notifyDataSetChanged so the group and child counts come from the new data.
		collapseEmptyGroups();
	}
	
	/**
	 * Collapses every group with zero children, matching toggleGroup, which never expands such
	 * groups.
	 */
	private void collapseEmptyGroups() {
		int groups = adapter.getGroupCount();
		for (int i = 0; i < groups; i++) {
			int children = adapter.getChildrenCount(i);
			if (children <= 0)
				expandableListView.collapseGroup(i);
		}
	}
	
	private void updateEmptyView() {
		if(devices!=null&&devices.size()>0){
			emptyView.setVisibility(View.GONE);
		}
		else{
			emptyView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// The child's type picks the extra key: FITTING_UUID, CHANNEL_UUID or ap_uuid. Any other
		// type opens nothing, and the click is still reported as handled.
		BaseInfo baseInfo = adapter.getChildInfo(groupPosition, childPosition);
		if(baseInfo instanceof FittingInfo){
			FittingInfo childInfo = (FittingInfo) baseInfo;
			if(childInfo!=null){
				startActivityWithExtra("FITTING_UUID", childInfo.getUuid(), DeviceDetailActivity.class);
			}
		}else if(baseInfo instanceof ChannelInfo2){
			ChannelInfo2 childInfo = (ChannelInfo2) baseInfo;
			if(childInfo!=null){
				startActivityWithExtra("CHANNEL_UUID", childInfo.getUuid(), DeviceDetailActivity.class);
			}
		}else if(baseInfo instanceof ApInfo){
			ApInfo childInfo = (ApInfo) baseInfo;
			if(childInfo!=null){
				startActivityWithExtra("ap_uuid", childInfo.getUuid(), DeviceDetailActivity.class);
			}
		}
		return true;
	}
	
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning true consumes the click, so the list never expands or collapses a group on its
		// own; that only happens through toggleGroup.
		DeviceInfo deviceInfo = adapter.getGroupInfo(groupPosition);
		if(deviceInfo!=null){
			Bundle bundle = new Bundle();
			bundle.putInt("SHARE_STATE", deviceInfo.getShareState());			
			if(deviceInfo.hasChannels()&&deviceInfo.isSupported()){
				// For a supported device with channels, the serial code is sent under the
				// CHANNEL_UUID key instead of the device uuid.
				bundle.putString("CHANNEL_UUID", deviceInfo.getSnCode());
				startActivityWithBundle(bundle, DeviceDetailActivity.class);
			}else{
				bundle.putString("DEVICE_UUID", deviceInfo.getUuid());	
				startActivityWithBundle(bundle, DeviceDetailActivity.class);
			}
		}
		return true;
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		// 1001 is neither 61 nor 63 and sncode is null, so both the status refresh and a full
		// device-list refresh run.
		handleDeviceChange(null, 1001);
	}	

	@Override
	protected IntentFilter createBroadCast() {
		IntentFilter filter = new IntentFilter();
    	filter.addAction("DEVICE_LIST_CHANGED");
		return filter;
	}
	@Override
	protected void onReceive(Context context, Intent intent) {
		// A missing extra defaults to 1001, which leads to the same full refresh as
		// pull-to-refresh.
		int data = intent.getIntExtra("data", 1001);
		if("DEVICE_LIST_CHANGED".equals(intent.getAction())&&(isResumed||data == 61)){
			handleDeviceChange(intent.getStringExtra("sncode"),data);
		}
	}
	
	/**
	 * Data 61 skips the status refresh and data 63 skips the list refresh; any other value runs
	 * both. Example: data 63 with sncode "X" registers the status listener, sets isWaitingChannel
	 * and requests nothing. A non-null sncode refreshes only that device.
	 */
	private void handleDeviceChange(String sncode,int data){
		if(data!=61){
			 isWaitingDevice = false;
			 registerDeviceListener();
		}else{
			isWaitingDevice = true;
		}
		
		if(data != 63){
			  isWaitingChannel = false;
			  requestDevices(sncode);
		}else {
			isWaitingChannel = true;
		}
	}
	
	private void requestDevices(String sncode) {
		// Cancelling the previous callback keeps a late reply from an older request from being
		// delivered as well.
		if(deviceListTask!=null){
			deviceListTask.cancle();
			deviceListTask = null;
		}
		deviceListTask = new DeviceListCallback(this);
		if(sncode!=null){
			DeviceManager.getInstance().refreshDevice(sncode,deviceListTask);
		}else{
			DeviceManager.getInstance().refreshDeviceList(deviceListTask);
		}
	}
	
	private void registerDeviceListener() {
		if(deviceChangeTask!=null){
			deviceChangeTask.cancle();
			deviceChangeTask = null;
		}
		deviceChangeTask = new DeviceChangeCallback(this);
		DeviceStatusManager.getInstance().refreshStatus(deviceChangeTask);
	}

	@Override
	public void toggleGroup(int groupPosition,boolean isExpand) {
		// isExpand is the group's current state, so the call flips it; groups with no children are
		// left as they are.
		if(adapter.getChildrenCount(groupPosition)>0){
			if(isExpand){
				expandableListView.collapseGroup(groupPosition);
			}
			else {
				expandableListView.expandGroup(groupPosition);
			}
		}
	}
	
	
	@Override
	public void onCommonTitleClick(int index) {
		// Index 0 is the back icon and index 2 the add-device icon set in initView; other indexes
		// are ignored.
		switch (index) {
			case 0:
				getActivity().finish();
			
				break;
			case 2:
				if (AccountInfoManager.getInstance().isWeixinAccount()) {
					showAddDeviceDialog();
				}else {
					startActivityWithExtra(null, null, AddDeviceScanCodeActivity.class);
				}
				break;
		}
	}
	
	private void showAddDeviceDialog() {
		LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity()).setTitle(R.string.weixin_add_device_content)
				.setMessage(R.string.weixin_add_device_tip)
				.setCancelButton(R.string.weixin_add_device_cancle, null)
					.setConfirmButton(R.string.weixin_add_device_confirm, new WeixinBindDialogListener(this)).create();
			dialog.show(getFragmentManager(), dialog.getClass().getName());
	}
	
	final void startWeixinBind(){
		// An empty WeixinLoginInfo is sent along with the flag that marks this as a bind flow.
		WeixinLoginInfo info = new WeixinLoginInfo();
		Intent intent = new Intent(getActivity(), ValidateStepActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("IS_WEIXIN_BIND_ACTIVE", true);
		bundle.putSerializable("WEIXIN_LOGIN_INFO", info);
		intent.putExtras(bundle);
		// 3000 is the request code that onActivityResult matches.
		startActivityForResult(intent, 3000);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 3000:
			// Only RESULT_OK continues: it opens the scan screen, refreshes the account info
			// through AccountBindCallback and posts a refresh event on the WEIXIN_BIND_REFRESH
			// engine.
			if(resultCode==Activity.RESULT_OK){
				startActivityWithExtra(null, null, AddDeviceScanCodeActivity.class);
				listenWeixinBind();
				Event weixinRefresh = Event.obtain(R.id.weixin_bind_refresh);
				EventEngine.getEventEngine("WEIXIN_BIND_REFRESH").post(weixinRefresh);
			}
			break;

		default:
			break;
		}
	}
	
	private void listenWeixinBind(){
		AccountInfoManager.getInstance().refreshAccountInfo(new AccountBindCallback(this));
	}
		
	/**
	 * A null key sends no extra; a non-null key is sent even when value is null.
	 */
	private void startActivityWithExtra(String key,String value,Class<?> cls){
		Intent intent = new Intent();
		if(key!=null){
			intent.putExtra(key, value);
		}
		intent.setClass(getActivity(), cls);
		startActivity(intent);
	}
	
	private void startActivityWithBundle(Bundle bundle,Class<?> cls){
		Intent intent = new Intent();
		if(bundle!=null){
			intent.putExtras(bundle);
		}
		intent.setClass(getActivity(), cls);
		startActivity(intent);
	}
}
