/*
 * Adds a JSON Content-Type and a Base64 Authorization header, built from a stored sysid and time,
 * to each request passing through one shared interceptor instance.
 */
package com.yuntongxun.plugin.okhttp.interceptor;

import com.yuntongxun.plugin.common.common.utils.Base64;
import com.yuntongxun.plugin.common.common.utils.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ExternalInterceptor implements Interceptor {

    private static final String TAG = ExternalInterceptor.class.getSimpleName();

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile ExternalInterceptor instance = null;
    private String sysid = null;
    private String time = null;

    private ExternalInterceptor() {
    }

    public static ExternalInterceptor getInstance() {
        if (instance == null) {
            synchronized (ExternalInterceptor.class) {
                if (instance == null) {
                    instance = new ExternalInterceptor();
                }
            }
        }

        return instance;
    }

    public void setSysid(String sysid) {
        this.sysid = sysid;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        LogUtil.e(TAG, "chain.request() " + chain.request().toString());
        // Unset fields join as the text null, so sysid s1 with no time gives s1:null. addHeader
        // appends, so a Content-Type already on the request stays and a second one is added.
        String auth = sysid + ":" + time;
        String authorization = Base64.encode(auth.getBytes());
        Request authorised = chain.request().newBuilder().addHeader("Content-Type", "application/json;charset=UTF-8").addHeader("Authorization", authorization).build();
        return chain.proceed(authorised);
    }
}
