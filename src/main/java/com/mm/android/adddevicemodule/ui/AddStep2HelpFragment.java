/*
 * Shows the help screen for the second add-device step, where the user picks what the device light
 * is doing and is sent on from there. onCreateView inflates the layout and binds the views.
 * onViewCreated reads "logourl" and "MODEL_NAME" from the arguments, then calls applyModelLayout
 * to choose which tip group to show, then calls bindListeners. Each click goes to onClick. It
 * updates the centre title through the "righttitle" event engine, then does one of four things:
 * returns to the WLAN first step, switches to the LAN flow, stacks the solution screen, or removes
 * this fragment and posts a retry event on "ADD_DEVICE_OPERATE_AGAIN_EVENT_ENGINE".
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.facade.BusinessFacade;
import com.mm.android.adddevicemodule.ui.util.AddDeviceHelpUtils;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.lc.adddevicemodule.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AddStep2HelpFragment extends BaseFragment implements
        View.OnClickListener {
    private TextView tplinkTip;
    private LinearLayout addButtonLayout;
    private TextView tryAgain;
    private TextView addByLan;
    private LinearLayout tp1TipLayout;
    private TextView lightRedFlash;
    private TextView lightRedAlways;
    private TextView lightGreenFlash;
    private TextView lightGreenAlways;
    private LinearLayout tp1sTipLayout;
    private TextView lightYellowFlash;
    private TextView lightRedRotate;
    private TextView lightBlueAlways;
    private LinearLayout g1TipLayout;
    private TextView lightG1RedFlash;
    private TextView helpPhone;
    private TextView helpDoc;

    /**
     * Both fields are filled from the arguments in onViewCreated. Without arguments they stay
     * null. A null modelName fails the "TP1S" and "G1" checks and is then passed to
     * isSpecialModel.
     */
    private String logoUrl;
    private String modelName;
    private ImageView deviceIcon;

    /**
     * Makes exactly one of the three tip layouts or the add-button row visible, and hides the
     * others. TP1S and G1 are tested before isSpecialModel, so each of them gets its own layout
     * whatever isSpecialModel returns for it. Any model that matches none of the three shows the
     * try-again and add-by-LAN buttons, with tplink_tip2 as the tip text.
     */
    private void applyModelLayout() {
        // Sets the centre title to the help title while this screen is up. The click handlers
        // later set it back to the add-devices title.
        postEvent("righttitle", R.id.add_device_init_title_center,
                R.string.add_device_help, "ADD_DEVICE_HELP_CENTER_TITLE");
        // A missing logo URL is passed to ImageLoader as an empty string instead of null.
        if (logoUrl == null) {
            logoUrl = "";
        }
        ImageLoader.getInstance().displayImage(logoUrl, deviceIcon, AddDeviceHelpUtils.getImageOptions());
        if ("TP1S".equals(modelName)) {
            tp1TipLayout.setVisibility(View.GONE);
            g1TipLayout.setVisibility(View.GONE);
            tp1sTipLayout.setVisibility(View.VISIBLE);
            addButtonLayout.setVisibility(View.GONE);
            tplinkTip.setText(R.string.add_step2_help_to_tplink_tip);
        } else if ("G1".equals(modelName)) {
            tp1TipLayout.setVisibility(View.GONE);
            g1TipLayout.setVisibility(View.VISIBLE);
            tp1sTipLayout.setVisibility(View.GONE);
            addButtonLayout.setVisibility(View.GONE);
            tplinkTip.setText(R.string.add_step2_help_to_tplink_tip);
        } else if (AddDeviceHelpUtils.isSpecialModel(modelName)) {
            tp1TipLayout.setVisibility(View.VISIBLE);
            g1TipLayout.setVisibility(View.GONE);
            tp1sTipLayout.setVisibility(View.GONE);
            addButtonLayout.setVisibility(View.GONE);
            tplinkTip.setText(R.string.add_step2_help_to_tplink_tip);
        } else {
            tp1TipLayout.setVisibility(View.GONE);
            g1TipLayout.setVisibility(View.GONE);
            tp1sTipLayout.setVisibility(View.GONE);
            addButtonLayout.setVisibility(View.VISIBLE);
            tplinkTip.setText(R.string.add_step2_help_to_tplink_tip2);
        }
    }

    /**
     * Must run before applyModelLayout and bindListeners, because both use these fields.
     * onCreateView calls it, and onViewCreated, which calls the other two, runs after it.
     */
    private void bindViews(View rootView) {
        deviceIcon = (ImageView) rootView.findViewById(R.id.iv_adddevice_icon_device_type);
        tplinkTip = (TextView) rootView.findViewById(R.id.tv_tplink_tip);
        addButtonLayout = (LinearLayout) rootView.findViewById(R.id.ll_add_btn);
        tryAgain = (TextView) rootView.findViewById(R.id.tv_try_again);
        addByLan = (TextView) rootView.findViewById(R.id.tv_add_by_lan);
        tp1TipLayout = (LinearLayout) rootView.findViewById(R.id.ll_tip_btn_tp1);
        lightRedFlash = (TextView) rootView.findViewById(R.id.tv_light_red_flash);
        lightRedAlways = (TextView) rootView.findViewById(R.id.tv_light_red_always);
        lightGreenFlash = (TextView) rootView.findViewById(R.id.tv_light_green_flash);
        lightGreenAlways = (TextView) rootView.findViewById(R.id.tv_light_green_always);
        tp1sTipLayout = (LinearLayout) rootView.findViewById(R.id.ll_tip_btn_tp1s);
        lightYellowFlash = (TextView) rootView.findViewById(R.id.tv_light_yellow_flash);
        lightRedRotate = (TextView) rootView.findViewById(R.id.tv_light_red_rotate);
        lightBlueAlways = (TextView) rootView.findViewById(R.id.tv_light_blue_always);
        g1TipLayout = (LinearLayout) rootView.findViewById(R.id.ll_tip_btn_g1);
        lightG1RedFlash = (TextView) rootView.findViewById(R.id.tv_light_g1_red_flash);
        helpPhone = (TextView) rootView.findViewById(R.id.tv_help_phone);
        helpDoc = (TextView) rootView.findViewById(R.id.tv_help_doc);
    }

    /**
     * Looks up the engine by key and obtains an event of the given type. It attaches titleRes
     * under the key titleMessage only when titleRes is non-zero. For example, (…,
     * R.string.add_devices, "ADD_DEVICE_HELP_CENTER_TITLE") carries the title, while (…, 0, "")
     * posts a bare signal event with no extra.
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

    /**
     * All eight light labels and both buttons share this fragment's onClick. Labels inside a GONE
     * layout also get the listener, but they cannot be tapped while hidden.
     */
    private void bindListeners() {
        lightRedFlash.setOnClickListener(this);
        lightRedAlways.setOnClickListener(this);
        lightGreenFlash.setOnClickListener(this);
        lightGreenAlways.setOnClickListener(this);
        lightG1RedFlash.setOnClickListener(this);
        lightYellowFlash.setOnClickListener(this);
        lightRedRotate.setOnClickListener(this);
        lightBlueAlways.setOnClickListener(this);
        tryAgain.setOnClickListener(this);
        addByLan.setOnClickListener(this);
        // The phone and help-doc links get their own listeners through setLinkText instead of
        // going through onClick.
        AddDeviceHelpUtils.setLinkText(0, R.string.add_step2_help_phone,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click can arrive after the fragment is detached, and the dialog
                        // needs an activity, so nothing happens then.
                        if (getActivity() != null) {
                            showCallDialog();
                        }
                    }
                }, helpPhone);
        AddDeviceHelpUtils.setLinkText(0, R.string.add_step2_help_doc, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    // The help page URL is built from the business host address and opened in the
                    // common web activity through the ARouter path.
                    String hostAddress = BusinessFacade.getInstance().getHostAddress();
                    ARouter.getInstance().build("/CommonModule/activity/CommonWebActivity").withString("url", AddDeviceHelpUtils.buildHelpUrl(hostAddress)).withBoolean("IS_ICON_DEFAULT", true).navigation();
                }
            }
        }, helpDoc);
    }

    /**
     * The confirm button only opens the dialler with the number filled in. The dialog is shown on
     * this fragment's manager and tagged with the dialog's class name.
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
    
    /**
     * Gives the LAN flow the same arguments, so model and logo carry over. The back stack is
     * popped first, then the LAN flow fragment replaces the container under the tag "STEP". Later
     * lookups by "STEP" then find the LAN flow.
     */
    private void switchToLanFragment() {
        AddStepsBaseFragment fragment = new AddStepsByLanFragment();
        fragment.setArguments(getArguments());
        getActivity().getSupportFragmentManager().popBackStack();
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.comment, fragment, "STEP").commitAllowingStateLoss();
    }

    /**
     * Acts only when the fragment tagged "STEP" is the WLAN flow. Otherwise nothing changes. The
     * existing WLAN flow instance is put back in the container and then shown with a new
     * first-step child that carries these arguments.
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
     * Added on top of this screen with a back-stack entry, so Back, or the G1 path in the solution
     * screen, returns here.
     */
    private void showSolutionFragment() {
        AddStep2HelpSolutionFragment fragment = new AddStep2HelpSolutionFragment();
        fragment.setArguments(getArguments());
        getFragmentManager().beginTransaction()
                .add(R.id.comment, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {
        // Ignores a second tap that comes too soon, so one tap cannot start two transactions.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        int id = view.getId();
        // A flashing light (red, green or yellow) sends the user back to the WLAN first step, with
        // the title reset to add devices.
        if (id == R.id.tv_light_red_flash || id == R.id.tv_light_green_flash
                || id == R.id.tv_light_yellow_flash) {
            postEvent("righttitle", R.id.add_device_init_title_center,
                    R.string.add_devices, "ADD_DEVICE_HELP_CENTER_TITLE");
            switchToWlanFragment();
        } else if (id == R.id.tv_light_red_always || id == R.id.tv_light_red_rotate) {
            // A steady red light, or a rotating red light, opens the solution screen.
            showSolutionFragment();
        } else if (id == R.id.tv_light_green_always || id == R.id.tv_light_blue_always) {
            // This fragment removes itself before posting. The event type is
            // start_connect_platform and titleRes is 0, so the event carries no extra.
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            postEvent("righttitle", R.id.add_device_init_title_center,
                    R.string.add_devices, "ADD_DEVICE_HELP_CENTER_TITLE");
            postEvent("ADD_DEVICE_OPERATE_AGAIN_EVENT_ENGINE",
                    R.id.add_device_help_solution_start_connect_platform, 0, "");
        } else if (id == R.id.tv_try_again) {
            // Same removal as above, but the event type is try_again, for the default model's
            // button.
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            postEvent("righttitle", R.id.add_device_init_title_center,
                    R.string.add_devices, "ADD_DEVICE_HELP_CENTER_TITLE");
            postEvent("ADD_DEVICE_OPERATE_AGAIN_EVENT_ENGINE",
                    R.id.add_device_help_solution_try_again, 0, "");
        } else if (id == R.id.tv_add_by_lan) {
            postEvent("righttitle", R.id.add_device_init_title_center,
                    R.string.add_devices, "ADD_DEVICE_HELP_CENTER_TITLE");
            // Switches to the LAN flow after the title is reset.
            switchToLanFragment();
        } else if (id == R.id.tv_light_g1_red_flash) {
            // The G1 red-flash label leads to the same solution screen as the steady red light.
            showSolutionFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_adddevice_step2_help, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no arguments both fields stay null, and applyModelLayout takes its null and default
        // paths.
        Bundle arguments = getArguments();
        if (arguments != null) {
            logoUrl = arguments.getString("logourl");
            modelName = arguments.getString("MODEL_NAME");
        }
        // Listeners are bound after the layout is chosen, and both run only once the views are
        // bound.
        applyModelLayout();
        bindListeners();
    }
}
