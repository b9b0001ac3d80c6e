package com.mm.android.dhproxy.client;

/**
 * Out-parameter of {@link DHProxyClient#queryRate}: the native proxy library fills it for one
 * mapped remote port. No Java code reads it yet.
 */
public class DHProxyRateParam {
}
