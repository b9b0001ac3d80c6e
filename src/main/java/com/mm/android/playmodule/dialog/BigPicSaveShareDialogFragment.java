/*
 * Shows a bottom-anchored dialog with save and share buttons for a large picture and reports the
 * tapped choice to an OnActionListener. onCreate measures the screen and picks the style,
 * onCreateDialog pins the window to the bottom, and onCreateView inflates the panel, stretches it
 * to the screen width and wires both buttons to onClick. The listener must be set through
 * setSaveShareListener before a tap for the callback to arrive; the dialog closes on either tap
 * whether or not a listener is set.
 */
package com.mm.android.playmodule.dialog;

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
import com.mm.android.playmodule.R;

public class BigPicSaveShareDialogFragment extends BaseDialogFragment implements View.OnClickListener{
    private int screenWidth;

    private int screenHeight;

    private OnActionListener listener;
    private TextView saveButton;
    private TextView shareButton;

    /**
     * After a rotation the screen width changes, so the width is measured again and reapplied as
     * the panel's minimum width; this uses rootView, which onCreateView assigns.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        rootView.setMinimumWidth(screenWidth);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screen size is read here, before onCreateView, because onCreateView uses screenWidth as
        // the panel's minimum width.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        setStyle(STYLE_NORMAL, R.style.mobile_common_checks_dialog);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    View rootView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.play_module_big_pic_save_share,container,false);
        rootView.setMinimumWidth(screenWidth);
        saveButton = (TextView) rootView.findViewById(R.id.tv_big_pic_save);
        shareButton = (TextView) rootView.findViewById(R.id.tv_big_pic_share);
        saveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        initViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set in onViewCreated because getDialog() already returns the dialog built in
        // onCreateDialog by this point.
        getDialog().setCanceledOnTouchOutside(true);
    }

    private void initViews(){

    }

    @Override
    public void onClick(View v) {
        // Both buttons notify the listener only if one is set, then dismiss; clicks from any other
        // view id are ignored.
        int id = v.getId();
        if(id == R.id.tv_big_pic_save){
            if(listener != null){
                listener.onSave();
            }
            dismiss();
        }else if(id == R.id.tv_big_pic_share){
            if(listener != null){
                listener.onShare();
            }
            dismiss();
        }
    }

    public void setSaveShareListener(OnActionListener listener) {
        this.listener = listener;
    }

    public interface OnActionListener{
        void onSave();
        void onShare();
    }
}
