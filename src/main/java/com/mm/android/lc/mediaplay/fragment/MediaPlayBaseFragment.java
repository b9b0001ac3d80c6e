/*
 * Base fragment for the media play screens. It builds the content view, title, video view and
 * PlayerManager in a fixed order through abstract hooks, and it owns the screen-on wake lock, the
 * capture sound and sensor-driven rotation. onCreateView calls createContentView,
 * createCommonTitle, createVideoView, createPlayerListener, initVideoView and initViews in that
 * order, so a subclass's initVideoView can already use the player manager and listener.
 * OrientationChangeListener turns sensor readings into delayed messages on the fragment's handler.
 * rotateScreen applies a target orientation, honouring the lock flag and any pending explicit
 * request.
 */
package com.mm.android.lc.mediaplay.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;

import com.example.dhcommonlib.util.SoundPlayer;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.lc.R;
import com.mm.android.lc.common.CommonTitle;
import com.mm.android.lc.common.ErrorMessages;
import com.mm.android.lc.mediaplay.MediaPlayStats;
import com.mm.android.lc.mediaplay.videoview.VideoView;
import com.mm.android.lc.mediaplay.videoview.player.PlayWindowListener;
import com.mm.android.lc.mediaplay.videoview.player.PlayerManager;
import com.mm.android.lc.utils.ActivityUtils;

import java.lang.ref.WeakReference;

public abstract class MediaPlayBaseFragment extends BaseFragment implements CommonTitle.OnTitleClickListener {
    protected SoundPlayer soundPlayer;
    private View contentView;
    /**
     * Null until onCreateView sets it, which happens just before initVideoView runs.
     */
    private PlayWindowListener playerListener = null;
    private OrientationEventListener orientationListener;
    private PowerManager.WakeLock wakeLock;
    private Handler handler;
    private VideoView videoView;
    private PlayerManager playerManager;
    private CommonTitle commonTitle;
    /**
     * While true, rotateScreen ignores every call.
     */
    private boolean orientationLocked;
    /**
     * Target of the last explicit rotation (rotate true), or -1 when none is pending. It lets
     * rotateScreen keep or drop the next non-explicit call.
     */
    private int requestedOrientation = -1;

    protected void setupTitle(CommonTitle title) {
        title.setOnTitleClickListener(this);
    }

    public VideoView getVideoView() {
        return videoView;
    }

    public PlayerManager getPlayerManager2() {
        return playerManager;
    }

    public PlayWindowListener getPlayerListener() {
        return playerListener;
    }

    public CommonTitle getCommonTitle() {
        return commonTitle;
    }

    public View getContentView() {
        return contentView;
    }

    public SoundPlayer getSoundPlayer() {
        return soundPlayer;
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate so it exists for any orientation listener started later.
        // onDestroy clears its queue.
        handler = new OrientationHandler(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createContentView(inflater, container, savedInstanceState);
        contentView = view;

        commonTitle = createCommonTitle(contentView);
        setupTitle(commonTitle);

        videoView = createVideoView(contentView);
        playerManager = new PlayerManager();
        videoView.setPlayerManager(playerManager);


        // The listener must exist before initVideoView, where subclasses wire their helpers to
        // getPlayerListener().
        playerListener = createPlayerListener();
        initVideoView(videoView);
        initViews(contentView);

        // If the view is recreated on the same fragment, the earlier SoundPlayer is released
        // first. Sound id 0 holds the capture sound.
        if (soundPlayer != null) {
            soundPlayer.release();
        }
        soundPlayer = new SoundPlayer(getActivity());
        soundPlayer.load(0, R.raw.capture);
        setProgressDialogCancelable(false);
        return view;
    }

    abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    abstract void initViews(View contentView);

    abstract void initVideoView(VideoView videoView);

    abstract CommonTitle createCommonTitle(View contentView);

    abstract VideoView createVideoView(View contentView);

    abstract PlayWindowListener createPlayerListener();

    @Override
    public void onResume() {
        // A new bright-screen wake lock is acquired on every resume and released in onPause, so
        // the screen is held on only between the two. ON_AFTER_RELEASE resets the screen timeout
        // when the lock is released.
        PowerManager.WakeLock wakeLock = ((PowerManager) getActivity().getSystemService(Context.POWER_SERVICE)).
                newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                        "VideoApp.MediaPlayBaseFragment");
        wakeLock.acquire();
        this.wakeLock = wakeLock;
        super.onResume();
    }

