/*
 * Bottom-anchored dialog with four cyclic numeric wheels for the begin and end hour and minute.
 * onCreateView must bind views, read the arguments and then set up the wheels, in that order, so
 * the wheels start at the values passed in, or 0 if a key is absent. Each wheel's changing
 * listener copies its value into a field. Confirm passes the four fields and the dialog to the
 * listener, which decides whether to dismiss it, while cancel dismisses directly.
 */
package com.mm.android.devicemanagermodule.reminderperiod;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.TextView;

import com.android.business.AppContextHolder;
import com.mm.android.commonlib.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.commonlib.antistatic.spinnerwheel.OnWheelChangedListener;
import com.mm.android.commonlib.antistatic.spinnerwheel.adapters.NumericWheelAdapter;
import com.mm.android.commonlib.base.BaseDialogFragment;
import com.mm.android.devicemanagermodule.R;

public class ReminderPeriodSelectDialog extends BaseDialogFragment implements DialogInterface.OnKeyListener,View.OnClickListener {

    private OnPeriodSelectedListener periodListener;

    public TextView confirmBtn;
    public TextView cancelBtn;

    public AbstractWheel beginHourWheel;
    public AbstractWheel beginMinuteWheel;
    public AbstractWheel endHourWheel;
    public AbstractWheel endMinuteWheel;

    private final String numberFormat = "%02d";
    private final int initialValue = 0;

    /**
     * Mirror the wheels. They are set from the arguments first and then overwritten by each
     * wheel's changing listener.
     */
    private int beginHour = 0;
    private int beginMinute = 0;
    private int endHour = 0;
    private int endMinute = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.bottom_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_reminder_period_select, container, false);
        bindViews(rootView);
        // getArguments() is read without a null check, so the dialog must be given arguments
        // before it is shown, as the fragment's showPeriodDialog does.
        readArguments();
        setupWheels();
        return rootView;
    }

    public void setPeriodListener(OnPeriodSelectedListener periodListener) {
        this.periodListener = periodListener;
    }

    private void readArguments() {

        Bundle bundle = getArguments();

        beginHour = bundle.getInt("BEGIN_HOUR", initialValue);
        beginMinute = bundle.getInt("BEGIN_MINUTE", initialValue);

        endHour = bundle.getInt("END_HOUR", initialValue);
        endMinute = bundle.getInt("END_MINUTE", initialValue);
    }

    private void setupWheels() {

        // Ranges start at 0, so a wheel's item index equals its value. For example,
        // setCurrentItem(9) on an hour wheel selects "09", and the values the listeners report can
        // be stored directly as hours or minutes.
        NumericWheelAdapter hourAdapter = new NumericWheelAdapter(AppContextHolder.context, 0, 23, numberFormat);
        hourAdapter.setTextSize(20);

        NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(AppContextHolder.context, 0, 59, numberFormat);
        minuteAdapter.setTextSize(20);

        beginHourWheel.setViewAdapter(hourAdapter);
        beginHourWheel.setCyclic(true);
        beginHourWheel.setInterpolator(new AnticipateOvershootInterpolator());
        // The listener is registered before setCurrentItem so the field tracks every later change
        // of this wheel.
        beginHourWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                beginHour = newValue;
            }
        });
        beginHourWheel.setCurrentItem(beginHour);

        beginMinuteWheel.setViewAdapter(minuteAdapter);
        beginMinuteWheel.setCyclic(true);
        beginMinuteWheel.setInterpolator(new AnticipateOvershootInterpolator());
        beginMinuteWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                beginMinute = newValue;
            }
        });
        beginMinuteWheel.setCurrentItem(beginMinute);

        // The end hour wheel uses the same adapter instance as the begin hour wheel, and the
        // minute wheels likewise share one.
        endHourWheel.setViewAdapter(hourAdapter);
        endHourWheel.setCyclic(true);
        endHourWheel.setInterpolator(new AnticipateOvershootInterpolator());
        endHourWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                endHour = newValue;
            }
        });
        endHourWheel.setCurrentItem(endHour);

        endMinuteWheel.setViewAdapter(minuteAdapter);
        endMinuteWheel.setCyclic(true);
        endMinuteWheel.setInterpolator(new AnticipateOvershootInterpolator());
        endMinuteWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                endMinute = newValue;
            }
        });
        endMinuteWheel.setCurrentItem(endMinute);
    }

    private void bindViews(View rootView){
        confirmBtn = (TextView) rootView.findViewById(R.id.confirm_btn);
        confirmBtn.setOnClickListener(this);
        cancelBtn = (TextView) rootView.findViewById(R.id.cancal_btn);
        cancelBtn.setOnClickListener(this);
        beginHourWheel = (AbstractWheel) rootView.findViewById(R.id.begin_hour_wheel);
        beginMinuteWheel = (AbstractWheel) rootView.findViewById(R.id.begin_minute_wheel);
        endHourWheel = (AbstractWheel) rootView.findViewById(R.id.end_hour_wheel);
        endMinuteWheel = (AbstractWheel) rootView.findViewById(R.id.end_minute_wheel);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        // Only the first back key event dismisses, repeats are ignored, and false is returned so
        // the event is not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dismissAllowingStateLoss();
        }

        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Touching outside does not close the dialog, and the window is stretched to full width
        // and pinned to the bottom of the screen.
        getDialog().setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(params);
    }

    /**
     * Does not dismiss. The listener must call dismiss on the passed dialog, and with no listener
     * a confirm does nothing and the dialog stays open.
     */
    public void onConfirm(View view) {

        if (periodListener != null) {
            periodListener.onPeriodSelected(beginHour, beginMinute, endHour, endMinute, this);
        }

    }

    public void onCancel(View view) {

        dismiss();
    }

    @Override
    public void onClick(View view) {
        // The buttons are told apart by view id; any other view that routes here is ignored.
        if(view.getId() == R.id.confirm_btn){
            onConfirm(view);
        }
        if(view.getId() == R.id.cancal_btn){
            onCancel(view);
        }
    }

    /**
     * Package-private, so only classes in this package can supply a listener.
     */
    interface OnPeriodSelectedListener {
        void onPeriodSelected(int beginHour, int beginMinute, int endHour, int endMinute, BaseDialogFragment dialogFragment);
    }
}
