/*
 * Sends HTTP requests and returns each result to an XCallBack on the main thread, tagged with the
 * caller's mark. post hands the map to NewHttpCenter; get first appends the map to the URL as
 * query parameters and then hands it over. IMPost and postNoParams both go through postJson, which
 * sends the map itself as a JSON body with the token and user id headers on the shared client.
 * Every failure along postJson, whether building the body, building the request, the network or a
 * non-2xx status, ends in onError.
 */
package com.obrevo.rsperson.http;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.obrevo.rsperson.app.MyApp;
import com.obrevo.rsperson.util.LogUtil;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求入口。post/get 交给 NewHttpCenter（参数包在公共报文的 params 里）；
 * IMPost/postNoParams 把参数本身作为 JSON 请求体。回调都在主线程。
 */
public class HttpCenter {

    /**
     * mark is passed back unchanged, so one callback can serve several requests and tell them
     * apart.
     */
    public interface XCallBack {
        void onSuccess(String response, int mark);

        void onError(Throwable e, int mark);
    }

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile HttpCenter instance;
    /**
     * Bound to the main looper so that every callback runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private HttpCenter() {
    }

    public static HttpCenter getInstance() {
        if (instance == null) {
            synchronized (HttpCenter.class) {
                if (instance == null) {
                    instance = new HttpCenter();
                }
            }
        }
        return instance;
    }

    public void post(String url, HashMap<String, Object> maps, XCallBack callback, int mark) {
        NewHttpCenter.getInstance().post(url, maps, callback, mark);
    }

    /**
     * Appends each entry as a query parameter; for example url a/b with maps {id=7} becomes
     * a/b?id=7. A null or empty map leaves the URL unchanged.
     */
    public void get(String url, HashMap<String, Object> maps, XCallBack callback, int mark) {
        if (maps != null && !maps.isEmpty()) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, Object> entry : maps.entrySet()) {
                // String.valueOf turns a null value into the text null, which is then sent as that
                // word.
                builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
            url = builder.build().toString();
        }
        NewHttpCenter.getInstance().get(url, callback, mark);
    }

    /**
     * IM 平台接口：参数置于请求 body
     */
    public void IMPost(String url, HashMap<String, Object> maps, XCallBack callback, int mark) {
        postJson(url, maps, callback, mark);
    }

    /**
     * 消息中心接口：参数置于请求 body
     */
    public void postNoParams(String url, HashMap<String, Object> maps, XCallBack callback, int mark) {
        postJson(url, maps, callback, mark);
    }

    /**
     * Builds a JSON object from the map, sends it with the token and user id headers, and reports
     * the outcome on the main thread.
     */
    private void postJson(String url, HashMap<String, Object> maps, XCallBack callback, int mark) {
        String body;
        try {
            JSONObject object = new JSONObject();
            if (maps != null) {
                for (Map.Entry<String, Object> entry : maps.entrySet()) {
                    // On Android, putting a null value removes the key, so null entries are left
                    // out of the body; a NaN or infinite number throws and ends in onError.
                    object.put(entry.getKey(), entry.getValue());
                }
            }
            body = object.toString();
        } catch (Exception e) {
            deliverError(e, callback, mark);
            return;
        }
        Request request;
        try {
            // OkHttp throws if a header value is null or the URL is malformed; the catch turns
            // either case into onError.
            request = new Request.Builder().url(url)
                    .addHeader("X-Access-Token", MyApp.token)
                    .addHeader("userId", MyApp.userId)
                    .post(RequestBody.create(JSON, body))
                    .build();
        } catch (Exception e) {
            deliverError(e, callback, mark);
            return;
        }
        // Kept so the callback can log what was sent.
        final String requestBody = body;
        OkHttpUtil.getInstance().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(e, callback, mark);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status check, so it is logged for failed replies
                // too.
                String result = response.body() == null ? "" : response.body().string();
                LogUtil.e("请求地址：" + call.request().url() + "\n请求信息：" + requestBody + "\n返回信息：" + result);
                // A non-2xx status becomes an IOException whose message is the code, for example
                // HTTP 500, and the body is not delivered.
                if (!response.isSuccessful()) {
                    deliverError(new IOException("HTTP " + response.code()), callback, mark);
                    return;
                }
                // OkHttp calls back on its own thread, so the result is posted to the main thread.
                mHandler.post(() -> {
                    if (callback != null) {
                        callback.onSuccess(result, mark);
                    }
                });
            }
        });
    }

    /**
     * Posts to the main thread, so callers see errors on the same thread as successes.
     */
    private void deliverError(Throwable e, XCallBack callback, int mark) {
        mHandler.post(() -> {
            if (callback != null) {
                callback.onError(e, mark);
            }
        });
    }
}
