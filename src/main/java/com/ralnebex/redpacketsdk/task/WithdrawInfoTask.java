/*
 * Builds a WithdrawInfo from data that is either one object or an array of card objects. For an
 * array, isBindCard starts as the array length and the first element supplies the details.
 * BankListTask.card fills card fields first, then the fields here override them.
 */
package com.ralnebex.redpacketsdk.task;

import android.content.Context;

import com.ralnebex.redpacketsdk.bean.WithdrawInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Balance and withdrawable amount of the wallet.
 */
public class WithdrawInfoTask extends BaseTask<WithdrawInfo> {
    public WithdrawInfoTask(Context context) {
        super(context);
    }

    @Override
    protected WithdrawInfo parse(Object data) {
        WithdrawInfo info = new WithdrawInfo();
        // A data object is used directly; an array replaces this below.
        JSONObject o = data instanceof JSONObject ? (JSONObject) data : null;
        if (data instanceof JSONArray) {
            info.isBindCard = ((JSONArray) data).length();
            // An empty array leaves o null, so the result is a default WithdrawInfo with
            // isBindCard 0.
            o = ((JSONArray) data).optJSONObject(0);
        }
        if (o != null) {
            BankListTask.card(o, info);
            info.balance = o.optString("balance", info.balance);
            // The fallback is the balance set just above. For example, {"balance":"5.00"} gives
            // withdraw "5.00".
            info.withdraw = o.optString("withdraw", info.balance);
            info.payPwd = o.optString("payPwd", null);
            // An explicit isBindCard in the object wins over the array's count.
            info.isBindCard = o.optInt("isBindCard", info.isBindCard);
            // When the key is missing, isCompleteCard is true when at least one card is counted.
            // For example, an array of two objects with no flags gives isBindCard 2 and
            // isCompleteCard true.
            info.isCompleteCard = o.optBoolean("isCompleteCard", info.isBindCard > 0);
        }
        return info;
    }
}
