// Stand-in for the EZVIZ camera SDK (not served; a camera cloud): no camera is reachable, so plays and talks fail.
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

    /** No camera answers: the move is never made. */
    public boolean controlPTZ(String deviceSerial, int cameraNo, EZConstants.EZPTZCommand command,
                              EZConstants.EZPTZAction action, int speed) throws BaseException {
        return false;
    }
}
