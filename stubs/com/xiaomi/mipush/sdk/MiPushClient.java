// Stand-in for the Xiaomi push SDK (not served; a push cloud): registration reaches no cloud, so no message comes.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
    }
}
