/*
 * Wraps one request to the red-packet server and turns its reply into a callback. A subclass picks
 * a request method (GET, form POST, or POST with a plain text body), and send queues a Volley
 * request that carries the stored RP token as a header. The reply text goes to onReply, which
 * unpacks the envelope and calls the subclass's parse. Transport and HTTP errors go to onFailure,
 * which takes the code and message from an envelope in the error body when there is one. Set the
 * callback before the reply arrives, because it is read at delivery time.
 */
package com.ralnebex.redpacketsdk.task;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ralnebex.redpacketsdk.RPValueCallback;
import com.ralnebex.redpacketsdk.RedPacket;
import com.ralnebex.redpacketsdk.utils.LogUtils;
import com.ralnebex.redpacketsdk.utils.RPPreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP call to the red-packet server. The reply is the envelope {"code","message","data"}:
 * code "0000" hands data to parse and the result to the callback, any other code (also in an
 * HTTP error body) goes to onError with the server's code and message.
 */
public abstract class BaseTask<T> {
    /** Message of a request that got no answer; the screens compare against error_not_net_connect. */
    public static final String NO_NETWORK = "网络连接失败，请检查网络";
    private static final String TAG = "RPTask";
    /**
     * Kept for subclasses; send and the reply handling do not read it.
     */
    protected final Context context;
    /**
     * Null is allowed: onReply and onFailure then drop the outcome without calling anything.
     */
    private RPValueCallback<T> callback;

    public BaseTask(Context context) {
        this.context = context;
    }

    public void setCallback(RPValueCallback<T> callback) {
        this.callback = callback;
    }

    /**
     * GET with no params and no body, so Volley sends an empty body.
     */
    public void request(String url) {
        send(Request.Method.GET, url, null, null, null);
    }

    /**
     * Form POST: Volley encodes params as the body through getParams, with its default form
     * content type.
     */
    public void request(String url, Map<String, String> params) {
        send(Request.Method.POST, url, params, null, null);
    }

    /**
     * A GET whose pending call can be cancelled with RedPacket.cancelPendingRequests(tag).
     */
    public void request(String url, String tag) {
        send(Request.Method.GET, url, null, null, tag);
    }

    /**
     * POST whose body is the given text as UTF-8 plain text; no form params are sent.
     */
    public void requestWithBody(String url, String body) {
        send(Request.Method.POST, url, null, body, null);
    }

    /**
     * Turns the envelope's data (a JSONObject, JSONArray, String or null) into the callback's value.
     */
    protected abstract T parse(Object data) throws JSONException;

    /**
     * At most one of params and body is non-null, because each public request method passes only
     * one of them. The tag is null except in request(url, tag).
     */
    private void send(int method, String url, final Map<String, String> params, final String body, String tag) {
        LogUtils.log(TAG, "request " + url);
        Request<String> request = new Request<String>(method, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onFailure(error);
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // The reply is always decoded as UTF-8, whatever charset the response headers
                // name.
                return Response.success(new String(response.data, StandardCharsets.UTF_8),
                        HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected void deliverResponse(String response) {
                // Runs on Volley's delivery thread, so the callback is called there too.
                onReply(response);
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The token is read when Volley builds the headers, not when the task is created,
                // so a token stored in the meantime is used. An empty token sends no header.
                String token = RPPreferenceManager.getInstance().getRPToken();
                if (!TextUtils.isEmpty(token)) {
                    headers.put("x-auth-token", token);
                }
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // Null for GET and body requests, so Volley adds no form body for them.
                return params;
            }

            @Override
            public String getBodyContentType() {
                return body != null ? "text/plain; charset=UTF-8" : super.getBodyContentType();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                return body != null ? body.getBytes(StandardCharsets.UTF_8) : super.getBody();
            }
        };
        // Keeps Volley from answering a later identical call from its cache.
        request.setShouldCache(false);
        RedPacket.getInstance().addToRequestQueue(request, tag);
    }

    private void onReply(String text) {
        if (callback == null) {
            return;
        }
        String code;
        String message;
        try {
            JSONObject reply = new JSONObject(text);
            // A missing code gives "", which is not "0000", so the call ends in onError("",
            // message).
            code = reply.optString("code");
            message = reply.optString("message");
            if ("0000".equals(code)) {
                // A missing or JSON-null data reaches parse as null. A JSONException thrown inside
                // parse is caught below, like a broken reply.
                callback.onSuccess(parse(reply.isNull("data") ? null : reply.get("data")));
                return;
            }
        } catch (JSONException e) {
            // For reply text that is not JSON or cannot be parsed: onError("-2", the parse-failure
            // message).
            code = "-2";
            message = "数据解析失败";
        }
        callback.onError(code, message);
    }

    private void onFailure(VolleyError error) {
        LogUtils.log(TAG, "error " + error);
        if (callback == null) {
            return;
        }
        // No HTTP response (timeout, no connection) is reported as "-1" with NO_NETWORK, which the
        // screens compare against.
        if (error.networkResponse == null) {
            callback.onError("-1", NO_NETWORK);
            return;
        }
        String code = String.valueOf(error.networkResponse.statusCode);
        String message = "请求失败(" + code + ")";
        try {
            JSONObject reply = new JSONObject(new String(error.networkResponse.data, StandardCharsets.UTF_8));
            // Envelope fields override the HTTP status. For example, a 401 with body
            // {"code":"1001","message":"m"} gives onError("1001","m"), while a 500 with an HTML
            // body gives onError("500","请求失败(500)").
            code = reply.optString("code", code);
            message = reply.optString("message", message);
        } catch (JSONException ignored) {
            // not an envelope: keep the HTTP status
        }
        callback.onError(code, message);
    }

    /** data as text: a String as is, an object's field key, else "". */
    protected static String text(Object data, String key) {
        // A missing key gives "".
        if (data instanceof JSONObject) {
            return ((JSONObject) data).optString(key);
        }
        // A non-object value becomes its text: a JSONArray becomes its JSON text, a number its
        // digits, and null becomes "".
        return data == null ? "" : String.valueOf(data);
    }

    /** data as a Map of its fields' text. */
    protected static Map<String, String> map(Object data) {
        // Any data that is not an object gives an empty map. Nested values become their JSON text.
        Map<String, String> map = new HashMap<>();
        if (data instanceof JSONObject) {
            JSONObject o = (JSONObject) data;
            for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                map.put(k, o.optString(k));
            }
        }
        return map;
    }
}
