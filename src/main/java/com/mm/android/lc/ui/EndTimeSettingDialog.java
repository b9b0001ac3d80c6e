/*
 * A dialog fixed to the bottom of the screen that picks an end time with four wheels: year, month,
 * day and hour. The starting time comes from the "time" argument, or from setTime. It is clamped
 * to between now and one year ahead, then split into zero-padded text fields. The wheel listeners
 * rewrite those fields and getEndTime parses them. A change of year or month rebuilds the day
 * wheel so its range fits that month. The confirm listener is attached only if it was set before
 * the view is created.
 */
package com.mm.android.lc.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.TextView;

import com.mm.android.commonlib.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.commonlib.antistatic.spinnerwheel.OnWheelChangedListener;
import com.mm.android.commonlib.antistatic.spinnerwheel.adapters.NumericWheelAdapter;
import com.mm.android.commonlib.base.BaseDialogFragment;
import com.mm.android.lc.R;
import com.mm.android.lc.common.App;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EndTimeSettingDialog extends BaseDialogFragment implements DialogInterface.OnKeyListener, View.OnClickListener {
    private String yearText;
    private String monthText;
    private String dayText;
    private String hourText;

    /**
     * Set to the current time when the fields are initialised. The day wheel falls back to this
     * month if year and month fail to parse.
     */
    private long startTime = -1;
    /**
     * Year wheel index 0 is baseYear; the wheel offers only baseYear and baseYear + 1.
     */
    private int baseYear;

    private View.OnClickListener confirmListener;
    private DialogInterface.OnDismissListener dismissListener;

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * The chosen year, month, day and hour in milliseconds, or -1 when they do not parse.
     */
    public long getEndTime() {
        // Before setTime has run, the fields are null and join to text that cannot parse, so -1 is
        // returned.
        try {
            return new SimpleDateFormat("yyyyMMddHH").parse(yearText + monthText + dayText + hourText).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
    }

    private AbstractWheel yearWheel;
    private AbstractWheel monthWheel;
    private AbstractWheel dayWheel;
    private AbstractWheel hourWheel;
    private TextView confirmButton;


    /**
     * Wheel index mapping: the hour index is the hour itself, the year index is year - baseYear,
     * and the month index is month - 1. The text fields must already be filled, because they seed
     * each current item.
     */
    private void setupWheels() {
        hourWheel.setViewAdapter(new NumericWheelAdapter(App.getAppContext(), 0, 23, "%02d"));
        hourWheel.setCyclic(true);
        hourWheel.setInterpolator(new AnticipateOvershootInterpolator());
        hourWheel.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                hourText = String.format("%02d", newValue);
            }
        });

        hourWheel.setCurrentItem(Integer.valueOf(hourText));
        yearWheel.setViewAdapter(new NumericWheelAdapter(App.getAppContext(), baseYear, baseYear + 1, "%04d"));
        yearWheel.setCyclic(false);
        yearWheel.setInterpolator(new AnticipateOvershootInterpolator());
        yearWheel.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                yearText = String.format("%04d", baseYear + newValue);
                updateDayWheel();
            }
        });

        yearWheel.setCurrentItem(Integer.valueOf(yearText) - baseYear);

        int selectedMonth = Integer.valueOf(monthText);
        monthWheel.setViewAdapter(new NumericWheelAdapter(App.getAppContext(), 1, 12, "%02d"));
        monthWheel.setCyclic(true);
        monthWheel.setInterpolator(new AnticipateOvershootInterpolator());
        monthWheel.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                monthText = String.format("%02d", newValue + 1);
                updateDayWheel();
            }
        });

        monthWheel.setCurrentItem(selectedMonth - 1);

        // The day wheel comes last because it reads the year and month texts set up above.
        updateDayWheel();
    }


    private void bindViews(View v) {
        yearWheel = (AbstractWheel) v.findViewById(R.id.year_wheel);
        monthWheel = (AbstractWheel) v.findViewById(R.id.month_wheel);
        dayWheel = (AbstractWheel) v.findViewById(R.id.day_wheel);
        hourWheel = (AbstractWheel) v.findViewById(R.id.hour_wheel);

        confirmButton = (TextView) v.findViewById(R.id.confirm_btn);

        TextView cancelButton = (TextView) v.findViewById(R.id.cancal_btn);
        cancelButton.setOnClickListener(this);

        long curTime = 0;

        // With no "time" argument curTime stays 0, and setTime then falls back to one hour from
        // now.
        if (getArguments() != null && getArguments().containsKey("time")) {
            curTime = getArguments().getLong("time");
        }

        if (this.confirmListener != null) {
            confirmButton.setOnClickListener(this.confirmListener);
        }

        setTime(curTime);
    }

    /**
     * Rebuilds the day wheel for the month given by yearText and monthText. If the previously
     * chosen day does not exist in that month, it is clamped. Example: day 31, then month 04,
     * gives 30 days, so the wheel moves to index 29.
     */
    private void updateDayWheel() {
        int theSelected = Integer.valueOf(dayText);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMM");
        Calendar cal = Calendar.getInstance();
        Date date = null;
        try {
            date = dateFormat.parse(yearText + monthText);
        } catch (ParseException e) {
            e.printStackTrace();
            Log.e("lorreno", "dateFormat.parse daile  -> " + yearText + monthText);
        }

        if (date != null) {
            cal.setTime(date);
        } else {
            cal.setTime(new Date(startTime));
        }
        int d = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        dayWheel.setViewAdapter(new NumericWheelAdapter(App.getAppContext(), 1, d, "%02d"));
        dayWheel.setCyclic(true);
        dayWheel.setInterpolator(new AnticipateOvershootInterpolator());
        dayWheel.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                dayText = String.format("%02d", newValue + 1);
            }
        });

        if (theSelected > d) {
            dayWheel.setCurrentItem(d - 1);
        } else {
            dayWheel.setCurrentItem(theSelected - 1);
        }
    }

    private void initTime(long time) {
        startTime = System.currentTimeMillis();
        // 365L keeps the arithmetic in long; 365 * 24 * 60 * 60 * 1000 = 31,536,000,000 would
        // overflow int.
        long maxTime = startTime + 365L * 24 * 60 * 60 * 1000;

        // Times in the past become now + 1 hour, and times beyond a year become the limit - 1
        // hour, so the result always lies inside the window.
        if (time < startTime) {
            time = startTime + 60 * 60 * 1000;
        } else if (time > maxTime) {
            time = maxTime - 60 * 60 * 1000;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHH");
        String theTime = dateFormat.format(new Date(time));

        yearText = theTime.substring(0, 4);
        monthText = theTime.substring(4, 6);
        dayText = theTime.substring(6, 8);
        hourText = theTime.substring(8, 10);

        // baseYear is the year of now + 1 hour. Any clamped time then falls in that year or the
        // next, which is all the year wheel offers.
        baseYear = Integer.valueOf(dateFormat.format(new Date(startTime + 60 * 60 * 1000)).substring(0, 4));
    }

    private void initDefaultTime() {
        startTime = System.currentTimeMillis();
        long defaultTime = startTime + 60 * 60 * 1000;

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHH");
        String theTime = dateFormat.format(new Date(defaultTime));

        yearText = theTime.substring(0, 4);
        monthText = theTime.substring(4, 6);
        dayText = theTime.substring(6, 8);
        hourText = theTime.substring(8, 10);

        baseYear = Integer.valueOf(yearText);
    }

    /**
     * A time of 0 or less selects the default of one hour from now. The wheels must already be
     * bound, since setupWheels uses them.
     */
    public void setTime(long time) {
        if (time > 0) {
            initTime(time);
        } else {
            initDefaultTime();
        }

        setupWheels();
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button registers this class as its click listener, so any click reaching
        // here dismisses.
        switch (v.getId()) {
            default:
                dismiss();
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.checks_dialog_fullscreen);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.pop_date_edit_layout, null);
        bindViews(v);
        return v;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
        if (this.dismissListener != null) {
            getDialog().setOnDismissListener(this.dismissListener);
        }

        // The window spans the full width, wraps its content height and sits at the bottom.
        WindowManager.LayoutParams attr = getDialog().getWindow().getAttributes();
        attr.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attr.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attr.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(attr);

    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Dismisses on the first press of back only, ignoring repeats. Returning false lets the
        // key continue to normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.dismissAllowingStateLoss();
        }
        return false;
    }
}
