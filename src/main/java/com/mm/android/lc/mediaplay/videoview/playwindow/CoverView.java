/*
 * Overlays one play cell with a cover image, a waiting spinner, a centre icon with an optional
 * description, an offline tip and a blurred preview panel, and switches which of these child views
 * are visible. Each show method toggles visibility and records in state which action the centre
 * icon stands for. onClick reads that state to pick the CoverViewListener callback. A
 * CoverPresenter attached at inflation reports size changes through onViewSizeChanged, which
 * rescales the spinner, icon and text. Child views are bound only in initViews, so every
 * constructor runs it before any show method can be called.
 */
package com.mm.android.lc.mediaplay.videoview.playwindow;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.dhcommonlib.log.LogHelper;
import com.mm.android.lc.R;
import com.mm.android.lc.mediaplay.videoview.presenter.CoverPresenter;
import com.mm.android.lc.utils.ActivityUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 播放封面显示对象
 */
public class CoverView extends FrameLayout implements View.OnClickListener, CoverPresenter.CoverPresenterListener {
    /* 封面状态取值 */
    private static final int STATE_NONE = -1;
    /**
     * Values for state; STATE_NONE makes a tap on the centre icon fire nothing, and STATE_PREVIEW
     * is set only by showPreviewButton.
     */
    private static final int STATE_PLAY = 1;
    private static final int STATE_REPLAY = 2;
    private static final int STATE_LOCK = 3;
    private static final int STATE_PREVIEW = 4;

    private Context context;
    private ImageView coverImage;
    private TextView replayDescription;
    private LinearLayout replayLayout;
    private ImageView replayIcon;
    private TextView offlineTips;

    private LinearLayout waitingLayout;
    private ImageView waitingLogo;
    private ProgressBar waitingProgress;

    /* 生效预览布局 */
    private ImageView blurCover;
    private TextView generatingText;
    private Button checkPreviewButton;

    /**
     * Image options for URL covers: the big default cover shows while loading, for an empty URI
     * and on failure, with memory and disk caching and EXIF orientation applied.
     */
    private DisplayImageOptions coverOptions;
    private DisplayImageOptions lockedOptions;

    private CoverPresenter presenter;

    private CoverViewListener listener;

    /* 封面状态 */
    private int state;

    /**
     * Callbacks fired from onClick, at most one per tap, chosen by state for the centre icon or by
     * the preview button alone.
     */
    public interface CoverViewListener {
        void onPlayClicked(CoverView coverView);
        void onReplayClicked(CoverView coverView);
        void onLockClicked(CoverView coverView);
        void onPreviewClicked(CoverView coverView);
    }

    public void setListener(CoverViewListener listener) {
        this.listener = listener;
    }

