/*
 * Host decision on whether chatting with the given account is allowed.
 */
package com.yuntongxun.plugin.im.manager;

/**
 * 是否可以聊天
 */
public interface OnCanChatListener {
    boolean canChat(String accoutd);
}
