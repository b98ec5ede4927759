package com.yuntongxun.plugin.im.manager;

import android.content.Context;

import com.google.zxing.Result;
import com.yuntongxun.plugin.zxing.OnScanQRCodeListener;

/**
 * QRCode 二维码回调接口
 */
public interface OnQRCodeListener {
    /**
     * 需要调用扫码结束之前{@link OnScanQRCodeListener}做结果回调
     * 如果有权限校验，需提前watingDialog loading，注意做提前处理 dismiss
     *
     * @param context     PlatformApplication
     * @param listener    IMPlugin 端结果回调
     * @param extraValues 扩展字段
     */
    void onStartScanQRCode(Context context, String extraValues, OnScanQRCodeListener listener);

    /**
     * 获取IM到二维码扫描结果
     *
     * @param context PlatformApplication
     * @param result  二维码扫描结果
     */
    void onStartQRResultCode(Context context, Result result);

}
