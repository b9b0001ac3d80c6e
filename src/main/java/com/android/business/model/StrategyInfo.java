/*
 * Describes a service plan: its id, name, price, validity period, description and preview picture
 * URL. toString lists all six fields in declaration order.
 */
package com.android.business.model;

/**
 * description：服务套餐信息类
 */

public class StrategyInfo extends BaseModel{


    private long strategyId;                    // 套餐ID
    private String name;                        // 套餐名称
    private double fee;                         // 套餐价格
    /**
     * validTime is a plain int, and this class gives it no unit.
     */
    private int validTime;                      // 套餐有效期
    private String description;                 // 套餐描述
    private String picUrl;                      // 套餐预览图片下载地址


    public long getStrategyId() {
        return strategyId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public void setValidTime(int validTime) {
        this.validTime = validTime;
    }

    public void setStrategyId(long strategyId) {
        this.strategyId = strategyId;
    }

    public double getFee() {
        return fee;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getValidTime() {
        return validTime;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getPicUrl() {
        return picUrl;
    }

    @Override
    public String toString() {
        // Text fields are wrapped in single quotes and a null one prints as 'null'. For example, a
        // plan with id 3 and nothing else set begins StrategyInfo{strategyId=3, name='null',
        // fee=0.0.
        return "StrategyInfo{" +
                "strategyId=" + strategyId +
                ", name='" + name + '\'' +
                ", fee=" + fee +
                ", validTime=" + validTime +
                ", description='" + description + '\'' +
                ", picUrl='" + picUrl + '\'' +
                '}';
    }
}
