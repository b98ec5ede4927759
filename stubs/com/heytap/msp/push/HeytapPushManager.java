// Stand-in for the OPPO (HeyTap) push SDK (not served; a push cloud): the push service is not on this device.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {

    public static void init(Context context, boolean debug) {
    }

    public static boolean isSupportPush() {
        return false;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
    }
}
