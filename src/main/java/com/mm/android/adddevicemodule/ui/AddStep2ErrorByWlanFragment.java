/*
 * Shows the failure screen of the Wi-Fi add-device step and offers three ways on: home, try again,
 * or back to password input. Arguments are read in onCreate so that onCreateView can already pick
 * the tip text (net-connect timeout or generic failure) and the button label. onViewCreated then
 * posts a right-title event, loads the device logo and sets up the back-to-password link. Both
 * ways forward look up the parent fragment tagged STEP and hand it a new child fragment carrying
 * this fragment's arguments.
 */
package com.mm.android.adddevicemodule.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.facade.BusinessFacade;
import com.mm.android.adddevicemodule.ui.util.AddDeviceHelpUtils;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.lc.adddevicemodule.R;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AddStep2ErrorByWlanFragment extends BaseFragment {

    private ImageView routerIcon;
    private ImageView deviceTypeIcon;
    private TextView helpTipText;
    private TextView tryAgainButton;
    private TextView backToPwdInput;
    private String logoUrl;
    private boolean addDeviceInit;
    /**
     * From IS_CONNECT_NET_TIMEOUT; true selects the net-connect timeout tip, false the generic
     * failure tip.
     */
    private boolean connectNetTimeout;
    private TextView tipText;

    /**
     * Stored under CONTINUE_WAIT_TIME in the arguments each time smart-config is retried; the
     * value is never changed in this class.
     */
    private int continueWaitTime = 20;

    private void readArguments() {
        // Arguments must be set before onCreate runs, since getArguments() is used here without a
        // null check; missing keys read as false.
        connectNetTimeout = getArguments().getBoolean("IS_CONNECT_NET_TIMEOUT");
        addDeviceInit = getArguments().getBoolean("ADD_DEVICE_INIT");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, which branches on both flags when choosing its texts.
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_adddevice_step2_error_by_wlan, container, false);
        helpTipText = (TextView) view.findViewById(R.id.tv_faid_help_tip);
        tipText = (TextView) view.findViewById(R.id.tv_faid_tip);
        if (connectNetTimeout) {
            tipText.setText(R.string.add_step2_error_by_wlan_net_connect_time_out);
        } else {
            tipText.setText(R.string.add_step2_error_by_wlan_tip);
        }
        // Must be assigned before bindClickListeners is called below, because that method attaches
        // its listener directly to this field.
        tryAgainButton = (TextView) view.findViewById(R.id.tv_again);
        if (addDeviceInit) {
            tryAgainButton.setText(R.string.add_step2_error_by_wlan_try_again);
        } else {
            tryAgainButton.setText(R.string.add_step2_error_by_wlan_waiting);
        }
        routerIcon = (ImageView) view.findViewById(R.id.iv_adddevice_icon_router);
        deviceTypeIcon = (ImageView) view.findViewById(R.id.iv_adddevice_icon_device_type);
        AddDeviceHelpUtils.setLinkText(0, R.string.add_step2_error_by_wlan_help, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    String host = BusinessFacade.getInstance().getHostAddress();
                    ARouter.getInstance().build("/CommonModule/activity/CommonWebActivity")
                            .withString("url", AddDeviceHelpUtils.getHelpUrl(host))
                            .withBoolean("IS_ICON_DEFAULT", true)
                            .navigation();
                }
            }
        }, helpTipText);
        // Looked up here but only filled with link text in onViewCreated.
        backToPwdInput = (TextView) view.findViewById(R.id.tv_return_back_to_pwd_input);
        bindClickListeners(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventEngine eventEngine = EventEngine.getEventEngine("righttitle");
        Event event = Event.obtain(R.id.add_device_right_title_enable_true);
        // Unlike the LAN error screen, lan is false here, marking the event as coming from the
        // Wi-Fi flow.
        event.putBoolean("lan", false);
        eventEngine.post(event);
        Bundle bundle = getArguments();
        if (bundle != null) {
            logoUrl = bundle.getString("logourl");
        }
        routerIcon.setVisibility(View.VISIBLE);
        deviceTypeIcon.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(logoUrl, deviceTypeIcon, AddDeviceHelpUtils.getImageOptions());
        // The two-part link text on backToPwdInput restarts the flow from Wi-Fi step 1 when
        // tapped.
        AddDeviceHelpUtils.setLinkText(R.string.add_step1_by_wlan_back_to_pwd_input1, R.string.add_step1_by_wlan_back_to_pwd_input2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restartByWlan();
            }
        }, backToPwdInput);
    }

    private void bindClickListeners(View view) {
        // 返回主页按钮事件处理
        view.findViewById(R.id.tv_step2_error_by_wlan_back_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventEngine eventEngine = EventEngine.getEventEngine("righttitle");
                Event event = Event.obtain(R.id.add_device_back_home);
                event.setObject(AddStep2ErrorByWlanFragment.this);
                eventEngine.post(event);
            }
        });

        // 再试一次事件处理
        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
                // Only acts when the STEP fragment is a Wi-Fi steps fragment; with no STEP
                // fragment, or one of another type, the tap does nothing.
                if (fragment != null && fragment instanceof AddStepsByWlanFragment) {
                    retryBySmartConfig();
                }
            }
        });
    }

    private void retryBySmartConfig() {
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
        if (fragment != null) {
            ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "device_addDevice_failed_try_again_by_wlan", "device_addDevice_failed_try_again_by_wlan");
            AddStep2SmartConfigFragment fragment1 = new AddStep2SmartConfigFragment();
            // Writes into this fragment's own arguments bundle, which is then handed on, so the
            // new smart-config step gets the wait time 20 along with earlier keys such as logourl
            // and ADD_DEVICE_INIT.
            getArguments().putInt("CONTINUE_WAIT_TIME", continueWaitTime);
            fragment1.setArguments(getArguments());
            ((AddStepsByWlanFragment) fragment).showChildFragment(fragment1);
        }
    }

    private void restartByWlan() {
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
        if (fragment != null) {
            // The statistics event is logged whenever a STEP fragment exists, but the switch to
            // step 1 happens only when that fragment is an AddStepsByWlanFragment.
            ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "device_addDevice_failed_restart_by_wlan", "device_addDevice_failed_restart_by_wlan");
            AddStep1ByWlanFragment fragment1 = new AddStep1ByWlanFragment();
            // Passes the same arguments on, including any CONTINUE_WAIT_TIME added by an earlier
            // try-again.
            fragment1.setArguments(getArguments());
            if (fragment != null && fragment instanceof AddStepsByWlanFragment) {
                ((AddStepsByWlanFragment) fragment).showChildFragment(fragment1);
            }
        }
    }

}
