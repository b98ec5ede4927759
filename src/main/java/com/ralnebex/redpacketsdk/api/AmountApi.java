/*
 * Declares one request whose only input is an amount held as text.
 */
package com.ralnebex.redpacketsdk.api;

public interface AmountApi {
    void requestAmount(String amount);
}
