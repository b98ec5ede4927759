// Stand-in for the Meizu push SDK (not served; a push cloud): registration reaches no cloud, so no callback comes.
package com.meizu.cloud.pushsdk;

import android.content.Context;

public class PushManager {

    public static void register(Context context, String appId, String appKey) {
    }
}
