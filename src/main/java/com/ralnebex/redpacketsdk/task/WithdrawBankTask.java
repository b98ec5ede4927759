package com.ralnebex.redpacketsdk.task;

import android.content.Context;

/**
 * Updates the branch information of a card; answers the card id.
 */
public class WithdrawBankTask extends BaseTask<String> {
    public WithdrawBankTask(Context context) {
        super(context);
    }

    @Override
    protected String parse(Object data) {
        return text(data, "CardId");
    }
}
