/*
 * Turns the server's array of card objects into BankInfo entries with card, which BankInfoTask
 * also reuses for a single object. Any answer that is not a JSON array gives an empty list, never
 * null.
 */
package com.ralnebex.redpacketsdk.task;

import android.content.Context;

import com.ralnebex.redpacketsdk.bean.BankInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The bound cards of the wallet.
 */
public class BankListTask extends BaseTask<ArrayList<BankInfo>> {
    public BankListTask(Context context) {
        super(context);
    }

    @Override
    protected ArrayList<BankInfo> parse(Object data) {
        ArrayList<BankInfo> cards = new ArrayList<>();
        if (data instanceof JSONArray) {
            JSONArray array = (JSONArray) data;
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                // Elements that are not objects are skipped, so the list can be shorter than the
                // array.
                if (o != null) {
                    cards.add(card(o, new BankInfo()));
                }
            }
        }
        return cards;
    }

    /** Fills info from one card object of the server. */
    static <B extends BankInfo> B card(JSONObject o, B info) {
        // Missing keys become empty strings through optString, and billRef and smsCode are left
        // untouched. The generic type lets a subclass such as PayInfo be filled in place.
        info.bankCardId = o.optString("CardId");
        info.cardNo = o.optString("CardNo");
        info.bankName = o.optString("BankName");
        info.cardSuffix = o.optString("CardSuffix");
        info.phoneNo = o.optString("Telephone");
        info.realName = o.optString("Realname");
        info.IDNo = o.optString("IDCard");
        info.province = o.optString("Province");
        info.city = o.optString("City");
        info.branchName = o.optString("BankBranchName");
        info.branchCode = o.optString("BankBranchCode");
        return info;
    }
}
