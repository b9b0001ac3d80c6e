package com.android.business.model;

/**
 * Result of a create call on the cloud (orders; see OrderInfo).
 */
public class ItemResult {
}
