/*
 * Handles the code-entry step of adding a device. It strips filtered characters from the input,
 * trims it to 6 units as PasswordUtil measures them, and enables submit once the text has at least
 * 6 characters. It then binds the device and moves on to the end step. The end step appears either
 * inside the STEP container or in place of this fragment, whichever is tagged STEP.
 */
package com.mm.android.lc.adddevice;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.business.device.DeviceManager;
import com.example.dhcommonlib.util.PasswordUtil;
import com.example.dhcommonlib.util.ViewUtils;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.lc.R;
import com.mm.android.lc.adddevice.util.AddDeviceUtils;
import com.mm.android.lc.utils.ActivityUtils;

public class AddStep2InputValidCodeFragment extends BaseFragment {

    private TextView submitButton;
    EditText codeInput;

    String snCode;

    /**
     * A single watcher instance, so onCodeChanged can detach and re-attach exactly the one
     * registered on the field.
     */
    private final TextWatcher textWatcher = new CodeTextWatcher(this);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadArguments();
    }

    private void loadArguments() {
        Bundle args = getArguments();
        snCode = args.getString("SNCODE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View v = inflater.inflate(R.layout.fragment_adddevice_step2_input_regcode, viewGroup, false);
        initViews(v);
        notifyStepFragment();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        bindListeners();
    }

    // Filters the input and trims it to a length of 6, removing characters at the cursor
    private void onCodeChanged(CharSequence s) {
        // The watcher is detached while the text is rewritten so setText does not re-enter this
        // handling; it is re-attached at the end.
        codeInput.removeTextChangedListener(textWatcher);
        String value = ActivityUtils.filterSpecialChars(s.toString());
        // offset counts the characters the filter removed; if '#' is filtered, "ab#c" with the
        // cursor at 4 becomes "abc" with the cursor at 3.
        int offset = s.length() - value.length();
        int start = codeInput.getSelectionStart();
        if (offset > 0
                && !value.equals(codeInput.getText().toString())) {
            codeInput.setText(value);
            if (start - offset >= 0
                    && start - offset <= value.length()) {
                codeInput.setSelection(start - offset);
                start = start - offset;
            }
        }
        boolean b = false;
        if (PasswordUtil.calculateLength((CharSequence) value) > 6) {
            b = true;
        }
        // Each pass deletes the character before the cursor, or the last character when the cursor
        // is at 0 or past the end, then moves the cursor back one. "1234567" with the cursor at 4
        // becomes "123567" with the cursor at 3 when one deletion brings it within 6.
        while (PasswordUtil.calculateLength((CharSequence) value) > 6 && value.length() > 0) {
            if (start > 0 && start <= value.length()) {
                value = value.substring(0, start - 1)
                        + value.substring(start,
                        value.length());
            } else {
                value = value.substring(0, value.length() - 1);
            }
            start--;
        }
        // The text is rewritten only if trimming happened; the cursor is restored only when it
        // still lies inside the new text.
        if (b) {
            codeInput.setText(value);
            if (start >= 0 && start <= value.length()) {
                codeInput.setSelection(start);
            }
        }
        ViewUtils.setViewEnabled(isCodeValid(), submitButton);
        codeInput.addTextChangedListener(textWatcher);
    }

    private boolean isCodeValid() {
        String input = codeInput.getText().toString();
        // Uses the plain string length, while trimming measures with PasswordUtil.calculateLength.
        return !TextUtils.isEmpty(input) && input.length() >= 6;
    }

    private void notifyStepFragment() {
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
        if ((fragment != null) && (fragment instanceof AddStepsBaseFragment)) {
            AddStepsBaseFragment parent = (AddStepsBaseFragment) fragment;
            parent.enableRightTitle();
            parent.setStep(2);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
        // The event is posted only when the STEP fragment is this class itself, not the step
        // container.
        if ((fragment != null) && (fragment instanceof AddStep2InputValidCodeFragment)) {
            EventEngine.getEventEngine("righttitle").post(Event.obtain(R.id.add_device_right_title_visibilty));
        }
    }

    private void initViews(View view) {
        submitButton = (TextView) view.findViewById(R.id.tv_input_ok);
        codeInput = (EditText) view.findViewById(R.id.et_reg_code);
        ViewUtils.setViewEnabled(isCodeValid(), submitButton);
    }

    private void bindListeners() {
        submitButton.setOnClickListener(new SubmitClickListener(this));
        codeInput.addTextChangedListener(textWatcher);
    }

    final void submitCode(String devicePwd, String users) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        // Shows a progress dialog, then starts the bind with an empty first argument plus the
        // given password and users; BindCodeCallback receives the outcome.
        DeviceManager.getInstance().bindDevice("", devicePwd, users, new BindCodeCallback(this));
    }

    final void openEndStep() {
        AddDeviceUtils.onAddSucceeded();
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
        AddStep3EndFragment child = new AddStep3EndFragment();
        child.setArguments(getArguments());
        if (fragment != null) {
            // When this fragment is itself tagged STEP, it is popped and the end step replaces it
            // under the same tag. Otherwise the STEP container shows the end step as a child.
            // Nothing happens when no STEP fragment exists.
            if (fragment instanceof AddStep2InputValidCodeFragment) {
                getActivity().getSupportFragmentManager().popBackStack();
                getActivity().getSupportFragmentManager()
                        .beginTransaction().replace(R.id.comment, child, "STEP")
                        .commitAllowingStateLoss();
            } else {
                AddStepsBaseFragment parent = (AddStepsBaseFragment) fragment;
                parent.showChildFragment(child);
            }
        }
    }
}
