package com.ralnebex.redpacketsdk;

/**
 * 调用页面实名认证的回调
 */

public interface RPScanIDCallback {
    /**
     * Gets the scanned name and ID number on success, or a code and message.
     */
    void onSuccess(String name, String idCard);
    void onError(String code, String msg);
}
