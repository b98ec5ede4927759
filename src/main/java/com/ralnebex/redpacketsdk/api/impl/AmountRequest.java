/*
 * Sends one amount to the server through a new AmountTask, posting it under the key "Amount" to
 * ServerUrls.alipayOrderUrl. The callback given at construction is attached to each task, so the
 * result of every call reaches the same callback.
 */
package com.ralnebex.redpacketsdk.api.impl;

import android.content.Context;

import com.ralnebex.redpacketsdk.RPValueCallback;
import com.ralnebex.redpacketsdk.api.AmountApi;
import com.ralnebex.redpacketsdk.constant.ServerUrls;
import com.ralnebex.redpacketsdk.task.AmountTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 零钱充值请求实现类
 */
public class AmountRequest implements AmountApi {

    private Context context;
    private RPValueCallback<Map<String, String>> callback;

    /**
     * 构造方法
     *
     * @param context sdk上下文
     * @param callback 请求回调
     */
    public AmountRequest(Context context, RPValueCallback<Map<String, String>> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void requestAmount(String amount) {
        AmountTask amountTask = new AmountTask(context);
        amountTask.setCallback(callback);
        // The amount string is passed as given, with no formatting or check; "10.00" goes out as
        // "10.00".
        HashMap<String, String> map = new HashMap<>();
        map.put("Amount", amount);
        amountTask.request(ServerUrls.alipayOrderUrl, map);
    }
}
