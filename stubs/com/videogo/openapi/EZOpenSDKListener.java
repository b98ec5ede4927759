// Stand-in for the EZVIZ camera SDK (not served; a camera cloud, see EZPlayer).
package com.videogo.openapi;

public class EZOpenSDKListener {

    public interface LogCallback {
        void onLog(String sdkTag, String msgStr);
    }
}
