/*
 * Collects a registration code and/or device password for a device being added, then runs one of
 * three provider calls chosen by the stage in the arguments: a credential add, an IP change
 * followed by a DHCP check, or the DHCP check alone. Arguments read in onCreate decide which input
 * rows are shown, and every text change re-filters the input and recomputes whether the OK button
 * is enabled. Provider callbacks either mark a field red, post to the local handler to chain the
 * next network call, or swap in a following fragment under the one tagged "STEP". The arguments
 * bundle is shared state: it is changed here and handed on to the next fragment.
 */
package com.mm.android.adddevicemodule.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.adddevicemodule.ui.util.AddDeviceHelpUtils;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.utils.SendBroadcastActionUtil;
import com.mm.android.commonlib.utils.StringUtils;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.lc.adddevicemodule.R;
import com.mm.android.lc.common.AppConstants;
import com.mm.android.mobilecommon.utils.ListUtils;
import com.mm.android.mobilecommon.utils.ViewStateUtils;

public class AddStep2InputValidCodeFragment extends BaseFragment {
    /**
     * Starts empty, but loadArguments replaces it with the bundle's "REGCODE" entry, which is null
     * when that key is absent.
     */
    private String regCode = "";
    private String snCode;
    private String initPassword = "";
    /**
     * Chooses what the OK button runs; any value other than MODEFY_IP or ENABLE_DHCP, including
     * null, falls through to verifyCode.
     */
    private AppConstants.ConfigStep addStage;
    private DeviceInfo deviceInfo;
    private TextView okButton;
    private EditText regCodeEdit;
    private EditText passwordEdit;
    private TextView regCodeErrorTip;
    private TextView passwordErrorTip;
    private LinearLayout regCodeLayout;
    private LinearLayout passwordLayout;
    private DEVICE_NET_INFO_EX netInfo;
    /**
     * Passed to the smart-config step as CONTINUE_WAIT_TIME and not changed in this class.
     */
    private int continueWaitTime = 20;

    /**
     * Both flags default to true, so without a DeviceInfo argument both input rows are shown.
     */
    private boolean regCodeVisible = true;
    private boolean passwordVisible = true;

