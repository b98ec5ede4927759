package com.ralnebex.redpacketsdk.task;

import android.content.Context;

/**
 * Change of the bound device: submits the captcha; answers the bill reference.
 */
public class CaptchaBillTask extends BaseTask<String> {
    public CaptchaBillTask(Context context) {
        super(context);
    }

    @Override
    protected String parse(Object data) {
        return text(data, "BillRef");
    }
}
