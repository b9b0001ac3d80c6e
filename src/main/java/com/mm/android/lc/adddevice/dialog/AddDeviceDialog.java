/*
 * Dialog that lets the user choose WLAN or LAN for adding a device. Picking either row posts its
 * event on the "adddialog" engine and dismisses the dialog. Closing it any other way posts a
 * scan-callback event instead. The clickedOption flag links onClick to onDismiss: it is set before
 * dismiss() so that onDismiss can tell a choice apart from a plain close.
 */
package com.mm.android.lc.adddevice.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.commonlib.base.BaseDialogFragment;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.lc.R;

/**
 * 添加设备弹框，选择lan/wlan
 */
public class AddDeviceDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * 选择网络的布局
     */
    private LinearLayout wlanLayout = null;
    private LinearLayout lanLayout = null;

    /**
     * 关闭按钮
     */
    private TextView closeImg = null;

    /**
     * True only between a network choice and the onDismiss that follows it; onDismiss reads it and
     * then clears it.
     */
    private boolean clickedOption = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is created, for it to apply.
        setStyle(STYLE_NORMAL, R.style.checks_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_adddevice_choose_wlan_or_lan, null, false);
        bindViews(view);
        setClickListeners();
        return view;
    }

    private void bindViews(View view) {
        wlanLayout = (LinearLayout) view.findViewById(R.id.ll_add_device_by_wlan);
        lanLayout = (LinearLayout) view.findViewById(R.id.ll_add_device_by_lan);
        closeImg = (TextView) view.findViewById(R.id.close_img);
    }

    private void setClickListeners() {
        wlanLayout.setOnClickListener(this);
        lanLayout.setOnClickListener(this);
        closeImg.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view references are dropped with the view hierarchy; onCreateView binds them again
        // and sets new listeners if the view is rebuilt.
        wlanLayout = null;
        lanLayout = null;
        closeImg = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_add_device_by_wlan:
                EventEngine.getEventEngine("adddialog")
                        .post(Event.obtain(R.id.add_device_go_to_wlan));
                // The flag is set before dismiss() because dismissing leads to onDismiss, which
                // reads it.
                clickedOption = true;
                dismiss();
                break;
            case R.id.ll_add_device_by_lan:
                EventEngine.getEventEngine("adddialog")
                        .post(Event.obtain(R.id.add_device_go_to_lan));
                clickedOption = true;
                dismiss();
                break;
            case R.id.close_img:
                // The close button counts as no choice, so the scan-callback event is posted on
                // dismiss.
                clickedOption = false;
                dismiss();
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Any dismissal without a choice, including a back-press cancel, posts
        // add_device_set_scan_call_back.
        if (!clickedOption) {
            EventEngine.getEventEngine("adddialog").post(Event
                    .obtain(R.id.add_device_set_scan_call_back));
        }
        // The flag is cleared so the next time this instance is shown it starts with no choice
        // made.
        clickedOption = false;
    }
}
