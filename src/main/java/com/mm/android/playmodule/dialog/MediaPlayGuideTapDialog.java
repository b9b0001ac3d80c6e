/*
 * Shows one tap-to-dismiss guide image over a transparent dialog and records its key in
 * PreferenceHelper so the guide can be treated as seen. The Builder copies gravity, top margin,
 * image resource and key into a new dialog. onCreateDialog inflates the layout, and showGuide adds
 * the image to the FrameLayout holding R.id.main. A tap removes the image, saves the key as true
 * and dismisses. onDestroyView saves the key again, so the guide also counts as seen when the
 * dialog closes any other way.
 */
package com.mm.android.playmodule.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mm.android.commonlib.base.BaseDialogFragment;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.playmodule.R;

public class MediaPlayGuideTapDialog extends BaseDialogFragment {

    private int gravity;
    private int marginTop;

    private int imageRes;

    private String guideKey;

    private FrameLayout container;
    private ImageView imageView;


    public int getGravity() {
        return gravity;
    }

    private String hint = null;

    public void showGuide(View dialogView){
        // Without an activity or a non-empty guide key there is nothing to record, so the dialog
        // closes immediately.
        if (getActivity() == null || TextUtils.isEmpty(guideKey)) {
            dismissAllowingStateLoss();
            return;
        }

        View view = dialogView.findViewById(R.id.main);
        if (view == null) {
            dismissAllowingStateLoss();
            return;
        }

        final PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(getActivity().getApplicationContext());

        ViewParent tmpContainer = view.getParent();
        // If the main view's parent is not a FrameLayout, the method returns without dismissing,
        // leaving the dialog up with no image.
        if (tmpContainer instanceof FrameLayout == false) {
            return;
        }

        container = (FrameLayout) tmpContainer;
        imageView = new ImageView(getActivity());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = getGravity();
        layoutParams.setMargins(0, getMarginTop(), 0, 0);
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageResource(getImageRes());
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.removeView(imageView);
                preferenceHelper.putBoolean(guideKey, true);
                dismissAllowingStateLoss();
            }
        });

        container.addView(imageView);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(),R.style.mobile_common_checks_dialog);
        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.play_module_guide_tap_dialog,null,false);
        dialog.setContentView(view);
        showGuide(view);
        return dialog;
    }

    public int getMarginTop() {
        // Negative margins are clamped to 0, and the clamped value is stored back into the field.
        marginTop = marginTop >= 0? marginTop :0;
        return marginTop;
    }

    public void setGravity(int gravity) {
        this.gravity = this.gravity >= 0? this.gravity :0;
        this.gravity = gravity;
    }

    public void setGuideKey(String guideKey) {
        this.guideKey = guideKey;
    }

    public int getImageRes() {
        // Same clamping as getMarginTop, with the clamped value stored back into imageRes.
        imageRes = imageRes >= 0? imageRes :0;
        return imageRes;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs on every view teardown, including after a tap, so the key is saved even when the
        // guide was never tapped.
        PreferenceHelper.getInstance(getActivity().getApplicationContext()).putBoolean(guideKey, true);
    }

    /**
     * Collects the four settings and hands them to a fresh dialog in build(); any value not set
     * keeps its field default.
     */
    public static class Builder {
        private int gravity;
        private int marginTop;

        private int imageRes;

        private String guideKey;


        public MediaPlayGuideTapDialog.Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public MediaPlayGuideTapDialog.Builder setGuideKey(String guideKey) {
            this.guideKey = guideKey;
            return this;
        }


        public MediaPlayGuideTapDialog build() {
            MediaPlayGuideTapDialog dialog = new MediaPlayGuideTapDialog();

            // A value of -1 is treated as unset and not passed on. An empty key is not passed on
            // either, which leaves the dialog's key null so that showGuide dismisses it.
            if (gravity != -1) {
                dialog.setGravity(gravity);
            }

            if (marginTop != -1) {
                dialog.setMarginTop(marginTop);
            }

            if (imageRes != -1) {
                dialog.setImageRes(imageRes);
            }

            if (!TextUtils.isEmpty(guideKey)) {
                dialog.setGuideKey(guideKey);
            }

            return dialog;
        }

        public MediaPlayGuideTapDialog.Builder setMarginTop(int marginTop) {
            this.marginTop = marginTop;
            return this;
        }

        public MediaPlayGuideTapDialog.Builder setImageRes(int imageRes) {
            this.imageRes = imageRes;
            return this;
        }
    }
}
