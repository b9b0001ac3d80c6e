/*
 * Shows the failure-solution screen that the help screen stacks on top of itself. It reads
 * "MODEL_NAME" from the arguments and sets the image and texts for TP1S, G1 or a special model;
 * any other model keeps the layout's own content. The again button posts a restart-scan event on
 * "adddialog" and finishes the activity for TP1S and special models. For G1 it pops back to the
 * help screen and returns to the WLAN first step. The phone and help-doc links work as on the help
 * screen.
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

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.facade.BusinessFacade;
import com.mm.android.adddevicemodule.ui.util.AddDeviceHelpUtils;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.lc.adddevicemodule.R;

public class AddStep2HelpSolutionFragment extends BaseFragment {
    private TextView againButton;
    private TextView helpPhone;
    private TextView helpDoc;

    private String modelName;
    private ImageView deviceIcon;
    private TextView lightTip;
    private TextView operateTip;

    /**
     * TP1S and G1 are checked before isSpecialModel, so they keep their own image and texts. With
     * no else branch, other models show whatever the layout defines.
     */
    private void applyModelContent() {
        postEvent("righttitle", R.id.add_device_init_title_center,
                R.string.add_device_help, "ADD_DEVICE_HELP_CENTER_TITLE");
        if ("TP1S".equals(modelName)) {
            deviceIcon.setImageResource(R.drawable.adddevice_netsetting_power);
            lightTip.setText(R.string.add_step2_help_solution_light_redrotate);
            operateTip.setText(R.string.add_step2_help_solution_operate_tip1);
            againButton.setText(R.string.add_step2_help_solution_restart);
        } else if ("G1".equals(modelName)) {
            deviceIcon.setImageResource(R.drawable.adddevice_failhrlp_g1);
            lightTip.setText(R.string.add_step2_help_solution_light_redflash);
            operateTip.setText(R.string.add_step2_help_solution_operate_tip2);
            againButton.setText(R.string.add_step2_help_solution_try_again);
        } else if (AddDeviceHelpUtils.isSpecialModel(modelName)) {
            deviceIcon.setImageResource(R.drawable.adddevice_netsetting_power);
            lightTip.setText(R.string.add_step2_help_solution_light_redalways);
            operateTip.setText(R.string.add_step2_help_solution_operate_tip1);
            againButton.setText(R.string.add_step2_help_solution_restart);
        }
    }

    private void bindViews(View rootView) {
        deviceIcon = (ImageView) rootView.findViewById(R.id.iv_adddevice_icon_device_type);
        againButton = (TextView) rootView.findViewById(R.id.tv_again);
        lightTip = (TextView) rootView.findViewById(R.id.tv_light_tip);
        operateTip = (TextView) rootView.findViewById(R.id.tv_operate_tip);
        helpPhone = (TextView) rootView.findViewById(R.id.tv_help_phone);
        helpDoc = (TextView) rootView.findViewById(R.id.tv_help_doc);
    }

    /**
     * titleRes 0 posts the event with no extra. The restart-scan event uses this.
     */
    private void postEvent(String eventEngineKey, int eventType,
                           int titleRes, String titleMessage) {
        EventEngine eventEngine = EventEngine.getEventEngine(eventEngineKey);
        Event event = Event.obtain(eventType);
        if (titleRes != 0) {
            event.putInt(titleMessage, titleRes);
        }
        eventEngine.post(event);
    }

    private void bindListeners() {
        // Models that match no branch get no action from this button.
        againButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("TP1S".equals(modelName) ||
                        AddDeviceHelpUtils.isSpecialModel(modelName)) {
                    // The restart-scan event is posted before the activity is finished, so a
                    // listener on "adddialog" gets it as this screen closes.
                    postEvent("adddialog", R.id.add_device_restart_scan, 0, "");
                    getActivity().finish();
                } else if ("G1".equals(modelName)) {
                    postEvent("righttitle", R.id.add_device_init_title_center,
                            R.string.add_devices, "ADD_DEVICE_HELP_CENTER_TITLE");
                    // Pops the entry that the help screen added with addToBackStack, then moves on
                    // to the WLAN step the same way the help screen's flashing-light path does.
                    getActivity().getSupportFragmentManager().popBackStack();
                    switchToWlanFragment();
                }
            }
        });
        AddDeviceHelpUtils.setLinkText(0, R.string.add_step2_help_phone,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Skipped when the fragment is detached, because the dialog is built on
                        // getActivity().
                        if (getActivity() != null) {
                            showCallDialog();
                        }
                    }
                }, helpPhone);
        AddDeviceHelpUtils.setLinkText(0, R.string.add_step2_help_doc, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    String hostAddress = BusinessFacade.getInstance().getHostAddress();
                    ARouter.getInstance().build("/CommonModule/activity/CommonWebActivity").withString("url", AddDeviceHelpUtils.buildHelpUrl(hostAddress)).withBoolean("IS_ICON_DEFAULT", true).navigation();
                }
            }
        }, helpDoc);
    }

    /**
     * Does nothing unless the fragment tagged "STEP" is the WLAN flow. If it is, that instance is
     * put back in the container and given a new first-step child with these arguments.
     */
    private void switchToWlanFragment() {
        AddStep1ByWlanFragment child = new AddStep1ByWlanFragment();
        child.setArguments(getArguments());
        Fragment preFragment = getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
        if (preFragment != null && preFragment instanceof AddStepsByWlanFragment) {
            AddStepsByWlanFragment fragment = (AddStepsByWlanFragment) preFragment;
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.comment, fragment, "STEP").commitAllowingStateLoss();
            fragment.showChildFragment(child);
        }
    }

    /**
     * The confirm button only opens the dialler with the number filled in. Cancel has no listener.
     */
    private void showCallDialog() {
        LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity())
                .setTitle(R.string.about_custom_service_phone_call).setCancelButton(R.string.common_cancel, null)
                .setConfirmButton(R.string.common_confirm, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int buttonId, boolean isCheck) {
                        // Confirming opens the dialler with the number (ACTION_DIAL). Cancel only
                        // closes the dialog.
                        String phoneNumStr = getString(R.string.about_custom_service_phone1);
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumStr));
                        startActivity(intent);
                    }
                }).create();
        dialog.show(getFragmentManager(), dialog.getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_adddevice_step2_help_solution, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments modelName stays null. applyModelContent then changes nothing, and the
        // again button does nothing.
        Bundle arguments = getArguments();
        if (arguments != null) {
            modelName = arguments.getString("MODEL_NAME");
        }
        applyModelContent();
        bindListeners();
    }
}
