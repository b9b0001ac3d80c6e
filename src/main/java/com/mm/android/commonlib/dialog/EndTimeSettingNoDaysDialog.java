/*
 * Lets the user pick an hour and minute offset on two cyclic wheels in a bottom-anchored window
 * and turns that offset into an absolute end time. initView finds the wheels and buttons and calls
 * initWheels, which resets the offset to 01:00 and builds both wheels. Wheel change listeners keep
 * currentHour and currentMinute as two-digit strings, and getEndTime adds them to the present
 * time. Confirm clicks go to the listener from setConfirmButtonClickListener, which must be set
 * before the view is created. Cancel and back dismiss, and dismissal is forwarded to an optional
 * caller listener.
 */
package com.mm.android.commonlib.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.TextView;

import com.android.business.AppContextHolder;
import com.mm.android.commonlib.R;
import com.mm.android.commonlib.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.commonlib.antistatic.spinnerwheel.OnWheelChangedListener;
import com.mm.android.commonlib.antistatic.spinnerwheel.adapters.NumericWheelAdapter;
import com.mm.android.commonlib.base.BaseDialogFragment;

public class EndTimeSettingNoDaysDialog extends BaseDialogFragment implements
        DialogInterface.OnKeyListener, View.OnClickListener {

    private AbstractWheel minuteWheel;
    private AbstractWheel hourWheel;

    /**
     * Two-digit zero padding, so 5 becomes "05"; used for both the wheel labels and the stored
     * values.
     */
    private final String format = "%02d";

    private String currentHour;
    private String currentMinute;

    private TextView confirmButton;

    private View.OnClickListener mConfirmListener;

    private DialogInterface.OnDismissListener mOnDismissListener;

    /**
     * Only set by getEndTime, to the time of its latest call.
     */
    private long currentTime = -1;

    private void initView(View view) {
        minuteWheel = (AbstractWheel) view.findViewById(R.id.minute_wheel);
        hourWheel = (AbstractWheel) view.findViewById(R.id.hour_wheel);

        confirmButton = (TextView) view.findViewById(R.id.confirm_btn);

        TextView canButton = (TextView) view.findViewById(R.id.cancal_btn);
        canButton.setOnClickListener(this);

        // Attached only if set before onCreateView; a listener set later does not reach this view.
        if (mConfirmListener != null) {
            confirmButton.setOnClickListener(mConfirmListener);
        }
        initWheels();
    }

    private void resetWheels() {
        hourWheel.setViewAdapter(new NumericWheelAdapter(getContext().getApplicationContext(), 0, 23, format));
        hourWheel.setCyclic(true);
        hourWheel.setInterpolator(new AnticipateOvershootInterpolator());
        hourWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                currentHour = String.format(format, newValue);
            }
        });

        // Parses the two-digit string back to an index, so "01" selects item 1; indices equal hour
        // values because the adapter starts at 0.
        hourWheel.setCurrentItem(Integer.valueOf(currentHour));
        minuteWheel.setViewAdapter(new NumericWheelAdapter(getContext().getApplicationContext(), 0, 59, format));
        minuteWheel.setCyclic(true);
        minuteWheel.setInterpolator(new AnticipateOvershootInterpolator());
        minuteWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                currentMinute = String.format(format, newValue);
            }
        });

        minuteWheel.setCurrentItem(Integer.valueOf(currentMinute));
    }

    @Override
    public Context getContext() {
        // Falls back to the application context from AppContextHolder when the fragment is
        // detached, so the wheel adapters can still be built.
        Context context = super.getContext();
        if (context == null) {
            context = AppContextHolder.appContext;
        }
        return context;
    }

    public long getEndTime() {
        currentTime = System.currentTimeMillis();
        // The offset is in milliseconds; for 01:30 it is 3,600,000 plus 1,800,000, giving now plus
        // 5,400,000.
        long time = currentTime + Long.valueOf(currentHour)*60*60*1000 + Long.valueOf(currentMinute)*60*1000;
        // Offsets under ten minutes return -1: 00:05 gives now plus 300,000, which is below now
        // plus 600,000, so it is rejected, while 00:10 passes.
        if (time < (currentTime + 10*60*1000)) {
            return -1;
        }
        return time;
    }

    public void initWheels() {
        // The default offset is one hour and zero minutes.
        currentHour = String.format(format, 1);
        currentMinute = String.format(format, 0);

        resetWheels();
    }

    @Override
    public void onClick(View v) {

        // Only the cancel button is wired to this listener, so a click just closes the dialog.
        dismiss();

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, R.style.checks_dialog_fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pop_date_edit_no_day_layout, null);

        initView(view);

        return view;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Reacts only to the first back event and ignores repeats, and returns false so the event
        // is not consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            dismissAllowingStateLoss();
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Makes a full-width window pinned to the bottom of the screen; taps outside it do not
        // close it.
        getDialog().setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(params);
    }

    public void setConfirmButtonClickListener(
            View.OnClickListener confirmButtonClickListener) {
        this.mConfirmListener = confirmButtonClickListener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
    }

    /**
     * The fragment stays the dialog's dismiss listener and forwards to the caller's listener.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }
}
