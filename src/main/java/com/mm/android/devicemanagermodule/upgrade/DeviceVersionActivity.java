/*
 * Shows a device's current firmware version, fetches the available one, and runs a firmware
 * upgrade through DeviceUpgradeService while showing its progress. onCreate loads the device from
 * the cache, builds the views and asks the device provider for version info. A confirmed click
 * calls startUpgrade, which binds the service with the request list and posts message 105 to start
 * a polling thread. That thread reads the task state from the binder every 500 ms and posts 102 or
 * 107 to the main-thread handler, which updates the button and progress bar. UpgradeReceiver ends
 * the flow with 104 on success or 103 on failure, and the shared upgradeDone flag stops polling.
 */
package com.mm.android.devicemanagermodule.upgrade;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.business.i.BusinessException;
import com.android.business.model.ChannelInfo;
import com.android.business.model.DeviceInfo;
import com.android.business.model.DeviceInfo.OnlineState;
import com.android.business.model.DownloadTask;
import com.android.business.model.DownloadTask.TaskType;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.presenter.VersionPresenter;
import com.mm.android.lc.common.AppConstants;
import com.mm.android.mobilecommon.entity.message.BindDeviceType;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;

public class DeviceVersionActivity extends BaseFragmentActivity implements View.OnClickListener {
   private TextView newVersionText;
   private TextView oldVersionText;
   private TextView newVersionMsg;
   private TextView newVersionTip;
   private Button upgradeButton;
   private ProgressBar progressBar;
   private DeviceInfo device;
   private DeviceUpgradeService.UpgradeBinder upgradeBinder;
   /**
    * Latest task snapshot, written by the polling thread and read by the handler; null until the
    * binder returns one for this device's uuid.
    */
   private DownloadTask upgradeState;
   /**
    * Marks the end of the flow: set by a failure broadcast, by message 107 while online, and on
    * destroy. The polling loop exits once it is true, and the handler ignores download and install
    * updates while it is set.
    */
   private boolean upgradeDone = false;
   /**
    * Kept in step with the service connection and checked before each unbindService, so unbinding
    * happens only on a live binding.
    */
   private boolean serviceBound = false;
   private View newVersionLayout;
   private View upgraderLayout;
   private String upgradeDesc;
   private String upgradeUrl;
   private DeviceVersionActivity.UpgradeReceiver upgradeReceiver = new DeviceVersionActivity.UpgradeReceiver();
   /**
    * Version name from the version query; success writes it into the device's firmware only when
    * it is non-empty, otherwise the old firmware stays.
    */
   private String targetVersion = "";
   private ServiceConnection serviceConnection = new ServiceConnection() {
      public void onServiceConnected(ComponentName componentName, IBinder service) {
         Logger2.debug("DeviceVersionActivity", "onServiceConnected");
         // Stored for startPolling; until this runs, the polling loop finds the binder null and
         // only sleeps.
         DeviceVersionActivity.this.upgradeBinder = (DeviceUpgradeService.UpgradeBinder)service;
         DeviceVersionActivity.this.serviceBound = true;
      }

      public void onServiceDisconnected(ComponentName componentName) {
         Logger2.debug("DeviceVersionActivity", "onServiceDisconnected");
         DeviceVersionActivity.this.upgradeBinder = null;
         DeviceVersionActivity.this.serviceBound = false;
      }
   };
   /**
    * Runs on the main thread and maps message codes to UI changes: 102 progress update, 105 start
    * polling, 103 failure, 101 reset bar, 104 success, 106 info-failure toast, 107 retry seen
    * while online. Each message first reloads the device from the cache so the state checks see
    * the latest online state; if that throws, the previous object is kept.
    */
   private Handler handler = new Handler() {
      public void handleMessage(Message msg) {
         if(!DeviceVersionActivity.this.isFinishing()) {
            try {
               DeviceVersionActivity.this.device = ProviderManager.getDeviceCacheProvider().getDevice(DeviceVersionActivity.this.device.getUuid());
            } catch (BusinessException e) {
               e.printStackTrace();
            }

            if(msg.what == 102) {
               Logger2.debug("DeviceVersionActivity", "UpgradeDescribe.Idle state NORMAL: " + DeviceVersionActivity.this.device.getOnlineState());
               if(DeviceVersionActivity.this.upgradeState != null) {
                  if(DeviceVersionActivity.this.upgradeState.getTaskType() == TaskType.Idle) {
                     Logger2.debug("DeviceVersionActivity", "UpgradeDescribe.Idle state: " + DeviceVersionActivity.this.device.getOnlineState());
                     // An Idle task while the device still reports Upgrade is left alone, so the
                     // bar is not reset in the middle of an upgrade.
                     if(DeviceVersionActivity.this.device.getOnlineState() == OnlineState.Upgrade) {
                        return;
                     }

                     Logger2.debug("DeviceVersionActivity", "UpgradeDescribe.Idle not Upgrade");
                     DeviceVersionActivity.this.progressBar.setProgress(0);
                     DeviceVersionActivity.this.upgradeState.setTaskType(TaskType.Idle);
                  } else if(DeviceVersionActivity.this.upgradeState.getTaskType() == TaskType.FileDownload) {
                     if(DeviceVersionActivity.this.upgradeDone) {
                        return;
                     }

                     Logger2.debug("DeviceVersionActivity", "downloading = " + DeviceVersionActivity.this.upgradeState.getProgress());
                     // Progress only moves forward: a reading of 30 after 42 leaves both bar and
                     // text at 42. At 42 the text is the upgrading label, the space piece, 42,
                     // then the mod piece.
                     if(DeviceVersionActivity.this.upgradeState.getProgress() > DeviceVersionActivity.this.progressBar.getProgress()) {
                        DeviceVersionActivity.this.progressBar.setProgress(DeviceVersionActivity.this.upgradeState.getProgress());
                        DeviceVersionActivity.this.upgradeButton.setText(DeviceVersionActivity.this.getResources().getString(R.string.dev_manager_upgrading) + DeviceVersionActivity.this.getString(R.string.string_piece_space) + DeviceVersionActivity.this.progressBar.getProgress() + DeviceVersionActivity.this.getString(R.string.string_piece_mod));
                     }

                     // From 99 on, the label uses the fixed 99 percent text instead of the number,
                     // and it stays there until the success or failure message arrives.
                     if(DeviceVersionActivity.this.upgradeState.getProgress() >= 99) {
                        DeviceVersionActivity.this.upgradeButton.setText(DeviceVersionActivity.this.getResources().getString(R.string.dev_manager_upgrading) + DeviceVersionActivity.this.getString(R.string.format_99percent));
                     } else {
                        DeviceVersionActivity.this.showUpgradingStyle();
                     }
                  } else if(DeviceVersionActivity.this.upgradeState.getTaskType() == TaskType.Upgrade) {
                     if(DeviceVersionActivity.this.upgradeDone) {
                        return;
                     }

                     Logger2.debug("DeviceVersionActivity", "installing = " + DeviceVersionActivity.this.upgradeState.getProgress());
                     // The install phase shows a label only; the bar is emptied because this phase
                     // reports no download progress.
                     DeviceVersionActivity.this.upgradeButton.setText(R.string.dev_manager_installing);
                     DeviceVersionActivity.this.progressBar.setProgress(0);
                  }
               }
            } else if(msg.what == 105) {
               Logger2.debug("DeviceVersionActivity", "start");
               DeviceVersionActivity.this.startPolling();
            } else if(msg.what == 103) {
               Logger2.debug("DeviceVersionActivity", "failed");
               DeviceVersionActivity.this.progressBar.setProgress(0);
               if(DeviceVersionActivity.this.upgradeState != null) {
                  DeviceVersionActivity.this.upgradeState.setTaskType(TaskType.Idle);
               }

               DeviceVersionActivity.this.setUpgradingState(false);
               DeviceVersionActivity.this.upgradeButton.setText(R.string.dev_version_upgrade);
               DeviceVersionActivity.this.toast(R.string.dev_manager_update_error);
            } else if(msg.what == 101) {
               DeviceVersionActivity.this.progressBar.setProgress(0);
            } else if(msg.what == 104) {
               Logger2.debug("DeviceVersionActivity", "success");
               DeviceVersionActivity.this.toast(R.string.dev_manager_update_success);
               // The shown target version becomes the current version text before the firmware
               // field is updated below.
               DeviceVersionActivity.this.oldVersionText.setText(DeviceVersionActivity.this.newVersionText.getText());
               if(!DeviceVersionActivity.this.targetVersion.isEmpty()) {
                  DeviceVersionActivity.this.device.setFirmware(DeviceVersionActivity.this.targetVersion);
               }

               // Hides the upgrade layouts and rewrites the current version from the device
               // firmware, which now holds targetVersion when one was known.
               DeviceVersionActivity.this.setUpgradingState(true);
               DeviceVersionActivity.this.finish();
            } else if(msg.what == 106) {
               DeviceVersionActivity.this.toast(R.string.dev_manager_update_get_info_failed);
            } else if(msg.what == 107 && DeviceVersionActivity.this.device.getOnlineState() == OnlineState.Online) {
                Logger2.debug("DeviceVersionActivity", "state:DeviceState.Online");
                if(!DeviceVersionActivity.this.upgradeDone) {
                    DeviceVersionActivity.this.handler.sendEmptyMessage(103);
                }
                DeviceVersionActivity.this.upgradeDone = true;
            }

         }
      }
   };

