/*
 * Declares hooks for transforming message text and files around starting a conversation, sending,
 * storing and reading. It also inherits the group quit and delete listeners from ECGroupManager
 * and adds a group-notice callback.
 */
package com.yuntongxun.plugin.im.ui.chatting.model;

import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;

public interface ImEncodeAble extends ECGroupManager.OnQuitGroupListener, ECGroupManager.OnDeleteGroupListener {

    void beforestartConversation(String sessionId);

    void decodeTxtMsg(RXMessage msg);

    boolean encodeFile(RXMessage message);

    boolean decodeFile(RXMessage message);

    /**
     * This overload works from a raw file name, data URL and sender instead of an RXMessage.
     */
    boolean decodeFile(String fileName, String dataUrl, String from);

    boolean deleteEncodeFile(RXMessage message);

    String refactECMessageBeforeSend(RXMessage message);

    /**
     * Receives the message together with a separate sender string before the message is stored.
     */
    void refactECMessageBeforeInsertDB(RXMessage msg, String from);

    void OnReceiveGroupNoticeMessage(ECGroupNoticeMessage notice);

}
