/*
 * Fetches withdrawal info from ServerUrls.moneyUrl with a new WithdrawInfoTask, passing only the
 * URL. The result is delivered as a WithdrawInfo through the callback from the constructor.
 */
package com.ralnebex.redpacketsdk.api.impl;

import android.content.Context;

import com.ralnebex.redpacketsdk.RPValueCallback;
import com.ralnebex.redpacketsdk.api.WithdrawInfoApi;
import com.ralnebex.redpacketsdk.bean.WithdrawInfo;
import com.ralnebex.redpacketsdk.constant.ServerUrls;
import com.ralnebex.redpacketsdk.task.WithdrawInfoTask;

/**
 * 提现基本信息请求实现类
 */
public class WithdrawInfoRequest implements WithdrawInfoApi {

    private Context context;
    private RPValueCallback<WithdrawInfo> callback;

    /**
     * 构造方法
     *
     * @param context sdk上下文
     * @param callback 请求回调
     */
    public WithdrawInfoRequest(Context context, RPValueCallback<WithdrawInfo> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void requestWithdrawInfo() {
        WithdrawInfoTask task = new WithdrawInfoTask(context);
        task.setCallback(callback);
        // The method takes no input, so the request is defined by the URL alone.
        task.request(ServerUrls.moneyUrl);
    }
}