   /** 显示升级中的进度条UI*/
   private void showUpgradingStyle(){
      DeviceVersionActivity.this.upgradeButton.setTextColor(
              DeviceVersionActivity.this.getResources().getColor(R.color.white));
      DeviceVersionActivity.this.progressBar.setBackgroundResource(
              R.color.update_blue_bg);
   }

   /**
    * true hides both upgrade layouts, shows the tip and refreshes the current version from the
    * device firmware; false shows the layouts and hides the tip. Both cases restore the button
    * color and bar background that showUpgradingStyle replaced.
    */
   private void setUpgradingState(boolean upgradeDown){
      upgraderLayout.setVisibility(upgradeDown?View.GONE:View.VISIBLE);
      newVersionLayout.setVisibility(upgradeDown?View.GONE:View.VISIBLE);
      if(upgradeDown){
          newVersionTip.setVisibility(View.VISIBLE);
          oldVersionText.setText(VersionPresenter.getDeviceVersion(device.getFirmware()));
      }else{
          newVersionTip.setVisibility(View.GONE);
      }
      DeviceVersionActivity.this.upgradeButton.setTextColor(
              DeviceVersionActivity.this.getResources().getColor(R.color.update_blue));
      DeviceVersionActivity.this.progressBar.setBackgroundResource(
              R.drawable.home_bottom_btn);
   }





