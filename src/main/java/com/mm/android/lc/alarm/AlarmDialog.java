/*
 * A confirmation dialog that the user cannot dismiss by cancelling. It has a title, a message and
 * up to two buttons, and it is configured through its arguments bundle. Subclasses supply
 * leftClick and rightClick, and each one runs just before the dialog dismisses itself. onCreate
 * records the screen width, onCreateView inflates the layout and wires both buttons to onClick,
 * and onViewCreated fills the texts from the arguments and hides any title or button whose key is
 * absent.
 */
package com.mm.android.lc.alarm;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.commonlib.base.BaseDialogFragment;
import com.mm.android.lc.R;

public abstract class AlarmDialog extends BaseDialogFragment implements View.OnClickListener {

	private int mScreenHeight;

	private int mScreenWidth;

	/**
	 * Keys of the arguments bundle read in onViewCreated. Title and MESSAGE may hold either a
	 * string resource id (Integer) or a String; the two button keys must hold an int resource id.
	 */
	public static final String Title = "title";

	public static final String Right_title = "Right_title";

	public static final String Left_title = "Left_title";

	public static final String MESSAGE = "MESSAGE";

	private TextView title;

	private TextView message;

	private TextView cancle,ok;

	public abstract void leftClick();

	public abstract void rightClick();

	@Override
	public void onClick(View v) {
		// The ok button maps to rightClick and cancel maps to leftClick. The callback runs before
		// dismiss, so the subclass acts while the dialog is still showing.
		switch (v.getId()) {
		case R.id.ok:
			rightClick();
			dismiss();
			break;
		case R.id.cancel:
			leftClick();
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The width is captured here because onCreate runs before onCreateView, which uses it to
		// size the content.
		DisplayMetrics outMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(outMetrics);
		mScreenWidth = outMetrics.widthPixels;
		mScreenHeight = outMetrics.heightPixels;
		setStyle(0, R.style.checks_dialog);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// With the fragment non-cancelable the back key does nothing, and onViewCreated also
		// blocks outside touches, so only the two buttons close the dialog.
		setCancelable(false);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_alarm, container, false);
		// The minimum width is three quarters of the screen; for example, a 1080 px wide screen
		// gives 810 px.
		view.setMinimumWidth(mScreenWidth * 3 / 4);
		title = (TextView) view.findViewById(R.id.title);
		message = (TextView) view.findViewById(R.id.message);
		ok = (TextView) view.findViewById(R.id.ok);
		cancle=(TextView) view.findViewById(R.id.cancel);
		ok.setOnClickListener(this);
		cancle.setOnClickListener(this);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getDialog().setCanceledOnTouchOutside(false);
		// Without arguments, every view keeps its layout defaults and nothing is hidden.
		if (getArguments() != null) {
			if (getArguments().containsKey(Title)) {
				Object object = getArguments().get(Title);
				if (object instanceof Integer) {
					// An Integer goes through setText(int), so it is resolved as a string resource
					// id, not shown as a number.
					title.setText(((Integer) object).intValue());
				} else if (object instanceof String) {
					title.setText((String) object);
				}
			} else {
				title.setVisibility(View.GONE);
			}
			// Unlike the title, the message is never hidden; without the key it keeps the layout's
			// text.
			if (getArguments().containsKey(MESSAGE)) {
				Object object = getArguments().get(MESSAGE);
				if (object instanceof Integer) {
					message.setText(((Integer) object).intValue());
				} else if (object instanceof String) {
					message.setText((String) object);
				}
			}
			if (getArguments().containsKey(Left_title)) {
				// A missing key hides that button, so passing only Right_title gives a
				// single-button dialog.
				cancle.setText(getArguments().getInt(Left_title));
			} else {
				cancle.setVisibility(View.GONE);
			}
			if (getArguments().containsKey(Right_title)) {
				ok.setText(getArguments().getInt(Right_title));
			} else {
				ok.setVisibility(View.GONE);
			}
		}

	}

}
