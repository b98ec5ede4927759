/*
 * Persists app state in several private SharedPreferences files and mirrors saved login records
 * into static fields of MyApp. OA login data is stored as JSON under "loginInfo". getLoginData and
 * isLogin decode it back into LoginEntity, and both refill the MyApp user fields as a side effect;
 * saveLoginData fills those fields first, and clearLoginData sets them to null. IM login JSON is
 * saved raw and decoded on demand by getIMLoginData or refreshIMLoginData into the MyApp im
 * fields. Writes use commit, so each write has reached storage before its method returns.
 */
package com.obrevo.rsperson.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.obrevo.rsperson.app.MyApp;
import com.obrevo.rsperson.entity.AppParamsEntity;
import com.obrevo.rsperson.entity.IMLoginEntity;
import com.obrevo.rsperson.entity.LoginEntity;

import org.json.JSONObject;
import org.xutils.x;

/**
 * sharePreference工具
 */

public class SPUtil {
    /**
     * Each constant names a preferences file; SP_TO_DO_COUNT is instead used as a key inside the
     * AppParams file, and SP_FIRST_PERMISSION serves as both file name and key.
     */
    public static final String SP_LOAD_DATA = "FirstLoad";
    //主界面数据保存
    public static final String SP_MAIN_FIRST_IN = "mainFirstIn";

    public static final String SP_LOGIN_DATA = "loginData";

    public static final String SP_HOME_FUNCTION = "homeFunction";

    public static final String SP_IM_LOGIN_DATA = "IMLoginData";

    public static final String SP_MESSAGE_TYPE_COUNT = "MessageTypeCount";

    public static final String SP_APP_PARAMS = "AppParams";

    public static final String SP_TO_DO_COUNT = "toDoCount";

    public static final String SP_FIRST_PERMISSION = "firstPermission";


    /**
     * Returns true until saveLoadFlag has run once, because a missing key defaults to true; a null
     * context falls back to the application from x.app().
     */
    public static boolean getLoadFlag(Context context) {
        if (context == null) {
            context = x.app();
        }
        SharedPreferences sp = context.getSharedPreferences(SP_LOAD_DATA,
                Context.MODE_PRIVATE);
        return sp.getBoolean("isFirstRun", true);
    }

    public static void saveLoadFlag(Context context) {
        if (context == null) {
            context = x.app();
        }
        SharedPreferences sp = context.getSharedPreferences(SP_LOAD_DATA,
                Context.MODE_PRIVATE);
        Editor localEditor = sp.edit();
        localEditor.putBoolean("isFirstRun", false);
        localEditor.commit();
    }

    /**
     * 获取第一次登陆的标识
     */
    public static boolean getMainFirstIn(Context context) {
        if (context == null) {
            context = x.app();
        }
        SharedPreferences sp = context.getSharedPreferences(SP_MAIN_FIRST_IN,
                Context.MODE_PRIVATE);
        // Same pattern as the load flag but kept in its own file: the result stays true until
        // saveMainFirstIn stores false.
        return sp.getBoolean("isMainFirstRun", true);
    }

    /**
     * 保存第一次登陆的标识
     */
    public static void saveMainFirstIn(Context context) {
        if (context == null) {
            context = x.app();
        }
        SharedPreferences sp = context.getSharedPreferences(SP_MAIN_FIRST_IN,
                Context.MODE_PRIVATE);
        Editor localEditor = sp.edit();
        localEditor.putBoolean("isMainFirstRun", false);
        localEditor.commit();
    }

