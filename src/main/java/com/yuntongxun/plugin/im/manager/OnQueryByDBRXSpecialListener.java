package com.yuntongxun.plugin.im.manager;

/**
 * 查询特殊关注
 */
public interface  OnQueryByDBRXSpecialListener{
    /**
     * 是否处于单聊特殊关注
     * @param sessionId
     * @return
     */
    boolean onSpecialFocusQuery(String sessionId);
}
