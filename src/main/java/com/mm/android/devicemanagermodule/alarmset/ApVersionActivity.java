/*
 * Shows an AP device's current and newest firmware version and drives its upgrade through
 * DeviceUpgradeService. onCreate registers a broadcast receiver and an event-engine handler, reads
 * the device from the AP cache, then loadDeviceVersion asks the provider for the current task
 * state and sets up the screen. Confirming the dialog builds a one-item request list and binds the
 * service. Later "ap_upgrade_info" events make checkUpgradeStatus query the binder and post codes
 * 102 or 107 to the handler, while success or failure broadcasts post 104 or 103. The flags
 * upgrading and upgradeIdle are shared by all these paths: upgrading blocks the button, and
 * upgradeIdle gates progress updates and polling.
 */
package com.mm.android.devicemanagermodule.alarmset;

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
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.i.BusinessException;
import com.android.business.model.DownloadTask;
import com.android.business.model.Device;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.device.ApProvider;
import com.mm.android.devicemanagermodule.presenter.VersionPresenter;
import com.mm.android.devicemanagermodule.upgrade.DeviceUpgradeService;
import com.mm.android.devicemanagermodule.upgrade.UpgradeReqInfo;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.mobilecommon.entity.message.BindDeviceType;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;

public class ApVersionActivity extends BaseFragmentActivity {

    /**
     * apUuid comes from the "ap_uuid" extra and is the key for cache lookups, provider calls and
     * event matching; device is re-read from the cache on every handler message.
     */
    private String apUuid;
    private Device device;

    private TextView oldVersionView;
    private TextView newVersionView;
    private TextView newVersionMsgView;
    private TextView newVersionTipView;

    private RelativeLayout newVersionLayout;
    private FrameLayout upgraderLayout;
    private ProgressBar progressBar;
    private Button upgradeButton;

    /**
     * Filled by loadDeviceVersion from the device's description, group name and owner name;
     * upgradePackage is the URL sent to the service, and newVersion is written into the device's
     * location on success.
     */
    private String upgradePackage;
    private String newVersionMsg;
    private String newVersion;

