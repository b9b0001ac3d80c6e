/*
 * Shows the first step of the access-point flow, scrolled to its bottom, and moves to step 2 when
 * the phone has network access. On creation it looks up the cached device by DEVICE_UUID. When
 * that device has an IP address, it pings it in the background and keeps a successful reply as
 * connection info. When Next is tapped, the second step detail of that info, if present, becomes
 * the picture URL in the arguments handed to step 2.
 */
package com.mm.android.adddevicemodule.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.business.i.BusinessException;
import com.android.business.model.DeviceConnectInfo;
import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.adddevicemodule.ui.util.AddDeviceHelpUtils;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.lc.adddevicemodule.R;

import java.util.ArrayList;

public class AddStep1ForApFragment extends BaseFragment {
    private ScrollView scrollView;
    private TextView nextButton;
    /**
     * Null until the ping handler receives what 1; until then goToStep2 adds no picture URL.
     */
    private DeviceConnectInfo deviceInfo;

    private void initViews(View view) {
        nextButton = (TextView) view.findViewById(R.id.tv_next);
        scrollView = (ScrollView) view.findViewById(R.id.sv_scroll_view);
    }

    private void setupNextClick() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network, a toast explains the failure and the flow stays on this step.
                if (!AddDeviceHelpUtils.isNetworkAvailable(nextButton.getContext())) {
                    toast(R.string.add_step1_network_fail_tip_4ap);
                } else {
                    goToStep2();
                }
            }
        });
    }


    private void notifyStepsProgress() {
        if (getActivity() == null) {
            return;
        }
        FragmentManager parentFm = getActivity().getSupportFragmentManager();
        Fragment f = parentFm.findFragmentByTag("STEP");
        if (f == null) return;
        AddStepsForApFragment stepFragment = (AddStepsForApFragment) f;
        stepFragment.setStep(1);
    }

    private void goToStep2() {
        if (getActivity() == null) {
            return;
        }
        FragmentManager parentFm = getActivity().getSupportFragmentManager();
        Fragment f = parentFm.findFragmentByTag("STEP");
        if (f == null) return;
        AddStepsForApFragment stepFragment = (AddStepsForApFragment) f;
        AddStep2ForApFragment addStep2ForApFragment = new AddStep2ForApFragment();
        // Step 2 gets this fragment's own arguments bundle with picurl added, so DEVICE_UUID and
        // the other keys carry over.
        Bundle bundle = getArguments();
        if (this.deviceInfo != null) {
            ArrayList<DeviceConnectInfo.StepDetail> list = (ArrayList<DeviceConnectInfo.StepDetail>) this.deviceInfo.getSteps();
            // Needs at least two steps because index 1 holds step 2's picture; a two-item list
            // supplies its second item's title.
            if (list.size() > 1) {
                bundle.putString("picurl", list.get(1).getTitle());
            }
        }
        addStep2ForApFragment.setArguments(bundle);
        stepFragment.showChildFragment(addStep2ForApFragment);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String deviceUuid = getArguments().getString("DEVICE_UUID");
        DeviceInfo device = null;
        // A BusinessException from the cache is only logged, which leaves device null so no ping
        // is sent.
        try {
            device = ProviderManager.getDeviceCacheProvider().getDevice(deviceUuid);
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        if (device != null) {
            String deviceIP = device.getIpAddress();
            if(!TextUtils.isEmpty(deviceIP)){
                ProviderManager.getDeviceProvider().pingDevice(deviceIP, new LCBusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        if (msg.what == 1) {
                            AddStep1ForApFragment.this.deviceInfo = (DeviceConnectInfo) msg.obj;
                        }
                    }
                });
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_app_step1, container, false);
        initViews(view);
        // The parent's step indicator is set to 1 as soon as the view exists.
        notifyStepsProgress();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupNextClick();
        // Posting defers the scroll until the view has been laid out, when the content height
        // needed to reach the bottom is known.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }
}
