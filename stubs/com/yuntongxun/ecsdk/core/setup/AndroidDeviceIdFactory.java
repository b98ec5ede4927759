// Stand-in for the vendor's IM SDK (not served): maps a device-type number (the ordinal) back to
// its ECDeviceType.
package com.yuntongxun.ecsdk.core.setup;

import com.yuntongxun.ecsdk.ECDeviceType;

public class AndroidDeviceIdFactory {

    public static ECDeviceType getDeviceType(int type) {
        ECDeviceType[] all = ECDeviceType.values();
        return type >= 0 && type < all.length ? all[type] : ECDeviceType.UNKNOWN;
    }
}
