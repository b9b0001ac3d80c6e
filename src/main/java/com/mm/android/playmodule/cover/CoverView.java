/*
 * Drives the overlay drawn over one video window, identified by its player index. It switches the
 * overlay among a cover image, a simulated loading percentage, replay or refresh prompts, lock and
 * password prompts, offline and no-record notices, and a "generating" panel. Each switch records
 * two codes: displayState, which decides which CoverCallback method a tap on the replay icon
 * fires, and state, which is read back through getState. Two Timers run on background threads and
 * post their text updates to the UI thread: one averages the stream speed from bytes reported
 * through addReceivedBytes, the other counts recording time. setPlayer must be called before
 * loading covers, starting the timers or refreshing the speed tips, because those paths read the
 * player.
 */
package com.mm.android.playmodule.cover;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.WindowQuery;
import com.lorreno.videoview.ZoomAction;
import com.lorreno.videoview.command.PlayWindowInfo;
import com.mm.android.mobilecommon.entity.DeviceEntity;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.media.EncryptedImageDecoder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Timer;
import java.util.TimerTask;

public class CoverView implements View.OnClickListener {
    private CoverCallback actionListener;
    private Button checkPreviewButton;
    private ImageView checkImage;
    private LinearLayout checkPreviewLayout;
    private ImageView coverImage;
    private TextView generatingText;
    private DisplayImageOptions coverOptions;
    /**
     * Selects the callback fired by a replay-icon tap: 1 play, 2 replay, 3 locked, 5 auth failed;
     * 4 (generating) and -1 fire nothing.
     */
    private int displayState;
    private WindowQuery player;
    private int playerIndex;
    private TextView liveP2p;
    private TextView liveShareTime;
    /**
     * Byte total at the previous speed tick, so the difference from totalBytes is the bytes
     * received in the last second.
     */
    long lastTotalBytes;
    private LinearLayout replayLayout;
    private TextView replayDescription;
    private Timer recordTimer;
    private ImageView replayIcon;
    private TextView recordingText;
    private View rootView;
    /**
     * Sliding window of the last four per-second byte deltas, oldest at index 0 and newest at
     * index 3.
     */
    long[] speedSamples;
    Timer speedTimer;
    /**
     * Code returned by getState: 0 for replay, play or cleared prompts, 1 for locked or auth
     * failed, 2 after showOffline, 3 for no record, 4 while generating.
     */
    private int state;
    /**
     * Average received rate in KB/s, recomputed on each speed tick.
     */
    float streamSpeed;
    /**
     * Running byte count fed by addReceivedBytes and zeroed by stopSpeedCalculation.
     */
    long totalBytes;
    private Context context;
    private TextView offlineTips;
    ImageView ptzImage;
    private ImageView waitingLogo;
    private TextView waitingProgress;
    private LinearLayout waitingLayout;
    private ImageView blurCover;
    private CoverListener checkListener;
    /**
     * Holds elapsed milliseconds despite its name: the record timer adds 1000 per tick and
     * formatDuration expects milliseconds.
     */
    private long recordSeconds;
    private TextView speedTips;
    /**
     * When true, hideWaitingProgress and hideCover fade the view out instead of hiding it at once.
     */
    private boolean animateHide;
    /**
     * Simulated loading percentage shown in waitingProgress, kept within 0 to 99.
     */
    private int progressValue;
    private Runnable progressRunnable;

    public static interface CoverCallback {
        void onCheckPreviewClick(int iPlayerIndex);

        void onPlayClick(int iPlayerIndex);

        void onReplayClick(int iPlayerIndex);

        void onLockedClick(int iPlayerIndex);

        void onAuthFailedClick(int iPlayerIndex);
    }

    public static interface CoverListener {
        void onPreviewCheck(int iPlayerIndex);
    }

