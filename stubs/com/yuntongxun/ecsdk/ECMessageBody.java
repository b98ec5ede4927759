// Stand-in for the vendor's IM SDK (not served): base of the message bodies. A body is parcelled
// (and sent to the local server) as its class name plus its fields in JSON.
package com.yuntongxun.ecsdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

public abstract class ECMessageBody implements Parcelable {

    private static final Gson GSON = new Gson();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getClass().getName());
        dest.writeString(GSON.toJson(this));
    }

    public static final Creator<ECMessageBody> CREATOR = new Creator<ECMessageBody>() {
        @Override
        public ECMessageBody createFromParcel(Parcel source) {
            String name = source.readString();
            String json = source.readString();
            try {
                return (ECMessageBody) GSON.fromJson(json, Class.forName(name));
            } catch (ClassNotFoundException e) {
                return null;
            }
        }

        @Override
        public ECMessageBody[] newArray(int size) {
            return new ECMessageBody[size];
        }
    };
}
