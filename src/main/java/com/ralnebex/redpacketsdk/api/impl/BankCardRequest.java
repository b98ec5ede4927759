/*
 * Starts binding a bank card by copying four BankInfo fields into a parameter map and posting it
 * to ServerUrls.bindCardRequestUrl through a new BankCardTask. Each call creates its own task but
 * shares the callback given to the constructor.
 */
package com.ralnebex.redpacketsdk.api.impl;

import android.content.Context;

import com.ralnebex.redpacketsdk.RPValueCallback;
import com.ralnebex.redpacketsdk.api.BankCardApi;
import com.ralnebex.redpacketsdk.bean.BankInfo;
import com.ralnebex.redpacketsdk.constant.ServerUrls;
import com.ralnebex.redpacketsdk.task.BankCardTask;

import java.util.HashMap;

/**
 * 添加银行卡请求实现类
 */

public class BankCardRequest implements BankCardApi {

    private Context context;
    private RPValueCallback<String> callback;

    /**
     * 构造方法
     *
     * @param context  sdk上下文
     * @param callback 请求回调
     */
    public BankCardRequest(Context context, RPValueCallback<String> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void requestBankCard(BankInfo bankInfo) {
        BankCardTask bankCardTask = new BankCardTask(context);
        bankCardTask.setCallback(callback);
        // Keys use the server's field names, not the BankInfo names: IDNo goes out as "IDCard" and
        // realName as "Realname". A null field is stored as a null map value.
        HashMap<String, String> map = new HashMap<>();
        map.put("CardNo", bankInfo.cardNo);
        map.put("IDCard", bankInfo.IDNo);
        map.put("Realname", bankInfo.realName);
        map.put("Telephone", bankInfo.phoneNo);
        bankCardTask.request(ServerUrls.bindCardRequestUrl, map);
    }
}
