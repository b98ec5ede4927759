// Stand-in for the vendor's IM SDK (not served): a location body, a file body whose file is the map
// snapshot. toString gives the JSON {"lat","lon","title"} that the app stores and parses back.
package com.yuntongxun.ecsdk.im;

import org.json.JSONException;
import org.json.JSONObject;

public class ECLocationMessageBody extends ECFileMessageBody {

    private double latitude;
    private double longitude;
    private String title;

    public ECLocationMessageBody() {
    }

    public ECLocationMessageBody(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("lat", String.valueOf(latitude));
            json.put("lon", String.valueOf(longitude));
            json.put("title", title == null ? "" : title);
        } catch (JSONException e) {
            return "";
        }
        return json.toString();
    }
}
