/*
 * Shows a device's firmware version and drives its upgrade. onCreate registers a receiver for
 * DEVICE_UPGRADE_NOTIFICATION, loads the device named by DEVICE_UUID, builds the views and calls
 * checkUpgrade, which asks DeviceManager for upgrade info through UpgradeInfoCallback. After the
 * user confirms, startUpgrade adds a request to upgradeRequests and binds DeviceUpgradeService
 * with the whole list. The receiver keeps only broadcasts for this device's serial code and turns
 * them into handler messages or the upgradeFinished flag. onDestroy unbinds the service and
 * unregisters the receiver.
 */
package com.mm.android.lc.devicemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.business.entity.DeviceInfo;
import com.android.business.entity.UpgradeInfo;
import com.android.business.exception.BusinessException;
import com.android.business.manager.DeviceManager;
import com.example.dhcommonlib.util.LogUtil;
import com.example.dhcommonlib.util.VersionUtil;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;
import com.mm.android.lc.common.CommonTitle;
import com.mm.android.lc.common.LCAlertDialog;

import java.util.ArrayList;

public class DeviceVersionActivity extends BaseFragmentActivity implements View.OnClickListener{
	DeviceUpgradeService.UpgradeBinder serviceBinder;
	DeviceInfo device;
	String serialNumber;
	View upgraderLayout;
	View newVersionLayout;
	TextView oldVersionView;
	TextView newVersionView;
	Button upgradeButton;
	TextView newVersionMsgView;
	TextView newVersionTipView;
	UpgradeInfo upgradeInfo;
	ProgressBar progressBar;
	boolean upgradeFinished = false;
	/**
	 * Collects every request started from this screen; the whole list goes into the intent on each
	 * bind.
	 */
	ArrayList<UpgradeReqInfo> upgradeRequests = new ArrayList<UpgradeReqInfo>();
	/**
	 * Checked before every unbindService call, so an unbind only follows a binding.
	 */
	boolean serviceBound = false;
	
