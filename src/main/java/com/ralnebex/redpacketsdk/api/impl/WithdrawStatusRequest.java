/*
 * Fetches a WithdrawInfo from ServerUrls.cardUrl through a new WithdrawStatusTask, using the
 * one-argument request overload. The result comes to the callback set at construction.
 */
package com.ralnebex.redpacketsdk.api.impl;

import android.content.Context;

import com.ralnebex.redpacketsdk.RPValueCallback;
import com.ralnebex.redpacketsdk.api.WithdrawStatusApi;
import com.ralnebex.redpacketsdk.bean.WithdrawInfo;
import com.ralnebex.redpacketsdk.constant.ServerUrls;
import com.ralnebex.redpacketsdk.task.WithdrawStatusTask;

/**
 * 提现绑卡状态请求实现类
 */
public class WithdrawStatusRequest implements WithdrawStatusApi {

    private Context context;
    private RPValueCallback<WithdrawInfo> callback;

    /**
     * 构造方法
     *
     * @param context sdk上下文
     * @param callback 请求回调
     */
    public WithdrawStatusRequest(Context context, RPValueCallback<WithdrawInfo> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void requestWithdrawStatus() {
        WithdrawStatusTask task = new WithdrawStatusTask(context);
        task.setCallback(callback);
        // Only the task type and URL differ from WithdrawInfoRequest, and both deliver
        // WithdrawInfo. A caller that needs to tell them apart must rely on which request it made.
        task.request(ServerUrls.cardUrl);
    }
}
