// Stand-in for the door-phone (dhphone) device library, not served by any registry: the request
// that DHSipControl queues for its sender thread.
package com.android.dahua.dhmeeting.dhphone.helper;

public class SenderMessage {
    private String clientID;
    private String username;
    private String[] clientIDList;
    private String data;
    private int amtType;
    private int port;
    private int mode;
    private int left;
    private int top;
    private int right;
    private int bottom;
    private int policy;

    public String getClientID() { return clientID; }
    public void setClientID(String clientID) { this.clientID = clientID; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String[] getClientIDList() { return clientIDList; }
    public void setClientIDList(String[] clientIDList) { this.clientIDList = clientIDList; }
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
    public int getAmtType() { return amtType; }
    public void setAmtType(int amtType) { this.amtType = amtType; }
    public int getPort() { return port; }
    public void setPort(int port) { this.port = port; }
    public void setMode(int mode) { this.mode = mode; }
    public void setLeft(int left) { this.left = left; }
    public void setTop(int top) { this.top = top; }
    public void setRight(int right) { this.right = right; }
    public void setBottom(int bottom) { this.bottom = bottom; }
    public void setPolicy(int policy) { this.policy = policy; }

    /** The stream policy (0 high definition, else standard) of a policy switch request. */
    public int getSdpHDSDMonde() { return policy; }
}
