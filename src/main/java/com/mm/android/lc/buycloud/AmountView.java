/*
 * A compound quantity picker made of a decrease button, a read-only number field and an increase
 * button. Button clicks move the amount one step within 1..maxAmount and report every click to the
 * OnAmountChangeListener. The sizes of the buttons and the field come from the AmountView
 * styleable attributes, read by index. afterTextChanged parses typed text into the amount and caps
 * it at the maximum.
 */
package com.mm.android.lc.buycloud;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mm.android.lc.R;

public class AmountView extends LinearLayout implements TextWatcher, View.OnClickListener {
    /**
     * Current quantity; the buttons keep it between 1 and maxAmount.
     */
    private int amount = 1;
    /**
     * Defaults to 1, so the increase button cannot raise the amount until setAmountMax is called.
     */
    private int maxAmount = 1;
    private Button decreaseButton;
    private Button increaseButton;
    private EditText amountEdit;
    private OnAmountChangeListener listener;

    public interface OnAmountChangeListener {
        void onAmountChanged(View view, int amount);
    }

    public AmountView(Context context) {
        this(context, null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_amount, this);
        amountEdit = (EditText) findViewById(R.id.et_amount);
        // The field is disabled, so the buttons are the only way to change the number.
        amountEdit.setEnabled(false);
        decreaseButton = (Button) findViewById(R.id.btn_decrease);
        // The amount starts at 1, the lower bound, so decreasing starts out impossible.
        decreaseButton.setEnabled(false);
        increaseButton = (Button) findViewById(R.id.btn_increase);
        decreaseButton.setOnClickListener(this);
        increaseButton.setOnClickListener(this);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AmountView);
        // Attributes are read by position in the styleable; a missing button width falls back to
        // WRAP_CONTENT and a missing field width to 60 px.
        int buttonWidth = typedArray.getDimensionPixelSize(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        int editWidth = typedArray.getDimensionPixelSize(1, 60);
        // Zero for either text size means "not set", and the later checks then leave the layout's
        // size alone.
        int textSize = typedArray.getDimensionPixelSize(2, 0);
        int buttonTextSize = typedArray.getDimensionPixelSize(3, 0);
        typedArray.recycle();

        // A single LayoutParams instance is shared by both buttons, giving them the same width.
        LayoutParams buttonParams = new LayoutParams(buttonWidth, LayoutParams.MATCH_PARENT);
        decreaseButton.setLayoutParams(buttonParams);
        increaseButton.setLayoutParams(buttonParams);
        if (buttonTextSize != 0) {
            decreaseButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
            increaseButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
        }
        amountEdit.setLayoutParams(new LayoutParams(editWidth, LayoutParams.MATCH_PARENT));
        if (textSize != 0) {
            amountEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    public void setOnAmountChangeListener(OnAmountChangeListener listener) {
        this.listener = listener;
    }

    public void setAmountMax(int amountMax) {
        this.maxAmount = amountMax;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_decrease:
                if (amount > 1) {
                    amount--;
                    amountEdit.setText(amount + "");
                }
                break;

            case R.id.btn_increase:
                // With setAmountMax(99) and the amount at 98, one click gives 99; further clicks
                // change nothing.
                if (amount < maxAmount) {
                    amount++;
                    amountEdit.setText(amount + "");
                }
                break;
        }
        // Runs after every click, even one that changed nothing; at amount 99 with max 99,
        // increase is disabled and decrease enabled.
        increaseButton.setEnabled(amount != maxAmount);
        decreaseButton.setEnabled(amount == 1 ? false : true);
        amountEdit.clearFocus();
        Editable text = amountEdit.getText();
        // Puts the cursor after the last character of the rewritten number.
        Selection.setSelection(text, text.length());
        if (listener != null) {
            // The listener is called on every click, including clicks that hit a bound and left
            // the amount unchanged.
            listener.onAmountChanged(this, amount);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text is ignored, so clearing the field leaves the previous amount.
        if (!s.toString().isEmpty()) {
            amount = Integer.valueOf(s.toString());
            // Text above the maximum is replaced by the maximum, and the listener is not told
            // about the larger value.
            if (amount > maxAmount) {
                amountEdit.setText(maxAmount + "");
            } else if (listener != null) {
                listener.onAmountChanged(this, amount);
            }
        }
    }
}
