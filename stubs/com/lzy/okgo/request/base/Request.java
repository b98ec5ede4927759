// Stand-in for OkGo 3.x's Request (not served): a GET run on the served OkHttp, either blocking or with its
// callbacks on the main thread.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;

public abstract class Request<T, R extends Request> {

    protected final String url;
    protected Object tag;

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    private Call newCall() {
        return OkGo.getOkHttpClient().newCall(new okhttp3.Request.Builder().url(url).tag(tag).build());
    }

    /** Blocking. */
    public okhttp3.Response execute() throws IOException {
        return newCall().execute();
    }

    public void execute(final Callback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        callback.onStart(this);
        final Call call = newCall();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Response<T> result;
                try (okhttp3.Response raw = call.execute()) {
                    // Any answer that is not 2xx becomes an error here without calling
                    // convertResponse, while OkGo's own request treats only 404 and 5xx that way
                    // and hands other codes to the converter.
                    if (raw.isSuccessful()) {
                        result = Response.success(callback.convertResponse(raw), raw);
                    } else {
                        result = Response.error(new IOException("HTTP " + raw.code()), raw);
                    }
                } catch (Throwable e) {
                    result = Response.error(e, null);
                }
                final Response<T> response = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(response);
                        }
                        callback.onFinish();
                    }
                });
            }
        }, "okgo").start();
    }
}
