package com.yuntongxun.plugin.im.manager;

/**
 * Receives the accounts (or session ids) that a contact chooser returns.
 */
public interface OnReturnIdsCallback {
    void returnIds(String... ids);
}
