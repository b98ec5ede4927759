/*
 * Receives MyBankCardPresenter's result: either the bound card list or an error code and message.
 */
package com.ralnebex.redpacketsdk.callback;

import com.ralnebex.redpacketsdk.bean.BankInfo;

import java.util.ArrayList;

public interface CardListCallback {
    void showBankCardList(ArrayList<BankInfo> bankInfos);

    void onCardListError(String code, String message);
}
