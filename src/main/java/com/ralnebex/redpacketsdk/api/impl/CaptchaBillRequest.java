/*
 * Sends an SMS captcha together with a bill reference to ServerUrls.changeDeviceVerifyUrl using a
 * new CaptchaBillTask. The stored callback receives the String result.
 */
package com.ralnebex.redpacketsdk.api.impl;

import android.content.Context;

import com.ralnebex.redpacketsdk.RPValueCallback;
import com.ralnebex.redpacketsdk.api.CaptchaBillApi;
import com.ralnebex.redpacketsdk.constant.ServerUrls;
import com.ralnebex.redpacketsdk.task.CaptchaBillTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 更换安全设备请求实现类
 */
public class CaptchaBillRequest implements CaptchaBillApi {

    private Context context;
    private RPValueCallback<String> callback;

    /**
     * 构造方法
     *
     * @param context sdk上下文
     * @param callback 请求回调
     */
    public CaptchaBillRequest(Context context, RPValueCallback<String> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void requestCaptchaBill(String captcha, String billRef) {
        CaptchaBillTask captchaBillTask = new CaptchaBillTask(context);
        captchaBillTask.setCallback(callback);
        // The map holds only these two keys. Each call builds a fresh map and task, so nothing
        // carries over between calls.
        Map<String, String> map = new HashMap<>();
        map.put("Captcha", captcha);
        map.put("BillRef", billRef);
        captchaBillTask.request(ServerUrls.changeDeviceVerifyUrl, map);
    }
}
