/*
 * Posts a card ID, payment password and amount to ServerUrls.withdrawUrl through a new
 * BindCardTask. The result is reported to the constructor's callback.
 */
package com.ralnebex.redpacketsdk.api.impl;

import android.content.Context;

import com.ralnebex.redpacketsdk.RPValueCallback;
import com.ralnebex.redpacketsdk.api.BindCardApi;
import com.ralnebex.redpacketsdk.constant.ServerUrls;
import com.ralnebex.redpacketsdk.task.BindCardTask;

import java.util.HashMap;

/**
 * 绑卡请求实现类
 */
public class BindCardRequest implements BindCardApi {

    private Context context;
    private RPValueCallback<String> callback;

    /**
     * 构造方法
     *
     * @param context sdk上下文
     * @param callback 请求回调
     */
    public BindCardRequest(Context context, RPValueCallback<String> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void bindCard(String cardID, String payPwd, String amount) {
        BindCardTask bindCardTask = new BindCardTask(context);
        bindCardTask.setCallback(callback);
        // The arguments map directly to "CardId", "PayPwd" and "Amount". payPwd is placed in the
        // map as received, in whatever form the caller passes it.
        HashMap<String, String> map = new HashMap<>();
        map.put("Amount", amount);
        map.put("CardId", cardID);
        map.put("PayPwd", payPwd);
        bindCardTask.request(ServerUrls.withdrawUrl, map);
    }
}
