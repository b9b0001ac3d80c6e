/*
 * Shows an access point's current and latest firmware version and runs its upgrade. onCreate
 * registers a broadcast receiver for "AP_UPGRADE_NOTIFICATION" and an event handler on the
 * "ap_upgrade_info" engine, then resolves the device from "ap_uuid". When an upgrade is offered,
 * it queries upgrade info through ApManager. startUpgrade binds DeviceUpgradeService with a
 * one-item request list, and checkUpgradeStatus reads progress back through the upgradeService
 * binder. The flags canUpgrade and upgrading and the Handler message codes are shared with the
 * helper classes that receive this activity. onDestroy unregisters both listeners and writes -1
 * into ApManager.upgradeFlags for this ap.
 */
package com.mm.android.lc.devicemanager.alarmset;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.entity.ApInfo;
import com.android.business.entity.UpgradeInfo;
import com.android.business.manager.ApManager;
import com.example.dhcommonlib.util.StringUtils;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.lc.R;
import com.mm.android.lc.common.CommonTitle;
import com.mm.android.lc.common.LCAlertDialog;
import com.mm.android.lc.devicemanager.DeviceUpgradeService;
import com.mm.android.lc.devicemanager.UpgradeReqInfo;

import java.util.ArrayList;

public class ApVersionActivity extends BaseFragmentActivity {
    /**
     * Starts not bound, not upgrading and allowed to upgrade. Each helper receives this activity
     * and works on its fields.
     */
    public ApVersionActivity() {
        bound = false;
        upgrading = false;
        canUpgrade = true;
        receiver = new VersionReceiver();
        connection = new UpgradeServiceConnection(this);
        handler = new UpgradeHandler(this);
        eventHandler = new UpgradeEventHandler(this);
    }

