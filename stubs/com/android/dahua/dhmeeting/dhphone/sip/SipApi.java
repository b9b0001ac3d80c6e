// Stand-in for the door phone's native SIP signalling library (not served by any registry). No
// intercom server is reached: each request is accepted (returns 0) and, where the stack answers
// asynchronously, a ReceiveMessage with return code 0 is posted to the receiver handler under the
// code DHSipControl's ReceiverHandler waits for (init 10002, start 10005, query 10004, add client
// 10007, add user 10009, join 10011, send message 10012).
package com.android.dahua.dhmeeting.dhphone.sip;

import android.os.Handler;
import android.os.Message;

import com.android.dahua.dhmeeting.dhphone.DHConnection;
import com.android.dahua.dhmeeting.dhphone.InitParameters;
import com.android.dahua.dhmeeting.dhphone.helper.ReceiveMessage;

public class SipApi {
    private final DHSipControl control;
    private final Handler receiver;
    private InitParameters params;
    private int nextConfID = 1;

    public SipApi(DHSipControl control, Handler receiver) {
        this.control = control;
        this.receiver = receiver;
    }

    private void answer(int what, ReceiveMessage result) {
        Message msg = receiver.obtainMessage(what);
        msg.obj = result;
        receiver.sendMessage(msg);
    }

    private ReceiveMessage ok(String clientID, String username) {
        ReceiveMessage result = new ReceiveMessage();
        result.setReturnCode(0);
        result.setClientID(clientID);
        result.setUsername(username);
        return result;
    }

    public int dVCinitConf(InitParameters params) {
        this.params = params;
        answer(10002, ok(params == null ? null : params.getClientID(), params == null ? null : params.getUsername()));
        return 0;
    }

    public int dVCreleaseConf() {
        params = null;
        return 0;
    }

    public int dVCstartConf(int sdpHDSDMode, int videoQualityLevel) {
        ReceiveMessage result = ok(params == null ? null : params.getClientID(), params == null ? null : params.getUsername());
        result.setConfID(nextConfID++);
        result.setSdpHDSDMode(sdpHDSDMode);
        answer(10005, result);
        return 0;
    }

    public int dVCcloseConf(int confID) {
        return 0;
    }

    public int dVCcancelConf() {
        return 0;
    }

    public int dVCrefuseConf(int confID) {
        return 0;
    }

    public int dVCjoinConf(DHConnection connection) {
        ReceiveMessage result = ok(connection.getClientID(), connection.getUsername());
        result.setConfID(connection.getConfID());
        answer(10011, result);
        return 0;
    }

    public int dVCaddClient(String clientID) {
        answer(10007, ok(clientID, null));
        return 0;
    }

    public int dVCaddUser(String username, String[] clientIDs) {
        answer(10009, ok(null, username));
        return 0;
    }

    public int dVCqueryClient(String[] clientIDs) {
        answer(10004, ok(null, null));
        return 0;
    }

    public int dVCsendMessage(String clientID, String username, String data) {
        answer(10012, ok(clientID, username));
        return 0;
    }

    /** This phone's media description; the stand-in has none to offer. */
    public byte[] getSDP(int mediaMask, int port, int videoQualityLevel) {
        return new byte[0];
    }

    public int getOwnSDPVersion() {
        return 2;
    }
}
