/*
 * Turns a JSON array of bound cards into PayTypeInfo rows of the payment chooser. parse handles
 * this task's own reply, and the static payTypes is also used by PayInfoTask on its "cards" array.
 */
package com.ralnebex.redpacketsdk.task;

import android.content.Context;

import com.ralnebex.redpacketsdk.bean.PayTypeInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The cards that can pay, as entries of the payment chooser (payType 1).
 */
public class PayTypeListTask extends BaseTask<ArrayList<PayTypeInfo>> {
    public PayTypeListTask(Context context) {
        super(context);
    }

    @Override
    protected ArrayList<PayTypeInfo> parse(Object data) {
        // Data that is not an array gives an empty list, not an error.
        return payTypes(data instanceof JSONArray ? (JSONArray) data : null);
    }

    /**
     * Package-private so PayInfoTask can reuse it. A null array gives an empty list.
     */
    static ArrayList<PayTypeInfo> payTypes(JSONArray array) {
        ArrayList<PayTypeInfo> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            // Entries that are not objects are skipped, so the list can be shorter than the array.
            if (o == null) {
                continue;
            }
            PayTypeInfo info = new PayTypeInfo();
            // payType 1 is the bound-card row in PayTypeAdapter.
            info.payType = 1;
            info.bankCardId = o.optString("CardId");
            info.bankName = o.optString("BankName");
            info.cardSuffix = o.optString("CardSuffix");
            info.phoneNo = o.optString("Telephone");
            // A card is treated as able to pay unless the server sends "available": false. The
            // limits default to 0 when missing.
            info.jdAvailable = o.optBoolean("available", true);
            info.singleLimit = o.optDouble("singleLimit", 0);
            info.singleDayLimit = o.optDouble("dayLimit", 0);
            list.add(info);
        }
        return list;
    }
}
