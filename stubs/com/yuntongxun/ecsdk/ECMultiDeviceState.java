// Stand-in for the vendor's IM SDK (not served): one device on which this account is online.
package com.yuntongxun.ecsdk;

public class ECMultiDeviceState {

    private ECDeviceType deviceType;
    private boolean online;

    public ECMultiDeviceState(ECDeviceType deviceType, boolean online) {
        this.deviceType = deviceType;
        this.online = online;
    }
}
