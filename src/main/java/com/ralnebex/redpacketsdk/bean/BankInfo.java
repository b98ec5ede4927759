/*
 * Carries one bank card, its owner's details and the state of a binding (bill reference, SMS code)
 * across Android components as a Parcelable. The protected Parcel constructor reads the thirteen
 * strings in exactly the order writeToParcel writes them, and PayInfo extends both by calling
 * super first. Adding or reordering a field therefore means changing both methods in step, with
 * the subclass's data kept after these strings.
 */
package com.ralnebex.redpacketsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bank card with its owner's details, as entered when binding and as listed by the server.
 */
public class BankInfo implements Parcelable {
    public String cardNo;
    public String IDNo;
    public String realName;
    public String phoneNo;
    public String billRef;
    public String smsCode;
    public String bankCardId;
    public String bankName;
    public String cardSuffix;
    public String province;
    public String city;
    public String branchName;
    public String branchCode;

    public BankInfo() {
    }

    /**
     * Any field may come back null, because writeString accepts null and readString returns it
     * unchanged.
     */
    protected BankInfo(Parcel in) {
        cardNo = in.readString();
        IDNo = in.readString();
        realName = in.readString();
        phoneNo = in.readString();
        billRef = in.readString();
        smsCode = in.readString();
        bankCardId = in.readString();
        bankName = in.readString();
        cardSuffix = in.readString();
        province = in.readString();
        city = in.readString();
        branchName = in.readString();
        branchCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardNo);
        dest.writeString(IDNo);
        dest.writeString(realName);
        dest.writeString(phoneNo);
        dest.writeString(billRef);
        dest.writeString(smsCode);
        dest.writeString(bankCardId);
        dest.writeString(bankName);
        dest.writeString(cardSuffix);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(branchName);
        dest.writeString(branchCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable; newArray only sizes an array whose slots are null.
     */
    public static final Creator<BankInfo> CREATOR = new Creator<BankInfo>() {
        @Override
        public BankInfo createFromParcel(Parcel in) {
            return new BankInfo(in);
        }

        @Override
        public BankInfo[] newArray(int size) {
            return new BankInfo[size];
        }
    };
}
