/*
 * Requests a String from ServerUrls.generateIdUrl through a new ProtocolTask and reports it to the
 * constructor's callback.
 */
package com.ralnebex.redpacketsdk.api.impl;

import android.content.Context;

import com.ralnebex.redpacketsdk.RPValueCallback;
import com.ralnebex.redpacketsdk.api.ProtocolApi;
import com.ralnebex.redpacketsdk.constant.ServerUrls;
import com.ralnebex.redpacketsdk.task.ProtocolTask;

import java.util.Map;

/**
 * 协议地址请求实现类
 */

public class ProtocolRequest implements ProtocolApi {

    private Context context;
    private RPValueCallback<String> callback;

    /**
     * 构造方法
     *
     * @param context sdk上下文
     * @param callback 请求回调
     */
    public ProtocolRequest(Context context, RPValueCallback<String> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void requestProtocol() {
        ProtocolTask protocolTask = new ProtocolTask(context);
        protocolTask.setCallback(callback);
        // The cast decides which request overload receives the null, here the one taking
        // Map<String, String>. No parameter map is built for this call.
        protocolTask.request(ServerUrls.generateIdUrl, (Map<String, String>) null);
    }
}
