package com.mm.android.lc.login;

import android.text.TextWatcher;

/**
 * A TextWatcher that reacts only once the text has changed (afterTextChanged).
 */
public abstract class InputWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
