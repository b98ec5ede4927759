/*
 * Sends the same four card fields as BankCardRequest, plus a bill reference and an SMS code,
 * through a new BankCardVerifyTask posting to ServerUrls.bindCardVerifyUrl. Results go to the
 * callback supplied at construction.
 */
package com.ralnebex.redpacketsdk.api.impl;

import android.content.Context;

import com.ralnebex.redpacketsdk.RPValueCallback;
import com.ralnebex.redpacketsdk.api.BankCardVerifyApi;
import com.ralnebex.redpacketsdk.bean.BankInfo;
import com.ralnebex.redpacketsdk.constant.ServerUrls;
import com.ralnebex.redpacketsdk.task.BankCardVerifyTask;

import java.util.HashMap;

/**
 * 验证银行卡请求实现类
 */
public class BankCardVerifyRequest implements BankCardVerifyApi {

    private Context context;
    private RPValueCallback<String> callback;

    /**
     * 构造方法
     *
     * @param context sdk上下文
     * @param callback 请求回调
     */
    public BankCardVerifyRequest(Context context, RPValueCallback<String> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void verifyBankCard(BankInfo bankInfo) {
        BankCardVerifyTask bankCardVerifyTask = new BankCardVerifyTask(context);
        bankCardVerifyTask.setCallback(callback);

        HashMap<String, String> map = new HashMap<>();
        map.put("CardNo", bankInfo.cardNo);
        map.put("IDCard", bankInfo.IDNo);
        map.put("Realname", bankInfo.realName);
        map.put("Telephone", bankInfo.phoneNo);
        // BillRef and Captcha come from billRef and smsCode of the same BankInfo. The caller must
        // fill those two fields as well as the four card fields.
        map.put("BillRef", bankInfo.billRef);
        map.put("Captcha", bankInfo.smsCode);
        bankCardVerifyTask.request(ServerUrls.bindCardVerifyUrl, map);
    }
}
