/*
 * Integer connection status codes that SunFlowerUtils matches in onStatusChanged to choose its log
 * text.
 */
package com.brivatia.sunlogincontroldemo.remotedesktop;

import android.app.Activity;

public class CNTS {

    public static final int P2P = 0;

    public static final int FORWARD = 1;

    public static final int LOGIN = 2;

    public static final int CONNECTED = 3;

    /**
     * The only code that makes SunFlowerUtils tear down the plugin connection.
     */
    public static final int DISCONNECTED = 4;

    public static final int P2P_CONNECTED = 6;

    public static final int P2P_SHAKEHANDLE = 7;

    public static final int FWD_CONNECTED = 8;

    public static final int FWD_SHAKEHANDLE = 9;

    public static final int FWD_DISCONNECT = 10;

    /**
     * Numbered between DISCONNECTED and P2P_CONNECTED, although it is declared last.
     */
    public static final int FIRSTFRAME = 5;

    public static String getStatusString(int p2pStatus, Activity mContext) {
        return null;
    }
}
