/*
 * Loads the bound cards through BankListRequest and passes the list, or the error code and
 * message, to the callback. The optional tag is handed to the request on each call.
 */
package com.ralnebex.redpacketsdk.presenter.impl;

import android.content.Context;

import com.ralnebex.redpacketsdk.RPValueCallback;
import com.ralnebex.redpacketsdk.api.impl.BankListRequest;
import com.ralnebex.redpacketsdk.bean.BankInfo;
import com.ralnebex.redpacketsdk.callback.CardListCallback;

import java.util.ArrayList;

public class MyBankCardPresenter {
    private final Context context;
    private final CardListCallback callback;
    private final String tag;

    public MyBankCardPresenter(Context context, CardListCallback callback) {
        // Without a tag, the request is created with null, so it has no name to cancel it by.
        this(context, callback, null);
    }

    /**
     * tag names the request, so RedPacket.cancelPendingRequests(tag) can drop it.
     */
    public MyBankCardPresenter(Context context, CardListCallback callback, String tag) {
        this.context = context;
        this.callback = callback;
        this.tag = tag;
    }

    public void getCardList() {
        // A new request is built on every call, so repeated calls run separately and each reports
        // to the same callback.
        new BankListRequest(context, new RPValueCallback<ArrayList<BankInfo>>() {
            @Override
            public void onSuccess(ArrayList<BankInfo> result) {
                callback.showBankCardList(result);
            }

            @Override
            public void onError(String code, String message) {
                callback.onCardListError(code, message);
            }
        }, tag).requestBankList();
    }
}
