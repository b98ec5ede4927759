/*
 * Parses the owner's card-style JSON object into a BankInfo with BankListTask.card, or returns an
 * empty BankInfo when the answer is not an object.
 */
package com.ralnebex.redpacketsdk.task;

import android.content.Context;

import com.ralnebex.redpacketsdk.bean.BankInfo;

import org.json.JSONObject;

/**
 * The wallet owner's real-name information.
 */
public class BankInfoTask extends BaseTask<BankInfo> {
    public BankInfoTask(Context context) {
        super(context);
    }

    @Override
    protected BankInfo parse(Object data) {
        BankInfo info = new BankInfo();
        return data instanceof JSONObject ? BankListTask.card((JSONObject) data, info) : info;
    }
}
