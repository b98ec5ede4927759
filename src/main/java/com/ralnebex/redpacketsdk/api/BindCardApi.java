/*
 * Declares one request carrying a card id, a pay password and an amount as text.
 */
package com.ralnebex.redpacketsdk.api;

public interface BindCardApi {
    void bindCard(String cardID, String payPwd, String amount);
}
