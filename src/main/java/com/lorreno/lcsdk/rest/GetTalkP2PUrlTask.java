package com.lorreno.lcsdk.rest;

import com.lorreno.lcsdk.login.Login;

import java.util.concurrent.Callable;

/**
 * Looks up the local P2P port of a device channel for a talk; a port of 0 or less means no P2P
 * route. context tags the talk session.
 */
public class GetTalkP2PUrlTask implements Callable<Integer> {

    private final String devId;
    private final int channelId;
    private final long context;

    public GetTalkP2PUrlTask(String devId, int channelId, long context) {
        this.devId = devId;
        this.channelId = channelId;
        this.context = context;
    }

    @Override
    public Integer call() {
        return Login.getInstance().getP2PPort(devId, channelId);
    }
}
