/*
 * Gson target for PBS answers. The outer class maps the "Response" key, and ResponseBean holds the
 * head and a body of type T, which Gson can only fill when the caller passes a parameterised type.
 */
package com.yuntongxun.plugin.okhttp.pbsbase;

import com.google.gson.annotations.SerializedName;

/**
 * A PBS answer: {"Response":{"head":{"statusCode":..,"statusMsg":..},"body":{...}}}.
 */
public class Response<T> {

    @SerializedName("Response")
    private ResponseBean<T> response;

    public ResponseBean<T> getResponse() {
        return response;
    }

    public void setResponse(ResponseBean<T> response) {
        this.response = response;
    }

    /**
     * Static nested, so Gson can create it without an outer instance; any field missing from the
     * JSON stays null.
     */
    public static class ResponseBean<T> {
        private ResponseHead head;
        private T body;

        public ResponseHead getHead() {
            return head;
        }

        public void setHead(ResponseHead head) {
            this.head = head;
        }

        public T getBody() {
            return body;
        }

        public void setBody(T body) {
            this.body = body;
        }
    }
}
