/*
 * Shows a one-off tip dialog with a checkbox whose state is loaded from and saved to the
 * "show_add_box_tip" preference. The close label writes the current checkbox state and dismisses.
 * Any dismissal is then passed on to an optional listener set by the caller.
 */
package com.mm.android.adddevicemodule.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mm.android.commonlib.base.BaseDialogFragment;
import com.mm.android.lc.adddevicemodule.R;
import com.mm.android.mobilecommon.utils.PreferenceHelper;

public class AddBoxTipDialog extends BaseDialogFragment {
    private PreferenceHelper preferences = null;
    private CheckBox notShowCheckBox = null;
    private TextView closeView = null;

    private DialogInterface.OnDismissListener dismissListener;

    private void initViews(View view){
        // The preference helper must be fetched before the checkbox is restored from it just
        // below.
        preferences = PreferenceHelper.getInstance(getActivity());
        notShowCheckBox = (CheckBox) view.findViewById(R.id.not_show);
        closeView = (TextView) view.findViewById(R.id.close);

        notShowCheckBox.setChecked(preferences.getBoolean("show_add_box_tip"));
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches write the checkbox state, so the preference holds whatever the
                // user left it at on close.
                if(notShowCheckBox.isChecked()){
                    preferences.putBoolean("show_add_box_tip", true);
                }else{
                    preferences.putBoolean("show_add_box_tip", false);
                }
                dismiss();
            }
        });
    }

    /**
     * Kept in a field rather than set on the Dialog, so it survives onCreateDialog building a
     * fresh Dialog.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built by hand with the module's style, and its content comes from
        // initViews, so no onCreateView is involved.
        Dialog dialog = new Dialog(getActivity(), R.style.checks_dialog);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.box_add_tip, null, false);
        initViews(view);
        dialog.setContentView(view);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Runs after the base dismissal for every way the dialog closes, including the close
        // label.
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }
}
