/*
 * Handles the first Wi-Fi setup step. It shows the SSID the phone is connected to, collects the
 * network password and hands both to the tip step. On view creation it updates the parent step
 * indicator, then refreshViews reads the current connection. It looks up that connection's scan
 * result to derive a security code, and the code decides whether Next needs a password.
 * Connectivity broadcasts rerun the same refresh, and password edits rerun the button check. When
 * the arguments ask for it, a background device ping stores connection info, whose step details
 * are copied into the tip step's arguments on Next.
 */
package com.mm.android.adddevicemodule.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.android.business.model.DeviceConnectInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.adddevicemodule.ui.util.AddDeviceHelpUtils;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.widget.ClearPasswordEditText;
import com.mm.android.lc.adddevicemodule.R;
import com.mm.android.commonlib.utils.UIUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class AddStep1ByWlanFragment extends BaseFragment {
    private WifiInfo wifiInfo = null;
    private WifiManager wifiManager = null;
    /**
     * Security code of the connected network as derived by parseSecurityType; it stays 255 until a
     * matching scan result is found, and keeps its last value when a later lookup finds nothing.
     */
    private int securityType = 255;
    private TextView ssidText;
    private ClearPasswordEditText passwordEdit;
    private TextView nextButton;
    /**
     * Filled asynchronously by the ping in onViewCreated. It stays null if the ping is not
     * requested, does not reply with what 1, or has not answered yet; goToTipStep then adds no
     * step details.
     */
    private DeviceConnectInfo deviceInfo = null;

    // Maps the scan capabilities to the device's encryption code; 255 when unknown.
    private int parseSecurityType(String capabilities) {
        int type = 255;
        // Upper-casing with a fixed locale keeps the matching independent of the device language.
        String cap = capabilities.toUpperCase(Locale.US);
        // WPA2 is tested before WPA because every WPA2 string also contains WPA. Example:
        // "[WPA2-PSK-CCMP][ESS]" fails the first four WPA2 tests and yields 12, while
        // "[WPA-PSK-TKIP+CCMP]" falls to the WPA branch and yields 4.
        if (cap.indexOf("WPA2") != -1) {
            if (cap.indexOf("WPA2-PSK-TKIP") != -1) {
                type = 6;
            } else if (cap.indexOf("WPA2-PSK-AES") != -1) {
                type = 7;
            } else if (cap.indexOf("WPA2-TKIP") != -1) {
                type = 10;
            } else if (cap.indexOf("WPA2-AES") != -1) {
                type = 11;
            } else if (cap.indexOf("WPA2-PSK-CCMP") != -1) {
                type = 12;
            }
        } else if (cap.indexOf("WPA") != -1) {
            if (cap.indexOf("WPA-PSK-TKIP") != -1) {
                type = 4;
            } else if (cap.indexOf("WPA-PSK-CCMP") != -1) {
                type = 5;
            } else if (cap.indexOf("WPA-TKIP") != -1) {
                type = 8;
            } else if (cap.indexOf("WPA-CCMP") != -1) {
                type = 9;
            }
        }else if (cap.indexOf("WEP") != -1) {
            if (cap.indexOf("WEP_Open") != -1) {
                type = 2;
            } else if (cap.indexOf("WEP_Shared") != -1) {
                type = 3;
            }
        }
        // A WPA2 or WPA capability string without one of the listed suffixes still returns 255.
        return type;
    }

    /**
     * Compares SSIDs with double quotes stripped from both sides, since WifiInfo reports quoted
     * SSIDs. Returns null when the manager is missing, the scan results stay null, or an exception
     * is thrown. Returns matchingScanResult when the SSID is null or no entry matches.
     */
    private ScanResult findMatchingScanResult(WifiInfo wifiInfo,
                                              ScanResult matchingScanResult) {
        if (wifiManager == null) {
            return null;
        }
        if (wifiInfo.getSSID() != null) {
            try {
                List<ScanResult> scanResults = wifiManager.getScanResults();
                if (scanResults == null) {
                    wifiManager.startScan();
                    scanResults = wifiManager.getScanResults();
                    if (scanResults == null)
                        return null;
                }

                Iterator<ScanResult> i = scanResults.iterator();

                while (i.hasNext()) {
                    ScanResult scanResult = i.next();
                    if (scanResult.SSID.replaceAll("\"", "").equals(
                            wifiInfo.getSSID().replaceAll("\"", ""))) {
                        return scanResult;
                    }
                }
            } catch (Exception e) {
                return null;
            }
        }
        return matchingScanResult;
    }

    /**
     * updateSecurityType must run first: it refreshes securityType, which the button state reads,
     * and wifiInfo, which the SSID text reads.
     */
    private void refreshViews() {
        updateSecurityType();
        updateNextButtonState();
        updateSsidText();
    }

    private void initViews(View v) {
        nextButton = (TextView) v.findViewById(R.id.next);
        ssidText = (TextView) v.findViewById(R.id.ssid);
        passwordEdit = (ClearPasswordEditText) v.findViewById(R.id.wifi_pwd);

    }


    /**
     * Re-reads the Wi-Fi manager and connection info into fields on every call, so goToTipStep
     * later uses the latest SSID. Each early return hands back the previous securityType
     * unchanged.
     */
    private int updateSecurityType() {
        if (getActivity() == null) {
            return securityType;
        }
        wifiManager = (WifiManager) getActivity().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);

        if (wifiManager == null)
            return securityType;


        wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null)
            return securityType;

        // Null is passed as the fallback, so when nothing matches securityType keeps its value.
        ScanResult scanResult = findMatchingScanResult(wifiInfo, null);
        if (scanResult != null) {
            securityType = parseSecurityType(scanResult.capabilities);
        }

        return securityType;
    }

    private void setupListeners() {
        passwordEdit.addTextChangedListener(passwordWatcher);

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Rechecks the connection when tapped, and shows a centered toast instead of
                // advancing if Wi-Fi is not connected.
                if (getActivity() != null && !AddDeviceHelpUtils.isWifiConnected(getActivity())) {
                    toastInCenter(R.string.add_step1_con_wifi);
                    return;
                }
                InputMethodManager inputManager = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before the tip step replaces this view.
                inputManager.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
                goToTipStep();
            }
        });
    }

    /**
     * Three cases: no Wi-Fi connection disables Next; code 2 or 255 enables it with any password,
     * even an empty one; every other code needs at least 8 characters, so 7 keeps it disabled and
     * 8 enables it. With no activity attached, the connection test is skipped.
     */
    private void updateNextButtonState() {
        if (getActivity() != null && !AddDeviceHelpUtils.isWifiConnected(getActivity())) {
            UIUtils.setEnabled(false, nextButton);
        } else if (securityType == 2 || securityType == 255) {
            UIUtils.setEnabled(true, nextButton);
        } else {
            int pwdLen = passwordEdit.getText().toString().length();
            UIUtils.setEnabled((pwdLen >= 8), nextButton);
        }
    }

    private void updateSsidText() {
        if (getActivity() != null && !AddDeviceHelpUtils.isWifiConnected(getActivity())) {
            ssidText.setText(getString(R.string.add_step1_ssid_wifi_not_connected));
        } else {
            // Quotes are stripped so the SSID shows without the quotes WifiInfo adds.
            ssidText.setText(wifiInfo.getSSID().replaceAll("\"", ""));
        }
    }

    /**
     * Tells the parent container, found by the tag STEP, to enable its right title and show step
     * 1. Returns quietly when detached or when no container is found.
     */
    private void notifyParentSteps() {
        if (getActivity() == null) return;
        FragmentManager parentFm = getActivity().getSupportFragmentManager();
        Fragment f = parentFm.findFragmentByTag("STEP");
        if (f == null) return;
        AddStepsByWlanFragment stepFragment = (AddStepsByWlanFragment) f;
        stepFragment.enableRightTitle();
        stepFragment.setStep(1);
    }

    /**
     * Builds the tip step's arguments by adding to this fragment's own arguments bundle, so keys
     * already in it such as TYPE and wifi_config travel on. It then asks the STEP container to
     * show the tip fragment.
     */
    private void goToTipStep() {
        FragmentActivity activity = getActivity();
        FragmentManager parentFm = activity.getSupportFragmentManager();
        Fragment f = parentFm.findFragmentByTag("STEP");
        if (f == null) return;
        AddStepsByWlanFragment stepFragment = (AddStepsByWlanFragment) f;
        AddStep1TipByWlanFragment tipFragment = new AddStep1TipByWlanFragment();
        Bundle bundle = getArguments();
        if (deviceInfo != null) {
            ArrayList<DeviceConnectInfo.StepDetail> list = (ArrayList<DeviceConnectInfo.StepDetail>) deviceInfo.getSteps();
            bundle.putString("MODEL_NAME", this.deviceInfo.getName());
            bundle.putBoolean("ADD_DEVICE_INIT", true);
            // The first step detail supplies the picture URL, caption and further-help text; a
            // second detail only adds logourl. An empty list adds none of these.
            if (list.size() > 0 && list.get(0) != null) {
                bundle.putString("picurl", list.get(0).getTitle());
                bundle.putString("caption", list.get(0).getContent());
                bundle.putString("furtherHelp", list.get(0).getIcon());
                if (list.size() > 1 && list.get(1) != null) {
                    bundle.putString("logourl", list.get(1).getTitle());
                }
            }
            // Only the first fallback step is used, for the reset caption and picture that the tip
            // fragment shows in its help popup.
            List<DeviceConnectInfo.StepDetail> resetList = deviceInfo.getFallbackSteps();
            if (resetList.size() > 0 && resetList.get(0) != null) {
                bundle.putString("reset_caption", resetList.get(0).getContent());
                bundle.putString("reset_picurl", resetList.get(0).getTitle());
            }
        }
        // SSID and password are added with or without device info; the tip fragment passes them on
        // to the smart-config step.
        bundle.putString("SSID", this.wifiInfo.getSSID().replaceAll("\"", ""));
        bundle.putString("SSID_PWD", this.passwordEdit.getText().toString());
        tipFragment.setArguments(bundle);
        stepFragment.showChildFragment(tipFragment);
    }

    /**
     * Runs each edit through AddDeviceHelpUtils.filterPassword and writes the result back when it
     * differs. The watcher detaches itself around setText so that write does not re-enter
     * onTextChanged, and the cursor moves to the end of the filtered text.
     */
    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            passwordEdit.removeTextChangedListener(passwordWatcher);
            String regex = AddDeviceHelpUtils.filterPassword(s.toString());
            if (!regex.equals(s.toString())) {
                passwordEdit.setText(regex);
                passwordEdit.setSelection(regex.length());
            }
            passwordEdit.addTextChangedListener(passwordWatcher);
            updateNextButtonState();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


    @Override
    protected IntentFilter createBroadCast() {
        // Subscribes to connectivity changes, which onReceive turns into a full refresh of the
        // security code, button and SSID.
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        return intentfilter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_step1_by_wlan, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard only when a view was created and an activity is still attached.
        if (getActivity() != null && passwordEdit != null) {
            InputMethodManager inputManager = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
        }
        super.onDestroyView();
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            refreshViews();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        notifyParentSteps();
        refreshViews();
        setupListeners();
        // The device ping is sent only when wifi_config is true and TYPE is non-empty, and its
        // handler keeps the result only for what 1.
        if (getArguments().getBoolean("wifi_config")) {
            String deviceType = getArguments().getString("TYPE");
            if (!TextUtils.isEmpty(deviceType)) {
                ProviderManager.getDeviceProvider().pingDevice(deviceType, new LCBusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        if (msg.what == 1) {
                            AddStep1ByWlanFragment.this.deviceInfo = (DeviceConnectInfo) msg.obj;
                        }
                    }
                });
            }
        }
    }
}
