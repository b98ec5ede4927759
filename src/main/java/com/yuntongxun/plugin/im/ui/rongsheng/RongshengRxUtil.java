/*
 * Turns broadcast push records into chat messages. prepareTxTMessage builds a TXT ECMessage from a
 * PushResultBean and the text, and copyForm copies such an ECMessage into an RXMessage tagged with
 * a sid. getInstance creates the single instance lazily with double-checked locking, and that
 * instance keeps no state.
 */
package com.yuntongxun.plugin.im.ui.rongsheng;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;

import java.text.ParseException;

public class RongshengRxUtil {
    private static final String TAG = "RongshengRxUtil";

    public static RongshengRxUtil rongshengRxUtil;

    public static RongshengRxUtil getInstance() {
        // The outer check avoids the lock once the instance exists; the inner check, made under
        // the lock, keeps two threads that both saw null from each creating one.
        if (rongshengRxUtil == null) {
            synchronized (RongshengRxUtil.class) {
                if (rongshengRxUtil == null) {
                    rongshengRxUtil = new RongshengRxUtil();
                }
            }

        }
        return rongshengRxUtil;
    }

    public ECMessage prepareTxTMessage(PushResultBean position, CharSequence message, String userData) {
        // The session id is the fixed prefix plus the group id, e.g. group 12 gives
        // "rongshengdichang_12". The record's id serves as both the numeric id and the string
        // msgId.
        String posId = "" + position.getGroupId();
        String session = "rongshengdichang_" + posId;
        long msgID = position.getId();
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
        msg.setFrom(AppMgr.getUserId());
        msg.setSessionId(session);
        msg.setUserData(userData);
        msg.setId(msgID);
        msg.setMsgId(msgID + "");

        msg.setType(ECMessage.Type.TXT);
        msg.setTo(" ");
        try {
            // createTime must match yyyy-MM-dd HH:mm:ss; if parsing fails, the error is logged and
            // the message keeps its default time.
            msg.setMsgTime(DateUtil.dateToStamp(position.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
        } catch (ParseException e) {
            LogUtil.e(TAG, "prepareTxTMessage: " + e.getMessage());
        }
        // message must not be null, since toString is called on it.
        ECTextMessageBody body = new ECTextMessageBody(message.toString());
        msg.setBody(body);
        return msg;
    }

    public RXMessage copyForm(ECMessage personMsg, int ids) {
        // A null message is rejected before any field is copied.
        if (null == personMsg)
            throw new IllegalArgumentException("message null");

        RXMessage msg = new RXMessage();
        msg.setMsgTime(personMsg.getMsgTime());
        msg.setVersion(personMsg.getVersion());
        msg.setBody(personMsg.getBody());

        // Direction, status, read flag and extended type are set rather than copied: every copy is
        // SEND and SUCCESS, with isRead 0 and extended type 105.
        msg.setDirection(ECMessage.Direction.SEND);
        msg.setFrom(personMsg.getForm());
        msg.setMsgId(personMsg.getMsgId());
        msg.setMsgStatus(ECMessage.MessageStatus.SUCCESS);
        msg.setIsRead(0);
        msg.setMsgTypeEx(Integer.valueOf("105"));
        msg.setNickName(personMsg.getNickName());
        msg.setSessionId(personMsg.getSessionId());
        msg.setTo(personMsg.getTo());
        msg.setType(personMsg.getType());
        msg.setUserData(personMsg.getUserData());
        // The created time is taken from the message time, so both fields hold the same value.
        msg.setCreatedTime(personMsg.getMsgTime());
        msg.setAnonymity(personMsg.isAnonymity());
        msg.setApsAlert(personMsg.getApsAlert());
        msg.setOpenId(personMsg.getOpenId());
        msg.setOffset(personMsg.getOffset());

        // The caller's ids is stored as the row's sid.
        msg.setSid(ids);
        return msg;

    }
}
