/*
 * Fetches wallet info with no input. A new PayInfoTask gets the stored callback and
 * ServerUrls.walletUrl, and returns a PayInfo through RPValueCallback<PayInfo>.
 */
package com.ralnebex.redpacketsdk.api.impl;

import android.content.Context;

import com.ralnebex.redpacketsdk.RPValueCallback;
import com.ralnebex.redpacketsdk.api.PayInfoApi;
import com.ralnebex.redpacketsdk.bean.PayInfo;
import com.ralnebex.redpacketsdk.constant.ServerUrls;
import com.ralnebex.redpacketsdk.task.PayInfoTask;

/**
 * 钱包余额及充值按钮名称请求实现类
 */
public class PayInfoRequest implements PayInfoApi {

    private Context context;
    private RPValueCallback<PayInfo> callback;

    /**
     * 构造方法
     *
     * @param context sdk上下文
     * @param callback 请求回调
     */
    public PayInfoRequest(Context context, RPValueCallback<PayInfo> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void requestPayInfo() {
        // A new task is made on each call, so repeated calls run as separate tasks that report
        // into the same callback.
        PayInfoTask payInfoTask = new PayInfoTask(context);
        payInfoTask.setCallback(callback);
        payInfoTask.request(ServerUrls.walletUrl);
    }
}
