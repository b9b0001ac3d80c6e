/*
 * Abstract bottom-anchored confirmation dialog for deleting a friend. Subclasses supply
 * onDeleteConfirmed. onCreate records the screen width so the inflated view fills it. Outside
 * touches do not dismiss the dialog. The delete button runs the callback and then dismisses, while
 * the cancel button only dismisses.
 */
package com.mm.android.lc.model.lechat.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.lc.model.lechat.R;

public abstract class DeleteFriendDialog extends DialogFragment4Lc implements
        OnClickListener {

    private int screenWidth;
    private int screenHeight;

    private TextView deleteButton;
    private TextView cancelButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getActivity is available here because onCreate runs after the fragment is attached.
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);// 获取屏幕宽、高用
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        this.setStyle(DialogFragment.STYLE_NORMAL, R.style.checks_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.lechat_dialog_delete_friend, container, false);
        // A minimum width equal to the screen width stretches the dialog across the display.
        view.setMinimumWidth(screenWidth);

        deleteButton = (TextView) view
                .findViewById(R.id.lechat_delete_friend);
        cancelButton = (TextView) view.findViewById(R.id.lechat_delete_friend_cancle);

        deleteButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set here because the dialog already exists once the view is created.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.lechat_delete_friend) {
            // The callback runs before dismiss, while the fragment is still attached.
            onDeleteConfirmed();
            dismiss();
        } else if (view.getId() == R.id.lechat_delete_friend_cancle) {
            dismiss();
        }
    }

    public abstract void onDeleteConfirmed();
}
