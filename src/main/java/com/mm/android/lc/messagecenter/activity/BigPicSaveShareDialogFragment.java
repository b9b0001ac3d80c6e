/*
 * A bottom-aligned dialog with two buttons, save and share, whose actions subclasses provide. The
 * screen width is read in onCreate and again on a configuration change, and it becomes the
 * content's minimum width so the sheet spans the display. Each button runs its abstract action and
 * then closes the dialog.
 */
package com.mm.android.lc.messagecenter.activity;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.commonlib.base.BaseDialogFragment;
import com.mm.android.lc.R;

public abstract class BigPicSaveShareDialogFragment extends BaseDialogFragment implements
        View.OnClickListener {

    private TextView saveView;
    private TextView shareView;
    private int screenWidth;
    private int screenHeight;
    View contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Read before onCreateView runs, because that method uses screenWidth as the minimum
        // width.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        setStyle(0, R.style.checks_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.big_pic_save_share, container, false);
        contentView.setMinimumWidth(screenWidth);
        saveView = (TextView) contentView.findViewById(R.id.tv_big_pic_save);
        shareView = (TextView) contentView.findViewById(R.id.tv_big_pic_share);

        saveView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        setupLayout();
        return contentView;
    }

    private void setupLayout() {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // Bottom gravity puts the sheet at the lower edge of the screen.
        return dialog;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreateDialog, so it is applied after setCancelable(false) there.
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view id do nothing and leave the dialog open.
        switch (v.getId()) {
            case R.id.tv_big_pic_save:
                onSaveClick();
                dismiss();
                break;
            case R.id.tv_big_pic_share:
                onShareClick();
                dismiss();
                break;
        }
    }

    public abstract void onSaveClick();

    public abstract void onShareClick();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // After a rotation the width is read again and applied, so the sheet keeps filling the new
        // screen width.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        contentView.setMinimumWidth(screenWidth);
    }

}
