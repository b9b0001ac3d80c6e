package com.android.business.model;

/**
 * The provider's name for an order result (see BusinessProvider.createItem).
 */
public class StorageItem extends OrderInfo {

    public StorageItem(String orderId, String payInfo) {
        super(orderId, payInfo);
    }
}
