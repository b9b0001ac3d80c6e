/*
 * Full-screen dialog that previews an image from the file path passed in its arguments, and lets
 * the user accept it or close the dialog. The screen size is read in onCreate, before the view is
 * built, so that onCreateView and onViewCreated can size the root to the screen and the preview to
 * a 16:9 band across its width. Accepting hands the path to the subclass's setDeviceThumb and then
 * dismisses; the recapture button only dismisses.
 */
package com.mm.android.lc.devicemanager;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.commonlib.base.BaseDialogFragment;
import com.mm.android.lc.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class SetDeviceThumbDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Argument key for the image path. Without it, the preview stays empty and setDeviceThumb
     * receives null.
     */
    public static final String DEVICE_THUMB_FILE_PATH = "DEVICE_THUMB_FILE_PATH";
    
    private TextView setDeviceThumb;
    private TextView reCapture;
    private ImageView deviceThumbImg;
    
    private int mScreenWidth;
    private int mScreenHeight;
    private int mImageViewHeight;
    
    private String captureFilePath;
    
    @Override
    public void onClick(View v) {
        // Both buttons close the dialog; only the set button passes the path on first.
        switch (v.getId()) {
        case R.id.setting_device_thumb:
            // 设为设备缩略图
            setDeviceThumb(captureFilePath);            
            dismiss();
            break;
        case R.id.recapture:
            dismiss();
            break;
        }
    }
    
    public abstract void setDeviceThumb(String captureFilePath);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        // For example, a width of 1080 px gives 1080 * 9 / 16 = 607 with integer division.
        mImageViewHeight = mScreenWidth * 9 / 16;

        setStyle(STYLE_NO_TITLE, R.style.checks_dialog_fullscreen);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.setCancelable(false);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View localView = inflater.inflate(R.layout.dialog_device_thumb_setting, container, false);

        // Minimum size equal to the screen, so the layout fills it in line with the full-screen
        // style set in onCreate.
        localView.setMinimumWidth(mScreenWidth);
        localView.setMinimumHeight(mScreenHeight);
        
        setDeviceThumb = (TextView)localView.findViewById(R.id.setting_device_thumb);
        reCapture = (TextView)localView.findViewById(R.id.recapture);
        deviceThumbImg = (ImageView)localView.findViewById(R.id.device_thumb);
        
        setDeviceThumb.setOnClickListener(this);
        reCapture.setOnClickListener(this);
        
        return localView;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        getDialog().setCanceledOnTouchOutside(false);
        
        // The preview's width matches the screen, and its height is the 16:9 value computed in
        // onCreate.
        ViewGroup.LayoutParams params = deviceThumbImg.getLayoutParams();
        params.width = mScreenWidth;
        params.height = mImageViewHeight;
        deviceThumbImg.setLayoutParams(params);

        if (null != getArguments() && getArguments().containsKey(DEVICE_THUMB_FILE_PATH)) {
            // 获取截图的文件路径
            captureFilePath = getArguments().getString(DEVICE_THUMB_FILE_PATH);
            // 从指定路径获取原图
            ImageLoader.getInstance().displayImage("file://" + captureFilePath, deviceThumbImg);
        }
    }

}
