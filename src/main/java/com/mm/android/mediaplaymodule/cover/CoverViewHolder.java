/*
 * Drives the overlay that sits over one player window: a cover image, a replay, play, lock or auth
 * button, a waiting spinner with a simulated percentage, PTZ direction and zoom hints, and text
 * for stream speed, recording time, share time and P2P status. Callers switch between these with
 * the show and hide methods. Each sets the visibility of the related child views, and the button
 * methods also record a state code that onClick later uses to pick the CoverActionListener
 * callback. Fades go through fadeOutView, which keeps the running ObjectAnimator in the view's tag
 * so cancelAnimation can stop it before a view is shown again. Two java.util.Timer tasks, one for
 * stream speed and one for recording time, run off the main thread and post their text updates
 * back through the root view. setPlayer must be called before the cover loading, speed and
 * recording paths that consult the player.
 */
package com.mm.android.mediaplaymodule.cover;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorreno.videoview.GestureDirection;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.WindowQuery;
import com.lorreno.videoview.ZoomAction;
import com.lorreno.videoview.command.PlayWindowInfo;
import com.mm.android.mediaplaymodule.R;
import com.mm.android.mediaplaymodule.playback.EncryptedImageDecoder;
import com.mm.android.mobilecommon.utils.Logger2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;
import com.nostra13.universalimageloader.core.decode.FileImageDecoding;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Timer;
import java.util.TimerTask;

public class CoverViewHolder implements View.OnClickListener {

    /**
     * Callbacks fired from onClick, each given this holder's channel; the preview callback comes
     * from the preview button, and the others come from the replay icon according to the current
     * state.
     */
    public static interface CoverActionListener {
        public void onReplayClick(int channel);
        public void onPreviewClick(int channel);
        public void onPlayClick(int channel);
        public void onLockClick(int channel);
        public void onAuthClick(int channel);
    }

    private View rootView;
    private Context context;
    private int channel;
    /**
     * Player queried for play state, release status and the play source used for cover decryption;
     * it stays null until setPlayer is called.
     */
    private WindowQuery player;
    /**
     * Single image view reused for both direction and zoom hints; its FrameLayout gravity is moved
     * to match each hint.
     */
    ImageView ptzImage = null;

    private LinearLayout replayLayout;
    private ImageView coverImage;
    private ImageView replayIcon;
    private TextView replayDescription;
    private TextView offlineTips;
    private LinearLayout waitingLayout;
    private ImageView waitingLogo;
    private TextView waitingProgressText;
    /**
     * Simulated loading percentage, reset to 0 by showWaitingProgress and capped at 99 by
     * progressRunnable, so the text never reaches 100%.
     */
    private int waitProgress = 0;
    // Advances the displayed progress by a random step until it reaches 99%
    private Runnable progressRunnable = new Runnable() {
        // Each pass adds a random step of 0 to 9 and reposts itself after step × 100 ms; for
        // example a draw of 0.37 gives a step of 3 and a 300 ms delay. It stops reposting once 99
        // is reached.
        public void run() {
            Logger2.log("countProgress", "countProgress run progress = " + waitProgress);
            if(waitProgress >= 99) {
                waitProgress = 99;
                waitingProgressText.setText("99%");
                return;
            }
            double progres = Math.random();
            waitProgress += (int)(progres*10);
            if(waitProgress>=99) {
                waitProgress = 99;
                waitingProgressText.setText("99%");
            } else {
                waitingProgressText.setText(waitProgress+"%");
                waitingProgressText.postDelayed(progressRunnable, (int)(progres*10)*100);
            }
        }
    };
    private ImageView blurCover;
    private TextView generatingText;
    private Button previewButton;
    private TextView speedTips;
    private TextView recordingText;
    private TextView shareTimeText;
    private TextView p2pText;
    /**
     * Value of totalBytes at the previous speed tick; the difference to totalBytes is the byte
     * count of the last second.
     */
    long lastBytes;
    /**
     * Running byte count fed by addBytes and cleared by stopSpeedCalc.
     */
    long totalBytes;
    /**
     * Sliding window of per-second byte counts, with the oldest at index 0 and the newest at index
     * 3.
     */
    long[] speedSamples = new long[4];
    /**
     * Last computed speed in KB/s, written on the timer thread and read in the runnable posted to
     * the view.
     */
    float speed;
    /**
     * Recording clock timer; it is non-null only between startRecordingTimer and
     * stopRecordingTimer, which stops a second timer from being started.
     */
    private Timer clockTimer;
    Timer speedTimer;
    /**
     * Recording time shown by the clock; it advances by 1000 after each display, so the first tick
     * shows 00:00:00.
     */
    private long elapsedMillis = 0;
    /**
     * Never reassigned in this class, so the hide methods take the fade-out path.
     */
    private boolean animated = true;

