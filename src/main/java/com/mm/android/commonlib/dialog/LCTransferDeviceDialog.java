/*
 * Shows a confirmation dialog with a friend's avatar and name next to a device's icon and name
 * before a device transfer. The caller must call setData before the view is created, because
 * onViewCreated runs onVisible, which reads the stored fields. The caller registers a confirm
 * action through setOnConfirmListener. Cancel dismisses the dialog, while confirm only forwards
 * the tap to that listener and leaves dismissal to it.
 */
package com.mm.android.commonlib.dialog;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dhcommonlib.image.DisplayOptions;
import com.mm.android.commonlib.R;
import com.mm.android.commonlib.base.BaseDialogFragment;
import com.mm.android.commonlib.utils.UIUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

@SuppressLint("ValidFragment")
public class LCTransferDeviceDialog extends BaseDialogFragment {
    private TextView mCancelTv;
    private TextView mConfirmTv;


    private android.widget.ImageView mFriendIconIv;
    private android.widget.TextView mFriendNameTv;
    private android.widget.ImageView mDeviceIconIv;
    private android.widget.TextView mDeviceNameTv;

    private String mFriendName;
    private String mFriendIcon;
    private String mDeviceIcon;
    private String mDeviceName;

    private View.OnClickListener mListener;

    public LCTransferDeviceDialog() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(STYLE_NORMAL, R.style.checks_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_transfer_dialog, container, false);
        this.mCancelTv = (TextView) view.findViewById(R.id.tv_cancel);
        this.mConfirmTv = (TextView) view.findViewById(R.id.tv_confirm);
        this.mFriendIconIv = (ImageView) view.findViewById(R.id.iv_friend_image);
        this.mFriendNameTv = (TextView) view.findViewById(R.id.tv_friend_name);
        this.mDeviceIconIv = (ImageView) view.findViewById(R.id.iv_device_image);
        this.mDeviceNameTv = (TextView) view.findViewById(R.id.tv_device_name);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextPaint tp = title.getPaint();
        // setFlags replaces the title paint's whole flag set rather than adding to it, so fake
        // bold becomes the only flag left on that paint.
        tp.setFlags(Paint.FAKE_BOLD_TEXT_FLAG); //加粗
        this.mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        this.mConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that UIUtils.isFastDoubleClick reports as a fast repeat returns here
                // without reaching the listener.
                if (UIUtils.isFastDoubleClick()) {
                    return;
                }
                // The dialog stays open after confirm, and with no listener set the tap does
                // nothing.
                if (mListener != null) {
                    mListener.onClick(v);
                }
            }
        });
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onVisible();
    }

    /**
     * Copies the values from setData into the views. Values set after this runs are not shown
     * until the view is created again.
     */
    protected void onVisible() {
        this.mDeviceNameTv.setText(mDeviceName);
        this.mFriendNameTv.setText(mFriendName);
        ImageLoader.getInstance().displayImage(mFriendIcon, mFriendIconIv, DisplayOptions.getAvatarOptions());
        // mDeviceIcon must be a decimal integer string naming a drawable resource. Integer.valueOf
        // throws on null or non-numeric text, so setData must supply it before the dialog is
        // shown.
        this.mDeviceIconIv.setImageResource(Integer.valueOf(mDeviceIcon));
    }

    /**
     * Only stores the four values. Nothing is refreshed on screen, so this must be called before
     * show.
     */
    public void setData(String friendName, String friendIcon, String deviceIcon, String deviceName) {
        this.mFriendName = friendName;
        this.mFriendIcon = friendIcon;
        this.mDeviceIcon = deviceIcon;
        this.mDeviceName = deviceName;
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        this.mListener = listener;
    }
}
