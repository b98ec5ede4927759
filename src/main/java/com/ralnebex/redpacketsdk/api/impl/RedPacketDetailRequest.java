/*
 * Requests a red packet's details by sending its ID with the receiving user's nickname and avatar
 * to ServerUrls.receiveUrl through a new RedPacketDetailTask. The reply comes back as a
 * Map<String, String> through the stored callback.
 */
package com.ralnebex.redpacketsdk.api.impl;

import android.content.Context;
import android.text.TextUtils;

import com.ralnebex.redpacketsdk.RPValueCallback;
import com.ralnebex.redpacketsdk.api.RedPacketDetailApi;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketsdk.constant.ServerUrls;
import com.ralnebex.redpacketsdk.task.RedPacketDetailTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 红包详情请求实现类
 */

public class RedPacketDetailRequest implements RedPacketDetailApi {

    private Context context;
    private RPValueCallback<Map<String, String>> callback;

    /**
     * 构造方法
     *
     * @param context  sdk上下文
     * @param callback 请求回调
     */
    public RedPacketDetailRequest(Context context, RPValueCallback<Map<String, String>> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void requestRedPacketDetail(RedPacketInfo redPacketInfo) {
        RedPacketDetailTask redPacketDetailTask = new RedPacketDetailTask(context);
        redPacketDetailTask.setCallback(callback);
        HashMap<String, String> map = new HashMap<>();
        map.put("ID", redPacketInfo.redPacketId);
        map.put("Nickname", redPacketInfo.toNickName);
        // A null or empty toAvatarUrl is replaced by the literal "none", so "Avatar" always holds
        // a non-empty value. The nickname is sent as given, even when null.
        map.put("Avatar", TextUtils.isEmpty(redPacketInfo.toAvatarUrl) ? "none" : redPacketInfo.toAvatarUrl);
        redPacketDetailTask.request(ServerUrls.receiveUrl, map);
    }
}
