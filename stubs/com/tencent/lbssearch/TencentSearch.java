// Stand-in for the Tencent LBS search SDK (not served): asks the place web service for the answer.
// Reverse geocoding is GET {base}/ws/geocoder/v1/?location=lat,lng&get_poi=0|1 and place search is
// GET {base}/ws/place/v1/search?keyword=&page_index=&page_size=&boundary=region(city,0|1); both answer the
// service's JSON ({"status":0,"message":..,"result":{..}} / {"status":0,"count":n,"data":[..]}). The base is the
// system property rsperson.server when set.
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.lbssearch.object.result.SearchResultObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class TencentSearch {

    private static final String BASE = System.getProperty("rsperson.server") != null
            ? System.getProperty("rsperson.server") : "https://apis.map.qq.com";

    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * The context is ignored and no key is sent, whereas the SDK reads its key from the app's
     * manifest through the context and adds it to each request.
     */
    public TencentSearch(Context context) {
    }

    public void geo2address(Geo2AddressParam param, HttpResponseListener listener) {
        request(BASE + "/ws/geocoder/v1/?" + param.toQuery(), true, listener);
    }

    public void search(SearchParam param, HttpResponseListener listener) {
        request(BASE + "/ws/place/v1/search?" + param.toQuery(), false, listener);
    }

    private void request(final String url, final boolean geocoder, final HttpResponseListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = 0;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    code = connection.getResponseCode();
                    String body;
                    try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                        body = read(in);
                    } finally {
                        connection.disconnect();
                    }
                    if (code != 200) {
                        fail(listener, code, body, null);
                        return;
                    }
                    JSONObject json = new JSONObject(body);
                    final BaseObject result = geocoder ? parseGeocoder(json) : parseSearch(json);
                    result.status = json.optInt("status", -1);
                    result.message = json.optString("message");
                    if (result.status != 0) {
                        fail(listener, code, result.message, null);
                        return;
                    }
                    final int status = code;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // The headers argument is always null here, whereas the SDK passes the
                            // response headers.
                            listener.onSuccess(status, null, result);
                        }
                    });
                } catch (IOException | JSONException e) {
                    fail(listener, code, e.getMessage(), e);
                }
            }
        }, "tencent-search").start();
    }

    private void fail(final HttpResponseListener listener, final int code, final String message, final Throwable e) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(code, null, message, e);
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static Location location(JSONObject json) {
        JSONObject o = json.optJSONObject("location");
        return o == null ? null : new Location((float) o.optDouble("lat"), (float) o.optDouble("lng"));
    }

    /**
     * Only the address, the two formatted addresses and each POI's id, title, address and location
     * are filled in, whereas the SDK's result carries many more fields, such as address components
     * and area info.
     */
    private static Geo2AddressResultObject parseGeocoder(JSONObject json) {
        Geo2AddressResultObject object = new Geo2AddressResultObject();
        JSONObject r = json.optJSONObject("result");
        if (r == null) {
            return object;
        }
        Geo2AddressResultObject.ReverseAddressResult result = new Geo2AddressResultObject.ReverseAddressResult();
        result.address = r.optString("address", null);
        JSONObject formatted = r.optJSONObject("formatted_addresses");
        if (formatted != null) {
            result.formatted_addresses = new Geo2AddressResultObject.ReverseAddressResult.FormattedAddresses();
            result.formatted_addresses.recommend = formatted.optString("recommend", null);
            result.formatted_addresses.rough = formatted.optString("rough", null);
        }
        JSONArray pois = r.optJSONArray("pois");
        if (pois != null) {
            result.pois = new ArrayList<>();
            for (int i = 0; i < pois.length(); i++) {
                JSONObject p = pois.optJSONObject(i);
                Geo2AddressResultObject.ReverseAddressResult.Poi poi = new Geo2AddressResultObject.ReverseAddressResult.Poi();
                poi.id = p.optString("id", null);
                poi.title = p.optString("title", null);
                poi.address = p.optString("address", null);
                poi.location = location(p);
                result.pois.add(poi);
            }
        }
        object.result = result;
        return object;
    }

    /**
     * Only count and each item's id, title, address and location are filled in, whereas the SDK's
     * items carry more fields.
     */
    private static SearchResultObject parseSearch(JSONObject json) {
        SearchResultObject object = new SearchResultObject();
        object.count = json.optInt("count");
        JSONArray data = json.optJSONArray("data");
        List<SearchResultObject.SearchResultData> list = new ArrayList<>();
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject d = data.optJSONObject(i);
                SearchResultObject.SearchResultData item = new SearchResultObject.SearchResultData();
                item.id = d.optString("id", null);
                item.title = d.optString("title", null);
                item.address = d.optString("address", null);
                item.location = location(d);
                list.add(item);
            }
        }
        object.data = list;
        return object;
    }
}
