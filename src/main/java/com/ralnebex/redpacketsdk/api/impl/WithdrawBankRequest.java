/*
 * Sends a card's branch location and code to ServerUrls.updateCardInfoUrl. Five WithdrawInfo
 * fields are copied into a map and posted by a new WithdrawBankTask, whose String result goes to
 * the stored callback.
 */
package com.ralnebex.redpacketsdk.api.impl;

import android.content.Context;

import com.ralnebex.redpacketsdk.RPValueCallback;
import com.ralnebex.redpacketsdk.api.WithdrawBankApi;
import com.ralnebex.redpacketsdk.bean.WithdrawInfo;
import com.ralnebex.redpacketsdk.constant.ServerUrls;
import com.ralnebex.redpacketsdk.task.WithdrawBankTask;

import java.util.HashMap;

/**
 * 银行提现请求实现类
 */
public class WithdrawBankRequest implements WithdrawBankApi {

    private Context context;
    private RPValueCallback<String> callback;

    /**
     * 构造方法
     *
     * @param context  sdk上下文
     * @param callback 请求回调
     */
    public WithdrawBankRequest(Context context, RPValueCallback<String> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void requestWithdrawBank(WithdrawInfo withdrawInfo) {
        WithdrawBankTask withdrawBankTask = new WithdrawBankTask(context);
        withdrawBankTask.setCallback(callback);
        // Keys use the server's names: branchName goes out as "BankBranchName" and branchCode as
        // "BankBranchCode". withdrawInfo must be non-null, and a null field is stored as a null
        // value.
        HashMap<String, String> map = new HashMap<>();
        map.put("CardId", withdrawInfo.bankCardId);
        map.put("Province", withdrawInfo.province);
        map.put("City", withdrawInfo.city);
        map.put("BankBranchName", withdrawInfo.branchName);
        map.put("BankBranchCode", withdrawInfo.branchCode);
        withdrawBankTask.request(ServerUrls.updateCardInfoUrl, map);
    }
}
