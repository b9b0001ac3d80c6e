/*
 * Shows a wrap-content popup of device status rows: live, share, hardware upgrade, authority and
 * SD card. The constructor inflates the layout, makes the window touchable, focusable and closable
 * by outside touches, and then caches the row, icon and text views. Each setter shows or hides one
 * row. The share, authority and SD setters also set the icon's selected state and pick the row
 * text. The parent class also closes the window when a NewIntentEvent is posted after it is shown.
 */
package com.mm.android.commonlib.popupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.commonlib.R;

/**
 * @file HomePageStatusPopWindow.java
 * @brief 首页状态弹窗
 */
public class HomePageStatusPopWindow extends LCNotifyDismissPopupWindow {
    private RelativeLayout mLiveShareRl, mShareToOthersRl, mUpgradeRl, mAuthorityToOthersRl, mSdcardRl;
    private ImageView mStatusShareIv, mStatusAuthorityIv, mStatusSdIv;
    private TextView mStatusShareTv, mStatusAuthorityTv, mStatusSdTv;
    /**
     * Kept so the setters can load their strings from resources.
     */
    private Context mContext;

    public HomePageStatusPopWindow(Context context) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContext = context;
        // With a null root the layout's own root size attributes are ignored, and the window takes
        // the WRAP_CONTENT size passed to super.
        View contentView = LayoutInflater.from(context).inflate(R.layout.home_page_status_popwidow, null);
        setContentView(contentView);
        // A background is set so that outside touches dismiss the window; some PopupWindow
        // versions handle outside touches only when a background exists.
        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        initView(contentView);
    }

    /**
     * Must run before any setter, because every setter dereferences these fields; an id missing
     * from the layout leaves its field null.
     */
    private void initView(View contentView) {
        mLiveShareRl = (RelativeLayout) contentView.findViewById(R.id.rl_living_share);
        mShareToOthersRl = (RelativeLayout) contentView.findViewById(R.id.rl_share_to_others);
        mUpgradeRl = (RelativeLayout) contentView.findViewById(R.id.rl_hardware_upgrade);
        mAuthorityToOthersRl = (RelativeLayout) contentView.findViewById(R.id.rl_authority_to_others);
        mSdcardRl = (RelativeLayout) contentView.findViewById(R.id.rl_sdcard_status);
        mStatusShareIv = (ImageView) contentView.findViewById(R.id.iv_status_share);
        mStatusAuthorityIv = (ImageView) contentView.findViewById(R.id.iv_status_authority);
        mStatusSdIv = (ImageView) contentView.findViewById(R.id.iv_status_sd);
        mStatusShareTv = (TextView) contentView.findViewById(R.id.tv_status_share);
        mStatusAuthorityTv = (TextView) contentView.findViewById(R.id.tv_status_authority);
        mStatusSdTv = (TextView) contentView.findViewById(R.id.tv_status_sd);
    }

    /**
     * isShared false hides the authority row. If true, the row is shown: isDeviceShare true
     * selects the icon and shows the "authority to others" text, false deselects it and shows
     * "from others".
     */
    public void setAuthorityStatus(boolean isShared, boolean isDeviceShare) {
        if (isShared) {
            mAuthorityToOthersRl.setVisibility(View.VISIBLE);
            if (isDeviceShare) {
                mStatusAuthorityIv.setSelected(true);
                mStatusAuthorityTv.setText(mContext.getResources().getString(R.string.home_authority_to_others));
            } else {
                mStatusAuthorityIv.setSelected(false);
                mStatusAuthorityTv.setText(mContext.getResources().getString(R.string.home_authority_from_others));
            }
        } else {
            mAuthorityToOthersRl.setVisibility(View.GONE);
        }
    }

    /**
     * The row is shown only when isLive is true; the second argument has no effect on the result.
     */
    public void setLiveStatus(boolean isLive, boolean isDeviceShare) {
        mLiveShareRl.setVisibility(isLive ? View.VISIBLE : View.GONE);
    }

    /**
     * The same pattern for the SD card row: isShared controls visibility, and isException chooses
     * the selected icon with the exception text, or the unselected icon with the normal text.
     */
    public void setSdStatus(boolean isShared, boolean isException) {
        if (isShared) {
            mSdcardRl.setVisibility(View.VISIBLE);
            if (isException) {
                mStatusSdIv.setSelected(true);
                mStatusSdTv.setText(mContext.getResources().getString(R.string.home_sdcard_exception));
            } else {
                mStatusSdIv.setSelected(false);
                mStatusSdTv.setText(mContext.getResources().getString(R.string.home_sdcard_normal));
            }
        } else {
            mSdcardRl.setVisibility(View.GONE);
        }
    }

    /**
     * The same pattern for the share row: isDeviceShare picks the selected icon with "share to
     * others", or the unselected icon with "share from others".
     */
    public void setShareStatus(boolean isShared, boolean isDeviceShare) {
        if (isShared) {
            mShareToOthersRl.setVisibility(View.VISIBLE);
            if (isDeviceShare) {
                mStatusShareIv.setSelected(true);
                mStatusShareTv.setText(mContext.getResources().getString(R.string.home_share_to_others));
            } else {
                mStatusShareIv.setSelected(false);
                mStatusShareTv.setText(mContext.getResources().getString(R.string.home_share_from_others));
            }
        } else {
            mShareToOthersRl.setVisibility(View.GONE);
        }
    }

    /**
     * The upgrade row is visible only while isUpdating is true.
     */
    public void setUpdateStatus(boolean isUpdating, boolean isDevice) {
        mUpgradeRl.setVisibility(isUpdating ? View.VISIBLE : View.GONE);
    }
}
