package com.mm.android.lc.model.lechat.call;

import com.android.dahua.dhmeeting.dhphone.DHCall;
import com.android.dahua.dhmeeting.dhphone.DHPhoneConstants;
import com.android.dahua.dhmeeting.dhphone.videoencode.VideoInterface;
import com.mm.android.lc.model.lechat.dhmeeting.DHPhoneUtils;

/**
 * What the call screens do to a chat call, through DHPhoneUtils and the call manager.
 */
public class CallActions {

    /** A call is ringing or off-hook. */
    public static boolean isInCall() {
        return CallService.getCallManager().getPhonetState() != DHPhoneConstants.DHPhoneState.IDLE;
    }

    public static boolean hasActiveCall() {
        return DHPhoneUtils.hasConnections();
    }

    public static boolean hangupCall() {
        return DHPhoneUtils.hangupCall();
    }

    public static boolean hangUp() {
        return hangupCall();
    }

    public static boolean acceptCall(DHCall ringingCall, int callType) {
        return DHPhoneUtils.acceptCall(ringingCall, callType);
    }

    public static boolean rejectCall(DHCall ringingCall) {
        return DHPhoneUtils.rejectCall(ringingCall);
    }

    /** The local camera sends video while the foreground call is up. */
    public static boolean isCameraOpen() {
        return CallService.getCallManager().getActiveFgCallState().isAlive();
    }

    public static void closeCamera() {
        VideoInterface.getInstance().closeCamera();
    }
}
