/*
 * Single callback that receives an incoming message as an RXMessage.
 */
package com.yuntongxun.plugin.im.manager;

import com.yuntongxun.plugin.im.dao.bean.RXMessage;

/**
 * 接收到消息时的回调，需要上层处理
 */
public interface OnMonitorPlatformReceiveListener {



    void onReceiveMainMsg(RXMessage message);

}
