/*
 * Fetches wallet info through WithdrawInfoRequest and passes only its balance to the callback, or
 * else the error code and message.
 */
package com.ralnebex.redpacketsdk.presenter.impl;

import android.content.Context;

import com.ralnebex.redpacketsdk.RPValueCallback;
import com.ralnebex.redpacketsdk.api.impl.WithdrawInfoRequest;
import com.ralnebex.redpacketsdk.bean.WithdrawInfo;
import com.ralnebex.redpacketsdk.callback.BalanceCallback;

public class BalancePresenter {
    private final Context context;
    private final BalanceCallback callback;

    public BalancePresenter(Context context, BalanceCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void getBalance() {
        new WithdrawInfoRequest(context, new RPValueCallback<WithdrawInfo>() {
            @Override
            public void onSuccess(WithdrawInfo result) {
                // A null balance is shown as 0.00 rather than being passed on as null.
                callback.showBalance(result.balance == null ? "0.00" : result.balance);
            }

            @Override
            public void onError(String code, String message) {
                callback.onError(code, message);
            }
        }).requestWithdrawInfo();
    }
}
