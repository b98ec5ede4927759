/*
 * Receives a bank name and code, an input length, or an error.
 */
package com.ralnebex.redpacketsdk.callback;

public interface CardBinCallback {
    void showBankName(String bankName, String bankCode);
    void setEditTextLength(int length);
    void onError(String error, String msg);
}
