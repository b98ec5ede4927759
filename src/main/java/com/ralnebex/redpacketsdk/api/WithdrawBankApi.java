package com.ralnebex.redpacketsdk.api;

import com.ralnebex.redpacketsdk.bean.WithdrawInfo;

/**
 * Declares one request driven by a WithdrawInfo, with no return value.
 */
public interface WithdrawBankApi {
    void requestWithdrawBank(WithdrawInfo withdrawInfo);
}
