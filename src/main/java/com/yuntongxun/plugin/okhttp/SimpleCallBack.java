/*
 * Adapts Retrofit's Callback for bodies wrapped in Response<T>. When the body and its inner
 * response exist, the head and body go to the abstract onGetResult. Otherwise, and on transport
 * failure, control goes to onFail, whose default shows a generic toast. An HTTP 500 gets a
 * server-exception message.
 */
package com.yuntongxun.plugin.okhttp;

import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.okhttp.pbsbase.Response;
import com.yuntongxun.plugin.okhttp.pbsbase.ResponseHead;

import retrofit2.Call;
import retrofit2.Callback;

public abstract class SimpleCallBack<T> implements Callback<Response<T>> {

    /**
     * 请求返回的标识
     */
    public String mRequestKey;

    public SimpleCallBack() {

    }

    public SimpleCallBack(String requestKey) {
        this.mRequestKey = requestKey;
    }

    @Override
    public void onResponse(Call<Response<T>> call, retrofit2.Response<Response<T>> response) {

        Response<T> tResponse = response.body();
        if (tResponse != null && tResponse.getResponse() != null) {
            ResponseHead head = tResponse.getResponse().getHead();
            try {
                // If onGetResult throws, it is called a second time with a null result, so
                // implementations must accept null and may run twice for one response.
                onGetResult(head, response.body().getResponse().getBody());
            } catch (Exception e) {
                e.printStackTrace();
                onGetResult(head, null);
            }

        } else {
            if (response != null) {
                LogUtil.e("SimpleCallBack", "onFail: " + response.toString() + "errorCode: " + response.code());
            }
            // HTTP 500 gets a localized server-exception message; any other code, including 200
            // with a missing body, passes a bare NullPointerException.
            if (response.code() == 500) {
                onFail(new Exception(RongXinApplicationContext.getContext().getString(R.string.comm_server_exception)));
            } else {
                onFail(new NullPointerException());
            }
        }
    }

    @Override
    public void onFailure(Call<Response<T>> call, Throwable t) {
        t.printStackTrace();
        onFail(t);
    }

    /**
     * The default ignores the error and shows the same toast for every failure; subclasses
     * override this to react to the specific error.
     */
    protected void onFail(Throwable error) {
        ToastUtil.showMessage(RongXinApplicationContext.getContext().getString(R.string.errormsg_server));
    }

    public String getRequestKey() {
        return mRequestKey;
    }

    /**
     * 请求成功返回
     */
    public abstract void onGetResult(ResponseHead response, T result);

}
