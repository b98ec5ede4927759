// Stand-in for the vendor's renamed android-async-http handler (not served): the served AsyncHttpResponseHandler,
// answering with org.apache.http headers as the old API did.
package com.loopj.android.http;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public abstract class YTXAsyncHttpResponseHandler extends AsyncHttpResponseHandler {

    public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

    @Override
    public final void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
        onSuccess(statusCode, toApache(headers), responseBody);
    }

    @Override
    public final void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody,
                                Throwable error) {
        onFailure(statusCode, toApache(headers), responseBody, error);
    }

    static Header[] toApache(cz.msebera.android.httpclient.Header[] headers) {
        if (headers == null) {
            return null;
        }
        Header[] result = new Header[headers.length];
        for (int i = 0; i < headers.length; i++) {
            result[i] = new BasicHeader(headers[i].getName(), headers[i].getValue());
        }
        return result;
    }
}
