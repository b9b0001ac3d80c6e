/*
 * A bottom-anchored year and month picker built on two cyclic wheels filled from string-array
 * resources. onViewCreated loads the arrays and positions each wheel on the year and month of the
 * Calendar given to the constructor. The confirm button parses the selected labels back to numbers
 * and passes them to the subclass's okClick. Every label is expected to be a number followed by
 * exactly one character, which getArrayIndex and onClick both strip before comparing or parsing.
 */
package com.mm.android.lc.alarmrecord;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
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

public abstract class DateSelectDialog extends BaseDialogFragment implements
		View.OnClickListener {

	private int mScreenHeight;

	private int mScreenWidth;

	private Calendar mCalendar;

	private TextView cancle, ok;

	private AbstractWheel yearWheel;

	private AbstractWheel monthWheel;

	private String[] yearArray,monthArray;

	public abstract void okClick(int year, int monthOfYear, int dayOfMonth);

	public abstract void cancleClick();

	/**
	 * The calendar is kept by reference and only read in onViewCreated to choose the starting
	 * wheel items.
	 */
	public DateSelectDialog(Calendar calendar) {
		super();
		mCalendar = calendar;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
			// Each label loses its last character before parsing. For example, a label of "12"
			// plus a suffix character gives 12, and subtracting one yields Calendar month 11.
			int year = Integer.parseInt(yearArray[yearWheel.getCurrentItem()]
					.substring(0, yearArray[yearWheel.getCurrentItem()].length() -1));
			int month = Integer.parseInt(monthArray[monthWheel.getCurrentItem()]
					.substring(0, monthArray[monthWheel.getCurrentItem()].length() -1)) - 1;
			// The day is always 1 and the month is zero-based, matching Calendar.MONTH.
			okClick(year,month,1);
			dismiss();
			break;
		case R.id.cancel:
			cancleClick();
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Screen size comes from the application context's resources, not from the hosting
		// activity.
		DisplayMetrics dm = App.getContext().getResources().getDisplayMetrics();
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		setStyle(0, R.style.checks_dialog);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setCancelable(false);
		// Bottom gravity plus a minimum width of the full screen makes the dialog sit as a strip
		// along the bottom edge.
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_date_selected, container, false);
		view.setMinimumWidth(mScreenWidth);
		ok = (TextView) view.findViewById(R.id.confirm);
		cancle = (TextView) view.findViewById(R.id.cancel);
		yearWheel = (AbstractWheel) view.findViewById(R.id.year_wheel);
		monthWheel = (AbstractWheel) view.findViewById(R.id.month_wheel);
		ok.setOnClickListener(this);
		cancle.setOnClickListener(this);
		return view;
	}

	/**
	 * Returns 0 when no label matches, so a year outside the array's range opens on the first
	 * entry.
	 */
	private int getArrayIndex(String[] strArray,String str){
		for(int i = 0; i < strArray.length;i++){
			if(strArray[i].substring(0, strArray[i].length() - 1).equals(str)){
				return i;
			}
		}
		return 0;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Touching outside closes the dialog without calling cancleClick.
		getDialog().setCanceledOnTouchOutside(true);
		yearArray = App.getContext().getResources().getStringArray(R.array.calendar_year);
		monthArray = App.getContext().getResources().getStringArray(R.array.calendar_month);
		ArrayWheelAdapter<String> yearAdapter = new ArrayWheelAdapter<String>(App.getContext(), yearArray);
		ArrayWheelAdapter<String> monthAdapter = new ArrayWheelAdapter<String>(App.getContext(), monthArray); 
		yearWheel.setViewAdapter(yearAdapter);
		// Cyclic wheels wrap from the last entry back to the first.
		yearWheel.setCyclic(true);
		yearWheel.setInterpolator(new AnticipateOvershootInterpolator());
		monthWheel.setViewAdapter(monthAdapter);
		monthWheel.setCyclic(true);
		monthWheel.setInterpolator(new AnticipateOvershootInterpolator());
		int year = mCalendar.get(Calendar.YEAR);
		// Converts the zero-based Calendar month to the 1-based number that the labels are
		// compared against.
		int month = mCalendar.get(Calendar.MONTH) + 1;
		int yearIndex = getArrayIndex(yearArray, String.valueOf(year));
		int monthIndex = getArrayIndex(monthArray, String.valueOf(month));
		yearWheel.setCurrentItem(yearIndex);
		monthWheel.setCurrentItem(monthIndex);
	}
}
