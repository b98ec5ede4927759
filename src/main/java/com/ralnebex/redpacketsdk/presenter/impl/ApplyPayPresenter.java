/*
 * Sends a card payment through BankPayRequest. On success it writes the returned bill reference
 * into the same BankInfo before handing that object to the callback, so the callback receives the
 * card together with the reference; errors pass through with their code and message.
 */
package com.ralnebex.redpacketsdk.presenter.impl;

import android.content.Context;

import com.ralnebex.redpacketsdk.RPValueCallback;
import com.ralnebex.redpacketsdk.api.impl.BankPayRequest;
import com.ralnebex.redpacketsdk.bean.BankInfo;
import com.ralnebex.redpacketsdk.callback.ApplyPayCallback;

/**
 * Pays amount with a new card: the recharge request answers the bill reference of the payment.
 */
public class ApplyPayPresenter {
    private final Context context;
    private final ApplyPayCallback callback;

    public ApplyPayPresenter(Context context, ApplyPayCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void applyPay(final BankInfo bankInfo, String amount) {
        new BankPayRequest(context, new RPValueCallback<String>() {
            @Override
            public void onSuccess(String billRef) {
                // This mutates the caller's object, so anyone else holding this BankInfo also sees
                // billRef change.
                bankInfo.billRef = billRef;
                callback.applyPaySuccess(bankInfo);
            }

            @Override
            public void onError(String code, String message) {
                callback.applyPayError(code, message);
            }
        }).requestBankPay(bankInfo, amount);
    }
}
