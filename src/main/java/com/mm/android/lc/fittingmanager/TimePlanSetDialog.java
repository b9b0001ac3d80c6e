/*
 * A bottom-aligned dialog for picking an hour and a minute on two cyclic wheels. A caller may set
 * time as "HH:mm" and a TimeSetListener before showing it. onActivityCreated fills the wheels and
 * moves them to that time. onDismiss reports whatever the wheels show to the listener, so any
 * dismissal, including a touch outside, delivers the current selection.
 */
package com.mm.android.lc.fittingmanager;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnticipateOvershootInterpolator;

import com.mm.android.commonlib.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.commonlib.antistatic.spinnerwheel.adapters.NumericWheelAdapter;
import com.mm.android.commonlib.base.BaseDialogFragment;
import com.mm.android.lc.R;
import com.mm.android.lc.common.App;
import com.mm.android.lc.sound.DateUtils;

import java.util.Calendar;
import java.util.Date;

public class TimePlanSetDialog<T> extends BaseDialogFragment {

    private AbstractWheel hourWheel;
    private AbstractWheel minuteWheel;
    private TimeSetListener listener;
    /**
     * An optional preset in "HH:mm" form; it is read only in onActivityCreated, so it must be set
     * before the dialog is shown.
     */
    public String time = "";

    public void setListener(TimeSetListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both ranges start at 0, so a wheel's item index equals its value; the preset code below
        // and onDismiss rely on this to use indices as hours and minutes.
        hourWheel.setViewAdapter(new NumericWheelAdapter(App.getAppContext(), 0, 23, "%02d"));
        hourWheel.setCyclic(true);
        hourWheel.setInterpolator(new AnticipateOvershootInterpolator());
        minuteWheel.setViewAdapter(new NumericWheelAdapter(App.getAppContext(), 0, 59, "%02d"));
        minuteWheel.setCyclic(true);
        minuteWheel.setInterpolator(new AnticipateOvershootInterpolator());
        if (!TextUtils.isEmpty(time)) {
            // For example, "07:30" selects hour item 7 and minute item 30; if parsing gives null,
            // the wheels are left where they are.
            Date date = DateUtils.parseDate(time, "HH:mm");
            if (date != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                hourWheel.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
                minuteWheel.setCurrentItem(calendar.get(Calendar.MINUTE));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is DialogFragment.STYLE_NORMAL, with the app's dialog theme applied.
        setStyle(0, R.style.checks_dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Cancelling with the back key is off, but onViewCreated still lets a touch outside close
        // the dialog, which also reports the time.
        dialog.setCancelable(false);
        Window win = dialog.getWindow();
        win.setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_time_plan_set, container, false);
        hourWheel = (AbstractWheel) rootView.findViewById(R.id.hour_wheel);
        minuteWheel = (AbstractWheel) rootView.findViewById(R.id.minute_wheel);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover a dialog destroyed before its view was created.
        if (hourWheel != null) {
            hourWheel.removeBitmap();
        }
        if (minuteWheel != null) {
            minuteWheel.removeBitmap();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            // The values are not zero-padded: hour 7 and minute 5 arrive as "7" and "5".
            String hour = String.valueOf(hourWheel.getCurrentItem());
            String minute = String.valueOf(minuteWheel.getCurrentItem());
            listener.onTimeSet(hour, minute);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(true);
    }

    public interface TimeSetListener {
        void onTimeSet(String hour, String min);
    }
}
