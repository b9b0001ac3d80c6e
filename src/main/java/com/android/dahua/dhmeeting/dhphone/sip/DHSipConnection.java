/*
 * Represents one SIP meeting connection. It holds the participant data: client id, conference id,
 * username, chairman id, client id list and the HD/SD mode. It also moves itself among the owning
 * tracker's ringing, foreground and background calls as its state changes. The outgoing
 * constructor attaches to its parent as DIALING, and the incoming one attaches as INCOMING.
 * onConnected stamps the connect times and then runs updateState. onDisconnect records end time
 * and duration once, detaches from the parent and notifies the tracker.
 */
package com.android.dahua.dhmeeting.dhphone.sip;

import android.os.SystemClock;

import com.android.dahua.dhmeeting.dhphone.DHCall;
import com.android.dahua.dhmeeting.dhphone.DHCallStateException;
import com.android.dahua.dhmeeting.dhphone.DHConnection;
import com.android.dahua.dhmeeting.dhphone.DHPhoneConstants;

public class DHSipConnection extends DHConnection {

    /**
     * These time/timespan values are based on System.currentTimeMillis().
     */
    long createTime;
    long connectTime;
    long disconnectTime;

    /**
     * These time/timespan values are based on SystemClock.elapsedRealtime().
     */
    long connectTimeReal;
    /**
     * Stays zero until disconnect, and getDurationMillis reads zero as a call still in progress.
     */
    long duration;
    long holdingStartTime;

    // 该id是客户端id，唯一标识
    private String clientID;
    // 该id是会议号
    private int confID = -1;
    private String username;

    private String chairmanClientID;
    private String[] clientIDList;

    private int sdpHDSDMode;

    // The parent of this Connection; null once disconnected.
    DHSipCall parent;
    DHSipCallTracker owner;
    boolean disconnected,isIncoming;

    DisconnectCause cause = DisconnectCause.NOT_DISCONNECTED;

    /**
     * Outgoing connection: the chairman is the local client id from the tracker's control. The
     * parent attach happens before createTime is stamped.
     */
    DHSipConnection(DHSipCallTracker owner,String username,String clientId, String[] clientIDList,
                DHSipCall parent) {
        this.owner = owner;
        this.username = username;
        this.clientID = clientId;
        this.clientIDList = clientIDList;
        this.chairmanClientID = owner.mControl.getClientID();
        this.parent = parent;
        parent.attach(this, DHCall.State.DIALING);
        this.createTime = System.currentTimeMillis();
    }

    /**
     * Incoming connection: the calling client is taken as chairman and is the only entry in the
     * client id list.
     */
    DHSipConnection(DHSipCallTracker owner, DHSipCall parent, String username, String clientID, int confID) {
        this.owner = owner;
        this.clientID = clientID;
        this.username = username;
        this.chairmanClientID = clientID;
        this.clientIDList = new String[1];
        this.clientIDList[0] = clientID;
        this.parent = parent;
        parent.attach(this, DHCall.State.INCOMING);
        this.isIncoming = true;
        this.confID = confID;
        this.createTime = System.currentTimeMillis();
    }


    /**
     * Maps a live state to the tracker's call that holds it; for example, HOLDING maps to
     * backgroundCall. Any other state, such as IDLE or DISCONNECTED, throws.
     */
    private DHSipCall parentFromState(DHCall.State state) {
        DHSipCall call;

        switch (state) {
            case WAITING:
            case INCOMING:
                call = owner.ringingCall;
                break;
            case DIALING:
            case ALERTING:
            case ACTIVE:
                call = owner.foregroundCall;
                break;
            case HOLDING:
                call = owner.backgroundCall;
                break;
            default:
                throw new RuntimeException("illegal call state: " + state);
        }

        return call;
    }

    @Override
    public void onConnected(DHCall.State state) {
        this.connectTime = System.currentTimeMillis();
        this.connectTimeReal = SystemClock.elapsedRealtime();
        // Resetting duration makes getDurationMillis report live elapsed time again.
        this.duration = 0;

        updateState(state);
    }

