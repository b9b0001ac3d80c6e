/*
 * One timed plan inside a scene mode: the mode it belongs to, begin and end times, a repeat
 * period, and the device state to set during the plan.
 */
package com.android.business.entity;

/**
 * 场景计划信息
 */
public class ScenePlanInfo  extends  SceneInfo{
    private SceneMode mode;  //计划所处的场景模式
    /**
     * beginTime and endTime are strings kept as supplied; nothing here parses or compares them.
     */
    private String beginTime;         //计划开始时间
    private String endTime;           //计划结束时间
    /**
     * The repeat period here is a free string, stored without parsing, rather than a Period enum
     * or a boolean week mask.
     */
    private String period;            //计划重复周期
    private SceneState state;         //计划当中设备的状态设置

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public SceneMode getMode() {
        return mode;
    }

    public String getPeriod() {
        return period;
    }

    public SceneState getState() {
        return state;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setMode(SceneMode mode) {
        this.mode = mode;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setState(SceneState state) {
        this.state = state;
    }
}
