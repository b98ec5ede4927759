/*
 * Holds a latitude and a longitude as doubles, with getters, setters and toString.
 */
package com.yuntongxun.plugin.im.net.model;

/**
 * A shared position.
 */
public class LocLocationLatLonBean {

    /**
     * Both fields default to 0.0 when unset, which is also a real position, so an unset value and
     * a zero look the same.
     */
    private double lat;
    private double lon;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    @Override
    public String toString() {
        return "LocLocationLatLonBean{" + "lat=" + lat + ", " + "lon=" + lon + "}";
    }

}
