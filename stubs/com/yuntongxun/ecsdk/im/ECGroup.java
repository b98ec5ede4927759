// Stand-in for the vendor's IM SDK (not served): a group's details as the server keeps them.
package com.yuntongxun.ecsdk.im;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

public class ECGroup implements Parcelable {

    /** Size class of a group; NONE when unknown. */
    public enum Scope {
        NONE, NORMAL_SENIOR
    }

    /** How others join: NONE unknown, FREE joins at once, NEED_AUTH waits for an admin's answer. */
    public enum Permission {
        NONE, FREE, NEED_AUTH
    }

    private String groupId;
    private String name;
    private String province;
    private String city;
    private String declare;
    private int groupType;
    private Scope scope = Scope.NONE;
    private Permission permission = Permission.NONE;
    private int count;
    private String dateCreated;
    private String owner;
    private boolean isNotice = true;
    private boolean isDismiss;
    private boolean isDiscuss;
    private String groupDomain;
    private boolean isAnonymity;
    private Integer isManage;
    private Integer isAtAll;
    private boolean isInvite;
    private boolean isForbid;
    private boolean checkAdminFlag;
    private boolean pushQuitGroupMsg;
    private String groupPhoto;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDeclare() {
        return declare;
    }

    public void setDeclare(String declare) {
        this.declare = declare;
    }

    public int getGroupType() {
        return groupType;
    }

    /** A null (unknown) type counts as 0. */
    public void setGroupType(Integer groupType) {
        this.groupType = groupType == null ? 0 : groupType;
    }

    public Scope getScope() {
        return scope;
    }

    public void setScope(Scope scope) {
        this.scope = scope == null ? Scope.NONE : scope;
    }

    public Permission getPermission() {
        return permission;
    }

    public void setPermission(Permission permission) {
        this.permission = permission == null ? Permission.NONE : permission;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public boolean isNotice() {
        return isNotice;
    }

    public void setIsNotice(boolean isNotice) {
        this.isNotice = isNotice;
    }

    public boolean isDismiss() {
        return isDismiss;
    }

    public void setIsDismiss(boolean isDismiss) {
        this.isDismiss = isDismiss;
    }

    public boolean isDiscuss() {
        return isDiscuss;
    }

    public void setIsDiscuss(boolean isDiscuss) {
        this.isDiscuss = isDiscuss;
    }

    public String getGroupDomain() {
        return groupDomain;
    }

    public void setGroupDomain(String groupDomain) {
        this.groupDomain = groupDomain;
    }

    public boolean isAnonymity() {
        return isAnonymity;
    }

    public void setAnonymity(boolean anonymity) {
        isAnonymity = anonymity;
    }

    public Integer getIsManage() {
        return isManage;
    }

    public void setIsManage(Integer isManage) {
        this.isManage = isManage;
    }

    public Integer getIsAtAll() {
        return isAtAll;
    }

    public void setIsAtAll(Integer isAtAll) {
        this.isAtAll = isAtAll;
    }

    public boolean isInvite() {
        return isInvite;
    }

    /** A null (unknown) flag counts as false. */
    public void setInvite(Boolean invite) {
        isInvite = invite != null && invite;
    }

    public boolean isForbid() {
        return isForbid;
    }

    /** A null (unknown) flag counts as false. */
    public void setForbid(Boolean forbid) {
        isForbid = forbid != null && forbid;
    }

    public boolean getCheckAdminFlag() {
        return checkAdminFlag;
    }

    public void setCheckAdminFlag(boolean checkAdminFlag) {
        this.checkAdminFlag = checkAdminFlag;
    }

    public boolean getPushQuitGroupMsg() {
        return pushQuitGroupMsg;
    }

    public void setPushQuitGroupMsg(boolean pushQuitGroupMsg) {
        this.pushQuitGroupMsg = pushQuitGroupMsg;
    }

    public String getGroupPhoto() {
        return groupPhoto;
    }

    public void setGroupPhoto(String groupPhoto) {
        this.groupPhoto = groupPhoto;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this, ECGroup.class));
    }

    public static final Creator<ECGroup> CREATOR = new Creator<ECGroup>() {
        @Override
        public ECGroup createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), ECGroup.class);
        }

        @Override
        public ECGroup[] newArray(int size) {
            return new ECGroup[size];
        }
    };
}
