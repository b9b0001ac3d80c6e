// Stand-in for the door phone's native SIP signalling library (not served by any registry). It signs
// in to the intercom server stand-in (IntercomServer) at the address it is given and places and takes
// calls through it. A request the stack answers asynchronously is answered by a ReceiveMessage posted
// to the receiver handler under the code DHSipControl's ReceiverHandler waits for (init 10002, start
// 10005, query 10004, add client 10007, add user 10009, join 10011, send message 10012); what the far
// side does comes as the stack's notifications (invite 20001, cancel 20002, kick-out 20003, client
// status 20004), and a connected call's network as the data library's (net status 40001).
package com.android.dahua.dhmeeting.dhphone.sip;

import android.os.Handler;
import android.os.Message;

import com.android.dahua.dhmeeting.dhphone.DHConnection;
import com.android.dahua.dhmeeting.dhphone.InitParameters;
import com.android.dahua.dhmeeting.dhphone.helper.ReceiveMessage;

public class SipApi {
    private final Handler receiver;
    private InitParameters params;
    private int pendingConfID = -1;

    public SipApi(DHSipControl control, Handler receiver) {
        this.receiver = receiver;
    }

    /** Posts a result or a notification of the stack to the receiver thread. */
    void answer(int what, ReceiveMessage result) {
        Message msg = receiver.obtainMessage(what);
        msg.obj = result;
        receiver.sendMessage(msg);
    }

    ReceiveMessage message(int returnCode, String clientID, String username, int confID) {
        ReceiveMessage result = new ReceiveMessage();
        result.setReturnCode(returnCode);
        result.setClientID(clientID);
        result.setUsername(username);
        result.setConfID(confID);
        return result;
    }

    String getClientID() {
        return params == null ? null : params.getClientID();
    }

    String getUsername() {
        return params == null ? null : params.getUsername();
    }

    /** -5 for parameters that name no client, account or server; the sign-in's result comes later. */
    public int dVCinitConf(InitParameters params) {
        if (params == null || !params.checkInitParametersIsValid()) {
            return -5;
        }
        this.params = params;
        boolean signedIn = IntercomServer.get().signIn(this, params.getServerIp());
        answer(10002, message(signedIn ? 0 : -1, params.getClientID(), params.getUsername(), 0));
        return 0;
    }

    public int dVCreleaseConf() {
        IntercomServer.get().signOut(this);
        params = null;
        return 0;
    }

    /** A new call with this phone as its chairman; its members are added next. */
    public int dVCstartConf(int sdpHDSDMode, int videoQualityLevel) {
        if (params == null) {
            return -7;
        }
        pendingConfID = IntercomServer.get().startConf(this);
        ReceiveMessage result = message(0, getClientID(), getUsername(), pendingConfID);
        result.setSdpHDSDMode(sdpHDSDMode);
        answer(10005, result);
        return 0;
    }

    public int dVCcloseConf(int confID) {
        return IntercomServer.get().close(this, confID) ? 0 : -1;
    }

    /** Ends the call this phone started before it got a conference id. */
    public int dVCcancelConf() {
        IntercomServer.get().close(this, pendingConfID);
        return 0;
    }

    public int dVCrefuseConf(int confID) {
        return IntercomServer.get().close(this, confID) ? 0 : -1;
    }

    public int dVCjoinConf(DHConnection connection) {
        boolean joined = IntercomServer.get().join(this, connection.getConfID());
        answer(10011, message(joined ? 0 : -1, connection.getClientID(), connection.getUsername(), connection.getConfID()));
        return 0;
    }

    public int dVCaddClient(String clientID) {
        IntercomServer.get().call(this, pendingConfID, null, new String[] {clientID});
        answer(10007, message(0, clientID, null, pendingConfID));
        return 0;
    }

    public int dVCaddUser(String username, String[] clientIDs) {
        IntercomServer.get().call(this, pendingConfID, username, clientIDs);
        answer(10009, message(0, null, username, pendingConfID));
        return 0;
    }

    public int dVCqueryClient(String[] clientIDs) {
        answer(10004, message(params == null ? -1 : 0, null, null, 0));
        return 0;
    }

    public int dVCsendMessage(String clientID, String username, String data) {
        answer(10012, message(IntercomServer.get().inCall(this, clientID) ? 0 : -1, clientID, username, 0));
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
