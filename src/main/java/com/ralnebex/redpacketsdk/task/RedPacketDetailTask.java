package com.ralnebex.redpacketsdk.task;

import android.content.Context;

import java.util.Map;

/**
 * Receives (opens) a red packet; answers the packet's fields (sender, amount, ...).
 */
public class RedPacketDetailTask extends BaseTask<Map<String, String>> {
    public RedPacketDetailTask(Context context) {
        super(context);
    }

    @Override
    protected Map<String, String> parse(Object data) {
        return map(data);
    }
}
