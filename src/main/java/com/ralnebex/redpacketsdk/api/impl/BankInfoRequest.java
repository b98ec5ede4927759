/*
 * Fetches bank info with no input. A new BankInfoTask gets the stored callback and
 * ServerUrls.realNameInfoUrl, and delivers its result as a BankInfo.
 */
package com.ralnebex.redpacketsdk.api.impl;

import android.content.Context;

import com.ralnebex.redpacketsdk.RPValueCallback;
import com.ralnebex.redpacketsdk.api.BankInfoApi;
import com.ralnebex.redpacketsdk.bean.BankInfo;
import com.ralnebex.redpacketsdk.constant.ServerUrls;
import com.ralnebex.redpacketsdk.task.BankInfoTask;

/**
 * 银行卡信息请求实现类
 */
public class BankInfoRequest implements BankInfoApi {

    private Context context;
    private RPValueCallback<BankInfo> callback;

    /**
     * 构造方法
     *
     * @param context  sdk上下文
     * @param callback 请求回调
     */
    public BankInfoRequest(Context context, RPValueCallback<BankInfo> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void requestBankInfo() {
        BankInfoTask task = new BankInfoTask(context);
        task.setCallback(callback);
        // This overload is called with the URL alone, unlike the map-taking requests used by most
        // classes here.
        task.request(ServerUrls.realNameInfoUrl);
    }
}