    /**
     * Each constructor keeps the context and inflates the children; all view fields stay null
     * until initViews has run.
     */
    public CoverView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public CoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public CoverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    /**
     * Inflates the layout directly into this FrameLayout, binds the children, and registers click
     * handling only on the centre icon and the preview button.
     */
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.media_play_cover_view_layout, this);
        coverImage = (ImageView) findViewById(R.id.cover);
        replayIcon = (ImageView) findViewById(R.id.iv_replay);
        replayLayout = (LinearLayout) findViewById(R.id.replay_layout);
        replayIcon.setOnClickListener(this);
        replayDescription = (TextView) findViewById(R.id.tv_replay_description);
        offlineTips = (TextView) findViewById(R.id.tv_offline_tips);

        waitingLayout = (LinearLayout) findViewById(R.id.waiting_progress_layout);
        waitingLogo = (ImageView) findViewById(R.id.waiting_logo);
        waitingProgress = (ProgressBar) findViewById(R.id.waiting_progressbar);

        blurCover = (ImageView) findViewById(R.id.iv_blur_cover);
        generatingText = (TextView) findViewById(R.id.tv_generating);
        checkPreviewButton = (Button) findViewById(R.id.btn_check_preview);
        checkPreviewButton.setOnClickListener(this);

        // The presenter gets this object both as its view and as its listener, so size changes
        // come back into onViewSizeChanged.
        presenter = new CoverPresenter();
        presenter.attachView(this);
        presenter.setListener(this);

        coverOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.common_defaultcover_big)
                .showImageForEmptyUri(R.drawable.common_defaultcover_big)
                .showImageOnFail(R.drawable.common_defaultcover_big)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true).build();

        // Like coverOptions, but an empty or failed URL shows the locked cover; the default cover
        // still shows while loading.
        lockedOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.common_defaultcover_big)
                .showImageForEmptyUri(R.drawable.common_cover_locked_big)
                .showImageOnFail(R.drawable.common_cover_locked_big)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true).build();
    }

    /**
     * Shows a local drawable and hides the spinner; the centre icon layer and the offline tip keep
     * their current visibility.
     */
    public void showCoverResource(int resid) {
        coverImage.setVisibility(VISIBLE);
        coverImage.setImageDrawable(context.getResources().getDrawable(resid));
        waitingLayout.setVisibility(GONE);
    }

    /**
     * A null or empty URL sets the default cover directly without ImageLoader; otherwise loading
     * is asynchronous, with coverOptions supplying the placeholders.
     */
    public void showCoverUrl(String url) {
        coverImage.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(url, coverImage, coverOptions);
        } else {
            coverImage.setImageResource(R.drawable.common_defaultcover_big);
        }
        waitingLayout.setVisibility(GONE);
    }

    /**
     * Hiding the tip leaves the icon and waiting layers alone; showing it hides both so nothing
     * overlaps the tip.
     */
    public void setOfflineTipVisible(boolean visible) {
        offlineTips.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            replayLayout.setVisibility(View.GONE);
            waitingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike setOfflineTipVisible, this also hides the cover image and sets the tip text from a
     * string resource.
     */
    public void showOfflineTip(final int resId){
        offlineTips.setVisibility(View.VISIBLE);
        offlineTips.setText(resId);
        replayLayout.setVisibility(GONE);
        waitingLayout.setVisibility(View.GONE);
        coverImage.setVisibility(View.GONE);
    }

    /**
     * Sets STATE_PREVIEW, which the centre icon branch of onClick ignores; the preview button has
     * its own click branch.
     */
    public void showPreviewButton() {
        blurCover.setVisibility(VISIBLE);
        generatingText.setVisibility(VISIBLE);
        checkPreviewButton.setVisibility(VISIBLE);
        replayLayout.setVisibility(GONE);
        state = STATE_PREVIEW;
    }

    /**
     * Resets state to STATE_NONE, so an earlier play, replay or lock state is lost and the centre
     * icon fires nothing until another show method sets a state.
     */
    public void hidePreviewButton() {
        blurCover.setVisibility(GONE);
        generatingText.setVisibility(GONE);
        checkPreviewButton.setVisibility(GONE);
        state = STATE_NONE;
    }

    /**
     * With an empty URL nothing is loaded and the listener is never called; the image view keeps
     * its previous drawable.
     */
    public void showCoverUrlWithListener(String url, SimpleImageLoadingListener listener, FileImageDecoder decoder) {
        coverImage.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(url, coverImage, coverOptions, listener, decoder);
        }
        waitingLayout.setVisibility(GONE);
    }

    /**
     * Leaves only the spinner layer showing among the cover, icon and tip layers; state is not
     * changed, so it keeps whatever the last show method set.
     */
    public void showWaiting(boolean refresh) {
        waitingLayout.setVisibility(VISIBLE);
        replayLayout.setVisibility(GONE);
        coverImage.setVisibility(GONE);
        offlineTips.setVisibility(GONE);
    }

    /**
     * true selects the 1screen logo and progress size, false the 4screen ones; the progress bar's
     * existing LayoutParams are edited and set back so the new size is laid out.
     */
    private void setWaitingLogoSize(boolean isOneSplit) {
        if (isOneSplit) {
            waitingLogo.setImageResource(R.drawable.video_loading_logo_1screen);
            ViewGroup.LayoutParams params = waitingProgress.getLayoutParams();
            params.height = (int) getResources().getDimension(R.dimen.media_play_waiting_progress_size_1screen);
            params.width = (int) getResources().getDimension(R.dimen.media_play_waiting_progress_size_1screen);
            waitingProgress.setLayoutParams(params);
        } else {
            waitingLogo.setImageResource(R.drawable.video_v_loading_logo);
            ViewGroup.LayoutParams params = waitingProgress.getLayoutParams();
            params.height = (int) getResources().getDimension(R.dimen.media_play_waiting_progress_size_4screen);
            params.width = (int) getResources().getDimension(R.dimen.media_play_waiting_progress_size_4screen);
            waitingProgress.setLayoutParams(params);
        }
    }

    /**
     * Sizes the centre icon with the same dimensions as the spinner and sets the description and
     * offline text to 14sp for true or 12sp for false.
     */
    private void setReplayIconSize(boolean isOneSplit) {
        if (isOneSplit) {
            ViewGroup.LayoutParams params = replayIcon.getLayoutParams();
            params.height = (int) getResources().getDimension(R.dimen.media_play_waiting_progress_size_1screen);
            params.width = (int) getResources().getDimension(R.dimen.media_play_waiting_progress_size_1screen);
            replayIcon.setLayoutParams(params);
            replayDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            offlineTips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else {
            ViewGroup.LayoutParams params = replayIcon.getLayoutParams();
            params.height = (int) getResources().getDimension(R.dimen.media_play_waiting_progress_size_4screen);
            params.width = (int) getResources().getDimension(R.dimen.media_play_waiting_progress_size_4screen);
            replayIcon.setLayoutParams(params);
            replayDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            offlineTips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
    }

    /**
     * Sets STATE_REPLAY so a tap calls onReplayClicked; isReplayShowing depends on the description
     * text set here.
     */
    public void showReplay() {
        replayLayout.setVisibility(VISIBLE);
        replayIcon.setImageResource(R.drawable.videotape_icon_refresh);
        replayDescription.setText(R.string.video_replay_description);
        replayDescription.setVisibility(VISIBLE);
        coverImage.setVisibility(GONE);
        waitingLayout.setVisibility(GONE);
        offlineTips.setVisibility(GONE);
        state = STATE_REPLAY;
    }

    /**
     * Unlike showReplay, this leaves the cover image visible; the description is cleared and
     * hidden, so isReplayShowing returns false while the lock shows.
     */
    public void showLockButton() {
        LogHelper.debug("CoverView", "showLockBtn()");
        replayLayout.setVisibility(VISIBLE);
        replayIcon.setImageResource(R.drawable.icon_lock_small);
        replayDescription.setText("");
        replayDescription.setVisibility(GONE);
        waitingLayout.setVisibility(GONE);
        offlineTips.setVisibility(GONE);
        state = STATE_LOCK;
    }

    /**
     * A description id of 0 clears the text instead of calling getString, which throws for an
     * unknown id; state is STATE_REPLAY whatever icon is passed, so a tap calls onReplayClicked.
     */
    public void showReplayPrompt(int iconResourceId, int descriptionResourceId) {
        replayLayout.setVisibility(VISIBLE);
        replayIcon.setImageResource(iconResourceId);
        replayDescription.setText(descriptionResourceId == 0 ? null : getContext().getString(descriptionResourceId));
        replayDescription.setVisibility(VISIBLE);
        coverImage.setVisibility(GONE);
        waitingLayout.setVisibility(GONE);
        offlineTips.setVisibility(GONE);
        state = STATE_REPLAY;
    }

    /**
     * Keeps the icon layer visible but empty, because resource 0 clears the drawable, and
     * STATE_NONE makes taps on it do nothing.
     */
    public void clearReplay() {
        replayLayout.setVisibility(VISIBLE);
        replayIcon.setImageResource(0);
        replayDescription.setText("");
        replayDescription.setVisibility(GONE);
        offlineTips.setVisibility(GONE);
        waitingLayout.setVisibility(GONE);
        state = STATE_NONE;
    }

    /**
     * Leaves the cover image and spinner as they are, so the play icon sits over whatever cover is
     * showing.
     */
    public void showPlayButton() {
        replayLayout.setVisibility(VISIBLE);
        replayIcon.setImageResource(R.drawable.video_icon_play);
        replayDescription.setVisibility(GONE);
        offlineTips.setVisibility(GONE);
        state = STATE_PLAY;
    }

    /**
     * Same as showPlayButton but with a caller-supplied icon; a tap still calls onPlayClicked.
     */
    public void showPlayIcon(int ico) {
        replayLayout.setVisibility(VISIBLE);
        replayIcon.setImageResource(ico);
        replayDescription.setVisibility(GONE);
        offlineTips.setVisibility(GONE);
        state = STATE_PLAY;
    }

    /**
     * Reads state, not visibility, so lock stays reported until another method changes state.
     */
    public boolean isLockShowing() {
        return state == STATE_LOCK;
    }

    /**
     * True only if the description is shown and its text equals the replay string; after
     * showReplayPrompt with another description it is false even though state is STATE_REPLAY.
     */
    public boolean isReplayShowing() {
        return replayDescription.isShown() && replayDescription.getText().equals(getResources().getString(R.string.video_replay_description));
    }

    public boolean isReplayTipShowing() {
        return replayDescription.isShown() && replayDescription.getText().equals(getResources().getString(R.string.media_play_replay_tip));
    }

    /**
     * isShown is false while this cover or any ancestor is hidden or detached, even if
     * waitingLayout itself is VISIBLE.
     */
    public boolean isWaitingShowing() {
        return waitingLayout.isShown();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_check_preview:
                if (listener != null) {
                    listener.onPreviewClicked(this);
                }
                break;
            case R.id.iv_replay:
                if (listener != null) {

                    // One icon serves three actions, and the state set by the last show method
                    // decides which callback runs; STATE_NONE and STATE_PREVIEW fire nothing.
                    if (state == STATE_REPLAY) {
                        listener.onReplayClicked(this);
                    } else if (state == STATE_PLAY) {
                        listener.onPlayClicked(this);
                    }else if (state == STATE_LOCK) {
                        listener.onLockClicked(this);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only the height h is used, compared with half the screen's shorter side minus 50. On a
     * 1080x1920 screen, size is 1080 and the threshold is 490. A 400-high cell counts as
     * isOneSplit and gets the 4screen sizes, while a 900-high cell gets the 1screen sizes.
     */
    @Override
    public void onViewSizeChanged(View view, int w, int h) {
        LogHelper.debug("LorreNo.ViewSizeWatcher", w + "------" + h);
        int width = ActivityUtils.getScreenWidth(getContext());
        int height = ActivityUtils.getScreenHeight(getContext());
        int size = Math.min(height,width);
        LogHelper.debug("LorreNo.ViewSizeWatcher", w + "------" + h + "----" + size);
        boolean isOneSplit = h < (size / 2 - 50);
        if (isOneSplit) {
            LogHelper.debug("LorreNo.ViewSizeWatcher", "minsize" + w + "------" + h);
        } else {
            LogHelper.debug("LorreNo.ViewSizeWatcher", "bigsize" + w + "------" + h);
        }
        // Negated because both helpers take true to mean the 1screen sizes.
        setWaitingLogoSize(!isOneSplit);
        setReplayIconSize(!isOneSplit);
    }
}
