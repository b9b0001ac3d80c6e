/*
 * Masks typing in all three constructors by calling mask after ClearEditText's constructor has
 * run, so the password input type replaces any type set by attributes or by the parent class.
 */
package com.mm.android.commonlib.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * ClearEditText for passwords: input is masked.
 */
public class ClearPasswordEditText extends ClearEditText {

    public ClearPasswordEditText(Context context) {
        super(context);
        mask();
    }

    public ClearPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mask();
    }

    public ClearPasswordEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mask();
    }

    private void mask() {
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}
