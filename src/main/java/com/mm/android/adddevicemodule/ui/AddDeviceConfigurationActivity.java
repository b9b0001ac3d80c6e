/*
 * Hosts the add-device flow: it shows one step fragment, tagged "STEP", in the R.id.comment
 * container and manages the title bar. On a fresh start, onCreate picks the first step from intent
 * extras in a fixed order: wifi_config, IS_ADD_AP_DEVICE, IS_GO_TO_CODE_INPUT, IS_GO_TO_RENAME,
 * error_des, and otherwise a LAN or WLAN step. Steps control the title bar by posting events on
 * the "righttitle" EventEngine; the handler registered in onCreate processes them on the UI thread
 * and onDestroy unregisters it. The lanEnabled and wlanEnabled flags decide whether the right
 * title offers a switch between the wired and wireless steps. System back and the left title both
 * go through handleBack.
 */
package com.mm.android.adddevicemodule.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.business.model.DeviceConnectInfo;
import com.android.business.model.DeviceInfo;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.lc.adddevicemodule.R;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The ARouter path lets other modules open this activity by route rather than by class.
 */
@Route(path = "/AddDeviceModule/activity/AddDeviceConfigurationActivity")
public class AddDeviceConfigurationActivity extends BaseFragmentActivity {

    private LinearLayout leftTitleLayout;
    private LinearLayout rightTitleLayout;
    private LinearLayout centerTitleLayout;
    private EventEngine eventEngine;
    private EventHandler eventHandler;
    /**
     * True when the switch to the WLAN step may be offered; read from the "wlan" extra and forced
     * true by startWlanConfig.
     */
    private boolean wlanEnabled = false;
    private boolean lanEnabled = false;

    /**
     * Without intent extras this returns before registering, so both flags stay false and no title
     * events are handled.
     */
    private void registerEventHandler() {
        if (null == getIntent() || null == getIntent().getExtras()) {
            return;
        }

        lanEnabled = getIntent().getExtras().getBoolean("lan");
        wlanEnabled = getIntent().getExtras().getBoolean("wlan");
        eventEngine = EventEngine.getEventEngine("righttitle");
        eventHandler = new EventHandler() {
            @Override
            public void handleEventOnUiThread(Event event) {
                // Each branch maps one event id to one title-bar action; for example, the
                // text-change event carries a string resource id under "right_title_resid".
                if (event.getEventId() == R.id.add_device_init_right_title) {
                    initRightTitle(event);
                } else if (event.getEventId() == R.id.add_device_init_right_title_enable) {
                    updateRightTitle();
                } else if (event.getEventId() == R.id.add_device_right_title_visibilty) {
                    setRightTitleVisible(false);
                } else if (event.getEventId() == R.id.add_device_right_title_enable_true) {
                    enableRightTitle(event);
                } else if (event.getEventId() == R.id.add_device_right_title_text_change) {
                    int rightTitleResid = event.getInt("right_title_resid");
                    setRightTitle(rightTitleResid);
                } else if (event.getEventId() == R.id.add_device_config_right_title_enable_false) {
                    setRightTitleEnabled(false);
                } else if(event.getEventId() == R.id.add_device_back_home) {
                    // The event object is the sending fragment, whose arguments may supply the
                    // SSID for the Wi-Fi result.
                    finishWithResult((Fragment) event.getObject());
                } else if (event.getEventId() == R.id.add_device_init_title_center) {
                    applyCenterTitle(event);
                }
                // Every event reaches super after the branch, matched or not.
                super.handleEventOnUiThread(event);
            }
        };
        eventEngine.register(eventHandler);
    }

    private void setRightTitle(int rightTitleResid) {
        // Each title setter checks its layout for null, so events handled before initViews has
        // bound the layouts are ignored.
        if (null != rightTitleLayout) {
            ((TextView) rightTitleLayout.findViewById(R.id.tv_title_right)).setText(rightTitleResid);
            ((TextView) rightTitleLayout.findViewById(R.id.tv_title_right)).setBackgroundResource(0);
        }
    }

