/*
 * Builds a password field from a layout: an inner ClearEditText and a show button. The constructor
 * puts the inner field in password mode, blocks copying and sets its filters. The getText and
 * setText methods pass straight through to the inner field. The passwordVisible flag starts true,
 * and the show button's listener receives this view.
 */
package com.mm.android.lc.login;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.commonlib.widget.ClearEditText;
import com.mm.android.lc.R;
import com.mm.android.lc.mine.PasswordCharFilter;
import com.mm.android.lc.utils.EditTextUtils;

public class PasswordModeEditText extends LinearLayout{
    TextView showButton;
    ClearEditText editText;
    Context context;
    /**
     * Only the attribute-set constructor inflates the layout, so the accessors below need an
     * instance built with that one.
     */
    public PasswordModeEditText(Context context) {
        super(context);
        this.context = context;
    }

    public PasswordModeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.password_show,this);

        editText = (ClearEditText) findViewById(R.id.password_editText);

        editText.setCopyAble(false);
        EditTextUtils.setPasswordMode(editText);
        // setFilters replaces earlier filters, so the length cap must be listed here alongside the
        // character filter.
        editText.setFilters(new InputFilter[] {new PasswordCharFilter(),new InputFilter.LengthFilter(16)});

        showButton = (TextView) findViewById(R.id.passwod_show_ImgBtn);
        passwordVisible = true;
        // The listener receives this view, so it can reach editText and passwordVisible.
        showButton.setOnClickListener(new ShowPasswordClickListener(this));
    }

    /**
     * Starts true in the attribute-set constructor.
     */
    boolean passwordVisible;

    public EditText getEditText(){
        return editText;
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public void setText(int resid) {
        editText.setText(resid);
    }
}
