/*
 * Shows the Wi-Fi network the phone is connected to and collects its password for the WLAN
 * add-device flow, then moves on to a tip step. On view creation it marks step 1 on the host
 * tagged "STEP", reads the current connection and its security type, updates the SSID label and
 * the next button, and binds the password watcher and click listener. When the arguments set
 * wifi_config and carry a device TYPE, it also requests a device guide. Connectivity broadcasts
 * rerun the same refresh. goToTip packs the SSID, the password and any guide pictures into the
 * arguments and swaps in AddStep1TipByWlanFragment.
 */
package com.mm.android.lc.adddevice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.android.business.entity.DeviceGuide;
import com.android.business.manager.DeviceManager;
import com.example.dhcommonlib.util.ViewUtils;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.widget.ClearPasswordEditText;
import com.mm.android.lc.R;
import com.mm.android.lc.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class AddStep1ByWlanFragment extends BaseFragment {
    /**
     * Set by resolveSecurityType. updateSsidText and goToTip read the SSID from it.
     */
    private WifiInfo wifiInfo = null;
    private WifiManager wifiManager = null;
    /**
     * Cached security code from parseSecurityType, where 255 means unknown. The value is kept
     * whenever no new matching scan result can be read.
     */
    private int lastSecurityType = 255;
    private TextView nextButton;
    private TextView ssidText;
    ClearPasswordEditText passwordEdit;
    /**
     * Starts as null; goToTip reads guide items only when it is non-null.
     */
    DeviceGuide guide = null;
    /**
     * Created together with the fragment, before any view exists, and attached to the password
     * field in bindListeners.
     */
    final TextWatcher passwordWatcher = new PasswordTextWatcher(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_step1_by_wlan,container,false);
        this.initViews(view);
        return view;
    }
    private void initViews(View view) {
        this.nextButton = (TextView)view.findViewById(R.id.next);
        this.ssidText = (TextView)view.findViewById(R.id.ssid);
        this.passwordEdit = (ClearPasswordEditText)view.findViewById(R.id.wifi_pwd);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.syncStepProgress();
        // Runs before the listeners are bound, so the label and the button reflect the current
        // network on first display.
        this.refreshAll();
        this.bindListeners();
        // getArguments must be non-null here. The guide lookup runs only when wifi_config is true
        // and TYPE is non-empty.
        boolean wifiConfig = this.getArguments().getBoolean("wifi_config");
        if(wifiConfig) {
            String type = this.getArguments().getString("TYPE");
            if(!TextUtils.isEmpty(type)) {
                DeviceManager.getInstance().queryDeviceGuide(type, new WlanDeviceCallback(this));
            }
        }

    }
    private void refreshAll() {
        // The order matters: resolveSecurityType sets wifiInfo and lastSecurityType, which
        // updateNextEnabled and updateSsidText read next.
        this.resolveSecurityType();
        this.updateNextEnabled();
        this.updateSsidText();
    }
    private void bindListeners() {
        this.passwordEdit.addTextChangedListener(this.passwordWatcher);
        this.nextButton.setOnClickListener(new WlanNextClickListener(this));
    }
    /**
     * Returns the cached type unchanged when there is no activity, Wi-Fi service or connection
     * info. Only a matching scan result updates the cache, so a value from an earlier network can
     * persist.
     */
    private int resolveSecurityType() {
        Activity activity = this.getActivity();
        int securityType;
        if(activity == null) {
            securityType = this.lastSecurityType;
        } else {
            this.wifiManager = (WifiManager)activity.getSystemService("wifi");
            if(this.wifiManager == null) {
                securityType = this.lastSecurityType;
            } else {
                this.wifiInfo = this.wifiManager.getConnectionInfo();
                if(this.wifiInfo == null) {
                    securityType = this.lastSecurityType;
                } else {
                    // The null fallback means that no match yields null, and the cached type then
                    // stays as it was.
                    ScanResult scanResult = this.findScanResult(this.wifiInfo, null);
                    if(scanResult != null) {
                        this.lastSecurityType = this.parseSecurityType(scanResult.capabilities);
                    }

                    securityType = this.lastSecurityType;
                }
            }
        }

        return securityType;
    }

    @Override
    public void onDestroyView() {
        // Hides the soft keyboard tied to the password field's window before the view is torn
        // down.
        if(this.getActivity() != null && this.passwordEdit != null) {
            InputMethodManager mgr = (InputMethodManager)this.getActivity().getSystemService("input_method");
            mgr.hideSoftInputFromWindow(this.passwordEdit.getWindowToken(), 0);
        }

        super.onDestroyView();
    }
    final void updateNextEnabled() {
        // Disconnected Wi-Fi always disables next. For a security type other than 2 or 255, the
        // password must be at least 8 characters: "abcdefg" (7) keeps next disabled and "abcdefgh"
        // (8) enables it. For 2 or 255, next is enabled with any password, including an empty one.
        if(this.getActivity() != null && !ActivityUtils.isWifiConnected((Context)this.getActivity())) {
            ViewUtils.setEnabled(false, this.nextButton);
        } else if(this.lastSecurityType != 2 && this.lastSecurityType != 255) {
            ViewUtils.setEnabled(this.passwordEdit.getText().toString().length() >= 8, this.nextButton);
        } else {
            ViewUtils.setEnabled(true, this.nextButton);
        }
    }
    private void updateSsidText() {
        if(this.getActivity() != null && !ActivityUtils.isWifiConnected((Context)this.getActivity())) {
            this.ssidText.setText(this.getString(R.string.step1_ssid_wifi_not_connected));
        } else {
            // WifiInfo usually reports the SSID wrapped in double quotes; stripping them turns
            // "Home" with quotes into Home.
            this.ssidText.setText(this.wifiInfo.getSSID().replaceAll("\"", ""));
        }
    }
    private void syncStepProgress() {
        if(this.getActivity() != null) {
            Fragment fragment = this.getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
            if(fragment != null) {
                AddStepsByWlanFragment addStepsByWlanFragment = (AddStepsByWlanFragment)fragment;
                addStepsByWlanFragment.showStepView();
                addStepsByWlanFragment.setCurrentStep(1);
            }
        }
    }
    /**
     * Writes into the fragment's own arguments Bundle and hands that same object to the tip
     * fragment.
     */
    final void goToTip() {
        Fragment fragment = this.getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
        if(fragment != null) {
            AddStep1TipByWlanFragment addStep1TipByWlanFragment = new AddStep1TipByWlanFragment();
            Bundle arguments = this.getArguments();
            if(this.guide != null) {
                // The first guide item supplies the picture and caption for the tip pages, and the
                // second only a logo URL. With a single item, logourl is left unset.
                ArrayList items = (ArrayList)this.guide.getGuideItems();
                if(items.size() > 0) {
                    arguments.putString("picurl", ((DeviceGuide.Item)items.get(0)).getImageUrl());
                    arguments.putString("caption", ((DeviceGuide.Item)items.get(0)).getCaption());
                    if(items.size() > 1) {
                        arguments.putString("logourl", ((DeviceGuide.Item)items.get(1)).getImageUrl());
                    }
                }
            }

            // Uses the wifiInfo captured by the last refresh, together with whatever the password
            // field holds at click time.
            arguments.putString("SSID", this.wifiInfo.getSSID().replaceAll("\"", ""));
            arguments.putString("SSID_PWD", this.passwordEdit.getText().toString());
            addStep1TipByWlanFragment.setArguments(arguments);
            ((AddStepsByWlanFragment)fragment).replaceStepFragment(addStep1TipByWlanFragment);
        }
    }
    @Override
    protected IntentFilter createBroadCast() {
        IntentFilter filter = new IntentFilter();
        // Only connectivity changes are registered for, and onReceive checks the same action
        // string.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        return filter;
    }
    @Override
    protected void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String action = intent.getAction();
        if("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
            // Reruns the full refresh so the SSID, security type and button state follow network
            // changes while this step is open.
            this.refreshAll();
        }

    }
    // Looks up the scan result of the connected network; returns the fallback when none matches.
    private ScanResult findScanResult(WifiInfo info, ScanResult fallback) {
        // Without a Wi-Fi service the result is null whatever fallback was passed.
        if(this.wifiManager == null) {
            fallback = null;
        } else if(info.getSSID() != null) {
            try {
                List scanResults = this.wifiManager.getScanResults();
                // When no results are available, a scan is started and the list is read once more.
                // Scanning is asynchronous, so the second read can still be null, which returns
                // null.
                if(scanResults == null) {
                    this.wifiManager.startScan();
                    scanResults = this.wifiManager.getScanResults();
                }

                if(scanResults == null) {
                    return null;
                }

                Iterator iterator = scanResults.iterator();

                while(iterator.hasNext()) {
                    ScanResult scanResult = (ScanResult)iterator.next();
                    // Quotes are stripped on both sides so that a quoted connection SSID matches
                    // an unquoted scan SSID. The first match in list order wins.
                    if(scanResult.SSID.replaceAll("\"", "").equals(info.getSSID().replaceAll("\"", ""))) {
                        return scanResult;
                    }
                }
            } catch (Exception e) {
                return null;
            }
        }

        return fallback;
    }
    // Maps a capabilities string to a security type code; 255 when unknown.
    private int parseSecurityType(String capabilities) {
        int securityType = 255;
        // Locale.US keeps upper-casing independent of the device language.
        String upper = capabilities.toUpperCase(Locale.US);
        // WPA2 is tested before WPA because every WPA2 string also contains WPA. For
        // "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]" the WPA2 branch wins and gives 12, while
        // "[WPA2-EAP-CCMP]" matches no sub-pattern and stays 255.
        if(upper.indexOf("WPA2") != -1) {
            if(upper.indexOf("WPA2-PSK-TKIP") != -1) {
                securityType = 6;
            } else if(upper.indexOf("WPA2-PSK-AES") != -1) {
                securityType = 7;
            } else if(upper.indexOf("WPA2-TKIP") != -1) {
                securityType = 10;
            } else if(upper.indexOf("WPA2-AES") != -1) {
                securityType = 11;
            } else if(upper.indexOf("WPA2-PSK-CCMP") != -1) {
                securityType = 12;
            }
        } else if(upper.indexOf("WPA") != -1) {
            // For example, "[WPA-PSK-TKIP+CCMP]" contains no WPA2, matches WPA-PSK-TKIP and gives
            // 4.
            if(upper.indexOf("WPA-PSK-TKIP") != -1) {
                securityType = 4;
            } else if(upper.indexOf("WPA-PSK-CCMP") != -1) {
                securityType = 5;
            } else if(upper.indexOf("WPA-TKIP") != -1) {
                securityType = 8;
            } else if(upper.indexOf("WPA-CCMP") != -1) {
                securityType = 9;
            }
        } else if(upper.indexOf("WEP") != -1) {
            if(upper.indexOf("WEP_Open") != -1) {
                securityType = 2;
            } else if(upper.indexOf("WEP_Shared") != -1) {
                securityType = 3;
            }
        }
        return securityType;
    }
}
