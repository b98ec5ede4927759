// Stand-in for the vendor's IM SDK (not served): an account's online state as the server reports it.
package com.yuntongxun.ecsdk;

import android.os.Parcel;
import android.os.Parcelable;

public class ECUserState implements Parcelable {

    public enum NetworkType {
        NONE, WIFI, MOBILE
    }

    private String userId;
    private boolean online;
    private ECDeviceType deviceType = ECDeviceType.UNKNOWN;
    private NetworkType networkType = NetworkType.NONE;

    public ECUserState(String userId, boolean online, ECDeviceType deviceType, NetworkType networkType) {
        this.userId = userId;
        this.online = online;
        this.deviceType = deviceType;
        this.networkType = networkType;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isOnline() {
        return online;
    }

    public ECDeviceType getDeviceType() {
        return deviceType;
    }

    public NetworkType getNetworkType() {
        return networkType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeInt(online ? 1 : 0);
        dest.writeString(deviceType.name());
        dest.writeString(networkType.name());
    }

    public static final Creator<ECUserState> CREATOR = new Creator<ECUserState>() {
        @Override
        public ECUserState createFromParcel(Parcel in) {
            return new ECUserState(in.readString(), in.readInt() != 0,
                    ECDeviceType.valueOf(in.readString()), NetworkType.valueOf(in.readString()));
        }

        @Override
        public ECUserState[] newArray(int size) {
            return new ECUserState[size];
        }
    };
}
