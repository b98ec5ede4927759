package com.ralnebex.redpacketsdk.task;

import android.content.Context;

/**
 * Bind-card verify: submits the captcha; answers the new card's id.
 */
public class BankCardVerifyTask extends BaseTask<String> {
    public BankCardVerifyTask(Context context) {
        super(context);
    }

    @Override
    protected String parse(Object data) {
        return text(data, "CardId");
    }
}
