package com.android.business.model;

/**
 * POI信息实体
 */
public class PoiInfo extends BaseModel {

    private String name;
    private String address;
    /**
     * Latitude and longitude both default to 0.0. A new POI therefore sits at a real coordinate,
     * and an unset pair can't be told apart from one set to zero.
     */
    private double latitude;  // 纬度
    private double longitude; // 经度
    private String phone;
    private String website;
    private int rank;
    /**
     * distance, like rank, is stored exactly as given; nothing here computes it from the
     * coordinates.
     */
    private double distance;
    private boolean open;  // 是否营业
    private boolean favorite; // 是否是收藏的POI

    public String getName() {
        return name;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getAddress() {
        return address;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public boolean isOpen() {
        return open;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getWebsite() {
        return website;
    }

    public boolean isFavorite() {
        return favorite;
    }

    /** A linkable channel's index, read as its address like a linkage's channel. */
    public void setChannelId(String channelId) {
        this.address = channelId;
    }

    /** A linkable channel's device, read as its name like a linkage's device. */
    public void setDeviceId(String deviceId) {
        this.name = deviceId;
    }

    /** A channel that takes no more linkages: read as favorite by the linkage choice. */
    public void setExceed(boolean exceed) {
        this.favorite = exceed;
    }
    private int num;

    public void setNum(int num) {
        this.num = num;
    }
}
