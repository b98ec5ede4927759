package com.ralnebex.redpacketsdk.task;

import android.content.Context;

/**
 * Withdraw to a bound card; answers the bill reference.
 */
public class BindCardTask extends BaseTask<String> {
    public BindCardTask(Context context) {
        super(context);
    }

    @Override
    protected String parse(Object data) {
        return text(data, "BillRef");
    }
}
