/*
 * Gson wrapper that nests a RequestBean under the capitalised key "Request"; the field is final
 * and fixed at construction.
 */
package com.yuntongxun.plugin.okhttp.pbsbase;

import com.google.gson.annotations.SerializedName;

/**
 * A PBS request body: {"Request":{"head":{...},"body":{...}}}.
 */
public class Request<T> {

    @SerializedName("Request")
    private final RequestBean<T> request;

    public Request(RequestBean<T> request) {
        this.request = request;
    }

    public RequestBean<T> getRequest() {
        return request;
    }
}