    /**
     * 获取保存的OA登陆相关信息
     *
     * @return 返回LoginEntity
     */
    public static LoginEntity getLoginData(Context context) {
        if (context == null) {
            context = x.app();
        }
        // Stays null when nothing is stored or parsing throws; if parsing succeeds but getData()
        // is null, the NullPointerException is only printed and the parsed entity is still
        // returned, with MyApp left unchanged.
        LoginEntity loginEntity = null;
        SharedPreferences sPreferences = context.getSharedPreferences(
                SP_LOGIN_DATA, Context.MODE_PRIVATE);
        String loginInfo = sPreferences.getString("loginInfo", null);
        if (loginInfo != null) {
            try {
                loginEntity = JsonParserUtil.getSingleBean(loginInfo, LoginEntity.class);
                MyApp.userId = String.valueOf(loginEntity.getData().getEmplid());
                MyApp.userName = loginEntity.getData().getName();
                // nickName is filled from the same name as userName.
                MyApp.nickName = loginEntity.getData().getName();
                MyApp.headImage = loginEntity.getData().getPhoto();
                MyApp.idCard = loginEntity.getData().getNationalId();
                MyApp.token = loginEntity.getData().getToken();
                MyApp.phone = loginEntity.getData().getPhone2();
                MyApp.deptId = loginEntity.getData().getRsOaDeptid();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return loginEntity;
    }

    /**
     * Does the same decode and MyApp refresh as getLoginData but reports only success: a missing
     * record, bad JSON or null data all give false.
     */
    public static boolean isLogin(Context context) {
        if (context == null) {
            context = x.app();
        }
        LoginEntity loginEntity = null;
        SharedPreferences sPreferences = context.getSharedPreferences(
                SP_LOGIN_DATA, Context.MODE_PRIVATE);
        String loginInfo = sPreferences.getString("loginInfo", null);
        if (loginInfo != null) {
            try {
                loginEntity = JsonParserUtil.getSingleBean(loginInfo, LoginEntity.class);
                MyApp.userId = String.valueOf(loginEntity.getData().getEmplid());
                MyApp.userName = loginEntity.getData().getName();
                MyApp.nickName = loginEntity.getData().getName();
                MyApp.headImage = loginEntity.getData().getPhoto();
                MyApp.idCard = loginEntity.getData().getNationalId();
                MyApp.token = loginEntity.getData().getToken();
                MyApp.phone = loginEntity.getData().getPhone2();
                MyApp.deptId = loginEntity.getData().getRsOaDeptid();
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * 保存登录的相关信息
     */
    public static void saveLoginData(Context context,
                                     LoginEntity LoginEntity) {
        // MyApp is updated before anything is written, so a null entity or null getData() throws
        // out of this method and nothing is stored.
        if (context == null) {
            context = x.app();
        }
        //同步登录信息到MyApp
        MyApp.userId = String.valueOf(LoginEntity.getData().getEmplid());
        MyApp.userName = LoginEntity.getData().getName();
        MyApp.nickName = LoginEntity.getData().getName();
        MyApp.headImage = LoginEntity.getData().getPhoto();
        MyApp.idCard = LoginEntity.getData().getNationalId();
        MyApp.token = LoginEntity.getData().getToken();
        MyApp.phone = LoginEntity.getData().getPhone2();
        MyApp.deptId = LoginEntity.getData().getRsOaDeptid();

        // Serialised with JsonParserUtil so that getLoginData and isLogin can read it back with
        // getSingleBean.
        String loginInfo = JsonParserUtil.getJsonString(LoginEntity);
        SharedPreferences sPreferences = context.getSharedPreferences(
                SP_LOGIN_DATA, Context.MODE_PRIVATE);
        Editor editor = sPreferences.edit();
        editor.putString("loginInfo", loginInfo);
        editor.commit();
    }

    public static void clearLoginData(Context context) {
        if (context == null) {
            context = x.app();
        }
        //清空之前登陆信息
        MyApp.userId = null;
        MyApp.userName = null;
        MyApp.nickName = null;
        MyApp.headImage = null;
        MyApp.idCard = null;
        MyApp.token = null;
        MyApp.phone = null;
        MyApp.deptId = null;

        SharedPreferences sPreferences = context.getSharedPreferences(
                SP_LOGIN_DATA, Context.MODE_PRIVATE);
        Editor editor = sPreferences.edit();
        // Putting null through the editor removes the key, so later reads get their null default
        // and isLogin returns false.
        editor.putString("loginInfo", null);
        editor.commit();
    }

    /**
     * 保存当前用户的常用功能
     */
    public static void saveHomeFunction(Context context,String jsonData) {
        // Unlike the login methods above, this method and the ones after it have no x.app()
        // fallback, so the context must be non-null.
        SharedPreferences sPreferences = context.getSharedPreferences(
                SP_HOME_FUNCTION, Context.MODE_PRIVATE);
        Editor editor = sPreferences.edit();
        editor.putString("homeFunction", jsonData);
        editor.commit();
    }

    /**
     * 当前未实现，始终返回空字符串
     */
    public static String saveIMUserDeptId(Context context) {
        return "";
    }

    /**
     * 获取当前用户的常用功能
     */
    public static String getHomeFunction(Context context) {
        SharedPreferences sPreferences = context.getSharedPreferences(
                SP_HOME_FUNCTION, Context.MODE_PRIVATE);
        // Returns the JSON exactly as saved, or null if nothing has been saved.
        return sPreferences.getString("homeFunction", null);
    }

    /**
     * 获取当前IM用户的deptid
     */
    public static String getIMUserDeptId(Context context) {
        // Takes the first department of the saved IM record; missing data, bad JSON, an empty
        // department list or a null anywhere along the chain all end in the catch and give null.
        SharedPreferences sPreferences = context.getSharedPreferences(
                SP_IM_LOGIN_DATA, Context.MODE_PRIVATE);
        try {
            return JsonParserUtil.getSingleBean(sPreferences.getString("imLoginData", null), IMLoginEntity.class)
                    .getResponse().getBody().getDeparts().get(0).getDepartId();
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * 获取保存的IM登陆相关信息
     *
     * @return 返回IMLoginEntity，解析失败返回null
     */
    public static IMLoginEntity getIMLoginData(Context context) {
        IMLoginEntity loginEntity = null;
        SharedPreferences sPreferences = context.getSharedPreferences(
                SP_IM_LOGIN_DATA, Context.MODE_PRIVATE);
        String loginInfo = sPreferences.getString("imLoginData", null);
        // Whether parsing fails or yields null, the failure lands in the catch, is printed, and
        // the method returns null.
        try {
            loginEntity = JsonParserUtil.getSingleBean(loginInfo, IMLoginEntity.class);
            //保存IM登录相关信息到MyApp
            MyApp.imAccount = loginEntity.getResponse().getBody().getAccount();
            MyApp.imCompanyId = loginEntity.getResponse().getBody().getCompanyid();
            // imDepartmentId is overwritten only when there is at least one department, so an
            // empty list leaves whatever value it held before.
            if(loginEntity.getResponse().getBody().getDeparts().size()>0){
                MyApp.imDepartmentId = loginEntity.getResponse().getBody().getDeparts().get(0).getDepartId();
            }
            // A failure partway through leaves in place the MyApp fields already assigned.
            MyApp.imMyLevel = loginEntity.getResponse().getBody().getPersonLevel();
            MyApp.imOAAccount = loginEntity.getResponse().getBody().getOaAccount();
            return loginEntity;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 重新读取保存的IM登陆相关信息到MyApp
     *
     * @return 成功返回true
     */
    public static boolean refreshIMLoginData(Context context) {
        // Performs the same decode and MyApp update as getIMLoginData but returns true or false
        // instead of the entity.
        IMLoginEntity loginEntity = null;
        SharedPreferences sPreferences = context.getSharedPreferences(
                SP_IM_LOGIN_DATA, Context.MODE_PRIVATE);
        String loginInfo = sPreferences.getString("imLoginData", null);
        try {
            loginEntity = JsonParserUtil.getSingleBean(loginInfo, IMLoginEntity.class);
            //保存IM登录相关信息到MyApp
            MyApp.imAccount = loginEntity.getResponse().getBody().getAccount();
            MyApp.imCompanyId = loginEntity.getResponse().getBody().getCompanyid();
            if(loginEntity.getResponse().getBody().getDeparts().size()>0){
                MyApp.imDepartmentId = loginEntity.getResponse().getBody().getDeparts().get(0).getDepartId();
            }
            MyApp.imMyLevel = loginEntity.getResponse().getBody().getPersonLevel();
            MyApp.imOAAccount = loginEntity.getResponse().getBody().getOaAccount();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取保存的IM登陆相关信息
     *
     * @return 返回保存的JSON字符串
     */
    public static String getIMLoginResult(Context context) {
        // Returns the saved IM JSON without parsing it, or null when none is saved.
        SharedPreferences sPreferences = context.getSharedPreferences(
                SP_IM_LOGIN_DATA, Context.MODE_PRIVATE);
        return sPreferences.getString("imLoginData", null);
    }

    /**
     * 登陆成功保存数据
     */
    public static boolean saveIMLoginData(Context context,String jsonData){
        // Stores the JSON without checking it; it is only validated when read back. The result
        // reports only whether an exception was thrown; the boolean returned by commit is not
        // consulted.
        try{
            SharedPreferences sPreferences = context.getSharedPreferences(SP_IM_LOGIN_DATA, Context.MODE_PRIVATE);
            Editor editor = sPreferences.edit();
            editor.putString("imLoginData", jsonData);
            editor.commit();
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 退出登录时清空信息
     */
    public static boolean clearIMLoginData(Context context){
        try{
            SharedPreferences sPreferences = context.getSharedPreferences(SP_IM_LOGIN_DATA, Context.MODE_PRIVATE);
            Editor editor = sPreferences.edit();
            // Putting null removes the key, so getIMLoginResult then returns null and the IM
            // readers fall through to their null or false results.
            editor.putString("imLoginData", null);
            editor.commit();
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 保存未读消息种类
     */
    public static boolean saveMessageTypeCount(Context context,int type){
        try{
            SharedPreferences sPreferences = context.getSharedPreferences(
                    SP_MESSAGE_TYPE_COUNT, Context.MODE_PRIVATE);
            Editor editor = sPreferences.edit();
            // Kept as an int in its own file; getMessageTypeCount returns 0 when nothing has been
            // saved or reading throws.
            editor.putInt("messageTypeCount", type);
            editor.commit();
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 获取未读消息种类
     */
    public static int getMessageTypeCount(Context context){
        try{
            SharedPreferences sPreferences = context.getSharedPreferences(SP_MESSAGE_TYPE_COUNT,
                    Context.MODE_PRIVATE);
            return  sPreferences.getInt("messageTypeCount",0);
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取本地数据格式化参数
     */
    public static AppParamsEntity getAppParams(Context context){
        AppParamsEntity result=null;
        SharedPreferences sPreferences = context.getSharedPreferences(SP_APP_PARAMS,
                Context.MODE_PRIVATE);
        String paramsString=sPreferences.getString("appParams",null);
        // Returns null both when nothing is stored and when the stored JSON fails to parse;
        // getAppJsonParams reads the same key into a plain JSONObject instead of an entity.
        if(paramsString!=null) {
            try {
                result=JsonParserUtil.getSingleBean(paramsString, AppParamsEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 获取本地数据格式化参数
     */
    public static JSONObject getAppJsonParams(Context context){
        JSONObject result=null;
        SharedPreferences sPreferences = context.getSharedPreferences(SP_APP_PARAMS,Context.MODE_PRIVATE);
        String paramsString=sPreferences.getString("appParams",null);
        if(paramsString!=null) {
            try {
                result=new JSONObject(paramsString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 保存数据格式化参数
     */
    public static void saveAppParams(Context context,String params){
        // Stored as given; this is the string that getAppParams and getAppJsonParams later parse.
        SharedPreferences sPreferences = context.getSharedPreferences(SP_APP_PARAMS,Context.MODE_PRIVATE);
        Editor editor = sPreferences.edit();
        editor.putString("appParams", params);
        editor.commit();
    }

    public static void saveToDoCount(Context context, String count) {
        // The to-do count lives in the AppParams file under its own key, next to the appParams
        // entry, and is kept as a string.
        SharedPreferences sPreferences = context.getSharedPreferences(SP_APP_PARAMS,Context.MODE_PRIVATE);
        Editor editor = sPreferences.edit();
        editor.putString(SP_TO_DO_COUNT, count);
        editor.commit();
    }

    public static String getToDoCount(Context context) {
        SharedPreferences sPreferences = context.getSharedPreferences(SP_APP_PARAMS,
                Context.MODE_PRIVATE);
        return sPreferences.getString(SP_TO_DO_COUNT, null);
    }

    /**
     * Defaults to false until saveHasFirstPermissionFlag has stored true.
     */
    public static boolean getHasFirstPermissionFlag(Context context) {
        SharedPreferences sPreferences = context.getSharedPreferences(SP_FIRST_PERMISSION,
                Context.MODE_PRIVATE);
        return sPreferences.getBoolean(SP_FIRST_PERMISSION, false);
    }

    public static void saveHasFirstPermissionFlag(Context context) {
        SharedPreferences sPreferences = context.getSharedPreferences(SP_FIRST_PERMISSION,
                Context.MODE_PRIVATE);
        Editor editor = sPreferences.edit();
        editor.putBoolean(SP_FIRST_PERMISSION, true);
        editor.commit();
    }
}
