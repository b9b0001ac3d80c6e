package com.lorreno.lcsdk.rest;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Asks the cloud talk service for the talk URL of a device channel. That service is not part of
 * this build, so the task fails with an IOException (the caller then reports the talk as failed).
 */
public class GetTalkRestUrlTask implements Callable<String> {

    private final String devId;
    private final int channelId;
    private final int subtype;
    private final boolean encrypt;

    public GetTalkRestUrlTask(String devId, int channelId, int subtype, boolean encrypt) {
        this.devId = devId;
        this.channelId = channelId;
        this.subtype = subtype;
        this.encrypt = encrypt;
    }

    @Override
    public String call() throws IOException {
        throw new IOException("no cloud talk service for device " + devId + " channel " + channelId);
    }
}
