/*
 * Extends BankInfo with the wallet's payment options, so a chosen card and the whole chooser state
 * travel together in one Parcel. Its Parcel layout is BankInfo's thirteen strings first, through
 * super, then its own fields in a fixed order. The constructor and writeToParcel must keep that
 * same order, or every later field is read from the wrong spot.
 */
package com.ralnebex.redpacketsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Wallet state for paying: balance, the supported payment modes and the bound cards, plus the
 * chosen payment (payType and the BankInfo fields of the chosen card).
 */
public class PayInfo extends BankInfo implements Parcelable {
    public int payType;
    /**
     * Both lists start empty for new objects, but after unparceling they hold whatever
     * createStringArrayList and createTypedArrayList return, which is null if a null list was
     * written.
     */
    public ArrayList<String> payModeList = new ArrayList<>();
    /**
     * Holds PayTypeInfo entries, which are parceled through PayTypeInfo.CREATOR rather than
     * BankInfo's.
     */
    public ArrayList<PayTypeInfo> bankInfoList = new ArrayList<>();
    public boolean isAliPaySupported;
    public boolean isWxPaySupported;
    public boolean isChangeSupported;
    public boolean isChangeAvailable;
    public boolean isBindCard;
    public String balance;

    public PayInfo() {
    }

    protected PayInfo(Parcel in) {
        super(in);
        payType = in.readInt();
        payModeList = in.createStringArrayList();
        bankInfoList = in.createTypedArrayList(PayTypeInfo.CREATOR);
        // Each boolean travels as one byte, written as 1 or 0; any nonzero byte reads back as
        // true.
        isAliPaySupported = in.readByte() != 0;
        isWxPaySupported = in.readByte() != 0;
        isChangeSupported = in.readByte() != 0;
        isChangeAvailable = in.readByte() != 0;
        isBindCard = in.readByte() != 0;
        balance = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(payType);
        dest.writeStringList(payModeList);
        dest.writeTypedList(bankInfoList);
        dest.writeByte((byte) (isAliPaySupported ? 1 : 0));
        dest.writeByte((byte) (isWxPaySupported ? 1 : 0));
        dest.writeByte((byte) (isChangeSupported ? 1 : 0));
        dest.writeByte((byte) (isChangeAvailable ? 1 : 0));
        dest.writeByte((byte) (isBindCard ? 1 : 0));
        dest.writeString(balance);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PayInfo> CREATOR = new Creator<PayInfo>() {
        @Override
        public PayInfo createFromParcel(Parcel in) {
            return new PayInfo(in);
        }

        @Override
        public PayInfo[] newArray(int size) {
            return new PayInfo[size];
        }
    };
}
