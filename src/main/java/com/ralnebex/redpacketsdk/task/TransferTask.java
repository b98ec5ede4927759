package com.ralnebex.redpacketsdk.task;

import android.content.Context;

/**
 * Sends a transfer; answers the transfer's id.
 */
public class TransferTask extends BaseTask<String> {
    public TransferTask(Context context) {
        super(context);
    }

    @Override
    protected String parse(Object data) {
        return text(data, "ID");
    }
}
