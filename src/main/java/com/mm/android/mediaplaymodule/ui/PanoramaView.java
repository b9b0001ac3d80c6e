/*
 * Shows a panorama strip with a state panel that switches between a loading message, building
 * progress, failure or first-build prompts, and a horizontally scrollable image once a bitmap has
 * loaded. Callers drive it through the state methods such as onLoadingStart, onLoadingComplete,
 * onBuildingStarted, updateBuildingProgress and onBuildingStopped. Each of these toggles which of
 * the state layout, the building layout and the scroll view is visible, and sets the reset
 * button's label. Released touches on the image flash an indicator and are passed to the
 * PanoramaListener, as are clicks on the state panel, reset and download. The unscaled bitmap size
 * is kept next to the displayed size so callers can read both, and a preference flag keeps the
 * guide overlay appearing only until it has been shown once.
 */
package com.mm.android.mediaplaymodule.ui;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.commonlib.utils.animationUtils.EndAnimatorListener;
import com.mm.android.commonlib.utils.animationUtils.ObjectAnimatorUtils;
import com.mm.android.commonlib.utils.animationUtils.StartAnimatorListener;
import com.mm.android.mediaplaymodule.R;
import com.mm.android.mobilecommon.utils.BitmapUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class PanoramaView extends RelativeLayout implements View.OnClickListener {
    /**
     * Unscaled size of the last bitmap given to onLoadingComplete; it stays zero until a non-null
     * bitmap arrives.
     */
    private int panoramaWidth;
    private int panoramaHeight;

    private RelativeLayout panoramaLayout;
    private TextView tipsTextView;
    private TextView resetTextView;
    private TextView downloadTextView;

    private FrameLayout displayAndBuildingLayout;

    private LinearLayout stateLayout;
    private ProgressBar loadingProgressBar;
    private RelativeLayout panoramaBuildingLayout;

    private ProgressBar progressBar;
    private LinearLayout buildingPanoramaLayout;
    private HorizontalScrollView scrollView;

    private ImageView panoramaImageView;
    private ImageView touchView;

    private ImageView guideImageView;

    private ImageView lockedStateView;

    //whether a panorama image has been loaded
    private boolean hasPanorama = false;

    /**
     * Only stored by setWinID and returned by getWinID; nothing else in this class reads it.
     */
    private int winId;

    /**
     * Starts as a PanoramaListenerImpl set in initViews and is replaced by setPanoramaListener; a
     * null listener silences every callback because each call site checks for null first.
     */
    private PanoramaListener listener;
    /**
     * Image-loader options that cache in memory and on disk with ImageScaleType.NONE, so the
     * loader does no downscaling of its own.
     */
    protected final DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisk(true).imageScaleType(ImageScaleType.NONE).build();

    /**
     * Set through setScreenWidth; showTouchIndicator uses it to compute the indicator's right
     * margin, so it should match the width that raw X values are measured against.
     */
    private int screenWidth;

    public PanoramaView(Context context) {
        this(context, null);
    }

    public PanoramaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanoramaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.media_play_panorama_layout, this);
        initViews();
    }

    /**
     * Centres a fixed-width indicator on screen X by giving it a left margin of x - w/2 and a
     * right margin of screenWidth - x - w/2; for example, screenWidth 1080, x 500 and w 40 give
     * margins 480 and 560, which leaves exactly 40 px.
     */
    private void showTouchIndicator(float x) {
        int touchWidth = getResources().getDimensionPixelSize(R.dimen.media_play_panorama_touch_width);
        int margin = ((int) x - touchWidth / 2);
        int margin2 = (screenWidth - (int) x - touchWidth / 2);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(margin, 0, margin2, 0);
        touchView.setLayoutParams(params);
        touchView.setVisibility(View.VISIBLE);
        // Fades from fully opaque to transparent over 1500 ms.
        ObjectAnimatorUtils.startAlphaObjectAnimator(touchView, 1.0f, 0.0f, 1500, new EndAnimatorListener() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE rather than just transparent, so the finished indicator no longer takes up
                // layout space.
                touchView.setVisibility(GONE);
            }

        });
    }

    /**
     * Forwards the raw screen X together with the view-local x and y, so the listener gets both
     * coordinate spaces.
     */
    private void notifyTouch(float rawX, float x, float y) {
        if (listener != null) {
            listener.notifyTouch(rawX, x, y);
        }
    }

    /**
     * Must run after the layout is inflated in the constructor, because every findViewById here
     * searches the inflated children.
     */
    private void initViews() {
        panoramaLayout = (RelativeLayout) findViewById(R.id.panorama_layout);
        //loading
        tipsTextView = (TextView) findViewById(R.id.tv_panorama_tips);
        resetTextView = (TextView) findViewById(R.id.tv_panorama_reset);
        downloadTextView = (TextView) findViewById(R.id.tv_download_panorama);

        displayAndBuildingLayout = (FrameLayout) findViewById(R.id.panorama_display_and_building_layout);
        stateLayout = (LinearLayout) findViewById(R.id.panorama_state_layout);
        loadingProgressBar = (ProgressBar) findViewById(R.id.panorama_loading_progressbar);
        //building
        panoramaBuildingLayout = (RelativeLayout) findViewById(R.id.panorama_building_layout);

        buildingPanoramaLayout = (LinearLayout) findViewById(R.id.ll_building_panorama);
        progressBar = (ProgressBar) findViewById(R.id.pb_panorama_progress);

        scrollView = (HorizontalScrollView) findViewById(R.id.hs_panorama);
        panoramaImageView = (ImageView) findViewById(R.id.iv_panorama);
        touchView = (ImageView) findViewById(R.id.iv_panorama_touch);

        guideImageView = (ImageView) findViewById(R.id.iv_panorama_guide);

        lockedStateView = (ImageView) findViewById(R.id.iv_locked_state);

        // Sets a default listener so events are handled even before setPanoramaListener is called.
        listener = new PanoramaListenerImpl();
        resetTextView.setOnClickListener(this);
        downloadTextView.setOnClickListener(this);
        stateLayout.setOnClickListener(this);
        panoramaImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP is acted on, so the touch is handled once, at release.
                switch (event.getAction()) {

                    case MotionEvent.ACTION_UP:
                        if (isGuideVisible()) {
                            hideGuide();
                        }
                        showTouchIndicator(event.getRawX());
                        notifyTouch(event.getRawX(), event.getX(), event.getY());
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed by this listener.
                return false;
            }
        });

    }

    /**
     * Reveals the display and building area and the reset button, then asks the listener to
     * refresh the panorama.
     */
    private void showPanoramaLayout() {
        displayAndBuildingLayout.setVisibility(View.VISIBLE);
        resetTextView.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.refreshPanorama();
        }
    }

    private boolean isFirstShown() {
        // If the key has never been written, this defaults to true, so the guide shows on the
        // first successful load.
        return PreferenceHelper.getInstance(getContext()).getBoolean("media_play_is_panorama_first_shown", true);
    }

    private boolean isGuideVisible() {
        return guideImageView.getVisibility() == VISIBLE;
    }

    private void hideGuide() {
        guideImageView.setVisibility(GONE);
    }

    private void showGuide() {
        guideImageView.setVisibility(VISIBLE);
        // Clears the flag as soon as the guide appears, so later loads skip it.
        PreferenceHelper.getInstance(getContext()).putBoolean("media_play_is_panorama_first_shown", false);
    }

    /**
     * Re-applies the whole building layout on every update rather than only moving the bar:
     * loading spinner, state panel and image are hidden, and the reset button reads cancel.
     */
    public void updateBuildingProgress(int currentProgress) {
        loadingProgressBar.setVisibility(GONE);
        Logger2.log("PTZ", "onUpdateBuildingPanoramaProgress: ");
        resetTextView.setText(R.string.common_cancel);
        panoramaBuildingLayout.setVisibility(VISIBLE);
        progressBar.setProgress(currentProgress);
        stateLayout.setVisibility(GONE);
        tipsTextView.setText("");
        scrollView.setVisibility(GONE);
    }

    public void onLoadingComplete(Bitmap bitmap) {
        Logger2.log("PTZ", "onLoadingPanoramaComplete: loadedImage");
        // A null bitmap leaves every view and field unchanged.
        if (bitmap != null) {
            hasPanorama = true;
            loadingProgressBar.setVisibility(GONE);
            stateLayout.setVisibility(GONE);
            scrollView.setVisibility(VISIBLE);
            resetTextView.setText(R.string.media_play_generate_again);
            //set width, height
            int oriWidth = bitmap.getWidth();
            int oriHeight = bitmap.getHeight();
            int viewHeight = getResources().getDimensionPixelSize(R.dimen.media_play_panorama_height);
            // Width is scaled to keep the aspect ratio at the fixed view height; for example, a
            // 4000x500 bitmap with a 250 px view height gives a width of 250 * 4000 / 500 = 2000.
            int viewWidth = viewHeight * oriWidth / oriHeight;
            ViewGroup.LayoutParams params = panoramaImageView.getLayoutParams();
            params.width = viewWidth;
            params.height = viewHeight;
            // The original pixel size is stored here, not the display size, which
            // getDisplayImageWidth and getDisplayImageHeight report instead.
            panoramaWidth = oriWidth;
            panoramaHeight = oriHeight;
            panoramaImageView.setLayoutParams(params);
            //scale to the view height
            panoramaImageView.setImageBitmap(BitmapUtils.scaleBitmap(bitmap, (float) viewHeight / (float) oriHeight));
            hideLockedState();
            if (isFirstShown()) {
                showGuide();
            }
        }
    }

    /**
     * When show is true, slides panoramaLayout from y = panorama height up to 0 over 200 ms and
     * reveals the content as the animation starts; otherwise it reveals the content at once. Both
     * paths end in refreshPanorama.
     */
    public void setPanoramaShown(boolean show) {
        if (show) {
            int height = getResources().getDimensionPixelSize(R.dimen.media_play_panorama_height);
            ObjectAnimatorUtils.startYObjectAnimator(panoramaLayout, height, 0, 200, new LinearInterpolator(), new
                    StartAnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                            showPanoramaLayout();
                        }

                    });
        } else {
            showPanoramaLayout();
        }
    }

    /**
     * Becomes true after the first non-null bitmap is loaded and is never set back to false in
     * this class.
     */
    public boolean hasPanorama() {
        return hasPanorama;
    }


    /**
     * Prompt state: the framed tips text asks for a panorama to be built, the reset button reads
     * generate, the other panels are hidden, and the listener gets onPanoramaStop.
     */
    public void showBuildFirst() {
        Logger2.log("PTZ", "showBuildPanoramaFirst: ");
        hideLockedState();
        stateLayout.setVisibility(VISIBLE);
        resetTextView.setVisibility(VISIBLE);
        tipsTextView.setText(R.string.media_play_set_panorama_first);
        tipsTextView.setBackgroundResource(R.drawable.panorama_frame);
        resetTextView.setText(R.string.media_play_generate);
        loadingProgressBar.setVisibility(GONE);
        panoramaBuildingLayout.setVisibility(GONE);
        scrollView.setVisibility(GONE);
        if (listener != null) {
            listener.onPanoramaStop();
        }
    }


    /**
     * The parameter is the caller's knowledge and is separate from the field. When it is true, the
     * locked icon is shown over the failure panel.
     */
    public void onLoadingFailed(boolean hasPanorama) {
        Logger2.log("PTZ", "onLoadingPanoramaFailed: ");
        loadingProgressBar.setVisibility(GONE);
        stateLayout.setVisibility(VISIBLE);
        // Made clickable again, since onLoadingStart turns it off, so taps on the panel reach
        // onPanoramaStateClick.
        stateLayout.setClickable(true);
        tipsTextView.setText("");
        tipsTextView.setBackgroundResource(0);
        resetTextView.setText(R.string.media_play_generate_again);
        panoramaBuildingLayout.setVisibility(GONE);
        scrollView.setVisibility(GONE);

        //if had panorama, set locked state visible
        if (hasPanorama) {
            showLockedState();
        }
        if (listener != null) {
            listener.onPanoramaPause();
        }
    }

    /**
     * Sets the bar back to 0 and relabels reset as cancel before telling the listener that
     * building started.
     */
    public void onBuildingStarted() {
        loadingProgressBar.setVisibility(GONE);
        Logger2.log("PTZ", "onBuildingPanoramaStarted: ");
        resetTextView.setText(R.string.common_cancel);
        hideLockedState();
        panoramaBuildingLayout.setVisibility(VISIBLE);
        progressBar.setProgress(0);
        stateLayout.setVisibility(GONE);
        tipsTextView.setText("");
        scrollView.setVisibility(GONE);
        if (listener != null) {
            listener.onPanoramaStart();
        }
    }

    public void onBuildingFailed(boolean hasPanorama) {
        loadingProgressBar.setVisibility(GONE);
        Logger2.log("PTZ", "onBuildingPanoramaFailed: hasPanorama == " + hasPanorama);
        stateLayout.setVisibility(VISIBLE);
        stateLayout.setClickable(true);
        tipsTextView.setText(R.string.media_play_image_build_failed);
        tipsTextView.setBackgroundResource(R.drawable.panorama_frame);
        // The button label depends on the caller's flag: generate again if a panorama exists,
        // plain generate if not.
        if (hasPanorama) {
            resetTextView.setText(R.string.media_play_generate_again);
        } else {
            resetTextView.setText(R.string.media_play_generate);
        }
        panoramaBuildingLayout.setVisibility(GONE);
        scrollView.setVisibility(GONE);
        if (listener != null) {
            listener.onPanoramaStop();
        }
    }

    /**
     * The listener is told first, then every panel, including the image, is hidden. Nothing is
     * visible until a later state method runs.
     */
    public void onBuildingCompleted() {
        if (listener != null) {
            listener.onPanoramaStop();
        }
        Logger2.log("PTZ", "onBuildingPanoramaCompleted: ");
        resetTextView.setText(R.string.media_play_generate_again);
        stateLayout.setVisibility(GONE);
        panoramaBuildingLayout.setVisibility(GONE);
        scrollView.setVisibility(GONE);
        loadingProgressBar.setVisibility(GONE);
    }

    /**
     * Combines the caller's flag with the field. If the flag is false, it falls back to the
     * build-first prompt, which overrides the label set here. If the flag is true and an image is
     * loaded, the image comes back. If the flag is true but nothing has loaded, it shows the
     * failure panel without the lock icon and keeps the image hidden.
     */
    public void onBuildingStopped(boolean hasPanorama) {
        loadingProgressBar.setVisibility(GONE);
        Logger2.log("PTZ", "onBuildingPanoramaStoped: hasPanorama == " + hasPanorama);
        resetTextView.setText(R.string.media_play_generate_again);
        panoramaBuildingLayout.setVisibility(GONE);
        //ui as receive 'cancel' state
        if (!hasPanorama) {
            // show builder first
            showBuildFirst();
        } else {
            if (this.hasPanorama) {
                stateLayout.setVisibility(GONE);
            } else {
                onLoadingFailed(false);
            }
            scrollView.setVisibility(this.hasPanorama ? VISIBLE : GONE);
        }
    }

    /**
     * The state panel is made non-clickable while loading, so taps on it are not forwarded until a
     * failure re-enables it.
     */
    public void onLoadingStart() {
        Logger2.log("PTZ", "onLoadingPanoramaStart: ");
        stateLayout.setVisibility(VISIBLE);
        stateLayout.setClickable(false);
        tipsTextView.setBackgroundResource(0);
        tipsTextView.setText(R.string.video_loading_url);
        loadingProgressBar.setVisibility(VISIBLE);
        resetTextView.setText(R.string.media_play_generate_again);
        panoramaBuildingLayout.setVisibility(GONE);
        scrollView.setVisibility(GONE);
        hideLockedState();
        //ui 'loading'
    }

    public void showLockedState() {
        lockedStateView.setVisibility(VISIBLE);
    }

    public void hideLockedState() {
        lockedStateView.setVisibility(GONE);
    }

    /**
     * Reports the laid-out size, which is 0 before the first layout pass; getPanoramaImageWidth
     * and getPanoramaImageHeight give the bitmap's original size instead.
     */
    public int getDisplayImageHeight() {
        return panoramaImageView.getHeight();
    }

    public int getDisplayImageWidth() {
        return panoramaImageView.getWidth();
    }

    public int getPanoramaImageHeight() {
        return panoramaHeight;
    }

    public int getPanoramaImageWidth() {
        return panoramaWidth;
    }

    public int getWinID() {
        return winId;
    }

    @Override
    public void onClick(View v) {
        // With no listener, clicks do nothing, and the guide is not dismissed either.
        if (listener != null) {
            int id = v.getId();
            if (id == R.id.panorama_state_layout) {
                listener.onPanoramaStateClick();
            } else if (id == R.id.tv_panorama_reset) {
                // Pressing reset also dismisses the first-time guide, just as touching the image
                // does.
                if (isGuideVisible()) {
                    hideGuide();
                }
                listener.onPanoramaResetClick();
            } else if (id == R.id.tv_download_panorama) {
                listener.onDownloadClick();
            }
        }
    }

    /**
     * Replaces the default listener; passing null turns off all forwarding.
     */
    public void setPanoramaListener(PanoramaListener panoramaListener) {
        this.listener = panoramaListener;
    }

    /**
     * Pulses the building layout from alpha 1 to 0.5 over 1500 ms and restores full opacity at the
     * end. Unlike updateBuildingProgress, it changes no visibility.
     */
    public void setProgress(int progress) {
        Logger2.log("PTZ", "setProgress:   " + progress);
        ObjectAnimatorUtils.startAlphaObjectAnimator(buildingPanoramaLayout, 1.0f, 0.5f, 1500, new EndAnimatorListener
                () {

            @Override
            public void onAnimationEnd(Animator animation) {
                buildingPanoramaLayout.setAlpha(1.0f);
            }

        });
        progressBar.setProgress(progress);
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setWinID(int winID) {
        this.winId = winID;
    }
}
