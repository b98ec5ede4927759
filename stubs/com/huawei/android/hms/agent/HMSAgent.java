// Stand-in for the Huawei HMS push agent (not served; a push cloud): there is no HMS here, so connecting and asking
// for a token fail and no message comes.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

public final class HMSAgent {

    /** The result code of every call: HMS is not installed. */
    public static final int NO_HMS = -1;

    public static boolean init(Application application) {
        return false;
    }

    public static void connect(Activity activity, ConnectHandler callback) {
        if (callback != null) {
            callback.onConnect(NO_HMS);
        }
    }

    public static final class Push {
        public static void getToken(GetTokenHandler handler) {
            if (handler != null) {
                handler.onResult(NO_HMS);
            }
        }
    }
}
