/*
 * Sends JSON requests through Volley, configured by chained setters and reporting to one
 * OnRequestListener. A static factory picks the request queue from VolleyUtil by Type: plain HTTP,
 * default HTTPS or self-certified HTTPS. The three request methods differ in headers and in how
 * the reply is handed back. requestJson signs with a Date-based Authorization and unwraps the
 * reply through handleResponse; _requestJson sends no extra headers and passes the raw reply;
 * __requestJson signs with the app key and a given time and tags the request. Each request method
 * reads url and body when it is called, so set them first.
 */
package com.yuntongxun.plugin.okhttp.network;

import android.content.Context;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.Base64;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.okhttp.R;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DataRequester {

    private final static String TAG = "DataRequester";

    private String url;
    private JSONObject jsonBody;
    private Map<String, String> mapBody;
    private String strBody;

    private Method method;
    private Map<String, String> headers;
    /**
     * Head status code that handleResponse treats as success; any other value, including an empty
     * code, goes to OnFail.
     */
    private String SUCCESS_CODE = "000000";
    private RequestQueue mRequestQueue;

    private OnRequestListener mOnRequestListener;

    public enum Method {
        GET,
        POST
    }

    /**
     * Chooses the queue in the constructor; each constant maps to one VolleyUtil queue.
     */
    private enum Type {
        HTTP,
        HTTPS_DEFALT,
        HTTPS_SELF_CERTIFIED,
    }

    public interface OnRequestListener {
        void onSuccess(JSONObject object);
        /**
         * code is empty when the failure came from Volley or from parsing, and msg is then the
         * localized comm_server_exception string.
         */
        void OnFail(String code, String msg);
    }

    public interface JsonResponseListener extends Response.Listener<JSONObject> {

    }

    public interface ResponseErrorListener extends Response.ErrorListener {
    }

    /**
     * Only one branch matches, so mRequestQueue is set once per instance.
     */
    private DataRequester(Context context, Type type) {
        if (type == Type.HTTP) {
            mRequestQueue =  VolleyUtil.getRequestQueueWithHttp(context);
        }
        if (type == Type.HTTPS_DEFALT) {
            mRequestQueue = VolleyUtil.getRequestQueueWithDefaultSsl(context);
        }
        if (type == Type.HTTPS_SELF_CERTIFIED) {
            mRequestQueue  = VolleyUtil.getRequestQueueWithSelfCertifiedSsl(context);
        }
    }

    public static DataRequester withHttp(Context context) {
        return new DataRequester(context, Type.HTTP);
    }

    public static DataRequester withDefaultHttps(Context context) {
        return new DataRequester(context, Type.HTTPS_DEFALT);
    }

    public static DataRequester withSelfCertifiedHttps(Context context) {
        return new DataRequester(context, Type.HTTPS_SELF_CERTIFIED);
    }

    public DataRequester setUrl(String url) {
        this.url = url;
        return this;
    }



    public DataRequester setMethod(Method method) {
        this.method = method;
        return this;
    }

    public DataRequester setBody(JSONObject body) {
        this.jsonBody = body;
        return this;
    }


    public DataRequester setOnRequestLitener(OnRequestListener onRequestLitener) {
        this.mOnRequestListener = onRequestLitener;
        return this;
    }

    public void requestJson() {
        // This Volley constructor sends POST when jsonBody is non-null and GET when it is null.
        JsonObjectRequest request = new JsonObjectRequest(url, jsonBody, new JsonResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A JSONException raised while unwrapping becomes the same generic failure as
                    // a network error.
                    handleResponse(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(null != mOnRequestListener) {
                        mOnRequestListener.OnFail("", RongXinApplicationContext.getContext().getString(R.string.comm_server_exception));
                    }
                }
            }
        }, new ResponseErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(null != mOnRequestListener) {
                    mOnRequestListener.OnFail("", RongXinApplicationContext.getContext().getString(R.string.comm_server_exception));
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                // getHeaders runs when Volley sends the request. The Authorization is derived from
                // the same date string that goes in the Date header, so the two agree.
                String date = DateUtil.toGMTString(System.currentTimeMillis());
                headers.put("Date", date);
                String auth = AppMgr.getRequestAuth(date);
                headers.put("Authorization", auth);
                return headers;
            }
        };

        if(jsonBody != null) {
            LogUtil.d(TAG, request.getBody().toString());
        }

        // A 15 second first timeout, one retry and a multiplier of 1.0 give the retry 15000 +
        // 15000 × 1.0 = 30000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 1, 1.0f));
        mRequestQueue.add(request);
    }


    public void _requestJson() {
        // Same queue and retry policy as requestJson, but with Volley's default headers and no
        // head/body unwrapping.
        JsonObjectRequest request = new JsonObjectRequest(url, jsonBody, new JsonResponseListener(){
            @Override
            public void onResponse(JSONObject response) {
                 if(null != mOnRequestListener) {
                     mOnRequestListener.onSuccess(response);
                 }
            }
        }, new ResponseErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                if(null != mOnRequestListener) {
                    mOnRequestListener.OnFail("", RongXinApplicationContext.getContext().getString(R.string.comm_server_exception));
                }
            }
        });

        if(jsonBody != null) {
            LogUtil.d(TAG,jsonBody.toString());
        }

        request.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 1, 1.0f));
        mRequestQueue.add(request);
    }

    public void __requestJson(final String time, final String tag) {
        JsonObjectRequest request = new JsonObjectRequest(url, jsonBody, new JsonResponseListener(){
            @Override
            public void onResponse(JSONObject response) {
                if(null != mOnRequestListener) {
                    mOnRequestListener.onSuccess(response);
                }
            }
        }, new ResponseErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                if(null != mOnRequestListener) {
                    mOnRequestListener.OnFail("", RongXinApplicationContext.getContext().getString(R.string.comm_server_exception));
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                // Authorization is the Base64 of the plugin user's app key followed directly by
                // time, with no separator.
                headers.put("Authorization", Base64.encode((AppMgr.getPluginUser().getAppKey() + "" + time).getBytes()));
                return headers;
            }
        };

        if(jsonBody != null) {
            LogUtil.d(TAG,request.getBody().toString());
        }

        request.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 1, 1.0f));
        // The tag lets callers drop pending requests with RequestQueue.cancelAll(tag).
        request.setTag(tag);
        mRequestQueue.add(request);
    }

    /**
     * Accepts the wrapper under response or Response and reads head from it. For
     * {response:{head:{statusCode:'000000'},body:{...}}} the listener gets body, or null when body
     * is absent. Any other code goes to OnFail with the head's message.
     */
    private void handleResponse(JSONObject response) throws JSONException {
        JSONObject restResponse = null;
        if(response.has("response")) {
            restResponse = (JSONObject) response.get("response");
        }else if (response.has("Response")) {
            restResponse = (JSONObject) response.get("Response");
        }

        JSONObject restHead = (JSONObject) restResponse.get("head");
        String code = getStatusCode(restHead);
        String msg = getStatusMsg(restHead);
        if (SUCCESS_CODE.equals(code)) {
            JSONObject body = null;
            if (restResponse.has("body")) {
                body = (JSONObject) restResponse.get("body");
            }
            mOnRequestListener.onSuccess(body);
        } else {
            mOnRequestListener.OnFail(code, msg);
        }
    }

    /**
     * The lower-case key wins when both spellings exist; returns an empty string when neither
     * does.
     */
    private String getStatusCode(JSONObject head) throws JSONException {
        String statusCode = "";
        if (head.has("statuscode")) {
            statusCode = (String) head.get("statuscode");
        } else if (head.has("statusCode")) {
            statusCode = (String) head.get("statusCode");
        }
        return statusCode;
    }

    /**
     * Uses the same key order as getStatusCode and defaults to an empty message.
     */
    private String getStatusMsg(JSONObject head) throws JSONException {
        String statusMsg = "";
        if (head.has("statusmsg")) {
            statusMsg = (String) head.get("statusmsg");
        } else if (head.has("statusMsg")) {
            statusMsg = (String) head.get("statusMsg");
        }
        return statusMsg;
    }
}
