/*
 * Describes a repeating schedule with a title, content, an on/off flag, day flags, and begin and
 * end times as text. It keeps two separate on/off flags (enabled and enable) and two separate day
 * arrays (repeatDays and weekDays), and each setter writes only its own field.
 */
package com.android.business.model;

public class RepeatSchedule extends BaseModel {

    private boolean enabled;

    private String title;

    private String content;

    /**
     * repeatDays starts as seven false flags while weekDays starts null, so getWeekDays returns
     * null until setWeekDays is called.
     */
    private boolean[] repeatDays = new boolean[7];

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setRepeatDays(boolean[] repeatDays) {
        this.repeatDays = repeatDays;
    }

    public boolean[] getRepeatDays() {
        return repeatDays;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    private String beginTime;

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }
    /**
     * enable is set apart from enabled, and this class has no getter for either flag.
     */
    private boolean enable;

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
    private String endTime;

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
    private boolean[] weekDays;

    public void setWeekDays(boolean[] weekDays) {
        this.weekDays = weekDays;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public boolean[] getWeekDays() {
        return weekDays;
    }
}
