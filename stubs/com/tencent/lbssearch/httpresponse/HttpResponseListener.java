// Stand-in for the Tencent LBS search SDK (not served): asks the place web service for the answer.
package com.tencent.lbssearch.httpresponse;

import org.apache.http.Header;

public interface HttpResponseListener {

    void onSuccess(int statusCode, Header[] headers, BaseObject object);

    void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable);
}
