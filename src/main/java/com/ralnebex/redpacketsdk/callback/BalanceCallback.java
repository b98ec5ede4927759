/*
 * Receives a balance string, or an error and its message.
 */
package com.ralnebex.redpacketsdk.callback;

public interface BalanceCallback {
    void showBalance(String balance);
    void onError(String error, String msg);
}
