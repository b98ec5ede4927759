/*
 * No-argument notification; the implementer must fetch any counts itself.
 */
package com.yuntongxun.plugin.im.manager;

public interface OnUpdateMsgUnreadCountsListener {

    void OnUpdateMsgUnreadCounts();
}
