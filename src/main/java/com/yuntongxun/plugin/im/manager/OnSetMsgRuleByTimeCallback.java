/*
 * Outcome callback for a time-based message rule: success, or failure with a reason.
 */
package com.yuntongxun.plugin.im.manager;

public interface OnSetMsgRuleByTimeCallback {

    void success();
    void failure(String reason);

}
