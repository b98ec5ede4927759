/*
 * Sends a transfer built from a RedPacketInfo. The ID, amount, optional message, password, sender
 * nickname and avatar, trade number and recipient are copied into a map and posted to
 * ServerUrls.transferUrl through a new TransferTask. The String result goes to the stored
 * callback.
 */
package com.ralnebex.redpacketsdk.api.impl;

import android.content.Context;
import android.text.TextUtils;

import com.ralnebex.redpacketsdk.RPValueCallback;
import com.ralnebex.redpacketsdk.api.TransferApi;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketsdk.constant.ServerUrls;
import com.ralnebex.redpacketsdk.task.TransferTask;
import com.ralnebex.redpacketsdk.utils.LogUtils;

import java.util.HashMap;

/**
 * 转账发送请求实现类
 */

public class TransferRequest implements TransferApi {

    private Context context;
    private RPValueCallback<String> callback;

    /**
     * 构造方法
     *
     * @param context sdk上下文
     * @param callback 请求回调
     */
    public TransferRequest(Context context, RPValueCallback<String> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void requestTransfer(RedPacketInfo redPacketInfo) {
        LogUtils.log("TransferParams", redPacketInfo.toString());
        TransferTask transferTask = new TransferTask(context);
        transferTask.setCallback(callback);
        HashMap<String, String> map = new HashMap<>();
        map.put("ID", redPacketInfo.redPacketId);
        map.put("Amount", redPacketInfo.redPacketAmount);
        // "Message" is left out of the map entirely when the greeting is null or empty, instead of
        // being sent as an empty value.
        if (!TextUtils.isEmpty(redPacketInfo.redPacketGreeting)) {
            map.put("Message", redPacketInfo.redPacketGreeting);
        }
        map.put("PayPwd", redPacketInfo.payPwd);
        // Missing sender details get fixed fallbacks: a null or empty nickname becomes "[unknown]"
        // and a null or empty avatar becomes "none".
        map.put("Nickname", TextUtils.isEmpty(redPacketInfo.fromNickName) ? "[unknown]" : redPacketInfo.fromNickName);
        map.put("Avatar", TextUtils.isEmpty(redPacketInfo.fromAvatarUrl) ? "none" : redPacketInfo.fromAvatarUrl);
        // tradeNo is sent under "BillRef" and toUserId under "Recipient"; neither has a fallback.
        map.put("BillRef", redPacketInfo.tradeNo);
        map.put("Recipient", redPacketInfo.toUserId);
        transferTask.request(ServerUrls.transferUrl, map);
    }
}
