// Stand-in for the door-phone (dhphone) device library, not served by any registry: the phone
// interface that DHSipPhone implements and the intercom screens talk to.
package com.android.dahua.dhmeeting.dhphone;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceView;

import com.android.dahua.dhmeeting.dhphone.sip.DHSipControl;

/**
 * Declares the phone's operations: start-up, call control, media and SDP setup. For each kind of
 * event it has a register and unregister pair that takes a Handler, a what code and an object.
 */
public interface DHPhone {
    void initCallCapacity(InitParameters params);
    void releaseCallCapacity();
    DHPhoneConstants.InitState getInitState();
    void acceptCall(int callType) throws DHCallStateException;
    void rejectCall() throws DHCallStateException;
    void hangupCall() throws DHCallStateException;
    DHConnection dial(String number, String[] members, int type) throws DHCallStateException;
    DHConnection addClient(String client) throws DHCallStateException;
    void deleteClient(DHConnection connection) throws DHCallStateException;
    void sendMessage(String clientId, String type, String message);
    void queryClientInfo();
    DHCall getForegroundCall();
    DHCall getBackgroundCall();
    DHCall getRingingCall();
    DHPhoneConstants.DHPhoneState getPhoneState();
    void dHMeetingDataSPD(SurfaceView msurfaceView);
    void dHMeetingDataSetRec(String clientID, int typeFlag, int maxBitrate, int minBitrate, int sampleRate, int sampleDemth);
    void setSurfaceViewSize(int i, int j);
    void setSDP(String clientID, int streamFlag);
    byte[] getSDP(int flag, int ret);
    void setPolicy(String id, int streamType);
    int getNetState();
    void clearDisconnected();
    Context getContext();
    DHSipControl getDHSipControl();
    int getOwnSDPVersion();

    void registerForinitCallCapacityResult(Handler h, int what, Object obj);
    void unregisterForinitCallCapacityResult(Handler h);
    void registerForPreciseCallStateChanged(Handler h, int what, Object obj);
    void unregisterForPreciseCallStateChanged(Handler h);
    void registerForIncomingRing(Handler h, int what, Object obj);
    void unregisterForIncomingRing(Handler h);
    void registerForRingbackTone(Handler h, int what, Object obj);
    void unregisterForRingbackTone(Handler h);
    void registerForDisconnect(Handler h, int what, Object obj);
    void unregisterForDisconnect(Handler h);
    void registerForConfSystemErrorRegistrants(Handler h, int what, Object obj);
    void unregisterForConfSystemErrorRegistrants(Handler h);
    void registerForMissedCall(Handler h, int what, Object obj);
    void unregisterForMissedCall(Handler h);
    void registerForSendMessageResult(Handler h, int what, Object obj);
    void unregisterForSendMessageResult(Handler h);
    void registerForNRecvMessage(Handler h, int what, Object obj);
    void unregisterForNRecvMessage(Handler h);
    void registerForP2pConnectStatus(Handler h, int what, Object obj);
    void unregisterForP2pConnectStatus(Handler h);
    void registerForNAudioWave(Handler h, int what, Object obj);
    void unregisterForNAudioWave(Handler h);
    void registerForNClientSDPInfo(Handler h, int what, Object obj);
    void unregisterForNClientSDPInfo(Handler h);
    void registerForNNetStatus(Handler h, int what, Object obj);
    void unregisterForNNetStatus(Handler h);
}
