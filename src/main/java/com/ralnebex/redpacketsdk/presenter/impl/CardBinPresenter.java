/*
 * Posts a card number to ServerUrls.cardBinUrl through an anonymous BaseTask, whose parse keeps a
 * JSON object answer and turns anything else into an empty object. The callback then gets the card
 * length, only when it is positive, followed by the bank's name and code. Errors go to the
 * callback's onError unchanged.
 */
package com.ralnebex.redpacketsdk.presenter.impl;

import android.content.Context;

import com.ralnebex.redpacketsdk.RPValueCallback;
import com.ralnebex.redpacketsdk.callback.CardBinCallback;
import com.ralnebex.redpacketsdk.constant.ServerUrls;
import com.ralnebex.redpacketsdk.task.BaseTask;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Looks up the bank of a card number (card-bin): bank name and code, and the card number's length.
 */
public class CardBinPresenter {
    private final Context context;
    private final CardBinCallback callback;

    public CardBinPresenter(Context context, CardBinCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void getCardBin(String cardNo) {
        BaseTask<JSONObject> task = new BaseTask<JSONObject>(context) {
            @Override
            protected JSONObject parse(Object data) {
                // A non-object answer becomes an empty JSONObject, so onSuccess still runs and
                // shows an empty name and code instead of failing.
                return data instanceof JSONObject ? (JSONObject) data : new JSONObject();
            }
        };
        task.setCallback(new RPValueCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject bin) {
                int length = bin.optInt("CardLength", 0);
                // A missing or zero CardLength leaves the input length alone; for example, a
                // CardLength of 19 sets the field to 19, while 0 skips the call.
                if (length > 0) {
                    callback.setEditTextLength(length);
                }
                callback.showBankName(bin.optString("BankName"), bin.optString("BankCode"));
            }

            @Override
            public void onError(String code, String message) {
                callback.onError(code, message);
            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("CardNo", cardNo);
        task.request(ServerUrls.cardBinUrl, map);
    }
}
