/*
 * Carries one red packet or transfer between screens: the sender and receiver, the target chat,
 * the amount and greeting, and the trade number and pay password. It implements Parcelable with a
 * fixed layout of sixteen strings and two ints, read back in the same order they are written. It
 * also gives a short toString for logging.
 */
package com.ralnebex.redpacketsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A red packet or transfer. chatType 1 is a single chat, 2 a group chat; moneyMsgDirect is
 * "SEND" or "RECEIVE".
 */
public class RedPacketInfo implements Parcelable {
    public String fromNickName;
    public String fromAvatarUrl;
    public String toNickName;
    public String toAvatarUrl;
    public String toUserId;
    public String toGroupId;
    /**
     * The default of 0 matches neither 1 nor 2, so an unset chat type stays distinguishable.
     */
    public int chatType;
    public int groupMemberCount;
    public String moneyMsgDirect;
    public String redPacketId;
    /**
     * The amount is kept as text, as the api interfaces pass amounts; nothing here parses it as a
     * number.
     */
    public String redPacketAmount;
    public String redPacketGreeting;
    public String redPacketType;
    /**
     * Parceled with the other fields, so the password goes along wherever this object is sent.
     */
    public String payPwd;
    public String tradeNo;
    public String specialNickname;
    public String specialAvatarUrl;
    public String transferTime;

    public RedPacketInfo() {
    }

    protected RedPacketInfo(Parcel in) {
        fromNickName = in.readString();
        fromAvatarUrl = in.readString();
        toNickName = in.readString();
        toAvatarUrl = in.readString();
        toUserId = in.readString();
        toGroupId = in.readString();
        // The two ints sit between the sixth and seventh strings; reading and writing must keep
        // them in that spot.
        chatType = in.readInt();
        groupMemberCount = in.readInt();
        moneyMsgDirect = in.readString();
        redPacketId = in.readString();
        redPacketAmount = in.readString();
        redPacketGreeting = in.readString();
        redPacketType = in.readString();
        payPwd = in.readString();
        tradeNo = in.readString();
        specialNickname = in.readString();
        specialAvatarUrl = in.readString();
        transferTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fromNickName);
        dest.writeString(fromAvatarUrl);
        dest.writeString(toNickName);
        dest.writeString(toAvatarUrl);
        dest.writeString(toUserId);
        dest.writeString(toGroupId);
        dest.writeInt(chatType);
        dest.writeInt(groupMemberCount);
        dest.writeString(moneyMsgDirect);
        dest.writeString(redPacketId);
        dest.writeString(redPacketAmount);
        dest.writeString(redPacketGreeting);
        dest.writeString(redPacketType);
        dest.writeString(payPwd);
        dest.writeString(tradeNo);
        dest.writeString(specialNickname);
        dest.writeString(specialAvatarUrl);
        dest.writeString(transferTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Leaves out payPwd, tradeNo, the greeting, the avatars and the receiver's name, so logs show
     * only ids, the sender name, chat type, amount and direction.
     */
    @Override
    public String toString() {
        return "RedPacketInfo{from=" + fromNickName + ", toUserId=" + toUserId + ", toGroupId=" + toGroupId
                + ", chatType=" + chatType + ", id=" + redPacketId + ", amount=" + redPacketAmount
                + ", direct=" + moneyMsgDirect + '}';
    }

    public static final Creator<RedPacketInfo> CREATOR = new Creator<RedPacketInfo>() {
        @Override
        public RedPacketInfo createFromParcel(Parcel in) {
            return new RedPacketInfo(in);
        }

        @Override
        public RedPacketInfo[] newArray(int size) {
            return new RedPacketInfo[size];
        }
    };
}
