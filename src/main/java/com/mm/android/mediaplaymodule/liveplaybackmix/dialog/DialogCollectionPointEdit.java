/*
 * Shows a dialog pinned to the bottom of the window with rename, delete and cancel buttons.
 * onCreate reads the display width, and onCreateView sets it as the content's minimum width and
 * routes all three buttons to onClick. onClick calls the optional EditListener for rename or
 * delete and then dismisses. Cancel and a touch outside only close the dialog.
 */
package com.mm.android.mediaplaymodule.liveplaybackmix.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.commonlib.base.BaseDialogFragment;
import com.mm.android.mediaplaymodule.R;

public class DialogCollectionPointEdit extends BaseDialogFragment implements View.OnClickListener {
    private TextView renameView;
    private TextView deleteView;
    private TextView cancelView;
    private EditListener listener;

    /**
     * Callbacks fire before the dialog is dismissed.
     */
    public interface EditListener {
        void onRename();

        void onDelete();
    }

    public void setListener(EditListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onClick(View v) {
        // Rename and delete dismiss even when no listener is set, and clicks on any other id are
        // ignored.
        int vi = v.getId();
        if (vi == R.id.tv_rename) {
            if (null != listener) {
                listener.onRename();
            }
            dismiss();
        } else if (vi == R.id.tv_delete) {
            if (null != listener) {
                listener.onDelete();
            }
            dismiss();
        } else if (vi == R.id.tv_cancel) {
            dismiss();
        }
    }

    private int screenWidth;
    private int screenHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Needs an attached activity; the width read here becomes the minimum width in
        // onCreateView.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        int style = STYLE_NORMAL;
        setStyle(style, R.style.checks_dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCancelable(false);
        // Pins the window to the bottom edge, and the screen-width minimum below stretches its
        // content across it.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_collection_point_setting, container, false);
        v.setMinimumWidth(screenWidth);
        renameView = (TextView) v.findViewById(R.id.tv_rename);
        deleteView = (TextView) v.findViewById(R.id.tv_delete);
        cancelView = (TextView) v.findViewById(R.id.tv_cancel);

        renameView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        return v;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A touch outside the dialog cancels it, which reaches onCancel and does not notify the
        // listener.
        getDialog().setCanceledOnTouchOutside(true);
    }
}
