/*
 * A year-and-month picker shown as a dialog pinned to the bottom of the screen, using two cyclic
 * wheels filled from string-array resources. The Calendar passed to the constructor preselects
 * both wheels in onViewCreated, which relies on onCreateView having already looked up the wheels
 * and buttons. On confirm, the chosen entries are stripped of their last character, parsed to
 * numbers and handed to the subclass's onConfirm before the dialog dismisses. Cancel calls
 * onCancel and then dismisses.
 */
package com.mm.android.lc.alarmrecord.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.TextView;

import com.mm.android.commonlib.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.commonlib.antistatic.spinnerwheel.adapters.ArrayWheelAdapter;
import com.mm.android.commonlib.base.BaseDialogFragment;
import com.mm.android.lc.R;
import com.mm.android.lc.common.App;

import java.util.Calendar;

public abstract class DateSelectDialog extends BaseDialogFragment implements View.OnClickListener{
    private int screenWidth;
    private TextView confirmView;
    private TextView cancelView;
    private AbstractWheel yearWheel;
    private AbstractWheel monthWheel;

    private String[] yearValues;
    private String[] monthValues;
    private Calendar calendar;
    public DateSelectDialog(Calendar calendar) {
        this.calendar = calendar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached so that onCreateView can stretch the content to the full screen width.
        screenWidth = App.getAppContext().getResources().getDisplayMetrics().widthPixels;
        setStyle(STYLE_NORMAL, R.style.checks_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_date_selected, container, false);
        // Without a minimum width the bottom-gravity dialog would shrink to its content instead of
        // spanning the screen.
        contentView.setMinimumWidth(screenWidth);
        confirmView = (TextView)contentView.findViewById(R.id.confirm);
        cancelView = (TextView)contentView.findViewById(R.id.cancel);
        yearWheel = (AbstractWheel) contentView.findViewById(R.id.year_wheel);
        monthWheel = (AbstractWheel) contentView.findViewById(R.id.month_wheel);
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        return contentView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Cancelling through the button or the outside touch enabled below skips onClick, so
        // onCancel is called only for the cancel view.
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(true);
        yearValues = App.getAppContext().getResources().getStringArray(R.array.calendar_year);
        monthValues = App.getAppContext().getResources().getStringArray(R.array.calendar_month);
        ArrayWheelAdapter yearAdapter = new ArrayWheelAdapter<String>(App.getAppContext(), yearValues);
        ArrayWheelAdapter monthAdapter = new ArrayWheelAdapter<String>(App.getAppContext(), monthValues);
        yearWheel.setViewAdapter(yearAdapter);
        // Cyclic wheels wrap around, so scrolling past the last year or month continues at the
        // first one.
        yearWheel.setCyclic(true);
        yearWheel.setInterpolator(new AnticipateOvershootInterpolator());

        monthWheel.setViewAdapter(monthAdapter);
        monthWheel.setCyclic(true);
        monthWheel.setInterpolator(new AnticipateOvershootInterpolator());

        int currentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based; adding 1 matches the 1-based month entries, and onConfirm
        // reverses it with selectMonth-1.
        int currenMonth = calendar.get(Calendar.MONTH) + 1;
        // If the calendar's year is not in the resource array, indexOfValue returns 0 and the
        // wheel shows its first entry.
        int yearColum = indexOfValue(yearValues, String.valueOf(currentYear));
        int monthColum = indexOfValue(monthValues, String.valueOf(currenMonth));
        yearWheel.setCurrentItem(yearColum);
        monthWheel.setCurrentItem(monthColum);
    }

    // Values carry a one-character unit suffix, which is ignored when comparing
    private int indexOfValue(String[] values, String value) {
        // Starting at 0 makes "not found" indistinguishable from a match on the first entry; the
        // first matching entry wins.
        int index = 0;
        for (int i=0; i < values.length; i++) {
            if (values[i].substring(0, values[i].length()-1).equals(value)) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm :
                // Strips the unit character from the selected entry before parsing, mirroring
                // indexOfValue.
                int selectYear =  Integer.parseInt(yearValues[yearWheel.getCurrentItem()].substring(0, yearValues[yearWheel.getCurrentItem()].length()-1));
                int selectMonth =  Integer.parseInt(monthValues[monthWheel.getCurrentItem()].substring(0, monthValues[monthWheel.getCurrentItem()].length()-1));
                // The month goes back to the zero-based Calendar convention and the day is always
                // 1, so callers receive the first day of the chosen month.
                onConfirm(selectYear, selectMonth-1, 1);
                dismiss();
                break;
            case R.id.cancel :
                onCancel();
                dismiss();
                break;
        }
    }

    public abstract void onConfirm(int year, int month, int day);
    public abstract void onCancel();
}
