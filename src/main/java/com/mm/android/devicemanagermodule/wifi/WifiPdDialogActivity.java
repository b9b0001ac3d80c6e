/*
 * Asks for the password of one network chosen on the camera's Wi-Fi list and tells the device to
 * join it. The CategoryItem and device UUID arrive as intent extras, and whether a password is
 * needed is read from the item's icon URL. Pressing connect stores the typed password on the item
 * and sends it through the device provider; a failed request triggers a query of the device's
 * current connection before giving up. On success the network's description and name go back as
 * wifiName and WIFI_BSSID with RESULT_OK, while the title back icon returns RESULT_CANCELED.
 */
package com.mm.android.devicemanagermodule.wifi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.android.business.i.BusinessException;
import com.android.business.model.CategoryItem;
import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.utils.StringUtils;
import com.mm.android.commonlib.widget.ClearPasswordEditText;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.commonlib.utils.UIUtils;

/**
 * 输入摄像机即将连接的wifi密码
 */
public class WifiPdDialogActivity extends BaseFragmentActivity {
    /**
     * When this extra is absent, initViews wires no listeners, so the connect button does nothing.
     */
    private CategoryItem       wifiInfo;
    private String             deviceUuid;

    private TextView               ssidText;
    private ClearPasswordEditText passwordEdit;
    private TextView               connectButton;

    /**
     * Only the latest connect attempt's handler is kept; an earlier one is cancelled before a new
     * request starts.
     */
    private LCBusinessHandler businessHandler;

    /**
     * True when the icon URL is non-empty and not "open" in any case; such networks need at least
     * eight characters before connect is enabled.
     */
    private boolean hasPassword;

    private void readIntent() {
        if (null != getIntent()) {
            wifiInfo = (CategoryItem) getIntent().getSerializableExtra("wifiInfo");
            deviceUuid = getIntent().getStringExtra("DEVICE_UUID");
        }

        if (null != wifiInfo) {
            if (!TextUtils.isEmpty(wifiInfo.getIconUrl())) {
                if (!wifiInfo.getIconUrl().equalsIgnoreCase("open")) {
                    hasPassword = true;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_wifi_dialog);

        readIntent();
        initViews();
    }

    private void connectWifi(CategoryItem info, String pwd) {
        if (null == info) {
            return;
        }
        // The password reaches the device inside the item's cover URL field, so this same item is
        // what setDeviceSettings receives.
        info.setCoverUrl(pwd);

        showProgressDialog(R.layout.common_progressdialog_layout);
        if (businessHandler != null) {
            businessHandler.cancle();
            businessHandler = null;
        }

        businessHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // what == 1 carries a ConnectResult; anything other than Success or Timeout is
                // shown as a wrong password, and the screen stays open for another try.
                if (msg.what == 1) {
                    dissmissProgressDialog();
                    DeviceInfo.ConnectResult result = (DeviceInfo.ConnectResult) msg.obj;
                    if (result == DeviceInfo.ConnectResult.Success) {
                        onConnectSuccess();
                    } else if (result == DeviceInfo.ConnectResult.Timeout) {
                        toast(R.string.dev_manager_wifi_connect_timeout);
                    } else {
                        toast(R.string.dev_manager_wifi_pwd_wrong);
                    }
                } else {
                    // The progress dialog is left up here; checkConnectResult's handler dismisses
                    // it after asking the device for its current connection.
                    checkConnectResult();
                }
            }
        };

        ProviderManager.getDeviceProvider().setDeviceSettings(deviceUuid, info, businessHandler);
    }

