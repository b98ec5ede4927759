/*
 * Requests the bank card list from ServerUrls.cardsUrl through a new BankListTask. It chooses
 * between two request overloads depending on whether a bank code was given, and the list arrives
 * as ArrayList<BankInfo> through the stored callback.
 */
package com.ralnebex.redpacketsdk.api.impl;

import android.content.Context;
import android.text.TextUtils;

import com.ralnebex.redpacketsdk.RPValueCallback;
import com.ralnebex.redpacketsdk.api.BankListApi;
import com.ralnebex.redpacketsdk.bean.BankInfo;
import com.ralnebex.redpacketsdk.constant.ServerUrls;
import com.ralnebex.redpacketsdk.task.BankListTask;

import java.util.ArrayList;

/**
 * 获取银行列表请求实现类
 */
public class BankListRequest implements BankListApi {

    private Context context;
    private RPValueCallback<ArrayList<BankInfo>> callback;
    /**
     * Optional, fixed at construction and read on every requestBankList call.
     */
    private String bankCode;

    /**
     * 构造方法
     *
     * @param context  sdk上下文
     * @param callback 请求回调
     */
    public BankListRequest(Context context, RPValueCallback<ArrayList<BankInfo>> callback, String bankCode) {
        this.context = context;
        this.callback = callback;
        this.bankCode = bankCode;
    }

    @Override
    public void requestBankList() {
        BankListTask bankListTask = new BankListTask(context);
        bankListTask.setCallback(callback);
        // TextUtils.isEmpty treats null and "" alike, so both use the URL-only overload. Any
        // non-empty code is passed as the second argument.
        if (!TextUtils.isEmpty(bankCode)) {
            bankListTask.request(ServerUrls.cardsUrl, bankCode);
        } else {
            bankListTask.request(ServerUrls.cardsUrl);
        }
    }
}
