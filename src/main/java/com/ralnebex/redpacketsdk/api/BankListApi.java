/*
 * Declares a parameterless request; BankListRequest delivers the resulting card list by callback.
 */
package com.ralnebex.redpacketsdk.api;

public interface BankListApi {
    void requestBankList();
}
