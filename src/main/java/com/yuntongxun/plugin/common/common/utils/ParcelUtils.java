/*
 * A 1/0 flag is written before the string so null survives a parcel round trip; reads must follow
 * the same order as writes.
 */
package com.yuntongxun.plugin.common.common.utils;

import android.os.Parcel;

/**
 * Null-safe strings in parcels.
 */
public class ParcelUtils {

    public static void writeToParcel(Parcel dest, String value) {
        dest.writeInt(value == null ? 0 : 1);
        if (value != null) {
            dest.writeString(value);
        }
    }

    public static String readFromParcel(Parcel in) {
        return in.readInt() == 1 ? in.readString() : null;
    }
}
