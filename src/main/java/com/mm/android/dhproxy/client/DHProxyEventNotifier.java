package com.mm.android.dhproxy.client;

/**
 * Receiver of P2P traversal events, handed to the native proxy library through
 * {@link DHProxyClient#regP2PTraversalInfoHandler}. No Java code registers one yet.
 */
public interface DHProxyEventNotifier {
}
