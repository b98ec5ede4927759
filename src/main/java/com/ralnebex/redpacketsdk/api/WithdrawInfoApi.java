package com.ralnebex.redpacketsdk.api;

/**
 * Declares a parameterless request; WithdrawInfoRequest delivers a WithdrawInfo by callback.
 */
public interface WithdrawInfoApi {
    void requestWithdrawInfo();
}
