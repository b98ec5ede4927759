/*
 * Declares one request by card id; RemoveBankCardPresenter treats its success as a removed card.
 */
package com.ralnebex.redpacketsdk.api;

public interface CardDetailApi {
    void requestCardDetail(String cardId);
}
