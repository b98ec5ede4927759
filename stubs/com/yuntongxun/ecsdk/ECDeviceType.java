// Stand-in for the vendor's IM SDK (not served): the kind of device an account is logged in on.
package com.yuntongxun.ecsdk;

public enum ECDeviceType {
    UNKNOWN, ANDROID_PHONE, IPHONE, PC, WEB
}
