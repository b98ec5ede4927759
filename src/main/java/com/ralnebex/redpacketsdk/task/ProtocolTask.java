package com.ralnebex.redpacketsdk.task;

import android.content.Context;

/**
 * Asks the server for a new red packet / transfer id.
 */
public class ProtocolTask extends BaseTask<String> {
    public ProtocolTask(Context context) {
        super(context);
    }

    @Override
    protected String parse(Object data) {
        return text(data, "ID");
    }
}
