package com.mm.android.mobilecommon.entity.message;

import java.io.Serializable;

/**
 * The push settings of this phone: whether push is on (enable 1 / 0), quiet hours
 * (receiveTime), sound, language, time format and zone.
 */
public class ClientPushConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    private int enable;
    private String status;
    private String receiveTime;
    private String sound;
    private String language;
    private String timeFormat;
    private String timezoneOffset;

    public int getEnable() {
        return enable;
    }

    public int getPushEnable() {
        return enable;
    }

    public int getPushStatus() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getStatus() {
        return status;
    }

    /** The server's push status ("1" on, "0" off), which the screens read as the push switch (getPushEnable). */
    public void setStatus(String status) {
        this.status = status;
        this.enable = "1".equals(status) ? 1 : 0;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public String getTimezoneOffset() {
        return timezoneOffset;
    }

    public void setTimezoneOffset(String timezoneOffset) {
        this.timezoneOffset = timezoneOffset;
    }
}
