// Stand-in for the EZVIZ camera SDK (not served; a camera cloud, see EZPlayer).
package com.videogo.util;

import com.videogo.openapi.EZOpenSDKListener;

public class LogUtil {

    private static EZOpenSDKListener.LogCallback callback;

    public static void setLogCallback(EZOpenSDKListener.LogCallback logCallback) {
        callback = logCallback;
    }
}
