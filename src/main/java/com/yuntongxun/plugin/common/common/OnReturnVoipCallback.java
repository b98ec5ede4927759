package com.yuntongxun.plugin.common.common;

/**
 * Receives the display name(s) found for an account.
 */
public interface OnReturnVoipCallback {

    void returnNames(String names);
}
