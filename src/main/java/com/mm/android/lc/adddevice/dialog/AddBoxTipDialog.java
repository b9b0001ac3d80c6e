/*
 * Abstract dialog that shows an add-box tip with a "don't show again" checkbox and a close button.
 * The checkbox starts from the stored "show_add_box_tip" preference. Closing is handed to
 * CloseClickListener, which holds this dialog. Subclasses supply onTipClosed.
 */
package com.mm.android.lc.adddevice.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.dhcommonlib.util.PreferencesHelper;
import com.mm.android.commonlib.base.BaseDialogFragment;
import com.mm.android.lc.R;

public abstract class AddBoxTipDialog extends BaseDialogFragment {

    PreferencesHelper prefs = null;
    /**
     * 是否再次显示提示框
     */
    CheckBox showAgainBox = null;
    /**
     * 关闭按钮
     */
    private TextView closeView = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built by hand with the checks_dialog style, and the inflated content is
        // set on it rather than returned from onCreateView.
        Dialog dialog = new Dialog(getActivity(), R.style.checks_dialog);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.box_add_tip, null, false);
        initViews(contentView);
        dialog.setContentView(contentView);
        return dialog;
    }

    private void initViews(final View mContentView) {

        prefs = PreferencesHelper.getInstance(getActivity());

        showAgainBox = (CheckBox) mContentView.findViewById(R.id.not_show);

        closeView = (TextView) mContentView.findViewById(R.id.close);

        // The box shows the saved boolean for "show_add_box_tip"; nothing here writes a changed
        // value back.
        showAgainBox.setChecked(prefs.getBoolean("show_add_box_tip"));
        closeView.setOnClickListener(new CloseClickListener(this));

    }

    /**
     * Subclasses implement this hook for when the tip is closed.
     */
    public abstract void onTipClosed();

}
