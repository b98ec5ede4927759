/*
 * Builds and sends chat messages for red packets and for the SunFlower command channel. Each
 * static method fills a fastjson JSONObject, serialises it into the message's user data, attaches
 * a body and hands the message to the IMChattingHelper singleton. Red-packet messages get a text
 * body; the SunFlower messages get an empty command body with push and save flags set. Send
 * failures are caught and only printed, and no method returns anything. The two SunFlower senders
 * also write the target into the static SurfaceRecordUtils.sessionid, so that shared field holds
 * the most recent peer.
 */
package com.obrevo.common_im.impl;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.brivatia.sunlogincontroldemo.SurfaceRecordUtils;
import com.obrevo.common_im.R;
import com.yuntongxun.ecsdk.ECDeviceType;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECCmdMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.plugin.login.common.UserManager;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;

public class ChattingUtils {
    public static final String TAG = "RongXin.ChattingUtils";

    //向陽花type
    public static final int SUN_FLOWER_TYPE_CONTROL = 0;
    public static final int SUN_FLOWER_TYPE_CODE = 4;

    /**
     * to 發紅包
     */
    public static void sendRedPacketMessage(Context context, Intent intent, String session, String[] atMembers) {
        // All four values are read from the caller's intent and may be null. A null greeting
        // becomes the literal text "null" in the body, because StringBuffer.append writes "null"
        // for a null String.
        String money_greeting = intent.getStringExtra("money_greeting");
        String ID = intent.getStringExtra("ID");
        String receiver_id = intent.getStringExtra("money_receiver_id");
        String redPacketType = intent.getStringExtra("red_packet_type");

        // The visible body is a bracketed label followed by the greeting. For example, label "X"
        // and greeting "Best wishes" give "[X]Best wishes".
        StringBuffer content = new StringBuffer();
        content.append("[").append(context.getResources().getString(R.string.ytx_hengxinluckymoney)).append("]").append(money_greeting);

        // The structured red-packet data travels in the user data. is_money_msg marks it, and ID,
        // money_type_special and special_money_receiver_id copy the intent extras unchanged.
        JSONObject object = new JSONObject();
        object.put("is_money_msg", true);
        object.put("money_sponsor_name", context.getResources().getString(R.string.ytx_luckymoney));
        object.put("money_greeting", money_greeting);
        object.put("ID", ID);
        object.put("money_type_special", redPacketType);
        object.put("special_money_receiver_id", receiver_id);
        ECMessage message = ECMessage.createECMessage(ECMessage.Type.TXT);
        // Recipient and session id are both set to session, and the local send time is stamped.
        // sendRedPacketAckMessage sets neither the session id nor the time.
        message.setTo(session);
        message.setSessionId(session);
        message.setMsgTime(System.currentTimeMillis());
        message.setUserData(object.toJSONString());
        ECTextMessageBody msgBody = new ECTextMessageBody(content.toString());
        message.setBody(msgBody);
        msgBody.setAtMembers(atMembers);
        try {
            // The returned id is written back onto the local message object. If sending throws,
            // the id is never set and the failure is only printed.
            long msgId = IMChattingHelper.getInstance().sendECMessage(message);
            message.setId(msgId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 顯示紅包消息
     */
    public static void sendRedPacketAckMessage(Context context, String session, String sponsorId, String sponsorName, String[] atMembers) {
        // The metadata records who sent the red packet, which the caller passes in, and who opened
        // it, which is the current user from UserManager and AppMgr.
        JSONObject object = new JSONObject();
        RXClientInfo clientInfo = UserManager.getClientInfo();
        object.put("is_open_money_msg", true);
        object.put("money_sender", sponsorName);
        object.put("money_sender_id", sponsorId);
        object.put("money_receiver", clientInfo.getUsername());
        object.put("money_receiver_id", AppMgr.getUserId());

        // This first value is always overwritten by one of the two branches below. The body text
        // therefore depends only on whether the sponsor is the current user.
        String receiverName = context.getResources().getString(R.string.ytx_luckymoney);
        // Opening one's own packet uses a fixed string. Otherwise the sponsor's name is formatted
        // into a template string. sponsorId must be non-null here, or equals throws before the try
        // block.
        if (sponsorId.equals(AppMgr.getUserId())) {
            receiverName = context.getResources().getString(R.string.money_msg_take_money);
        } else {
            receiverName = String.format(context.getResources().getString(R.string.money_msg_take_someone_money), sponsorName);
        }

        // The id returned by the send is not kept here.
        ECMessage message = ECMessage.createECMessage(ECMessage.Type.TXT);
        message.setTo(session);
        message.setUserData(object.toJSONString());
        ECTextMessageBody msgBody = new ECTextMessageBody(receiverName.toString());
        message.setBody(msgBody);
        msgBody.setAtMembers(atMembers);
        try {
            IMChattingHelper.getInstance().sendECMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 發送向陽花命令消息
     *
     * @param msgType
     * @param code
     */
    public static void sendSunFlowerMessage(String msgto, int msgType, String code) {
        // The peer is stored before sending, so the shared sessionid points at this peer even when
        // the send below fails.
        SurfaceRecordUtils.sessionid = msgto;

        JSONObject jsonObject = new JSONObject();
        // sMsgType is fixed to "31", MsgState to 0 and Data to an empty string. Only msgType and
        // code vary from call to call.
        jsonObject.put("sMsgType", "31");
        jsonObject.put("MsgType", msgType);
        jsonObject.put("MsgState", 0);
        jsonObject.put("Data", "");
        jsonObject.put("Code", code);

        ECMessage message = ECMessage.createECMessage(ECMessage.Type.CMD);
        message.setTo(msgto);
        // The session id is the sender's own user id, not the target. sendSunFlowerSyncMessage
        // does the same.
        message.setSessionId(AppMgr.getUserId());
        message.setUserData(jsonObject.toJSONString()); //dataStr should be a json string
        // The command body carries no text; the payload is entirely in the user data. The flags
        // enable offline push and a hint, and disable sync and saving.
        ECCmdMessageBody body = new ECCmdMessageBody("");
        body.setIsOfflinePush(true);
        body.setIsSyncMsg(false);
        body.setIsSave(false);
        body.setIsHint(true);
        message.setBody(body);
        try {
            // sendRXMessage is called with the flags true and false, the same pair used by
            // sendSunFlowerSyncMessage.
            IMChattingHelper.getInstance().sendRXMessage(message, true, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 發送向陽花同步狀態消息
     */
    public static void sendSunFlowerSyncMessage(String msgto, int state) {
        // Follows the same steps as sendSunFlowerMessage. Only the JSON differs: it carries
        // sMsgType "32", the ANDROID_PHONE device type and the caller's state value.
        SurfaceRecordUtils.sessionid = msgto;

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sMsgType", "32");
        jsonObject.put("DeviceType", ECDeviceType.ANDROID_PHONE);
        jsonObject.put("State", state);

        ECMessage message = ECMessage.createECMessage(ECMessage.Type.CMD);
        message.setTo(msgto);
        message.setSessionId(AppMgr.getUserId());
        message.setUserData(jsonObject.toJSONString()); //dataStr should be a json string
        ECCmdMessageBody body = new ECCmdMessageBody("");
        body.setIsOfflinePush(true);
        body.setIsSyncMsg(false);
        body.setIsSave(false);
        body.setIsHint(true);
        message.setBody(body);
        try {
            IMChattingHelper.getInstance().sendRXMessage(message, true, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
