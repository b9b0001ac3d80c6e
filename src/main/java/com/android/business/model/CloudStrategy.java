package com.android.business.model;

/**
 * A cloud-storage plan on sale: id, length in days, price, how long records are kept, picture,
 * description and name.
 */
public class CloudStrategy {
    private final long strategyId;
    private final int timeLimit;
    private final String fee;
    private final int recordStorageTimeLimit;
    private final String picUrl;
    private final String description;
    private final String name;

    public CloudStrategy(long strategyId, int timeLimit, String fee, int recordStorageTimeLimit,
            String picUrl, String description, String name) {
        this.strategyId = strategyId;
        this.timeLimit = timeLimit;
        this.fee = fee;
        this.recordStorageTimeLimit = recordStorageTimeLimit;
        this.picUrl = picUrl;
        this.description = description;
        this.name = name;
    }

    public long getStrategyId() {
        return strategyId;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    /**
     * The price, sent by the server as decimal text.
     */
    public double getFee() {
        return Double.parseDouble(fee);
    }

    public int getRecordStorageTimeLimit() {
        return recordStorageTimeLimit;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }
}
