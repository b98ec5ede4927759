/*
 * Declares a parameterless request whose answer cannot come back as a return value.
 */
package com.ralnebex.redpacketsdk.api;

public interface BankInfoApi {
    void requestBankInfo();
}
