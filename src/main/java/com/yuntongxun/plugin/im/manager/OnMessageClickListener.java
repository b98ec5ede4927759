/*
 * Host handlers for message taps: two receive a value string, while the live handler receives the
 * activity and the whole message.
 */
package com.yuntongxun.plugin.im.manager;

import com.yuntongxun.plugin.common.ui.AbsRongXinActivity;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;

/**
 * 消息列表料表点击事件回调，需要上层处理※
 */
public interface OnMessageClickListener {
    void onWbssClick(String valueStr);
    void onWorkOnlineFileClick(String valueStr);
    void onLiveClick(AbsRongXinActivity activity,RXMessage valueStr);
}
