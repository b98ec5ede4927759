/*
 * Resolves the numeric app id for a named feature module. getAppId first reads the id from a JSON
 * object of app parameters supplied by SPUtil. It falls back to the built-in defaults in
 * APP_MODULE when that object is absent or has no usable integer under the name. Each public name
 * constant is the key in both the stored JSON and the map, and is paired with a default value
 * constant. The SOURCE_ strings are separate entry tags that play no part in the lookup.
 */
package com.obrevo.rsperson.entity.module;

import android.content.Context;

import com.obrevo.rsperson.util.SPUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Module {
    //工资
    public final static String MY_SALARY = "MY_SALARY";
    private final static int MY_SALARY_VALUE = 144;
    //打卡
    public final static String MY_CLOCK_IN = "MY_CLOCK_IN";
    private final static int MY_CLOCK_IN_VALUE = 145;
    //账单
    public final static String MY_BILL = "MY_BILL";
    private final static int MY_BILL_VALUE = 111;
    //应收助手
    public final static String MY_BILL_ASSISTANT = "MY_BILL_ASSISTANT";
    private final static int MY_BILL_ASSISTANT_VALUE = 112;
    //费用账户
    public final static String MY_EXPENSE_ACCOUNT = "MY_EXPENSE_ACCOUNT";
    private final static int MY_EXPENSE_ACCOUNT_VALUE = 113;
    //公司关注动态
    public final static String MY_FOLLOW_INVEST = "MY_FOLLOW_INVEST";
    private final static int MY_FOLLOW_INVEST_VALUE = 195;
    //添加日报
    public final static String CREATE_DAILY = "CREATE_DAILY";
    private final static int CREATE_DAILY_VALUE = 102;
    //添加批复
    public final static String CREATE_FLOW = "CREATE_FLOW";
    private final static int CREATE_FLOW_VALUE = 99;
    //添加首次回访
    public final static String CREATE_DO = "CREATE_DO";
    private final static int CREATE_DO_VALUE = 54;
    //风控专员
    public final static String APP_DKF = "APP_DKF";
    private final static int APP_DKF_VALUE = 189;
    //装机结算
    public final static String INSTALL_CHECK = "INSTALL_CHECK";
    private final static int INSTALL_CHECK_VALUE = 192;
    //到访查重
    public final static String ARRIVE_CHECK = "ARRIVE_CHECK";
    private final static int ARRIVE_CHECK_VALUE = 193;
    //订单管理
    public final static String ORDER_MANAGER = "ORDER_MANAGER";
    private final static int ORDER_MANAGER_VALUE = 194;
    //首页待办
    public final static String OA_NEED_DO = "OA_NEED_DO";
    /**
     * Unlike the other default ids this one is public, so callers can read it without going
     * through getAppId or the map.
     */
    public final static int OA_NEED_DO_VALUE = 173;
    /*================来源入口====================*/
    //我的来源入口
    public static final String SOURCE_MY = "1006_1";
    //我的服务
    public static final String SOURCE_FW = "1006_2";
    //风控专员
    public static final String SOURCE_DKF = "1006_3";


    /**
     * Default ids keyed by module name, filled by the instance initializer of an anonymous HashMap
     * subclass. It holds all 14 name constants above but none of the SOURCE_ tags, and since it is
     * public and mutable, any put elsewhere changes what getAppId falls back to.
     */
    public static HashMap<String, Integer> APP_MODULE = new HashMap<String, Integer>() {
        {
            put(MY_SALARY, MY_SALARY_VALUE);
            put(MY_CLOCK_IN, MY_CLOCK_IN_VALUE);
            put(MY_BILL, MY_BILL_VALUE);
            put(MY_BILL_ASSISTANT, MY_BILL_ASSISTANT_VALUE);
            put(MY_EXPENSE_ACCOUNT, MY_EXPENSE_ACCOUNT_VALUE);
            put(MY_FOLLOW_INVEST, MY_FOLLOW_INVEST_VALUE);
            put(CREATE_DAILY, CREATE_DAILY_VALUE);
            put(CREATE_FLOW, CREATE_FLOW_VALUE);
            put(CREATE_DO, CREATE_DO_VALUE);
            put(APP_DKF, APP_DKF_VALUE);
            put(INSTALL_CHECK, INSTALL_CHECK_VALUE);
            put(ARRIVE_CHECK, ARRIVE_CHECK_VALUE);
            put(ORDER_MANAGER, ORDER_MANAGER_VALUE);
            put(OA_NEED_DO, OA_NEED_DO_VALUE);
        }
    };

    /**
     * A name found in neither the stored JSON nor this map makes get return null, and unboxing
     * that null to int throws NullPointerException.
     */
    public static int getAppId(Context context, String moduleName) {
        JSONObject jsonObject = SPUtil.getAppJsonParams(context);
        if (jsonObject == null) {
            return APP_MODULE.get(moduleName);
        } else {
            try {
                // getInt throws JSONException when the key is missing or its value can't be
                // coerced to an int. For example, with stored params {"MY_BILL":120}, MY_BILL
                // yields 120 while MY_SALARY falls through to the default 144.
                return jsonObject.getInt(moduleName);
            } catch (JSONException e) {
                e.printStackTrace();
                return APP_MODULE.get(moduleName);
            }
        }
    }
}
