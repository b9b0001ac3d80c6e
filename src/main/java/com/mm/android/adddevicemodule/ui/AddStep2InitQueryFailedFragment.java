/*
 * Shows the screen displayed when the initial device query fails. Its only button restarts step
 * two in whichever flow, WLAN or LAN, is held under the tag "STEP". For the WLAN flow the
 * smart-config step is restarted with "CONTINUE_WAIT_TIME" set to 30. The LAN flow gets its LAN
 * step-two fragment.
 */
package com.mm.android.adddevicemodule.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.lc.adddevicemodule.R;

public class AddStep2InitQueryFailedFragment extends BaseFragment {
    /**
     * Put into the arguments as "CONTINUE_WAIT_TIME" when restarting the WLAN smart-config step.
     */
    private int continueWaitTime = 30;
    private TextView restartButton;

    private void setupListeners() {
        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restartStep();
            }
        });
    }

    private void bindViews(View rootView) {
        restartButton = (TextView) rootView.findViewById(R.id.tv_restart);
    }

    /**
     * The new step fragment receives this fragment's own arguments bundle and is shown as a child
     * of the flow fragment found under "STEP".
     */
    private void restartStep() {
        Fragment preFragment = getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
        if (preFragment != null && preFragment instanceof AddStepsBaseFragment) {
            Fragment fragment = null;
            Bundle arguments = getArguments();
            if (preFragment instanceof AddStepsByWlanFragment) {
                fragment = new AddStep2SmartConfigFragment();
                // putInt writes into the bundle from getArguments, so this fragment's arguments
                // also gain the key.
                arguments.putInt("CONTINUE_WAIT_TIME", continueWaitTime);
            } else if (preFragment instanceof AddStepsByLanFragment) {
                fragment = new AddStep2ByLanFragment();
            }
            fragment.setArguments(arguments);
            ((AddStepsBaseFragment) preFragment).showChildFragment(fragment);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_adddevice_step2_init_query_failed, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupListeners();
    }
}
