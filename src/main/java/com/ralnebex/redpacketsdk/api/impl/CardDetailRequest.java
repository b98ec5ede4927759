/*
 * Sends one card ID under "CardId" to ServerUrls.removeCardUrl through a new CardDetailTask. The
 * task reports a String result to the callback passed in at construction.
 */
package com.ralnebex.redpacketsdk.api.impl;

import android.content.Context;

import com.ralnebex.redpacketsdk.RPValueCallback;
import com.ralnebex.redpacketsdk.api.CardDetailApi;
import com.ralnebex.redpacketsdk.constant.ServerUrls;
import com.ralnebex.redpacketsdk.task.CardDetailTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 银行卡详情请求实现类
 */
public class CardDetailRequest implements CardDetailApi {

    private Context context;
    private RPValueCallback<String> callback;

    /**
     * 构造方法
     *
     * @param context  sdk上下文
     * @param callback 请求回调
     */
    public CardDetailRequest(Context context, RPValueCallback<String> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void requestCardDetail(String cardId) {
        CardDetailTask cardDetailTask = new CardDetailTask(context);
        cardDetailTask.setCallback(callback);
        // The cardId string is forwarded unchanged; a null id is stored as a null map value and
        // not rejected here.
        Map<String, String> map = new HashMap<>();
        map.put("CardId", cardId);
        cardDetailTask.request(ServerUrls.removeCardUrl, map);
    }
}
