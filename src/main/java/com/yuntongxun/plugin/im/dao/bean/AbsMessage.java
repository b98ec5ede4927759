/*
 * Holds the fields shared by chat messages and moves them through an Android Parcel. It also has a
 * pair of helpers that turn a rich-text preview body into a small JSON string and back.
 * writeToParcel and readFromParcel must keep the same field order. A type, direction or status
 * that is unset falls back to TXT, SEND or SENDING.
 */
package com.yuntongxun.plugin.im.dao.bean;

import android.os.Parcel;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECMessageBody;
import com.yuntongxun.ecsdk.im.ECPreviewMessageBody;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AbsMessage {

	protected String session;
	/**
	 * These defaults stay in place when a parcel carries an empty type, direction or status name.
	 */
	protected ECMessage.Type mType = ECMessage.Type.TXT;
	protected ECMessage.Direction mDirection = ECMessage.Direction.SEND;
	protected ECMessageBody mBody;
	protected ECMessage.MessageStatus mStatus = ECMessage.MessageStatus.SENDING;
	protected String mApsAlert;
	protected String nickName;
	protected boolean isAnonymity;

	public AbsMessage() {
	}

	public void setAnonymity(boolean isAnonymity) {
		this.isAnonymity = isAnonymity;
	}

	public boolean isAnonymity() {
		return isAnonymity;
	}

	public void setSessionId(String sessionId) {
		this.session = sessionId;
	}

	public String getSessionId()  {
		return session;
	}

	public ECMessage.Type getType() {
		return mType;
	}

	public void setType(ECMessage.Type type) {
		this.mType = type;
	}

	public ECMessage.MessageStatus getMsgStatus() {
		return mStatus;
	}

	public void setMsgStatus(ECMessage.MessageStatus mStatus) {
		this.mStatus = mStatus;
	}

	public ECMessage.Direction getDirection() {
		return mDirection;
	}

	public void setDirection(ECMessage.Direction direction) {
		this.mDirection = direction;
	}

	public ECMessageBody getBody() {
		return mBody;
	}

	public void setBody(ECMessageBody body) {
		this.mBody = body;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getApsAlert() {
		return mApsAlert;
	}

	public void setApsAlert(String mApsAlert) {
		this.mApsAlert = mApsAlert;
	}

	/**
	 * Writes the keys title, url, desc and imagePath, which are the same keys the String overload
	 * reads. org.json removes a key whose value is null, so a preview with no title gives JSON
	 * without a title key. A null richInfo gives "{}".
	 */
	public String buildRichBody(ECPreviewMessageBody richInfo) {
		JSONObject object = new JSONObject();
		if(richInfo != null) {
			try {
				object.put("title", richInfo.getTitle());
				object.put("url", richInfo.getUrl());
				object.put("desc", richInfo.getDescContent());
				if(richInfo.getThumbnailFileUrl() != null) {
					object.put("imagePath", richInfo.getThumbnailFileUrl());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return object.toString();
	}

	/**
	 * Always returns a new body, even for null, empty or malformed input. A key missing from the
	 * JSON leaves its field unset. A parse error partway through keeps the fields set before it
	 * and prints the stack trace.
	 */
	public ECPreviewMessageBody buildRichBody(String json) {
		ECPreviewMessageBody richInfo = new ECPreviewMessageBody();
		if(!TextUtil.isEmpty(json)) {
			try {
				JSONObject object = new JSONObject(json);
				if(object.has("title")) {
					richInfo.setTitle(object.getString("title"));
				}

				if(object.has("url")) {
					richInfo.setUrl(object.getString("url"));
				}

				if(object.has("desc")) {
					richInfo.setDescContent(object.getString("desc"));
				}

				if(object.has("imagePath")) {
					richInfo.setThumbnailFileUrl(object.getString("imagePath"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return richInfo;
	}


	/**
	 * Reads in the exact order writeToParcel writes: three strings, the type name, the direction
	 * name, the body, the status name and one anonymity byte. Enum names go through valueOf, which
	 * throws IllegalArgumentException for a name that is not a constant.
	 */
	public void readFromParcel(Parcel source) {
		this.session = source.readString();
		this.nickName = source.readString();
		this.mApsAlert = source.readString();
		String type = source.readString();
		if(!BackwardSupportUtil.isNullOrNil(type)) {
			this.mType = ECMessage.Type.valueOf(type);
		}
		String direction = source.readString();
		if(!BackwardSupportUtil.isNullOrNil(direction)) {
			this.mDirection = ECMessage.Direction.valueOf(direction);
		}
		// The ECMessage class loader is used to find the Parcelable class of the stored body.
		this.mBody = (ECMessageBody) source.readParcelable(ECMessage.class.getClassLoader());
		String status = source.readString();
		if(!BackwardSupportUtil.isNullOrNil(status)) {
			this.mStatus = ECMessage.MessageStatus.valueOf(status);
		}
		this.isAnonymity = source.readByte() != 0;
	}

	/**
	 * Private, so only this class can build an instance straight from a parcel.
	 */
	private AbsMessage(Parcel source) {
		readFromParcel(source);
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(BackwardSupportUtil.nullAsNil(session));
		dest.writeString(BackwardSupportUtil.nullAsNil(nickName));
		dest.writeString(BackwardSupportUtil.nullAsNil(mApsAlert));
		// A null type, direction or status is written as its default name. This means each enum
		// slot in the parcel holds a name valueOf can parse.
		if(mType != null) {
			dest.writeString(mType.name());
		}  else {
			dest.writeString(ECMessage.Type.TXT.name());
		}
		if(mDirection != null) {
			dest.writeString(mDirection.name());
		}  else {
			dest.writeString(ECMessage.Direction.SEND.name());
		}
		dest.writeParcelable(mBody, flags);
		if(mStatus != null) {
			dest.writeString(mStatus.name());
		}  else {
			dest.writeString(ECMessage.MessageStatus.SENDING.name());
		}
		// Anonymity takes one byte, 1 for true and 0 for false. The reader treats any non-zero
		// byte as true.
		dest.writeByte((byte)(isAnonymity ? 1 : 0));
	}
}
