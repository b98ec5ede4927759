/*
 * No-argument completion callback passed to the file preview sender.
 */
package com.yuntongxun.plugin.im.manager;

public interface OnSendFileMessageListener {
    void onSendFileMessage();
}
