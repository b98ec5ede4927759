// Stand-in for the vendor's renamed android-async-http binary handler (not served): the served
// BinaryHttpResponseHandler (content types checked against the given patterns), answering with org.apache.http headers.
package com.loopj.android.http;

import org.apache.http.Header;

public abstract class YTXBinaryHttpResponseHandler extends BinaryHttpResponseHandler {

    public YTXBinaryHttpResponseHandler(String[] allowedContentTypes) {
        super(allowedContentTypes);
    }

    public abstract void onSuccess(int statusCode, Header[] headers, byte[] binaryData);

    public abstract void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error);

    @Override
    public final void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] binaryData) {
        onSuccess(statusCode, YTXAsyncHttpResponseHandler.toApache(headers), binaryData);
    }

    @Override
    public final void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] binaryData,
                                Throwable error) {
        onFailure(statusCode, YTXAsyncHttpResponseHandler.toApache(headers), binaryData, error);
    }
}
