/*
 * Handles bank card top-up with two calls. requestBankPay posts the amount and card holder details
 * to ServerUrls.rechargeRequestUrl. requestBankPayCaptcha posts the same details plus a bill
 * reference and SMS code to ServerUrls.rechargeVerifyUrl. Each method builds its own task, but
 * both share the one callback from the constructor, so the caller tells their results apart by
 * which call it made.
 */
package com.ralnebex.redpacketsdk.api.impl;

import android.content.Context;

import com.ralnebex.redpacketsdk.RPValueCallback;
import com.ralnebex.redpacketsdk.api.BankPayApi;
import com.ralnebex.redpacketsdk.bean.BankInfo;
import com.ralnebex.redpacketsdk.bean.PayInfo;
import com.ralnebex.redpacketsdk.constant.ServerUrls;
import com.ralnebex.redpacketsdk.task.BankPayCaptchaTask;
import com.ralnebex.redpacketsdk.task.BankPayTask;

import java.util.HashMap;

/**
 * 银行卡充值请求实现类
 */
public class BankPayRequest implements BankPayApi {

    private Context context;
    private RPValueCallback<String> callback;

    /**
     * 构造方法
     *
     * @param context  sdk上下文
     * @param callback 请求回调
     */
    public BankPayRequest(Context context, RPValueCallback<String> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void requestBankPay(BankInfo payInfo, String amount) {
        BankPayTask bankPayTask = new BankPayTask(context);
        bankPayTask.setCallback(callback);
        // No BillRef or Captcha is sent here, and the amount string is forwarded unchanged.
        HashMap<String, String> map = new HashMap<>();
        map.put("Amount", amount);
        map.put("CardId", payInfo.bankCardId);
        map.put("CardNo", payInfo.cardNo);
        map.put("IDCard", payInfo.IDNo);
        map.put("Realname", payInfo.realName);
        map.put("Telephone", payInfo.phoneNo);
        bankPayTask.request(ServerUrls.rechargeRequestUrl, map);
    }

    @Override
    public void requestBankPayCaptcha(PayInfo payInfo, String amount) {
        BankPayCaptchaTask bankPayCaptchaTask = new BankPayCaptchaTask(context);
        bankPayCaptchaTask.setCallback(callback);
        // Uses the same six keys as requestBankPay, read from a PayInfo instead of a BankInfo.
        // BillRef and Captcha are added from billRef and smsCode.
        HashMap<String, String> map = new HashMap<>();
        map.put("Amount", amount);
        map.put("BillRef", payInfo.billRef);
        map.put("CardId", payInfo.bankCardId);
        map.put("CardNo", payInfo.cardNo);
        map.put("IDCard", payInfo.IDNo);
        map.put("Realname", payInfo.realName);
        map.put("Telephone", payInfo.phoneNo);
        map.put("Captcha", payInfo.smsCode);
        bankPayCaptchaTask.request(ServerUrls.rechargeVerifyUrl, map);
    }
}
