/*
 * Classifies push message type codes. Plain codes are numeric strings, and the risk-control family
 * has both numeric codes "10" to "21" and named forms, tied together by DKF_MESSAGE_TYPE. getType
 * rewrites a numeric risk-control code to its name and passes other codes through unchanged. isDKF
 * then recognises a risk-control message only by that name, so a caller holding a numeric code
 * needs to convert it with getType before testing it with isDKF.
 */
package com.obrevo.rsperson.entity.msg;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 功能描述：推送消息分类
 */

public class MsgType {

    /**
     * Codes are compared as strings, yet getType also parses each one as an int, so every code
     * passed to it must stay numeric.
     */
    public static final String MSG_FW_OA = "1";//oa设为已读
    public static final String MSG_FW_MEETING = "2";//会议签到
    public static final String MSG_FW_DAILY = "3";//日报点评
    public static final String MSG_MY_NEED_DO = "4";//待办
    public static final String MSG_MY_SALE_ABSTRACT = "5";//销售管家
    public static final String MSG_MY_PROJECT_MANAGER = "6";//项目管理
    public static final String MSG_OTHER_LEARN = "7";//学习
    public static final String MSG_OTHER_NOT_CLOCK_IN = "8";//未打卡提醒
    public static final String MSG_OTHER_DO = "9";//待办
    //风控系统的推送
    public static final String MSG_DKF_RISK_CHECK_STRING = "riskCheckList";//风控审核
    public static final String MSG_DKF_RISK_PROBLEM_STRING = "riskTaskList";//风控任务
    public static final String MSG_DKF_RISK_WARNING_STRING = "riskWarn";//风险预警
    public static final String MSG_DKF_RISK_RAISE_STRING = "riskUpgrade";//风险升级
    public static final String MSG_DKF_DAILY_CHECK_STRING = "taskList";//日常检查待办
    public static final String MSG_DKF_DAILY_EXCEPTION_APPROVE_STRING = "taskApprove";//检查异常成员审批
    public static final String MSG_DKF_TURN_NEED_TO_DO_STRING = "todoSummary";//转入待办
    public static final String MSG_DKF_TURN_SALE_MANAGER_STRING = "managementNews";
    public static final String MSG_DKF_TURN_OFFLINE_DATA_STRING = "notUploadedData";
    public static final String MSG_DKF_COMPLAINT_LIST_STRING = "complaintList";
    public static final String MSG_DKF_COMPLAINT_WARN_STRING = "complaintWarn";
    public static final String MSG_DKF_COMPLAINT_APPROVE_STRING = "complaintApprove";
    //风控系统的推送
    public static final String MSG_DKF_RISK_CHECK = "10";//风控审核
    public static final String MSG_DKF_RISK_PROBLEM = "11";//风控任务
    public static final String MSG_DKF_RISK_WARNING = "12";//风险预警
    public static final String MSG_DKF_RISK_RAISE = "13";//风险升级
    public static final String MSG_DKF_DAILY_CHECK = "14";//日常检查待办
    public static final String MSG_DKF_DAILY_EXCEPTION_APPROVE = "15";//检查异常成员审批
    public static final String MSG_DKF_TURN_NEED_TO_DO = "16";//转入待办
    public static final String MSG_DKF_TURN_SALE_MANAGER = "17";
    public static final String MSG_DKF_TURN_OFFLINE_DATA = "18";
    public static final String MSG_DKF_COMPLAINT_LIST = "19";
    public static final String MSG_DKF_COMPLAINT_WARN = "20";
    public static final String MSG_DKF_COMPLAINT_APPROVE = "21";
    //22 审核
    public static final String MSG_DATA_CHECK = "22";
    //IM推送消息
    public static final String MSG_IM_REFRESH_TO_DO_MESSAGE = "108";
    /**
     * The IM codes lie outside 10 to 21, so getType returns them unchanged.
     */
    public static final String MSG_IM_SYNC_UNREAD_INFO_COUNT = "107";
    public static final String MSG_IM_PC_NOTICE_LOGIN = "42";

    //重定向一级推送风控的消息
    public static final HashMap<String, String> DKF_MESSAGE_TYPE = new HashMap<String, String>() {
        {
            // The keys are exactly the twelve numeric codes 10 through 21, which is the range
            // getType checks before it looks up a name. An entry added here with a code outside
            // that range would never be reached by getType.
            put(MSG_DKF_RISK_CHECK, MSG_DKF_RISK_CHECK_STRING);
            put(MSG_DKF_RISK_PROBLEM, MSG_DKF_RISK_PROBLEM_STRING);
            put(MSG_DKF_RISK_WARNING, MSG_DKF_RISK_WARNING_STRING);
            put(MSG_DKF_RISK_RAISE, MSG_DKF_RISK_RAISE_STRING);
            put(MSG_DKF_DAILY_CHECK, MSG_DKF_DAILY_CHECK_STRING);
            put(MSG_DKF_DAILY_EXCEPTION_APPROVE, MSG_DKF_DAILY_EXCEPTION_APPROVE_STRING);
            put(MSG_DKF_TURN_NEED_TO_DO, MSG_DKF_TURN_NEED_TO_DO_STRING);
            put(MSG_DKF_TURN_SALE_MANAGER, MSG_DKF_TURN_SALE_MANAGER_STRING);
            put(MSG_DKF_TURN_OFFLINE_DATA, MSG_DKF_TURN_OFFLINE_DATA_STRING);
            put(MSG_DKF_COMPLAINT_LIST, MSG_DKF_COMPLAINT_LIST_STRING);
            put(MSG_DKF_COMPLAINT_WARN, MSG_DKF_COMPLAINT_WARN_STRING);
            put(MSG_DKF_COMPLAINT_APPROVE, MSG_DKF_COMPLAINT_APPROVE_STRING);
        }
    };

    //根据原有的消息推送类型，返回风控推送的消息
    public static String getType(String type) throws Exception {
        // Null and empty input are rejected with a checked Exception. A non-numeric string such as
        // "abc" instead makes parseInt throw NumberFormatException, which also propagates out of
        // the method.
        if (type != null && type.length() > 0) {
            int valueType = Integer.parseInt(type);
            // For example, "12" becomes "riskWarn", while "22" or "4" falls outside the range and
            // comes back as given.
            if (valueType >= 10 && valueType <= 21) {
                type = DKF_MESSAGE_TYPE.get(type);
            }
        } else {
            throw new Exception("请在MsgType类中getType方法中填入正确的type值");
        }
        return type;
    }

    //是否是风控推送的消息
    public static boolean isDKF(String type) {
        // Matches against the map's values, not its keys, so isDKF("riskWarn") is true but
        // isDKF("12") is false. A null type throws NullPointerException at equals, and the scan is
        // linear over the twelve entries.
        Iterator i = DKF_MESSAGE_TYPE.keySet().iterator();
        for (; i.hasNext(); ) {
            String key = (String)i.next();
            String value = DKF_MESSAGE_TYPE.get(key);
            if (type.equals(value)) {
                return true;
            }
        }
        return false;
    }

}