	private UpgradeReceiver upgradeReceiver = new UpgradeReceiver();
	String upgradeTag = "";
	String version;
	/**
	 * Broadcasts without both sncode and type, or for another serial code (compared ignoring
	 * case), are dropped. Types 13, 15 and 16 send handler messages 105, 103 and 104; types 14 and
	 * 15 set upgradeFinished.
	 */
	class UpgradeReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			String sncode;
			int type;
			if(bundle.containsKey("sncode") && bundle.containsKey("type")){
				sncode = bundle.getString("sncode");
				type = bundle.getInt("type");
				if (device.getSnCode().equalsIgnoreCase(sncode)) {
					switch (type) {
					case 13:
						LogUtil.debug("DeviceVersionActivity", "Upgrade_start");
						handler.sendEmptyMessage(105);
						break;
					case 14:
						LogUtil.debug("DeviceVersionActivity", "Upgrade_end");
						upgradeFinished = true;
						break;
					case 15:
						LogUtil.debug("DeviceVersionActivity", "Upgrade_error");
						upgradeFinished = true;	
						handler.sendEmptyMessage(103);
						break;
					case 16:
						LogUtil.debug("DeviceVersionActivity", "Upgrade_success");
						handler.sendEmptyMessage(104);
						break;
					default:
						break;
					}
				}				
			}						
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_upgrader:
			// A click does nothing unless the device can upgrade and is Online.
			if (device.canUpgrade()&&device.getState()==DeviceInfo.Status.Online) {
					showUpgradeConfirm();
			}
			break;			
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_version);
		IntentFilter filter = new IntentFilter();
		filter.addAction("DEVICE_UPGRADE_NOTIFICATION");
		// Registered before the device lookup, so the unregister in onDestroy still matches even
		// when finish is called below.
		registerReceiver(upgradeReceiver, filter);
		Bundle bundle = getIntent().getExtras();
		// Without this key, device stays null: no version text is shown and checkUpgrade does
		// nothing.
		if(bundle.containsKey("DEVICE_UUID")){
			String deviceId = bundle.getString("DEVICE_UUID");
			try {
				device = DeviceManager.getInstance().getDevice(deviceId);
			} catch (BusinessException e) {
				e.printStackTrace();
				// finish does not stop onCreate, so initViews and checkUpgrade still run; both
				// check device for null.
				finish();
			}
		}
		
		initViews();
		bindClickListener();
		checkUpgrade();
	}
	
	private void checkUpgrade(){
		if(device!=null&&device.canUpgrade()){
			// The progress dialog opens before the asynchronous request, and onDestroy dismisses
			// it at the latest.
			showProgressDialog(R.layout.common_progressdialog_layout);
			DeviceManager.getInstance().getUpgradeInfo(device.getUuid(), new UpgradeInfoCallback(this));
			// An offline device still gets its upgrade info fetched, but the button is disabled
			// and greyed out.
			if(device.getState()==DeviceInfo.Status.Offline){
				upgradeButton.setEnabled(false);
				upgradeButton.setTextColor(getResources().getColor(R.color.lc_no_device_text));
			}
		}
	}

	private void initViews() {	
		initTitle();
		newVersionLayout = findViewById(R.id.version_new_layout);
		upgraderLayout = findViewById(R.id.upgrader_layout);
		newVersionView = (TextView)findViewById(R.id.version_new_content);
		oldVersionView = (TextView)findViewById(R.id.version_old_content);
		newVersionMsgView = (TextView)findViewById(R.id.tv_version_new_msg);
		newVersionTipView = (TextView)findViewById(R.id.tv_version_new_tip);
		progressBar = (ProgressBar)findViewById(R.id.progressBar1);
		upgradeButton = (Button)findViewById(R.id.btn_upgrader);
		if(device!=null){
			oldVersionView.setText(VersionUtil.format(device.getVersion()));
		}
	}
	
	private void initTitle() {
		CommonTitle title = (CommonTitle) findViewById(R.id.title);		
		title.initView(R.drawable.common_title_back, 0, R.string.device_version);
		title.setOnTitleClickListener(new TitleClickListener(this));
	}
	
	private void bindClickListener() {
		upgradeButton.setOnClickListener(this);
	}
	
	private void showUpgradeConfirm() {
		LCAlertDialog dialog = new LCAlertDialog.Builder(this).setMessage(R.string.update_message).setCancelButton(R.string.common_cancel, null)
				.setConfirmButton(R.string.update_right, new UpgradeConfirmListener(this)).create();
			dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
	}
	
	/**
	 * true hides both the upgrade and the new-version layouts, shows the tip and reloads the
	 * displayed version from device; false shows both layouts and hides the tip.
	 */
	final void updateVersionLayout(boolean isNewVersion) {
		upgraderLayout.setVisibility(isNewVersion?View.GONE:View.VISIBLE);
		newVersionLayout.setVisibility(isNewVersion?View.GONE:View.VISIBLE);
		if (isNewVersion) {
			newVersionTipView.setVisibility(View.VISIBLE);
			oldVersionView.setText(VersionUtil.format(device.getVersion()));
		}else {
			newVersionTipView.setVisibility(View.GONE);
		}
		upgradeButton.setTextColor(getResources().getColor(R.color.update_blue));
		progressBar.setBackgroundResource(R.drawable.home_bottom_btn);
	}
	
	final void updateUpgradeButton(){
		upgradeButton.setTextColor(getResources().getColor(R.color.white));
		progressBar.setBackgroundResource(R.color.update_blue_bg);
	}
	
	/**
	 * state starts at 0 and updateInBack is 1 or 0. Any existing binding is dropped before binding
	 * again with the grown request list; the progress bar is reset to 0 and the button switches to
	 * its upgrading look.
	 */
	final void startUpgrade(boolean isUpdateInBack,String filePath) {
		UpgradeReqInfo request = new UpgradeReqInfo();
		request.deviceUuid = device.getUuid();
		request.filePath = filePath;
		request.updateInBack = isUpdateInBack?1:0;
		request.state = 0;
		upgradeRequests.add(request);
		
		Intent intent = new Intent(mContext,DeviceUpgradeService.class);
		intent.putParcelableArrayListExtra("upgradeReqList", upgradeRequests);
		if(serviceBound){
			unbindService(serviceConnection);
		}
		// Reset before binding, so only an end (14) or error (15) broadcast for this run sets it
		// again.
		upgradeFinished = false;
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		progressBar.setProgress(0);
		upgradeButton.setText(R.string.upgrading);
		updateUpgradeButton();
	}
	
	final void refreshUpgradeState(){
		// Each call starts a new background thread running UpgradeRunnable for this activity.
		new Thread(new UpgradeRunnable(this)).start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(serviceBound){
			unbindService(serviceConnection);
		}
		// Pairs with the registration at the top of onCreate.
		unregisterReceiver(upgradeReceiver);
		dissmissProgressDialog();
	}
	
	private ServiceConnection serviceConnection = new UpgradeServiceConnection(this);
	
	Handler handler = new UpgradeHandler(this);
}
