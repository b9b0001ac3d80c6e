// Stand-in for the door-phone (dhphone) device library, not served by any registry: a result or
// notification of the SIP/data stack, passed in Message.obj to the receiver thread.
package com.android.dahua.dhmeeting.dhphone.helper;

import com.android.dahua.dhmeeting.dhphone.DHPhoneConstants;

/**
 * A mutable holder of one stack result: an operation code, a return code, the client, account and
 * conference it concerns, and status, reason, SDP, media and network values, each set separately.
 */
public class ReceiveMessage {
    private DHPhoneConstants.OprateCode oprateCode;
    private int returnCode;
    private String clientID;
    private String username;
    private int confID;
    private int version;
    private int status;
    private int reason;
    private Object sdpInfo;
    private int sdpHDSDMode;
    private int p2pStatus;
    private int mediaType;
    private int port;
    private int netState;
    private int max;
    private int cur;

    public DHPhoneConstants.OprateCode getOprateCode() { return oprateCode; }
    public void setOprateCode(DHPhoneConstants.OprateCode oprateCode) { this.oprateCode = oprateCode; }
    public int getReturnCode() { return returnCode; }
    public void setReturnCode(int returnCode) { this.returnCode = returnCode; }
    public String getClientID() { return clientID; }
    public void setClientID(String clientID) { this.clientID = clientID; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public int getConfID() { return confID; }
    public void setConfID(int confID) { this.confID = confID; }
    public int getVersion() { return version; }
    public void setVersion(int version) { this.version = version; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public int getReason() { return reason; }
    public void setReason(int reason) { this.reason = reason; }
    public Object getSdpInfo() { return sdpInfo; }
    public int getSdpHDSDMode() { return sdpHDSDMode; }
    public void setSdpHDSDMode(int sdpHDSDMode) { this.sdpHDSDMode = sdpHDSDMode; }
    public int getP2pStatus() { return p2pStatus; }
    public int getMediaType() { return mediaType; }
    public void setMediaType(int mediaType) { this.mediaType = mediaType; }
    public int getPort() { return port; }
    public int getNetState() { return netState; }
    public void setNetState(int netState) { this.netState = netState; }
    public void setMax(int max) { this.max = max; }
    public void setCur(int cur) { this.cur = cur; }
}
