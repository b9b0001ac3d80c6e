/*
 * Lays out a number field that fills the row and a send button on its right. Tapping the button
 * only asks the listener to request a code. The caller decides when to call startTimeCount,
 * usually once a request is on its way, and that disables the button and shows the seconds left.
 * countDownTimer is non-null only while a countdown runs, and both setValidText and the timer's
 * finish rely on that to choose what the button shows.
 */
package com.mm.android.commonlib.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Verification code input with a "send code" button. A tap on the button asks the listener to
 * request a code; startTimeCount then locks the button for 60 seconds, counting down on it.
 */
public class SMSValidEditText extends LinearLayout implements View.OnClickListener {
    private static final long COUNT_DOWN_MILLIS = 60 * 1000;
    private static final long TICK_MILLIS = 1000;

    private final EditText codeEdit;
    private final TextView sendButton;
    /**
     * Starts empty, so the button has no text until setValidText is called.
     */
    private CharSequence sendText = "";
    private CountDownTimer countDownTimer;
    private SMSValidOnclick listener;

    public interface SMSValidOnclick {
        void requestValidateCode();
    }

    public SMSValidEditText(Context context) {
        this(context, null);
    }

    public SMSValidEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        codeEdit = new EditText(context);
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeEdit.setSingleLine(true);
        // Zero width with weight 1 lets the field take all the room the button does not use.
        addView(codeEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        sendButton = new TextView(context);
        sendButton.setGravity(Gravity.CENTER);
        sendButton.setOnClickListener(this);
        addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setSMSValidOnclick(SMSValidOnclick listener) {
        this.listener = listener;
    }

    public void addTextWatcher(TextWatcher watcher) {
        codeEdit.addTextChangedListener(watcher);
    }

    public String getValidCode() {
        return codeEdit.getText().toString().trim();
    }

    /**
     * The text of the send button while it is not counting down.
     */
    public void setValidText(int resId) {
        // While a countdown runs, the new text is only stored; onFinish or cancelCountDown shows
        // it later.
        sendText = getResources().getText(resId);
        if (countDownTimer == null) {
            sendButton.setText(sendText);
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener, a tap does nothing. A disabled button takes no taps, so no request can
        // come during a countdown.
        if (listener != null) {
            listener.requestValidateCode();
        }
    }

    public void startTimeCount() {
        // Cancels any running timer first, so two timers never fight over the button's text.
        cancelCountDown();
        sendButton.setEnabled(false);
        countDownTimer = new CountDownTimer(COUNT_DOWN_MILLIS, TICK_MILLIS) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left, e.g. 59500 ms left shows "59s".
                sendButton.setText((millisUntilFinished / TICK_MILLIS) + "s");
            }

            @Override
            public void onFinish() {
                // Cleared before restoring the text, so a later setValidText updates the button
                // directly.
                countDownTimer = null;
                sendButton.setEnabled(true);
                sendButton.setText(sendText);
            }
        };
        countDownTimer.start();
    }

    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Re-enables the button and restores its text even when no countdown was running.
        sendButton.setEnabled(true);
        sendButton.setText(sendText);
    }
}
