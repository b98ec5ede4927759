/*
 * Holds a user's withdrawal details on top of the inherited bank fields: balance, withdrawable
 * amount, pay password, real-name certification state and card-binding flags. It also moves them
 * across an Android Parcel. writeToParcel and the Parcel constructor must handle the parent's
 * fields first and then this class's fields in the same order. CREATOR rebuilds instances through
 * that constructor.
 */
package com.ralnebex.redpacketsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *
 * 余额提现信息,可用来获取绑定银行卡及卡号信息
 */

public class WithdrawInfo extends BankInfo implements Parcelable {
    public String balance;//余额
    public String withdraw;//可提现金额
    public String payPwd;
    public String CertificationMessage;//实名认证状态消息
    public int certificationStatus;//实名认证状态

    public int isBindCard;//银行卡绑定状态
    public boolean isCompleteCard;

    @Override
    public String toString() {
        return "WithdrawInfo{" +
                "balance='" + balance + '\'' +
                ", withdraw='" + withdraw + '\'' +
                ", payPwd='" + payPwd + '\'' +
                ", CertificationMessage='" + CertificationMessage + '\'' +
                ", certificationStatus=" + certificationStatus +
                ", isBindCard=" + isBindCard +
                ", isCompleteCard=" + isCompleteCard +
                '}';
    }

    /**
     * Reads the parent's fields through super(in), then these fields in exactly the order
     * writeToParcel wrote them; changing the order or adding a field on only one side shifts every
     * later read.
     */
    protected WithdrawInfo(Parcel in) {
        super(in);
        balance = in.readString();
        withdraw = in.readString();
        payPwd = in.readString();
        CertificationMessage = in.readString();
        certificationStatus = in.readInt();
        isBindCard = in.readInt();
        // The boolean travels as one byte: writeToParcel stores 1 for true and 0 for false, and
        // any nonzero byte reads back as true.
        isCompleteCard = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must run first so the parent's fields come before this class's, matching super(in) in
        // the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(balance);
        dest.writeString(withdraw);
        dest.writeString(payPwd);
        dest.writeString(CertificationMessage);
        dest.writeInt(certificationStatus);
        dest.writeInt(isBindCard);
        dest.writeByte((byte) (isCompleteCard ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }



    /**
     * Leaves every field at its Java default (null strings, zero ints, false) for callers that
     * fill the public fields directly.
     */
    public WithdrawInfo() {
    }

    /**
     * The Parcelable contract requires this exact name; createFromParcel goes through the Parcel
     * constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<WithdrawInfo> CREATOR = new Creator<WithdrawInfo>() {
        @Override
        public WithdrawInfo createFromParcel(Parcel in) {
            return createWithdrawInfo(in);
        }

        @Override
        public WithdrawInfo[] newArray(int size) {
            return createWithdrawInfoArray(size);
        }

        public WithdrawInfo createWithdrawInfo(Parcel in) {
            return new WithdrawInfo(in);
        }

        public WithdrawInfo[] createWithdrawInfoArray(int size) {
            return new WithdrawInfo[size];
        }
    };
}
