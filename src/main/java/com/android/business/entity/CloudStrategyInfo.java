/*
 * Read-only view of a package for sale: id, name, description, storage days, validity days, price
 * and picture URL. All seven fields have getters and none has a setter.
 */
package com.android.business.entity;

import java.io.Serializable;

/**
 * A cloud storage package on sale.
 */
public class CloudStrategyInfo implements Serializable {
    private long strategyId;
    private String name;
    private String description;
    private int storageDays;
    private long validDays;
    /**
     * The price is a double, so a value such as 9.9 is held as a binary approximation and needs
     * formatting for display.
     */
    private double price;
    private String picUrl;

    public long getStrategyId() {
        return strategyId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getStorageDays() {
        return storageDays;
    }

    public long getValidDays() {
        return validDays;
    }

    public double getPrice() {
        return price;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