    /**
     * The work happens in onTextChanged; onRegCodeChanged detaches this watcher while it rewrites
     * the text, so its own setText calls do not re-enter it.
     */
    private final TextWatcher regCodeWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //Do nothing.
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            onRegCodeChanged(s);
        }
    };

    private final TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The watcher is detached while StringUtils.filterNameString may edit the field, then
            // reattached at the end, which keeps those edits from re-triggering this callback.
            passwordEdit.removeTextChangedListener(passwordWatcher);
            passwordEdit.getFilters()[0] = null;
            // The field's filters are replaced with a single 32-character length limit before the
            // special-character filtering runs.
            passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});

            String filter = ListUtils.filterSpecialChars(s.toString());
            StringUtils.filterNameString(s.length(), filter, passwordEdit, 32);
            passwordEdit.addTextChangedListener(passwordWatcher);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after the filtering in onTextChanged, so the button state reflects the password
            // as it was filtered.
            updateOkButton();
        }
    };

    // Continues the flow once the device has answered: 1 after the IP change, 2 after DHCP was enabled.
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both messages reuse the regCode field as it was captured when OK was pressed.
            // Posting through this handler moves each next step off the provider callback and onto
            // the looper the handler was created with.
            switch (msg.what) {
                case 1:
                    enableDhcp(netInfo, regCode);
                    break;
                case 2:
                    goToNextStep(regCode);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Called from onCreate, before onCreateView, because bindViews reads the two visibility flags
     * set here.
     */
    private void loadArguments() {
        if (getArguments() != null) {
            snCode = getArguments().getString("SNCODE");
            regCode = getArguments().getString("REGCODE");
            deviceInfo = (DeviceInfo) getArguments().getSerializable("DEVICE_INFO");
            initPassword = getArguments().getString("ADD_DEVICE_INIT_PWD", "");
            addStage = (AppConstants.ConfigStep) getArguments().getSerializable("ADD_DEVICE_STAGE");
            netInfo = (DEVICE_NET_INFO_EX) getArguments().getSerializable("DEVICE_NET_INFO_EX");
        }

        if (deviceInfo != null) {
            // A row is shown only when its value was not already supplied and the device reports
            // the matching capability. For example, a non-empty "REGCODE" argument hides the code
            // row whatever the capability says.
            regCodeVisible = TextUtils.isEmpty(regCode) && deviceInfo.hasCapability(DeviceInfo.Capability.RegCode);

            passwordVisible = TextUtils.isEmpty(initPassword) && deviceInfo.hasCapability(DeviceInfo.Capability.Auth);
        }
    }

    private void bindViews(View root) {
        okButton = (TextView) root.findViewById(R.id.tv_input_ok);
        regCodeEdit = (EditText) root.findViewById(R.id.et_reg_code);
        passwordEdit = (EditText) root.findViewById(R.id.et_device_pwd);
        regCodeLayout = (LinearLayout) root.findViewById(R.id.ll_reg_code_layout);
        passwordLayout = (LinearLayout) root.findViewById(R.id.ll_device_pwd_layout);
        regCodeErrorTip = (TextView) root.findViewById(R.id.tv_reg_code_error_tip);
        passwordErrorTip = (TextView) root.findViewById(R.id.tv_device_pwd_error_tip);

        regCodeLayout.setVisibility(regCodeVisible ? View.VISIBLE : View.GONE);
        passwordLayout.setVisibility(passwordVisible ? View.VISIBLE : View.GONE);

        // An UNSPECIFIED spec lets each layout report its natural height even when it has just
        // been set to GONE.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);


        regCodeLayout.measure(w, h);
        passwordLayout.measure(w, h);

        int regCodeLayoutHeight = regCodeLayout.getMeasuredHeight();
        int passwordLayoutHeight = passwordLayout.getMeasuredHeight();

        // For each hidden row, the OK button's top margin is set to that row's height plus 20dp.
        // When both rows are hidden, the password branch runs second, so its height is the one
        // that stays.
        if (!regCodeVisible) {
            UIUtils.setMargins(okButton, 0, regCodeLayoutHeight + UIUtils.dp2px(getActivity(), 20), 0, 0);
        }

        if (!passwordVisible) {
            UIUtils.setMargins(okButton, 0, passwordLayoutHeight + UIUtils.dp2px(getActivity(), 20), 0, 0);
        }

        // Sets the initial button state; with both rows hidden the button stays disabled.
        updateOkButton();
    }

    private void bindListeners() {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only visible fields overwrite the stored values; hidden ones keep what came in
                // the arguments.
                if (regCodeVisible)
                    regCode = regCodeEdit.getText().toString();


                if (passwordVisible)
                    initPassword = passwordEdit.getText().toString();


                // In the MODEFY_IP stage without net info, the click does nothing, and it returns
                // before the keyboard is hidden.
                if (addStage == AppConstants.ConfigStep.MODEFY_IP) {
                    if (netInfo == null) {
                        return;
                    }
                    modifyIp(netInfo, regCode);
                } else if (addStage == AppConstants.ConfigStep.ENABLE_DHCP) {
                    enableDhcp(netInfo, regCode);
                } else {
                    verifyCode(regCode, snCode, initPassword);
                }

                // Hides the soft keyboard from each field that is visible.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                if (regCodeVisible) imm.hideSoftInputFromWindow(regCodeEdit.getWindowToken(), 0);
                if (passwordVisible)
                    imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
            }
        });

        regCodeEdit.addTextChangedListener(regCodeWatcher);

        passwordEdit.addTextChangedListener(passwordWatcher);

    }

    private boolean isPasswordValid() {
        String preValue = passwordEdit.getText().toString();
        // An empty password passes both length checks, so for short input the result rests on
        // ListUtils.isLegalPassword.
        return preValue != null && preValue.length() >= 0 && preValue.length() <= 32 && ListUtils.isLegalPassword(preValue);
    }

    private boolean isRegCodeValid() {
        String preValue = regCodeEdit.getText().toString();
        // Requires a String length of at least 6; onRegCodeChanged trims longer input back down.
        return !TextUtils.isEmpty(preValue) && preValue.length() >= 6;
    }

    private void updateOkButton() {
        boolean enable;
        // Each visible row must be valid for OK to be enabled; with no visible rows there is
        // nothing to submit, so it is disabled.
        if (passwordVisible && regCodeVisible) {
            enable = isPasswordValid() && isRegCodeValid();
        } else if (passwordVisible) {
            enable = isPasswordValid();
        } else if (regCodeVisible) {
            enable = isRegCodeValid();
        } else {
            enable = false;
        }
        ViewStateUtils.setEnabled(enable, okButton);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_adddevice_step2_input_regcode, container, false);
        bindViews(root);
        // Runs after bindViews and updates the host fragment tagged "STEP": it enables the right
        // title and marks step 2.
        resetCurrentStep();
        return root;
    }

    private void resetCurrentStep() {
        final Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
        if (fragment != null && fragment instanceof AddStepsBaseFragment) {
            AddStepsBaseFragment addDeviceFragment = (AddStepsBaseFragment) fragment;
            addDeviceFragment.enableRightTitle();
            addDeviceFragment.setStep(2);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
        // The event is posted only when this fragment is itself the "STEP"-tagged fragment, that
        // is, when it is shown directly rather than as a child of an AddStepsBaseFragment.
        if (fragment != null && fragment instanceof AddStep2InputValidCodeFragment) {
            Event event = Event.obtain(R.id.add_device_right_title_visibilty);
            EventEngine.getEventEngine("righttitle").post(event);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are attached here because bindViews, called from onCreateView, has assigned
        // the view fields by this point.
        bindListeners();
    }

    private void verifyCode(String addRegCode, String addSnCode, String initPassword) {
        // Clears any error marks left by an earlier attempt before the new request starts.
        regCodeErrorTip.setVisibility(View.GONE);
        passwordErrorTip.setVisibility(View.GONE);
        regCodeEdit.setBackgroundResource(R.drawable.common_btn_bg_shape_gray);
        passwordEdit.setBackgroundResource(R.drawable.common_btn_bg_shape_gray);
        showProgressDialog(R.layout.common_progressdialog_layout);
        // what 1 means success and leads to the end step; what 2 carries an error code in arg1.
        // Code 3018 marks the code field, 3036 marks the password field, 3030 to 3032 open the
        // security-error screen with obj as its text, and any other code is shown as a toast.
        ProviderManager.getAddDeviceProvider().addDeviceWithCredentials("", addRegCode, addSnCode, initPassword, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                dissmissProgressDialog();
                if (msg.what == 1) {
                    goToEndStep();
                } else if (msg.what == 2) {
                    if (msg.arg1 == 3018) {
                        regCodeErrorTip.setVisibility(View.VISIBLE);
                        regCodeEdit.setBackgroundResource(R.drawable.common_btn_bg_shape_red);
                    } else if (msg.arg1 == 3036) {
                        passwordErrorTip.setVisibility(View.VISIBLE);
                        passwordEdit.setBackgroundResource(R.drawable.common_btn_bg_shape_red);
                    } else if ((msg.arg1 == 3031) || (msg.arg1 == 3032) || (msg.arg1 == 3030)) {
                        showSecurityError(msg.obj, msg.arg1);
                    } else {
                        toast(BusinessErrorTip.getErrorTipInt(msg.arg1));
                    }
                }
            }
        });
    }

    private void modifyIp(DEVICE_NET_INFO_EX deviceNetInfo, String regCode) {
        ProviderManager.getAddDeviceProvider().initDevice(deviceNetInfo, regCode, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // Success needs what 1 and a true Boolean in obj. Any other result, including what
                // 1 with false, falls through to the arg1 check. Unlike verifyCode, the red
                // background goes on the whole row layout, and no progress dialog is shown.
                if (msg.what == 1 && (Boolean) msg.obj) {
                    handler.sendEmptyMessage(1);
                } else if (msg.arg1 == 3018) {
                    regCodeErrorTip.setVisibility(View.VISIBLE);
                    regCodeLayout.setBackgroundResource(R.drawable.common_btn_bg_shape_red);
                } else {
                    goToErrorStep();
                }
            }
        });
    }

    private void enableDhcp(DEVICE_NET_INFO_EX deviceNetInfo, String regCode) {
        // Same result handling as modifyIp, except that success posts message 2, which leads to
        // goToNextStep.
        ProviderManager.getAddDeviceProvider().checkDevice(deviceNetInfo, regCode, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == 1 && (Boolean) msg.obj) {
                    handler.sendEmptyMessage(2);
                } else if (msg.arg1 == 3018) {
                    regCodeErrorTip.setVisibility(View.VISIBLE);
                    regCodeLayout.setBackgroundResource(R.drawable.common_btn_bg_shape_red);
                } else {
                    goToErrorStep();
                }
            }
        });
    }

    private void goToNextStep(String regCode) {
        if (getActivity() == null) {
            return;
        }
        final Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
        if (fragment != null && fragment instanceof AddStepsBaseFragment) {
            Fragment child = null;
            // Reuses the arguments bundle itself, so the next fragment receives "ADD_DEVICE_INIT"
            // set to false and the code that was just used. A WLAN parent leads to smart config
            // with the wait time; a LAN parent leads to the LAN step.
            Bundle bundle = getArguments();
            bundle.putBoolean("ADD_DEVICE_INIT", false);
            bundle.putString("REGCODE", regCode);
            if (fragment instanceof AddStepsByWlanFragment) {
                child = new AddStep2SmartConfigFragment();
                bundle.putInt("CONTINUE_WAIT_TIME", continueWaitTime);
            } else if (fragment instanceof AddStepsByLanFragment) {
                child = new AddStep2ByLanFragment();
            }

            child.setArguments(bundle);
            ((AddStepsBaseFragment) fragment).showChildFragment(child);
        }
    }

    private void goToErrorStep() {
        if (getActivity() == null) {
            return;
        }
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
        if (fragment != null && fragment instanceof AddStepsBaseFragment) {
            Fragment child = null;
            // The error screen also depends on the parent type, and it receives this fragment's
            // arguments unchanged.
            if (fragment instanceof AddStepsByWlanFragment) {
                child = new AddStep2ErrorByWlanFragment();
            } else if (fragment instanceof AddStepsByLanFragment) {
                child = new AddStep2ErrorByLanFragment();
            }
            child.setArguments(getArguments());
            ((AddStepsBaseFragment) fragment).showChildFragment(child);
        }
    }

    private void goToEndStep() {
        // The success broadcast is sent before the activity check, so it goes out even when this
        // fragment is already detached.
        SendBroadcastActionUtil.sendAddSuccessBoardcast();
        if (getActivity() == null) {
            return;
        }
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
        Fragment endFragment = new AddStep3EndFragment();
        endFragment.setArguments(getArguments());
        if (fragment != null) {
            // When this fragment is itself the "STEP" fragment, the back stack is popped and the
            // container is replaced with the end screen under the same tag.
            // commitAllowingStateLoss still commits if the activity has already saved its state.
            // Otherwise the end screen is shown as a child of the host.
            if (fragment instanceof AddStep2InputValidCodeFragment) {
                getActivity().getSupportFragmentManager().popBackStack();
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.comment, endFragment, "STEP").commitAllowingStateLoss();
            } else {
                ((AddStepsBaseFragment) fragment).showChildFragment(endFragment);
            }

        }
    }

    private void showSecurityError(Object msg, int errorCode) {
        if (getActivity() == null) {
            return;
        }
        // The provider's obj is treated as the error description text, which is stored under
        // "error_des" together with the code.
        String error = (String) msg;
        AddStepsSecurityErrorFragment errorFragment = new AddStepsSecurityErrorFragment();
        Bundle bundle = getArguments();
        bundle.putString("error_des", error);
        bundle.putInt("error_code", errorCode);
        errorFragment.setArguments(bundle);
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
        if (fragment != null) {
            if (fragment instanceof AddStep2InputValidCodeFragment) {
                getActivity().getSupportFragmentManager().popBackStack();
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.comment, errorFragment, "STEP").commitAllowingStateLoss();
            } else if (fragment instanceof AddStepsBaseFragment) {
                ((AddStepsBaseFragment) fragment).showChildFragment(errorFragment);
            }
        }
    }

    /**
     * The input first passes through AddDeviceHelpUtils.filterRegCode, and diff counts how many
     * characters it removed. The text is then trimmed until ListUtils.getCharCount reports 6 or
     * fewer. The watcher is off for the whole method, so setText here does not recurse.
     */
    private void onRegCodeChanged(CharSequence s) {
        regCodeEdit.removeTextChangedListener(regCodeWatcher);
        String content = s.toString();
        String filter = AddDeviceHelpUtils.filterRegCode(content);
        int diff = content.length() - filter.length();
        int cursorIndex = regCodeEdit.getSelectionStart();
        // The text is rewritten only when characters were removed and the result differs from what
        // is shown. The cursor is moved back by diff only if the new position is still within the
        // text; for example, cursor 5 with diff 1 becomes 4.
        if (diff > 0 && !filter.equals(regCodeEdit.getText().toString())) {
            regCodeEdit.setText(filter);
            if (!(cursorIndex - diff < 0 || cursorIndex - diff > filter.length())) {
                regCodeEdit.setSelection(cursorIndex - diff);
                cursorIndex = cursorIndex - diff;
            }
        }

        int len = ListUtils.getCharCount((CharSequence) filter);
        boolean needTrim = false;
        // This is recorded before the loop because the loop shortens filter; the field is
        // rewritten only when trimming was needed.
        if (len > 6) {
            needTrim = true;
        }

        // Removes characters before the cursor (or from the end) until the code is short enough.
        while (ListUtils.getCharCount((CharSequence) filter) > 6 && filter.length() > 0) {
            // With the cursor at the start or out of range, the last character is dropped.
            // Otherwise the character just before the cursor is removed. For example, a
            // 7-character string with the cursor at 4 loses index 3, and the cursor becomes 3.
            if (cursorIndex <= 0 || cursorIndex > filter.length()) {
                filter = filter.substring(0, filter.length() - 1);
            } else {
                filter = filter.substring(0, (cursorIndex - 1)) + filter.substring(cursorIndex, filter.length());
            }
            cursorIndex--;
        }

        if (needTrim) {
            regCodeEdit.setText(filter);
            if (!(cursorIndex < 0 || cursorIndex > filter.length())) {
                regCodeEdit.setSelection(cursorIndex);
            }
        }
        updateOkButton();

        // Reattaches the watcher that was removed at the start, so later edits are filtered again.
        regCodeEdit.addTextChangedListener(regCodeWatcher);
    }

}
