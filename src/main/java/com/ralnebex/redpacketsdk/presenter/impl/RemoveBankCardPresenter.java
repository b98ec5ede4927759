/*
 * Sends a card id through CardDetailRequest and reports success as a removed card, ignoring the
 * string the request answers. Errors are passed on with their code and message.
 */
package com.ralnebex.redpacketsdk.presenter.impl;

import android.content.Context;

import com.ralnebex.redpacketsdk.RPValueCallback;
import com.ralnebex.redpacketsdk.api.impl.CardDetailRequest;
import com.ralnebex.redpacketsdk.callback.RemoveBankCardCallback;

public class RemoveBankCardPresenter {
    private final Context context;
    private final RemoveBankCardCallback callback;

    public RemoveBankCardPresenter(Context context, RemoveBankCardCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void RemoveBankCard(String cardId) {
        new CardDetailRequest(context, new RPValueCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The result string is not read; any success counts as removal.
                callback.removeBankCard();
            }

            @Override
            public void onError(String code, String message) {
                callback.removeBankCardError(code, message);
            }
        }).requestCardDetail(cardId);
    }
}
