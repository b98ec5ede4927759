package com.yuntongxun.plugin.okhttp.pbsbase;

import android.os.Build;

import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.DateUtil;

/**
 * The inside of a PBS request: a head (user agent, request time) and the body.
 */
public class RequestBean<T> {

    private final Head head;
    private final T body;

    public RequestBean(T body) {
        this.head = new Head();
        this.body = body;
    }

    public Head getHead() {
        return head;
    }

    public T getBody() {
        return body;
    }

    /** Same fields as AppMgr.buildRequestJSONBody writes. */
    public static class Head {
        private final String useragent = "Android;" + Build.VERSION.RELEASE + ";" + Build.VERSION.CODENAME + ";"
                + RongXinApplicationContext.getVersion() + ";" + Build.MODEL;
        private final String reqtime = DateUtil.getDefaultFormat();

        public String getUseragent() {
            return useragent;
        }

        public String getReqtime() {
            return reqtime;
        }
    }
}
