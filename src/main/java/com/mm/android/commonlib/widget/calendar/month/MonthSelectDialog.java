/*
 * Builds a dialog fragment whose content is a MonthPickerView above an OK label, and seeds the
 * picker from the serialized month list stored under "KEY_REPORT_MONTH" in its arguments. Tapping
 * OK dismisses the dialog. onDismiss then passes the picker to the registered listener, which
 * reads the new selection from it.
 */
package com.mm.android.commonlib.widget.calendar.month;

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
 * Dialog to pick report months; its arguments hold "KEY_REPORT_MONTH", the months picked so far.
 * When it closes, the listener gets the picker with the new selection.
 */
public class MonthSelectDialog extends BaseDialogFragment {
    private CalendarSelectListener listener;
    private MonthPickerView pickerView;

    public interface CalendarSelectListener {
        void onClose(MonthPickerView monthPickerView);
    }

    public void setCollectionRemainSelectListener(CalendarSelectListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pickerView = new MonthPickerView(getActivity());
        Bundle args = getArguments();
        // Without the argument the picker starts with nothing selected. The unchecked cast relies
        // on the caller having stored a List of SelectedMonth under this key.
        if (args != null && args.containsKey("KEY_REPORT_MONTH")) {
            pickerView.setSelectedMonths((List<SelectedMonth>) args.getSerializable("KEY_REPORT_MONTH"));
        }
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(pickerView);
        TextView okButton = new TextView(getActivity());
        okButton.setText(android.R.string.ok);
        okButton.setGravity(Gravity.CENTER);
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
        // Runs on every dismissal that reaches onDismiss, not only the OK tap, provided a listener
        // was set. If the dialog is dismissed before onCreateView, pickerView is still null and
        // nothing is reported.
        if (listener != null && pickerView != null) {
            listener.onClose(pickerView);
        }
    }
}
