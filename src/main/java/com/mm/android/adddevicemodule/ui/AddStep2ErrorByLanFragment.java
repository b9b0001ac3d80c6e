/*
 * Shows the failure screen of the LAN add-device step. The view is inflated and its widgets looked
 * up first; once it exists, a right-title event is posted and the timeout tip, fail icon, button
 * label and device logo are filled in from the fragment arguments. The back-home button hands this
 * fragment to the righttitle event engine. The retry button asks the parent step fragment tagged
 * STEP to show a fresh LAN step 2 with the same arguments.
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

public class AddStep2ErrorByLanFragment extends BaseFragment {

    private ImageView routerIcon;
    private ImageView deviceTypeIcon;
    private ImageView statusIcon;
    private TextView helpTipText;
    private TextView tipText;
    private TextView tryAgainButton;
    private String logoUrl;
    /**
     * Taken from ADD_DEVICE_INIT; it stays false when there are no arguments, which picks the
     * waiting label over the try-again label.
     */
    private boolean addDeviceInit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_adddevice_step2_error_by_lan, container, false);
        routerIcon = (ImageView) view.findViewById(R.id.iv_adddevice_icon_router);
        deviceTypeIcon = (ImageView) view.findViewById(R.id.iv_adddevice_icon_device_type);
        statusIcon = (ImageView) view.findViewById(R.id.iv_connected_or_failed);
        tipText = (TextView) view.findViewById(R.id.tv_faid_tip);
        helpTipText = (TextView) view.findViewById(R.id.tv_faid_help_tip);
        tryAgainButton = (TextView) view.findViewById(R.id.tv_again);
        // Listeners are attached to the freshly inflated view, so both buttons are wired before
        // onViewCreated fills in the texts.
        bindClickListeners(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posts the enable event to the righttitle engine with lan set to true, marking it as
        // coming from the LAN flow.
        EventEngine eventEngine = EventEngine.getEventEngine("righttitle");
        Event event = Event.obtain(R.id.add_device_right_title_enable_true);
        event.putBoolean("lan", true);
        eventEngine.post(event);
        AddDeviceHelpUtils.setLinkText(0, R.string.add_step2_error_by_wlan_help, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips navigation if the fragment is no longer attached to an activity when the
                // link is tapped; otherwise the help page for the current host address opens in
                // the common web activity.
                if (getActivity() != null) {
                    String host = BusinessFacade.getInstance().getHostAddress();
                    ARouter.getInstance().build("/CommonModule/activity/CommonWebActivity")
                            .withString("url", AddDeviceHelpUtils.getHelpUrl(host))
                            .withBoolean("IS_ICON_DEFAULT", true)
                            .navigation();
                }
            }
        }, helpTipText);
        tipText.setVisibility(View.VISIBLE);
        tipText.setText(R.string.add_step2_by_lan_connecting_timeout);
        statusIcon.setImageResource(R.drawable.adddevice_icon_fail);
        Bundle bundle = getArguments();
        if (bundle != null) {
            logoUrl = bundle.getString("logourl");
            addDeviceInit = getArguments().getBoolean("ADD_DEVICE_INIT");
        }
        // With ADD_DEVICE_INIT true the button reads try-again; with it false, absent, or with no
        // arguments at all it reads waiting.
        if (addDeviceInit) {
            tryAgainButton.setText(R.string.add_step2_error_by_wlan_try_again);
        } else {
            tryAgainButton.setText(R.string.add_step2_error_by_wlan_waiting);
        }
        routerIcon.setVisibility(View.VISIBLE);
        deviceTypeIcon.setVisibility(View.VISIBLE);
        // logoUrl stays null when there were no arguments, and it is passed to the image loader as
        // is.
        ImageLoader.getInstance().displayImage(logoUrl, deviceTypeIcon, AddDeviceHelpUtils.getImageOptions());
    }

    private void bindClickListeners(View view) {
        // 返回主页按钮事件处理
        view.findViewById(R.id.tv_step2_error_by_wlan_back_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventEngine eventEngine = EventEngine.getEventEngine("righttitle");
                Event event = Event.obtain(R.id.add_device_back_home);
                // This fragment rides on the event as its object, so the receiver gets the screen
                // that asked to go home.
                event.setObject(AddStep2ErrorByLanFragment.this);
                eventEngine.post(event);
            }
        });

        // 再试一次事件处理
        view.findViewById(R.id.tv_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retry();
            }
        });
    }

    private void retry() {
        // The parent flow is found through the activity's fragment manager by the STEP tag; if
        // none is there the tap does nothing, not even the statistics event.
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
        if (fragment != null) {
            ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "device_addDevice_failed_try_again_by_lan", "device_addDevice_failed_try_again_by_lan");
            AddStep2ByLanFragment fragment1 = new AddStep2ByLanFragment();
            // The new LAN step 2 is given this fragment's own arguments, so logourl and
            // ADD_DEVICE_INIT carry over to the retry.
            fragment1.setArguments(getArguments());
            ((AddStepsByLanFragment) fragment).showChildFragment(fragment1);
        }
    }

}
