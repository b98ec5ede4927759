/*
 * Keeps the signed-in user and the server configuration in two static fields, writes them through
 * to shared preferences, and reloads them lazily when the fields are empty. Credentials saved at
 * login go into one Base64 record of five fields joined by a separator, and the getUserId,
 * getMobile and getPassword family read individual fields back out of it. When the in-memory user
 * is absent, the getters fall back to that record and then to older standalone keys. The class
 * also builds request headers and signatures from the cached user, reads the server XML from
 * assets into the SDK, starts phone calls, and wraps many single-key preference reads and writes.
 */
package com.yuntongxun.plugin.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.MD5Util;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppMgr{

    private static final String TAG = AppMgr.class.getSimpleName();
    /**
     * Public account constant exposed to callers; this class never reads it.
     */
    public static final String ASSISTANT_ACCOUNT = "zy80751";

    enum CustomerType{
        PUBLIC_CLOUD,
        PRIVATE_CLOUD,
        PROPRIETARY_CLOUD
    }

    /**
     * Final and fixed at PRIVATE_CLOUD, so isPublicCloud always returns false and isPrivateCloud
     * always returns true.
     */
    private static final CustomerType mCustomerType = CustomerType.PRIVATE_CLOUD;
    // PluginUser 存储登录信息的类
    private static PluginUser mUser;
    //获取服务器配置信息
    private static GetConfig mConfig;

    public static CustomerType getCustomerType() {
        return mCustomerType;
    }

    public static boolean isPublicCloud(){
        return mCustomerType == CustomerType.PUBLIC_CLOUD;
    }

    public static boolean isPrivateCloud() {
        return mCustomerType == CustomerType.PRIVATE_CLOUD;
    }

    /**
     * 存储当前登录信息pluginUser对象
     *
     * @param mUser
     */
    public static void setPluginUser(PluginUser mUser) {
        // The cache is set before persisting. A null user clears only the JSON copy; the saved URL
        // and auth tag keep their last values.
        AppMgr.mUser = mUser;
        if (AppMgr.mUser != null) {
            savePreference(ECPreferenceSettings.SETTINGS_HISTORY_LOGIN_URL, AppMgr.mUser.getUrl());
            savePreference(ECPreferenceSettings.SETTING_AUTH_TAG, AppMgr.mUser.getAuthtag());//建立长连接的tag
            // Stores the whole user as fastjson text so getPluginUser can rebuild it after the
            // static field is lost.
            savePreference(ECPreferenceSettings.SETTINGS_REGIST_AUTO,
                    JSON.toJSONString(mUser));
        } else {
            savePreference(ECPreferenceSettings.SETTINGS_REGIST_AUTO, "");
        }
    }
    /**
     * 存储当前配置信息 Config对象
     * @param mConfig
     */
    public static void setAppConfig(GetConfig mConfig){
        AppMgr.mConfig = mConfig;
        if(AppMgr.mConfig != null){
            // Persisted as fastjson text for getAppConfig to parse back into a GetConfig.
            savePreference(ECPreferenceSettings.SETTINGS_YUNTONGXUN_CONFIG,JSON.toJSONString(mConfig));
        }else{
            savePreference(ECPreferenceSettings.SETTINGS_YUNTONGXUN_CONFIG, "");
        }
    }
    /**
     * 读取assets 目录下的服务器配置文件并初始化SDK
     * @param activity
     * @param fileName assets中的文件名
     */
    public static void initServerConfig(Context activity, String fileName) {
        // A null context returns silently, so the SDK is not initialised and no error is reported.
        if (activity == null) {
            return;
        }
        InputStream mInputStream = null;
        try {
            mInputStream = activity.getResources().getAssets().open(fileName);
            if (mInputStream == null) {
                return;
            }

            // Reads the asset in 1024-byte chunks into a byte stream, so a multi-byte UTF-8
            // character split across chunks is still decoded whole when the full array is
            // converted below.
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream mByteStream = new ByteArrayOutputStream();
            StringBuilder mStringBuilder = new StringBuilder();
            int length;
            while ((length = mInputStream.read(buffer)) != -1) {
                mByteStream.write(buffer, 0, length);
            }
            mStringBuilder.append(new String(mByteStream.toByteArray(), StandardCharsets.UTF_8).trim());
            mInputStream.close();
            LogUtil.d(TAG, " server xml is " + mStringBuilder.toString());
            // Hands the trimmed XML text to the SDK; the boolean result is only logged, not
            // returned.
            boolean ret = ECDevice.initServer(activity, mStringBuilder.toString());
            LogUtil.d(TAG, " SDK initServer " + ret);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * 获取用户Id
     *
     * @return
     */
    public static String getUserId() {
        // Fallback order: in-memory user, then field 0 of the saved login record, then a legacy
        // preference key; each result passes through nullAsNil before being returned.
        if (mUser == null) {
            String historyAccount = getHistoryUserId();
            historyAccount = BackwardSupportUtil.nullAsNil(historyAccount);
            if (BackwardSupportUtil.isNullOrNil(historyAccount)) {
                historyAccount = getOldAccountByKey("com.yuntongxun.ecdemo_logined_phone_number");
            }
            return BackwardSupportUtil.nullAsNil(historyAccount);
        }
        return mUser.getUserId();
    }
    /**
     * 获取用户名
     * @return
     */
    public static String getUserName(){
        if(mUser==null){
            SharedPreferences prs=ECPreferences.getSharedPreferences();
            if(prs==null){
                return null;
            }
            // The default value getHistoryUserId() is evaluated on every call, even when the name
            // key exists, so the saved login record is decoded each time.
            String ret=prs.getString(ECPreferenceSettings.SETTINGS_LOGINED_NAME.getId(), getHistoryUserId());
            return BackwardSupportUtil.nullAsNil(ret);
        }
        return mUser.getUserName();
    }

    public static String getPassWd(){
        SharedPreferences prs=ECPreferences.getSharedPreferences();
        if(prs==null){
            return null;
        }
        // Reads the separate password key that clearPassword empties, not field 1 of the Base64
        // record that getPassword reads.
        String ret=prs.getString(ECPreferenceSettings.SETTINGS_LOGINED_PASSWORD.getId(),"");
        return BackwardSupportUtil.nullAsNil(ret);
    }
    /**
     * 清除保存的密码
     */
    public static void clearPassword(){
        savePreference(ECPreferenceSettings.SETTINGS_LOGINED_PASSWORD,"");
    }
    /**
     * 获取历史登录用户的头像地址
     */
    public static String getHistoryPhotoUrl(){
        SharedPreferences reference = ECPreferences.getSharedPreferences();
        if(reference==null){
            return null;
        }
        String ret=reference.getString(ECPreferenceSettings.SETTINGS_HISTORY_LOGIN_URL.getId(), "");
        if(BackwardSupportUtil.isNullOrNil(ret)){
            // An empty or missing stored URL falls back to a legacy key.
            ret = getOldAccountByKey("com.yuntongxun.ecdemo_logined_photo_url");
        }
        return ret;
    }

    public static boolean isOuter(){
        if(mUser==null){
            // With no user cached, the caller is treated as outer.
            return true;
        }
        return mUser.isOuter();
    }

    /**
     * 记录登录用户
     *
     * @param accountId
     * @param password
     */
    public static void setAppUser(String accountId, String password, String mobile) {
        // Delegates with null nickname and icon, then sets the active flag again (the
        // five-argument overload already sets it).
        setAppUser(accountId, password, mobile, null, null);
        savePreference(ECPreferenceSettings.SETTINGS_REGIST_ISACTIVE, true);
    }

    public static void setAppUser(String accountId, String password, String mobile, String nickName, String icoPicUrl) {
        // Account and password must be non-empty because they are fields 0 and 1 of the record; an
        // empty one would shift how split reads the later fields.
        if (BackwardSupportUtil.isNullOrNil(accountId) || BackwardSupportUtil.isNullOrNil(password)) {
            throw new IllegalArgumentException("account or pwd can't nil");
        }
        StringBuilder sb = new StringBuilder();
        // Field order is account, password, mobile, nickname, icon URL at indexes 0 to 4. A null
        // argument is appended as the text "null", so the three-argument overload stores "null" in
        // fields 3 and 4.
        sb.append(accountId).append("_yuntongxun_").append(password).append("_yuntongxun_").append(mobile).append("_yuntongxun_").append(nickName).append("_yuntongxun_").append(icoPicUrl);
        // Encoded with the platform default charset and Base64.DEFAULT, which getLoginedUser
        // decodes with the matching flag.
        String base64 = Base64.encodeToString(sb.toString().getBytes(), Base64.DEFAULT);
        savePreference(ECPreferenceSettings.SETTINGS_LOGINED_USER, base64);
        savePreference(ECPreferenceSettings.SETTINGS_LOGINED_NAME, nickName);
        savePreference(ECPreferenceSettings.SETTINGS_REGIST_ISACTIVE, true);
    }

    public static void setMyLevel(String myLevel) {
        savePreference(ECPreferenceSettings.SETTINGS_MY_PERSON_LEVEL, myLevel);
    }

    public static String getMyLevel() {
        SharedPreferences mPreferences = ECPreferences.getSharedPreferences();
        if (mPreferences == null) {
            LogUtil.d(TAG, "getLoginedUser sp nil");
            return null;
        }
        return mPreferences.getString(ECPreferenceSettings.SETTINGS_MY_PERSON_LEVEL.getId(), "");
    }

    public static void setHistoryAccount(String myLevel) {
        // Despite the parameter name, the value is stored as the history account.
        savePreference(ECPreferenceSettings.SETTINGS_HISTORY_LOGINED_ACCOUNT, myLevel);
    }

    public static void setHistoryType(String type) {
        savePreference(ECPreferenceSettings.SETTINGS_HISTORY_LOGINED_TYPE, type);
    }

    public static String getHistoryType() {
        SharedPreferences mPreferences = ECPreferences.getSharedPreferences();
        if (mPreferences == null) {
            LogUtil.d(TAG, "getLoginedUser sp nil");
            return null;
        }
        return mPreferences.getString(ECPreferenceSettings.SETTINGS_HISTORY_LOGINED_TYPE.getId(), "");
    }

    public static String getHistoryAccount() {
        SharedPreferences mPreferences = ECPreferences.getSharedPreferences();
        if (mPreferences == null) {
            LogUtil.d(TAG, "getLoginedUser sp nil");
            return null;
        }
        return mPreferences.getString(ECPreferenceSettings.SETTINGS_HISTORY_LOGINED_ACCOUNT.getId(), "");
    }

    /**
     * 保存用户账号
     *
     * @param name
     */
    public static void saveAccount(String name) {
        String names[] = getSaveAccount();
        String nameStr = getSaveAccountStr();
        // With no saved list the name is stored alone. With a list, the name is appended only if
        // the current getUserId() is absent; otherwise the list is rewritten unchanged and the
        // argument is dropped. Example: saved "a、b", user id "c", name "c" → "a、b、c".
        if (names != null && !TextUtil.isEmpty(nameStr)) {
            if (isFirstAccountLogin(names)) //新账号追加到已保存的账号之后
                name = nameStr + "、" + name;
            else
                name = nameStr;
        }
        LogUtil.d("saveAccount----" + name);
        savePreference(ECPreferenceSettings.SETTINGS_SAVE_ACCOUNT, name);
    }

    public static boolean isFirstAccountLogin(String names[]) {
        if (names == null) {
            return true;
        }
        for (int i = 0; i < names.length; i++) {
            // Compares saved entries against getUserId(), not against the name passed to
            // saveAccount. getUserId's fallback path runs through nullAsNil before returning,
            // while the cached user's id is returned directly.
            if (getUserId().equals(names[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取APP 历史登录账号字符串
     *
     * @return
     */
    public static String getSaveAccountStr() {
        SharedPreferences mPreferences = ECPreferences.getSharedPreferences();
        if (mPreferences == null) {
            return null;
        }
        // Entries are joined with the ideographic comma "、", which getSaveAccount splits on.
        return mPreferences.getString(ECPreferenceSettings.SETTINGS_SAVE_ACCOUNT.getId(), "");
    }

    /**
     * 是否弹出对话框
     *
     * @return
     */
    public static boolean getIsshowDialog() {
        SharedPreferences mPreferences = ECPreferences.getSharedPreferences();
        if (mPreferences == null) {
            return false;
        }
        return mPreferences.getBoolean(ECPreferenceSettings.SETTINGS_APP_OVERLAY_DIALOG.getId(), false);
    }

    /**
     * 获取历史登录
     *
     * @return
     */
    public static String[] getSaveAccount() {
        String names = getSaveAccountStr();
        if (TextUtil.isEmpty(names)) {
            return null;
        }
        // An empty or missing string gives null rather than an empty array, which saveAccount and
        // isFirstAccountLogin both test for.
        return TextUtil.split(names, "、");
    }

    private static String getLoginedUser(int splitsIndex) {
        SharedPreferences mPreferences = ECPreferences.getSharedPreferences();
        if (mPreferences == null) {
            LogUtil.d(TAG, "getLoginedUser sp nil");
            return null;
        }
        String base64 = mPreferences.getString(ECPreferenceSettings.SETTINGS_LOGINED_USER.getId(), "");
        // A missing key decodes the empty default to an empty string, which the next check turns
        // into null.
        String deciphering = new String(Base64.decode(base64, Base64.DEFAULT));
        //account_yuntongxun_pwd
        if (BackwardSupportUtil.isNullOrNil(deciphering) || !deciphering.contains("_yuntongxun_")) {
            LogUtil.d(TAG, "getLoginedUser deciphering failed");
            return null;
        }
        // String.split drops trailing empty strings, so if the icon URL was saved as "" there are
        // only four parts and index 4 returns null. A nickname "a_yuntongxun_b" would add a part
        // and shift the index of every later field.
        String splits[] = deciphering.split("_yuntongxun_");
        // Needs at least splitsIndex+1 parts; for example, index 4 requires 5.
        if (splits.length < splitsIndex + 1) {
            LogUtil.d(TAG, "getLoginedUser splits " + splits);
            return null;
        }
        LogUtil.d(TAG, "getLoginedUser splits index " + splitsIndex);
        return splits[splitsIndex];
    }
    /**
     * Reads keys from the older storage layout; a missing key gives "".
     */
    private static String getOldAccountByKey(String key){
        SharedPreferences prs=ECPreferences.getSharedPreferences();
        if (prs==null){
            return "";
        }
        return prs.getString(key,"");
    }
    /**
     * 三次登录应用用户Id
     *
     * @return
     */
    public static String getHistoryUserId() {
        return getLoginedUser(0);
    }

    /**
     * 三次登录应用手机号码
     *
     * @return
     */
    public static String getMobile() {
        // A null field 2 falls back to a legacy key. The record is decoded twice when present.
        if (getLoginedUser(2) == null) {
            return getOldAccountByKey("com.yuntongxun.ecdemo_logined_account");
        } else {
            return getLoginedUser(2);
        }
    }

    /**
     * 登录记录中的用户昵称
     *
     * @return
     */
    public static String getLoginedUserName() {
        return getLoginedUser(3);
    }

    public static String getLoginedAccount() {
        // Index 4 is the fifth field, which setAppUser fills with the icon URL argument.
        return getLoginedUser(4);
    }

    public static String getPassword() {
        return getLoginedUser(1);
    }

    public static String getRequestAuth(long timestamp){
        if(mUser==null) {
            return "";
        }
        // Signature is the lowercase MD5 of GMT time text + user id + password. Example: GMT text
        // "T", id "u", password "p" hashes "Tup". Returns "" when no user is cached, without
        // trying getPluginUser.
        return MD5Util.md5(DateUtil.toGMTString(timestamp) + mUser.getUserId() + mUser.getPassword()).toLowerCase();

    }

    public static String getRequestAuth(String timestamp){
        if(mUser==null){
            return "";
        }
        // Same signature, but the caller supplies the time text already formatted.
        return MD5Util.md5(timestamp + mUser.getUserId() + mUser.getPassword()).toLowerCase();
    }

    public static PluginUser getPluginUser(){
        if(mUser!=null){
            return mUser;
        }
        SharedPreferences sharePreferences = getSharePreference();
        String sharedPreferencesString = null;
        if(sharePreferences != null){
            // Read through getSharePreference (the package name plus "_preferences"), not
            // ECPreferences, using the setting's declared default.
            sharedPreferencesString = sharePreferences.getString(ECPreferenceSettings.SETTINGS_REGIST_AUTO.getId(),
                    ECPreferenceSettings.SETTINGS_REGIST_AUTO.getDefaultValue().toString());
        }
        if(!TextUtils.isEmpty(sharedPreferencesString)){
            // Fills the static cache, so later calls and getRequestAuth/getCompanyId see this
            // user.
            mUser = JSON.parseObject(sharedPreferencesString,PluginUser.class);
        }

        return mUser;
    }

    public static GetConfig getAppConfig(){
        if(mConfig!=null){
            return mConfig;
        }
        SharedPreferences sharedPreferences = getSharePreference();
        String sharedPreferenceString = null;
        if(sharedPreferences!=null){
            sharedPreferenceString =
                    sharedPreferences.getString(ECPreferenceSettings.SETTINGS_YUNTONGXUN_CONFIG.getId(),
                            ECPreferenceSettings.SETTINGS_YUNTONGXUN_CONFIG.getDefaultValue().toString());
        }
        if(!TextUtils.isEmpty(sharedPreferenceString)){
            mConfig = JSON.parseObject(sharedPreferenceString,GetConfig.class);
        }

        return mConfig;
    }
    /** 服务器是否开启群聊二维码分享功能 */
    public static boolean isServerGroupCodeOn(){
        // Only the exact string "1" enables the feature; a missing config or group-setting bean
        // means off.
        return getAppConfig() != null&&getAppConfig().getGroupSettingBean()!=null && "1".equals(getAppConfig().getGroupSettingBean().getGroupqrcodejoinswitch());
    }
    /** 服务器是否开启群聊 链接分享功能 */
    public static boolean isServerGroupLinkOn(){
        return getAppConfig() != null&&getAppConfig().getGroupSettingBean()!=null && "1".equals(getAppConfig().getGroupSettingBean().getGrouplinkjoinswitch());
    }

    public static int getChatTextLength(){
        GetConfig getConfig=getAppConfig();
        if(getConfig!=null&&getConfig.getDefaultsetting()!=null&&
                !TextUtil.isEmpty(getConfig.getDefaultsetting().getDefaultsettingmsgmaxlength())){
            // The configured text is parsed as a decimal int; when the config, setting or value is
            // absent, the limit is 1024.
            return Integer.parseInt(getConfig.getDefaultsetting().getDefaultsettingmsgmaxlength());
        }
        return 1024;
    }

    public static String getCompanyId(){
        // Reads the field directly with no lazy load, so it returns null until setPluginUser or
        // getPluginUser has filled the cache.
        PluginUser user=mUser;
        return user==null?null:user.getCompId();
    }
    
    public static String getSharePreferenceName()
    {
        return RongXinApplicationContext.getPackageName()+"_preferences";
    }

    public static SharedPreferences getSharePreference() {
        if(RongXinApplicationContext.getContext()!=null){
            // Returns null when no context is registered yet; callers here check for that.
            return RongXinApplicationContext.getContext().getSharedPreferences(
                    getSharePreferenceName(), Context.MODE_PRIVATE);
        }
        return null;
    }

    public static SharedPreferences.Editor getSharePreferenceEditor() {
        SharedPreferences.Editor editor = getSharePreference().edit();
        editor.remove("");
        return editor;
    }

    /**
     * 是否已经激活
     *
     * @return
     */
    public static boolean isActive() {
        SharedPreferences mPreferences = ECPreferences.getSharedPreferences();
        if (mPreferences == null) {
            return false;
        }
        // The default comes from the setting itself and is cast to Boolean, so that setting's
        // default must be a Boolean.
        return mPreferences.getBoolean(ECPreferenceSettings.SETTINGS_REGIST_ISACTIVE.getId(), (Boolean) ECPreferenceSettings.SETTINGS_REGIST_ISACTIVE.getDefaultValue());
    }

    public static boolean isOpenPasswordLock() {
        SharedPreferences mPreferences = ECPreferences.getSharedPreferences();
        if (mPreferences == null) {
            return false;
        }
        return mPreferences.getBoolean(ECPreferenceSettings.APP_PASSWORD_LOCK.getId(), (Boolean) ECPreferenceSettings.APP_PASSWORD_LOCK.getDefaultValue());
    }

    public static void savePreference(ECPreferenceSettings key, Object data) {
        try {
            // The trailing true is passed on every save made here; an InvalidClassException from
            // the value's type is printed and the value is not saved.
            ECPreferences.savePreference(key, data, true);
        } catch (InvalidClassException e) {
            e.printStackTrace();
        }
    }

    public static void startCalling(Context context, String phone) {
        Intent intent;
        try{
            // ACTION_CALL dials at once and needs the CALL_PHONE permission. Its absence or a null
            // context lands in the catch and shows a toast.
            intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
            // NEW_TASK lets a non-Activity context, such as the application context, start the
            // dialer.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
            ToastUtil.showMessage(R.string.toast_call_phone_error);
        }

    }

    /**
     * 构建请求的json结构 { Request: { head: { useragent: "", reqtime: "" }, body:{} } }
     */
    public static JSONObject buildRequestJSONBody(Map<String, Object> body){
        JSONObject json = null;
        try {

            JSONObject head = new JSONObject();
            StringBuilder sb = new StringBuilder();
            // User agent is "Android;<release>;<codename>;<app version>;<model>", for example
            // "Android;10;REL;<version>;<model>".
            sb.append("Android;").append(Build.VERSION.RELEASE).append(";");
            sb.append(Build.VERSION.CODENAME).append(";").append(RongXinApplicationContext.getVersion()).append(";");
            sb.append(Build.MODEL);
            head.put("useragent", sb.toString());
            head.put("reqtime",DateUtil.getDefaultFormat());
            JSONObject bodyJSON = new JSONObject();
            // A null body map still produces an empty "body" object, so the envelope shape is
            // fixed.
            if(body!=null){
                for (Map.Entry<String, Object> entry : body.entrySet()){
                    bodyJSON.put(entry.getKey(),entry.getValue());
                }
            }
            JSONObject reqJSON = new JSONObject();
            reqJSON.put("head", head);
            reqJSON.put("body", bodyJSON);
            json = new JSONObject();
            json.put("Request", reqJSON);

        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSON failure makes the whole request null, so callers must check for null.
            json = null;
        }
        return json;
    }

    public static boolean isAppBackground() {
        SharedPreferences mPreferences = ECPreferences.getSharedPreferences();
        if (mPreferences == null) {
            return false;
        }
        return mPreferences.getBoolean(ECPreferenceSettings.SETTINGS_APP_BACKGROUND_TAG.getId(), (Boolean) ECPreferenceSettings.SETTINGS_APP_BACKGROUND_TAG.getDefaultValue());
    }

    public static boolean getIsshowTalkOrVideoSmallWindow() {
        SharedPreferences mPreferences = ECPreferences.getSharedPreferences();
        if (mPreferences == null) {
            return false;
        }
        return mPreferences.getBoolean(ECPreferenceSettings.SETTINGS_IS_SHOW_TALK_OR_VIDEO_SMALLWINDOW.getId(), false);
    }

    public static int getLayoutState() {
        SharedPreferences mPreferences = ECPreferences.getSharedPreferences();
        if (mPreferences == null) {
            return 0;
        }
        return mPreferences.getInt(ECPreferenceSettings.SETTINGS_LAYOUTSTATE.getId(), 0);
    }

    public static String getMapFunction() {
        SharedPreferences mPreferences = ECPreferences.getSharedPreferences();
        if (mPreferences == null) {
            return "";
        }
        return mPreferences.getString(ECPreferenceSettings.MAP_FUNCTION.getId(), "");
    }
    public static int getSearchMode() {
        SharedPreferences mPreferences = ECPreferences.getSharedPreferences();
        if (mPreferences == null) {
            return 0;
        }

        // A missing preferences object gives 0 but a missing key gives 2, so the two cases return
        // different values.
        return mPreferences.getInt(ECPreferenceSettings.SETTINGS_SEARCHMODE.getId(), 2);
    }

    public static void clearSidOfBroadCast() {
        savePreference(ECPreferenceSettings.SID_BROADCAST, "");
    }

    public static String getSidOfBroadCast() {
        SharedPreferences mPreferences = ECPreferences.getSharedPreferences();
        if (mPreferences == null) {
            return "";
        }
        return mPreferences.getString(ECPreferenceSettings.SID_BROADCAST.getId(), "");
    }

    public static int getAutoDownLoadFileLength() {
        SharedPreferences mPreferences = ECPreferences.getSharedPreferences();
        if (mPreferences == null) {
            return 0;
        }
        // The default is 1024*1024 = 1048576 bytes when the key is unset.
        return mPreferences.getInt(ECPreferenceSettings.SET_AUTO_DOWNLOAD_FILE_LENGTH.getId(), 1024 * 1024);
    }

    public static void setAutoDownLoadFileLength(long autoDownLoadFileLength) {
        // Narrowed to int because the getter reads it with getInt.
        savePreference(ECPreferenceSettings.SET_AUTO_DOWNLOAD_FILE_LENGTH, (int) autoDownLoadFileLength);
    }
    public static long getTransferFileLength() {
        SharedPreferences mPreferences = ECPreferences.getSharedPreferences();
        if (mPreferences == null) {
            return 0;
        }
        // The default is 200*1024*1024 = 209715200, computed in int range and widened to long.
        return mPreferences.getLong(ECPreferenceSettings.SET_TRANSFER_FILE_LENGTH.getId(), 200*1024*1024);
    }

    public static void setTransferFileLength(long transferFileLength) {
        // Stored as a long to match getLong in the getter.
        savePreference(ECPreferenceSettings.SET_TRANSFER_FILE_LENGTH, transferFileLength);
    }

}
