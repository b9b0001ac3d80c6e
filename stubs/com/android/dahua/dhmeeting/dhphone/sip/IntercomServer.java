// Stand-in for the intercom (chat) server that the door phone's SIP library signs in to, and for the
// devices and phones on its far side: none can be had here. One per process, reached at any address
// of this machine. SipApi signs in to it and places and takes calls through it; what the far side does
// (ring a signed-in phone, answer, refuse or hang up) is asked of it by its public methods, as a run or
// a test acts for the far side.
package com.android.dahua.dhmeeting.dhphone.sip;

import com.android.dahua.dhmeeting.dhphone.helper.ReceiveMessage;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IntercomServer {
    private static final IntercomServer instance = new IntercomServer();

    /** A call between a signed-in phone and a far client. */
    static class Call {
        int confID;
        SipApi phone;
        /** The far side: the caller of a call rung in, the called client of a call placed. */
        String farUsername;
        String farClientID;
        boolean placedByPhone;
        boolean connected;
    }

    /** Signed-in phones by account. */
    private final Map<String, SipApi> phones = new LinkedHashMap<String, SipApi>();
    private final List<Call> calls = new ArrayList<Call>();
    private int nextConfID = 1;

    public static IntercomServer get() {
        return instance;
    }

    /** A sign-in is taken at an address of this machine only. */
    synchronized boolean signIn(SipApi phone, String serverIp) {
        try {
            InetAddress address = InetAddress.getByName(serverIp);
            if (!address.isLoopbackAddress() && NetworkInterface.getByInetAddress(address) == null) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        phones.put(phone.getUsername(), phone);
        return true;
    }

    synchronized void signOut(SipApi phone) {
        phones.values().remove(phone);
        for (Iterator<Call> it = calls.iterator(); it.hasNext();) {
            if (it.next().phone == phone) {
                it.remove();
            }
        }
    }

    synchronized int startConf(SipApi phone) {
        Call call = new Call();
        call.confID = nextConfID++;
        call.phone = phone;
        call.placedByPhone = true;
        calls.add(call);
        return call.confID;
    }

    /** The phone's call rings the clients it names; the phone hears them ringing (status 0). */
    synchronized void call(SipApi phone, int confID, String username, String[] clientIDs) {
        Call call = find(phone, confID);
        if (call != null && clientIDs != null && clientIDs.length > 0) {
            call.farUsername = username;
            call.farClientID = clientIDs[0];
            status(call, 0, 0);
        }
    }

    /** The phone answers a call rung in; false when the caller has gone. */
    synchronized boolean join(SipApi phone, int confID) {
        Call call = find(phone, confID);
        if (call == null || call.placedByPhone) {
            return false;
        }
        call.connected = true;
        connected(call);
        return true;
    }

    /** The phone hangs up, refuses or cancels a call. */
    synchronized boolean close(SipApi phone, int confID) {
        Call call = find(phone, confID);
        return call != null && calls.remove(call);
    }

    synchronized boolean inCall(SipApi phone, String clientID) {
        for (Call call : calls) {
            if (call.phone == phone && call.connected && clientID != null && clientID.equals(call.farClientID)) {
                return true;
            }
        }
        return false;
    }

    // ***** The far side

    public synchronized boolean isSignedIn(String username) {
        return phones.containsKey(username);
    }

    /** The far clients that are in a call or ringing, with "+" before those connected. */
    public synchronized List<String> calls() {
        List<String> list = new ArrayList<String>();
        for (Call call : calls) {
            list.add((call.connected ? "+" : "") + call.farClientID);
        }
        return list;
    }

    /**
     * A far client (a device or another phone) calls the phone signed in under toUsername: it rings
     * (the invite). False when that account is not signed in or is in a call.
     */
    public synchronized boolean ringIn(String fromUsername, String fromClientID, String toUsername) {
        SipApi phone = phones.get(toUsername);
        if (phone == null || fromClientID == null) {
            return false;
        }
        for (Call call : calls) {
            if (call.phone == phone) {
                return false;
            }
        }
        Call call = new Call();
        call.confID = nextConfID++;
        call.phone = phone;
        call.farUsername = fromUsername;
        call.farClientID = fromClientID;
        calls.add(call);
        ReceiveMessage invite = phone.message(0, fromClientID, fromUsername, call.confID);
        invite.setVersion(phone.getOwnSDPVersion());
        phone.answer(20001, invite);
        return true;
    }

    /** A called far client answers the phone's call. */
    public synchronized boolean answer(String farClientID) {
        Call call = far(farClientID);
        if (call == null || !call.placedByPhone || call.connected) {
            return false;
        }
        call.connected = true;
        status(call, 1, 0);
        connected(call);
        return true;
    }

    /** A called far client refuses the phone's call while it rings. */
    public synchronized boolean refuse(String farClientID) {
        Call call = far(farClientID);
        if (call == null || !call.placedByPhone || call.connected) {
            return false;
        }
        calls.remove(call);
        status(call, 2, 6);
        return true;
    }

    /**
     * The far client hangs up: a call it rang in stops ringing (cancel, reason 0) or, answered, ends
     * for the phone (the caller closes the conference); a call the phone placed ends (status 2,
     * reason 0, departed).
     */
    public synchronized boolean hangUp(String farClientID) {
        Call call = far(farClientID);
        if (call == null) {
            return false;
        }
        calls.remove(call);
        if (call.placedByPhone) {
            status(call, 2, 0);
        } else if (call.connected) {
            call.phone.answer(20003, call.phone.message(0, farClientID, call.farUsername, call.confID));
        } else {
            ReceiveMessage cancel = call.phone.message(0, farClientID, call.farUsername, call.confID);
            cancel.setReason(0);
            call.phone.answer(20002, cancel);
        }
        return true;
    }

    /** Media flows between the two: the phone's data library reports a good network (state 0). */
    private void connected(Call call) {
        ReceiveMessage message = call.phone.message(0, call.farClientID, call.farUsername, call.confID);
        message.setNetState(0);
        call.phone.answer(40001, message);
    }

    private void status(Call call, int status, int reason) {
        ReceiveMessage message = call.phone.message(0, call.farClientID, call.farUsername, call.confID);
        message.setStatus(status);
        message.setReason(reason);
        call.phone.answer(20004, message);
    }

    private Call find(SipApi phone, int confID) {
        for (Call call : calls) {
            if (call.phone == phone && call.confID == confID) {
                return call;
            }
        }
        return null;
    }

    private Call far(String farClientID) {
        for (Call call : calls) {
            if (farClientID != null && farClientID.equals(call.farClientID)) {
                return call;
            }
        }
        return null;
    }
}
