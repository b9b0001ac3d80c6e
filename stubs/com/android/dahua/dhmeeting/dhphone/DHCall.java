// Stand-in for the door-phone (dhphone) device library, not served by any registry: the base of a
// call (a set of connections in one state) that the SIP call tracker extends.
package com.android.dahua.dhmeeting.dhphone;

import java.util.List;

/**
 * An abstract call whose state starts at IDLE and whose subclass supplies the connection list. It
 * counts as idle in IDLE, DISCONNECTED or DISCONNECTING. When create times are equal, the
 * latest-connection search keeps the last such connection in the list and the earliest-connection
 * search keeps the first.
 */
public abstract class DHCall {
    public enum State {
        IDLE, ACTIVE, HOLDING, DIALING, ALERTING, INCOMING, WAITING, DISCONNECTED, DISCONNECTING;

        public boolean isAlive() {
            return !(this == IDLE || this == DISCONNECTED || this == DISCONNECTING);
        }

        public boolean isRinging() {
            return this == INCOMING || this == WAITING;
        }

        public boolean isDialing() {
            return this == DIALING || this == ALERTING;
        }
    }

    protected State state = State.IDLE;

    public abstract List<DHConnection> getConnections();

    public abstract DHPhone getPhone();

    public abstract void hangup() throws DHCallStateException;

    public State getState() {
        return state;
    }

    public boolean hasConnection(DHConnection c) {
        return c.getCall() == this;
    }

    public boolean hasConnections() {
        List<DHConnection> connections = getConnections();
        return connections != null && connections.size() > 0;
    }

    public boolean isIdle() {
        return !getState().isAlive();
    }

    public boolean isRinging() {
        return getState().isRinging();
    }

    /** The connection created last, or null. */
    public DHConnection getLatestConnection() {
        List<DHConnection> l = getConnections();
        if (l == null || l.size() == 0) {
            return null;
        }
        long time = 0;
        DHConnection latest = null;
        for (DHConnection c : l) {
            long t = c.getCreateTime();
            if (latest == null || t >= time) {
                latest = c;
                time = t;
            }
        }
        return latest;
    }

    /** The connection created first, or null. */
    public DHConnection getEarliestConnection() {
        List<DHConnection> l = getConnections();
        if (l == null || l.size() == 0) {
            return null;
        }
        long time = Long.MAX_VALUE;
        DHConnection earliest = null;
        for (DHConnection c : l) {
            long t = c.getCreateTime();
            if (earliest == null || t < time) {
                earliest = c;
                time = t;
            }
        }
        return earliest;
    }
}
