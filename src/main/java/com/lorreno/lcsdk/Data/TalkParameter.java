/*
 * Keeps the arguments of one talk request in fields until its URL is known. saveTalkParameter
 * overwrites all nine fields at once, and the encryption flag and the PSK can then be read back
 * through their getters.
 */
package com.lorreno.lcsdk.Data;

/**
 * The parameters of the talk being started, kept until its URL is known.
 */
public class TalkParameter {

    private String devId;
    private int channelId;
    private String userName;
    private String password;
    private int queryType;
    private boolean encrypt;
    private String psk;
    private boolean forceMts;
    private long uuid;

    /**
     * Each call replaces every field, so only the most recent talk's values remain.
     */
    public void saveTalkParameter(String devId, int channelId, String userName, String password, int queryType,
                                  boolean encrypt, String psk, boolean forceMts, long uuid) {
        this.devId = devId;
        this.channelId = channelId;
        this.userName = userName;
        this.password = password;
        this.queryType = queryType;
        this.encrypt = encrypt;
        this.psk = psk;
        this.forceMts = forceMts;
        this.uuid = uuid;
    }

    public boolean getIsEncrypt() {
        return encrypt;
    }

    public String getPSK() {
        return psk;
    }
}
