package com.yuntongxun.plugin.im.manager;

/**
 * 根据account 查询是否是好友，群，群成员
 */
public interface OnQueryStatusByAccountListener {
    /**
     * 查询是否是好友
     * @param receiver
     * @return
     */
     boolean onQueryIsFriends(String receiver);

    /**
     * 查询是否是群
     * @param receiver
     * @return
     */
    boolean onQueryIsHasGroup(String receiver);

    /**
     * 查询是否已加入该群
     * @param receiver
     * @return
     */
    boolean onQueryIsJoinGroup(String receiver);
}
