/*
 * Holds a postal address split into seven text parts, from province down to room. Each part is
 * read and written through its own getter and setter with no checks, so any part is null until it
 * is set.
 */
package com.android.business.model;

public class AddressInfo extends BaseModel {
    /**
     * The parts run from the widest area to the narrowest, but nothing ties them together, so a
     * caller may fill any subset and the rest stay null.
     */
    private String province;
    private String city;
    private String district;
    private String street;
    private String community;
    private String building;
    private String room;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCommunity() {
        return community;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }
}
