/*
 * Holds what a token request needs and passes it through a Parcel; TokenRequest and AuthRequest
 * both take it, as RPAuthTokenPresenter and RPTokenPresenter show. Ten strings are parceled in one
 * fixed order and read back in that same order, so any null field stays null.
 */
package com.ralnebex.redpacketsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the RP server needs to issue a token: the user, and either the app's sign (authPartner,
 * timestamp, authSign) or an IM token.
 */
public class TokenData implements Parcelable {
    public String appUserId;
    public String userName;
    public String orgName;
    public String appName;
    public String imToken;
    public String authMethod;
    public String autoRegister;
    public String authPartner;
    /**
     * Kept as text; nothing here checks its format or age.
     */
    public String timestamp;
    public String authSign;

    public TokenData() {
    }

    protected TokenData(Parcel in) {
        appUserId = in.readString();
        userName = in.readString();
        orgName = in.readString();
        appName = in.readString();
        imToken = in.readString();
        authMethod = in.readString();
        autoRegister = in.readString();
        authPartner = in.readString();
        timestamp = in.readString();
        authSign = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appUserId);
        dest.writeString(userName);
        dest.writeString(orgName);
        dest.writeString(appName);
        dest.writeString(imToken);
        dest.writeString(authMethod);
        dest.writeString(autoRegister);
        dest.writeString(authPartner);
        dest.writeString(timestamp);
        dest.writeString(authSign);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Prints only appUserId, userName, authMethod, authPartner and timestamp, leaving out imToken,
     * authSign, orgName, appName and autoRegister.
     */
    @Override
    public String toString() {
        return "TokenData{appUserId=" + appUserId + ", userName=" + userName + ", authMethod=" + authMethod
                + ", authPartner=" + authPartner + ", timestamp=" + timestamp + '}';
    }

    public static final Creator<TokenData> CREATOR = new Creator<TokenData>() {
        @Override
        public TokenData createFromParcel(Parcel in) {
            return new TokenData(in);
        }

        @Override
        public TokenData[] newArray(int size) {
            return new TokenData[size];
        }
    };
}
