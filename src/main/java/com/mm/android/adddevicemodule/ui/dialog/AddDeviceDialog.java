/*
 * Offers a choice between adding a device over WLAN or LAN. Each choice posts a matching event on
 * the "adddialog" event engine and dismisses. The actionTaken flag lets onDismiss tell a choice
 * apart from any other close. A close with no choice, such as the close label or back, posts a
 * scan-callback event instead, and the flag is cleared afterwards so the next showing starts
 * fresh.
 */
package com.mm.android.adddevicemodule.ui.dialog;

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
import com.mm.android.lc.adddevicemodule.R;

public class AddDeviceDialog extends BaseDialogFragment implements View.OnClickListener {
    private LinearLayout wlanLayout = null;
    private LinearLayout lanLayout = null;
    private TextView closeImage = null;

    /**
     * Set just before dismiss in onClick and read in onDismiss, which is why the event is posted
     * before dismiss() is called.
     */
    private boolean actionTaken = false;

    private void bindClickListeners() {
        wlanLayout.setOnClickListener(this);

        lanLayout.setOnClickListener(this);

        closeImage.setOnClickListener(this);
    }

    private void findViews(View view) {
        wlanLayout = (LinearLayout) view.findViewById(R.id.ll_add_device_by_wlan);
        lanLayout = (LinearLayout) view.findViewById(R.id.ll_add_device_by_lan);
        closeImage = (TextView) view.findViewById(R.id.close_img);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_add_device_by_lan) {
            EventEngine.getEventEngine("adddialog").post(Event.obtain(R.id.add_device_go_to_lan));
            actionTaken = true;
            dismiss();
        } else if (id == R.id.ll_add_device_by_wlan) {
            EventEngine.getEventEngine("adddialog").post(Event.obtain(R.id.add_device_go_to_wlan));
            actionTaken = true;
            dismiss();
        } else if (id == R.id.close_img) {
            // Leaving this false makes onDismiss post the scan-callback event.
            actionTaken = false;
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NORMAL, R.style.checks_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up before the listeners are bound, since bindClickListeners uses the
        // fields filled here.
        View view = inflater.inflate(R.layout.dialog_adddevice_choose_wlan_or_lan, null, false);
        findViews(view);
        bindClickListeners();
        return view;
    }

    /**
     * Dropping the view references lets the old view tree be collected while the fragment instance
     * lives on.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        wlanLayout = null;
        lanLayout = null;
        closeImage = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(!actionTaken) {
            EventEngine.getEventEngine("adddialog").post(Event.obtain(R.id.add_device_set_scan_call_back));
        }
        // Reset so a later showing of the same fragment doesn't skip the scan-callback event.
        actionTaken = false;
    }
}
