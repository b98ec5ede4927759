/*
 * Asks ServerUrls.bankCardsUrl for the available payment types through a new PayTypeListTask,
 * passing only the URL. The result arrives as ArrayList<PayTypeInfo> through the callback stored
 * by the constructor.
 */
package com.ralnebex.redpacketsdk.api.impl;

import android.content.Context;

import com.ralnebex.redpacketsdk.RPValueCallback;
import com.ralnebex.redpacketsdk.api.PayTypeListApi;
import com.ralnebex.redpacketsdk.bean.PayTypeInfo;
import com.ralnebex.redpacketsdk.constant.ServerUrls;
import com.ralnebex.redpacketsdk.task.PayTypeListTask;

import java.util.ArrayList;

/**
 * 支付方式列表请求实现类
 */
public class PayTypeListRequest implements PayTypeListApi {

    private Context context;
    private RPValueCallback<ArrayList<PayTypeInfo>> callback;

    /**
     * 构造方法
     *
     * @param context  sdk上下文
     * @param callback 请求回调
     */
    public PayTypeListRequest(Context context, RPValueCallback<ArrayList<PayTypeInfo>> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void requestPayTypes() {
        PayTypeListTask payTypeListTask = new PayTypeListTask(context);
        payTypeListTask.setCallback(callback);
        // The task is created and given the callback on each call, so two calls to requestPayTypes
        // issue two separate requests to the same callback.
        payTypeListTask.request(ServerUrls.bankCardsUrl);
    }
}