    /**
     * serviceBound and upgradeBinder are set only by the connection callbacks, so
     * checkUpgradeStatus does nothing until the bind has completed.
     */
    private boolean serviceBound = false;
    private DeviceUpgradeService.UpgradeBinder upgradeBinder;
    /**
     * upgrading stops the button from opening another confirm dialog; upgradeIdle false means
     * progress and state messages are applied, and it is set true again on success, failure or a
     * retried task.
     */
    private boolean upgrading = false;
    private DownloadTask upgradeTask;
    private boolean upgradeIdle = true;
    private UpgradeReceiver upgradeReceiver = new UpgradeReceiver();
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            upgradeBinder = (DeviceUpgradeService.UpgradeBinder) binder;
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            upgradeBinder = null;
            serviceBound = false;
        }
    };

    /**
     * Processes the status codes: 102 progress, 107 retried task, 103 back to idle, 104 success.
     * Each message first reloads device from the cache and is dropped if that throws, so a missing
     * cache entry silently ignores status updates.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            try {
                device = ProviderManager.getApCacheProvider().getAp(apUuid);
            } catch (BusinessException e) {
                e.printStackTrace();
                return;
            }

            if (msg.what == 102) {// 正在更新
                if (upgradeTask != null) {
                    if (upgradeTask.getTaskType() == DownloadTask.TaskType.Idle) {
                        progressBar.setProgress(0);
                    } else {
                        if (upgradeTask.getTaskType() == DownloadTask.TaskType.FileDownload) {
                            if (!upgradeIdle) {
                                progressBar.setProgress(upgradeTask.getProgress());
                                // At 99 or more the button shows the upgrading text with the 99%
                                // suffix instead of the live number; e.g. progress 42 goes to
                                // refreshUpgradingUi and reads upgrading, the space piece, 42 and
                                // the mod piece, while 99 and 100 both read as 99%.
                                if (upgradeTask.getProgress() >= 99) {
                                    upgradeButton.setText(getResources().getString(R.string.dev_manager_upgrading)
                                            + getString(R.string.format_99percent));
                                } else {
                                    refreshUpgradingUi();
                                }
                            }
                        } else if (upgradeTask.getTaskType() == DownloadTask.TaskType.Upgrade) {
                            // The install phase has no download percentage, so the bar is cleared
                            // and the button says installing.
                            if (!upgradeIdle) {
                                upgradeButton.setText(R.string.dev_manager_installing);
                                progressBar.setProgress(0);
                            }
                        }
                    }
                }
            } else if (msg.what == 107) {
                // A retry count above zero is treated as failure: only the first such message
                // while busy posts 103 and toasts, because upgradeIdle is set true right after and
                // 103 runs later from the queue.
                if (!upgradeIdle) {
                    handler.sendEmptyMessage(103);
                    toast(R.string.dev_manager_update_error);
                }
                upgradeIdle = true;
            } else if (msg.what == 103) {// 升级空闲
                // Resets the task to Idle so a later 102 for the same task object only zeroes the
                // bar.
                progressBar.setProgress(0);
                if (upgradeTask != null) {
                    upgradeTask.setTaskType(DownloadTask.TaskType.Idle);
                }
                upgrading = false;
                showNewVersion(false);
                upgradeButton.setText(R.string.dev_version_upgrade);
            } else if (msg.what == 104) { // 升级成功
                // The new version text is copied to the current-version view and stored as the
                // device location, which showNewVersion(true) then reads back before the screen
                // closes.
                oldVersionView.setText(newVersionView.getText());
                if (newVersion != null && !newVersion.isEmpty()) {
                    device.setLocation(newVersion);
                }
                showNewVersion(true);
                finish();
            }
        }
    };

    /**
     * force is true from the confirm dialog and false when loadDeviceVersion resumes a download
     * already in progress. An existing connection is unbound before binding again with the intent
     * carrying the new request list. upgradeIdle is cleared at the end so that status messages
     * from here on update the UI.
     */
    private void startUpgrade(final String packageUrl, final boolean force) {
        ProviderFactory.getStatisticsProvider().onEvent(this, "F08_device_ap_upgrade", "F08_device_ap_upgrade");
        @SuppressWarnings("ConstantConditions") final ArrayList<UpgradeReqInfo> datas = buildUpgradeRequest(packageUrl, force);
        Intent serviceIntent = new Intent(mContext, DeviceUpgradeService.class);
        serviceIntent.putParcelableArrayListExtra("upgradeReqList", datas);
        if (serviceBound) unbindService(serviceConnection);
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        progressBar.setProgress(0);
        refreshUpgradingUi();
        upgradeIdle = false;
        upgrading = true;
    }

    /**
     * isLatest true hides the upgrade area and new-version block and shows the tip; false shows
     * them. Both branches restore the idle button colour and bar background that
     * refreshUpgradingUi replaces.
     */
    private void showNewVersion(boolean isLatest) {
        upgraderLayout.setVisibility(isLatest ? View.GONE : View.VISIBLE);
        newVersionLayout.setVisibility(isLatest ? View.GONE : View.VISIBLE);
        if (isLatest) {
            newVersionTipView.setVisibility(View.VISIBLE);
            oldVersionView.setText(VersionPresenter.getDeviceVersion(device.getLocation()));
        } else {
            newVersionTipView.setVisibility(View.GONE);
        }
        upgradeButton.setTextColor(getResources().getColor(R.color.update_blue));
        progressBar.setBackgroundResource(R.drawable.home_bottom_btn);
    }

    /**
     * Always a single entry for this device; upgrade is 1 when forced, else 0, and deviceType is
     * fixed at 1.
     */
    private ArrayList<UpgradeReqInfo> buildUpgradeRequest(String packageUrl, boolean force) {
        final ArrayList<UpgradeReqInfo> dataList = new ArrayList<>();
        final UpgradeReqInfo reqInfo = new UpgradeReqInfo();
        reqInfo.uuid = device.getUuid();
        reqInfo.url = packageUrl;
        reqInfo.deviceType = 1;
        reqInfo.upgrade = force ? 1 : 0;
        dataList.add(reqInfo);
        return dataList;
    }

    /**
     * Runs only while an upgrade is active and the binder is connected; a null task from the
     * binder posts nothing.
     */
    private void checkUpgradeStatus() {
        if (!upgradeIdle && upgradeBinder != null) {
            upgradeTask = upgradeBinder.getUpgradeState(device.getUuid());
            if (upgradeTask != null) {
                if (upgradeTask.getRetryCount() == 0) {
                    handler.sendEmptyMessage(102);
                } else {
                    handler.sendEmptyMessage(107);
                }
            }
        }
    }

    /**
     * Handles "AP_UPGRADE_NOTIFICATION" broadcasts; only those whose "ap_id" matches this device's
     * uuid, ignoring case, act, and types other than the success and failure names are ignored.
     */
    class UpgradeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final Bundle bundle = intent.getExtras();
            if (bundle.containsKey("ap_id") && bundle.containsKey("ap_id")) {
                String uuid = bundle.getString("ap_id");
                String type = bundle.getString("type");
                if (device != null && device.getUuid().equalsIgnoreCase(uuid)) {
                    if (BindDeviceType.apUpgradeSuccess.name().equalsIgnoreCase(type)) {
                        // upgradeIdle is set before posting, so progress messages already queued
                        // stop updating the bar.
                        upgradeIdle = true;
                        handler.sendEmptyMessage(104); // AP升级成功
                    } else if (BindDeviceType.apUpgradeFail.name().equalsIgnoreCase(type)) {
                        upgradeIdle = true;
                        toast(R.string.dev_manager_update_error);
                        handler.sendEmptyMessage(103); // AP升级失败
                    }
                }
            }
        }
    }

    private EventEngine eventEngine;
    /**
     * Events from the "ap_upgrade_info" engine carry the AP uuid under "ap_uuid"; only events for
     * this screen's AP trigger a status poll.
     */
    private EventHandler eventHandler = new EventHandler() {
        @Override
        public void handleEventOnUiThread(Event event) {
            if (event.getEventId() == R.id.ap_upgrade_info) {
                if (apUuid.equals(event.getString("ap_uuid"))) {
                    checkUpgradeStatus();
                }
            }
        }
    };

    /**
     * Called in onCreate before the device is loaded, so both registrations exist even when the
     * activity finishes early; onDestroy undoes both.
     */
    private void registerEvents() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("AP_UPGRADE_NOTIFICATION");
        registerReceiver(upgradeReceiver, intentFilter);
        eventEngine = EventEngine.getEventEngine("ap_upgrade_info");
        eventEngine.register(eventHandler);
    }

    private void release() {

    }

    /**
     * Proceeds only when the device is online, has a location and that location differs, ignoring
     * case, from the owner name; e.g. equal values leave the new-version views unset and make no
     * provider call. The provider answers setApPort through lcBusinessHandler, where msg.what 1
     * carries the current DownloadTask.
     */
    private void loadDeviceVersion() {
        if (device != null && device.isOnline() && device.getLocation() != null
                && !device.getLocation().equalsIgnoreCase(device.getOwnerName())) {
            upgradePackage = device.getDescription();
            newVersionMsg = device.getGroupName();
            newVersion = device.getOwnerName();
            newVersionView.setText(VersionPresenter.getDeviceVersion(newVersion));
            newVersionMsgView.setText(VersionPresenter.getDeviceVersion(newVersionMsg));
            showProgressDialog(R.layout.common_progressdialog_layout);
            LCBusinessHandler lcBusinessHandler = new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    // The reply can arrive after the activity is gone, and is dropped then.
                    if (isDestroyed()) {
                        return;
                    }
                    dissmissProgressDialog();
                    showNewVersion(false);
                    if (msg.what == 1) {
                        DownloadTask task = (DownloadTask) msg.obj;
                        // FileDownload resumes by binding the service again with a non-forced
                        // request and then showing the task's percentage; Upgrade shows the
                        // installing state; Idle leaves the button free.
                        switch (task.getTaskType()) {
                            case FileDownload:
                                upgrading = true;
                                upgradeIdle = false;
                                startUpgrade(upgradePackage, false);
                                progressBar.setProgress(task.getProgress());
                                refreshUpgradingUi();
                                break;
                            case Upgrade:
                                upgrading = true;
                                upgradeIdle = false;
                                progressBar.setProgress(0);
                                refreshUpgradingUi();
                                upgradeButton.setText(R.string.dev_manager_installing);
                                break;
                            case Idle:
                                upgrading = false;
                                upgradeIdle = true;
                                break;
                            default:
                                break;
                        }
                    } else {
                        // Any other reply resets both flags and shows the owner name as the new
                        // version.
                        upgrading = false;
                        upgradeIdle = true;
                        newVersionView.setText(VersionPresenter.getDeviceVersion(device.getOwnerName()));
                    }
                    // Checked after every reply, so an offline device keeps the button disabled
                    // and greyed.
                    if (device.getOnlineState() == Device.OnlineState.offline) {
                        upgradeButton.setEnabled(false);
                        upgradeButton.setTextColor(getResources().getColor(R.color.lc_no_device_text));
                    }
                }
            };
            // Drops the stored update time for this AP before asking the provider.
            ApProvider.lastUpdateTimes.remove(apUuid);
            ProviderManager.getApProvider().setApPort(apUuid, 0, lcBusinessHandler);
        }
    }

    /**
     * Requires device to be non-null; onCreate calls it only then.
     */
    private void initViews() {
        initTitleBar();

        oldVersionView = (TextView) findViewById(R.id.version_old_content);
        newVersionView = (TextView) findViewById(R.id.version_new_content);
        newVersionMsgView = (TextView) findViewById(R.id.tv_version_new_msg);
        newVersionTipView = (TextView) findViewById(R.id.tv_version_new_tip);

        newVersionLayout = (RelativeLayout) findViewById(R.id.version_new_layout);
        upgraderLayout = (FrameLayout) findViewById(R.id.upgrader_layout);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        upgradeButton = (Button) findViewById(R.id.btn_upgrader);

        oldVersionView.setText(VersionPresenter.getDeviceVersion(device.getLocation()));

        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!upgrading) {
                    showUpgradeConfirm();
                }
            }
        });
    }

    private void initTitleBar() {
        CommonTitle title = (CommonTitle) findViewById(R.id.title);
        title.initView(R.drawable.common_title_back, 0, R.string.dev_manager_device_version);
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                switch (id) {
                    case 0: // left (back) button
                        ApVersionActivity.this.finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Sets the bar to 0 before the text is built, so the button reads the upgrading text with 0.
     */
    private void resetUpgradeProgress() {
            progressBar.setProgress(0);
            upgradeButton.setText(getResources().getString(R.string.dev_manager_upgrading) + getString(R.string.string_piece_space)
                    + progressBar.getProgress() + getString(R.string.string_piece_mod));
    }

    /**
     * Reads the bar's current value, so callers set the progress first; also switches to the busy
     * colour scheme that showNewVersion undoes.
     */
    private void refreshUpgradingUi() {
            upgradeButton.setText(getResources().getString(R.string.dev_manager_upgrading) + getString(R.string.string_piece_space)
                    + progressBar.getProgress() + getString(R.string.string_piece_mod));
            upgradeButton.setTextColor(getResources().getColor(R.color.white));
            progressBar.setBackgroundResource(R.color.update_blue_bg);
    }

    /**
     * Confirming resets the progress display and starts a forced upgrade with the package taken by
     * loadDeviceVersion.
     */
    protected void showUpgradeConfirm() {
        LCAlertDialog dialog = new LCAlertDialog.Builder(this).setTitle(R.string.dev_update_message)
                .setCancelButton(R.string.common_cancel ,null).setConfirmButton(R.string.dev_update_right,
                        new LCAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                                resetUpgradeProgress();
                                startUpgrade(upgradePackage, true);
                            }
                        }).create();
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_version);
        registerEvents();

        // Without an "ap_uuid" extra, or when the cache lookup throws, device stays null and the
        // views are never set up; in the throwing case the activity also finishes.
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("ap_uuid")) {
            apUuid = extras.getString("ap_uuid");
            try {
                device = ProviderManager.getApCacheProvider().getAp(apUuid);
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }

        if (device != null) {
            initViews();
            loadDeviceVersion();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes both registrations made in registerEvents and closes any progress dialog still
        // open from loadDeviceVersion.
        super.onDestroy();
        unregisterReceiver(upgradeReceiver);
        eventEngine.unregister(eventHandler);
        release();
        dissmissProgressDialog();
    }
}
