/*
 * Common base for the six-digit encryption password screens: it builds a title bar with back and
 * save buttons and a password field capped at six characters, and reads the device serial code
 * from the arguments. The save button starts disabled and is enabled only while the field holds
 * exactly six characters. Title clicks are routed to the subclass's onBackClicked and
 * onSaveAction, which read the entry through getPassword and getDeviceSncode.
 */
package com.mm.android.lc.devicemanager.encryption;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.widget.ClearEditText;
import com.mm.android.commonlib.widget.ClearPasswordEditText;
import com.mm.android.lc.R;
import com.mm.android.lc.common.CommonTitle;
import com.mm.android.lc.utils.PasswordInputFilter;

public abstract class BaseEncryptionPasswordFragment extends BaseFragment implements ClearEditText.ITextChangeListener, CommonTitle.OnTitleClickListener
{

    private String deviceSncode;

    private CommonTitle titleBar;

    private ClearPasswordEditText passwordEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_encryption_password, container, false);
        initTitleBar(v);
        initPasswordInput(v);
        readArguments();
        return v;
    }

    private void initTitleBar(View v)
    {
        titleBar = (CommonTitle) v.findViewById(R.id.title);
        titleBar.initView(R.drawable.common_title_back, R.drawable.common_title_save_selector, getTitleResId());
        titleBar.setOnTitleClickListener(this);
        // Save (title id 2) stays disabled until afterChanged sees a complete password.
        titleBar.setTitleEnabled(false, 2);
    }

    private void initPasswordInput(View v)
    {
        passwordEdit = (ClearPasswordEditText) v.findViewById(R.id.acc_modify_new_password);
        // Copying out of the password field is turned off.
        passwordEdit.setCopyAble(false);
        passwordEdit.setTextChangeListener(this);
        // PasswordInputFilter runs first, then LengthFilter caps input at 6 characters, so the
        // exact-length check in isPasswordLengthValid can only fail because the entry is too
        // short.
        passwordEdit.setFilters(new InputFilter[] { new PasswordInputFilter(), new InputFilter.LengthFilter(6) });
    }

    private void readArguments()
    {
        Bundle b = getArguments();
        // When the key is absent, deviceSncode stays null and getDeviceSncode returns null.
        if (b.containsKey("DEVICE_SNCODE"))
        {
            deviceSncode = b.getString("DEVICE_SNCODE");
        }
    }

    public abstract int getTitleResId();

    public abstract void onBackClicked();

    public abstract void onSaveAction();

    @Override
    public void onCommonTitleClick(int id)
    {
        // Ids 0 and 2 are the left and right title buttons set in initTitleBar; any other id does
        // nothing.
        switch (id)
        {
            case 0:
                onBackClicked();
                break;

            case 2:
                onSaveClicked();
                break;
        }
    }

    @Override
    public void beforeChanged(EditText editText, CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(EditText editText, CharSequence s, int start, int before, int count)
    {

    }

    @Override
    public void afterChanged(EditText editText, Editable s)
    {
        // This is recomputed after every edit, so deleting a digit disables save again.
        titleBar.setTitleEnabled(isPasswordComplete(), 2);
    }

    private boolean isPasswordComplete()
    {
        return isPasswordLengthValid(passwordEdit);
    }

    private boolean isPasswordLengthValid(ClearPasswordEditText pswEditText)
    {
        return pswEditText.getText().toString().length() == 6;
    }

    private void onSaveClicked()
    {
        onSaveAction();
    }

    public String getPassword()
    {
        return passwordEdit.getText().toString();
    }

    public String getDeviceSncode()
    {
        return deviceSncode;
    }
}
