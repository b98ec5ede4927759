/*
 * Callbacks through which ZXingHelper hands group-join codes (group id as user) and login codes to
 * the host.
 */
package com.yuntongxun.plugin.zxing;

import android.content.Context;

public interface GroupQRCodeListener {

    void onQRCodeCheckListener(Context context, String user, String message);

    void onQRCodeListener(Context context, String user, String message);

    void onQRCodeListener(String url);

    /**
     * ZXingHelper passes the full scanned text as user and the device field as message.
     */
    void onQRCodeLoginListener(Context context, String user, String uuid, String message);
}
