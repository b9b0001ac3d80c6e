/*
 * Shows a one-time guide image over a dialog's base layout and closes on the first tap.
 * onCreateDialog inflates the base layout. addGuideImage then places an ImageView with the
 * configured gravity, top margin and drawable into the FrameLayout that holds the view with id
 * main. A tap anywhere on that frame removes the image, stores true under mKey in PreferenceHelper
 * and dismisses, and onDestroyView stores the same flag again.
 */
package com.mm.android.commonlib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mm.android.commonlib.R;
import com.mm.android.commonlib.base.BaseDialogFragment;
import com.mm.android.mobilecommon.utils.PreferenceHelper;

public class GuideTapDialog extends BaseDialogFragment {

    private int mResourceId;

    private ImageView mGuideImage;

    private FrameLayout mFrameLayout;

    private String mKey;

    private int mGravity;

    private int mMarginTop;

    public void addGuideImage(View view) {
        // Closes at once when there is no activity or key, since the image could be neither shown
        // nor recorded.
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
        // If main's parent is not a FrameLayout, nothing is added and the dialog shows only the
        // base layout.
        if (parent instanceof FrameLayout) {
            mFrameLayout = (FrameLayout)parent;
            mGuideImage = new ImageView(getActivity());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = getGravity();
            lp.setMargins(0, getMarginTop(), 0, 0);
            mGuideImage.setLayoutParams(lp);
            // CENTER draws the drawable at its own size without scaling, centred in the full-width
            // view.
            mGuideImage.setScaleType(ImageView.ScaleType.CENTER);
            mGuideImage.setImageResource(getResourceId());
            // The listener sits on the whole frame, not just the image, so any tap in the dialog
            // ends the guide.
            mFrameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mFrameLayout.removeView(mGuideImage);
                    preferenceHelper.putBoolean(mKey, true);
                    dismissAllowingStateLoss();
                }
            });

            mFrameLayout.addView(mGuideImage);
        }
    }

    public int getGravity() {
        return mGravity;
    }

    public String getKey() {
        return mKey;
    }

    public int getMarginTop() {
        // Negative margins are clamped to 0 and stored, so -20 becomes 0.
        mMarginTop = mMarginTop >= 0 ? mMarginTop : 0;
        return mMarginTop;
    }

    public int getResourceId() {
        // A negative resource id is returned as 0 and stored that way.
        mResourceId = mResourceId >= 0 ? mResourceId : 0;
        return mResourceId;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.checks_dialog);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.guide_tap_dialog, null, false);
        dialog.setContentView(view);
        addGuideImage(view);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Flags the guide as seen on every view teardown, whether or not the image was tapped.
        PreferenceHelper.getInstance(getActivity().getApplicationContext()).putBoolean(mKey, true);
    }

    public void setGravity(int gravity) {
        mGravity = mGravity >= 0 ? mGravity : 0;
        mGravity = gravity;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public void setMarginTop(int marginTop) {
        mMarginTop = marginTop;
    }

    public void setResourceId(int resourceId) {
        mResourceId = resourceId;
    }

    public static class Builder {

        private int resourceId;

        private String key;

        private int gravity;

        private int marginTop;

        public GuideTapDialog create() {
            GuideTapDialog dialog = new GuideTapDialog();
            // Each builder int defaults to 0 and only -1 skips the setter, so an unset gravity or
            // margin is applied as 0.
            if (gravity != -1) {
                dialog.setGravity(gravity);
            }
            if (marginTop != -1) {
                dialog.setMarginTop(marginTop);
            }
            if (resourceId != -1) {
                dialog.setResourceId(resourceId);
            }
            // An empty key is not passed on, so such a dialog dismisses itself as soon as its
            // dialog is created.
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

        public Builder setMarginTop(int marginTop) {
            this.marginTop = marginTop;
            return this;
        }

        public Builder setResourceId(int resourceId) {
            this.resourceId = resourceId;
            return this;
        }
    }
}
