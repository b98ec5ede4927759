package com.ralnebex.redpacketsdk.task;

import android.content.Context;

/**
 * Recharge verify: submits the captcha; answers the bill reference of the payment.
 */
public class BankPayCaptchaTask extends BaseTask<String> {
    public BankPayCaptchaTask(Context context) {
        super(context);
    }

    @Override
    protected String parse(Object data) {
        return text(data, "BillRef");
    }
}
