package com.mm.android.lc.login;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

/**
 * The show/hide button of a PasswordModeEditText. While the owner's passwordVisible is true a
 * click shows the text, otherwise it hides it again; each click flips the flag.
 */
class ShowPasswordClickListener implements View.OnClickListener {
    private final PasswordModeEditText owner;

    ShowPasswordClickListener(PasswordModeEditText owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        EditText edit = owner.getEditText();
        if (owner.passwordVisible) {
            edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        owner.passwordVisible = !owner.passwordVisible;
        edit.setSelection(edit.getText().length());
    }
}
