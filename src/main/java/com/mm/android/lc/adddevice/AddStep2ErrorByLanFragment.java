/*
 * Shows the failure page of the LAN add flow. It re-enables the right title with the lan flag set
 * to true and shows the connection-timeout tip, a fail icon and the device logo. It also offers
 * help, back-home and retry links. Retry builds a new AddStep2ByLanFragment from the same
 * arguments, so the whole 45-second connecting step starts over.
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

public class AddStep2ErrorByLanFragment extends BaseFragment {
    private TextView tipText;
    private ImageView routerIcon;
    private ImageView deviceIcon;
    private ImageView statusIcon;
    private TextView helpText;
    private String logoUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_adddevice_step2_error_by_lan, container, false);
        routerIcon = (ImageView) convertView.findViewById(R.id.iv_adddevice_icon_router);
        deviceIcon = (ImageView) convertView.findViewById(R.id.iv_adddevice_icon_device_type);
        statusIcon = (ImageView) convertView.findViewById(R.id.iv_connected_or_failed);
        tipText = (TextView) convertView.findViewById(R.id.tv_faid_tip);
        helpText = (TextView) convertView.findViewById(R.id.tv_faid_help_tip);
        // The click listeners are bound here, before onViewCreated fills in the texts and icons.
        bindButtons(convertView);

        return convertView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        EventEngine et = EventEngine.getEventEngine("righttitle");
        Event event = Event.obtain(R.id.add_device_right_title_enable_true);
        event.putBoolean("lan", true);
        // Lets the right title act again after the connecting step disabled it.
        et.post(event);


        AddDeviceUtils.bindHelpText(0, R.string.step2_error_by_wlan_help, new ErrorLanHelpListener(this), helpText);

        tipText.setVisibility(View.VISIBLE);
        tipText.setText(R.string.step2_by_lan_connecting_timeout);
        statusIcon.setImageResource(R.drawable.adddevice_icon_fail);

        Bundle args = getArguments();
        if (args != null) {
            // logoUrl stays null when there are no arguments, and it is still passed to the image
            // loader below.
            logoUrl = args.getString("logourl");
        }
        routerIcon.setVisibility(View.VISIBLE);
        deviceIcon.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(logoUrl, deviceIcon, AddDeviceUtils.getDisplayOptions());
    }

    private void bindButtons(View view) {
        view.findViewById(R.id.tv_step2_error_by_wlan_back_home).setOnClickListener(new ErrorLanBackHomeListener(this));
        view.findViewById(R.id.tv_again).setOnClickListener(new ErrorLanRetryListener(this));
    }

    /**
     * Acts only when the STEP container exists. It logs the retry event and swaps in a fresh LAN
     * connecting step with this page's arguments.
     */
    final void goRetry() {
        Fragment parent = getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
        if (parent != null) {
            EventTracker.trackEvent(getActivity(), "device_addDevice_failed_try_again_by_lan", "device_addDevice_failed_try_again_by_lan");
            AddStep2ByLanFragment step2fragment = new AddStep2ByLanFragment();
            step2fragment.setArguments(getArguments());
            ((AddStepsByLanFragment) parent).replaceStep(step2fragment);
        }
    }
}
