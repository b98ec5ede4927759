/*
 * Holds one payment option with its card details and two double-valued limits, and moves it
 * through a Parcel. PayInfo parcels a list of these inside its own layout, so this layout also
 * shapes PayInfo's.
 */
package com.ralnebex.redpacketsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the payment chooser. payType: 0 change, 1 bank card, 2 add a card, 3 Alipay, 4 WeChat.
 */
public class PayTypeInfo implements Parcelable {
    /**
     * The code values are listed in the class comment; nothing here checks that a value falls in
     * that range.
     */
    public int payType;
    public boolean changeAvailable;
    public String changeBalance;
    public String bankName;
    public String cardSuffix;
    public String phoneNo;
    public String bankCardId;
    public boolean jdAvailable;
    public double singleLimit;
    public double singleDayLimit;

    public PayTypeInfo() {
    }

    /**
     * Reads must mirror writeToParcel exactly: an int, a byte, five strings, a byte, then two
     * doubles. A mismatch shifts every later field.
     */
    protected PayTypeInfo(Parcel in) {
        payType = in.readInt();
        changeAvailable = in.readByte() != 0;
        changeBalance = in.readString();
        bankName = in.readString();
        cardSuffix = in.readString();
        phoneNo = in.readString();
        bankCardId = in.readString();
        // Stored as 1 or 0; any nonzero byte means true.
        jdAvailable = in.readByte() != 0;
        singleLimit = in.readDouble();
        singleDayLimit = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(payType);
        dest.writeByte((byte) (changeAvailable ? 1 : 0));
        dest.writeString(changeBalance);
        dest.writeString(bankName);
        dest.writeString(cardSuffix);
        dest.writeString(phoneNo);
        dest.writeString(bankCardId);
        dest.writeByte((byte) (jdAvailable ? 1 : 0));
        dest.writeDouble(singleLimit);
        dest.writeDouble(singleDayLimit);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PayTypeInfo> CREATOR = new Creator<PayTypeInfo>() {
        @Override
        public PayTypeInfo createFromParcel(Parcel in) {
            return new PayTypeInfo(in);
        }

        @Override
        public PayTypeInfo[] newArray(int size) {
            return new PayTypeInfo[size];
        }
    };
}