   /**
    * Requests handed to the service; each startUpgrade call appends one, and the whole list goes
    * into the intent extra.
    */
   ArrayList<UpgradeReqInfo> upgradeReqList = new ArrayList();

   private void startUpgrade(boolean isAuto, String upgradeUrl) {
      UpgradeReqInfo upgradePara = new UpgradeReqInfo();
      upgradePara.uuid = device.getUuid();
      upgradePara.url = upgradeUrl;
      // In UpgradeStateManager.startUpgrades, upgrade 0 goes straight to polling a running
      // upgrade, and deviceType 0 selects the device-provider calls.
      upgradePara.upgrade = isAuto ? 1 : 0;
      upgradePara.deviceType = 0;
      this.upgradeReqList.add(upgradePara);
      Intent intent = new Intent(mContext, DeviceUpgradeService.class);
      intent.putParcelableArrayListExtra("upgradeReqList", this.upgradeReqList);
      // Any existing binding is released before binding again with the new intent; flag 1 is
      // BIND_AUTO_CREATE.
      if(this.serviceBound) {
         this.unbindService(this.serviceConnection);
      }

      // Cleared so the polling loop started by message 105 keeps running.
      this.upgradeDone = false;
      this.bindService(intent, this.serviceConnection, 1);
      this.progressBar.setProgress(0);
      this.upgradeButton.setText(R.string.dev_manager_upgrading);
      showUpgradingStyle();
      // Polling starts through the handler. The loop tolerates the binder arriving later, since
      // the service connection is set up asynchronously.
      this.handler.sendEmptyMessage(105);
   }

