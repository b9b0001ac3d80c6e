/*
 * Provides a bottom-anchored picker with three image sources and a cancel button. Each source
 * option calls the matching OnThumbSelectListener method and then dismisses the dialog. The
 * device-camera option appears only when the "isVisibleDeviceCamera" argument is true. The screen
 * width measured in onCreate is later used as the view's minimum width.
 */
package com.mm.android.devicemanagermodule.msg;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.commonlib.base.BaseDialogFragment;
import com.mm.android.devicemanagermodule.R;

public class DeviceThumbSelectDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView deviceCameraView;
    private TextView phoneCameraView;
    private TextView phoneListView;
    private TextView cancelView;
    private int screenWidth;
    private OnThumbSelectListener listener;
    private boolean deviceCameraVisible;

    public DeviceThumbSelectDialog() {
    }

    /**
     * Once a non-null listener is stored, later calls are ignored. A reused dialog therefore keeps
     * the first listener it was given.
     */
    public void setOnThumbSelectListener(OnThumbSelectListener l) {
        if(this.listener == null) {
            this.listener = l;
        }

    }

    /**
     * Each option dismisses the dialog even when no listener has been set. Cancel only dismisses.
     */
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.from_device_camera) {
            if(this.listener != null) {
                this.listener.onCaptureFromDevice();
            }

            this.dismiss();
        } else if(id == R.id.from_phone_camera) {
            if(this.listener != null) {
                this.listener.onCaptureFromCamera();
            }

            this.dismiss();
        } else if(id == R.id.from_phone_list) {
            if(this.listener != null) {
                this.listener.onPickFromGallery();
            }

            this.dismiss();
        } else if(id == R.id.select_device_thum_cancle) {
            this.dismiss();
        }

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen width is measured here because onCreate runs before onCreateView, which reads
        // screenWidth.
        DisplayMetrics dm = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.screenWidth = dm.widthPixels;
        // Style 0 is DialogFragment.STYLE_NORMAL, combined with the checks_dialog theme.
        this.setStyle(0, R.style.checks_dialog);
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // With cancelable set to false, the back key does not close the dialog, so the buttons are
        // the only way out.
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_device_thumb_selected, container, false);
        // The minimum width set to the screen width makes the sheet span the full width of the
        // display.
        view.setMinimumWidth(this.screenWidth);
        this.deviceCameraView = (TextView)view.findViewById(R.id.from_device_camera);
        this.phoneCameraView = (TextView)view.findViewById(R.id.from_phone_camera);
        this.phoneListView = (TextView)view.findViewById(R.id.from_phone_list);
        this.cancelView = (TextView)view.findViewById(R.id.select_device_thum_cancle);
        this.deviceCameraView.setOnClickListener(this);
        this.phoneCameraView.setOnClickListener(this);
        this.phoneListView.setOnClickListener(this);
        this.cancelView.setOnClickListener(this);
        // deviceCameraVisible keeps its previous value when the argument is missing. The flag is
        // false on first use.
        if(this.getArguments() != null && this.getArguments().containsKey("isVisibleDeviceCamera")) {
            this.deviceCameraVisible = this.getArguments().getBoolean("isVisibleDeviceCamera");
        }

        if(this.deviceCameraVisible) {
            this.deviceCameraView.setVisibility(View.VISIBLE);
        } else {
            this.deviceCameraView.setVisibility(View.GONE);
        }

        return view;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Touches outside the dialog do not dismiss it either.
        this.getDialog().setCanceledOnTouchOutside(false);
    }

    /**
     * The host implements this interface to start the capture or pick for whichever source was
     * chosen.
     */
    public interface OnThumbSelectListener {
        void onCaptureFromDevice();

        void onCaptureFromCamera();

        void onPickFromGallery();
    }
}
