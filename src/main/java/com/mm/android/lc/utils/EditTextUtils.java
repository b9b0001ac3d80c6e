package com.mm.android.lc.utils;

import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

/**
 * Input modes of edit fields.
 */
public class EditTextUtils {

    /** Hides the typed characters; the cursor stays at the end of the text. */
    public static void setPasswordMode(EditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        editText.setSelection(editText.getText().length());
    }
}
