/*
 * Shows a panorama image panel with a control bar that expands or collapses it, a state area for
 * not-generated, loading and failure messages, a building progress bar, and a horizontally
 * scrolling image. Callers drive it through the show* methods, each of which sets visibility,
 * clickability and the reset-button label for one state, and through showBitmap once an image
 * arrives. Clicks, expand results and rotation values go out through a PanoramaListener, which
 * starts as a DefaultPanoramaListener and can be replaced. Two preference flags keep the fold-icon
 * bounce and the first guide hint showing only until the user has seen them.
 */
package com.mm.android.lc.mediaplay.ui;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.account.AccountInfoManager;
import com.example.dhcommonlib.util.PreferencesHelper;
import com.mm.android.lc.R;
import com.mm.android.lc.common.App;
import com.mm.android.lc.utils.ActivityUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class PanoramaView extends RelativeLayout implements View.OnClickListener {
    private RelativeLayout panoramaLayout;
    RelativeLayout controlBarLayout;
    TextView resetText;
    ImageView foldIcon;
    FrameLayout displayLayout;

    private LinearLayout stateLayout;
    private TextView tipsText;
    private ProgressBar loadingProgressBar;

    private RelativeLayout buildingLayout;
    private ProgressBar progressBar;

    private HorizontalScrollView scrollView;
    private ImageView panoramaImage;
    private ImageView touchImage;
    private ImageView guideView;

    /**
     * Starts as a DefaultPanoramaListener in initViews; onClick and dispatchRotation call it
     * without a null check, so setPanoramaListener must not be given null.
     */
    PanoramaListener listener;

    /**
     * Non-null only while the fold-icon bounce is running; expand cancels it and sets it back to
     * null.
     */
    private ObjectAnimator foldAnimator;
    /**
     * Set at the start of expand and collapse, before any slide animation ends, so it holds the
     * requested state rather than what is on screen.
     */
    private boolean expanded = false;

    /**
     * Pixel size of the last bitmap given to showBitmap, before scaling; getDisplayImageWidth and
     * getDisplayImageHeight report the laid-out view size instead.
     */
    private int panoramaWidth;
    private int panoramaHeight;
    /**
     * Read only by showTouchHint for the right margin, and stays 0 until setScreenWidth is called.
     */
    private int screenWidth;
    /**
     * Becomes true on the first non-null bitmap and is not reset in this class; showLoadedState
     * uses it to choose between showing the image and showLoadFailed.
     */
    private boolean hasImage = false;

    /**
     * Universal Image Loader options that cache in memory and on disk, built once per instance in
     * the initializer block below.
     */
    protected final DisplayImageOptions displayOptions;

    {
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resizeImage(false)
                .build();
    }

    public PanoramaView(Context context) {
        this(context, null);
    }

    public PanoramaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanoramaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Because the root passed is this view, the layout's children are attached here and
        // inflate returns this view itself.
        View contentView = LayoutInflater.from(context).inflate(R.layout.media_play_panorama_layout, this);
        initViews(contentView);
    }

    private void initViews(View contentView) {
        panoramaLayout = (RelativeLayout) contentView.findViewById(R.id.panorama_layout);
        controlBarLayout = (RelativeLayout) contentView.findViewById(R.id.panorama_control_bar_layout);
        tipsText = (TextView) contentView.findViewById(R.id.tv_panorama_tips);
        resetText = (TextView) contentView.findViewById(R.id.tv_panorama_reset);
        foldIcon = (ImageView) contentView.findViewById(R.id.iv_panorama_fold_icon);
        displayLayout = (FrameLayout) contentView.findViewById(R.id.panorama_display_and_building_layout);
        stateLayout = (LinearLayout) contentView.findViewById(R.id.panorama_state_layout);
        loadingProgressBar = (ProgressBar) contentView.findViewById(R.id.panorama_loading_progressbar);
        buildingLayout = (RelativeLayout)contentView.findViewById(R.id.panorama_building_layout);
        progressBar = (ProgressBar) contentView.findViewById(R.id.pb_panorama_progress);
        scrollView = (HorizontalScrollView) contentView.findViewById(R.id.hs_panorama);
        panoramaImage = (ImageView) contentView.findViewById(R.id.iv_panorama);
        touchImage = (ImageView) contentView.findViewById(R.id.iv_panorama_touch);
        guideView = (ImageView) contentView.findViewById(R.id.iv_panorama_guide);

        // A default listener is installed so clicks that arrive before setPanoramaListener still
        // have a receiver.
        listener = new DefaultPanoramaListener();

        controlBarLayout.setOnClickListener(this);
        resetText.setOnClickListener(this);
        stateLayout.setOnClickListener(this);
        panoramaImage.setOnTouchListener(new PanoramaTouchListener(this));

        long userId = AccountInfoManager.getInstance().getUserId();
        // The key has the account's user id appended, so the flag is per user; expand writes it
        // true, so the bounce plays on each new view until that user first expands the panel.
        boolean hasPlayedAnimation = PreferencesHelper.getInstance(App.getInstance()).getBoolean("PanormaFoldAnimation" + userId);
        if(!hasPlayedAnimation) {
            foldAnimator = createFoldAnimator(foldIcon);
            // With infinite repeats the bounce never stops by itself; only expand cancels it.
            foldAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            foldAnimator.start();
        }
    }

    /**
     * Centres the touch image on x by setting both side margins, then fades it from alpha 1 to 0
     * over 1500 ms. For example, with x = 300, a touch width of 60 and screenWidth = 1080,
     * marginLeft = 270 and marginRight = 1080 - 300 - 30 = 750.
     */
    private void showTouchHint(float x) {
        int width = getResources().getDimensionPixelSize(R.dimen.media_play_panorama_touch_width);
        int marginLeft = (int)x - width / 2;
        int marginRight = screenWidth - (int)x - width / 2;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(marginLeft, 0, marginRight, 0);
        touchImage.setLayoutParams(lp);
        touchImage.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(touchImage, "alpha", 1.0f, 0)
                .setDuration(1500);
        animator.addListener(new TouchHintAnimatorListener(this));
        animator.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.panorama_state_layout:
                listener.onStateLayoutClick();
                break;
            case R.id.panorama_control_bar_layout:
                // The toggle is decided by expanded, and the listener is notified after expand or
                // collapse has been started.
                if (expanded) {
                    collapse(true);
                } else {
                    expand(true);
                }
                listener.onControlBarClick();
                break;
            case R.id.tv_panorama_reset:
                // Pressing reset also dismisses the guide hint if it is showing.
                if (isTouchHintVisible()) {
                    hideTouchHint();
                }
                listener.onResetClick();
                break;
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setPanoramaListener(PanoramaListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the guide view that isTouchHintVisible, hideTouchHint and showFirstHint act on; the
     * one found in the layout is no longer touched.
     */
    public void setPanoramaGudie(ImageView guideView) {
        this.guideView = guideView;
    }

    public void setScreenWidth(int width) {
        this.screenWidth = width;
    }

    public int getDisplayImageWidth() {
        return panoramaImage.getWidth();
    }

    public int getDisplayImageHeight() {
        return panoramaImage.getHeight();
    }

    public int getPanoramaImageWidth() {
        return panoramaWidth;
    }

    public int getPanoramaImageHeight() {
        return panoramaHeight;
    }

    /**
     * Stops the fold-icon bounce for good, because the preference flag is written here, and then
     * either starts a slide-in or applies the expanded state at once.
     */
    public void expand(boolean withAnimation) {
        if (foldAnimator != null) {
            foldAnimator.cancel();
            foldAnimator = null;
        }
        foldIcon.clearAnimation();
        long userId = AccountInfoManager.getInstance().getUserId();
        PreferencesHelper.getInstance(App.getInstance()).putBoolean("PanormaFoldAnimation" + userId, true);

        if (withAnimation) {
            int height = getResources().getDimensionPixelSize(R.dimen.media_play_panorama_height);
            // The panel starts one panorama height below its place and moves up to 0 over 200 ms;
            // the view changes in the else branch are not applied in this method when animating.
            TranslateAnimation animation = new TranslateAnimation(0, 0, height, 0);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(200);
            animation.setAnimationListener(new ExpandAnimationListener(this));
            panoramaLayout.startAnimation(animation);
        } else {
            // In the immediate path the listener is told before the display area and reset text
            // become visible.
            if(listener != null) {
                listener.onExpanded();
            }
            controlBarLayout.setBackgroundResource(R.drawable.media_play_panorama_control_bar_bg_shape);
            displayLayout.setVisibility(View.VISIBLE);
            resetText.setVisibility(View.VISIBLE);
            foldIcon.setSelected(true);
        }
        expanded = true;
    }

    /**
     * Unlike expand, this does not touch the fold-icon animator or the preference flag.
     */
    public void collapse(boolean withAnimation) {
        if (withAnimation) {
            int height = getResources().getDimensionPixelSize(R.dimen.media_play_panorama_height);
            // The panel slides from its place down by one panorama height over 200 ms.
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, height);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(200);
            animation.setAnimationListener(new CollapseAnimationListener(this));
            panoramaLayout.startAnimation(animation);
        } else {
            displayLayout.setVisibility(View.GONE);
            resetText.setVisibility(View.GONE);
            foldIcon.setSelected(false);
            foldIcon.setVisibility(View.VISIBLE);
            // Collapsing restores the control bar's clickability and hides the guide hint, so a
            // collapse after showBuilding makes the bar tappable again.
            controlBarLayout.setClickable(true);
            controlBarLayout.setBackgroundColor(getResources().getColor(R.color.media_play_bg));
            hideTouchHint();
        }
        expanded = false;
    }

    /**
     * Forwards the three rotation values to the listener unchanged; package-private so other
     * classes in this package can call it.
     */
    final void dispatchRotation(float xRotate, float yRotate, float zRotate) {
        listener.onRotate(xRotate, yRotate, zRotate);
    }

    /**
     * Leaves buildingLayout, scrollView and the control bar as they are; showLoadedState sets
     * those before it calls this.
     */
    public void showNotGenerated() {
        stateLayout.setVisibility(View.VISIBLE);
        stateLayout.setClickable(true);
        loadingProgressBar.setVisibility(View.GONE);
        tipsText.setText(R.string.set_panorama_first);
        resetText.setText(R.string.generate);
    }

    /**
     * The control bar becomes unclickable and the fold icon disappears, so the panel cannot be
     * folded while building; the reset button turns into cancel. The effect is the same as
     * showBuildingProgress(0).
     */
    public void showBuilding() {
        resetText.setText(R.string.common_cancel);
        controlBarLayout.setClickable(false);
        foldIcon.setVisibility(View.GONE);
        buildingLayout.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        stateLayout.setVisibility(View.GONE);
        tipsText.setText("");
        scrollView.setVisibility(View.GONE);
    }

    /**
     * Applies the same layout as showBuilding with the given progress; use setProgress to move
     * only the bar.
     */
    public void showBuildingProgress(int progress) {
        resetText.setText(R.string.common_cancel);
        controlBarLayout.setClickable(false);
        foldIcon.setVisibility(View.GONE);
        buildingLayout.setVisibility(View.VISIBLE);
        progressBar.setProgress(progress);
        stateLayout.setVisibility(View.GONE);
        tipsText.setText("");
        scrollView.setVisibility(View.GONE);
    }

    public void showBuildFailed(boolean hasPanoramaImage) {
        controlBarLayout.setClickable(true);
        foldIcon.setVisibility(View.VISIBLE);
        stateLayout.setVisibility(View.VISIBLE);
        stateLayout.setClickable(true);
        loadingProgressBar.setVisibility(View.GONE);
        tipsText.setText(R.string.image_build_failed);
        // The button offers reset when an older panorama exists and generate when none does.
        if(hasPanoramaImage) {
            resetText.setText(R.string.common_reset);
        } else {
            resetText.setText(R.string.generate);
        }
        buildingLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
    }

    /**
     * Resolves to one of three outcomes: showNotGenerated when the device has no panorama, the
     * scrolling image when a bitmap has been shown, and showLoadFailed otherwise.
     */
    public void showLoadedState(boolean hasPanoramaImage) {
        controlBarLayout.setClickable(true);
        foldIcon.setVisibility(View.VISIBLE);
        resetText.setText(R.string.common_reset);
        buildingLayout.setVisibility(View.GONE);
        if (!hasPanoramaImage) {
            showNotGenerated();
        } else {
            if(hasImage) {
                stateLayout.setVisibility(View.GONE);
                scrollView.setVisibility(hasImage ? View.VISIBLE : View.GONE);
            } else {
                showLoadFailed();
            }
        }
    }

    /**
     * Hides the state, building and image areas together, leaving only the control bar.
     */
    public void showReady() {
        controlBarLayout.setClickable(true);
        foldIcon.setVisibility(View.VISIBLE);
        resetText.setText(R.string.common_reset);
        stateLayout.setVisibility(View.GONE);
        buildingLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
    }

    public void showLoading() {
        stateLayout.setVisibility(View.VISIBLE);
        // The state area is made unclickable while the spinner shows, so a tap cannot retry a load
        // already in progress.
        stateLayout.setClickable(false);
        controlBarLayout.setClickable(true);
        tipsText.setText(R.string.loading_url);
        resetText.setText(R.string.common_reset);
        foldIcon.setVisibility(View.VISIBLE);
        loadingProgressBar.setVisibility(View.VISIBLE);
        buildingLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
    }

    /**
     * Makes stateLayout visible so the load-failed message is shown.
     */
    public void showLoadFailed() {
        stateLayout.setVisibility(View.VISIBLE);
        loadingProgressBar.setVisibility(View.GONE);
        stateLayout.setClickable(true);
        controlBarLayout.setClickable(true);
        resetText.setText(R.string.generate);
        foldIcon.setVisibility(View.VISIBLE);
        tipsText.setText(R.string.get_full_cloud_deck_failed);
        buildingLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
    }

    /**
     * A null bitmap is ignored and nothing changes. The bitmap must have non-zero height, since it
     * is an integer divisor when the display width is computed.
     */
    public void showBitmap(Bitmap bitmap) {
        if(bitmap != null) {
            hasImage = true;
            stateLayout.setVisibility(View.GONE);
            loadingProgressBar.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            controlBarLayout.setClickable(true);
            resetText.setText(R.string.common_reset);
            foldIcon.setVisibility(View.VISIBLE);

            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            int desiredHeight = getResources().getDimensionPixelSize(R.dimen.media_play_panorama_height);
            // The width keeps the bitmap's aspect ratio at the panel height; for example, a 2000 ×
            // 500 bitmap with a 200 px height gives 200 × 2000 / 500 = 800 px and a scale factor
            // of 0.4.
            int desiredWidth = desiredHeight * bitmapWidth / bitmapHeight;
            ViewGroup.LayoutParams lp = panoramaImage.getLayoutParams();
            lp.width = desiredWidth;
            lp.height = desiredHeight;
            panoramaWidth = bitmapWidth;
            panoramaHeight = bitmapHeight;
            panoramaImage.setLayoutParams(lp);
            panoramaImage.setImageBitmap(ActivityUtils.scaleBitmap(bitmap, (float) desiredHeight / bitmapHeight));
            // The guide hint appears only on the first bitmap shown, because showFirstHint clears
            // the flag.
            if(isFirstShown()) {
                showFirstHint();
            }
        }
    }

    /**
     * Moves only the building progress bar, without changing visibility or labels.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    private boolean isFirstShown() {
        PreferencesHelper sharedPreferences = PreferencesHelper.getInstance(getContext());
        // Defaults to true when the key is absent. Unlike the fold-animation flag, this key has no
        // user id, so it is shared by all accounts.
        return sharedPreferences.getBoolean("media_play_is_panorama_first_shown", true);
    }

    final boolean isTouchHintVisible() {
        return guideView.getVisibility() == View.VISIBLE;
    }

    final void hideTouchHint() {
        guideView.setVisibility(View.GONE);
    }

    private void showFirstHint() {
        guideView.setVisibility(View.VISIBLE);
        PreferencesHelper sharedPreferences = PreferencesHelper.getInstance(getContext());
        sharedPreferences.putBoolean("media_play_is_panorama_first_shown", false);
    }

    /**
     * Builds a one-second vertical shake that alternates between -shift and +shift three times. It
     * starts and ends at 0 so that repeats join without a jump; shift is the spacing_medium
     * dimension in pixels.
     */
    public static ObjectAnimator createFoldAnimator(View target) {
        int shift = target.getResources().getDimensionPixelOffset(R.dimen.spacing_medium);
        PropertyValuesHolder p = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_Y, Keyframe.ofFloat(0, 0),
                Keyframe.ofFloat(0.1f, -shift),
                Keyframe.ofFloat(0.26f, shift),
                Keyframe.ofFloat(0.42f, -shift),
                Keyframe.ofFloat(0.58f, shift),
                Keyframe.ofFloat(0.74f, -shift),
                Keyframe.ofFloat(0.9f, shift),
                Keyframe.ofFloat(1f, 0)
        );
        return ObjectAnimator.ofPropertyValuesHolder(target, p).setDuration(1000);
    }
}
