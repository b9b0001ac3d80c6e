package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * An order for a report strategy: its id and the pay data.
 */
public class ReportStrategyOrder implements Serializable {
    private static final long serialVersionUID = 1L;

    private String orderId;
    private String orderInfo;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }
}