   /**
    * Runs only for a non-null online device. The rebootDevice callback returns a ChannelInfo: its
    * id is used as the package url, its type as the description shown, and its name as the
    * available version.
    */
   private void requestNewVersion() {
      if(this.device != null && this.device.isOnline()) {
         this.showProgressDialog(R.layout.common_progressdialog_layout);
         ProviderManager.getDeviceProvider().rebootDevice(this.device.getUuid(), new LCBusinessHandler() {
            public void handleBusiness(Message msg) {
               DeviceVersionActivity.this.dissmissProgressDialog();
               if(!DeviceVersionActivity.this.isDestroyed()) {
                  if(msg.what == 1) {
                     ChannelInfo channelInfo = (ChannelInfo)msg.obj;
                     DeviceVersionActivity.this.upgradeUrl = channelInfo.getChannelId();
                     DeviceVersionActivity.this.upgradeDesc = channelInfo.getChannelType();
                     if(channelInfo.getChannelName() != null) {
                        // A version name that differs from the current firmware (ignoring case)
                        // shows the upgrade layouts and records targetVersion; an equal or null
                        // name changes nothing here.
                        if(!channelInfo.getChannelName().equalsIgnoreCase(DeviceVersionActivity.this.device.getFirmware())) {
                           DeviceVersionActivity.this.upgraderLayout.setVisibility(View.VISIBLE);
                           DeviceVersionActivity.this.newVersionLayout.setVisibility(View.VISIBLE);
                           DeviceVersionActivity.this.newVersionTip.setVisibility(View.GONE);
                           DeviceVersionActivity.this.newVersionText.setText(VersionPresenter.getDeviceVersion(channelInfo.getChannelName()));
                           DeviceVersionActivity.this.newVersionMsg.setText(DeviceVersionActivity.this.upgradeDesc);
                           DeviceVersionActivity.this.targetVersion = channelInfo.getChannelName();
                        }
                     }
                     // A device already in Upgrade state is picked up again: startUpgrade with
                     // upgrade 0 only polls, and polling is also started directly here.
                     if(DeviceVersionActivity.this.device.getOnlineState() == OnlineState.Upgrade) {
                        DeviceVersionActivity.this.progressBar.setProgress(0);
                        DeviceVersionActivity.this.startUpgrade(false, DeviceVersionActivity.this.upgradeUrl);
                        DeviceVersionActivity.this.startPolling();
                     }
                  } else {
                     DeviceVersionActivity.this.toast(R.string.dev_manager_update_get_version_info_failed);
                     // On failure the new-version text falls back to the current firmware.
                     DeviceVersionActivity.this.newVersionText.setText(VersionPresenter.getDeviceVersion(DeviceVersionActivity.this.device.getFirmware()));
                  }

               }
            }
         });
         // Runs right after the request is sent, not in its callback: an Offline device gets a
         // disabled button with grey text.
         if(this.device.getOnlineState() == OnlineState.Offline) {
            this.upgradeButton.setEnabled(false);
            this.upgradeButton.setTextColor(this.getResources().getColor(R.color.lc_no_device_text));
         }

      }
   }

