package com.mm.android.lc.model.lechat.call;

import com.android.dahua.dhmeeting.dhphone.DHCall;
import com.android.dahua.dhmeeting.dhphone.DHConnection;

/**
 * Tells whether the call that just ended was an outgoing call nobody answered: it never got
 * connected and the peer did not reply.
 */
public class CallTimeoutChecker {

    public static boolean isTimeout() {
        DHCall call = CallService.getCallManager().getForegroundCall();
        DHConnection connection = call == null ? null : call.getLatestConnection();
        return connection != null
                && !connection.isIncoming()
                && connection.getConnectTime() <= 0
                && connection.getDisconnectCause() == DHConnection.DisconnectCause.NOREPLY;
    }
}
