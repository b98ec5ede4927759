package com.ralnebex.redpacketsdk.task;

import android.content.Context;

import java.util.Map;

/**
 * Creates an Alipay order for a recharge; answers the order's fields.
 */
public class AmountTask extends BaseTask<Map<String, String>> {
    public AmountTask(Context context) {
        super(context);
    }

    @Override
    protected Map<String, String> parse(Object data) {
        return map(data);
    }
}