    /**
     * Only when the wired path is enabled: logs the wired-count statistic, then opens the LAN step
     * with the current step's arguments.
     */
    private void reportWiredAndOpenLanStep(Bundle _bundle) {
    	if(lanEnabled){
    		ProviderFactory.getStatisticsProvider().onEvent(this, "add_device_wired_count", "add_device_wired_count");
    		replaceStepFragment(false, _bundle);
       }
    }

    private void finishWithResult(Fragment fragmentBack) {
        // In Wi-Fi config mode, the result Intent carries the fragment's non-empty "SSID" argument
        // as "wifiName"; otherwise a bare RESULT_OK is set.
        if (isWifiConfig()) {
            Intent data = new Intent();
            Bundle bundle = fragmentBack.getArguments();
            if (bundle != null && !TextUtils.isEmpty(bundle.getString("SSID"))) {
                data.putExtra("wifiName", bundle.getString("SSID"));
            }
            setResult(RESULT_OK, data);
            Logger2.d("wificonfig","addSuccessFragmentBackPress  RESULT_OK finish()");
        } else {
            setResult(RESULT_OK);
        }
        finish();
    }

    private void startWlanConfig(DeviceInfo deviceInfo, DeviceConnectInfo info) {
        // Forces WLAN-only mode, so updateRightTitle disables the right title on this WLAN step.
        lanEnabled = false;
        wlanEnabled = true;
        Fragment fragment = new AddStepsByWlanFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("wifi_config", true);
        arguments.putString("SNCODE", deviceInfo.getUid());
        // The TYPE argument is filled with the device's IP address here.
        arguments.putString("TYPE", deviceInfo.getIpAddress());
        // When info is null, as in onCreate, only wifi_config, SNCODE and TYPE reach the step.
        if (null != info) {
            List<DeviceConnectInfo.StepDetail> steps = (ArrayList<DeviceConnectInfo.StepDetail>) info.getSteps();
            arguments.putString("MODEL_NAME", info.getName());
            arguments.putBoolean("ADD_DEVICE_INIT", true);
            // Step 0 supplies picurl from its title, caption from its content and furtherHelp from
            // its icon; logourl comes from step 1's title. A one-step list therefore gives no
            // logourl.
            if (steps.size() > 0 && steps.get(0) != null) {
                arguments.putString("picurl", steps.get(0).getTitle());
                arguments.putString("caption", steps.get(0).getContent());
                arguments.putString("furtherHelp", steps.get(0).getIcon());
                if (steps.size() > 1 && steps.get(1) != null) {
                    arguments.putString("logourl", steps.get(1).getTitle());
                }
            }

            List<DeviceConnectInfo.StepDetail> fallbackSteps = info.getFallbackSteps();
            // Only the first fallback step is used, for the reset caption and picture.
            if (fallbackSteps.size() > 0 && fallbackSteps.get(0) != null) {
                arguments.putString("reset_caption", fallbackSteps.get(0).getContent());
                arguments.putString("reset_picurl", fallbackSteps.get(0).getTitle());
            }
        }
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().replace(com.mm.android.lc.adddevicemodule.R.id.comment, fragment, "STEP").commitAllowingStateLoss();
    }

    private void applyCenterTitle(Event event) {
        int resId = event.getInt("ADD_DEVICE_HELP_CENTER_TITLE");
        // An id of 0 means the event carried no title, so the current center title is kept.
        if (resId != 0) {
            setCenterTitle(resId);
        }
    }

    private void setRightTitleEnabled(boolean enabled) {
        if (null != rightTitleLayout) {
            UIUtils.setEnabled(enabled, rightTitleLayout);
        }
    }

