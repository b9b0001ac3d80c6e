/*
 * Starts and controls one voice-talk session held in static fields, either over a talk URL or over
 * a net SDK handle. The credential-based startTalk saves the talk settings and asks TalkUtils for
 * a URL that returns as a message to mHandler, which builds and starts the AudioTalker; the URL
 * overload starts one directly, and startDHTalk opens a handle on a worker thread. Asynchronous
 * results reach the listener's onTalkResult, tagged 99 for the URL request and 3 for the handle
 * path, and stopTalk tears the talker down. setListener should run first, since the callbacks use
 * the listener directly.
 */
package com.lorreno.lcsdk;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorreno.common.log.Logger;
import com.lorreno.common.talk.AudioTalker;
import com.lorreno.common.talk.TalkerParam;
import com.lorreno.lcsdk.Data.TalkParameter;
import com.lorreno.lcsdk.login.Login;
import com.lorreno.lcsdk.utils.TalkUtils;
import com.lorreno.lcsdk.utils.Utils;

public class LCSDK_Talk {
    private final static String tag = "LCSDK";
    /**
     * Records which start path ran: 1 for the URL overload or a URL message with what 0, 5 for a
     * URL message with any other what, 3 for the handle path; getCurStreamMode reads it.
     */
    private static int mCurTalkProtocolType;
    /**
     * Generated anew by each credential-based startTalk call and passed along as the session
     * context for logging, the saved parameters and the URL request.
     */
    public static long mUUID;
    private static AudioTalker mAudioTalker = null;
    private static LCSDK_TalkerListener mListener;
    /**
     * Filled by startTalk before the URL request so mHandler can read the encryption flag and key
     * when the URL arrives.
     */
    private static TalkParameter mTalkParam = new TalkParameter();

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * loads this class, and handleMessage runs there.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String url = (String) msg.obj;
            if (url != null) {
                // A purely numeric payload is an error code instead of a talk URL
                if (url.matches("^-?\\d+$")) {
                    // The numeric string itself is passed as the result, so the listener receives
                    // the error code with tag 99.
                    mListener.onTalkResult(url, 99);
                } else {
                    // Encryption settings come from mTalkParam, saved by startTalk before the URL
                    // request. Audio is fixed at 8000 Hz and 16-bit.
                    TalkerParam talkParam = new TalkerParam(url, mTalkParam.getIsEncrypt(), mTalkParam.getPSK());
                    talkParam.setSampleRate(8000);
                    talkParam.setSampleDepth(16);
                    talkParam.setPackType(0);
                    talkParam.setEncodeType(14);
                    // If stopTalk cleared the talker before the URL arrived, the message is
                    // dropped without any callback.
                    if (mAudioTalker == null) {
                        return;
                    }
                    mAudioTalker.create(talkParam);
                    mAudioTalker.setListener(mListener);
                    if (msg.what == 0) {
                        mCurTalkProtocolType = 1;
                    } else {
                        mCurTalkProtocolType = 5;
                    }
                    // startTalk returning 1 means the talk started; any other value is reported as
                    // -1.
                    if (mAudioTalker.startTalk() != 1) {
                        mListener.onTalkResult("-1", 99);
                    }
                }
            } else {
                mListener.onTalkResult("-1", 99);
            }
        }
    };

    public static int getCurStreamMode() {
        int i = -1;
        // Example: after startDHTalk sets 3, or a URL message with non-zero what sets 5, this
        // returns 0; after type 1 or before any talk it returns -1.
        if (mCurTalkProtocolType == 5 || mCurTalkProtocolType == 3) {
            i = 0;
        }
        return i;
    }

    public static LCSDK_TalkerListener getListener() {
        return mListener;
    }

    @SuppressWarnings("unused")
    public static int playSound() {
        int startStamp = -1;
        if (mAudioTalker != null) {
            startStamp = mAudioTalker.playSound();
        }
        return startStamp;
    }

    public static void setListener(LCSDK_TalkerListener listener) {
        mListener = listener;
    }

    public static String startDHTalk(final String devId, final int channelId, final boolean isBroadCast, final boolean isTouringTalkEnable) {
        String result;
        if (Utils.checkNull(devId, channelId, isBroadCast, isTouringTalkEnable)) {
            Logger.d(tag, "LCSDK_Talk playDHRTStream error! param is null");
            result = "-2";
        } else {
            new Thread(new Runnable() {
                public void run() {
                    // Request descriptor for the handle lookup: the device id as Sn, type and port
                    // 0, and empty user and password fields.
                    String downloadInfoBase = "{\"Sn\":\"" + devId
                            + "\",\"Type\":" + 0 + ", "
                            + "\"Port\":" + 0 + ","
                            + "\"User\":\"" + "" + "\","
                            + "\"Pwd\":\"" + "" + "\"}";
                    // Blocking lookup with a timeout argument of 15000, done off the caller's
                    // thread; a result of 0 is reported as -1 with tag 3.
                    long netSdkHandler = Login.getInstance().
                            getNetSDKHandler(downloadInfoBase, 15000);
                    Logger.d(tag, "LCSDK_Talk netSdkHandler" + "is : " + netSdkHandler);
                    if (netSdkHandler != 0) {
                        TalkerParam talkParam = new TalkerParam(netSdkHandler, isBroadCast, channelId, isTouringTalkEnable);
                        // Rate, depth, pack and encode type are all 0 on the handle path, unlike
                        // the values set for URL talks.
                        talkParam.setSampleRate(0);
                        talkParam.setSampleDepth(0);
                        talkParam.setPackType(0);
                        talkParam.setEncodeType(0);
                        mCurTalkProtocolType = 3;
                        mAudioTalker = new AudioTalker();
                        mAudioTalker.create(talkParam);
                        mAudioTalker.setListener(mListener);
                        int ret = mAudioTalker.startTalk();
                        String result = ret != 1 ? "-1" : "0";
                        mListener.onTalkResult(result, 3);
                        return;
                    }
                    mListener.onTalkResult("-1", 3);
                }
            }).start();
            // 0 here only means the worker thread was started; the outcome arrives later through
            // onTalkResult with tag 3.
            result = "0";
        }
        return result;
    }

    @SuppressWarnings("unused")
    public static int startSampleAudio() {
        int startStamp = -1;
        if (mAudioTalker != null) {
            startStamp = mAudioTalker.startSampleAudio();
        }
        return startStamp;
    }

    public static String startTalk(String devId, int channelId, String username, String password,
                                   int querytype, boolean isEncrypt, String psk, boolean forceMts) {
        mUUID = Utils.generateUUID();
        String result;
        Logger.d("LOG_TALK_STEP", mUUID + "_TalkBegin_" +System.currentTimeMillis() );
        if (Utils.checkNull(devId, username, password, mListener)) {
            Logger.d(tag, "LCSDK_Talk error ! param is null or not set listener");
            result = "-2";
        } else {
            mAudioTalker = new AudioTalker();
            // When either credential is empty, both are replaced by fixed defaults before they are
            // saved and sent with the URL request.
            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                username = "default_user";
                password = "DEFAULT_PASSWORD_PLACEHOLDER";
            }
            Logger.d(tag, "startTalk + deviceSn:" + devId + "  channelId" + channelId +
                    " userName" + username + "  isEncrypt" + isEncrypt
                    + " forceMts" + forceMts + " context" + mUUID);
            mTalkParam.saveTalkParameter(devId, channelId, username, password, querytype, isEncrypt, psk, forceMts, mUUID);
            TalkUtils.getTalkUrl(devId, channelId, username, password,
                    querytype, isEncrypt, forceMts, mUUID, mHandler);

            // 0 means the URL request was issued; the talk itself starts later in mHandler, and
            // failures there arrive through onTalkResult with tag 99.
            result = "0";
        }
        return result;
    }

    public static String startTalk(String url, Boolean isEncrypt, String PSK) {
        String result;
        if (Utils.checkNull(url, mListener)) {
            Logger.d(tag, "LCSDK_Talk error ! param is null or not set listener");
            result = "-2";
        } else {
            mAudioTalker = new AudioTalker();
            Logger.d(tag, "LCSDK_Talk startTalk + url:" + url + "  isEncrypt" + isEncrypt);
            TalkerParam talkParam = new TalkerParam(url, isEncrypt, PSK);
            talkParam.setSampleRate(8000);
            talkParam.setSampleDepth(16);
            talkParam.setPackType(0);
            talkParam.setEncodeType(14);
            mAudioTalker.create(talkParam);
            mAudioTalker.setListener(mListener);
            mCurTalkProtocolType = 1;
            // This path is synchronous, so its outcome is the return value: -2 for rejected
            // arguments, -1 when startTalk does not return 1, otherwise 0.
            int ret = mAudioTalker.startTalk();
            result = ret != 1 ? "-1" : "0";
        }
        return result;
    }

    @SuppressWarnings("unused")
    public static int stopSampleAudio() {
        int stampSample = -1;
        if (mAudioTalker != null) {
            stampSample = mAudioTalker.stopSampleAudio();
        }
        return stampSample;
    }

    @SuppressWarnings("unused")
    public static int stopSound() {
        int stopStampSound = -1;
        if (mAudioTalker != null) {
            stopStampSound = mAudioTalker.stopSound();
        }
        return stopStampSound;
    }

    /**
     * Clearing the reference also makes the sample and sound methods return -1 and turns a late
     * URL message in mHandler into a no-op.
     */
    public static void stopTalk() {
        if (mAudioTalker != null) {
            mAudioTalker.stopTalk();
            mAudioTalker.destroy();
            mAudioTalker = null;
        }
    }
}
