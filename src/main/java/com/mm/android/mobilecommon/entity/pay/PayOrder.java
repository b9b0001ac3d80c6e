/*
 * Holds the fields a payment order carries as a serializable bean, and each getter returns its
 * field as stored.
 */
package com.mm.android.mobilecommon.entity.pay;

import java.io.Serializable;

/**
 * A payment order of the pay service with what the WeChat pay call needs.
 */
public class PayOrder implements Serializable {
    /**
     * Java serialization checks this value when reading saved forms back.
     */
    private static final long serialVersionUID = 1L;

    private String orderId;
    private String partnerId;
    private String prepayId;
    private String nonceStr;
    /**
     * Kept as text, exactly as set, with no parsing into a number.
     */
    private String timeStamp;
    private String sign;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    /**
     * Setter names do not match their getters: setPrepayInfo fills getPrepayId, setTimestamp fills
     * getTimeStamp and setAppSign fills getSign.
     */
    public void setPrepayInfo(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimestamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getSign() {
        return sign;
    }

    public void setAppSign(String sign) {
        this.sign = sign;
    }
}
