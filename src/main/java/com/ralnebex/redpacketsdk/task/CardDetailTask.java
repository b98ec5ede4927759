package com.ralnebex.redpacketsdk.task;

import android.content.Context;

/**
 * Removes a bound card; answers the removed card's id.
 */
public class CardDetailTask extends BaseTask<String> {
    public CardDetailTask(Context context) {
        super(context);
    }

    @Override
    protected String parse(Object data) {
        return text(data, "CardId");
    }
}
