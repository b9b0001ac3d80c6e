package com.mm.android.lc.model.lechat.manager;

/**
 * Signs the user in to the chat (SIP) server after login, and again after a network change.
 */
public class LeChatConnector {
    private static final LeChatConnector instance = new LeChatConnector();

    public static LeChatConnector getInstance() {
        return instance;
    }

    /** Signs in the account that signed in, in place of one the phone still holds. */
    public void connect() {
        reconnect();
    }

    /** Releases the current chat session and signs in again. */
    public void reconnect() {
        ChatInitial.getInstance().unInitChartSipMode();
        ChatInitial.getInstance().initChartSipMode();
    }
}
