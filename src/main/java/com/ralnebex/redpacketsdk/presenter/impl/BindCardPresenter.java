package com.ralnebex.redpacketsdk.presenter.impl;

import android.content.Context;

import com.ralnebex.redpacketsdk.RPValueCallback;
import com.ralnebex.redpacketsdk.api.impl.BankCardRequest;
import com.ralnebex.redpacketsdk.bean.BankInfo;
import com.ralnebex.redpacketsdk.callback.BindCardCallback;

/**
 * First step of binding a card: the server sends an SMS captcha to the card's phone.
 */
public class BindCardPresenter {
    private final Context context;
    /** Where the binding was started from (1001: the wallet's bind form). */
    private final int from;
    private final BindCardCallback callback;

    public BindCardPresenter(Context context, int from, BindCardCallback callback) {
        this.context = context;
        this.from = from;
        this.callback = callback;
    }

    public int getFrom() {
        return from;
    }

    public void bindBankCard(final BankInfo bankInfo) {
        new BankCardRequest(context, new RPValueCallback<String>() {
            @Override
            public void onSuccess(String billRef) {
                callback.toPhoneCaptcha(billRef);
                callback.startCountdown(bankInfo.phoneNo);
            }

            @Override
            public void onError(String code, String message) {
                callback.onError(code, message);
            }
        }).requestBankCard(bankInfo);
    }
}
