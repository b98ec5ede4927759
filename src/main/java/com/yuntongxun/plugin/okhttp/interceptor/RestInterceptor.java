/*
 * OkHttp interceptor that adds JSON Accept and Content-Type headers and a Base64 Authorization
 * header to each request passing through it. The single shared instance holds appId and time,
 * which callers set before sending. intercept reads both when the request runs.
 */
package com.yuntongxun.plugin.okhttp.interceptor;

import com.yuntongxun.plugin.common.common.utils.Base64;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Authorises REST requests: Authorization = Base64(appId:time), where time is the one the
 * request's signature was made with (as ExternalInterceptor does for external systems).
 */
public class RestInterceptor implements Interceptor {

    private static RestInterceptor instance;
    /**
     * Both fields are volatile so values set on one thread are seen by the OkHttp thread running
     * intercept; if either was never set, concatenation writes "null" in its place, e.g.
     * "abc:null".
     */
    private volatile String appId;
    private volatile String time;

    private RestInterceptor() {
    }

    public static synchronized RestInterceptor getInstance() {
        if (instance == null) {
            instance = new RestInterceptor();
        }
        return instance;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // For example, appId "abc" and time "123" encode the bytes of "abc:123"; getBytes uses the
        // platform default charset.
        String authorization = Base64.encode((appId + ":" + time).getBytes());
        // header() replaces any header of the same name, so these values override ones the caller
        // set.
        Request authorised = chain.request().newBuilder()
                .header("Accept", "application/json")
                .header("Content-Type", "application/json;charset=UTF-8")
                .header("Authorization", authorization)
                .build();
        return chain.proceed(authorised);
    }
}
