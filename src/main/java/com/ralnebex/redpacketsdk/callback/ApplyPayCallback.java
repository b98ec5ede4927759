/*
 * Receives the outcome of ApplyPayPresenter.applyPay: an error code and message, or the card with
 * billRef filled in.
 */
package com.ralnebex.redpacketsdk.callback;

import com.ralnebex.redpacketsdk.bean.BankInfo;

public interface ApplyPayCallback {
    void applyPayError(String code, String message);

    void applyPaySuccess(BankInfo bankInfo);
}
