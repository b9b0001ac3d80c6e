/*
 * Holds a single reading and a list of readings; the two are independent of each other.
 */
package com.android.business.model;

import java.util.List;

public class SensorReadings {
    private double value;
    private List<Double> values;

    public double getValue() {
        return value;
    }

    public List<Double> getValues() {
        return values;
    }


    public void setValue(double value) {
        this.value = value;
    }

    public void setValues(List<Double> values) {
        // Keeps the caller's list itself, not a copy.
        this.values = values;
    }
}
