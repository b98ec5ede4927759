package com.ralnebex.redpacketui.callback;

/**
 * Asks the wallet screen to reload the balance (after a recharge or a withdraw).
 */
public interface BalanceRefreshCallback {
    void refreshBalance();
}
