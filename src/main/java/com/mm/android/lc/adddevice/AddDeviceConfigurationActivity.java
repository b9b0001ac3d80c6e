/*
 * Hosts the add-device wizard in the R.id.comment container. onCreate reads the lan/wlan flags,
 * registers an event handler on the "righttitle" EventEngine and wires the title bar. On a fresh
 * start it picks the first step from the intent extras in a fixed order: wifi_config with
 * deviceinfo, IS_ADD_AP_DEVICE, IS_GO_TO_REGCODE_INPUT, IS_GO_TO_RENAME, the presence of
 * error_des, and otherwise the LAN or WLAN steps. Each step is added under the tag "STEP", which
 * refreshRightTitleVisibility and navigateBack look up. lanEnabled and wlanEnabled decide whether
 * the right title offers the other connection flow. onDestroy unregisters the handler.
 */
package com.mm.android.lc.adddevice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.business.entity.DeviceInfo;
import com.android.business.entity.DeviceResourceInfo;
import com.example.dhcommonlib.util.EventTracker;
import com.example.dhcommonlib.util.LogHelper;
import com.example.dhcommonlib.util.ViewUtils;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.lc.R;

import java.util.ArrayList;

public class AddDeviceConfigurationActivity extends BaseFragmentActivity {
    private LinearLayout centerTitleLayout;
    private EventHandler eventHandler;
    private EventEngine eventEngine;
    private LinearLayout leftTitleLayout;
    private LinearLayout rightTitleLayout;
    /**
     * Both flags start false and come from the "lan"/"wlan" extras; wifi configuration forces wlan
     * only.
     */
    private boolean wlanEnabled = false;
    private boolean lanEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        readIntentFlags();
        initTitleViews();
        // The step is shown only on a fresh start. On recreation the fragment manager restores it.
        if (savedInstanceState == null) {
            if (isWifiConfig()) {
                // getExtras is non-null here because isWifiConfig returns true only when extras
                // exist.
                DeviceInfo deviceInfo = (DeviceInfo) getIntent().getExtras().getSerializable("deviceinfo");
                if (deviceInfo != null) {
                    // With a null resource argument, picurl, caption and logourl are left out of
                    // the step's bundle.
                    startWifiConfigFlow(deviceInfo, null);
                    return;
                }
                // When wifi_config is set but deviceinfo is missing, no step fragment is added and
                // the container stays empty.
                return;
            } else if (isAddApDevice()) {
                showAlarmPirStep();
                return;
            } else if (isGoToRegCodeInput()) {
                showValidCodeStep();
                return;
            } else if (isGoToRename()) {
                showEndStep();
                return;
            } else if (hasErrorDescription()) {
                showSecurityErrorStep();
                return;
            } else {
                // Requires the intent to carry extras, since showAddStepsFragment reads them
                // without a null check.
                showAddStepsFragment();
                return;
            }
        }
        // On recreation startWifiConfigFlow is skipped, so the wlan-only flags it would set are
        // applied here over the values read from the extras.
        if (isWifiConfig() && getIntent().getExtras().getSerializable("deviceinfo") != null) {
            this.lanEnabled = false;
            this.wlanEnabled = true;
        }
    }

    private void readIntentFlags() {
        // The handler is created and registered only when extras are present; otherwise
        // eventEngine and eventHandler stay null.
        if (getIntent() != null && getIntent().getExtras() != null) {
            this.lanEnabled = getIntent().getExtras().getBoolean("lan");
            this.wlanEnabled = getIntent().getExtras().getBoolean("wlan");
            this.eventEngine = EventEngine.getEventEngine("righttitle");
            this.eventHandler = new ActivityEventHandler(this);
            this.eventEngine.register(this.eventHandler);
        }
    }

    private void applyEventTitle(Event triggerEvent) {
        // Wifi configuration always hides the right text. Otherwise the text shows when the
        // event's "lan" is true and wlanEnabled is set, or when "lan" is false and lanEnabled is
        // set; for example, lan=true with wlanEnabled=false hides it.
        if (isWifiConfig()) {
            setCenterTitleText(R.string.dev_manager_detail_wifi);
            setRightTitleTextVisible(false);
        } else {
            setCenterTitleText(R.string.add_devices);
            if (triggerEvent.getBoolean("lan")) {
                if (isWlanEnabled()) {
                    setRightTitleTextVisible(true);
                } else {
                    setRightTitleTextVisible(false);
                }
            } else if (isLanEnabled()) {
                setRightTitleTextVisible(true);
            } else {
                setRightTitleTextVisible(false);
            }
        }
    }

    /**
     * Can only disable the right title: for a WLAN step when LAN is off, or for a LAN step when
     * WLAN is off. Any other fragment, or none, leaves it unchanged.
     */
    final void refreshRightTitleVisibility() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("STEP");
        if (fragment != null && (fragment instanceof AddStepsByWlanFragment)) {
            if (!isLanEnabled()) {
                setRightTitleVisible(false);
            }
        } else if (fragment != null && (fragment instanceof AddStepsByLanFragment) && !isWlanEnabled()) {
            setRightTitleVisible(false);
        }
    }

    /**
     * The counterpart of refreshRightTitleVisibility: it can only enable the title, using the same
     * lan/enabled pairing as applyEventTitle.
     */
    private void applyEventVisibility(Event triggerEvent) {
        if (triggerEvent.getBoolean("lan")) {
            if (isWlanEnabled()) {
                setRightTitleVisible(true);
            }
        } else if (isLanEnabled()) {
            setRightTitleVisible(true);
        }
    }

    private boolean isWifiConfig() {
        // Each flag reader returns false when the intent or its extras are missing, and
        // Bundle.getBoolean also gives false for an absent key.
        return (getIntent() == null || getIntent().getExtras() == null) ? false : getIntent().getExtras().getBoolean("wifi_config");
    }

    private boolean isAddApDevice() {
        return (getIntent() == null || getIntent().getExtras() == null) ? false : getIntent().getExtras().getBoolean("IS_ADD_AP_DEVICE");
    }

    private boolean isGoToRegCodeInput() {
        return (getIntent() == null || getIntent().getExtras() == null) ? false : getIntent().getExtras().getBoolean("IS_GO_TO_REGCODE_INPUT");
    }

    private boolean isGoToRename() {
        return (getIntent() == null || getIntent().getExtras() == null) ? false : getIntent().getExtras().getBoolean("IS_GO_TO_RENAME");
    }

    private boolean hasErrorDescription() {
        // The key's presence alone selects the error step, even when its value is null.
        return (getIntent() == null || getIntent().getExtras() == null) ? false : getIntent().getExtras().containsKey("error_des");
    }

    private void initTitleViews() {
        this.leftTitleLayout = (LinearLayout) findViewById(R.id.ll_title_left);
        this.centerTitleLayout = (LinearLayout) findViewById(R.id.ll_title_center);
        this.rightTitleLayout = (LinearLayout) findViewById(R.id.ll_title_right);
        this.leftTitleLayout.setOnClickListener(new LeftTitleClickListener(this));
        this.rightTitleLayout.setOnClickListener(new RightTitleClickListener(this));
    }

    private boolean isWlanEnabled() {
        return this.wlanEnabled;
    }

    private boolean isLanEnabled() {
        return this.lanEnabled;
    }

    private void setRightTitleVisible(boolean isVisible) {
        if (this.rightTitleLayout != null) {
            // Calls ViewUtils.setEnabled on the whole layout, while setRightTitleTextVisible
            // changes only the TextView's visibility.
            ViewUtils.setEnabled(isVisible, this.rightTitleLayout);
        }
    }

    private void setRightTitleTextVisible(boolean isVisible) {
        if (this.rightTitleLayout != null) {
            ((TextView) this.rightTitleLayout.findViewById(R.id.tv_title_right)).setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void setRightTitleText(int resId) {
        if (this.rightTitleLayout != null) {
            ((TextView) this.rightTitleLayout.findViewById(R.id.tv_title_right)).setText(resId);
            ((TextView) this.rightTitleLayout.findViewById(R.id.tv_title_right)).setBackgroundResource(0);
        }
    }

    private void setCenterTitleText(int resId) {
        if (this.centerTitleLayout != null) {
            ((TextView) this.centerTitleLayout.findViewById(R.id.tv_title_center)).setBackgroundResource(0);
            ((TextView) this.centerTitleLayout.findViewById(R.id.tv_title_center)).setText(resId);
        }
    }

    @Override
    public void onBackPressed() {
        navigateBack();
    }

    final void navigateBack() {
        // Back-stack entries are popped first; the current step is examined only once the stack is
        // empty.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            return;
        }
        // The top-level step sits in R.id.comment, and its own sub-step sits in the child
        // container R.id.fragment_comment.
        Fragment stepFragment = getSupportFragmentManager().findFragmentById(R.id.comment);
        if (stepFragment instanceof AddStepsBaseFragment) {
            Fragment subFragment = ((AddStepsBaseFragment) stepFragment).getChildFragmentManager().findFragmentById(R.id.fragment_comment);
            // The three step-2 fragments handle back themselves, the end step finishes with a
            // result, and any other sub-step finishes without one.
            if (subFragment instanceof AddStep2SmartConfigFragment) {
                ((AddStep2SmartConfigFragment) subFragment).onBackPressed();
            } else if (subFragment instanceof AddStep2ByLanFragment) {
                ((AddStep2ByLanFragment) subFragment).onBackPressed();
            } else if (subFragment instanceof AddStep2ForApFragment) {
                ((AddStep2ForApFragment) subFragment).onBackPressed();
            } else if (subFragment instanceof AddStep3EndFragment) {
                finishWithResult(subFragment);
            } else {
                finish();
            }
        } else if (stepFragment instanceof AddStep3EndFragment) {
            // An end step placed directly in the container also finishes with a result.
            finishWithResult(stepFragment);
        } else {
            finish();
        }
    }

    private void finishWithResult(Fragment fragment) {
        if (isWifiConfig()) {
            Intent intent = new Intent();
            Bundle args = fragment.getArguments();
            // wifiName is added only when the arguments exist and SSID is non-empty. For example,
            // an SSID of "home" yields wifiName="home", while "" adds nothing.
            if (!(args == null || TextUtils.isEmpty(args.getString("SSID")))) {
                intent.putExtra("wifiName", args.getString("SSID"));
            }
            // -1 is Activity.RESULT_OK, so both branches report success and differ only in the
            // wifiName extra.
            setResult(-1, intent);
            LogHelper.d("wificonfig", "addSuccessFragmentBackPress  RESULT_OK finish()");
        } else {
            setResult(-1);
        }
        finish();
    }

    private void showAddStepsFragment() {
        AddStepsBaseFragment stepFragment;
        // "isgowifi" chooses the WLAN steps; the six extras below are copied as they are, so any
        // missing one is stored as null.
        if (getIntent().getExtras().getBoolean("isgowifi")) {
            stepFragment = new AddStepsByWlanFragment();
        } else {
            stepFragment = new AddStepsByLanFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putString("REGCODE", getIntent().getExtras().getString("REGCODE"));
        bundle.putString("SNCODE", getIntent().getExtras().getString("SNCODE"));
        bundle.putString("TYPE", getIntent().getExtras().getString("TYPE"));
        bundle.putString("picurl", getIntent().getExtras().getString("picurl"));
        bundle.putString("caption", getIntent().getExtras().getString("caption"));
        bundle.putString("logourl", getIntent().getExtras().getString("logourl"));
        stepFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.comment, stepFragment, "STEP").commitAllowingStateLoss();
    }

    private void startLanFlow(Bundle bundle) {
        // Does nothing while LAN is disabled; the tracker event is recorded only when the switch
        // actually happens.
        if (this.lanEnabled) {
            EventTracker.onEvent(this, "add_device_wired_count", "add_device_wired_count");
            replaceStepFragment(false, bundle);
        }
    }

    private void startWlanFlow(Bundle bundle) {
        // Does nothing while WLAN is disabled.
        if (this.wlanEnabled) {
            replaceStepFragment(true, bundle);
        }
    }

    private void replaceStepFragment(boolean isWlan, Bundle bundle) {
        AddStepsBaseFragment fragment;
        if (isWlan) {
            fragment = new AddStepsByWlanFragment();
        } else {
            fragment = new AddStepsByLanFragment();
        }
        fragment.setArguments(bundle);
        // The top back-stack entry is popped before the new flow fragment takes the container
        // under the same "STEP" tag.
        getSupportFragmentManager().popBackStack();
        getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment, "STEP").commitAllowingStateLoss();
    }

    private void showValidCodeStep() {
        AddStep2InputValidCodeFragment validCodeFragment = new AddStep2InputValidCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("SNCODE", getIntent().getExtras().getString("SNCODE"));
        validCodeFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.comment, validCodeFragment, "STEP").commitAllowingStateLoss();
    }

    private void showEndStep() {
        AddStep3EndFragment endFragment = new AddStep3EndFragment();
        Bundle bundle = new Bundle();
        bundle.putString("SNCODE", getIntent().getExtras().getString("SNCODE"));
        endFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.comment, endFragment, "STEP").commitAllowingStateLoss();
    }

    private void showSecurityErrorStep() {
        AddStepsSecurityErrorFragment errorFragment = new AddStepsSecurityErrorFragment();
        Bundle bundle = new Bundle();
        bundle.putString("error_des", getIntent().getExtras().getString("error_des"));
        bundle.putInt("error_code", getIntent().getExtras().getInt("error_code"));
        errorFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.comment, errorFragment, "STEP").commitAllowingStateLoss();
    }

    private void startWifiConfigFlow(DeviceInfo deviceInfo, DeviceResourceInfo deviceResource) {
        // The flags are forced so that only the wireless flow is offered during wifi
        // configuration.
        this.lanEnabled = false;
        this.wlanEnabled = true;
        AddStepsBaseFragment wlanFragment = new AddStepsByWlanFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("wifi_config", true);
        bundle.putString("SNCODE", deviceInfo.getSnCode());
        bundle.putString("TYPE", deviceInfo.getType());
        if (deviceResource != null) {
            // getPictureList must return a non-null list, because its size is read directly.
            ArrayList<DeviceResourceInfo.Picture> pictureList = (ArrayList) deviceResource.getPictureList();
            if (pictureList.size() > 0) {
                // Picture 0 supplies picurl and caption, and picture 1 supplies logourl; with a
                // single picture no logourl is set.
                bundle.putString("picurl", pictureList.get(0).getUrl());
                bundle.putString("caption", pictureList.get(0).getCaption());
                if (pictureList.size() > 1) {
                    bundle.putString("logourl", pictureList.get(1).getUrl());
                }
            }
        }
        wlanFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.comment, wlanFragment, "STEP").commitAllowingStateLoss();
    }

    private void showAlarmPirStep() {
        AddAlarmPIRFragment alarmFragment = new AddAlarmPIRFragment();
        Bundle bundle = new Bundle();
        bundle.putString("SNCODE", getIntent().getExtras().getString("SNCODE"));
        bundle.putString("TYPE", getIntent().getExtras().getString("TYPE"));
        bundle.putString("logourl", getIntent().getExtras().getString("logourl"));
        bundle.putString("coverurl", getIntent().getExtras().getString("coverurl"));
        bundle.putString("MODEL_NAME", getIntent().getExtras().getString("MODEL_NAME"));
        alarmFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.comment, alarmFragment, "STEP").commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        // The engine is looked up again by name and the handler is unregistered before
        // super.onDestroy, so no more events reach this activity.
        EventEngine eventEngine2 = EventEngine.getEventEngine("righttitle");
        if (eventEngine2 != null) {
            eventEngine2.unregister(this.eventHandler);
        }
        super.onDestroy();
    }
}
