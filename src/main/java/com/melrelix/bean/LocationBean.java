package com.melrelix.bean;

/**
 * The device's last known position, as the location plugin answers the page (JSON).
 */
public class LocationBean {
    private String latitude = "";
    private String longitude = "";

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
