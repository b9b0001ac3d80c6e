/*
 * First step of the access-point add-device flow. It requests a device guide for the device whose
 * serial arrives in the arguments, shows a scrollable instruction page, and on next swaps in
 * AddStep2ForApFragment through the host fragment tagged "STEP". onCreate issues the guide request
 * before any view exists. onCreateView inflates the layout and marks step 1, and onViewCreated
 * binds the button and queues a runnable on the scroll view. goToStep2 forwards the arguments,
 * plus a picture URL from the guide when one is available.
 */
package com.mm.android.lc.adddevice;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.business.entity.DeviceGuide;
import com.android.business.entity.DeviceInfo;
import com.android.business.exception.BusinessException;
import com.android.business.manager.DeviceManager;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.lc.R;

import java.util.ArrayList;

public class AddStep1ForApFragment extends BaseFragment {
    private TextView nextButton;
    ScrollView scrollView;
    /**
     * Read only by goToStep2, which treats null as having no guide.
     */
    DeviceGuide guide;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SNCODE is expected in the arguments. An unknown serial or a BusinessException leaves
        // deviceInfo null, and then no guide is requested.
        String snCode = this.getArguments().getString("SNCODE");
        DeviceInfo deviceInfo = null;

        try {
            deviceInfo = DeviceManager.getInstance().getDeviceBySn(snCode);
        } catch (BusinessException e) {
            e.printStackTrace();
        }

        if(deviceInfo != null) {
            String deviceType = deviceInfo.getDeviceType();
            if(!TextUtils.isEmpty(deviceType)) {
                DeviceManager.getInstance().queryDeviceGuide(deviceType, new ApDeviceCallback(this));
            }
        }

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_app_step1, container, false);
        this.initViews(view);
        // Unlike the LAN and WLAN steps, only the step number is set here; the step bar is not
        // explicitly shown.
        this.syncStepProgress();
        return view;
    }
    private void initViews(View view) {
        this.nextButton = (TextView)view.findViewById(R.id.tv_next);
        this.scrollView = (ScrollView)view.findViewById(R.id.sv_scroll_view);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.bindNextClick();
        // post queues the runnable on the UI thread, so it runs after the current creation
        // callback has returned.
        this.scrollView.post(new ScrollToBottomRunnable(this));
    }
    private void bindNextClick() {
        this.nextButton.setOnClickListener(new ApNextClickListener(this));
    }
    private void syncStepProgress() {
        if(this.getActivity() != null) {
            Fragment fragment = this.getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
            if(fragment != null) {
                AddStepsForApFragment stepsFragment = (AddStepsForApFragment)fragment;
                stepsFragment.setCurrentStep(1);
            }
        }

    }
    final void goToStep2() {
        if(this.getActivity() != null) {
            Fragment fragment = this.getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
            if(fragment != null) {
                AddStepsForApFragment addStepsForApFragment = (AddStepsForApFragment)fragment;
                AddStep2ForApFragment addStep2ForApFragment = new AddStep2ForApFragment();
                Bundle bundle = this.getArguments();
                if(this.guide != null) {
                    // Only the second guide item is used. With fewer than two items, step 2
                    // receives no picurl.
                    ArrayList items = (ArrayList) this.guide.getGuideItems();
                    if(items.size() > 1) {
                        bundle.putString("picurl", ((DeviceGuide.Item) items.get(1)).getImageUrl());
                    }
                }

                // The same arguments Bundle, now possibly carrying picurl, becomes step 2's
                // arguments.
                addStep2ForApFragment.setArguments(bundle);
                addStepsForApFragment.replaceStepFragment(addStep2ForApFragment);
            }
        }

    }

}
