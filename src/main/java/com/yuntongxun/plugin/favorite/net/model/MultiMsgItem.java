/*
 * Parcelable holder for one item of a merged forwarded message. It carries type, account, title,
 * content, local and remote file locations, time, user data, duration, a voice flag, thumbnail
 * url, message id and file size. It is flattened by writing eleven string fields to a Parcel, and
 * CREATOR rebuilds it by reading them back in the same order. Plain getters and setters expose
 * every field.
 */
package com.yuntongxun.plugin.favorite.net.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MultiMsgItem implements Parcelable {
    // 转发合并类型
    private String merge_type;
    // 转发帐号
    private String merge_account;
    // 转发的标题
    private String merge_title;
    // 转发的内容
    private String merge_content;
    // 转发文件的本地路径
    private String merge_local_url;
    // 转发文件的远程地址
    private String merge_remote_url;
    // 转发消息的时间
    private String merge_time;
    // 转发消息的附件
    private String merge_userData;
    // 视频消息属性
    private String merge_duration;
    /**
     * Like merge_duration, this flag is neither written to nor read from the parcel. An item
     * rebuilt by CREATOR therefore has false here and a null duration.
     */
    private boolean merge_canPlayVoice;
    // 转发消息缩略图
    private String merge_linkThumUrl;
    // 转发消息ID
    private String merge_messageId;
    // 附件大小
    private String merge_fileSize;

    public String getMerge_duration() {
        return merge_duration;
    }

    public void setMerge_duration(String merge_duration) {
        this.merge_duration = merge_duration;
    }

    public boolean isMerge_canPlayVoice() {
        return merge_canPlayVoice;
    }

    public void setMerge_canPlayVoice(boolean merge_canPlayVoice) {
        this.merge_canPlayVoice = merge_canPlayVoice;
    }

    public String getMerge_type() {
        return merge_type;
    }

    public void setMerge_type(String merge_type) {
        this.merge_type = merge_type;
    }

    public String getMerge_account() {
        return merge_account;
    }

    public void setMerge_account(String merge_account) {
        this.merge_account = merge_account;
    }

    public String getMerge_title() {
        return merge_title;
    }

    public void setMerge_title(String merge_title) {
        this.merge_title = merge_title;
    }

    public String getMerge_content() {
        return merge_content;
    }

    public void setMerge_content(String merge_content) {
        this.merge_content = merge_content;
    }

    public String getMerge_local_url() {
        return merge_local_url;
    }

    public void setMerge_local_url(String merge_local_url) {
        this.merge_local_url = merge_local_url;
    }

    public String getMerge_remote_url() {
        return merge_remote_url;
    }

    public void setMerge_remote_url(String merge_remote_url) {
        this.merge_remote_url = merge_remote_url;
    }

    public String getMerge_time() {
        return merge_time;
    }

    public void setMerge_time(String merge_time) {
        this.merge_time = merge_time;
    }

    public String getMerge_userData() {
        return merge_userData;
    }

    public void setMerge_userData(String merge_userData) {
        this.merge_userData = merge_userData;
    }

    public String getMerge_linkThumUrl() {
        return merge_linkThumUrl;
    }

    public void setMerge_linkThumUrl(String merge_linkThumUrl) {
        this.merge_linkThumUrl = merge_linkThumUrl;
    }

    public String getMerge_messageId() {
        return merge_messageId;
    }

    public void setMerge_messageId(String merge_messageId) {
        this.merge_messageId = merge_messageId;
    }

    public String getMerge_fileSize() {
        return merge_fileSize;
    }

    public void setMerge_fileSize(String merge_fileSize) {
        this.merge_fileSize = merge_fileSize;
    }

    /**
     * Creates an empty item with every string field null and the flag false, to be filled through
     * the setters.
     */
    public MultiMsgItem() {

    }

    /**
     * Reads the strings in exactly the order writeToParcel writes them. Parcel values are
     * positional, so adding, removing or reordering a field on only one side shifts every later
     * field. For example, dropping the title read would put the content into merge_title.
     */
    protected MultiMsgItem(Parcel in) {
        this.merge_type = in.readString();
        this.merge_account = in.readString();
        this.merge_title = in.readString();
        this.merge_content = in.readString();
        this.merge_local_url = in.readString();
        this.merge_remote_url = in.readString();
        this.merge_time = in.readString();
        this.merge_userData = in.readString();
        this.merge_linkThumUrl = in.readString();
        this.merge_messageId = in.readString();
        this.merge_fileSize = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are stored, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract the Parcel constructor depends on; the flags argument
        // is not used.
        dest.writeString(this.merge_type);
        dest.writeString(this.merge_account);
        dest.writeString(this.merge_title);
        dest.writeString(this.merge_content);
        dest.writeString(this.merge_local_url);
        dest.writeString(this.merge_remote_url);
        dest.writeString(this.merge_time);
        dest.writeString(this.merge_userData);
        dest.writeString(this.merge_linkThumUrl);
        dest.writeString(this.merge_messageId);
        dest.writeString(this.merge_fileSize);
    }

    /**
     * Parcelable requires this static CREATOR field; the framework uses it to rebuild items from a
     * Parcel and to allocate typed arrays.
     */
    public static final Parcelable.Creator<MultiMsgItem> CREATOR = new Parcelable.Creator<MultiMsgItem>() {
        @Override
        public MultiMsgItem createFromParcel(Parcel source) {
            return new MultiMsgItem(source);
        }

        @Override
        public MultiMsgItem[] newArray(int size) {
            // Allocates a typed array whose slots all start as null.
            return new MultiMsgItem[size];
        }
    };

    @Override
    public String toString() {
        // Lists the eleven parcelled fields; merge_duration and merge_canPlayVoice are not
        // printed.
        return "MultiMsgItem{" +
                "merge_type='" + merge_type + '\'' +
                ", merge_account='" + merge_account + '\'' +
                ", merge_title='" + merge_title + '\'' +
                ", merge_content='" + merge_content + '\'' +
                ", merge_local_url='" + merge_local_url + '\'' +
                ", merge_remote_url='" + merge_remote_url + '\'' +
                ", merge_time='" + merge_time + '\'' +
                ", merge_userData='" + merge_userData + '\'' +
                ", merge_linkThumUrl='" + merge_linkThumUrl + '\'' +
                ", merge_messageId='" + merge_messageId + '\'' +
                ", merge_fileSize='" + merge_fileSize + '\'' +
                '}';
    }
}
