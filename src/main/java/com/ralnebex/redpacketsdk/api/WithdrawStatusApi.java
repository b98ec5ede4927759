package com.ralnebex.redpacketsdk.api;

/**
 * Declares a parameterless request; WithdrawStatusRequest answers it with a WithdrawInfo by
 * callback.
 */
public interface WithdrawStatusApi {
    void requestWithdrawStatus();
}