    /**
     * The bundle is the current step's arguments, so the new LAN or WLAN step keeps the same
     * SNCODE and related values. The back-stack entry is popped first, and the new step is not
     * added to the back stack.
     */
    private void replaceStepFragment(boolean goToWlan, Bundle _bundle) {
        AddStepsBaseFragment nextFragment = null;
        if (goToWlan) {
            nextFragment = new AddStepsByWlanFragment();
        } else {
            nextFragment = new AddStepsByLanFragment();
        }
        nextFragment.setArguments(_bundle);
        getSupportFragmentManager().popBackStack();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.comment, nextFragment, "STEP");
        ft.commitAllowingStateLoss();
    }

    /**
     * Only ever disables: the right title is turned off on a WLAN step when LAN is unavailable,
     * and on a LAN step when WLAN is unavailable.
     */
    private void updateRightTitle() {
        Fragment currentStepFragment = getSupportFragmentManager().findFragmentByTag("STEP");
        if (null != currentStepFragment && currentStepFragment instanceof AddStepsByWlanFragment) {
            if (!isLanMode()) {
                setRightTitleEnabled(false);
            }
        } else if (null != currentStepFragment && currentStepFragment instanceof AddStepsByLanFragment) {
            if (!isWlanMode()) {
                setRightTitleEnabled(false);
            }
        }
    }

    private void setCenterTitle(int resId) {
        if (null != centerTitleLayout) {
            ((TextView) centerTitleLayout.findViewById(R.id.tv_title_center)).setBackgroundResource(0);
            ((TextView) centerTitleLayout.findViewById(R.id.tv_title_center)).setText(resId);
        }
    }

    /**
     * Opens the WLAN step only when the wireless path is enabled; otherwise the click does
     * nothing.
     */
    private void openWlanStep(Bundle bundle) {
        if (wlanEnabled) {
            replaceStepFragment(true, bundle);
        }
    }

    /**
     * Wi-Fi config mode shows the Wi-Fi center title and hides the switch. Otherwise an event with
     * "lan" false makes the switch follow lanEnabled, and "lan" true makes it follow wlanEnabled;
     * for example, lan=false with lanEnabled=true shows it.
     */
    private void initRightTitle(Event event) {
        if (isWifiConfig()) {
            setCenterTitle(R.string.dev_manager_detail_wifi);
            setRightTitleVisible(false);
            return;
        }
        setCenterTitle(R.string.add_devices);
        if (!event.getBoolean("lan")) {
            if (isLanMode()) {
                setRightTitleVisible(true);
            } else {
                setRightTitleVisible(false);
            }
        } else {
            if (isWlanMode()) {
                setRightTitleVisible(true);
            } else {
                setRightTitleVisible(false);
            }
        }
    }

    private void setRightTitleVisible(boolean visible) {
        if (null != rightTitleLayout) {
            ((TextView) rightTitleLayout.findViewById(R.id.tv_title_right)).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Uses the same lan/wlan mapping as initRightTitle, but only ever enables; disabling comes
     * from updateRightTitle or the enable-false event.
     */
    private void enableRightTitle(Event event) {
        if (!event.getBoolean("lan")) {
            if (isLanMode()) {
                setRightTitleEnabled(true);
            }
        } else {
            if (isWlanMode()) {
                setRightTitleEnabled(true);
            }
        }
    }

    /**
     * Like the three flags below, this is false when the intent or its extras are missing.
     */
    private boolean isWifiConfig() {
        return null != getIntent()
                && null != getIntent().getExtras() ? getIntent().getExtras().getBoolean("wifi_config") : false;
    }

    private boolean isAddApDevice() {
        return getIntent() != null && getIntent().getExtras() != null
                ? getIntent().getExtras().getBoolean("IS_ADD_AP_DEVICE") : false;
    }

    private boolean isGoToCodeInput() {
        return getIntent() != null && getIntent().getExtras() != null
                ? getIntent().getExtras().getBoolean("IS_GO_TO_CODE_INPUT") : false;
    }

    private boolean isGoToRename() {
        return getIntent() != null && getIntent().getExtras() != null
                ? getIntent().getExtras().getBoolean("IS_GO_TO_RENAME") : false;
    }

    private boolean hasErrorDescription() {
        // Tests only whether the key is present, so an "error_des" extra holding null still
        // selects the error step.
        return getIntent() != null && getIntent().getExtras() != null
                ? getIntent().getExtras().containsKey("error_des") : false;
    }

    private void initViews() {
        leftTitleLayout = (LinearLayout) findViewById(com.mm.android.lc.adddevicemodule.R.id.ll_title_left);
        centerTitleLayout = (LinearLayout) findViewById(com.mm.android.lc.adddevicemodule.R.id.ll_title_center);
        rightTitleLayout = (LinearLayout) findViewById(com.mm.android.lc.adddevicemodule.R.id.ll_title_right);

        leftTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	handleBack();
            }
        });

        // From the WLAN step or either step-2 help screen, the right title switches to the LAN
        // step; from the LAN step it switches to WLAN. Any other fragment ignores the click.
        rightTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.comment);
                if (fragment != null) {
                	if(fragment instanceof AddStepsByWlanFragment || fragment instanceof AddStep2HelpFragment 
                			|| fragment instanceof AddStep2HelpSolutionFragment){
                		reportWiredAndOpenLanStep(fragment.getArguments());
                	} else if(fragment instanceof AddStepsByLanFragment){
                		openWlanStep(fragment.getArguments());
                	}
                }
            }
        });
    }

    private boolean isWlanMode() {
        return wlanEnabled;
    }

    private boolean isLanMode() {
        return lanEnabled;
    }
    
    private void handleBack() {
    	// A back-stack entry is popped first; only with an empty back stack does the current step
    	// decide.
    	if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack();
		} else {
			Fragment fragment = getSupportFragmentManager().findFragmentById(
					R.id.comment);
			if (fragment instanceof AddStepsBaseFragment) {
				// Looks in the step's own child container, where the active sub-step lives.
				Fragment subFragment = ((AddStepsBaseFragment) fragment)
						.getChildFragmentManager().findFragmentById(
								R.id.fragment_comment);
				// These three sub-steps handle back themselves, and the end sub-step finishes with
				// RESULT_OK. Anything else finishes without setting a result, which Android
				// reports as RESULT_CANCELED.
				if (subFragment instanceof AddStep2SmartConfigFragment) {
					((AddStep2SmartConfigFragment) subFragment).onBackPressed();
				} else if (subFragment instanceof AddStep2ByLanFragment) {
					((AddStep2ByLanFragment) subFragment).onBackPressed();
				} else if (subFragment instanceof AddStep2ForApFragment) {
					((AddStep2ForApFragment) subFragment).onBackPressed();
				} else if(subFragment instanceof AddStep3EndFragment){
					finishWithResult(subFragment);
				} else {
					finish();
				}
			} else if (fragment instanceof AddStep3EndFragment) {
				// The end fragment can also sit directly in the container, as openEndStep places
				// it.
				finishWithResult(fragment);
			} else {
				finish();
			}
		}
    }
    
    /**
     * Expects intent extras to exist. "isgowifi" chooses the WLAN step, otherwise the LAN step,
     * and the listed extras are copied into a fresh bundle.
     */
    private void openStepFromIntent() {
        AddStepsBaseFragment installFragment = null;
        if (getIntent().getExtras().getBoolean("isgowifi")) {
            installFragment = new AddStepsByWlanFragment();
        } else {
            installFragment = new AddStepsByLanFragment();
        }

        Bundle args = new Bundle();
        args.putString("REGCODE", getIntent().getExtras().getString("REGCODE"));
        args.putString("SNCODE", getIntent().getExtras().getString("SNCODE"));
        args.putString("TYPE", getIntent().getExtras().getString("TYPE"));
        args.putString("MODEL_NAME", getIntent().getExtras().getString("MODEL_NAME"));
        args.putBoolean("ADD_DEVICE_INIT", getIntent().getExtras().getBoolean("ADD_DEVICE_INIT"));
        args.putString("picurl", getIntent().getExtras().getString("picurl"));
        args.putString("caption", getIntent().getExtras().getString("caption"));
        args.putString("furtherHelp", getIntent().getExtras().getString("furtherHelp"));
        args.putString("logourl", getIntent().getExtras().getString("logourl"));
        args.putString("reset_caption", getIntent().getExtras().getString("reset_caption"));
        args.putString("reset_picurl", getIntent().getExtras().getString("reset_picurl"));

        installFragment.setArguments(args);
        // Replaces without popping or adding to the back stack, since this is the first step.
        getSupportFragmentManager().beginTransaction().replace(R.id.comment, installFragment, "STEP").commitAllowingStateLoss();
    }

    /**
     * Opens the verification-code step with the serial, registration code and serialized device
     * info from the intent.
     */
    private void openInputValidCodeStep() {
        AddStep2InputValidCodeFragment installFragment = new AddStep2InputValidCodeFragment();
        Bundle args = new Bundle();
        args.putString("SNCODE", getIntent().getExtras().getString("SNCODE"));
        args.putString("REGCODE", getIntent().getExtras().getString("REGCODE"));
        args.putSerializable("DEVICE_INFO", getIntent().getExtras().getSerializable("DEVICE_INFO"));
        installFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.comment, installFragment, "STEP").commitAllowingStateLoss();
    }

    /**
     * Opens the final step, passing only the serial.
     */
    private void openEndStep() {
        AddStep3EndFragment installFragment = new AddStep3EndFragment();
        Bundle args = new Bundle();
        args.putString("SNCODE", getIntent().getExtras().getString("SNCODE"));
        installFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.comment, installFragment, "STEP").commitAllowingStateLoss();
    }

    /**
     * Passes the error text and code on; error_code defaults to 0 when absent.
     */
    private void openSecurityErrorStep() {
        AddStepsSecurityErrorFragment installFragment = new AddStepsSecurityErrorFragment();
        Bundle args = new Bundle();
        args.putString("error_des", getIntent().getExtras().getString("error_des"));
        args.putInt("error_code", getIntent().getExtras().getInt("error_code"));
        installFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.comment, installFragment, "STEP").commitAllowingStateLoss();
    }
    
    /**
     * Opens the device-picker step for AP devices, passing serial, type, images and model name.
     */
    private void openAlarmPirStep(){
        AddAlarmPIRFragment installFragment = new AddAlarmPIRFragment();
        Bundle args = new Bundle();
        args.putString("SNCODE", getIntent().getExtras().getString("SNCODE"));
        args.putString("TYPE", getIntent().getExtras().getString("TYPE"));
        args.putString("logourl", getIntent().getExtras().getString("logourl"));
        args.putString("coverurl", getIntent().getExtras().getString("coverurl"));
        args.putString("MODEL_NAME", getIntent().getExtras().getString("MODEL_NAME"));
        installFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.comment, installFragment, "STEP").commitAllowingStateLoss();
    }
    
    @Override
    public void onBackPressed() {
    	// System back follows the same path as the left title arrow.
    	handleBack();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.mm.android.lc.adddevicemodule.R.layout.activity_add_device);
        registerEventHandler();
        initViews();
        // The step is added only on fresh creation, so no second step is added over one the
        // fragment manager restored.
        if (savedInstanceState == null) {
            if (isWifiConfig()) {
                DeviceInfo deviceInfo = (DeviceInfo) getIntent().getExtras().getSerializable("deviceinfo");
                if (null != deviceInfo) {
                    startWlanConfig(deviceInfo, null);
                }
            } else if (isAddApDevice()) {
            	openAlarmPirStep();
            } else if(isGoToCodeInput()){
            	openInputValidCodeStep();
            }else if(isGoToRename()){
            	openEndStep();
            }else if(hasErrorDescription()){
            	openSecurityErrorStep();
            } else {
                openStepFromIntent();
            }
        } else if (isWifiConfig() && getIntent().getExtras().getSerializable("deviceinfo") != null) {
            lanEnabled = false;
            wlanEnabled = true;
        }
    }

    @Override
    protected void onDestroy() {
        EventEngine eventEngine = EventEngine.getEventEngine("righttitle");
        if (null != eventEngine) {
            // Unregistering stops the shared, name-based engine from calling this destroyed
            // activity.
            eventEngine.unregister(eventHandler);
        }
        super.onDestroy();
    }
}
