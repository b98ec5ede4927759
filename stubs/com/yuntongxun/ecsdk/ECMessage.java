// Stand-in for the vendor's IM SDK (not served): one IM message (header fields and a body).
// The app stores the ordinals of Type, Direction and MessageStatus in its database, so the
// constant order below is fixed.
package com.yuntongxun.ecsdk;

import android.os.Parcel;
import android.os.Parcelable;

public class ECMessage implements Parcelable {

    public enum Type {
        TXT, VOICE, VIDEO, IMAGE, LOCATION, FILE, RICH_TEXT, CMD, STATE, FRIEND
    }

    public enum Direction {
        SEND, RECEIVE, DRAFT
    }

    public enum MessageStatus {
        SENDING, SUCCESS, FAILED, RECEIVE, READ
    }

    private long id = -1;
    private String msgId;
    private Type type;
    private String from;
    private String to;
    private String sessionId;
    private Direction direction = Direction.SEND;
    private MessageStatus msgStatus = MessageStatus.SENDING;
    private long msgTime;
    private int version;
    private String userData;
    private ECMessageBody body;
    private String nickName;
    private String apsAlert;
    private String openId;
    private int offset;
    private boolean anonymity;
    private boolean isRead;

    private ECMessage(Type type) {
        this.type = type;
    }

    public static ECMessage createECMessage(Type type) {
        return new ECMessage(type);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getForm() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public Direction getDirection() {
        return direction;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public MessageStatus getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(MessageStatus msgStatus) {
        this.msgStatus = msgStatus;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getUserData() {
        return userData;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    public ECMessageBody getBody() {
        return body;
    }

    public void setBody(ECMessageBody body) {
        this.body = body;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getApsAlert() {
        return apsAlert;
    }

    public void setApsAlert(String apsAlert) {
        this.apsAlert = apsAlert;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public boolean isAnonymity() {
        return anonymity;
    }

    public void setAnonymity(boolean anonymity) {
        this.anonymity = anonymity;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    @Override
    public String toString() {
        return "ECMessage{msgId=" + msgId + ", type=" + type + ", from=" + from + ", to=" + to
                + ", session=" + sessionId + ", direction=" + direction + ", status=" + msgStatus + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(msgId);
        dest.writeString(type == null ? null : type.name());
        dest.writeString(from);
        dest.writeString(to);
        dest.writeString(sessionId);
        dest.writeString(direction == null ? null : direction.name());
        dest.writeString(msgStatus == null ? null : msgStatus.name());
        dest.writeLong(msgTime);
        dest.writeInt(version);
        dest.writeString(userData);
        dest.writeParcelable(body, flags);
        dest.writeString(nickName);
        dest.writeString(apsAlert);
        dest.writeString(openId);
        dest.writeInt(offset);
        dest.writeInt(anonymity ? 1 : 0);
        dest.writeInt(isRead ? 1 : 0);
    }

    public static final Creator<ECMessage> CREATOR = new Creator<ECMessage>() {
        @Override
        public ECMessage createFromParcel(Parcel in) {
            ECMessage m = new ECMessage(null);
            m.id = in.readLong();
            m.msgId = in.readString();
            String t = in.readString();
            m.type = t == null ? null : Type.valueOf(t);
            m.from = in.readString();
            m.to = in.readString();
            m.sessionId = in.readString();
            String d = in.readString();
            m.direction = d == null ? null : Direction.valueOf(d);
            String s = in.readString();
            m.msgStatus = s == null ? null : MessageStatus.valueOf(s);
            m.msgTime = in.readLong();
            m.version = in.readInt();
            m.userData = in.readString();
            m.body = in.readParcelable(ECMessage.class.getClassLoader());
            m.nickName = in.readString();
            m.apsAlert = in.readString();
            m.openId = in.readString();
            m.offset = in.readInt();
            m.anonymity = in.readInt() != 0;
            m.isRead = in.readInt() != 0;
            return m;
        }

        @Override
        public ECMessage[] newArray(int size) {
            return new ECMessage[size];
        }
    };
}
