/*
 * Declares the contract a chat-list row meets: building or reusing its view, binding base data,
 * and reporting its view type number.
 */
package com.yuntongxun.plugin.im.ui.chatting.model;

import android.view.LayoutInflater;
import android.view.View;

import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;

public interface IChattingRow {

    View buildChatView(LayoutInflater inflater,
                       View convertView);


    /**
     * Unlike the subclasses' buildChattingData, this call also receives isShowDate along with the
     * holder, message and position.
     */
    void buildChattingBaseData(MessagePageAble context, BaseHolder holder,
                               RXMessage message, int position, boolean isShowDate);

    int getChatViewType();


}
