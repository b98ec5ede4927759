/*
 * Sends a payment-password body to ServerUrls.logUrl through a new SetPasswordTask. The String
 * result is delivered to the callback given at construction.
 */
package com.ralnebex.redpacketsdk.api.impl;

import android.content.Context;

import com.ralnebex.redpacketsdk.RPValueCallback;
import com.ralnebex.redpacketsdk.api.SetPasswordApi;
import com.ralnebex.redpacketsdk.constant.ServerUrls;
import com.ralnebex.redpacketsdk.task.SetPasswordTask;

/**
 * 设置支付密码
 */

public class SetPasswordRequest implements SetPasswordApi {

    private Context context;
    private RPValueCallback<String> callback;

    /**
     * 构造方法
     *
     * @param context  上下文
     * @param callback 请求回调
     */
    public SetPasswordRequest(Context context, RPValueCallback<String> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void setPassword(String payment) {
        SetPasswordTask setPasswordTask = new SetPasswordTask(context);
        setPasswordTask.setCallback(callback);
        // Unlike the other requests here, this calls requestWithBody and passes the payment string
        // itself instead of a key-value map. The caller must supply the complete body.
        setPasswordTask.requestWithBody(ServerUrls.logUrl, payment);
    }
}
