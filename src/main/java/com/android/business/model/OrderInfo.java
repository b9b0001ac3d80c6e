package com.android.business.model;

/**
 * An order created on the cloud: its id and the payment string to hand to the pay service.
 */
public class OrderInfo extends ItemResult {
    private final String orderId;
    private final String payInfo;

    public OrderInfo(String orderId, String payInfo) {
        this.orderId = orderId;
        this.payInfo = payInfo;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayInfo() {
        return payInfo;
    }
}
