/*
 * Serializable data holder for a notification: creator account and name, picture and detail URLs,
 * session id, title, content, a type string and a creation time. Only getCreatorName and
 * getContent turn a null or empty value into ""; every other getter returns the stored value as
 * is, which may be null, and createTime is 0 until it is set.
 */
package com.yuntongxun.plugin.im.housekeeper.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class NotifyUserDataBean implements Serializable{
	
	private String creatorAccount;
	private String adjunctNum;
	private String picUrl;
	private String creatorName;
	private String detailUrl;
	private String sessionId;
	private String title;
	private String content;
	private String sMsgType;
	private long createTime;

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	
	public String getCreatorAccount() {
		return creatorAccount;
	}

	public void setCreatorAccount(String creatorAccount) {
		this.creatorAccount = creatorAccount;
	}
	
	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	
	public String getAdjunctNum() {
		return adjunctNum;
	}

	public void setAdjunctNum(String adjunctNum) {
		this.adjunctNum = adjunctNum;
	}
	
	/**
	 * TextUtils.isEmpty is true for both null and "", so callers never get null here and can
	 * concatenate or display the name directly.
	 */
	public String getCreatorName() {
		if(TextUtils.isEmpty(creatorName)) {
			return "";
		}
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}
	
	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}
	
	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * Same normalisation as getCreatorName: a null or empty content comes back as "".
	 */
	public String getContent() {
		if(TextUtils.isEmpty(content)) {
			return "";
		}
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	public String getSMsgType() {
		return sMsgType;
	}

	public void setSMsgType(String sMsgType) {
		this.sMsgType = sMsgType;
	}
	

	/**
	 * Prints the raw fields rather than the getter results, so an unset creatorName or content
	 * appears as null here even though its getter returns "".
	 */
	@Override
	public String toString() {
		return "NotifyUserDataBean{" +
				"creatorAccount='" + creatorAccount + '\'' +
				", picUrl='" + picUrl + '\'' +
				", adjunctNum='" + adjunctNum + '\'' +
				", creatorName='" + creatorName + '\'' +
				", detailUrl='" + detailUrl + '\'' +
				", sessionId='" + sessionId + '\'' +
				", title='" + title + '\'' +
				", content='" + content + '\'' +
				", sMsgType='" + sMsgType + '\'' +
				", createTime=" + createTime +
				'}';
	}
}