    /**
     * Button state read by onClick: 1 play, 2 replay or refresh, 3 lock, 5 auth, 4 preview shown,
     * -1 no action. It starts at 0, which no branch handles.
     */
    private int state;
    private CoverActionListener actionListener;
    /**
     * Shared image loader options: the default cover shows while loading, for an empty URI and on
     * failure, and images are cached in memory and on disk.
     */
    private DisplayImageOptions coverOptions;

    /**
     * Looks up every child view once from the given root and wires the replay icon and preview
     * button to this listener; the layout must contain all these ids, or the later setter calls
     * fail on a null view.
     */
    public CoverViewHolder(View view, int channel) {
        this.channel = channel;
        rootView = view;
        context = view.getContext();

        ptzImage = (ImageView) view.findViewById(R.id.yuntai_iv);

        replayLayout = (LinearLayout) view.findViewById(R.id.replay_layout);
        coverImage = (ImageView) view.findViewById(R.id.cover);
        replayIcon = (ImageView) view.findViewById(R.id.iv_replay);
        replayLayout = (LinearLayout) view.findViewById(R.id.replay_layout);
        replayIcon.setOnClickListener(this);
        replayDescription = (TextView) view.findViewById(R.id.tv_replay_description);
        offlineTips = (TextView) view.findViewById(R.id.tv_offline_tips);

        waitingLayout = (LinearLayout) view.findViewById(R.id.waiting_progress_layout);
        waitingLogo = (ImageView) view.findViewById(R.id.waiting_logo);
        // The waiting logo must hold an animation drawable, since showWaitingProgress casts it to
        // AnimationDrawable to start it.
        waitingLogo.setImageResource(R.drawable.waiting_video_loading_gif);
        waitingProgressText = (TextView) view.findViewById(R.id.waiting_progressbar);

        blurCover = (ImageView) view.findViewById(R.id.iv_blur_cover);

        generatingText = (TextView) view.findViewById(R.id.tv_generating);
        previewButton = (Button) view.findViewById(R.id.btn_check_preview);
        previewButton.setOnClickListener(this);

        speedTips = (TextView) view.findViewById(R.id.tv_speed_tips);
        recordingText = (TextView) view.findViewById(R.id.tv_recording);
        shareTimeText = (TextView) view.findViewById(R.id.tv_live_share_time);
        p2pText = (TextView) view.findViewById(R.id.tv_live_p2p);
        coverOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.common_defaultcover_big)
                .showImageForEmptyUri(R.drawable.common_defaultcover_big)
                .showImageOnFail(R.drawable.common_defaultcover_big)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build();
        // Clears the root tag so cancelAnimation sees no stale animator on it.
        getRootView().setTag(null);
    }

    private View getRootView() {
        return rootView;
    }

    /**
     * Adds 0.5 before truncation to round to the nearest pixel; at density 2.75, 15 dp gives 41.25
     * + 0.5 = 41.75, returned as 41.
     */
    private int dpToPx(float dp) {
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    /**
     * Splits the millis into days, hours, minutes and seconds, then prints only hours, minutes and
     * seconds, each padded to two digits, so whole days are dropped from the text. For example
     * 3,723,000 ms gives 1 hour, 2 minutes and 3 seconds and returns 01:02:03, while 90,000,000 ms
     * gives 1 day and 1 hour and returns 01:00:00.
     */
    public static String formatDuration(long millis) {
        long day = millis / (24 * 60 * 60 * 1000);
        long hour = (millis - (24 * 60 * 60 * 1000) * day) / (60 * 60 * 1000);
        long minute = (millis - (24 * 60 * 60 * 1000) * day - (60 * 60 * 1000) * hour) / (60 * 1000);
        long second = (millis - day * (24 * 60 * 60 * 1000) - (60 * 60 * 1000) * hour - (60 * 1000) * minute) / 1000;
        return (hour < 10 ? "0" + hour : "" + hour) + ":" + (minute < 10 ? "0" + minute : "" + minute) + ":"
                + (second < 10 ? "0" + second : "" + second);
    }


    /**
     * Acts only when the tag holds an ObjectAnimator set by fadeOutView. Cancelling triggers that
     * animator's listener, which resets alpha to 1, hides the view and clears the tag, so callers
     * must make the view visible after this call, not before.
     */
    private void cancelAnimation(View targetView) {
        if(targetView.getTag() instanceof ObjectAnimator) {
            ObjectAnimator animator = (ObjectAnimator) targetView.getTag();
            if(animator != null) {
                animator.cancel();
                targetView.setTag(null);
            }
        }
    }

    /**
     * Maps a gesture to where the hint sits inside its FrameLayout parent; diagonals snap to the
     * left or right edge by their horizontal part, and any direction not listed returns 0.
     */
    private int getDirectionGravity(GestureDirection direction) {
        int gravity = 0;
        switch (direction) {
            case Left:
            case Left_up:
            case Left_down:
                gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                break;
            case Right:
            case Right_up:
            case Right_down:
                gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;
            case Up:
                gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                break;
            case Down:
                gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                break;
        }
        return  gravity;
    }



    /**
     * Picks the hint icon with the same grouping as getDirectionGravity, so icon and position
     * agree; any direction not listed gives resource 0.
     */
    private int getDirectionIcon(GestureDirection direction)  {
        int icon = 0;
        switch (direction) {
            case Left:
            case Left_up:
            case Left_down:
                icon = R.drawable.yuntai_left;
                break;
            case Right:
            case Right_up:
            case Right_down:
                icon = R.drawable.yuntai_right;
                break;
            case Up:
                icon = R.drawable.yuntai_up;
                break;
            case Down:
                icon = R.drawable.yuntai_down;
                break;
        }
        return  icon;
    }

    /**
     * Small windows mark the logo selected and drop the padding; large ones add 20 dp above the
     * logo and 15 dp below the percentage text.
     */
    private void applyWaitingLayout(boolean isSmall) {
        if(isSmall) {
            waitingLogo.setSelected(true);
            waitingLogo.setPadding(0, 0, 0, 0);
            waitingProgressText.setPadding(0, 0, 0, 0);
        } else {
            waitingLogo.setSelected(false);
            waitingLogo.setPadding(0, dpToPx(20), 0, 0);
            waitingProgressText.setPadding(0, 0, 0, dpToPx(15));
        }
    }

    /**
     * Small windows remove the icon padding and use 14 sp text; large ones pad the icon by 15 dp
     * and use 12 sp.
     */
    private void applyReplayLayout(boolean isSmall) {
        if(isSmall) {
            replayIcon.setPadding(0, 0, 0, 0);
            replayDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            offlineTips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else {
            replayIcon.setPadding(0, dpToPx(15), 0, 0);
            replayDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            offlineTips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
    }

    public int getChannel() {
        return channel;
    }

    /**
     * Shows a fixed drawable as the cover and hides the waiting spinner; it changes neither state
     * nor the replay layout.
     */
    public void showCover(int resId) {
        coverImage.setVisibility(View.VISIBLE);
        coverImage.setImageDrawable(context.getResources().getDrawable(resId));
        waitingLayout.setVisibility(View.GONE);
    }

    /**
     * A textRes of 0 clears the description instead of looking up a string; state 2 makes a replay
     * icon click call onReplayClick.
     */
    public void showReplayWithText(int iconRes, int textRes) {
        replayLayout.setVisibility(View.VISIBLE);
        replayIcon.setImageResource(iconRes);
        replayDescription.setText(textRes == 0 ? null : context.getString(textRes));
        replayDescription.setVisibility(View.VISIBLE);
        coverImage.setVisibility(View.GONE);
        waitingLayout.setVisibility(View.GONE);
        offlineTips.setVisibility(View.GONE);
        state = 2;
    }

    public void setPlayer(WindowQuery player) {
        this.player = player;
    }

    /**
     * Centres the hint, shows the pinch icon for ZOOM_IN and the spread icon for any other action,
     * and hides it 800 ms later. It returns early if the hint has no layout params, and the cast
     * expects a FrameLayout parent.
     */
    public void showZoomHint(ZoomAction zoomAction) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ptzImage.getLayoutParams();
        if(lp == null) return;
        if(Gravity.CENTER != lp.gravity) {
            lp.gravity = Gravity.CENTER;
            ptzImage.setLayoutParams(lp);
        }

        int iconRes = ZoomAction.ZOOM_IN == zoomAction ? R.drawable.yuntai_pinch : R.drawable.yuntai_spread;
        ptzImage.setImageResource(iconRes);
        ptzImage.setVisibility(View.VISIBLE);
        ptzImage.postDelayed(new Runnable() {

            @Override
            public void run() {
                ptzImage.setVisibility(View.GONE);
            }
        }, 800);
    }

    /**
     * Moves the shared hint image to the edge given by the gesture, setting the layout params
     * again only when the gravity changes, and hides the hint after 800 ms.
     */
    public void showDirectionHint(GestureDirection direction) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ptzImage.getLayoutParams();
        if(lp == null) return;
        int gravity = getDirectionGravity(direction);
        if(gravity != lp.gravity) {
            lp.gravity = gravity;
            ptzImage.setLayoutParams(lp);
        }
        ptzImage.setImageResource(getDirectionIcon(direction));
        ptzImage.setVisibility(View.VISIBLE);
        ptzImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptzImage.setVisibility(View.GONE);
            }
        }, 800);
    }
    public void setActionListener(CoverActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Requests encrypted loading; whether a decryption decoder is used still depends on the player
     * having a source for this channel.
     */
    public void loadCover(String url) {
        loadCoverImage(url, true);
    }

    /**
     * Only streamType 0 together with error code "101" swaps in the stream-limit message; every
     * other pair shows the generic replay text. Sets state 2, so tapping the icon requests a
     * replay.
     */
    public void showStreamError(String errCode, int streamType) {
        int textRes = R.string.video_replay_description;
        if (0 == streamType && TextUtils.equals(errCode, "101")) {
            textRes = R.string.video_play_error_stream_limit;
        }
        replayLayout.setVisibility(View.VISIBLE);
        replayIcon.setImageResource(R.drawable.videotape_icon_refresh);
        replayDescription.setText(textRes);
        replayDescription.setVisibility(View.VISIBLE);
        coverImage.setVisibility(View.GONE);
        waitingLayout.setVisibility(View.GONE);
        offlineTips.setVisibility(View.GONE);
        state = 2;
    }

    /**
     * Lets the caller supply the decoder and loading listener; an empty URL leaves the current
     * cover image unchanged but still shows the view and hides the spinner.
     */
    public void loadCoverWithListener(String url, SimpleImageLoadingListener listener, FileImageDecoder decoder) {
        coverImage.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(url, new ImageViewAware(coverImage, false), FileImageDecoding.options(coverOptions, decoder), listener);
        }
        waitingLayout.setVisibility(View.GONE);
    }

    /**
     * For a non-empty URL it reads the play source from the player, so setPlayer must have been
     * called first. With encryptMode set and a source present, the source is cast to
     * PlayWindowInfo and its key builds an EncryptedImageDecoder; otherwise the plain cached
     * options are used. An empty URL shows the default cover directly.
     */
    public void loadCoverImage(String url, boolean encryptMode) {
        coverImage.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(url)) {
            PlaySource source = player.getPlayerSource(getChannel());
            if (encryptMode && source != null) {
                ImageLoader.getInstance().displayImage(url, new ImageViewAware(coverImage, false),
                        FileImageDecoding.options(coverOptions, new EncryptedImageDecoder( ((PlayWindowInfo) source).getEncryptKey() )));
            } else {
                ImageLoader.getInstance().displayImage(url, new ImageViewAware(coverImage, false), coverOptions);
            }
        } else {
            coverImage.setImageResource(R.drawable.common_defaultcover_big);
        }
        waitingLayout.setVisibility(View.GONE);
    }

    /**
     * When not shared it only hides the tip; when shared it first stops any cover fade so the
     * cover stays visible, then shows the offline text over it.
     */
    public void showOffline(boolean isShared) {
        offlineTips.setVisibility(isShared ? View.VISIBLE : View.GONE);
        if (isShared) {
            cancelAnimation(coverImage);
            coverImage.setVisibility(View.VISIBLE);
            offlineTips.setText(R.string.video_offline);
            replayLayout.setVisibility(View.GONE);
            waitingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike showOfflineText, this leaves the tip background alone and sets the replay layout
     * background, even though that layout is hidden here.
     */
    public void showNoRecord() {
        replayLayout.setBackgroundResource(R.color.media_cover_view_bg);
        offlineTips.setVisibility(View.VISIBLE);
        offlineTips.setText(R.string.media_play_no_record_here);
        replayLayout.setVisibility(View.GONE);
        waitingLayout.setVisibility(View.GONE);
        coverImage.setVisibility(View.GONE);
    }

    public void showOfflineText(int resId) {
        offlineTips.setBackgroundResource(R.color.bg_color_black);
        offlineTips.setVisibility(View.VISIBLE);
        offlineTips.setText(resId);
        replayLayout.setVisibility(View.GONE);
        waitingLayout.setVisibility(View.GONE);
        coverImage.setVisibility(View.GONE);
    }

    public void setShareTime(String time) {
        shareTimeText.setVisibility(View.VISIBLE);
        shareTimeText.setText(time);
    }

    public void setSmallLayout(boolean isSmall) {
        applyWaitingLayout(isSmall);
        applyReplayLayout(isSmall);
    }

    /**
     * State 4 has no branch in onClick for the replay icon; the preview button handles its own
     * click.
     */
    public void showPreviewButton() {
        blurCover.setVisibility(View.VISIBLE);
        generatingText.setVisibility(View.VISIBLE);
        previewButton.setVisibility(View.VISIBLE);
        replayLayout.setVisibility(View.GONE);
        state = 4;
    }

    /**
     * Each call adds to the running total that startSpeedCalc turns into per-second samples.
     */
    public void addBytes(int len) {
        totalBytes += len;
    }

    public void setP2pText(String text) {
        p2pText.setVisibility(View.VISIBLE);
        p2pText.setText(text);
    }

    /**
     * State -1 makes replay icon clicks do nothing until another show method sets a state.
     */
    public void hidePreviewButton() {
        blurCover.setVisibility(View.GONE);
        generatingText.setVisibility(View.GONE);
        previewButton.setVisibility(View.GONE);
        state = -1;
    }

    public void showReplay() {
        replayLayout.setVisibility(View.VISIBLE);
        replayIcon.setImageResource(R.drawable.videotape_icon_replay);
        replayDescription.setText(R.string.media_play_replay_tip);
        replayDescription.setVisibility(View.VISIBLE);
        replayLayout.setBackgroundResource(R.color.media_cover_view_bg);
        coverImage.setVisibility(View.GONE);
        offlineTips.setVisibility(View.GONE);
        waitingLayout.setVisibility(View.GONE);
        state = 2;
    }

    /**
     * Cancels a running fade before making the root visible, because the fade's cancel handler
     * sets it GONE; bringToFront then raises it above its siblings.
     */
    public void showRoot() {
        cancelAnimation(getRootView());
        getRootView().setVisibility(View.VISIBLE);
        getRootView().bringToFront();
    }

    public void hideRoot() {
        if(animated) {
            fadeOutView(getRootView());
        } else {
            getRootView().setVisibility(View.GONE);
        }
    }

    /**
     * Animates alpha from 1 to 0 over 300 ms, using the property named by the animation_alpha
     * string. End and cancel both restore alpha to 1, hide the view and clear the tag, so a later
     * show starts fully opaque. The animator goes into the tag before start so cancelAnimation can
     * find it.
     */
    private void fadeOutView(final View targetView) {
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(targetView, targetView.getResources().getString(R.string.animation_alpha), 1.0f, 0.0f);
        animatorAlpha.setDuration(300);
        animatorAlpha.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                targetView.setAlpha(1.0f);
                targetView.setVisibility(View.GONE);
                targetView.setTag(null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                targetView.setAlpha(1.0f);
                targetView.setVisibility(View.GONE);
                targetView.setTag(null);
            }
        });
        targetView.setTag(animatorAlpha);
        animatorAlpha.start();
    }

    public void hideSpeedTips() {
        if(animated) {
            fadeOutView(speedTips);
        } else {
            speedTips.setVisibility(View.GONE);
        }
    }

    /**
     * The speed text stays visible only while the channel is PLAYING or PAUSE; any other state
     * fades it out. The player must already be set.
     */
    public void refreshSpeedTips() {
        if( player.getPlayState(channel) != PlayState.PLAYING &&
                player.getPlayState(channel) != PlayState.PAUSE) {
            hideSpeedTips();
        } else {
            cancelAnimation(speedTips);
            speedTips.setVisibility(View.VISIBLE);
        }
    }

    public void hideRecording() {
        recordingText.setVisibility(View.GONE);
        recordingText.setText("");
    }

    /**
     * Shows the current elapsed recording time at once, without waiting for the next clock tick.
     */
    public void showRecording() {
        recordingText.setVisibility(View.VISIBLE);
        recordingText.setText(formatDuration(elapsedMillis));
    }

    public void hideShareTime() {
        shareTimeText.setVisibility(View.GONE);
        shareTimeText.setText("");
    }

    public void hideP2pText() {
        p2pText.setVisibility(View.GONE);
        p2pText.setText("");
    }

    /**
     * Restarts the simulated percentage at 0 and posts progressRunnable to step it. Any running
     * fade on the layout is cancelled first so it is not hidden right after being shown. The
     * replay, cover, offline and speed views are hidden beneath it.
     */
    public void showWaitingProgress() {
        Logger2.log("countProgress", "showWaitingProgress progress = " + waitProgress);
        cancelAnimation(waitingLayout);
        waitingLayout.setVisibility(View.VISIBLE);
        waitingLayout.bringToFront();
        ((AnimationDrawable) waitingLogo.getDrawable()).start();
        waitProgress = 0;
        waitingProgressText.setText("0%");
        waitingProgressText.post(progressRunnable);
        replayLayout.setVisibility(View.GONE);
        coverImage.setVisibility(View.GONE);
        offlineTips.setVisibility(View.GONE);
        speedTips.setVisibility(View.GONE);
    }

    /**
     * In the fade path the progress runnable is also removed, so the percentage stops advancing.
     */
    public void hideWaitingProgress() {
        Logger2.log("countProgress", "hideWaitingProgress run progress = " + waitProgress);
        if(animated) {
            fadeOutView(waitingLayout);
            waitingProgressText.removeCallbacks(progressRunnable);
        } else {
            waitingLayout.setVisibility(View.GONE);
        }

    }

    /**
     * The preview button always reaches onPreviewClick when a listener is set. The replay icon
     * dispatches by state: 2 replay, 1 play, 3 lock, 5 auth; any other state, such as -1 or 4,
     * does nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_check_preview) {
            if (actionListener != null) {
                actionListener.onPreviewClick(getChannel());
            }
        } else if (id == R.id.iv_replay && actionListener != null) {
            if (state == 2) {
                actionListener.onReplayClick(getChannel());
            } else if (state == 1) {
                actionListener.onPlayClick(getChannel());
            } else if (state == 3) {
                actionListener.onLockClick(getChannel());
            } else if (state == 5) {
                actionListener.onAuthClick(getChannel());
            }
        }
    }

    public void hideCover() {
        if(animated) {
            fadeOutView(coverImage);
        } else {
            coverImage.setVisibility(View.GONE);
        }
    }

    public void showRefreshReplay() {
        replayLayout.setVisibility(View.VISIBLE);
        replayIcon.setImageResource(R.drawable.videotape_icon_refresh);
        replayDescription.setText(R.string.video_replay_description);
        replayLayout.setBackgroundResource(R.color.media_cover_view_bg);
        replayDescription.setVisibility(View.VISIBLE);
        coverImage.setVisibility(View.GONE);
        waitingLayout.setVisibility(View.GONE);
        offlineTips.setVisibility(View.GONE);
        state = 2;
    }

    /**
     * Shows the password icon and auth message on a transparent layout over a visible cover; state
     * 5 routes icon clicks to onAuthClick.
     */
    public void showAuthLock() {
        replayLayout.setVisibility(View.VISIBLE);
        replayIcon.setImageResource(R.drawable.icon_devicepassword_small);
        replayLayout.setBackgroundResource(R.color.transparent);
        replayDescription.setText(R.string.video_auth_failed_lock);
        replayDescription.setVisibility(View.VISIBLE);
        waitingLayout.setVisibility(View.GONE);
        offlineTips.setVisibility(View.GONE);
        cancelAnimation(coverImage);
        coverImage.setVisibility(View.VISIBLE);
        state = 5;
    }

    /**
     * Shows the icon only, with no text; state 3 routes icon clicks to onLockClick.
     */
    public void showLockIcon() {
        replayLayout.setVisibility(View.VISIBLE);
        replayIcon.setImageResource(R.drawable.icon_lock_small);
        replayLayout.setBackgroundResource(R.color.transparent);
        replayDescription.setText("");
        replayDescription.setVisibility(View.GONE);
        waitingLayout.setVisibility(View.GONE);
        offlineTips.setVisibility(View.GONE);
        cancelAnimation(coverImage);
        coverImage.setVisibility(View.VISIBLE);
        state = 3;
    }

    /**
     * Keeps the replay layout visible but empties its icon and text and sets state -1, so it shows
     * nothing and ignores clicks.
     */
    public void hideReplayContent() {
        replayLayout.setVisibility(View.VISIBLE);
        replayIcon.setImageResource(0);
        replayDescription.setText("");
        replayDescription.setVisibility(View.GONE);
        offlineTips.setVisibility(View.GONE);
        waitingLayout.setVisibility(View.GONE);
        state = -1;
    }

    /**
     * State 1 routes icon clicks to onPlayClick; the cover and spinner are left as they are.
     */
    public void showPlayIcon() {
        replayLayout.setVisibility(View.VISIBLE);
        replayIcon.setImageResource(R.drawable.video_icon_play);
        replayLayout.setBackgroundResource(R.color.transparent);
        replayDescription.setVisibility(View.GONE);
        offlineTips.setVisibility(View.GONE);
        state = 1;
    }

    /**
     * True only when the offline tip is on screen and its text equals the live-ended string.
     */
    public boolean isLiveEnded() {
        return offlineTips.isShown() && context.getResources()
                .getString(R.string.discovery_live_play_end)
                .equals(offlineTips.getText().toString());
    }

    /**
     * Starts at most one timer, which ticks at once and then every 1000 ms. Each tick shifts the
     * samples, stores the bytes received since the last tick, and averages the four samples in
     * KB/s; for example samples 2048, 4096, 0 and 10240 give 16384 / 1024 / 4 = 4.00 KB/s. If the
     * newest sample is not positive, the total stays 0 and the speed drops to 0 at once.
     */
    public void startSpeedCalc() {
        if(null == speedTimer) {
            speedTimer = new Timer();
            speedTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Keep the byte counts of the last four seconds and show their average
                    for(int i=0; i<3; i++) {
                        speedSamples[i] = speedSamples[i+1];
                    }
                    speedSamples[3] = totalBytes - lastBytes;
                    int total = 0;
                    if (speedSamples[3] > 0) {
                        for (int i = 0; i < 4; i++) {
                            total += speedSamples[i];
                        }
                    }
                    lastBytes = totalBytes;
                    speed = total / 1024f / 4;
                    if (speed <= 0f) {
                        speed = 0.0f;
                    }
                    // The timer runs off the main thread, so the text update is posted to the
                    // view; it is skipped once the player is released.
                    getRootView().post(new Runnable() {
                        @Override
                        public void run() {
                            if (player != null && !player.isReleased()) {
                                speedTips.setText(String.format("%.2fKB/s", speed));
                                refreshSpeedTips();
                            }
                        }
                    });

                }
            }, 0, 1000);
        }
    }

    /**
     * Cancels the timer and clears the byte total, samples, speed and text, so a later
     * startSpeedCalc begins from an empty window.
     */
    public void stopSpeedCalc() {
        Logger2.log("CoverViewHolder", "stopCalculateStreamSpeed: ");
        if(speedTimer != null) {
            speedTimer.cancel();
            speedTimer = null;
        }
        totalBytes = 0l;
        speedSamples[0] = 0l;
        speedSamples[1] = 0l;
        speedSamples[2] = 0l;
        speedSamples[3] = 0l;
        speed = 0f;
        speedTips.setText("");
    }

    /**
     * Starts a single clock timer from zero. Each tick posts to the view, shows the elapsed time
     * if the player is live, then adds one second, so the count keeps rising even while the text
     * is not updated.
     */
    public void startRecordingTimer() {
        if(clockTimer == null) {
            clockTimer = new Timer();
            elapsedMillis = 0;
            clockTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    getRootView().post(new Runnable() {
                        @Override
                        public void run() {
                            if (player != null && !player.isReleased()) {
                                recordingText.setText(formatDuration(elapsedMillis));
                            }
                            elapsedMillis = elapsedMillis + 1000;
                        }
                    });

                }
            }, 0, 1000);

        }
    }

    /**
     * Resets the elapsed time and clears the text, so the next recording starts at 00:00:00.
     */
    public void stopRecordingTimer() {
        if(clockTimer != null) {
            clockTimer.cancel();
            clockTimer = null;
        }
        elapsedMillis = 0;
        recordingText.setText("");
    }
}
