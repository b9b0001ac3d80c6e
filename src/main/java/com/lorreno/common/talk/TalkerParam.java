package com.lorreno.common.talk;

/**
 * How to reach the device for a talk, either a talk URL (with its encryption key) or a device-SDK
 * handle and channel, plus the audio format to send.
 */
public class TalkerParam {

    private String url;
    private boolean encrypt;
    private String psk;
    private long netSdkHandle;
    private boolean broadcast;
    private int channelId;
    private boolean touringTalk;
    private int sampleRate;
    private int sampleDepth;
    private int packType;
    private int encodeType;

    public TalkerParam(String url, boolean encrypt, String psk) {
        this.url = url;
        this.encrypt = encrypt;
        this.psk = psk;
    }

    public TalkerParam(long netSdkHandle, boolean broadcast, int channelId, boolean touringTalk) {
        this.netSdkHandle = netSdkHandle;
        this.broadcast = broadcast;
        this.channelId = channelId;
        this.touringTalk = touringTalk;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setSampleDepth(int sampleDepth) {
        this.sampleDepth = sampleDepth;
    }

    public void setPackType(int packType) {
        this.packType = packType;
    }

    public void setEncodeType(int encodeType) {
        this.encodeType = encodeType;
    }
}
