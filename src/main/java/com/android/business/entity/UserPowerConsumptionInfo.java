/*
 * Holds an account's energy use as a list of monthly values and a total. The total is stored as
 * set rather than summed from the list.
 */
package com.android.business.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 获得账户的消耗总能量
 */
public class UserPowerConsumptionInfo extends DataInfo {
    /**
     * Starts as an empty list, so getMonth returns an empty list, not null, until setMonth
     * replaces it.
     */
    private List<Double> month = new ArrayList<>();
    private double total;

    public List<Double> getMonth() {
        return month;
    }

    public double getTotal() {
        return total;
    }

    public void setMonth(List<Double> month) {
        this.month = month;
    }

    public void setTotal(double total) {
        this.total = total;
    }
}
