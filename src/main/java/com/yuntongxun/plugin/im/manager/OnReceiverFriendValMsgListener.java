package com.yuntongxun.plugin.im.manager;

import com.yuntongxun.ecsdk.ECMessage;

/**
 * 接受到系统通知
 * Friend_Val（友好提示）
 */
public interface OnReceiverFriendValMsgListener {
    /**
     * @param item
     * 接受到系统通知
     * @return seqId
     */
    public int onReceiverFriendValMsg(ECMessage item);
}
