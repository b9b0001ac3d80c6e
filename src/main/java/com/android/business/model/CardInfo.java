package com.android.business.model;

/**
 * description：redeem card info
 * <p>
 * 状态位默认为 -1
 */
public class CardInfo extends BaseModel {

    private String cardNumber;
    private long startTime;
    private long endTime;
    private long amount;
    private String remark;
    /**
     * -1 marks a status that was never set, as the class comment says.
     */
    private int status = -1;

    /**
     * Adds a space after each full run of four characters, including the last run. "12345678"
     * becomes "1234 5678 ", while "123456" becomes "1234 56". A null input throws
     * NullPointerException.
     */
    public static String groupDigits(String input) {
        String regex = ".{4}";
        return input.replaceAll(regex, "$0 ");
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    /**
     * Stores the grouped form, so getCardNumber never returns the raw input. Passing an already
     * grouped number groups it again, and its spaces count as characters.
     */
    public void setCardNumber(String cardNumber) {
        this.cardNumber = groupDigits(cardNumber);
    }

    public long getAmount() {
        return amount;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    // 参数seconds的单位为：s
    public void setStartTime(long seconds) {
        // Converts seconds to milliseconds, so 1700000000 is stored as 1700000000000; the getters
        // return milliseconds.
        this.startTime = seconds * 1000;
    }

    public int getStatus() {
        return status;
    }

    // 参数seconds的单位为：s
    public void setEndTime(long seconds) {
        // Same seconds to milliseconds conversion as setStartTime.
        this.endTime = seconds * 1000;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getRemark() {
        return remark;
    }

    /** An unbind application's id, a number its callers read as the amount. */
    public void setApplyId(String applyId) {
        this.amount = Long.parseLong(applyId);
    }

    /** An unbind application's device serial, which its callers read as the card number. */
    public void setDeviceCode(String deviceCode) {
        setCardNumber(deviceCode);
    }

    /** A step's explanation, which its callers read as the remark. */
    public void setExplain(String explain) {
        this.remark = explain;
    }

    /** When an application or step began, in seconds as text: read as the start time. */
    public void setTime(String time) {
        setStartTime(Long.parseLong(time));
    }

    /** When an application last changed, in seconds as text: read as the end time. */
    public void setUpdateTime(String updateTime) {
        setEndTime(Long.parseLong(updateTime));
    }
}
