package com.yuntongxun.plugin.im.housekeeper.listener;

import android.content.Context;

/**
 * Callbacks that open assistant screens; each receives the caller's Context to start the target
 * UI.
 */
public interface OnShowHouseKeeperListener {

    /**
     * 邀请入群的 item 的点击跳转到管家小助手对应的消息界面
     */
    public void onShowouseKeeperUI(Context context , String userData);


    /**
     *  管家小助手条目点击事件
     *  context 上下文
     *  senderId 发件人id
     *  title  管家小助手title名称
     * @param context
     * @param senderId
     * @param title
     */
    public void onShowView(Context context , String senderId , String title);
}
