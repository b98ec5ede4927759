// Stand-in for the vendor's IM SDK (not served): a notice about an existing message (deleted,
// revoked, or read by someone).
package com.yuntongxun.ecsdk.im;

import android.os.Parcel;
import android.os.Parcelable;

public class ECMessageNotify implements Parcelable {

    public enum NotifyType {
        DELETE, REVOKE, READ
    }

    private NotifyType notifyType;
    private String msgId;
    private String sender;
    private String sessionId;
    private long dateCreated;

    public ECMessageNotify(NotifyType notifyType, String msgId, String sender, String sessionId, long dateCreated) {
        this.notifyType = notifyType;
        this.msgId = msgId;
        this.sender = sender;
        this.sessionId = sessionId;
        this.dateCreated = dateCreated;
    }

    public NotifyType getNotifyType() {
        return notifyType;
    }

    public String getMsgId() {
        return msgId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(notifyType.name());
        dest.writeString(msgId);
        dest.writeString(sender);
        dest.writeString(sessionId);
        dest.writeLong(dateCreated);
    }

    public static final Creator<ECMessageNotify> CREATOR = new Creator<ECMessageNotify>() {
        @Override
        public ECMessageNotify createFromParcel(Parcel in) {
            NotifyType type = NotifyType.valueOf(in.readString());
            String msgId = in.readString();
            String sender = in.readString();
            String sessionId = in.readString();
            long date = in.readLong();
            if (type == NotifyType.READ) {
                return new ECMessageReadNotify(msgId, sender, sessionId, date);
            }
            return new ECMessageNotify(type, msgId, sender, sessionId, date);
        }

        @Override
        public ECMessageNotify[] newArray(int size) {
            return new ECMessageNotify[size];
        }
    };
}
