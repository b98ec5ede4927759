/*
 * Declares one verify request that takes a BankInfo and returns nothing directly.
 */
package com.ralnebex.redpacketsdk.api;

import com.ralnebex.redpacketsdk.bean.BankInfo;

public interface BankCardVerifyApi {
    void verifyBankCard(BankInfo bankInfo);
}
