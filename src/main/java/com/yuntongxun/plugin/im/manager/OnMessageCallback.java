/*
 * Single-message result callback, which OnUplodeFileListener receives to report back.
 */
package com.yuntongxun.plugin.im.manager;

import com.yuntongxun.plugin.im.dao.bean.RXMessage;

public interface OnMessageCallback {

    void returnMessage(RXMessage message);
}
