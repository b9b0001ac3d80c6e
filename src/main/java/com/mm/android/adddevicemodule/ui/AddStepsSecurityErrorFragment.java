/*
 * Shows a security error from the add-device flow: the "error_des" text, an image chosen by
 * "error_code", and a help line whose click opens the dialler with the service number. Arguments
 * are read in onCreate, before onCreateView binds the views that show them. When the page sits
 * inside a step container it moves the indicator to step 2 and hides its own top image.
 */
package com.mm.android.adddevicemodule.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.adddevicemodule.ui.util.AddDeviceHelpUtils;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.lc.adddevicemodule.R;

public class AddStepsSecurityErrorFragment extends BaseFragment {
    private ImageView errorImage;
    private TextView errorText;
    private TextView helpPhoneText;
    private ImageView topView;
    private int errorCode;
    private String errorDes;
    /**
     * The help line opens the dialler only, and no call is placed.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        public void onClick(View v) {
            String tel1 = AddStepsSecurityErrorFragment.this.getString(R.string.about_custom_service_phone1);
            // The tel URI is built from two string resources: prefix, then number. ACTION_DIAL
            // opens the dialler with it.
            Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(AddStepsSecurityErrorFragment.this.getString(R.string.string_piece_tel) + tel1));
            AddStepsSecurityErrorFragment.this.startActivity(phoneIntent);
        }
    };

    public AddStepsSecurityErrorFragment() {
    }

    private void readArguments() {
        // A missing "error_code" reads as 0, which matches no image case.
        this.errorCode = this.getArguments().getInt("error_code");
        this.errorDes = this.getArguments().getString("error_des");
    }

    private void bindViews(View view) {
        this.errorImage = (ImageView) view.findViewById(R.id.iv_error);
        this.errorText = (TextView) view.findViewById(R.id.tv_error);
        this.helpPhoneText = (TextView) view.findViewById(R.id.tv_help_phone);
        this.topView = (ImageView) view.findViewById(R.id.iv_top_view);
        this.errorText.setText(this.errorDes);
        // Codes 3031 and 3032 share one image and 3030 has another; any other code keeps the
        // layout's image.
        if (this.errorCode != 3031 && this.errorCode != 3032) {
            if (this.errorCode == 3030) {
                this.errorImage.setImageResource(R.drawable.adddevice_samenet);
            }
        } else {
            this.errorImage.setImageResource(R.drawable.adddevice_over10times);
        }

        // Sets up the help text from two string resources and attaches the dial listener.
        AddDeviceHelpUtils.setupHelpButton(R.string.add_device_error, R.string.add_device_error_help_number, this.listener, this.helpPhoneText);
    }

    private void updateTopView() {
        // Inside any AddStepsBaseFragment the indicator shows step 2 and the top image is hidden.
        // Otherwise, including when there is no "STEP" fragment, the top image is shown.
        Fragment fragment = this.getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
        if (fragment != null && fragment instanceof AddStepsBaseFragment) {
            ((AddStepsBaseFragment) fragment).setStep(2);
            this.topView.setVisibility(View.GONE);
        } else {
            this.topView.setVisibility(View.VISIBLE);
        }

    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventEngine eventEngine = EventEngine.getEventEngine("righttitle");
        // Posts the same right-title visibility event that the AP container and
        // AddStep3EndFragment use.
        Event event = Event.obtain(R.id.add_device_right_title_visibilty);
        eventEngine.post(event);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.readArguments();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_adddevice_error_security, container, false);
        this.bindViews(v);
        this.updateTopView();
        return v;
    }
}
