package com.ralnebex.redpacketsdk;

/**
 * 调用页面实名认证的回调
 */

public interface RPScanIDCallback {
    /**
     * Gets the scanned ID number and name on success, or a code and message.
     */
    void onSuccess(String idCard, String name);
    void onError(String code, String msg);
}