    private void initViews() {
        initTitle();
        ssidText = (TextView) findViewById(R.id.tv_ssid);
        passwordEdit = (ClearPasswordEditText) findViewById(R.id.et_pwd);
        connectButton = (TextView) findViewById(R.id.tv_connect);
        if (null != wifiInfo) {
            if (null != wifiInfo.getDescription()) {// 设置ssid
                // Shown as the connecting prefix followed by the network's description.
                String wifiName = getString(R.string.dev_manager_connecting_wifi) + wifiInfo.getDescription();
                ssidText.setText(wifiName);
            }
            passwordEdit.addTextChangedListener(passwordWatcher);
            // 连接wifi
            connectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String pwd = passwordEdit.getText().toString();
                    connectWifi(wifiInfo, pwd);
                    // 隐藏输入法键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
                }
            });
            // Secured networks start disabled until the watcher sees eight characters; open ones
            // can connect at once with an empty password.
            if (hasPassword) {
                UIUtils.setViewEnabled(false, connectButton);
            } else {
                UIUtils.setViewEnabled(true, connectButton);
            }
            if (null != deviceUuid) {// 连设备没有连连接wifi的情况下，不能连接wifi
                try {
                    DeviceInfo device = ProviderManager.getDeviceCacheProvider().getDevice(deviceUuid);
                    if (device != null) {
                        // For an offline device the button is disabled and greyed; a cache lookup
                        // error is only logged and leaves the button as set above.
                        if (device.getOnlineState() == DeviceInfo.OnlineState.Offline) {
                            connectButton.setEnabled(false);
                            connectButton.setTextColor(getResources().getColor(R.color.lc_no_device_text));
                        }
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** 处理密码输入框事件 */
    private final TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int i, int i2, int i3) {
            // Detached while the text is rewritten so that setText does not re-enter this
            // callback; re-attached at the end.
            passwordEdit.removeTextChangedListener(passwordWatcher);
            String filtered = StringUtils.wifiPwdFilter(s.toString());
            // If filtering changed the text, the field is replaced and the cursor moved to its
            // end.
            if (!filtered.equals(s.toString())) {
                passwordEdit.setText(filtered);
                passwordEdit.setSelection(filtered.length());
            }
            if (hasPassword) {
                // Checked on the filtered text: typing 8 characters of which the filter drops one
                // leaves 7 and keeps connect disabled.
                if (filtered.length() >= 8) {
                    UIUtils.setViewEnabled(true, connectButton);
                } else {
                    UIUtils.setViewEnabled(false, connectButton);
                }
            }
            passwordEdit.addTextChangedListener(passwordWatcher);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int i, int i2, int i3) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private void initTitle() {
        CommonTitle title = (CommonTitle) findViewById(R.id.title);
        // A right icon of 0 gives no second button, so only id 0, the back icon, is handled.
        title.initView(R.drawable.common_title_back, 0, R.string.dev_manager_wifi_pwd);
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                switch (id) {
                    case 0:
                        setResult(RESULT_CANCELED);
                        closeActivity();
                        break;
                }
            }
        });
    }

    private void closeActivity() {
        this.finish();
    }

    /**
     * The description and name returned here are what CameraWifiActivity compares with each list
     * entry to mark the joined network.
     */
    private void onConnectSuccess() {
        toast(R.string.dev_manager_wifi_config_success);
        Intent intent = new Intent();
        intent.putExtra("wifiName", wifiInfo.getDescription());
        intent.putExtra("WIFI_BSSID", wifiInfo.getName()); //bssid

        setResult(RESULT_OK, intent);
        closeActivity();
    }

    private void checkConnectResult() {
        ProviderManager.getDeviceProvider().restoreDevice(deviceUuid, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                dissmissProgressDialog();
                // A failed query shows the weak-network toast; a reply with any rank other than 2
                // shows nothing and leaves the screen open.
                if (msg.what != 1) {
                    toast(R.string.common_network_weak);
                } else {
                    CategoryItem info = (CategoryItem) msg.obj;
                    if (null != info) {
                        if (2 == info.getRank() && null != wifiInfo && null != wifiInfo.getDescription()) {// 连接成功
                            String ssid = info.getDescription();
                            // Success is only reported when the connected network's description
                            // equals the chosen one; a different network counts as a failed setup.
                            if (wifiInfo.getDescription().equals(ssid)) {/** 用户重输密码后连接成功 */
                                onConnectSuccess();
                            } else {
                                toast(R.string.dev_manager_wifi_config_failed);
                            }
                        }
                    }
                }
            }
        });
    }
}
