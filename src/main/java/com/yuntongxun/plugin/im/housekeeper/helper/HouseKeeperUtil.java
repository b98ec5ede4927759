/*
 * Recognises and parses housekeeper push messages. isHouseKeeperMsg takes raw message text, parses
 * it as JSON and hands it to isHouseKeeper, which Base64-decodes the nested "msgContent" object
 * and checks its msgType. parseHouseKeeperPushMainMsg then takes an already-parsed content object
 * plus message id, time and read value. It builds a HouseKeeperMsg whose generic slots (first
 * data, up to five keywords, remark, url) are filled from keys that depend on the "type" string,
 * "1" through "12". All methods are static and keep no state.
 */
package com.yuntongxun.plugin.im.housekeeper.helper;

import com.yuntongxun.plugin.common.common.utils.Base64;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.im.housekeeper.bean.HouseKeeperMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class HouseKeeperUtil {

	/**
	 * Null or empty text returns false at once. Otherwise the text must be a JSON object; any
	 * parse failure is printed and yields false rather than being thrown.
	 */
	public static boolean isHouseKeeperMsg(String msgContent) {
		if (TextUtil.isEmpty(msgContent)) {
			return false;
		}
		try {
			// Text that is not a JSON object throws JSONException, so control falls through to the
			// final false.
			JSONObject jsonObject = new JSONObject(msgContent);
			return isHouseKeeper(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Expects a "msgContent" field holding Base64 text of a second JSON object. Returns true only
	 * when that inner object's msgType is the string "188". A missing key gives false; bad Base64
	 * or bad inner JSON land in the catch and give false.
	 */
	private static boolean isHouseKeeper(JSONObject jsonObject) {
		if (jsonObject == null) {
			return false;
		}
		if (jsonObject.has("msgContent")) {
			try {
				String msgContent = new String(Base64.decode(jsonObject.getString("msgContent")));
				JSONObject json = new JSONObject(msgContent);
				String type = json.optString("msgType");
				if (type.equals("188")) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	
	/**
	 * Returns null when "type" is missing or empty, otherwise a populated message. A key that is
	 * present but unreadable as a string can make getString throw JSONException, which propagates
	 * to the caller. Every branch checks has() before getString so an absent key just leaves that
	 * slot unset.
	 */
	public static HouseKeeperMsg parseHouseKeeperPushMainMsg(
			JSONObject thirdMsgContent,String messageId, long postTime, int read)
		throws JSONException {
		HouseKeeperMsg houseKeeperMsg = new HouseKeeperMsg();


		// Both the missing-key case here and the empty-value case below end with null before any
		// field is set, so callers must null-check the result.
		String type = "";
		if(thirdMsgContent.has("type")){
			type = thirdMsgContent.getString("type");
		} else {
			return null;
		}
		if(TextUtil.isEmpty(type)){
			return null;
		}
		// The message id and post time are copied unchanged from the arguments and do not come
		// from the JSON.
		houseKeeperMsg.setMsgId(messageId);
		houseKeeperMsg.setTime(postTime);
		houseKeeperMsg.setType(type);
		// A read value of 0 stores true, and any other value, such as 1 or -1, stores false.
		houseKeeperMsg.setRead(read == 0);

		// "heading" is read for every type, including types that match no branch below.
		if(thirdMsgContent.has("heading")) {
			houseKeeperMsg.setTypeTitle(thirdMsgContent.getString("heading"));
		}

		// Each branch maps "title" to first data, "remark" to remark and "url" to url. Only the
		// keyword slots differ: for type "1", machineNo, address and status fill keywords 1 to 3.
		if (type.equals("1")) {
			if(thirdMsgContent.has("title")){
				houseKeeperMsg.setFirstData(thirdMsgContent.getString("title"));
			}
			if(thirdMsgContent.has("machineNo")){
				houseKeeperMsg.setKeyWord1Data(thirdMsgContent.getString("machineNo"));
			}
			if(thirdMsgContent.has("address")){
				houseKeeperMsg.setKeyWord2Data(thirdMsgContent.getString("address"));
			}
			if(thirdMsgContent.has("status")){
				houseKeeperMsg.setKeyWord3Data(thirdMsgContent.getString("status"));
			}
			if(thirdMsgContent.has("remark")){
				houseKeeperMsg.setRemarkData(thirdMsgContent.getString("remark"));
			}

			if(thirdMsgContent.has("url")){
				houseKeeperMsg.setUrl(thirdMsgContent.getString("url"));
			}
		} else if(type.equals("2")){
			// Type "2": name, time and status fill keywords 1 to 3.
			if(thirdMsgContent.has("title")) {
				houseKeeperMsg.setFirstData(thirdMsgContent.getString("title"));
			}
			if(thirdMsgContent.has("name")) {
				houseKeeperMsg.setKeyWord1Data(thirdMsgContent.getString("name"));
			}
			if(thirdMsgContent.has("time")) {
				houseKeeperMsg.setKeyWord2Data(thirdMsgContent.getString("time"));
			}
			if(thirdMsgContent.has("status")) {
				houseKeeperMsg.setKeyWord3Data(thirdMsgContent.getString("status"));
			}

			if(thirdMsgContent.has("remark")) {
				houseKeeperMsg.setRemarkData(thirdMsgContent.getString("remark"));
			}

			if(thirdMsgContent.has("url")){
				houseKeeperMsg.setUrl(thirdMsgContent.getString("url"));
			}
		} else if(type.equals("3")){
			// Type "3" fills only two keywords: time goes to keyword 1 and ip to keyword 2.
			if(thirdMsgContent.has("title")) {
				houseKeeperMsg.setFirstData(thirdMsgContent.getString("title"));
			}
			if(thirdMsgContent.has("time")) {
				houseKeeperMsg.setKeyWord1Data(thirdMsgContent.getString("time"));
			}
			if(thirdMsgContent.has("ip")) {
				houseKeeperMsg.setKeyWord2Data(thirdMsgContent.getString("ip"));
			}

			if(thirdMsgContent.has("remark")) {
				houseKeeperMsg.setRemarkData(thirdMsgContent.getString("remark"));
			}

			if(thirdMsgContent.has("url")){
				houseKeeperMsg.setUrl(thirdMsgContent.getString("url"));
			}

		} else if(type.equals("4")){
			// Type "4": name goes to keyword 1 and month to keyword 2, with no third keyword.
			if(thirdMsgContent.has("title")) {
				houseKeeperMsg.setFirstData(thirdMsgContent.getString("title"));
			}
			if(thirdMsgContent.has("name")) {
				houseKeeperMsg.setKeyWord1Data(thirdMsgContent.getString("name"));
			}
			if(thirdMsgContent.has("month")) {
				houseKeeperMsg.setKeyWord2Data(thirdMsgContent.getString("month"));
			}

			if(thirdMsgContent.has("remark")) {
				houseKeeperMsg.setRemarkData(thirdMsgContent.getString("remark"));
			}

			if(thirdMsgContent.has("url")){
				houseKeeperMsg.setUrl(thirdMsgContent.getString("url"));
			}
		}  else if(type.equals("5")){
			// Type "5": name, dep and no fill keywords 1 to 3.
			if(thirdMsgContent.has("title")) {
				houseKeeperMsg.setFirstData(thirdMsgContent.getString("title"));
			}
			if(thirdMsgContent.has("name")) {
				houseKeeperMsg.setKeyWord1Data(thirdMsgContent.getString("name"));
			}
			if(thirdMsgContent.has("dep")) {
				houseKeeperMsg.setKeyWord2Data(thirdMsgContent.getString("dep"));
			}
			if(thirdMsgContent.has("no")) {
				houseKeeperMsg.setKeyWord3Data(thirdMsgContent.getString("no"));
			}

			if(thirdMsgContent.has("remark")) {
				houseKeeperMsg.setRemarkData(thirdMsgContent.getString("remark"));
			}

			if(thirdMsgContent.has("url")){
				houseKeeperMsg.setUrl(thirdMsgContent.getString("url"));
			}
		}  else if(type.equals("6")){
			// Type "6" uses four keywords: msgClass, notifyUser, content and time, in that order.
			if(thirdMsgContent.has("title")) {
				houseKeeperMsg.setFirstData(thirdMsgContent.getString("title"));
			}
			if(thirdMsgContent.has("msgClass")) {
				houseKeeperMsg.setKeyWord1Data(thirdMsgContent.getString("msgClass"));
			}
			if(thirdMsgContent.has("notifyUser")) {
				houseKeeperMsg.setKeyWord2Data(thirdMsgContent.getString("notifyUser"));
			}
			if(thirdMsgContent.has("content")) {
				houseKeeperMsg.setKeyWord3Data(thirdMsgContent.getString("content"));
			}
			if(thirdMsgContent.has("time")) {
				houseKeeperMsg.setKeyWord4Data(thirdMsgContent.getString("time"));
			}

			if(thirdMsgContent.has("remark")) {
				houseKeeperMsg.setRemarkData(thirdMsgContent.getString("remark"));
			}

			if(thirdMsgContent.has("url")){
				houseKeeperMsg.setUrl(thirdMsgContent.getString("url"));
			}
		}  else if(type.equals("7")){
			// Type "7": theme, applicant and time fill keywords 1 to 3.
			if(thirdMsgContent.has("title")) {
				houseKeeperMsg.setFirstData(thirdMsgContent.getString("title"));
			}
			if(thirdMsgContent.has("theme")) {
				houseKeeperMsg.setKeyWord1Data(thirdMsgContent.getString("theme"));
			}
			if(thirdMsgContent.has("applicant")) {
				houseKeeperMsg.setKeyWord2Data(thirdMsgContent.getString("applicant"));
			}
			if(thirdMsgContent.has("time")) {
				houseKeeperMsg.setKeyWord3Data(thirdMsgContent.getString("time"));
			}

			if(thirdMsgContent.has("remark")) {
				houseKeeperMsg.setRemarkData(thirdMsgContent.getString("remark"));
			}

			if(thirdMsgContent.has("url")){
				houseKeeperMsg.setUrl(thirdMsgContent.getString("url"));
			}
		}  else if(type.equals("8")){
			// Type "8": time, status and website fill keywords 1 to 3.
			if(thirdMsgContent.has("title")) {
				houseKeeperMsg.setFirstData(thirdMsgContent.getString("title"));
			}
			if(thirdMsgContent.has("time")) {
				houseKeeperMsg.setKeyWord1Data(thirdMsgContent.getString("time"));
			}
			if(thirdMsgContent.has("status")) {
				houseKeeperMsg.setKeyWord2Data(thirdMsgContent.getString("status"));
			}
			if(thirdMsgContent.has("website")) {
				houseKeeperMsg.setKeyWord3Data(thirdMsgContent.getString("website"));
			}

			if(thirdMsgContent.has("remark")) {
				houseKeeperMsg.setRemarkData(thirdMsgContent.getString("remark"));
			}

			if(thirdMsgContent.has("url")){
				houseKeeperMsg.setUrl(thirdMsgContent.getString("url"));
			}
		}  else if(type.equals("9")){
			// Type "9" uses four keywords: name, applicant, content and time.
			if(thirdMsgContent.has("title")) {
				houseKeeperMsg.setFirstData(thirdMsgContent.getString("title"));
			}
			if(thirdMsgContent.has("name")) {
				houseKeeperMsg.setKeyWord1Data(thirdMsgContent.getString("name"));
			}
			if(thirdMsgContent.has("applicant")) {
				houseKeeperMsg.setKeyWord2Data(thirdMsgContent.getString("applicant"));
			}
			if(thirdMsgContent.has("content")) {
				houseKeeperMsg.setKeyWord3Data(thirdMsgContent.getString("content"));
			}
			if(thirdMsgContent.has("time")) {
				houseKeeperMsg.setKeyWord4Data(thirdMsgContent.getString("time"));
			}

			if(thirdMsgContent.has("remark")) {
				houseKeeperMsg.setRemarkData(thirdMsgContent.getString("remark"));
			}

			if(thirdMsgContent.has("url")){
				houseKeeperMsg.setUrl(thirdMsgContent.getString("url"));
			}
		}  else if(type.equals("10")){
			// Type "10": time goes to keyword 1 and situation to keyword 2.
			if(thirdMsgContent.has("title")) {
				houseKeeperMsg.setFirstData(thirdMsgContent.getString("title"));
			}
			if(thirdMsgContent.has("time")) {
				houseKeeperMsg.setKeyWord1Data(thirdMsgContent.getString("time"));
			}
			if(thirdMsgContent.has("situation")) {
				houseKeeperMsg.setKeyWord2Data(thirdMsgContent.getString("situation"));
			}
			if(thirdMsgContent.has("remark")) {
				houseKeeperMsg.setRemarkData(thirdMsgContent.getString("remark"));
			}

			if(thirdMsgContent.has("url")){
				houseKeeperMsg.setUrl(thirdMsgContent.getString("url"));
			}
		}  else if(type.equals("11")){
			if(thirdMsgContent.has("title")) {
				houseKeeperMsg.setFirstData(thirdMsgContent.getString("title"));
			}
			if(thirdMsgContent.has("system")) {
				houseKeeperMsg.setKeyWord1Data(thirdMsgContent.getString("system"));
			}
			if(thirdMsgContent.has("business")) {
				houseKeeperMsg.setKeyWord2Data(thirdMsgContent.getString("business"));
			}
			if(thirdMsgContent.has("todoList")) {
				houseKeeperMsg.setKeyWord3Data(thirdMsgContent.getString("todoList"));
			}
			if(thirdMsgContent.has("applicant")) {
				houseKeeperMsg.setKeyWord4Data(thirdMsgContent.getString("applicant"));
			}

			if(thirdMsgContent.has("currentLink")) {
				houseKeeperMsg.setKeyWord5Data(thirdMsgContent.getString("currentLink"));
			}
			if(thirdMsgContent.has("remark")) {
				houseKeeperMsg.setRemarkData(thirdMsgContent.getString("remark"));
			}

			if(thirdMsgContent.has("url")){
				houseKeeperMsg.setUrl(thirdMsgContent.getString("url"));
			}




		}  else if(type.equals("12")){
			// Type "12" uses four keywords: name, user, time and address.
			if(thirdMsgContent.has("title")) {
				houseKeeperMsg.setFirstData(thirdMsgContent.getString("title"));
			}
			if(thirdMsgContent.has("name")) {
				houseKeeperMsg.setKeyWord1Data(thirdMsgContent.getString("name"));
			}
			if(thirdMsgContent.has("user")) {
				houseKeeperMsg.setKeyWord2Data(thirdMsgContent.getString("user"));
			}
			if(thirdMsgContent.has("time")) {
				houseKeeperMsg.setKeyWord3Data(thirdMsgContent.getString("time"));
			}
			if(thirdMsgContent.has("address")) {
				houseKeeperMsg.setKeyWord4Data(thirdMsgContent.getString("address"));
			}

			if(thirdMsgContent.has("remark")) {
				houseKeeperMsg.setRemarkData(thirdMsgContent.getString("remark"));
			}

			if(thirdMsgContent.has("url")){
				houseKeeperMsg.setUrl(thirdMsgContent.getString("url"));
			}
		}

		// A type outside "1" to "12", for example "13", is not rejected. It returns a message with
		// only the id, time, type, read flag and optional heading set.
		return houseKeeperMsg;
	}

}
