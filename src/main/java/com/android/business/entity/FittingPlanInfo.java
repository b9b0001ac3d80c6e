/*
 * Holds one fitting schedule entry: a time and a period as free strings, plus two on/off values
 * that reuse FittingInfo.State for the action and the operation. The strings are stored as given,
 * with no parsing or format check.
 */
package com.android.business.entity;

public class FittingPlanInfo extends DataInfo {
    private String time;
    private String period;
    private FittingInfo.State action;
    private FittingInfo.State operation;

    public FittingInfo.State getAction() {
        return action;
    }

    public FittingInfo.State getOperation() {
        return operation;
    }

    public String getPeriod() {
        return period;
    }

    public String getTime() {
        return time;
    }

    public void setAction(FittingInfo.State action) {
        this.action = action;
    }

    public void setOperation(FittingInfo.State operation) {
        this.operation = operation;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
