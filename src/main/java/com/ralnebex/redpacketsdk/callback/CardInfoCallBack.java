package com.ralnebex.redpacketsdk.callback;

import com.ralnebex.redpacketsdk.bean.WithdrawInfo;

/**
 * Withdraw check: no card or no pay password leads to binding a card, else to the withdraw form.
 */
public interface CardInfoCallBack {
    void toBindBankCard(int cardCount);

    void toWithdrawMoney(WithdrawInfo withdrawInfo);

    void onInfoError(String code, String message);
}
