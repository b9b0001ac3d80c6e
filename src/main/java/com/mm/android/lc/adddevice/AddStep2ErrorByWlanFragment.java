/*
 * Shows the failure page of the Wi-Fi add flow and picks the tip by whether the arguments flag a
 * network-connect timeout. It re-enables the right title with lan set to false, draws the logo
 * into the router icon and gives the device icon a fixed flag image. Retry returns to the
 * smart-config step with a wait value of 20 added to the arguments. Restart goes back to step 1 of
 * the Wi-Fi flow with the same arguments. Both act only when the STEP container fragment is
 * present.
 */
package com.mm.android.lc.adddevice;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dhcommonlib.util.EventTracker;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.lc.R;
import com.mm.android.lc.adddevice.util.AddDeviceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AddStep2ErrorByWlanFragment extends BaseFragment {

    private TextView tipText;
    private ImageView routerIcon;
    private ImageView deviceIcon;
    private TextView helpText;
    private TextView retryText;
    private boolean isConnectTimeout;
    private String logoUrl;
    private TextView backText;
    /**
     * Sent as CONTINUE_WAIT_TIME when retrying.
     */
    private int waitSeconds = 20; // default

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate because onCreateView picks the tip text from isConnectTimeout.
        readArguments();
    }

    private void readArguments() {
        Bundle args = getArguments();
        // Needs an argument bundle here. A missing IS_CONNECT_NET_TIMEOUT key reads as false,
        // which selects the general tip.
        isConnectTimeout = args.getBoolean("IS_CONNECT_NET_TIMEOUT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_adddevice_step2_error_by_wlan, container, false);

        helpText = (TextView) convertView.findViewById(R.id.tv_faid_help_tip);
        tipText = (TextView) convertView.findViewById(R.id.tv_faid_tip);
        // true shows the network-connect timeout text, and false shows the general Wi-Fi error
        // tip.
        if (isConnectTimeout) {
            tipText.setText(R.string.step2_error_by_wlan_net_connect_time_out);
        } else {
            tipText.setText(R.string.step2_error_by_wlan_tip);
        }
        retryText = (TextView) convertView.findViewById(R.id.tv_again);
        routerIcon = (ImageView) convertView.findViewById(R.id.iv_adddevice_icon_router);
        deviceIcon = (ImageView) convertView.findViewById(R.id.iv_adddevice_icon_device_type);

        AddDeviceUtils.bindHelpText(0, R.string.step2_error_by_wlan_help, new ErrorWlanHelpListener(this), helpText);
        backText = (TextView) convertView.findViewById(R.id.tv_return_back_to_pwd_input);
        bindButtons(convertView);
        return convertView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        EventEngine et = EventEngine.getEventEngine("righttitle");
        Event event = Event.obtain(R.id.add_device_right_title_enable_true);
        event.putBoolean("lan", false);
        // lan=false marks the title event as coming from the Wi-Fi flow, unlike the LAN pages,
        // which send true.
        et.post(event);

        Bundle args = getArguments();
        if (args != null) {
            logoUrl = args.getString("logourl");
        }
        routerIcon.setVisibility(View.VISIBLE);
        deviceIcon.setVisibility(View.VISIBLE);
        deviceIcon.setImageResource(R.drawable.add_device_flag);
        // On this page the logo goes into the router icon, while the LAN pages load it into the
        // device icon.
        ImageLoader.getInstance().displayImage(logoUrl, routerIcon, AddDeviceUtils.getDisplayOptions());

        // Adds a link back to password input, built from two string parts and handled by
        // ErrorWlanBackPwdListener.
        AddDeviceUtils.bindHelpText(R.string.step1_by_wlan_back_to_pwd_input1, R.string.step1_by_wlan_back_to_pwd_input2, new ErrorWlanBackPwdListener(this), backText);
    }

    private void bindButtons(View view) {
        view.findViewById(R.id.tv_step2_error_by_wlan_back_home).setOnClickListener(new ErrorWlanBackHomeListener(this));
        // retryText must already be set, which onCreateView does before calling bindButtons.
        retryText.setOnClickListener(new ErrorWlanRetryListener(this));
    }

    final void goRetry() {
        Fragment parent = getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
        if (parent != null) {
            EventTracker.trackEvent(getActivity(), "device_addDevice_failed_try_again_by_wlan", "device_addDevice_failed_try_again_by_wlan");
            AddStep2SmartConfigFragment fragment = new AddStep2SmartConfigFragment();
            Bundle bundle = getArguments();
            // Adds the wait value to this page's own argument bundle before handing it on. With
            // the default it is 20.
            bundle.putInt("CONTINUE_WAIT_TIME", waitSeconds);
            fragment.setArguments(bundle);
            ((AddStepsByWlanFragment) parent).replaceStep(fragment);
        }
    }

    final void goRestart() {
        Fragment parent = getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
        if (parent != null) {
            EventTracker.trackEvent(getActivity(), "device_addDevice_failed_restart_by_wlan", "device_addDevice_failed_restart_by_wlan");
            AddStep1ByWlanFragment fragment = new AddStep1ByWlanFragment();
            fragment.setArguments(getArguments());
            // Repeats the null check and adds a type check, so a STEP fragment of another type is
            // left unchanged.
            if (parent != null && parent instanceof AddStepsByWlanFragment) {
                ((AddStepsByWlanFragment) parent).replaceStep(fragment);
            }
        }
    }
}
