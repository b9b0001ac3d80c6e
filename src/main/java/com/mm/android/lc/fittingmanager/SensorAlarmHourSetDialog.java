/*
 * Shows a dialog with a cyclic wheel of 24 hour choices and reports the chosen hour text to a
 * listener. The wheel and buttons are found in onCreateView and filled in onActivityCreated. Both
 * the OK and Cancel buttons go through one click handler that passes the clicked view and current
 * hour to the listener, then dismisses.
 */
package com.mm.android.lc.fittingmanager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.TextView;

import com.mm.android.commonlib.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.commonlib.antistatic.spinnerwheel.adapters.ArrayWheelAdapter;
import com.mm.android.commonlib.base.BaseDialogFragment;
import com.mm.android.lc.R;

public class SensorAlarmHourSetDialog<T> extends BaseDialogFragment implements View.OnClickListener {
    private TextView cancelView;
    /**
     * Private and only set here to false, so touching outside and tapping the root view do not
     * dismiss the dialog.
     */
    private boolean cancelOnTouchOutside = false;
    private AbstractWheel hourWheel;
    private HourSetListener listener;
    /**
     * Attached to the root view; it dismisses only when cancelOnTouchOutside is true.
     */
    private View.OnClickListener outsideClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (SensorAlarmHourSetDialog.this.cancelOnTouchOutside) {
                SensorAlarmHourSetDialog.this.dismiss();
            }
        }
    };
    private TextView okView;

    public interface HourSetListener {
        void onHourSet(View view, String str);
    }

    /**
     * Turns a zero-based wheel index into a one-based label plus the hour string: index 0 gives
     * "1" and index 23 gives "24".
     */
    private String formatHour(Integer i) {
        return String.valueOf(i.intValue() + 1) + getActivity().getString(R.string.ap_manager_plug_hour);
    }

    public void setHourSetListener(HourSetListener listener) {
        this.listener = listener;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Wheel labels are built for indexes 0 through 23, so the shown values run from 1 to 24.
        String[] strArr = new String[24];
        for (int i = 0; i < 24; i++) {
            strArr[i] = formatHour(Integer.valueOf(i));
        }
        this.hourWheel.setViewAdapter(new ArrayWheelAdapter(getActivity(), strArr));
        // Cyclic, so scrolling past 24 wraps back to 1.
        this.hourWheel.setCyclic(true);
        this.hourWheel.setInterpolator(new AnticipateOvershootInterpolator());
    }

    /**
     * OK and Cancel both report the current hour; the listener gets the clicked view to tell them
     * apart. Without a listener the dialog stays open.
     */
    public void onClick(View v) {
        if (this.listener != null) {
            this.listener.onHourSet(v, formatHour(Integer.valueOf(this.hourWheel.getCurrentItem())));
            dismiss();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses style 0, the normal dialog style, with the checks_dialog theme.
        setStyle(0, R.style.checks_dialog);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_sensor_alarm_hour_set_layout, container, false);
        this.okView = (TextView) rootView.findViewById(R.id.ok);
        this.cancelView = (TextView) rootView.findViewById(R.id.cancel);
        this.hourWheel = (AbstractWheel) rootView.findViewById(R.id.hour_wheel);
        this.okView.setOnClickListener(this);
        this.cancelView.setOnClickListener(this);
        return rootView;
    }

    public void onDestroy() {
        super.onDestroy();
        if (this.hourWheel != null) {
            // The wheel's bitmap is released through removeBitmap, but only if onCreateView ran.
            this.hourWheel.removeBitmap();
        }
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getDialog is non-null here because the fragment is shown as a dialog.
        getDialog().setCanceledOnTouchOutside(this.cancelOnTouchOutside);
        view.setOnClickListener(this.outsideClickListener);
    }
}
