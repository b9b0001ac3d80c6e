/*
 * Shows the SD card state of one channel and lets the user start card initialization. onCreate
 * looks the channel up by the CHANNEL_UUID extra into the shared device field and registers a
 * receiver for "SDCARD_ACTION_STATUS_CHANGE" broadcasts, which onDestroy unregisters.
 * onViewCreated draws the first state with updateStatus. Either start button opens a confirmation
 * dialog, and startInit puts the buttons into an initializing look before asking ChannelManager to
 * initialize the card. Each broadcast reloads device and redraws through updateReceiverStatus.
 */
package com.mm.android.lc.devicemanager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.business.entity.ChannelInfo2;
import com.android.business.exception.BusinessException;
import com.android.business.manager.ChannelManager;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.lc.R;
import com.mm.android.lc.common.CommonTitle;
import com.mm.android.lc.common.LCAlertDialog;

public class InitDeviceSDFragment extends BaseFragment implements View.OnClickListener{
	
	private TextView statusTip;
	private TextView startAbnormalButton;
	private TextView startNormalButton;
	
	private BroadcastReceiver statusReceiver = new SdStatusReceiver();
	private IntentFilter statusFilter = new IntentFilter();
	ChannelInfo2 device;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Nothing below changes the result, so the launching screen gets RESULT_OK however this
		// screen is left.
		getActivity().setResult(Activity.RESULT_OK);
		statusFilter.addAction("SDCARD_ACTION_STATUS_CHANGE");
		// Registered on the host activity here and unregistered on the same activity in onDestroy;
		// the two calls must stay paired.
		getActivity().registerReceiver(statusReceiver, statusFilter);
		Bundle bundle = getActivity().getIntent().getExtras();
		// Without a CHANNEL_UUID extra the host activity is finished.
		if (!bundle.containsKey("CHANNEL_UUID")){
			getActivity().finish();
		}
		String channelUuid = bundle.getString("CHANNEL_UUID");
		try {
			// If the lookup throws, device stays null and onViewCreated skips drawing any status.
			device = ChannelManager.getInstance().getChannel(channelUuid);
		} catch (BusinessException e) {
			e.printStackTrace();
			getActivity().finish();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_init_devicesd,
				container, false);
		initTitle(rootView);
		statusTip = (TextView) rootView.findViewById(R.id.tv_sd_status_tip);
		startAbnormalButton = (TextView) rootView.findViewById(R.id.start_abnor_tv);
		startNormalButton = (TextView) rootView.findViewById(R.id.start_nor_tv);
		return rootView;
	}
	
	private void initTitle(View rootView) {
		CommonTitle commonTitle = (CommonTitle) rootView.findViewById(R.id.title);
		commonTitle.setTitleBar(R.drawable.common_title_back, 0, R.string.device_sd_state);
		commonTitle.setOnTitleClickListener(new TitleClickListener(this));
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		startAbnormalButton.setOnClickListener(this);
		startNormalButton.setOnClickListener(this);
		
		// device is null when the lookup in onCreate failed, and the layout then keeps its default
		// look.
		if(device!=null){
			updateStatus(device.getSdStatus());
		}
	}
	
	/**
	 * Maps one status to tip text, icon and button visibility. Nor shows only the normal button,
	 * Nocard hides both buttons, Initing shows the abnormal button with the initing text and makes
	 * it unclickable, and every other value shows the abnormal button with the start text.
	 */
	private void updateStatus(ChannelInfo2.SdStatus status) {
		if (status == ChannelInfo2.SdStatus.Nor){ //正常
			statusTip.setText(R.string.sd_normal_tip);
			statusTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.devicemanage_icon_tfcard_normal, 0, 0);
			startAbnormalButton.setText(R.string.start_init);
			statusTip.setVisibility(View.VISIBLE);
			startAbnormalButton.setVisibility(View.GONE);
			startNormalButton.setVisibility(View.VISIBLE);
		} else if (status == ChannelInfo2.SdStatus.Nocard){ //无卡
			statusTip.setText(R.string.sd_no);
			statusTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.devicemanage_icon_notfcard, 0, 0);
			startAbnormalButton.setVisibility(View.GONE);
			startNormalButton.setVisibility(View.GONE);
		} else if (status == ChannelInfo2.SdStatus.Initing){  //初始化中
			statusTip.setText(R.string.sd_error_tip);
			startAbnormalButton.setText(R.string.start_initing);
			statusTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.devicemanage_icon_tfcard_initializing, 0, 0);
			statusTip.setVisibility(View.VISIBLE);
			startAbnormalButton.setVisibility(View.VISIBLE);
			startAbnormalButton.setClickable(false);
			startNormalButton.setVisibility(View.GONE);
		} else { //其他
			statusTip.setText(R.string.sd_error_tip);
			statusTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.devicemanage_icon_tfcard_abnormal, 0, 0);
			startAbnormalButton.setText(R.string.start_init);
			statusTip.setVisibility(View.VISIBLE);
			startAbnormalButton.setVisibility(View.VISIBLE);
			startNormalButton.setVisibility(View.GONE);
		}
		 
		// This check runs after the status branch, so an offline channel greys out and disables
		// both buttons whichever branch ran.
		if(device!=null && device.getOnlineStatus() == ChannelInfo2.OnlineStatus.Offline){
			startAbnormalButton.setEnabled(false);
			startAbnormalButton.setTextColor(getResources().getColor(R.color.lc_no_device_text));
			startNormalButton.setEnabled(false);
			startNormalButton.setTextColor(getResources().getColor(R.color.lc_no_device_text));
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(statusReceiver);
	}
	
	@Override
	public void onClick(View v) {
		// Both start buttons lead to the same confirmation. The left button has no listener, and
		// only the right button carries InitConfirmListener.
		switch (v.getId()) {
		case R.id.start_nor_tv:
		case R.id.start_abnor_tv:
			new LCAlertDialog.Builder(getActivity())
			.setTitle(R.string.init_sd_title)
			.setMessage(R.string.init_sd_message)
			.setLeftButton(R.string.common_cancel, null)
			.setRightButton(R.string.init, new InitConfirmListener(this))
			.create().show(getFragmentManager(), InitDeviceSDFragment.class.getName());
			break;
		default:
			break;
		}
	}

	/**
	 * Changes the UI before the request is sent, so the user sees the initializing look at once.
	 * The abnormal button is made unclickable so it cannot start a second request. device must be
	 * non-null here, because its uuid is read.
	 */
	final void startInit() {
		startNormalButton.setVisibility(View.GONE);
		startAbnormalButton.setVisibility(View.VISIBLE);
		startAbnormalButton.setText(R.string.start_init);
		startAbnormalButton.setClickable(false);
		ChannelManager.getInstance().initSdCard(device.getUuid(), new StartInitCallback(this));
	}
	
	/**
	 * The intent's content is never read. Any broadcast with this action reloads the channel from
	 * ChannelManager by its current uuid and replaces device, so the screen always reflects the
	 * manager's latest copy.
	 */
	class SdStatusReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				device = ChannelManager.getInstance().getChannel(device.getUuid());
				if (device.getSdStatus() == ChannelInfo2.SdStatus.Nor){
					// A Nor state after a broadcast is reported as a successful initialization.
					toast(R.string.sd_init_success);
				} else if (device.getSdStatus() == ChannelInfo2.SdStatus.Exception){
					
				}
				updateReceiverStatus(device.getSdStatus());
			} catch (BusinessException e) {
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * Redraws after a broadcast. The Nor branch makes the abnormal button clickable again, undoing
	 * startInit. The Initing branch leaves the tip text as it was and only changes the icon and
	 * the button text.
	 */
	private void updateReceiverStatus(ChannelInfo2.SdStatus status) {
		if (status == ChannelInfo2.SdStatus.Nor){ //正常
			statusTip.setText(R.string.sd_normal_tip);
			statusTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.devicemanage_icon_tfcard_normal, 0, 0);
			startAbnormalButton.setText(R.string.start_init);
			startAbnormalButton.setClickable(true);
			startNormalButton.setVisibility(View.VISIBLE);
			startAbnormalButton.setVisibility(View.GONE);
		} else if (status == ChannelInfo2.SdStatus.Nocard){ //无卡
			statusTip.setText(R.string.sd_no);
			statusTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.devicemanage_icon_notfcard, 0, 0);
			startAbnormalButton.setVisibility(View.GONE);
			startNormalButton.setVisibility(View.GONE);
		} else if (status == ChannelInfo2.SdStatus.Initing){  //初始化中
			statusTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.devicemanage_icon_tfcard_initializing, 0, 0);
			startAbnormalButton.setText(R.string.start_initing);
			startNormalButton.setVisibility(View.GONE);
			startAbnormalButton.setVisibility(View.VISIBLE);
		} else { //其他
			statusTip.setText(R.string.sd_error_tip);
			statusTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.devicemanage_icon_tfcard_abnormal, 0, 0);
			startNormalButton.setVisibility(View.GONE);
			startAbnormalButton.setVisibility(View.VISIBLE);
		}
	}

}
