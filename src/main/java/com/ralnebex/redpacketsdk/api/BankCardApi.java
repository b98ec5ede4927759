/*
 * Declares one request on a BankInfo; BankCardRequest answers it with a bill reference.
 */
package com.ralnebex.redpacketsdk.api;

import com.ralnebex.redpacketsdk.bean.BankInfo;

public interface BankCardApi {
    void requestBankCard(BankInfo bankInfo);
}
