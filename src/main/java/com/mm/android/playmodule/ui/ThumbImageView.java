/*
 * Shows a small bordered thumbnail of a local image or recording, loaded with Universal Image
 * Loader, and reports taps with a numeric type kept in the view tag. loadThumb sets the tag from
 * the path, sizes the view from an anchor view (half size, or full size for mode 5) and starts
 * loading. When loading finishes, animateToCorner shrinks and slides the view toward the anchor's
 * bottom-left corner. imageHalfWidth and imageHalfHeight, set in loadThumb, are shared with the
 * animation.
 */
package com.mm.android.playmodule.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.playmodule.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ThumbImageView extends ImageView {

    private int imageHalfHeight;

    private int imageHalfWidth;

    private DisplayImageOptions displayOptions;

    private ThumbImageListener clickListener;

    public ThumbImageView(Context context) {
        super(context);
        init();

    }

    public ThumbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public ThumbImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();

    }

    private void init() {

        // RGB_565 uses half the memory of ARGB_8888 for each thumbnail, at the cost of alpha.
        displayOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).build();

        setBackgroundResource(R.drawable.play_module_common_bg_orange_shape);
        int paddingValue = ScreenUtils.dip2px(getContext(), 1);
        setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
        // 101: 图片缩略图, 100: 录像缩略图
        setTag(101);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads back the tag set by init or loadThumb and unboxes it to the type passed to
                // the listener.
                int mode = (int) getTag();
                if (clickListener != null) {
                    clickListener.onThumbClick(mode);
                }
            }
        });
    }

    public void hide(){
        this.setVisibility(View.GONE);
    }

    /**
     * visibility selects the starting quadrant inside the anchor (0 top-left, 1 top-right, 2
     * bottom-left, 3 bottom-right, 5 full size). The view then moves and scales around its default
     * center pivot. With a 600x400 anchor in case 0, the 300x200 view moves X to -70 and scales by
     * 0.5333; its drawn left edge is -70 + 300*0.4667/2 = 0 and its bottom is top + 400, so a
     * 160x107 thumbnail sits in the anchor's bottom-left corner. Case 5 ends in the same
     * rectangle.
     */
    public void animateToCorner(int paramTop, ImageView imageView, int visibility) {

        ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(imageView, "ScaleX", 1f, 1.05f);
        ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(imageView, "scaleY", 1f, 1.05f);

        scaleXAnimation.setDuration(700);
        scaleYAnimation.setDuration(700);

        ObjectAnimator animationX = null;
        ObjectAnimator animationY = null;

        ObjectAnimator scaleXAnimation1 = ObjectAnimator.ofFloat(imageView, "ScaleX", 1f, 0.53333336f);
        ObjectAnimator scaleYAnimation1 = ObjectAnimator.ofFloat(imageView, "scaleY", 1f, 0.53333336f);
        switch (visibility) {
            case 0:
                animationX = ObjectAnimator.ofFloat(imageView, "X", 0, (-imageHalfWidth * 7 / 30.0f));
                animationY = ObjectAnimator.ofFloat(imageView, "Y", paramTop, paramTop + imageHalfHeight * 37 / 30.0f);
                break;
            case 1:
                animationX = ObjectAnimator.ofFloat(imageView, "X", imageHalfWidth, (-imageHalfWidth * 7 / 30.0f));
                animationY = ObjectAnimator.ofFloat(imageView, "Y", paramTop, paramTop + imageHalfHeight * 37 / 30.0f);
                break;
            case 2:
                animationX = ObjectAnimator.ofFloat(imageView, "X", 0, (-imageHalfWidth * 7 / 30.0f));
                animationY = ObjectAnimator.ofFloat(imageView, "Y", paramTop + imageHalfHeight, paramTop + imageHalfHeight * 37 / 30.0f);
                break;
            case 3:
                animationX = ObjectAnimator.ofFloat(imageView, "X", imageHalfWidth, (-imageHalfWidth * 7 / 30.0f));
                animationY = ObjectAnimator.ofFloat(imageView, "Y", paramTop + imageHalfHeight, paramTop + imageHalfHeight * 37 / 30.0f);
                break;
            case 5:
                animationX = ObjectAnimator.ofFloat(imageView, "X", 0, (-imageHalfWidth * 11 / 15.0f));
                animationY = ObjectAnimator.ofFloat(imageView, "Y", 0 + paramTop, paramTop + imageHalfHeight * 11 / 15.0f);
                scaleXAnimation1 = ObjectAnimator.ofFloat(imageView, "ScaleX", 1f, 0.26666668f);
                scaleYAnimation1 = ObjectAnimator.ofFloat(imageView, "scaleY", 1f, 0.26666668f);
                break;
        }
        // For values other than those handled in the switch, no translation is built and only the
        // shrink plays.
        if (animationX != null) {
            animationX.setDuration(600);
        }
        if(animationY != null) {
            animationY.setDuration(600);
        }

        scaleXAnimation1.setDuration(600);
        scaleYAnimation1.setDuration(600);

        AnimatorSet scaleAnimatorSet = new AnimatorSet();
        if (animationX != null && animationY != null) {
            scaleAnimatorSet.play(animationX).with(animationY);
        }
        scaleAnimatorSet.play(scaleXAnimation1).with(scaleYAnimation1);
        scaleAnimatorSet.start();
    }

    public void loadThumb(String uri, final View anchor, final int visibility) {
        if (uri.contains("/VIDEO/") || uri.contains("/video/")) {
            setTag(100);
        } else {
            setTag(101);
        }
        // The anchor must already be laid out, or its size is 0 and the thumbnail ends up 0x0.
        imageHalfHeight = anchor.getHeight() / 2;
        imageHalfWidth = anchor.getWidth() / 2;

        String temp = "file://";
        // Layout params are replaced only for RelativeLayout or FrameLayout parents, so rules and
        // margins set earlier on this view are dropped.
        if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams rl;
            if(visibility == 5){
                rl= new RelativeLayout.LayoutParams(imageHalfWidth*2, imageHalfHeight*2);
            }else {
                rl= new RelativeLayout.LayoutParams(imageHalfWidth, imageHalfHeight);
            }
            setLayoutParams(rl);
        } else if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams fl;
            if(visibility == 5){
                fl = new FrameLayout.LayoutParams(imageHalfWidth*2, imageHalfHeight*2);
            }else {
                fl = new FrameLayout.LayoutParams(imageHalfWidth, imageHalfHeight);
            }
            setLayoutParams(fl);
        }
        if (!TextUtils.isEmpty(uri)) {
            SimpleImageLoadingListener listener = new SimpleImageLoadingListener() {

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    setVisibility(View.VISIBLE);
                    setBackgroundResource(R.drawable.play_module_imageview_bound);
                    animateToCorner(anchor.getTop(), ThumbImageView.this, visibility);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    setVisibility(View.VISIBLE);
                }
            };
            ImageLoader.getInstance().displayImage(temp + uri, new ImageViewAware(this), displayOptions, listener);

        }
    }

    public boolean isThumbVisible() {
        if (getVisibility() == VISIBLE) {
            return true;
        }
        return false;
    }


    public void setThumbImageOnClickListener(ThumbImageListener listener) {
        clickListener = listener;
    }

    public interface ThumbImageListener {
        public void onThumbClick(int vPicType);
    }
}
