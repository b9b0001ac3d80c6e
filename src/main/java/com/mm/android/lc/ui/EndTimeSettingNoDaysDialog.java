/*
 * A full-width dialog fragment pinned to the bottom, with hour (0-23) and minute (0-59) wheels for
 * picking a duration kept as two zero-padded strings. Building the view finds the wheels and
 * buttons, wires the cancel button to dismiss and the confirm button to a listener set beforehand,
 * and resets the wheels to 01:00. getEndTime adds the picked hours and minutes to the current
 * time. setConfirmClickListener and setDismissListener must be called before the view and dialog
 * are created, because they are read only at that point.
 */
package com.mm.android.lc.ui;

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

import com.mm.android.commonlib.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.commonlib.antistatic.spinnerwheel.adapters.NumericWheelAdapter;
import com.mm.android.commonlib.base.BaseDialogFragment;
import com.mm.android.lc.R;
import com.mm.android.lc.common.App;

public class EndTimeSettingNoDaysDialog extends BaseDialogFragment implements
		DialogInterface.OnKeyListener, View.OnClickListener {
	private AbstractWheel minuteWheel;
	private AbstractWheel hourWheel;
	private TextView confirmButton;
	/**
	 * The picked hours and minutes as two-digit strings; each serves both as the wheel index and
	 * as the amount that getEndTime adds.
	 */
	String hourValue;
	String minuteValue;
	private final String numberFormat = "%02d";
	private android.content.DialogInterface.OnDismissListener dismissListener;
	/**
	 * This is -1 until getEndTime first runs; each call then sets it to the current time.
	 */
	private long timestamp = -1;
	private View.OnClickListener confirmClickListener;
	
	public EndTimeSettingNoDaysDialog(){
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.checks_dialog_fullscreen);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.pop_date_edit_no_day_layout, null);
		initViews(root);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Outside touches don't close the dialog, and the window is resized here because the
		// dialog exists by the time onViewCreated runs.
		getDialog().setCanceledOnTouchOutside(false);
		if (null != dismissListener)
			getDialog().setOnDismissListener(dismissListener);
        WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.gravity = Gravity.BOTTOM;
		getDialog().getWindow().setAttributes(p);
	}
	
	public void resetValues() {
		// The defaults are one hour and zero minutes, formatted as 01 and 00.
		hourValue = String.format(numberFormat, 0 + 1);
		minuteValue = String.format(numberFormat, 0);
		setupWheels();
	}
	
	public void setDismissListener(android.content.DialogInterface.OnDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	private void initViews(View root) {
		minuteWheel = (AbstractWheel) root.findViewById(R.id.minute_wheel);
		hourWheel = (AbstractWheel) root.findViewById(R.id.hour_wheel);
		confirmButton = (TextView)root.findViewById(R.id.confirm_btn);
		((TextView)root.findViewById(R.id.cancal_btn)).setOnClickListener(this);
		// The listener is read only once here, so one set after the view is built is never
		// attached.
		if(null != confirmClickListener)
			confirmButton.setOnClickListener(confirmClickListener);
		resetValues();
	}

	private void setupWheels() {
		// hour wheel
		hourWheel.setViewAdapter(new NumericWheelAdapter(App.getAppContext(), 0, 23, numberFormat));
		hourWheel.setCyclic(true);
		hourWheel.setInterpolator(new AnticipateOvershootInterpolator());
		hourWheel.addChangingListener(new EndTimeHourChangingListener(this));
		int hourIndex = Integer.valueOf(hourValue);
		hourWheel.setCurrentItem(hourIndex);
		// minute wheel
		minuteWheel.setViewAdapter(new NumericWheelAdapter(App.getAppContext(), 0, 59, numberFormat));
		minuteWheel.setCyclic(true);
		minuteWheel.setInterpolator(new AnticipateOvershootInterpolator());
		minuteWheel.addChangingListener(new EndTimeMinuteChangingListener(this));
		int minuteIndex = Integer.valueOf(minuteValue);
		minuteWheel.setCurrentItem(minuteIndex);
	}
	
	public long getEndTime(){
		timestamp = System.currentTimeMillis() ;
		// Example: hour 01 and minute 30 give now + 3,600,000 + 1,800,000 = now + 5,400,000 ms,
		// while 00 hours and under 10 minutes returns -1.
		long milles = timestamp + Integer.valueOf(hourValue) * 60 * 60 * 1000 + Integer.valueOf(minuteValue) * 60 * 1000;
		// an end time less than ten minutes ahead is rejected
		if(milles < timestamp + 10 * 60 * 1000)
			return -1;
		return milles;
	}
	
	public void setConfirmClickListener(View.OnClickListener confirmClickListener) {
		this.confirmClickListener = confirmClickListener;
	}

	@Override
	public void onClick(View v) {
		// Only the cancel button is registered with this listener, so any click arriving here
		// closes the dialog.
		dismiss();
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// A repeat count of zero acts on the first back press only, and returning false leaves the
		// event unconsumed.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			dismissAllowingStateLoss();
		}
		return false;
	}
}
