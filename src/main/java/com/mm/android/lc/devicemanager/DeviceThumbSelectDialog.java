/*
 * Shows a bottom-anchored sheet, at least as wide as the screen, with three picture-source options
 * and a cancel button. Subclasses supply the three abstract callbacks. Each option calls its
 * callback and then dismisses the dialog, while cancel only dismisses it. The device-camera option
 * is hidden unless the argument isVisibleDeviceCamera is true.
 */
package com.mm.android.lc.devicemanager;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.commonlib.base.BaseDialogFragment;
import com.mm.android.lc.R;

public abstract class DeviceThumbSelectDialog extends BaseDialogFragment implements View.OnClickListener{
	private TextView deviceCameraView,phoneCameraView,phoneListView,cancelView;
	/**
	 * Read from the display metrics in onCreate and used in onCreateView as the root view's
	 * minimum width, so the sheet spans the screen.
	 */
	private int screenWidth;
	private boolean isDeviceCameraVisible;
	public abstract void onDeviceCameraSelected();
	
	public abstract void onPhoneCameraSelected();
	
	public abstract void onPhoneListSelected();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DisplayMetrics metrics = new DisplayMetrics();
    	getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	screenWidth = metrics.widthPixels;
    	// DialogFragment applies its style when it builds the dialog, so setStyle has to be called
    	// here, before onCreateDialog.
    	setStyle(STYLE_NORMAL, R.style.checks_dialog);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.dialog_device_thumb_selected, container,false);
		rootView.setMinimumWidth(screenWidth);

		deviceCameraView = (TextView) rootView.findViewById(R.id.from_device_camera);
		phoneCameraView = (TextView) rootView.findViewById(R.id.from_phone_camera);
		phoneListView = (TextView) rootView.findViewById(R.id.from_phone_list);
		cancelView = (TextView) rootView.findViewById(R.id.select_device_thum_cancle);
		
		deviceCameraView.setOnClickListener(this);
		phoneCameraView.setOnClickListener(this);
		phoneListView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		
		// Without arguments or without this key, the flag keeps its default of false and the
		// option stays hidden.
		if(getArguments()!=null&&getArguments().containsKey("isVisibleDeviceCamera")){
			isDeviceCameraVisible = getArguments().getBoolean("isVisibleDeviceCamera");
		}
		
		if(isDeviceCameraVisible){
			deviceCameraView.setVisibility(View.VISIBLE);
		}else{
			deviceCameraView.setVisibility(View.GONE);
		}
		

		return rootView;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setCancelable(false);
		// Bottom gravity together with the full-width root makes the dialog appear as a sheet
		// along the lower edge.
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		return dialog;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Set once the dialog exists, so touches outside the window don't close it; only the four
		// buttons do.
		getDialog().setCanceledOnTouchOutside(false);
	}
		
	@Override
	public void onClick(View view) {
		// Each callback runs before dismiss, so the subclass acts while the dialog is still
		// attached.
		switch (view.getId()) {
		case R.id.from_device_camera:
			onDeviceCameraSelected();

			dismiss();
			break;
		case R.id.from_phone_camera:
			onPhoneCameraSelected();

			dismiss();
			break;
		case R.id.from_phone_list:
			onPhoneListSelected();

			dismiss();
			break;
		case R.id.select_device_thum_cancle:
			dismiss();
			break;
		}
	}
}
