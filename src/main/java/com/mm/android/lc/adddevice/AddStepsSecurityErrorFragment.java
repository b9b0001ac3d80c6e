/*
 * Shows an error screen for a failed device-add step. onCreate reads an error code and description
 * from the fragment arguments. onCreateView then binds the views, picks an icon from the code and
 * makes the help-number text clickable. It also moves a step indicator forward if one is present.
 * Arguments must be loaded before the views are bound, because bindViews reads both values. Once
 * the activity exists, the fragment posts a visibility event for the right title on the
 * "righttitle" engine.
 */
package com.mm.android.lc.adddevice;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.lc.R;
import com.mm.android.lc.adddevice.util.AddDeviceUtils;

public class AddStepsSecurityErrorFragment extends BaseFragment {

    private TextView errorText;
    private ImageView errorIcon;
    private int errorCode;
    private String errorDes;
    private TextView helpPhoneText;
    private ImageView topView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before onCreateView, so errorCode and errorDes are ready when bindViews uses
        // them; the fragment must be created with arguments or getArguments() is null here.
        loadArguments();
    }

    private void loadArguments() {
        // getInt gives 0 when the key is absent, and 0 matches neither icon branch below.
        errorCode = getArguments().getInt("error_code");
        errorDes = getArguments().getString("error_des");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_adddevice_error_security, container, false);
        // bindViews must run first because updateStepState sets the visibility of topView.
        bindViews(view);
        updateStepState();
        return view;
    }

    private void updateStepState() {
        // The step header is found by the tag "STEP" in the activity's support fragment manager,
        // not in this fragment's child manager.
        Fragment stepsFragment = this.getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
        // When the host shows an AddStepsBaseFragment header, it is advanced to step 2 and this
        // screen's own top image is hidden so the two do not both show; otherwise the image is
        // shown.
        if (stepsFragment != null && stepsFragment instanceof AddStepsBaseFragment) {
            ((AddStepsBaseFragment) stepsFragment).setStep(2);
            topView.setVisibility(View.GONE);
        } else {
            topView.setVisibility(View.VISIBLE);
        }
    }

    private void bindViews(View view) {
        errorIcon = (ImageView) view.findViewById(R.id.iv_error);
        errorText = (TextView) view.findViewById(R.id.tv_error);
        helpPhoneText = (TextView) view.findViewById(R.id.tv_help_phone);
        topView = (ImageView) view.findViewById(R.id.iv_top_view);
        errorText.setText(errorDes);
        // Codes 3031 and 3032 share one icon and 3030 has another; any other code keeps whatever
        // icon the layout defines.
        if (errorCode == 3031 || errorCode == 3032) {
            errorIcon.setImageResource(R.drawable.adddevice_over10times);
        } else if (errorCode == 3030) {
            errorIcon.setImageResource(R.drawable.adddevice_samenet);
        }
        // The listener holds this fragment, so the help-number link can act on it when tapped.
        AddDeviceUtils.setClickableText(R.string.add_device_error, R.string.add_device_error_help_number,
                new HelpPhoneClickListener(this), helpPhoneText);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventEngine.getEventEngine("righttitle").post(Event.obtain(R.id.add_device_right_title_visibilty));
    }
}
