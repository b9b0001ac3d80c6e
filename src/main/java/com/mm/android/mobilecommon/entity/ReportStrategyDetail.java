/*
 * Serializable holder of a strategy's type and its start and end times, all kept as received
 * strings that nothing here parses, compares or validates.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * The report strategy in use: its type and validity period.
 */
public class ReportStrategyDetail implements Serializable {
    /**
     * A fixed id keeps previously serialized copies readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;

    private String strategyType;
    private String startTime;
    private String endTime;

    public String getStrategyType() {
        return strategyType;
    }

    public void setStrategyType(String strategyType) {
        this.strategyType = strategyType;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
