/*
 * Requests the setting strings through UndoRequest, records the fetch time, saves the value that
 * follows an ownerName= prefix, then tells the callback. Errors are only logged, so the callback
 * is never told of a failure.
 */
package com.ralnebex.redpacketsdk.presenter.impl;

import android.content.Context;

import com.ralnebex.redpacketsdk.RPValueCallback;
import com.ralnebex.redpacketsdk.api.impl.UndoRequest;
import com.ralnebex.redpacketsdk.callback.SettingCallback;
import com.ralnebex.redpacketsdk.utils.LogUtils;
import com.ralnebex.redpacketsdk.utils.RPPreferenceManager;

/**
 * Fetches the wallet settings and records when, so RedPacket refreshes them every two hours.
 */
public class SettingPresenter {
    private final Context context;
    private final SettingCallback callback;

    public SettingPresenter(Context context, SettingCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void initSetting() {
        new UndoRequest(context, new RPValueCallback<String[]>() {
            @Override
            public void onSuccess(String[] settings) {
                // Stamped before parsing, so the fetch time is recorded even when no ownerName
                // entry comes back.
                RPPreferenceManager.getInstance().setSettingExpiresTime(System.currentTimeMillis());
                for (String s : settings) {
                    // For example, ownerName=abc saves abc; if several such entries come back, the
                    // last one wins.
                    if (s.startsWith("ownerName=")) {
                        RPPreferenceManager.getInstance().setOwnerName(s.substring("ownerName=".length()));
                    }
                }
                callback.initSettingSuccess();
            }

            @Override
            public void onError(String code, String message) {
                LogUtils.log("SettingPresenter", code + " " + message);
            }
        }).requestUndo();
    }
}
