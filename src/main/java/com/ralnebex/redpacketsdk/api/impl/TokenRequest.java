/*
 * Sends TokenData, turned into request parameters by JsonUtils, to ServerUrls.signTokenUrl through
 * a new TokenTask. The String result is reported to the stored callback.
 */
package com.ralnebex.redpacketsdk.api.impl;

import android.content.Context;

import com.ralnebex.redpacketsdk.RPValueCallback;
import com.ralnebex.redpacketsdk.api.TokenApi;
import com.ralnebex.redpacketsdk.bean.TokenData;
import com.ralnebex.redpacketsdk.constant.ServerUrls;
import com.ralnebex.redpacketsdk.task.TokenTask;
import com.ralnebex.redpacketsdk.utils.JsonUtils;

/**
 * 服务端响应信息请求实现类
 */

public class TokenRequest implements TokenApi {

    private Context context;
    private RPValueCallback<String> callback;

    /**
     * 构造方法
     *
     * @param context sdk上下文
     * @param callback 请求回调
     */
    public TokenRequest(Context context, RPValueCallback<String> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void requestToken(TokenData data) {
        TokenTask tokenTask = new TokenTask(context);
        tokenTask.setCallback(callback);

        // buildTokenParams is called on the instance from getInstance with the whole TokenData.
        // Any field it reads must already be set when requestToken is called.
        tokenTask.request(ServerUrls.signTokenUrl, JsonUtils.getInstance().buildTokenParams(data));
    }
}
