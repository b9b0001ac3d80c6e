/*
 * Shared screen for entering a six-character encryption password; subclasses give the title,
 * save() and onBackClick(). onCreateView builds the title bar and the password field, then copies
 * the device serial and uuid from the arguments. Each text change runs afterChanged, which enables
 * the title's save icon (index 2) only while the field holds exactly six characters, so save() is
 * only reached with a full-length entry. Subclasses read the entry through getPassword and the ids
 * through the two getters.
 */
package com.mm.android.devicemanagermodule.encryption;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.widget.ClearEditText;
import com.mm.android.commonlib.widget.ClearPasswordEditText;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.utils.ListUtils;

public abstract class BaseEncryptionPasswordFragment extends BaseFragment implements ClearEditText.ITextChangeListener, CommonTitle.OnTitleClickListener {

    private ClearPasswordEditText newPasswordEdit;

    private CommonTitle title;

    private String deviceSncode;

    private String deviceUuid;

    private void initTitle(View view) {
        title = (CommonTitle) view.findViewById(R.id.title);
        title.initView(R.drawable.common_title_back, R.drawable.common_title_save_selector, getTitleResId());
        title.setOnTitleClickListener(this);
        // Save starts disabled because the field is empty; afterChanged turns it on later.
        title.setEnabled(false, 2);
    }

    public abstract int getTitleResId();

    private boolean isSixDigitPassword(ClearPasswordEditText passwordEdit) {
        // Raw length only, before any trim: five characters give false, six give true.
        return passwordEdit.getText().toString().length() == 6;
    }

    private void initPasswordField(View view) {
        newPasswordEdit = (ClearPasswordEditText) view.findViewById(R.id.acc_modify_new_password);
        newPasswordEdit.setCopyAble(false);
        newPasswordEdit.setTextChangeListener(this);
        // Filters run in array order: InputCharFilter rewrites each insertion first, then
        // LengthFilter(6) cuts what is left, so the field never holds more than six characters.
        newPasswordEdit.setFilters(new InputFilter[]{new InputCharFilter(), new InputFilter.LengthFilter(6)});
        newPasswordEdit.requestFocus();
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        // getArguments() must not be null here; a missing key leaves the field null, and its
        // getter then returns null.
        if (arguments.containsKey("DEVICE_SNCODE")) {
            deviceSncode = arguments.getString("DEVICE_SNCODE");
        }
        if (arguments.containsKey("DEVICE_UUID")) {
            deviceUuid = arguments.getString("DEVICE_UUID");
        }
    }

    private boolean isInputValid() {
        return isSixDigitPassword(newPasswordEdit);
    }

    private void onSaveClick() {
        save();
    }

    public abstract void save();

    public abstract void onBackClick();

    public String getPassword() {
        return newPasswordEdit.getText().toString().trim();
    }

    public String getDeviceSncode() {
        return deviceSncode;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    @Override
    public void onCommonTitleClick(int v) {
        switch (v) {
            case 0:
                onBackClick();
                break;
            case 2:
                //保存
                onSaveClick();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_encryption_password, container, false);
        // The title is built before initPasswordField attaches the text listener, because
        // afterChanged writes to title.
        initTitle(view);
        initPasswordField(view);
        readArguments();
        return view;
    }

    @Override
    public void beforeChanged(EditText editText, CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(EditText editText, CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterChanged(EditText editText, Editable s) {
        title.setEnabled(isInputValid(), 2);
    }

    /**
     * Whatever ListUtils.filterInput returns replaces the inserted text, so it decides which typed
     * or pasted characters are kept; the span and destination arguments are not read.
     */
    public class InputCharFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            return ListUtils.filterInput(source.toString());
        }
    }

}