    @Override
    public void onPause() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        super.onPause();
    }

    public void requestLandscape() {
        // Configuration value 1 is portrait, so this requests ActivityInfo landscape (0) only when
        // the screen is currently portrait. requestPortrait is the mirror case: from 2 (landscape)
        // to 1 (portrait).
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == 1) {
            rotateScreen(0, true);
        }
    }

    public void requestPortrait() {
        int orientation = getResources().getConfiguration().orientation;
        if (2 == orientation) {
            rotateScreen(1, true);
        }
    }

    public void setOrientationLocked(boolean locked) {
        orientationLocked = locked;
    }

    public boolean isOrientationLocked() {
        return orientationLocked;
    }

    /**
     * Codes 4 and 5 get fixed messages, and every other code is looked up in ErrorMessages.
     */
    public void showErrorCode(int errorCode) {
        if (errorCode == 4) {
            toast(R.string.video_monitor_403_toast);
        } else if (errorCode == 5) {
            toast(R.string.bec_common_device_not_found);
        } else {
            String errorString = ErrorMessages.getMessage(errorCode, getActivity());
            toast(errorString);
        }
    }

    public boolean isFragmentAttached() {
        return getActivity() != null && isAdded();
    }

    /**
     * Both switches act only while the fragment is attached to an activity.
     */
    public void enableOrientationListener() {
        if (isFragmentAttached()) {
            startOrientationListener();
        }
    }

    public void disableOrientationListener() {
        if (isFragmentAttached()) {
            stopOrientationListener();
        }
    }

    private void startOrientationListener() {
        // A fresh listener is built on each start. Rate 3 is SensorManager.SENSOR_DELAY_NORMAL. On
        // a device that can't sense orientation, the listener stays disabled.
        orientationListener = new OrientationChangeListener(getActivity(), 3, handler);
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
    }

    private void stopOrientationListener() {
        if (null != orientationListener) {
            orientationListener.disable();
            orientationListener = null;
        }
    }

    /**
     * Does nothing when detached, before the video view exists, or while locked. An explicit call
     * (rotate true) records its target. A later non-explicit call clears that record, and if the
     * record was 1 and the new target is 0 or 1, the call is dropped. Example: requestPortrait
     * stores 1, rotateScreen(0, false) is then swallowed, and the next rotateScreen(0, false)
     * applies landscape.
     */
    protected void rotateScreen(int orientation, boolean rotate) {
        if (!isFragmentAttached()) {
            return;
        }

        if (videoView == null) {
            return;
        }

        if (orientationLocked) {
            return;
        }

        if (!rotate) {
            if (requestedOrientation == 0) {
                requestedOrientation = -1;

            } else if (requestedOrientation == 1) {

                if (orientation == 0) {
                    requestedOrientation = -1;
                    return;
                } else {
                    if (orientation == 1) {
                        requestedOrientation = -1;
                        return;
                    } else {
                        requestedOrientation = -1;
                    }
                }
            }
        } else {
            requestedOrientation = orientation;
        }

        // Any exception from setRequestedOrientation is caught and ignored.
        try {
            getActivity().setRequestedOrientation(orientation);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroyView() {
        // Teardown is timed into MediaPlayStats, and the sensor listener is stopped before the
        // video view is released.
        MediaPlayStats.record("fragment_on_destroy_view_begin_time", System.currentTimeMillis());
        stopOrientationListener();
        videoView.release();
        super.onDestroyView();
        MediaPlayStats.record("fragment_on_destroy_view_end_time", System.currentTimeMillis());
    }

    @Override
    public void onCommonTitleClick(int index) {
        if (ActivityUtils.isFastDoubleClick()) {
            return;
        }
        // Only index 0 is handled here, and it finishes the activity directly. The other indexes
        // are ignored.
        switch (index) {
            case 0:
                getActivity().finish();
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroy() {
        // Removing every callback and message keeps a delayed rotation message from arriving after
        // destroy.
        soundPlayer.release();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Holds the handler only weakly. Each new rotation replaces any pending message 1 with one
     * that carries the rotation in arg1 and is sent after 200 ms, so quick swings settle before
     * the handler sees them.
     */
    static class OrientationChangeListener extends OrientationEventListener {
        private WeakReference<Handler> handlerRef;
        private int lastRotation = -1;

        public OrientationChangeListener(Context context, int rate, Handler handler) {
            super(context, rate);
            handlerRef = new WeakReference<>(handler);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            int rotation = mapOrientationToRotation(orientation);
            if (rotation == -1) {
                return;
            } else if (lastRotation != rotation) {
                Handler handler = handlerRef.get();
                if (handler != null) {
                    handler.removeMessages(1);
                    Message message = handler.obtainMessage(1);
                    message.arg1 = rotation;
                    handler.sendMessageDelayed(message, 200L);

                    // lastRotation advances only once a message was sent, so a reading made after
                    // the handler is gone is tried again next time.
                    lastRotation = rotation;
                }
            }
        }

        /**
         * Only readings within 10 degrees of 0, 90, 180 or 270 map to a value. They give 1, 8, 9
         * and 0, the ActivityInfo portrait, reverse-landscape, reverse-portrait and landscape
         * constants. Anything in between, and the unknown reading -1, yields -1, so the last
         * rotation holds. Example: 355 gives 1, and 45 gives -1.
         */
        private int mapOrientationToRotation(int orientation) {
            int rotation = -1;
            if (orientation == -1) {
                return rotation;
            }
            if (orientation < 10 || orientation > 350) {
                rotation = 1;
            } else if (orientation < 100 && orientation > 80) {
                rotation = 8;
            } else if (orientation < 190 && orientation > 170) {
                rotation = 9;
            } else if (orientation < 280 && orientation > 260) {
                rotation = 0;
            }
            return rotation;
        }
    }
}
