/*
 * Classifies an IM message by the msgType value read from its userData string. Each public check
 * reads and trims that value once. It then compares the value with MsgType constants, looks it up
 * in DKF_MESSAGE_TYPE, or tests a numeric range. A missing value becomes the empty string.
 */
package com.obrevo.rsperson.util;

import android.text.TextUtils;

import com.obrevo.rsperson.entity.msg.MsgType;
import com.yuntongxun.plugin.common.common.utils.UserData;

/**
 * 判断 IM 自定义消息（userData 中的 msgType / sMsgType）的种类，类型值见 MsgType
 */
public class JudgeDefineMessageUtil {

    /**
     * 消息类型（userData 的 msgType）；没有时返回空串。IM 自身的 sMsgType（合并转发、入群邀请、广播等）不在此列
     */
    private static String getType(String userData) {
        if (TextUtils.isEmpty(userData)) {
            return "";
        }
        // A null lookup result is turned into the empty string so callers never compare against
        // null.
        String type = UserData.getInstance().getValuetByKey(userData, "msgType");
        return type == null ? "" : type.trim();
    }

    /**
     * True if the trimmed type equals any listed constant exactly; with no constants it is false.
     */
    private static boolean isType(String userData, String... types) {
        String type = getType(userData);
        for (String t : types) {
            if (t.equals(type)) {
                return true;
            }
        }
        return false;
    }

    /** PC 端登录确认 */
    public static boolean isLoginConfirmMessage(String userData) {
        return isType(userData, MsgType.MSG_IM_PC_NOTICE_LOGIN);
    }

    /** 未读资讯数同步 */
    public static boolean isUnReadInfoSynchronizationMessage(String userData) {
        return isType(userData, MsgType.MSG_IM_SYNC_UNREAD_INFO_COUNT);
    }

    /** 刷新待办 */
    public static boolean isRefreshToDoMessage(String userData) {
        return isType(userData, MsgType.MSG_IM_REFRESH_TO_DO_MESSAGE);
    }

    /** 明源类消息（待办、销售管家、项目管理） */
    public static boolean isMYMessage(String userData) {
        return isType(userData, MsgType.MSG_MY_NEED_DO, MsgType.MSG_MY_SALE_ABSTRACT, MsgType.MSG_MY_PROJECT_MANAGER);
    }

    /** 泛微类消息（OA、会议签到、日报点评） */
    public static boolean isFWMessage(String userData) {
        return isType(userData, MsgType.MSG_FW_OA, MsgType.MSG_FW_MEETING, MsgType.MSG_FW_DAILY);
    }

    /** 风控（都客服）消息：10..21 */
    public static boolean isDKFMessage(String userData) {
        String type = getType(userData);
        // Accepts the type as either a key or a value of DKF_MESSAGE_TYPE.
        return MsgType.DKF_MESSAGE_TYPE.containsKey(type) || MsgType.DKF_MESSAGE_TYPE.containsValue(type);
    }

    /** 数据审核 */
    public static boolean isSZSJMessage(String userData) {
        return isType(userData, MsgType.MSG_DATA_CHECK);
    }

    /** 其他带类型的自定义消息：MsgType 的推送分类 1..22（及风控名称），不含 IM 自身的类型（如小管家 188） */
    public static boolean isSelfDefinedInfo(String userData) {
        String type = getType(userData);
        // Only values of DKF_MESSAGE_TYPE are checked here, not keys.
        if (MsgType.DKF_MESSAGE_TYPE.containsValue(type)) {
            return true;
        }
        try {
            // Any integer text in 1..22 passes, e.g. "5"; "188", non-numeric text and an empty
            // type all give false.
            int n = Integer.parseInt(type);
            return n >= 1 && n <= 22;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
