/*
 * Fetches the withdraw status and routes the user. When no card count is positive or no pay
 * password is set, it goes to card binding; otherwise it goes to the withdraw form with the
 * fetched info.
 */
package com.ralnebex.redpacketsdk.presenter.impl;

import android.content.Context;
import android.text.TextUtils;

import com.ralnebex.redpacketsdk.RPValueCallback;
import com.ralnebex.redpacketsdk.api.impl.WithdrawStatusRequest;
import com.ralnebex.redpacketsdk.bean.WithdrawInfo;
import com.ralnebex.redpacketsdk.callback.CardInfoCallBack;

/**
 * Withdraw check: without a bound card or a pay password the user is sent to bind a card.
 */
public class CardInfoPresenter {
    private final Context context;
    private final CardInfoCallBack callback;

    public CardInfoPresenter(Context context, CardInfoCallBack callback) {
        this.context = context;
        this.callback = callback;
    }

    public void getUserCardInfo() {
        new WithdrawStatusRequest(context, new RPValueCallback<WithdrawInfo>() {
            @Override
            public void onSuccess(WithdrawInfo info) {
                // isBindCard is used as a count; for example, 0 or -1 cards, or 2 cards with an
                // empty payPwd, all lead to binding.
                if (info.isBindCard <= 0 || TextUtils.isEmpty(info.payPwd)) {
                    // A negative count is passed on as 0; with cards but no password, the real
                    // count is passed.
                    callback.toBindBankCard(Math.max(info.isBindCard, 0));
                } else {
                    callback.toWithdrawMoney(info);
                }
            }

            @Override
            public void onError(String code, String message) {
                callback.onInfoError(code, message);
            }
        }).requestWithdrawStatus();
    }
}
