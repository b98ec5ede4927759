/*
 * Host-implemented callback with no arguments or result, so any needed state must live on the host
 * side.
 */
package com.yuntongxun.plugin.im.manager;

public interface OnExitChattingActivity {
    /**
     * SDK 退出Activity时需上层回调来释放资源。
     */
    void exitChattingActivity();
}
