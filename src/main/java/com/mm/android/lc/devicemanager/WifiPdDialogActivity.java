/*
 * Asks for a Wi-Fi password and has a device join that network. readIntent takes the WifiInfo and
 * DEVICE_UUID extras and sets hasPassword from the auth mode. initViews shows the SSID, attaches
 * the password watcher and the connect listener, and sets whether the connect button starts
 * enabled. configWifi stores the password on the WifiInfo, shows a progress dialog and calls
 * DeviceManager.connectWifi with a fresh WifiConfigCallback. onConfigSuccess returns the SSID as
 * "wifiName" with RESULT_OK.
 */
package com.mm.android.lc.devicemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import com.android.business.entity.DeviceInfo;
import com.android.business.entity.WifiInfo;
import com.android.business.exception.BusinessException;
import com.android.business.manager.DeviceManager;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.widget.ClearPasswordEditText;
import com.mm.android.lc.R;
import com.mm.android.lc.common.BusinessHandler;
import com.mm.android.lc.common.CommonTitle;
import com.mm.android.lc.utils.LayoutUtils;

public class WifiPdDialogActivity extends BaseFragmentActivity {


    private String deviceUuid;
    WifiInfo wifiInfo;
    private TextView ssidText;
    ClearPasswordEditText passwordEdit;
    TextView connectButton;
    boolean hasPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.camera_wifi_dialog);
        readIntent();
        initViews();
    }

    private void readIntent() {
        if (getIntent() != null) {
            wifiInfo = (WifiInfo) getIntent().getSerializableExtra("wifiInfo");
            deviceUuid = getIntent().getStringExtra("DEVICE_UUID");
        }
        // Case is ignored, so both "open" and "OPEN" mean no password. "WPA2" sets hasPassword,
        // while a null WifiInfo or an empty auth mode leaves it false.
        if (wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getAuthMode()) && !wifiInfo
                .getAuthMode().equalsIgnoreCase("open")) {
            hasPassword = true;
        }
    }

    private void initViews() {
        initTitle();
        ssidText = (TextView) findViewById(R.id.tv_ssid);
        passwordEdit = (ClearPasswordEditText) findViewById(R.id.et_pwd);
        connectButton = (TextView) findViewById(R.id.tv_connect);
        // With no WifiInfo, no listener is attached and the connect button does nothing.
        if (wifiInfo != null) {
            if (wifiInfo.getSsid() != null) {
                ssidText.setText("即将连接：" + wifiInfo.getSsid());
            }
            passwordEdit.addTextChangedListener(passwordWatcher);
            connectButton.setOnClickListener(new ConnectClickListener(this));
            // A network that needs a password starts with the connect button disabled. An open
            // network can connect at once.
            if (hasPassword) {
                LayoutUtils.setViewEnabled(false, connectButton);
            } else {
                LayoutUtils.setViewEnabled(true, connectButton);
            }
            // An offline device disables the button whatever was set above. If the lookup throws,
            // the earlier state is kept.
            if (deviceUuid!=null){
            	try {
					DeviceInfo deviceInfo = DeviceManager.getInstance().getDevice(deviceUuid);
					if (deviceInfo!=null && deviceInfo.getStatus() == DeviceInfo.Status.Offline){
						connectButton.setEnabled(false);
						connectButton.setTextColor(getResources().getColor(R.color.lc_no_device_text));
					}
				} catch (BusinessException e) {
					e.printStackTrace();
				}
            }
        }
    }

    private void initTitle() {
        CommonTitle commonTitle= (CommonTitle) findViewById(R.id.title);
        commonTitle.setTitleBar(R.drawable.common_title_back, 0, R.string.dev_manager_wifi_pwd);
        commonTitle.setOnTitleClickListener(new TitleBackListener(this));
    }

    final void finishActivity() {
        finish();
    }

    /**
     * Changes the password on the WifiInfo object it is given. The previous handler is cancelled
     * and dropped before a new one is made, so only one handler is held at a time.
     */
    final void configWifi(WifiInfo wifiInfo, String password) {
        if (wifiInfo != null) {
            wifiInfo.setPassword(password);
            showProgressDialog(R.layout.common_progressdialog_layout);
            if (configCallback != null) {
                configCallback.cancle();
                configCallback = null;
            }
            configCallback = new WifiConfigCallback(this);
            DeviceManager.getInstance().connectWifi(deviceUuid, wifiInfo, configCallback);
        }
    }

    /**
     * The SSID is read from the field, not from the parameter passed to configWifi.
     */
    final void onConfigSuccess() {
        toast(R.string.dev_manager_wifi_config_success);
        Intent intent = new Intent();
        intent.putExtra("wifiName", wifiInfo.getSsid());
        setResult(Activity.RESULT_OK, intent);
        finishActivity();
    }

    private BusinessHandler configCallback;

    /**
     * Field initializers run before onCreate, so the watcher exists when initViews attaches it.
     */
    final TextWatcher passwordWatcher = new PasswordTextWatcher(this);

    final void loadWifiConfig() {
        DeviceManager.getInstance().queryCurrentWifi(deviceUuid, new WifiConfigStatusCallback(this));
    }

}
