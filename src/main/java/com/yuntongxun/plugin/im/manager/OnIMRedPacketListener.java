/*
 * Host-side contract for red packet and transfer features in chat. The IM module hands messages to
 * it to classify, asks it to open or start packets and transfers, and passes back Intent data with
 * a session id for sending. org.json.JSONObject is imported, so the fastjson JSONObject is written
 * with its full name wherever it appears.
 */
package com.yuntongxun.plugin.im.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.yuntongxun.plugin.common.ui.AbsRongXinActivity;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.chatting.fragment.ChattingFragment;

import org.json.JSONObject;

public interface OnIMRedPacketListener {
    public void onIMOpenRedPacket(FragmentActivity activity, RXMessage items, boolean isGroup);

    public void init();

    public void getGruopMember(String group);

    public void setGroupMember(String result);
    /**
     * open redpacket 接口调用
     * @param act
     * @param item
     */
    public void openRedPacket(AbsRongXinActivity act, RXMessage item);
    public void openTransfer(Context context, RXMessage items);
    /**
     * 打开红包
     * */
    public void startOpenRedPacket(Activity actx, String ytRp, boolean isGroup);

    /**
     * 发送转账 open转账
     * @param activity
     * @param teamId
     */
    public void startTransfer(Activity activity,String teamId);

    /**
     * 转账返回结果
     * @param amount
     */
    public void setScanResultCardNumber(String amount);
      public void setScanResultIDNumber(String amount,String lecardUserUuid);

    public boolean isMyAckMessage(RXMessage items, String myAccount);

    public boolean isRedPacketAckMessage(String content);


    /**
     * Send-side handlers taking Intent data and a session id; onIMSendRedPacketMessage also takes
     * an atAccounts array.
     */
    public void handleSendRedPacketMessage(Context context, Intent data, String sessionId);

    public void handleSendTransferMessage(Context context, Intent data, String sessionId);

    public JSONObject getRedPacketAckMessageUserData(RXMessage message);

    /**
     *IM模块调红包模块启动红包页面 目前在发送红包页面
     * @param act
     */
    public void startChangeActivity(Activity act);


    /**
     * Both methods return a JSON object rather than a boolean; nothing here fixes what a non-match
     * returns.
     */
    JSONObject isRedPacketMessage(RXMessage msg);

    JSONObject isTransferMsg(RXMessage msg);


    void onIMStartChangeActivity(Context context, String toAccount, String groupId, String groupName);

    void onIMSendRedPacketMessage(Context context, Intent data, String sessionId, String[] atAccounts);

    void onIMStartRedPacketActivityForResult(ChattingFragment mContext, com.alibaba.fastjson.JSONObject paramsObj, int requestCode);


    void sendRedPacketAckMessage(Context context,String ackText, String sessionId, String callWho);

    com.alibaba.fastjson.JSONObject onIMIsRedPacketMessage(RXMessage item);

    com.alibaba.fastjson.JSONObject onIMIsRedPacketAckMessage(RXMessage msg);

}
