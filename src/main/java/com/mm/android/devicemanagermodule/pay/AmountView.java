/*
 * A quantity stepper that inflates a decrease button, a number field and an increase button, and
 * keeps an int count between 1 and amountMax. A button click changes the count, redraws the number
 * and sets each button's enabled state at the limits. It then reports the count to the registered
 * listener. afterTextChanged clamps typed text to the maximum. Call setAmountMax before the user
 * clicks, because every click reads the limit.
 */
package com.mm.android.devicemanagermodule.pay;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.android.devicemanagermodule.R;

/**
 * 加减控件
 * 1. 左右两侧有加减按钮；
 * 2. 中间有数量显示；
 * 3. 加减按钮有最大最小限制；
 *
 * 自定义属性说明：
 * btnWidth 按钮宽度
 * tvWidth 文本显示框宽度
 * tvTextSize 文本字体大小
 */

public class AmountView extends LinearLayout implements TextWatcher, View.OnClickListener {
    private ImageView decreaseButton;
    private ImageView increaseButton;
    private EditText amountEdit;

    /**
     * 记录当前已购买数量，默认为1
     */
    private int amount = 1;

    /**
     * 单次可以购买最多数量,默认为1（即只能购买1次）
     */
    private int amountMax = 1;
    private OnAmountChangeListener listener;

    public AmountView(Context context) {
        this(context, null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_amount, this);
        amountEdit = (EditText) findViewById(R.id.et_amount);
        // The field is read-only. Decrease starts disabled because amount starts at its floor of
        // 1.
        amountEdit.setEnabled(false);
        decreaseButton = (ImageView) findViewById(R.id.btn_decrease);
        decreaseButton.setEnabled(false);
        increaseButton = (ImageView) findViewById(R.id.btn_increase);
        decreaseButton.setOnClickListener(this);
        increaseButton.setOnClickListener(this);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AmountView);
        // Without btnWidth the buttons wrap their content. Without tvWidth the field is 60 raw
        // pixels wide, not scaled by density. A tvTextSize of 0 keeps the layout's own text size.
        final int btnWidth = a.getDimensionPixelSize(R.styleable.AmountView_btnWidth, LayoutParams.WRAP_CONTENT);
        final int tvWidth = a.getDimensionPixelSize(R.styleable.AmountView_tvWidth, 60);
        final int tvTextSize = a.getDimensionPixelSize(R.styleable.AmountView_tvTextSize, 0);
        a.recycle();

        // Both buttons share one LayoutParams instance, so changing it later resizes both.
        LayoutParams btnLp = new LayoutParams(btnWidth, LayoutParams.MATCH_PARENT);
        decreaseButton.setLayoutParams(btnLp);
        increaseButton.setLayoutParams(btnLp);
        amountEdit.setLayoutParams(new LayoutParams(tvWidth, LayoutParams.MATCH_PARENT));
        if (tvTextSize != 0) {
            amountEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTextSize);
        }
    }

    public void setAmountMax(int amountMax) {
        this.amountMax = amountMax;

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }


    @Override
    public void afterTextChanged(Editable s) {
        // Empty text leaves amount unchanged. Otherwise amount takes the parsed value first. Above
        // the maximum, the text is rewritten to amountMax and the listener is not told. Within
        // range, the listener gets the new amount.
        if (!s.toString().isEmpty()) {
            amount = Integer.valueOf(s.toString());
            if (amount > amountMax) {
                amountEdit.setText(amountMax + "");
            } else {
                if (listener != null) {
                    listener.onAmountChanged(AmountView.this, this.amount);
                }
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Decrease stops at 1 and increase stops at amountMax. A click at a limit changes nothing
        // but still runs the enabling and notifying steps below.
        if (id == R.id.btn_decrease) {
            if (amount > 1) {
                amount--;
                amountEdit.setText(amount + "");
            }
        } else if (id == R.id.btn_increase) {
            if (amount < amountMax) {
                amount++;
                amountEdit.setText(amount + "");
            }
        }


        // Example: with amountMax 99 and amount 98, an increase click gives 99, disables increase
        // and keeps decrease enabled.
        if (amount == amountMax) {
            increaseButton.setEnabled(false);
        } else {
            increaseButton.setEnabled(true);
        }

        if (amount == 1) {
            decreaseButton.setEnabled(false);
        } else {
            decreaseButton.setEnabled(true);
        }

        amountEdit.clearFocus();
        Editable etext = amountEdit.getText();
        Selection.setSelection(etext, etext.length());

        // The listener is called on every click, even when the count did not change.
        if (listener != null) {
            listener.onAmountChanged(AmountView.this, this.amount);
        }


    }

    public void setOnAmountChangeListener(OnAmountChangeListener listener) {
        this.listener = listener;
    }

    public interface OnAmountChangeListener {
        /**
         * 当数量改变的时候，会被回调
         *
         * @param view   代表被改变的当前AmountView
         * @param amount 代表当前的数量
         */
        void onAmountChanged(View view, int amount);
    }

}
