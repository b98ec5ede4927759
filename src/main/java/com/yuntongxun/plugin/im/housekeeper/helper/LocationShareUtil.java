/*
 * Handles location-share push messages. One method decodes and logs a push payload, and the other
 * decides whether a message body is a location share.
 */
package com.yuntongxun.plugin.im.housekeeper.helper;

import android.text.TextUtils;

import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.common.utils.Base64;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;

import org.json.JSONObject;

public class LocationShareUtil {

    public static final String TAG = LocationShareUtil.class.getSimpleName();

    /**
     * Returns nothing. The payload is only logged, and the Base64 "msgDomain" is decoded, logged
     * and checked to be JSON. Any failure is printed and swallowed.
     */
    public static void parseLocationSharePushMessage(String pushMessage) {
        LogUtil.d(TAG, "Push Message ：" + pushMessage);
        try {
            JSONObject jsonObject = new JSONObject(pushMessage);
            String msgDomain;
            if (jsonObject.has("msgDomain")) {
                msgDomain = new String(Base64.decode(jsonObject.getString("msgDomain")));
                LogUtil.d(TAG, "Push Message msgDomain：" + msgDomain);
                // 仅校验msgDomain是否为合法JSON
                new JSONObject(msgDomain);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static boolean isLocationShareMessage(String msgBody) {
        // The check runs only when RXConfig.isRongXin() is true. It then needs a non-empty body
        // containing "sMsgType" whose value, as read by UserData, equals "41".
        if (!RXConfig.isRongXin()) {
            return false;
        }
        if (!TextUtils.isEmpty(msgBody) &&  msgBody.contains("sMsgType")) {
            String type = UserData.getInstance().getValuetByKey(msgBody,"sMsgType");
            if (type.equals("41")) {
                return true;
            }
        }
        return false;
    }

}
