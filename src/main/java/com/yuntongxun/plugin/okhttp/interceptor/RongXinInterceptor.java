package com.yuntongxun.plugin.okhttp.interceptor;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.DateUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Authorises PBS (app server) requests as DataRequester does: a Date header (GMT) and
 * Authorization = MD5(date + userId + password) of the logged-in user (AppMgr.getRequestAuth), or
 * the one a caller signed itself (setAuth) for its next request.
 */
public class RongXinInterceptor implements Interceptor {

    private static RongXinInterceptor instance;
    private String mAuth;

    private RongXinInterceptor() {
    }

    public static synchronized RongXinInterceptor getInstance() {
        if (instance == null) {
            instance = new RongXinInterceptor();
        }
        return instance;
    }

    /** The Authorization value of the next request (signed over the current GMT time). */
    public synchronized void setAuth(String auth) {
        this.mAuth = auth;
    }

    private synchronized String takeAuth(String date) {
        String auth = mAuth != null ? mAuth : AppMgr.getRequestAuth(date);
        mAuth = null;
        return auth;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        String date = DateUtil.toGMTString(System.currentTimeMillis());
        Request authorised = chain.request().newBuilder()
                .header("Accept", "application/json")
                .header("Content-Type", "application/json;charset=UTF-8")
                .header("Date", date)
                .header("Authorization", takeAuth(date))
                .build();
        return chain.proceed(authorised);
    }
}
