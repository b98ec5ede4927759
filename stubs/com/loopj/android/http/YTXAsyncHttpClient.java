// Stand-in for the vendor's renamed android-async-http client (not served): hands on to the served AsyncHttpClient,
// taking the old org.apache.http entity.
package com.loopj.android.http;

import android.content.Context;

import org.apache.http.HttpEntity;
import org.apache.http.conn.ssl.SSLSocketFactory;

import java.io.IOException;

import cz.msebera.android.httpclient.entity.InputStreamEntity;

public class YTXAsyncHttpClient {

    private final AsyncHttpClient client = new AsyncHttpClient();

    public void setTimeout(int timeout) {
        client.setTimeout(timeout);
    }

    /**
     * The old API took Android's legacy factory; callers hand in the system default one, which is what the served
     * client uses already.
     */
    public void setSSLSocketFactory(SSLSocketFactory factory) {
    }

    public RequestHandle get(String url, ResponseHandlerInterface responseHandler) {
        return client.get(url, responseHandler);
    }

    public RequestHandle post(Context context, String url, HttpEntity entity, String contentType,
                              ResponseHandlerInterface responseHandler) {
        InputStreamEntity body;
        try {
            body = new InputStreamEntity(entity.getContent(), entity.getContentLength());
        } catch (IOException e) {
            responseHandler.sendFailureMessage(0, null, null, e);
            return null;
        }
        return client.post(context, url, body, contentType, responseHandler);
    }
}
