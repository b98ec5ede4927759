package com.yuntongxun.plugin.common.common;

import android.content.Context;

import com.yuntongxun.plugin.im.manager.IMPluginHelper;

/**
 * Looks up the display name of an account (the contacts cache, else the server) through the
 * IM plug-in's name lookup.
 */
public class GetVoipManager {

    private static GetVoipManager sInstance;

    public static synchronized GetVoipManager getInstance() {
        if (sInstance == null) {
            sInstance = new GetVoipManager();
        }
        return sInstance;
    }

    public void getVoipResult(Context context, String account, OnReturnVoipCallback callback) {
        IMPluginHelper.getNickName(context, account, callback);
    }
}
