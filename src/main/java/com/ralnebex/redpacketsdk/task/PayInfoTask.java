/*
 * Builds the wallet's PayInfo from the envelope's data object. Scalar fields are read with
 * defaults, payModes are copied in order, and the card list is built by PayTypeListTask.payTypes,
 * whose size decides isBindCard.
 */
package com.ralnebex.redpacketsdk.task;

import android.content.Context;

import com.ralnebex.redpacketsdk.bean.PayInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The wallet: balance, supported payment modes and the cards that can pay.
 */
public class PayInfoTask extends BaseTask<PayInfo> {
    public PayInfoTask(Context context) {
        super(context);
    }

    @Override
    protected PayInfo parse(Object data) {
        PayInfo info = new PayInfo();
        // For null, an array or text, the PayInfo keeps its default values.
        if (!(data instanceof JSONObject)) {
            return info;
        }
        JSONObject o = (JSONObject) data;
        // "0.00" only when the key is missing.
        info.balance = o.optString("balance", "0.00");
        info.isChangeAvailable = o.optBoolean("changeAvailable");
        // This defaults to true when the key is missing, while the other flags default to false.
        info.isChangeSupported = o.optBoolean("changeSupported", true);
        info.isAliPaySupported = o.optBoolean("aliPaySupported");
        info.isWxPaySupported = o.optBoolean("wxPaySupported");
        JSONArray modes = o.optJSONArray("payModes");
        for (int i = 0; modes != null && i < modes.length(); i++) {
            info.payModeList.add(modes.optString(i));
        }
        info.bankInfoList = PayTypeListTask.payTypes(o.optJSONArray("cards"));
        // isBindCard is derived from the card list and never read from the reply, so an entry that
        // is not an object does not count as a card.
        info.isBindCard = !info.bankInfoList.isEmpty();
        return info;
    }
}
