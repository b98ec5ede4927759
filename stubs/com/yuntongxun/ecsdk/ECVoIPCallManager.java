// Stand-in for the vendor's IM SDK (not served): voice/video calls are a device and media service
// this stand-in does not provide; only the call types that call records carry are kept.
package com.yuntongxun.ecsdk;

public class ECVoIPCallManager {

    public enum CallType {
        VOICE, VIDEO, DIRECT
    }
}
