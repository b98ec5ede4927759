/*
 * Progress callbacks for decoding a QR code from an image.
 */
package com.yuntongxun.plugin.zxing;

import com.google.zxing.Result;

/**
 * 扫一扫回调
 */

public interface OnScanQRCodeListener {
    /**
     * ZXingHelper calls this on its io thread.
     */
    void onScanStart();
    void onScanResult(Result result);
    void onScanError(Throwable e);
}
