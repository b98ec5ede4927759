// Stand-in for OkGo 3.x's Callback (not served).
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public interface Callback<T> {

    void onStart(Request<T, ? extends Request> request);

    /** Runs on the worker thread and turns the HTTP answer into T. */
    T convertResponse(okhttp3.Response response) throws Throwable;

    void downloadProgress(Progress progress);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();
}
