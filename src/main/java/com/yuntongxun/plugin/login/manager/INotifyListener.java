package com.yuntongxun.plugin.login.manager;

/**
 * 通用接口(设置用户冲屏通知）
 */

public interface INotifyListener {
    /**
     * 设置新消息冲屏状态
     * @param isNotify true:开启通知
     */
    public void setNewMessageNotify(boolean isNotify);
}
