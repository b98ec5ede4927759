/*
 * Requests a String array from ServerUrls.settingsUrl through a new UndoTask, passing the fixed
 * tag "UndoRequestTag" as the second argument. The result arrives through
 * RPValueCallback<String[]>.
 */
package com.ralnebex.redpacketsdk.api.impl;

import android.content.Context;

import com.ralnebex.redpacketsdk.RPValueCallback;
import com.ralnebex.redpacketsdk.api.UndoApi;
import com.ralnebex.redpacketsdk.constant.ServerUrls;
import com.ralnebex.redpacketsdk.task.UndoTask;

/**
 * 未领取红包列表请求实现类
 */

public class UndoRequest implements UndoApi {

    private Context context;
    private RPValueCallback<String[]> callback;

    /**
     * 构造方法
     *
     * @param context  sdk上下文
     * @param callback 请求回调
     */
    public UndoRequest(Context context, RPValueCallback<String[]> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void requestUndo() {
        UndoTask undoTask = new UndoTask(context);
        undoTask.setCallback(callback);
        // The tag is a constant, so every call passes the same value, unlike BankListRequest where
        // the second argument varies.
        undoTask.request(ServerUrls.settingsUrl, "UndoRequestTag");
    }
}
