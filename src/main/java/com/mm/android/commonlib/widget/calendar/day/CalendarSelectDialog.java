/*
 * Builds a DayPickerView in day or week mode from the arguments, fills it with the earlier
 * selection, and adds an OK button under it. The OK button only dismisses the dialog. onDismiss
 * hands the listener the picker itself, so the caller reads the new selection from its maps after
 * the dialog closes.
 */
package com.mm.android.commonlib.widget.calendar.day;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.commonlib.base.BaseDialogFragment;

import java.util.List;

/**
 * Dialog to pick report days, or weeks when its arguments hold "KEY_REPORT_WEEK" (the weeks
 * picked so far) instead of "KEY_REPORT_DAY" (the days). When it closes, the listener gets the
 * picker with the new selection.
 */
public class CalendarSelectDialog extends BaseDialogFragment {
    private CalendarSelectListener listener;
    private DayPickerView pickerView;

    public interface CalendarSelectListener {
        void onClose(DayPickerView dayPickerView);
    }

    public void setCollectionRemainSelectListener(CalendarSelectListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no arguments, the dialog opens in day mode with nothing selected.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        // The week key alone decides the mode, so if both keys are present the day list is
        // ignored.
        boolean weekMode = args.containsKey("KEY_REPORT_WEEK");
        pickerView = new DayPickerView(getActivity(), weekMode);
        if (weekMode) {
            pickerView.setSelectedWeeks((List<SelectedDays>) args.getSerializable("KEY_REPORT_WEEK"));
        } else if (args.containsKey("KEY_REPORT_DAY")) {
            pickerView.setSelectedDays((List<CalendarDay>) args.getSerializable("KEY_REPORT_DAY"));
        }
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(pickerView);
        TextView okButton = new TextView(getActivity());
        okButton.setText(android.R.string.ok);
        okButton.setGravity(Gravity.CENTER);
        // Padding is in raw pixels, not dp.
        okButton.setPadding(0, 32, 0, 32);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.addView(okButton);
        return layout;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A DialogFragment's onDismiss runs however the dialog is closed, so the listener hears
        // about a back press as well as OK. pickerView is null if the view was never created, and
        // then the listener is not called.
        if (listener != null && pickerView != null) {
            listener.onClose(pickerView);
        }
    }
}