   private void initViews() {
      this.initTitle();
      this.newVersionLayout = this.findViewById(R.id.version_new_layout);
      this.upgraderLayout = this.findViewById(R.id.upgrader_layout);
      this.newVersionText = (TextView)this.findViewById(R.id.version_new_content);
      this.oldVersionText = (TextView)this.findViewById(R.id.version_old_content);
      this.newVersionMsg = (TextView)this.findViewById(R.id.tv_version_new_msg);
      this.newVersionTip = (TextView)this.findViewById(R.id.tv_version_new_tip);
      this.progressBar = (ProgressBar)this.findViewById(R.id.progressBar1);
      this.upgradeButton = (Button)this.findViewById(R.id.btn_upgrader);
      if(this.device != null) {
         // The current version is shown only when the device was found; otherwise the text keeps
         // its layout value.
         this.oldVersionText.setText(VersionPresenter.getDeviceVersion(this.device.getFirmware()));
      }

   }

   private void initTitle() {
      CommonTitle title = (CommonTitle)this.findViewById(R.id.title);
      title.initView(R.drawable.common_title_back, 0, R.string.dev_manager_device_version);
      title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
         public void onCommonTitleClick(int id) {
            switch(id) {
            // Id 0 finishes the screen; other ids do nothing.
            case 0:
               DeviceVersionActivity.this.finish();
            default:
            }
         }
      });
   }

   private void initListeners() {
      this.upgradeButton.setOnClickListener(this);
   }

   /**
    * Confirming starts a user-started upgrade (upgrade 1) and marks the local device as Upgrade,
    * which onClick's Online check then rejects.
    */
   private void showUpgradeConfirmDialog() {
      LCAlertDialog dialog = (new LCAlertDialog.Builder(this)).setTitle(R.string.dev_update_message).setCancelButton(R.string.common_cancel, null).setConfirmButton(R.string.dev_update_right, new LCAlertDialog.OnClickListener() {
         public void onClick(LCAlertDialog dialog, int whichBtn, boolean ischeck) {
            Logger2.debug(AppConstants.vendorName, "********device Upgrade start time:" + System.currentTimeMillis());
            DeviceVersionActivity.this.progressBar.setProgress(0);
            // Shows the label with progress 0; startUpgrade then replaces it with the plain
            // upgrading label.
            DeviceVersionActivity.this.upgradeButton.setText(DeviceVersionActivity.this.getResources().getString(R.string.dev_manager_upgrading) + DeviceVersionActivity.this.getResources().getString(R.string.string_piece_space) + DeviceVersionActivity.this.progressBar.getProgress() + DeviceVersionActivity.this.getResources().getString(R.string.string_piece_mod));
            DeviceVersionActivity.this.startUpgrade(true, DeviceVersionActivity.this.upgradeUrl);
            DeviceVersionActivity.this.device.setOnlineState(OnlineState.Upgrade);
         }
      }).create();
      dialog.show(this.getSupportFragmentManager(), dialog.getClass().getName());
   }

   /**
    * Starts a new background loop on each call. Every 500 ms, if the binder is connected, it
    * refreshes upgradeState for this device's uuid: retry count 0 posts 102, any other value posts
    * 107, and a null state posts nothing. The loop ends only when upgradeDone is true.
    */
   private void startPolling() {
      (new Thread(new Runnable() {
         public void run() {
            while(!DeviceVersionActivity.this.upgradeDone) {
               if(DeviceVersionActivity.this.upgradeBinder != null) {
                  DeviceVersionActivity.this.upgradeState = DeviceVersionActivity.this.upgradeBinder.getUpgradeState(DeviceVersionActivity.this.device.getUuid());
                  if(DeviceVersionActivity.this.upgradeState != null) {
                     if(DeviceVersionActivity.this.upgradeState.getRetryCount() == 0) {
                        DeviceVersionActivity.this.handler.sendEmptyMessage(102);
                     } else {
                        DeviceVersionActivity.this.handler.sendEmptyMessage(107);
                     }
                  }
               }

               try {
                  Thread.sleep(500L);
               } catch (InterruptedException e) {
                  e.printStackTrace();
               }
            }

         }
      })).start();
   }

   public void onClick(View v) {
      // Only the upgrade button of an online device whose state is exactly Online opens the
      // confirm dialog.
      if(v.getId() == R.id.btn_upgrader && this.device.isOnline() && this.device.getOnlineState() == OnlineState.Online) {
         ProviderFactory.getStatisticsProvider().onEvent(this, "E13_device_deviceDetail_version_upgrade", "E13_device_deviceDetail_version_upgrade");
         this.showUpgradeConfirmDialog();
      }
   }

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_device_version);
      IntentFilter filter = new IntentFilter();
      filter.addAction("DEVICE_UPGRADE_NOTIFICATION");
      // The receiver is registered before the device is loaded, and onDestroy unregisters it.
      this.registerReceiver(this.upgradeReceiver, filter);
      Bundle bundle = this.getIntent().getExtras();
      // Without DEVICE_UUID the device stays null; initViews and requestNewVersion both skip a
      // null device.
      if(bundle.containsKey("DEVICE_UUID")) {
         String uuid = bundle.getString("DEVICE_UUID");

         try {
            this.device = ProviderManager.getDeviceCacheProvider().getDevice(uuid);
         } catch (BusinessException e) {
            e.printStackTrace();
            // finish does not stop the rest of onCreate, so the views are still set up with a null
            // device.
            this.finish();
         }
      }

      this.initViews();
      this.initListeners();
      this.requestNewVersion();
   }

   protected void onDestroy() {
      super.onDestroy();
      // The polling thread reads the service this screen unbinds below; it ends with the screen.
      this.upgradeDone = true;
      // Unbinds only a live binding, which pairs with the bind made in startUpgrade.
      if(this.serviceBound) {
         this.unbindService(this.serviceConnection);
      }

      this.unregisterReceiver(this.upgradeReceiver);
      this.dissmissProgressDialog();
   }

   /**
    * Handles broadcasts whose sncode equals the device uid, ignoring case, and whose type matches
    * the upgradeSuccess or upgradeFail name, also ignoring case. Failure sets upgradeDone before
    * posting 103, so polling stops and later 107 messages do nothing. Success only posts 104; the
    * handler then finishes the screen, and onDestroy sets the flag.
    */
   class UpgradeReceiver extends BroadcastReceiver {
      public void onReceive(Context context, Intent intent) {
         Bundle extras = intent.getExtras();
         if(extras.containsKey("sncode") && extras.containsKey("type")) {
            String sncode = extras.getString("sncode");
            String type = extras.getString("type");
            if(DeviceVersionActivity.this.device.getUid().equalsIgnoreCase(sncode)) {
               if(BindDeviceType.upgradeSuccess.name().equalsIgnoreCase(type)) {
                  Logger2.debug(AppConstants.vendorName, "********device Upgrade success end time:" + System.currentTimeMillis());
                  Logger2.debug("DeviceVersionActivity", "Upgrade_success");
                  DeviceVersionActivity.this.handler.sendEmptyMessage(104);
               } else if(BindDeviceType.upgradeFail.name().equalsIgnoreCase(type)) {
                  Logger2.debug(AppConstants.vendorName, "********device Upgrade error end time:" + System.currentTimeMillis());
                  Logger2.debug("DeviceVersionActivity", "Upgrade_error");
                  DeviceVersionActivity.this.upgradeDone = true;
                  DeviceVersionActivity.this.handler.sendEmptyMessage(103);
               }

            }
         }
      }
   }
}