    /**
     * Looks up every child view of the overlay once, wires the click targets to this listener, and
     * builds the image options shared by all cover loads.
     */
    public CoverView(View view, int playerIndex) {
        state = 0;
        animateHide = true;
        ptzImage = null;
        progressValue = 0;
        // Advances a simulated loading percentage by random steps, stopping at 99%
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                LogHelper.debug("countProgress", "countProgress run progress = " + progressValue);
                // At 99 the runnable stops reposting itself, so the text stays at 99% until the
                // layout is hidden.
                if (progressValue >= 99) {
                    progressValue = 99;
                    waitingProgress.setText("99%");
                } else {
                    // The step is a random value in [0, 10), truncated to an int from 0 to 9, so
                    // the percentage never jumps by more than 9 at a time.
                    double tmpRandom = Math.random() * 10f;
                    progressValue += (int) tmpRandom;
                    if (progressValue >= 99) {
                        progressValue = 99;
                        waitingProgress.setText("99%");
                    } else {
                        waitingProgress.setText("" + progressValue + "%");
                        // The same truncated step sets the delay: a step of 7.3 adds 7 and reposts
                        // after 700 ms, and a step below 1 reposts with no delay.
                        waitingProgress.postDelayed(progressRunnable, (int) tmpRandom * 100);
                    }
                }
            }
        };
        speedSamples = new long[4];
        recordSeconds = 0;
        this.playerIndex = playerIndex;
        this.rootView = view;
        this.context = view.getContext();
        ptzImage = (ImageView) view.findViewById(R.id.yuntai_iv);
        replayLayout = (LinearLayout) view.findViewById(R.id.replay_layout);
        coverImage = (ImageView) view.findViewById(R.id.cover);
        replayIcon = (ImageView) view.findViewById(R.id.iv_replay);
        replayLayout = (LinearLayout) view.findViewById(R.id.replay_layout);
        replayDescription = (TextView) view.findViewById(R.id.tv_replay_description);
        offlineTips = (TextView) view.findViewById(R.id.tv_offline_tips);
        waitingLayout = (LinearLayout) view.findViewById(R.id.waiting_progress_layout);
        waitingLogo = (ImageView) view.findViewById(R.id.waiting_logo);
        waitingProgress = (TextView) view.findViewById(R.id.waiting_progressbar);
        blurCover = (ImageView) view.findViewById(R.id.iv_blur_cover);
        checkImage = (ImageView) view.findViewById(R.id.iv_image_check);
        checkPreviewLayout = (LinearLayout) view.findViewById(R.id.check_preview_layout);
        generatingText = (TextView) view.findViewById(R.id.tv_generating);
        checkPreviewButton = (Button) view.findViewById(R.id.btn_check_preview);
        replayIcon.setOnClickListener(this);
        checkPreviewButton.setOnClickListener(this);
        checkImage.setOnClickListener(this);
        speedTips = (TextView) view.findViewById(R.id.tv_speed_tips);
        recordingText = (TextView) view.findViewById(R.id.tv_recording);
        liveShareTime = (TextView) view.findViewById(R.id.tv_live_share_time);
        liveP2p = (TextView) view.findViewById(R.id.tv_live_p2p);
        // The default cover is shown while loading, for an empty URI and on failure; images are
        // cached in memory and on disk, and EXIF orientation is applied.
        coverOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.play_module_common_defaultcover_big).showImageForEmptyUri(R.drawable.play_module_common_defaultcover_big).showImageOnFail(R.drawable.play_module_common_defaultcover_big).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
        // The root view's tag is used to hold a running animator (see cancelAnimation), so it
        // starts cleared.
        getRootView().setTag(null);
    }

    private View getRootView() {
        return this.rootView;
    }

    /**
     * Converts dp to pixels and rounds to the nearest pixel: at density 2.0, 20 dp gives 40.5,
     * which truncates to 40.
     */
    private int dpToPx(float dp) {
        return (int) ((this.context.getResources().getDisplayMetrics().density * dp) + 0.5f);
    }

    /**
     * Splits milliseconds into days, hours, minutes and seconds and prints HH:MM:SS without the
     * days. For example, 3,725,000 ms gives 01:02:05, and 90,000,000 ms (25 hours) gives 01:00:00
     * because the full day is dropped.
     */
    public static String formatDuration(long duration) {
        long days = duration / 86400000;
        long hours = (duration - (days * 86400000)) / 3600000;
        long minutes = ((duration - (days * 86400000)) - (hours * 3600000)) / 60000;
        long seconds = (((duration - (days * 86400000)) - (hours * 3600000)) - (minutes * 60000)) / 1000;
        String str = hours < 10 ? "0" + hours : "" + hours;
        Object min = minutes < 10 ? "0" + minutes : "" + minutes;
        return str + ":" + min + ":" + (seconds < 10 ? "0" + seconds : "" + seconds);
    }


    /**
     * Relies on fadeOut storing its animator in the view tag. Cancelling runs the listener, which
     * sets the view to GONE, so callers that want the view shown must set it visible after this
     * call, as showRootView and showOffline do.
     */
    private void cancelAnimation(View view) {
        if (view.getTag() instanceof ObjectAnimator) {
            ObjectAnimator animator = (ObjectAnimator) view.getTag();
            if (animator != null) {
                animator.cancel();
                view.setTag(null);
            }
        }
    }

    /**
     * Fades the view from alpha 1 to 0 over 300 ms. The animator is stored in the tag so
     * cancelAnimation can stop it.
     */
    private void fadeOut(final View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "Alpha", new float[]{1f, 0f});
        animator.setDuration(300);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Resetting alpha to 1 before hiding means the next setVisibility(VISIBLE) shows
                // the view fully opaque rather than faded.
                view.setAlpha(1f);
                // 8 is View.GONE and 0 is View.VISIBLE throughout this class.
                view.setVisibility(8);
                view.setTag(null);
                if (view instanceof ImageView) {
                    Drawable drawable = ((ImageView) view).getDrawable();
                    // Stops a frame animation such as the waiting logo so it does not keep running
                    // while hidden.
                    if ((drawable instanceof AnimationDrawable) && drawable != null && ((AnimationDrawable) drawable).isRunning()) {
                        ((AnimationDrawable) drawable).stop();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancellation leaves the view in the same hidden, reset state as a normal end.
                view.setAlpha(1f);
                view.setVisibility(8);
                view.setTag(null);
                if (view instanceof ImageView) {
                    Drawable drawable = ((ImageView) view).getDrawable();
                    if ((drawable instanceof AnimationDrawable) && drawable != null && ((AnimationDrawable) drawable).isRunning()) {
                        ((AnimationDrawable) drawable).stop();
                    }
                }
            }
        });
        view.setTag(animator);
        animator.start();
    }

    private void applyWaitingStyle(boolean fullscreen) {
        if (fullscreen) {
            this.waitingLogo.setPadding(0, 0, 0, 0);
            this.waitingProgress.setPadding(0, 0, 0, 0);
            // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so fullscreen uses 14 sp and the windowed
            // layout uses 12 sp.
            this.waitingProgress.setTextSize(2, 14f);
            return;
        }
        this.waitingLogo.setPadding(0, dpToPx(20f), 0, 0);
        this.waitingProgress.setPadding(0, 0, 0, dpToPx(15f));
        this.waitingProgress.setTextSize(2, 12f);
    }

    private void applyReplayStyle(boolean fullscreen) {
        if (fullscreen) {
            this.replayIcon.setPadding(0, 0, 0, 0);
            this.replayDescription.setTextSize(2, 14f);
            this.offlineTips.setTextSize(2, 14f);
            this.speedTips.setTextSize(2, 14f);
        } else {
            this.replayIcon.setPadding(0, dpToPx(15f), 0, 0);
            this.replayDescription.setTextSize(2, 12f);
            this.offlineTips.setTextSize(2, 12f);
            this.speedTips.setTextSize(2, 12f);
        }
        // When speedTips sits directly in layout_root there is no tips container. Otherwise its
        // parent is a container whose children 1 and 2 are the smart-locate and cruise tips, the
        // same indices setCruiseTypeVisible uses.
        ViewGroup tipsLayout = (ViewGroup) this.speedTips.getParent();
        if (tipsLayout.getId() != R.id.layout_root) {
            View smartLocateTips = tipsLayout.getChildAt(1);
            View cruiseTips = tipsLayout.getChildAt(2);
            if (fullscreen) {
                smartLocateTips.setPadding(0, 0, 0, 0);
                cruiseTips.setPadding(0, 0, 0, 0);
                return;
            }
            smartLocateTips.setPadding(0, dpToPx(3f), 0, dpToPx(3f));
            cruiseTips.setPadding(0, dpToPx(3f), 0, dpToPx(3f));
        }
    }

    /**
     * The null check keeps repeated calls from stacking timers. The task runs on a Timer thread
     * right away and then every 1000 ms.
     */
    public void startSpeedCalculation() {
        if (this.speedTimer == null) {
            this.speedTimer = new Timer();
            this.speedTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Speed is averaged over the last four one-second samples
                    int totalSpeed = 0;
                    // Shifts the window left by one so index 3 can take the newest delta.
                    for (int i = 0; i < 3; i++) {
                        speedSamples[i] = speedSamples[i + 1];
                    }
                    speedSamples[3] = totalBytes - lastTotalBytes;
                    // The four samples are summed only when the newest delta is positive, so one
                    // idle second drops the shown speed straight to 0 even if older samples were
                    // nonzero.
                    if (speedSamples[3] > 0) {
                        for (int i2 = 0; i2 < 4; i2++) {
                            totalSpeed = (int) (((long) totalSpeed) + speedSamples[i2]);
                        }
                    }
                    lastTotalBytes = totalBytes;
                    // The sum is averaged over four seconds and converted to KB: samples 0, 2048,
                    // 4096 and 6144 sum to 12288, which gives 12288 / 1024 / 4 = 3.00 KB/s.
                    streamSpeed = (((float) totalSpeed) / 1024f) / 4f;
                    if (streamSpeed <= 0f) {
                        streamSpeed = 0f;
                    }
                    // TimerTask runs off the UI thread, so the text update is posted to the root
                    // view. It is skipped while the player window is maximized or no player is
                    // set.
                    CoverView.this.getRootView().post(new Runnable() {
                        @Override
                        public void run() {
                            if (player != null && !player.isMaximized()) {
                                CoverView.this.speedTips.setText(String.format("%.2fKB/s", new Object[]{Float.valueOf(CoverView.this.streamSpeed)}));
                                CoverView.this.updateSpeedTipsVisibility();
                            }
                        }
                    });
                }
            }, 0, 1000);
        }
    }

    /**
     * Cancels the timer so a later start creates a fresh one, then clears the byte total, the
     * samples and the shown text.
     */
    public void stopSpeedCalculation() {
        LogHelper.debug("CoverViewHolder", "stopCalculateStreamSpeed: ");
        if (this.speedTimer != null) {
            this.speedTimer.cancel();
            this.speedTimer = null;
        }
        this.totalBytes = 0;
        this.speedSamples[0] = 0;
        this.speedSamples[1] = 0;
        this.speedSamples[2] = 0;
        this.speedSamples[3] = 0;
        this.streamSpeed = 0f;
        this.speedTips.setText("");
    }

    /**
     * The first tick runs immediately and shows 00:00:00. Each later tick adds one second.
     */
    public void startRecordTimer() {
        if (this.recordTimer == null) {
            this.recordTimer = new Timer();
            this.recordSeconds = 0;
            this.recordTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    CoverView.this.getRootView().post(new Runnable() {
                        @Override
                        public void run() {
                            if (player != null && !player.isMaximized()) {
                                CoverView.this.recordingText.setText(CoverView.formatDuration(CoverView.this.recordSeconds));
                            }
                            // The count advances on the UI thread even while maximized, so the
                            // shown time catches up when the window returns to normal.
                            CoverView.this.recordSeconds += 1000;
                        }
                    });
                }
            }, 0, 1000);
        }
    }

    /**
     * Resets the count, so the next startRecordTimer begins again from zero.
     */
    public void stopRecordTimer() {
        if (this.recordTimer != null) {
            this.recordTimer.cancel();
            this.recordTimer = null;
        }
        this.recordSeconds = 0;
        this.recordingText.setText("");
    }

    /**
     * Finds the talk label by the tag addP2pTalkView gives it. findViewWithTag returns only the
     * first match, so each call removes at most one label.
     */
    public void removeP2pTalkView() {
        ViewGroup liveInfoLayout = (ViewGroup) this.liveP2p.getParent();
        TextView tv = (TextView) liveInfoLayout.findViewWithTag("P2pTalkView");
        if (tv != null) {
            liveInfoLayout.removeView(tv);
        }
    }

    public void showCoverDrawable(int resId) {
        this.coverImage.setVisibility(0);
        this.coverImage.setImageDrawable(this.context.getResources().getDrawable(resId));
        this.waitingLayout.setVisibility(8);
    }

    public void setPlayer(WindowQuery player) {
        this.player = player;
    }

    /**
     * Centers the PTZ image (gravity 17 is Gravity.CENTER), shows the pinch image for ZOOM_IN and
     * the spread image otherwise, then hides it after 800 ms. Nothing happens when the image has
     * no layout params.
     */
    public void showZoomHint(ZoomAction action) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.ptzImage.getLayoutParams();
        if (lp != null) {
            if (17 != lp.gravity) {
                lp.gravity = 17;
                this.ptzImage.setLayoutParams(lp);
            }
            this.ptzImage.setImageResource(action == ZoomAction.ZOOM_IN ? R.drawable.play_module_yuntai_pinch : R.drawable.play_module_yuntai_spread);
            this.ptzImage.setVisibility(0);
            this.ptzImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ptzImage.setVisibility(8);
                }
            }, 800);
        }
    }

    public void setCheckListener(CoverListener checkListener) {
        this.checkListener = checkListener;
    }

    public void setActionListener(CoverCallback actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Builds a red label from the application context and adds it to the parent of liveP2p, tagged
     * so removeP2pTalkView can find it.
     */
    public void addP2pTalkView(String str) {
        Context context = com.mm.android.unifiedapimodule.UnifiedApiModule.getAppProvider().getAppContext();
        TextView tv = new TextView(context);
        tv.setText(str);
        tv.setTextColor(context.getResources().getColor(R.color.play_module_common_text_color_red));
        tv.setTag("P2pTalkView");
        // wrap_content in both directions; rules 9 and 12 are ALIGN_PARENT_LEFT and
        // ALIGN_PARENT_BOTTOM, so the parent is expected to be a RelativeLayout.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, -2);
        lp.addRule(9);
        lp.addRule(12);
        tv.setLayoutParams(lp);
        ViewGroup liveInfoLayout = (ViewGroup) this.liveP2p.getParent();
        liveInfoLayout.addView(tv);
    }

    /**
     * Picks the message from the window state and error code, then shows the refresh prompt with
     * displayState 2 so a tap calls onReplayClick.
     */
    public void showErrorMessage(String errorCode, int windowState) {
        int description = R.string.play_module_video_replay_description;
        // Window state 0 with code "101" selects the stream-limit text. Window state 3 asks the
        // app provider to map the numeric code.
        if (windowState == 0 && TextUtils.equals(errorCode, "101")) {
            description = R.string.play_module_video_play_error_stream_limit;
        } else if (windowState == 3) {
            try {
                description = com.mm.android.unifiedapimodule.UnifiedApiModule.getAppProvider().getErrorTipRes(Integer.valueOf(errorCode).intValue());
            } catch (NumberFormatException e) {
            }
        }
        this.replayLayout.setVisibility(0);
        this.replayIcon.setImageResource(R.drawable.play_module_videotape_icon_refresh);
        this.replayDescription.setText(description);
        this.replayDescription.setVisibility(0);
        this.coverImage.setVisibility(8);
        this.waitingLayout.setVisibility(8);
        this.offlineTips.setVisibility(8);
        this.checkPreviewLayout.setVisibility(8);
        this.displayState = 2;
        this.state = 0;
    }

    /**
     * Same as loadCoverImage but with a caller-supplied listener and decoder. An empty path leaves
     * whatever the cover already shows instead of resetting it to the default.
     */
    public void loadCoverImageWithListener(String path, SimpleImageLoadingListener listener, FileImageDecoder decoder) {
        this.coverImage.setVisibility(0);
        if (!TextUtils.isEmpty(path)) {
            ImageLoader.getInstance().displayImage(path, new ImageViewAware(this.coverImage, false), this.coverOptions, listener, decoder);
        }
        this.waitingLayout.setVisibility(8);
    }

    /**
     * Needs setPlayer first because the play source is read from the player. Encrypted covers are
     * decoded with the key from the window's play source; a missing source or isEncode false loads
     * the image as is.
     */
    public void loadCoverImage(String path, boolean isEncode) {
        this.coverImage.setVisibility(0);
        if (!TextUtils.isEmpty(path)) {
            ImageLoader loader = ImageLoader.getInstance();
            PlaySource playSource = this.player.getPlaySource(getPlayerIndex());
            if (!isEncode || playSource == null) {
                loader.displayImage(path, new ImageViewAware(this.coverImage, false), this.coverOptions);
            } else {
                loader.displayImage(path, new ImageViewAware(this.coverImage, false), this.coverOptions, new EncryptedImageDecoder(((PlayWindowInfo) playSource).getEncryptKey()));
            }
        } else {
            // An empty path shows the default cover directly, without going through the loader.
            this.coverImage.setImageResource(R.drawable.play_module_common_defaultcover_big);
        }
        this.waitingLayout.setVisibility(8);
    }

    /**
     * The replay icon does not have a fixed meaning: its action follows displayState as set by the
     * last show method.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_check_preview) {
            if (this.actionListener != null) {
                this.actionListener.onCheckPreviewClick(getPlayerIndex());
            }
        } else if (id == R.id.iv_replay) {
            if (this.actionListener != null) {
                if (this.displayState == 2) {
                    this.actionListener.onReplayClick(getPlayerIndex());
                } else if (this.displayState == 1) {
                    this.actionListener.onPlayClick(getPlayerIndex());
                } else if (this.displayState == 3) {
                    this.actionListener.onLockedClick(getPlayerIndex());
                } else if (this.displayState == 5) {
                    this.actionListener.onAuthFailedClick(getPlayerIndex());
                }
            }
        } else if (id == R.id.iv_image_check && this.checkListener != null) {
            this.checkListener.onPreviewCheck(getPlayerIndex());
        }
    }

    /**
     * state becomes 2 even when bIsOffline is false. In that case only the offline text is hidden
     * and the other panels keep their visibility.
     */
    public void showOffline(boolean bIsOffline) {
        this.offlineTips.setVisibility(bIsOffline ? 0 : 8);
        if (bIsOffline) {
            // Any running fade is cancelled first so its end handler does not hide the cover that
            // is about to be shown.
            cancelAnimation(this.coverImage);
            this.coverImage.setVisibility(0);
            this.offlineTips.setText(R.string.play_module_video_offline);
            this.replayLayout.setVisibility(8);
            this.waitingLayout.setVisibility(8);
            this.checkPreviewLayout.setVisibility(8);
        }
        this.state = 2;
    }

    public int getPlayerIndex() {
        return this.playerIndex;
    }

    /**
     * Called as stream data arrives. The speed timer reads the growth of this total once per
     * second.
     */
    public void addReceivedBytes(int count) {
        this.totalBytes += (long) count;
    }

    /**
     * Treats every cover loaded this way as encrypted, so the play source key is used whenever a
     * source exists.
     */
    public void loadCover(String path) {
        loadCoverImage(path, true);
    }

    /**
     * Matches str against the enum names: smartLocate toggles child 1 and regularCruise toggles
     * child 2. Other strings are ignored, and nothing happens when the tips sit directly in
     * layout_root.
     */
    public void setCruiseTypeVisible(String str, boolean display) {
        ViewGroup tipsLayout = (ViewGroup) this.speedTips.getParent();
        if (tipsLayout.getId() != R.id.layout_root) {
            if (DeviceEntity.AiFunction.smartLocate.name().equals(str)) {
                tipsLayout.getChildAt(1).setVisibility(display ? 0 : 8);
            } else if (DeviceEntity.AiFunction.regularCruise.name().equals(str)) {
                tipsLayout.getChildAt(2).setVisibility(display ? 0 : 8);
            }
        }
    }

    public void applyLayoutStyle(boolean fullscreen) {
        applyWaitingStyle(fullscreen);
        applyReplayStyle(fullscreen);
    }

    /**
     * Shows the no-record notice in the tips text, hides the cover and the replay layout, and
     * shows the check-preview layout.
     */
    public void showNoRecord() {
        this.replayLayout.setBackgroundResource(R.color.play_module_media_cover_view_bg);
        this.offlineTips.setVisibility(0);
        this.offlineTips.setText(R.string.play_module_media_play_no_record_here);
        this.replayLayout.setVisibility(8);
        this.waitingLayout.setVisibility(8);
        this.checkPreviewLayout.setVisibility(0);
        this.coverImage.setVisibility(8);
        this.state = 3;
    }

    public void setLiveShareTime(String str) {
        this.liveShareTime.setVisibility(0);
        this.liveShareTime.setText(str);
    }

    /**
     * displayState 4 matches no branch in onClick, so the replay icon is inert while generating.
     */
    public void showGenerating() {
        this.blurCover.setVisibility(0);
        this.generatingText.setVisibility(0);
        this.checkPreviewButton.setVisibility(0);
        this.replayLayout.setVisibility(8);
        this.checkPreviewLayout.setVisibility(0);
        this.displayState = 4;
        this.state = 4;
    }

    public void setLiveP2p(String str) {
        this.liveP2p.setVisibility(0);
        this.liveP2p.setText(str);
    }

    /**
     * Resets both codes to their cleared values (-1 and 0).
     */
    public void hideGenerating() {
        this.blurCover.setVisibility(8);
        this.generatingText.setVisibility(8);
        this.checkPreviewButton.setVisibility(8);
        this.checkPreviewLayout.setVisibility(8);
        this.displayState = -1;
        this.state = 0;
    }

    /**
     * displayState 2 routes a replay-icon tap to onReplayClick.
     */
    public void showReplay() {
        this.replayLayout.setVisibility(0);
        this.replayIcon.setImageResource(R.drawable.play_module_videotape_icon_replay);
        this.replayDescription.setText(R.string.play_module_media_play_replay_tip);
        this.replayDescription.setVisibility(0);
        this.replayLayout.setBackgroundResource(R.color.play_module_media_cover_view_bg);
        this.coverImage.setVisibility(8);
        this.offlineTips.setVisibility(8);
        this.waitingLayout.setVisibility(8);
        this.checkPreviewLayout.setVisibility(8);
        this.displayState = 2;
        this.state = 0;
    }

    /**
     * Cancel runs before showing because a cancelled fade hides the view.
     */
    public void showRootView() {
        cancelAnimation(getRootView());
        getRootView().setVisibility(0);
        getRootView().bringToFront();
    }

    public void hideReplayInfo() {
        this.replayLayout.setVisibility(8);
        this.replayDescription.setVisibility(8);
        this.offlineTips.setVisibility(8);
        this.checkPreviewLayout.setVisibility(8);
        this.displayState = -1;
        this.state = 0;
    }

    /**
     * When a tips container exists, the whole container is hidden, which also hides the
     * smart-locate and cruise tips.
     */
    public void hideSpeedTips() {
        ViewGroup tipsLayout = (ViewGroup) this.speedTips.getParent();
        if (tipsLayout.getId() == R.id.layout_root) {
            this.speedTips.setVisibility(8);
        } else {
            tipsLayout.setVisibility(8);
        }
    }

    /**
     * Shows the speed only while the window is PLAYING or PAUSE. Any other state hides it through
     * hideSpeedTips.
     */
    public void updateSpeedTipsVisibility() {
        if (this.player.getPlayState(this.playerIndex) == PlayState.PLAYING || this.player.getPlayState(this.playerIndex) == PlayState.PAUSE) {
            ViewGroup tipsLayout = (ViewGroup) this.speedTips.getParent();
            if (tipsLayout.getId() == R.id.layout_root) {
                this.speedTips.setVisibility(0);
                return;
            } else {
                tipsLayout.setVisibility(0);
                this.speedTips.setVisibility(0);
                return;
            }
        }
        hideSpeedTips();
    }

    public void hideRecordingText() {
        this.recordingText.setVisibility(8);
        this.recordingText.setText("");
    }

    /**
     * Shows the current elapsed time at once instead of waiting for the next timer tick.
     */
    public void showRecordingText() {
        this.recordingText.setVisibility(0);
        this.recordingText.setText(formatDuration(this.recordSeconds));
    }

    public void hideLiveShareTime() {
        this.liveShareTime.setVisibility(8);
        this.liveShareTime.setText("");
    }

    public void hideLiveP2p() {
        this.liveP2p.setVisibility(8);
        this.liveP2p.setText("");
    }

    /**
     * The waiting logo's drawable must be an AnimationDrawable. A pending fade is cancelled first
     * so it cannot hide the layout after it is shown here.
     */
    public void showWaitingProgress() {
        LogHelper.debug("countProgress", "showWaitingProgress progress = " + this.progressValue);
        cancelAnimation(this.waitingLayout);
        this.waitingLayout.setVisibility(0);
        this.waitingLayout.bringToFront();
        ((AnimationDrawable) this.waitingLogo.getDrawable()).start();
        // Restarts the simulated percentage from 0 and starts the self-posting runnable.
        this.progressValue = 0;
        this.waitingProgress.setText("0%");
        this.waitingProgress.post(this.progressRunnable);
        this.replayLayout.setVisibility(8);
        this.coverImage.setVisibility(8);
        this.offlineTips.setVisibility(8);
        // The speed tips are hidden while loading; updateSpeedTipsVisibility shows them again once
        // the window is playing.
        this.speedTips.setVisibility(8);
    }

    public void hideWaitingProgress() {
        LogHelper.debug("countProgress", "hideWaitingProgress run progress = " + this.progressValue);
        if (this.animateHide) {
            fadeOut(this.waitingLayout);
            // Also stops the simulated percentage so it does not keep counting behind the fading
            // layout.
            this.waitingProgress.removeCallbacks(this.progressRunnable);
            return;
        }
        this.waitingLayout.setVisibility(8);
    }

    public void hideCover() {
        if (this.animateHide) {
            fadeOut(this.coverImage);
        } else {
            this.coverImage.setVisibility(8);
        }
    }

    /**
     * Shows the refresh icon with the generic replay description; displayState 2 makes a tap call
     * onReplayClick.
     */
    public void showReplayRefresh() {
        this.replayLayout.setVisibility(0);
        this.replayIcon.setImageResource(R.drawable.play_module_videotape_icon_refresh);
        this.replayDescription.setText(R.string.play_module_video_replay_description);
        this.replayLayout.setBackgroundResource(R.color.play_module_media_cover_view_bg);
        this.replayDescription.setVisibility(0);
        this.coverImage.setVisibility(8);
        this.waitingLayout.setVisibility(8);
        this.offlineTips.setVisibility(8);
        this.checkPreviewLayout.setVisibility(8);
        this.displayState = 2;
        this.state = 0;
    }

    /**
     * The transparent background keeps the cover image visible behind the password icon.
     * displayState 5 routes a tap to onAuthFailedClick.
     */
    public void showAuthFailed() {
        this.replayLayout.setVisibility(0);
        this.replayIcon.setImageResource(R.drawable.play_module_icon_devicepassword_small);
        this.replayLayout.setBackgroundResource(R.color.play_module_transparent);
        this.replayDescription.setText(R.string.play_module_video_auth_failed_lock);
        this.replayDescription.setVisibility(0);
        this.waitingLayout.setVisibility(8);
        this.offlineTips.setVisibility(8);
        this.checkPreviewLayout.setVisibility(8);
        cancelAnimation(this.coverImage);
        this.coverImage.setVisibility(0);
        this.displayState = 5;
        this.state = 1;
    }

    /**
     * Same layout as showAuthFailed but with no description text. displayState 3 routes a tap to
     * onLockedClick.
     */
    public void showLocked() {
        this.replayLayout.setVisibility(0);
        this.replayIcon.setImageResource(R.drawable.play_module_icon_lock_small);
        this.replayLayout.setBackgroundResource(R.color.play_module_transparent);
        this.replayDescription.setText("");
        this.replayDescription.setVisibility(8);
        this.waitingLayout.setVisibility(8);
        this.offlineTips.setVisibility(8);
        this.checkPreviewLayout.setVisibility(8);
        cancelAnimation(this.coverImage);
        this.coverImage.setVisibility(0);
        this.displayState = 3;
        this.state = 1;
    }

    /**
     * Keeps the replay layout visible but blank: resource 0 clears the icon, and displayState -1
     * makes taps do nothing.
     */
    public void clearReplay() {
        this.replayLayout.setVisibility(0);
        this.replayIcon.setImageResource(0);
        this.replayDescription.setText("");
        this.replayDescription.setVisibility(8);
        this.offlineTips.setVisibility(8);
        this.waitingLayout.setVisibility(8);
        this.checkPreviewLayout.setVisibility(8);
        this.displayState = -1;
        this.state = 0;
    }

    public void hideReplayLayout() {
        this.replayLayout.setVisibility(8);
        this.displayState = -1;
        this.state = 0;
    }

    /**
     * displayState 1 makes a tap on the icon call onPlayClick.
     */
    public void showPlayIcon() {
        this.replayLayout.setVisibility(0);
        this.replayIcon.setImageResource(R.drawable.play_module_video_icon_play);
        this.replayLayout.setBackgroundResource(R.color.play_module_transparent);
        this.replayDescription.setVisibility(8);
        this.offlineTips.setVisibility(8);
        this.checkPreviewLayout.setVisibility(8);
        this.displayState = 1;
        this.state = 0;
    }

    public void showCheckImage() {
        this.checkImage.setVisibility(0);
    }

    public void hideCheckImage() {
        this.checkImage.setVisibility(8);
    }

    public int getState() {
        return this.state;
    }
}
