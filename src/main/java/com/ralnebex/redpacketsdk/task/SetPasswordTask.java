package com.ralnebex.redpacketsdk.task;

import android.content.Context;

/**
 * Posts the raw payment text to the log endpoint; answers the entry's id.
 */
public class SetPasswordTask extends BaseTask<String> {
    public SetPasswordTask(Context context) {
        super(context);
    }

    @Override
    protected String parse(Object data) {
        return text(data, "ID");
    }
}
