/*
 * Holds the connections of one SIP call and the call's state, and hands hangup and phone lookup to
 * the owning DHSipCallTracker. attach adds a connection and sets the state. connectionDisconnected
 * removes one connection and marks the whole call DISCONNECTED, while clearDisconnected removes
 * every DISCONNECTED connection and returns the call to IDLE once none remain.
 */
package com.android.dahua.dhmeeting.dhphone.sip;

import com.android.dahua.dhmeeting.dhphone.DHCall;
import com.android.dahua.dhmeeting.dhphone.DHCallStateException;
import com.android.dahua.dhmeeting.dhphone.DHConnection;
import com.android.dahua.dhmeeting.dhphone.DHPhone;
import com.android.dahua.dhmeeting.dhphone.DHPhoneConstants;

import java.util.ArrayList;
import java.util.List;

public class DHSipCall extends DHCall {
    /**
     * Package-visible and returned directly by getConnections, so callers see and can change the
     * live list.
     */
    ArrayList<DHConnection> connections = new ArrayList<>();
    private DHSipCallTracker owner;

    public DHSipCall(DHSipCallTracker owner) {
        this.owner = owner;
    }

    @Override
    public List<DHConnection> getConnections() {
        return this.connections;
    }

    @Override
    public DHPhone getPhone() {
        return this.owner.phone;
    }

    @Override
    public void hangup() throws DHCallStateException {
        this.owner.hangup(this);
    }

    void clearDisconnected() {
        // Walks backwards so that removing index i does not shift entries still to be checked.
        // Each entry is cast to DHSipConnection, so only that type may be in the list.
        for(int i = this.connections.size() - 1; i >= 0; --i) {
            DHSipConnection conn = (DHSipConnection)this.connections.get(i);
            if (conn.getState() == State.DISCONNECTED) {
                this.connections.remove(i);
            }
        }

        // Example: two connections, both DISCONNECTED, leave the list empty and the call becomes
        // IDLE; if one is in any other state, the call keeps its state.
        if (this.connections.size() == 0) {
            this.state = State.IDLE;
        }

    }

    public void attach(DHSipConnection conn, State state) {
        this.connections.add(conn);
        this.state = state;
    }

    public void clearConnections() {
        this.connections.clear();
    }

    /**
     * Returns the first connection whose client ID list contains clientID, or null for a null or
     * unmatched ID.
     */
    DHConnection getConnection(String clientID) {
        if (clientID != null) {
            for (DHConnection connection : this.connections) {
                String[] clientIDList = connection.getClientIDList();
                for (String tmpClientID : clientIDList) {
                    if (clientID.equals(tmpClientID)) {
                        return connection;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Collects the connections matching both username and confID. Non-matches are logged rather
     * than thrown, and an empty list means no match.
     */
    ArrayList<DHConnection> getConnections2(String username, int confID) {
        ArrayList<DHConnection> list = new ArrayList<>();

        for (DHConnection connection : this.connections) {
            if (connection.getUsername().equals(username) && connection.getConfID() == confID) {
                list.add(connection);
            } else {
                DHPhoneConstants.logw("DHCall", "getConnections  error username = " + username + "confID = " + confID + " connection = " + connection);
            }
        }

        return list;
    }

    void setState(State state) {
        this.state = state;
    }

    /**
     * Marks the call DISCONNECTED even when other connections remain. Removing an absent conn
     * changes only the state.
     */
    void connectionDisconnected(DHConnection conn) {
        if (this.state != State.DISCONNECTED) {
            this.state = State.DISCONNECTED;
        }
        this.connections.remove(conn);
    }
}
