package com.ralnebex.redpacketsdk.task;

import android.content.Context;

/**
 * Recharge request by card: sends the SMS captcha; answers the bill reference.
 */
public class BankPayTask extends BaseTask<String> {
    public BankPayTask(Context context) {
        super(context);
    }

    @Override
    protected String parse(Object data) {
        return text(data, "BillRef");
    }
}
