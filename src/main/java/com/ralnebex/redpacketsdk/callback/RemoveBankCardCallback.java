/*
 * RemoveBankCardPresenter calls removeBankCard on success and the error method with the code and
 * message.
 */
package com.ralnebex.redpacketsdk.callback;

public interface RemoveBankCardCallback {
    void removeBankCard();

    void removeBankCardError(String code, String message);
}
