/*
 * Shows a full-width share menu over a mask background that offers device sharing and live
 * sharing. Tapping either share entry posts a CommonEvent on the default EventBus, carrying
 * "share_device" or "share_live". Every handled tap, including taps on the root layout and the
 * close icon, then dismisses the popup. The root layout's slide-from-top layout animation is
 * loaded once in the constructor and assigned again on every showAsDropDown.
 */
package com.mm.android.mediaplaymodule.liveplaybackmix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.commonlib.popupwindow.LCNotifyDismissPopupWindow;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.mediaplaymodule.R;
import com.mm.android.mobilecommon.eventbus.event.CommonEvent;

import org.greenrobot.eventbus.EventBus;

public class ShareFuncPopupWindow extends LCNotifyDismissPopupWindow implements View.OnClickListener {
    private TextView deviceShareView = null;
    private TextView liveShareView = null;
    private ImageView closeView = null;
    private RelativeLayout rootLayout = null;
    LayoutAnimationController layoutAnimation;

    public ShareFuncPopupWindow(Context context) {
        // Full width, with the height following the inflated content.
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_media_play_live_share_func, null);

        setContentView(contentView);

        setBackgroundDrawable(contentView.getContext().getResources().getDrawable(R.drawable.common_mask));
        setTouchable(true);
        // Focusable and outside-touchable, so the popup takes focus and a touch outside its
        // content dismisses it.
        setFocusable(true);
        setOutsideTouchable(true);
        // Must run before the animation setup below, because it is what assigns rootLayout.
        bindViews(contentView);
        setAnimationStyle(R.style.dark_animation);

        layoutAnimation = AnimationUtils.loadLayoutAnimation(rootLayout.getContext(), R.anim.layout_animation_slide_from_top);
        rootLayout.setLayoutAnimation(layoutAnimation);
    }

    private void bindViews(View view) {
        deviceShareView = (TextView) view.findViewById(R.id.tv_func_device_share);
        liveShareView = (TextView) view.findViewById(R.id.tv_func_live_share);
        closeView = (ImageView) view.findViewById(R.id.iv_exit);
        rootLayout = (RelativeLayout) view.findViewById(R.id.ll_root_layout);

        rootLayout.setOnClickListener(this);
        deviceShareView.setOnClickListener(this);
        liveShareView.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        // Only the three child views are cleared; rootLayout and layoutAnimation stay set because
        // showAsDropDown uses them again when the window is shown once more.
        super.dismiss();
        deviceShareView = null;
        liveShareView = null;
        closeView = null;
    }

    @Override
    public void onClick(View v) {
        // Quick repeat taps are ignored completely, so they neither post an event nor dismiss the
        // popup.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        int i = v.getId();
        if (i == R.id.tv_func_device_share) {
            EventBus.getDefault().post(new CommonEvent("share_device"));

        } else if (i == R.id.tv_func_live_share) {
            EventBus.getDefault().post(new CommonEvent("share_live"));

        }

        // Reached for every view registered in bindViews, so the root layout and the close icon
        // dismiss without posting anything.
        dismiss();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // Assigning the controller again and restoring visibility before showing sets up the
        // slide-in animation for each show.
        rootLayout.setLayoutAnimation(layoutAnimation);
        rootLayout.setVisibility(View.VISIBLE);
        super.showAsDropDown(anchor, xoff, yoff);
    }
}
