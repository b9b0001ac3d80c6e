/*
 * Shows a one-time guide card about device sharing over a dialog's base layout. onCreateDialog
 * inflates the base layout, and addGuideDeviceShareLayout inflates the card from mResourceId into
 * the FrameLayout holding the view with id main. Both card buttons store true under mKey in
 * PreferenceHelper, and onDestroyView stores it again, so any way of closing marks the guide as
 * seen. The detail button also opens CommonWebActivity on the sharing page address.
 */
package com.mm.android.commonlib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mm.android.commonlib.R;
import com.mm.android.commonlib.base.BaseDialogFragment;
import com.mm.android.commonlib.base.CommonWebActivity;
import com.mm.android.commonlib.utils.PublicPagesUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;

public class GuideDeviceShareDialog extends BaseDialogFragment {

    private int mResourceId;

    private FrameLayout mFrameLayout;

    /**
     * Preference key that records the guide as shown; an empty key makes the dialog close at once.
     */
    private String mKey;

    private int mGravity;

    private void addGuideDeviceShareLayout(View view) {
        // Without an activity or a key nothing can be shown or recorded, so the dialog closes
        // right away.
        if (getActivity() == null || TextUtils.isEmpty(mKey)) {
            dismissAllowingStateLoss();
            return;
        }

        final View main = view.findViewById(R.id.main);
        if (main == null) {
            dismissAllowingStateLoss();
            return;
        }

        final PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(getActivity().getApplicationContext());
        ViewParent parent = main.getParent();
        // When main's parent is not a FrameLayout no card is added, and the dialog shows just the
        // base layout.
        if (parent instanceof FrameLayout) {
            mFrameLayout = (FrameLayout)parent;

            View guideLayout = LayoutInflater.from(getActivity()).inflate(mResourceId, null);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = getGravity();
            DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
            int height = dm.heightPixels;
            int width = dm.widthPixels;
            // Side margins are 8% of screen width, the top margin 10% and the bottom margin 20% of
            // height; a 1080 by 1920 screen gives 86 at each side, 192 above and 384 below.
            int widthMargin = (int) (width * 0.08);
            lp.setMargins(widthMargin, (int) (height * 0.1), widthMargin, (int) (height * 0.2));
            guideLayout.setLayoutParams(lp);
            guideLayout.setBackgroundResource(R.drawable.common_corner_white);
            Button shareGoDetail = (Button) guideLayout.findViewById(R.id.share_go_detail);
            ImageView shareClose = (ImageView) guideLayout.findViewById(R.id.share_close);
            shareGoDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    preferenceHelper.putBoolean(mKey, true);
                    String url = PublicPagesUtils.getLcdeviceshare(getContext());
                    Intent mIntent = new Intent(getActivity(), CommonWebActivity.class);
                    // The page address is passed under the extra name url.
                    mIntent.putExtra("url", url);
                    startActivity(mIntent);
                    // Allowing state loss lets the dialog close even after the activity has saved
                    // its state.
                    dismissAllowingStateLoss();
                }
            });

            shareClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    preferenceHelper.putBoolean(mKey, true);
                    dismissAllowingStateLoss();
                }
            });

            mFrameLayout.addView(guideLayout);
        }
    }

    public int getGravity() {
        return mGravity;
    }

    public String getKey() {
        return mKey;
    }

    public int getResourceId() {
        // Negative ids read back as 0, and the stored field is clamped too.
        mResourceId = mResourceId >= 0 ? mResourceId : 0;
        return mResourceId;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.checks_dialog);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.guide_tap_dialog, null, false);
        dialog.setContentView(view);
        addGuideDeviceShareLayout(view);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Marks the guide as shown however the view is torn down, not only through the card
        // buttons.
        PreferenceHelper.getInstance(getActivity().getApplicationContext()).putBoolean(mKey, true);
    }

    public void setGravity(int gravity) {
        mGravity = mGravity >= 0 ? mGravity : 0;
        mGravity = gravity;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public void setResourceId(int resourceId) {
        mResourceId = resourceId;
    }

    public static class Builder {

        private int resourceId;

        private String key;

        private int gravity;

        public GuideDeviceShareDialog create() {
            GuideDeviceShareDialog dialog = new GuideDeviceShareDialog();
            // Builder ints start at 0, so an unset gravity or resource id is passed on as 0; only
            // -1 leaves the dialog's field untouched.
            if (gravity != -1) {
                dialog.setGravity(gravity);
            }
            if (resourceId != -1) {
                dialog.setResourceId(resourceId);
            }
            // A null or empty key is not copied, which leaves the dialog without a key, so it
            // closes on creation.
            if (!TextUtils.isEmpty(key)) {
                dialog.setKey(key);
            }
            return dialog;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setResourceId(int resourceId) {
            this.resourceId = resourceId;
            return this;
        }
    }
}
