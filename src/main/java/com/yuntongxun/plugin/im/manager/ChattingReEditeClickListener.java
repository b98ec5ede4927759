package com.yuntongxun.plugin.im.manager;

import com.yuntongxun.plugin.im.dao.bean.RXMessage;

/**
 * 重新编辑
 */
public interface ChattingReEditeClickListener {
    /**
     * 重新编辑
     * @param msg
     */
    void chattingReEditeClick(RXMessage msg);
}
