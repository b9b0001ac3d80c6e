/*
 * Plays one of three looped ring sounds on a private looper thread and stops them on request.
 * ring(type) records the type, builds the worker thread and its handler if needed, and posts
 * PLAY_RING_ONCE. The handler then creates a MediaPlayer for that type, stores it in player and
 * starts it. stopRing() drops all pending messages and posts STOP_RING carrying the current
 * player, so the worker stops and releases it and then quits its looper. It also clears every
 * field, so the next ring() starts a new thread. Shared fields are guarded by the Ringer monitor,
 * and the handler checks for a queued STOP_RING before it stores or starts a player.
 */
package com.mm.android.lc.model.lechat.dhmeeting;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.android.dahua.dhmeeting.dhphone.DHPhoneConstants;
import com.mm.android.lc.model.lechat.R;

public class Ringer {
    private static final String LOG_TAG = Ringer.class.getSimpleName();

    private static final int PLAY_RING_ONCE = 1;
    private static final int STOP_RING = 3;

    /**
     * Type codes passed to ring(); the handler compares mRingType with the literals 0, 1 and 2, so
     * these values must stay in step with it.
     */
    public static int Ring_TYPE_INCOMING = 0;
    public static int Ring_TYPE_Dialing = 1;
    public static int Ring_TYPE_Hangup = 2;

    /**
     * Sound chosen by the last ring() call; it is -1 before any ring and after stopRing(), and
     * with that value the handler creates no player.
     */
    private int mRingType = -1;
    /**
     * Volume level for the ringtone.
     */
    private static final float BEEP_VOLUME = 0.50f;
    Context mContext;
    private MediaPlayer player;
    private Worker mRingThread;
    private Handler mRingHandler;
    /**
     * Elapsed-realtime stamps of the first ring() request and of the first actual start; -1 means
     * not set yet, and stopRing() resets both.
     */
    private long mFirstRingEventTime = -1;
    private long mFirstRingStartTime = -1;

    /**
     * The singleton instance.
     */
    private static Ringer sInstance;

    private Ringer(Context context) {
        mContext = context;
    }

    /**
     * Creates the instance on the first call only; later calls log a warning and return the
     * existing instance, so their context is ignored.
     */
    public static Ringer init(Context context) {
        synchronized (Ringer.class) {
            if (sInstance == null) {
                sInstance = new Ringer(context);
            } else {
                Log.wtf(LOG_TAG, "init() called multiple times!  sInstance = " + sInstance);
            }
            return sInstance;
        }
    }

    /**
     * True while the player is playing or a PLAY_RING_ONCE is still queued, including a delayed
     * one, so a pending ring already counts as ringing.
     */
    private boolean isRingtonePlaying() {
        synchronized (this) {
            return (null != player && player.isPlaying())
                    || (null != mRingHandler && mRingHandler.hasMessages(PLAY_RING_ONCE));
        }
    }

    private static void log(String msg) {
        DHPhoneConstants.logd(LOG_TAG, msg);
    }

    private static void loge(String msg) {
        DHPhoneConstants.loge(LOG_TAG, msg);
    }

    /**
     * Thread with its own Looper; the constructor starts the thread and blocks until run() has
     * prepared the looper, so getLooper() returns a looper once construction finishes.
     */
    private class Worker implements Runnable {
        private final Object mLock = new Object();
        private Looper mLooper;

        Worker(String name) {
            Thread t = new Thread(null, this, name);
            t.start();
            // wait until the new thread has prepared its looper
            synchronized (mLock) {
                while (mLooper == null) {
                    // Interrupts are swallowed and the wait resumes, because the handler cannot be
                    // built until the looper exists.
                    try {
                        mLock.wait();
                    } catch (InterruptedException ex) {
                    }
                }
            }
        }

        public Looper getLooper() {
            return mLooper;
        }

        public void run() {
            // The looper is prepared and published under mLock and then notifyAll() is called,
            // which wakes the constructor waiting on the same lock.
            synchronized (mLock) {
                Looper.prepare();
                mLooper = Looper.myLooper();
                mLock.notifyAll();
            }
            Looper.loop();
        }

        public void quit() {
            mLooper.quit();
        }
    }

