// Stand-in for the vendor's IM SDK (not served): a group notice (someone joined, quit, was
// invited, the group changed...). The subclass carries the details of its type; the SDK builds
// it from the server's JSON (field names = JSON keys).
package com.yuntongxun.ecsdk.im.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

public class ECGroupNoticeMessage implements Parcelable {

    public enum NoticeType {
        CREATE_MEET, DEL_MEET, JOIN_MEET, QUIT_MEET, INVITE, INVITE_ALL, JOIN, PROPOSE, QUIT,
        REPLY_INVITE, REPLY_JOIN, DISMISS, MODIFY_GROUP, REMOVE_MEMBER, MODIFY_GROUP_MEMBER,
        ALL_FORBID, NOT_ALL_FORBID, CHANGE_MEMBER_ROLE
    }

    private static final Gson GSON = new Gson();

    private NoticeType type;
    private String groupId;
    private String groupName;
    private String msgId;
    private long dateCreated;

    public NoticeType getType() {
        return type;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getDateCreated() {
        return dateCreated;
    }

    /** The notice class that carries the fields of a notice type. */
    public static Class<? extends ECGroupNoticeMessage> classOf(NoticeType type) {
        switch (type) {
            case CREATE_MEET:
                return ECCreateMeetMsg.class;
            case DEL_MEET:
                return ECDelMeetMsg.class;
            case INVITE:
                return ECInviterMsg.class;
            case INVITE_ALL:
                return ECBatchInviterMsg.class;
            case JOIN:
                return ECJoinGroupMsg.class;
            case PROPOSE:
                return ECProposerMsg.class;
            case QUIT:
                return ECQuitGroupMsg.class;
            case REPLY_INVITE:
                return ECReplyInviteGroupMsg.class;
            case REPLY_JOIN:
                return ECReplyJoinGroupMsg.class;
            case DISMISS:
                return ECDismissGroupMsg.class;
            case MODIFY_GROUP:
                return ECModifyGroupMsg.class;
            case REMOVE_MEMBER:
                return ECRemoveMemberMsg.class;
            case MODIFY_GROUP_MEMBER:
                return ECModifyGroupMemberMsg.class;
            case ALL_FORBID:
            case NOT_ALL_FORBID:
                return ECForbidChangeMsg.class;
            case CHANGE_MEMBER_ROLE:
                return ECChangeMemberRoleMsg.class;
            default:
                return ECGroupNoticeMessage.class;
        }
    }

    /** Builds the notice of the JSON's "type" (null for an unknown type). */
    public static ECGroupNoticeMessage fromJson(String json) {
        ECGroupNoticeMessage base = GSON.fromJson(json, ECGroupNoticeMessage.class);
        if (base == null || base.type == null) {
            return null;
        }
        return GSON.fromJson(json, classOf(base.type));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GSON.toJson(this));
    }

    public static final Creator<ECGroupNoticeMessage> CREATOR = new Creator<ECGroupNoticeMessage>() {
        @Override
        public ECGroupNoticeMessage createFromParcel(Parcel source) {
            return fromJson(source.readString());
        }

        @Override
        public ECGroupNoticeMessage[] newArray(int size) {
            return new ECGroupNoticeMessage[size];
        }
    };
}
