package com.yuntongxun.plugin.im.manager;

import com.yuntongxun.plugin.im.common.RedPacketUtil;

/**
 * The chat's name for RedPacketUtil: the same red packet listener (RedPacketUtil keeps it in one
 * static field), reached through its own singleton.
 */
public class IMRedPacketManager extends RedPacketUtil {

    private static IMRedPacketManager mInstance;

    public static IMRedPacketManager getInstance() {
        if (mInstance == null) {
            synchronized (IMRedPacketManager.class) {
                if (mInstance == null) {
                    mInstance = new IMRedPacketManager();
                }
            }
        }
        return mInstance;
    }
}