    @Override
    public void updateState(DHCall.State state) {
        // Non-alive states are dropped with a warning here, so parentFromState never sees them and
        // never throws from this path.
        if(!state.isAlive()) {
            DHPhoneConstants.logw("DHConnection", "updateState error, state = " + state);
            return;
        }

        // Within the same call only the state changes. For example, ACTIVE to HOLDING moves the
        // connection from foregroundCall to backgroundCall: the old call is set IDLE and loses
        // this connection before the new call attaches it.
        if (parent == parentFromState(state)) {
            parent.setState(state);
        } else {
            // The new state is in a different call,
            // so detach from the old call.
            parent.setState(DHCall.State.IDLE);
            parent.getConnections().remove(this);

            // Attach to the new call.
            parent = parentFromState(state);
            parent.attach(this, state);
        }
    }

    @Override
    public void
    onDisconnect(DisconnectCause cause) {
        // The cause is overwritten on every call, but timing, detaching and tracker notification
        // run only on the first.
        this.cause = cause;

        if (!disconnected) {
            disconnectTime = System.currentTimeMillis();
            duration = SystemClock.elapsedRealtime() - connectTimeReal;
            this.disconnected = true;

            if (parent != null) {
                parent.connectionDisconnected(this);
            }
            // After this getCall returns null, which marks the connection as detached.
            parent = null;

            owner.onDisConnect(this);
        }
    }

    @Override
    public DHCall getCall() {
        return parent;
    }

    @Override
    public long getCreateTime() {
        return this.createTime;
    }

    @Override
    public long getConnectTime() {
        return this.connectTime;
    }

    @Override
    public long getDisconnectTime() {
        return this.disconnectTime;
    }

    @Override
    public long
    getDurationMillis() {
        // Zero when never connected. Otherwise, for a connection made at elapsed time 10000 and
        // read at 15000 while still up, this returns 5000. After disconnect it returns the stored
        // duration.
        if (connectTimeReal == 0) {
            return 0;
        } else if (duration == 0) {
            return SystemClock.elapsedRealtime() - connectTimeReal;
        } else {
            return duration;
        }
    }

    @Override
    public void connectionDisconnected(DHConnection c) {

    }

    @Override
    public DHCall.State getState() {
        // The local disconnected flag takes precedence over whatever state the base class holds.
        if (disconnected) {
            return DHCall.State.DISCONNECTED;
        } else {
            return super.getState();
        }
    }

    @Override
    public DisconnectCause getDisconnectCause() {
        return cause;
    }


    @Override
    public void hangup() throws DHCallStateException {
        // Hangup is handled by the tracker, which owns the calls this connection moves between.
        owner.hangupCall(this);
    }

    @Override
    public boolean isIncoming() {
        return isIncoming;
    }

    public String getChairmanClientID() {
        return this.chairmanClientID;
    }

    public void setChairmanClientID(String id) {
        this.chairmanClientID = id;
    }

    @Override
    public String getClientID() {
        return this.clientID;
    }

    @Override
    public void setClientId(String clientId) {
        this.clientID = clientId;
    }

    @Override
    public int getConfID() {
        return this.confID;
    }

    public void setConfID(int confID) {
        this.confID = confID;
    }

    /**
     * Returns the same value as getChairmanClientID.
     */
    @Override
    public String getChairmanClientId() {
        return this.chairmanClientID;
    }

    @Override
    public String[] getClientIDList() {
        // The stored array itself is returned, so changes to its elements by a caller change this
        // connection's list.
        return this.clientIDList;
    }

    @Override
    public String getUsername() {
        return this.username;
    }

    @Override
    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public int getSdpHDSDMode() {
        return sdpHDSDMode;
    }

    @Override
    public void setSdpHDSDMode(int mode) {
        this.sdpHDSDMode = mode;
    }
}
