/*
 * Callback a presenter uses to report that a broadcast message succeeded, or failed with a reason.
 */
package com.yuntongxun.plugin.im.presentercore.view;

public interface BroadCastMsgView {

    void success();

    void failure(String reason);

}