    /**
     * Acts only while an upgrade is running (canUpgrade false) and the service binder exists.
     * Status 0 posts message 102, any other status posts 107, and a null info posts nothing.
     */
    final void checkUpgradeStatus() {
        if (!canUpgrade) {
            if (upgradeService != null) {
                upgradeInfo = upgradeService.getUpgradeInfo(device.getApId());
                if (upgradeInfo == null)
                    return;
                if (upgradeInfo.getStatus() == 0)
                    handler.sendEmptyMessage(102);
                else
                    handler.sendEmptyMessage(107);
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_device_version);
        // Registration happens before the device lookup, so onDestroy can unregister both
        // listeners even when the lookup fails and finishes the activity.
        registerEvents();
        Bundle bundle1 = getIntent().getExtras();
        if (bundle1 != null && bundle1.containsKey("ap_uuid")) {
            apUuid = bundle1.getString("ap_uuid");
            try {
                device = ApManager.getInstance().getAp(apUuid);
            } catch (Exception exception) {
                exception.printStackTrace();
                finish();
            }
        }
        // Without a device, no views are initialized and no upgrade info is queried.
        if (device != null) {
            initViews();
            showUpgradeInfo();
            return;
        } else {
            return;
        }
    }

    private void registerEvents() {
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("AP_UPGRADE_NOTIFICATION");
        registerReceiver(receiver, intentfilter);
        eventEngine = EventEngine.getEventEngine("ap_upgrade_info");
        eventEngine.register(eventHandler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        eventEngine.unregister(eventHandler);
        clearUpgradeFlag();
        dissmissProgressDialog();
    }

    private void clearUpgradeFlag() {
        // Marks this ap with -1 in the shared static map when the screen is destroyed.
        ApManager.upgradeFlags.put(apUuid, -1L);
    }

    private void showUpgradeInfo() {
        // Applies only when an upgrade is offered and the current version differs from the latest,
        // compared ignoring case. newVersionView shows latestVersion.
        if (device != null && device.isUpgradeAvailable() && device.getVersion() != null
                && !device.getVersion().equalsIgnoreCase(device.getLatestVersion())) {
            upgradeUrl = device.getUpgradeUrl();
            upgradeDescription = device.getUpgradeDescription();
            latestVersion = device.getLatestVersion();
            newVersionView.setText(StringUtils.format(latestVersion));
            newVersionMsg.setText(StringUtils.format(upgradeDescription));
            showProgressDialog(R.layout.common_progressdialog_layout);
            ApUpgradeInfoCallback callback = new ApUpgradeInfoCallback(this);
            // The flag entry for this ap is cleared before a new query starts.
            ApManager.upgradeFlags.remove(apUuid);
            ApManager.getInstance().queryUpgradeInfo(apUuid, 0, callback);
        }
    }

    private void initViews() {
        initTitle();
        oldVersionView = (TextView) findViewById(R.id.version_old_content);
        newVersionView = (TextView) findViewById(R.id.version_new_content);
        newVersionMsg = (TextView) findViewById(R.id.tv_version_new_msg);
        newVersionTip = (TextView) findViewById(R.id.tv_version_new_tip);
        newVersionLayout = (RelativeLayout) findViewById(R.id.version_new_layout);
        upgraderLayout = (FrameLayout) findViewById(R.id.upgrader_layout);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        upgradeButton = (Button) findViewById(R.id.btn_upgrader);
        oldVersionView.setText(StringUtils.format(device.getVersion()));
        upgradeButton.setOnClickListener(new UpgradeClickListener(this));
    }

    protected void showUpgradeDialog() {
        LCAlertDialog lcalertdialog = (new LCAlertDialog.Builder(this)).setTitle(R.string.update_message).setLeftButton(R.string.common_cancel, null).setRightButton(R.string.update_right, new UpgradeConfirmListener(this)).create();
        lcalertdialog.show(getSupportFragmentManager(), lcalertdialog.getClass().getName());
    }

    private void initTitle() {
        CommonTitle commontitle = (CommonTitle) findViewById(R.id.title);
        commontitle.initView(R.drawable.common_title_back, 0, R.string.device_version);
        commontitle.setOnTitleClickListener(new ApVersionTitleListener(this));
    }

    final void resetProgress() {
        // With the bar reset, the button reads the upgrading string followed by " 0%".
        progressBar.setProgress(0);
        upgradeButton.setText((new StringBuilder()).append(getResources().getString(R.string.upgrading)).append(" ").append(progressBar.getProgress()).append("%").toString());
    }

    /**
     * flag true hides the upgrader and new-version layouts (8 is GONE), shows the tip and
     * refreshes the old version text from the device. flag false shows both layouts and hides the
     * tip. In both cases the button colour and the bar background are reset to their idle look.
     */
    final void updateViews(boolean flag) {
        boolean flag1;
        int i;
        FrameLayout framelayout;
        boolean flag2;
        TextView textview;
        if (flag) {
            flag1 = true;
        } else {
            flag1 = false;
        }
        if (flag1) {
            i = 8;
        } else {
            i = 0;
        }
        framelayout = upgraderLayout;
        if (flag1) {
            flag2 = false;
        } else {
            flag2 = true;
        }
        framelayout.setVisibility(i);
        newVersionLayout.setVisibility(i);
        textview = newVersionTip;
        if (flag2) {
            i = 8;
        } else {
            i = 0;
        }
        textview.setVisibility(i);
        if (!flag2) {
            oldVersionView.setText(StringUtils.format(device.getVersion()));
        }
        upgradeButton.setTextColor(getResources().getColor(R.color.update_blue));
        progressBar.setBackgroundResource(R.drawable.home_bottom_btn);
    }

    /**
     * Builds the label as the upgrading string, a space, the bar's progress and "%". For example,
     * at progress 40 the label ends in " 40%". The button text turns white on the blue progress
     * background.
     */
    final void refreshUpgradeButton() {
        upgradeButton.setText((new StringBuilder()).append(getResources().getString(R.string.upgrading)).append(" ").append(progressBar.getProgress()).append("%").toString());
        upgradeButton.setTextColor(getResources().getColor(R.color.white));
        progressBar.setBackgroundResource(R.color.update_blue_bg);
    }

    /**
     * An existing binding is dropped first so only one connection is active. Flag 1 is
     * Context.BIND_AUTO_CREATE. Afterwards canUpgrade is false and upgrading is true, which
     * enables checkUpgradeStatus.
     */
    final void startUpgrade(String s, boolean flag) {
        ArrayList<UpgradeReqInfo> arraylist = buildRequest(s, flag);
        Intent intent = new Intent(mContext, DeviceUpgradeService.class);
        intent.putParcelableArrayListExtra("upgradeReqList", arraylist);
        if (bound)
            unbindService(connection);
        bindService(intent, connection, 1);
        progressBar.setProgress(0);
        refreshUpgradeButton();
        canUpgrade = false;
        upgrading = true;
    }

    /**
     * Builds one request for this device with deviceType 1. confirmed becomes 1 when flag is true
     * and 0 otherwise.
     */
    private ArrayList<UpgradeReqInfo> buildRequest(String s, boolean flag) {
        ArrayList<UpgradeReqInfo> arraylist = new ArrayList<>();
        UpgradeReqInfo upgradereqinfo = new UpgradeReqInfo();
        upgradereqinfo.deviceId = device.getApId();
        upgradereqinfo.url = s;
        upgradereqinfo.deviceType = 1;
        byte byte0;
        if (flag)
            byte0 = 1;
        else
            byte0 = 0;
        upgradereqinfo.confirmed = byte0;
        arraylist.add(upgradereqinfo);
        return arraylist;
    }

    boolean bound;
    boolean upgrading;
    boolean canUpgrade;
    DeviceUpgradeService.UpgradeBinder upgradeService;
    ProgressBar progressBar;
    Button upgradeButton;
    TextView oldVersionView;
    TextView newVersionView;
    String apUuid;
    ApInfo device;
    UpgradeInfo upgradeInfo;
    String latestVersion;
    String upgradeUrl;
    private TextView newVersionMsg;
    private String upgradeDescription;
    private TextView newVersionTip;
    private RelativeLayout newVersionLayout;
    private FrameLayout upgraderLayout;
    private EventEngine eventEngine;
    private VersionReceiver receiver;
    private ServiceConnection connection;
    Handler handler;
    private EventHandler eventHandler;

    class VersionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // Only broadcasts carrying "ap_id" are considered, and only those whose id matches
            // this device ignoring case.
            if (bundle.containsKey("ap_id") && bundle.containsKey("ap_id")) {
                String apId = bundle.getString("ap_id");
                int i = bundle.getInt("type");
                if (device != null && device.getApId().equalsIgnoreCase(apId)) {
                    // Type 94 re-allows upgrading and posts 104. Type 95 re-allows upgrading,
                    // shows the error toast and then posts 103. Every other type is ignored.
                    switch (i) {
                        default:
                            return;

                        case 94:
                            canUpgrade = true;
                            handler.sendEmptyMessage(104);
                            return;

                        case 95:
                            canUpgrade = true;
                            toast(R.string.dev_manager_update_error);
                            break;
                    }
                    handler.sendEmptyMessage(103);
                    return;
                }
            }
        }

        VersionReceiver() {
        }
    }

}