    /**
     * Builds the worker and handler only when none exist; stopRing() nulls mRingThread, so a ring
     * after a stop gets a fresh thread.
     */
    private void makeLooper() {
        if (mRingThread == null) {
            mRingThread = new Worker("ringer");
            mRingHandler = new Handler(mRingThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case PLAY_RING_ONCE:
                            log("mRingHandler: PLAY_RING_ONCE...");
                            // A player is created only if none exists and no stop is queued;
                            // repeated PLAY_RING_ONCE messages reuse the existing player.
                            if (player == null && !hasMessages(STOP_RING)) {
                                MediaPlayer tempRinger = null;
                                if (mRingType == 0) {
                                    tempRinger = MediaPlayer.create(mContext,
                                            R.raw.lechat_ring_imcoming);
                                } else if (mRingType == 1) {
                                    tempRinger = MediaPlayer.create(mContext,
                                            R.raw.lechat_ring_dialing);
                                } else if (mRingType == 2) {
                                    tempRinger = MediaPlayer.create(mContext,
                                            R.raw.lechat_hangup);
                                }

                                // An unknown type or a failed create leaves no player, and the
                                // message ends without ringing.
                                if (tempRinger == null) {
                                    loge("MediaPlayer create player error");
                                    break;
                                }
                                tempRinger.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                                tempRinger.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                // Looping keeps the sound going until STOP_RING, so one start is
                                // enough.
                                tempRinger.setLooping(true);
                                synchronized (Ringer.this) {
                                    // Rechecked under the lock: if stopRing() has run since the
                                    // first check, STOP_RING is queued and the new player is not
                                    // stored.
                                    if (!hasMessages(STOP_RING)) {
                                        log("mRingHandler: GET PLAYER...");
                                        player = tempRinger;
                                    }
                                }
                            }

                            // A local copy is used because stopRing() may null the field from
                            // another thread meanwhile.
                            MediaPlayer ringPlayer = player;
                            if (null != ringPlayer && !hasMessages(STOP_RING)
                                    && !ringPlayer.isPlaying()) {
                                try {
                                    log("mRingHandler: START RINGING...");
                                    ringPlayer.start();
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                }
                                synchronized (Ringer.this) {
                                    // Only the first start is recorded; ring() uses it to measure
                                    // how long starting took.
                                    if (mFirstRingStartTime < 0) {
                                        mFirstRingStartTime = SystemClock.elapsedRealtime();
                                    }
                                }
                            }
                            break;
                        case STOP_RING:
                            log("mRingHandler: STOP_RING...");
                            MediaPlayer ringtone = (MediaPlayer) msg.obj;
                            if (null != ringtone) {
                                ringtone.stop();
                                ringtone.release();
                            } else {
                                log("- STOP_RING with null ringtone!  msg = " + msg);
                            }
                            // Quitting the looper ends the worker thread; stopRing() has already
                            // dropped its reference to this handler.
                            getLooper().quit();
                            break;
                        default:
                            break;
                    }
                }
            };
        }
    }

    public boolean isRinging() {
        synchronized (this) {
            return isRingtonePlaying();
        }
    }

    public void ring(int type) {
        log("ring()...");
        mRingType = type;
        synchronized (this) {
            AudioManager audioManager =
                    (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            makeLooper();
            log("mFirstRingEventTime =  " + mFirstRingEventTime);
            // The first request posts at once. Once a start has been recorded, later requests
            // repost delayed by the measured start latency: a first request at 1000 ms and a first
            // start at 1250 ms give a 250 ms delay. If no start was recorded yet, only the request
            // time moves to now.
            if (mFirstRingEventTime < 0) {
                mFirstRingEventTime = SystemClock.elapsedRealtime();
                mRingHandler.sendEmptyMessage(PLAY_RING_ONCE);
            } else {
                if (mFirstRingStartTime > 0) {
                    log("delaying ring by " + (mFirstRingStartTime - mFirstRingEventTime));
                    mRingHandler.sendEmptyMessageDelayed(PLAY_RING_ONCE,
                            mFirstRingStartTime - mFirstRingEventTime);
                } else {
                    mFirstRingEventTime = SystemClock.elapsedRealtime();
                }
            }
        }
    }

    public void stopRing() {
        synchronized (this) {
            log("stopRing()...");

            if (mRingHandler != null) {
                // Clearing the queue first keeps a pending or delayed PLAY_RING_ONCE from running
                // after the stop. The player travels in msg.obj because the field is nulled right
                // after.
                mRingHandler.removeCallbacksAndMessages(null);
                Message msg = mRingHandler.obtainMessage(STOP_RING);
                msg.obj = player;
                mRingHandler.sendMessage(msg);
                mRingThread = null;
                mRingHandler = null;
                player = null;
                mFirstRingEventTime = -1;
                mFirstRingStartTime = -1;
                mRingType = -1;
            } else {
                log("- stopRing: null mRingHandler!");
            }
        }
    }
}
