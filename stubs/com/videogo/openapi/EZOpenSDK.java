// Stand-in for the EZVIZ camera SDK (not served; a camera cloud): a pretend camera (see EZPlayer); pan/tilt/zoom
// commands are written to the log (tag EZOpenSDK), as the camera would receive them.
package com.videogo.openapi;

import com.videogo.exception.BaseException;

public class EZOpenSDK {

    private static final EZOpenSDK INSTANCE = new EZOpenSDK();

    public static EZOpenSDK getInstance() {
        return INSTANCE;
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer(deviceSerial, cameraNo);
    }

    /** The camera turns as asked. */
    public boolean controlPTZ(String deviceSerial, int cameraNo, EZConstants.EZPTZCommand command,
                              EZConstants.EZPTZAction action, int speed) throws BaseException {
        android.util.Log.i(EZPlayer.TAG, deviceSerial + "/" + cameraNo + " PTZ " + command + " " + action);
        return true;
    }
}
