/*
 * Builds an auth request from TokenData. The server URL is picked from the data's auth method,
 * JsonUtils turns the data into parameters, and both go to a new AuthTask that reports through the
 * stored callback.
 */
package com.ralnebex.redpacketsdk.api.impl;

import android.content.Context;

import com.ralnebex.redpacketsdk.RPValueCallback;
import com.ralnebex.redpacketsdk.api.AuthApi;
import com.ralnebex.redpacketsdk.bean.TokenData;
import com.ralnebex.redpacketsdk.constant.ServerUrls;
import com.ralnebex.redpacketsdk.task.AuthTask;
import com.ralnebex.redpacketsdk.utils.JsonUtils;

/**
 * 开发方保持认证信息请求实现类
 */

public class AuthRequest implements AuthApi {

    private Context context;
    private RPValueCallback<String> callback;

    /**
     * 构造方法
     *
     * @param context sdk上下文
     * @param callback 请求回调
     */
    public AuthRequest(Context context, RPValueCallback<String> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void requestAuth(TokenData data) {
        AuthTask authTask = new AuthTask(context);
        authTask.setCallback(callback);
        // The URL is chosen by an exact, case-sensitive match on authMethod: "AUTH_METHOD_EASEMOB"
        // selects easemobTokenUrl and "AUTH_METHOD_YTX" selects ronglianTokenUrl.
        String url = null;
        // data and its authMethod must be non-null, since equals is called on authMethod.
        if (data.authMethod.equals("AUTH_METHOD_EASEMOB")) {
            url = ServerUrls.easemobTokenUrl;
        } else if (data.authMethod.equals("AUTH_METHOD_YTX")) {
            url = ServerUrls.ronglianTokenUrl;
        }
        authTask.request(url, JsonUtils.getInstance().buildAuthParams(data));
    }
}
