/*
 * Holds a QR code's id, its image string and an expiry time; toString writes the three as labeled
 * lines.
 */
package com.android.business.model;

public class QrCodeInfo extends BaseModel{
    private String codeId;
    private String image;
    /**
     * expiredTime has only a setter, and toString is the only place in this class that reads it.
     */
    private int expiredTime;

    public String getCodeId() {
        return codeId;
    }

    public void setExpiredTime(int expiredTime) {
        this.expiredTime = expiredTime;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer
                .append("codeId == ").append(codeId).append("\n")
                .append("image == ").append(image).append("\n")
                .append("expiredTime == ").append(expiredTime);
        return stringBuffer.toString();
    }
}
