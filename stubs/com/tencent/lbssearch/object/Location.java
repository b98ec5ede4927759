// Stand-in for the Tencent LBS search SDK (not served): asks the place web service for the answer.
package com.tencent.lbssearch.object;

public class Location {

    public float lat;
    public float lng;

    public Location(float lat, float lng) {
        this.lat = lat;
        this.lng = lng;
    }
}
