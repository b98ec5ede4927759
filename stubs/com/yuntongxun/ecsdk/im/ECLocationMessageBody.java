// Stand-in for the vendor's IM SDK (not served): a location body. toString gives the JSON
// {"lat","lon","title"} that the app stores and parses back.
package com.yuntongxun.ecsdk.im;

import com.yuntongxun.ecsdk.ECMessageBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ECLocationMessageBody extends ECMessageBody {

    private double latitude;
    private double longitude;
    private String title;
    private String localUrl;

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

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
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
