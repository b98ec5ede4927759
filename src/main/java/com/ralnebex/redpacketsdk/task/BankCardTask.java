package com.ralnebex.redpacketsdk.task;

import android.content.Context;

/**
 * Bind-card request: sends the SMS captcha; answers the bill reference of the binding.
 */
public class BankCardTask extends BaseTask<String> {
    public BankCardTask(Context context) {
        super(context);
    }

    @Override
    protected String parse(Object data) {
        return text(data, "BillRef");
    }
}
