/*
 * Full-width popup that offers device sharing and live sharing. It reports the user's choice by
 * posting a ShareEvent on the default EventBus rather than by calling a listener. The constructor
 * inflates the layout, binds the views and sets a slide-from-top layout animation. showAsDropDown
 * reapplies that animation and the hideLiveShare flag each time the popup opens. A tap on the
 * root, either option or the close icon dismisses the popup, unless ClickGuard rejects it as a
 * fast click.
 */
package com.mm.android.playmodule.liveplaybackmix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.eventbus.event.ShareEvent;
import com.mm.android.commonlib.popupwindow.LCNotifyDismissPopupWindow;
import com.mm.android.mobilecommon.utils.ClickGuard;
import com.mm.android.playmodule.R;

import org.greenrobot.eventbus.EventBus;

public class LiveShareFuncPopupWindow extends LCNotifyDismissPopupWindow implements View
        .OnClickListener {

    private TextView deviceShareText = null;
    private TextView liveShareText = null;
    private ImageView closeIcon = null;
    private RelativeLayout rootLayout = null;
    /**
     * Read only in showAsDropDown, so it must be set before the popup is shown.
     */
    private boolean hideLiveShare = false;

    LayoutAnimationController layoutAnimation;

    public LiveShareFuncPopupWindow(Context context) {
        super(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams
                .WRAP_CONTENT);
        LayoutInflater inflater = LayoutInflater.from(context);
        final View parent = inflater.inflate(R.layout.play_module_dialog_media_play_live_share_func, null);

        setContentView(parent);
        setBackgroundDrawable(parent.getContext().getResources()
                .getDrawable(R.drawable.play_module_common_mask));
        setTouchable(true);
        setFocusable(true);
        // Focusable with outside touch enabled, so a tap outside the popup closes it.
        setOutsideTouchable(true);
        bindViews(parent);

        setAnimationStyle(R.style.mobile_common_dark_animation);
        layoutAnimation = AnimationUtils.loadLayoutAnimation(rootLayout.getContext(), R.anim.mobile_common_layout_animation_slide_from_top);
        rootLayout.setLayoutAnimation(layoutAnimation);
    }

    private void bindViews(View parent) {

        deviceShareText = (TextView) parent.findViewById(R.id.tv_func_device_share);
        liveShareText = (TextView) parent.findViewById(R.id.tv_func_live_share);
        closeIcon = (ImageView) parent.findViewById(R.id.iv_exit);
        rootLayout = (RelativeLayout) parent.findViewById(R.id.ll_root_layout);

        rootLayout.setOnClickListener(this);
        deviceShareText.setOnClickListener(this);
        liveShareText.setOnClickListener(this);
        closeIcon.setOnClickListener(this);

    }

    public void setHideLiveShare(boolean hideLiveShare) {
        this.hideLiveShare = hideLiveShare;
    }

    public boolean getHideLiveShare() {
        return hideLiveShare;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // rootLayout is not cleared because showAsDropDown uses it on a later show. liveShareText
        // is null-checked there, so a reshown instance skips the hide-live-share rule.
        deviceShareText = null;
        liveShareText = null;
        closeIcon = null;
    }

    @Override
    public void onClick(View v) {

        // A rejected fast click returns before anything happens, including the dismiss.
        if (ClickGuard.isFastClick()) {
            return;
        }
        int i = v.getId();
        if (i == R.id.tv_func_device_share) {
            EventBus.getDefault()
                    .post(new ShareEvent("share_device"));
        } else if (i == R.id.tv_func_live_share) {
            EventBus.getDefault()
                    .post(new ShareEvent("share_live"));
        }
        // Every accepted click dismisses, whether or not it posted an event.
        dismiss();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // The layout animation is set again so the slide plays on every show, not only the first.
        rootLayout.setLayoutAnimation(layoutAnimation);
        rootLayout.setVisibility(View.VISIBLE);
        if (liveShareText != null) liveShareText.setVisibility(hideLiveShare ? View.GONE : View.VISIBLE);
        super.showAsDropDown(anchor, xoff, yoff);
    }
}
