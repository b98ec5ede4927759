/*
 * Holds per-process user state for the login plugin: a lazily created singleton carrying the
 * host's IUserListener, and a static RXClientInfo cache loaded from the database for the current
 * AppMgr user. getClientInfo reloads the cache when it is empty or belongs to another account.
 * updateClientInfo pushes a new record into memory, AppMgr and the database, then notifies the
 * listener. The remaining helpers open the password or browser screens, copy version fields, fetch
 * image codes and build CMD messages.
 */
package com.yuntongxun.plugin.login.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECCmdMessageBody;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.Base64;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.login.baseview.VerifyCodeView;
import com.yuntongxun.plugin.login.dao.DBRXClientInfoTools;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;
import com.yuntongxun.plugin.login.net.UserRequestUtils;
import com.yuntongxun.plugin.login.net.model.ImgCodeBase;
import com.yuntongxun.plugin.login.net.model.VersionInfo;
import com.yuntongxun.plugin.login.pcenter.SettingAccountInfoActivity;
import com.yuntongxun.plugin.login.pcenter.SettingModifyOrSetPwdActivity;
import com.yuntongxun.plugin.okhttp.SimpleCallBack;
import com.yuntongxun.plugin.okhttp.pbsbase.Response;
import com.yuntongxun.plugin.okhttp.pbsbase.ResponseHead;

import java.util.Arrays;
import java.util.UUID;

import retrofit2.Call;

public class UserManager {

    private static final String TAG = "UserManager";
    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully built
     * instance to other threads.
     */
    private static volatile UserManager instance = null;
    /**
     * A shared static cache that both getClientInfo and updateClientInfo replace without locking.
     */
    private static RXClientInfo mClientInfo;
    private IUserListener mIUserListener;

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    public static RXClientInfo getClientInfo() {
        return getClientInfo(true);
    }

    public static String[] getAuth() {
        RXClientInfo clientInfo = getClientInfo();
        if (clientInfo == null) {
            return null;
        }
        String authtag = clientInfo.getAuthtag();
        // authtag is a comma-separated list; for example "a,b" gives {"a","b"}.
        if(!TextUtil.isEmpty(authtag)) {
            String[] result = authtag.split(",");
            return result;
        }
        return null;
    }
    //判断是否有指定的权限
    public static boolean  hasAuth(String authTag) {
        String[] auths = getAuth();
        // With no client info or an empty authtag, every tag counts as granted; otherwise the
        // match must be exact, so " b" with a leading space does not match "b".
        return auths==null ? true : Arrays.asList(auths).contains(authTag);
    }

    public static RXClientInfo getClientInfo(boolean useCache) {
        if (useCache) {
            // The account comparison drops a cache left from a different user; with useCache
            // false, the database is always reread.
            if(mClientInfo==null || !mClientInfo.getAccount().equals(AppMgr.getUserId())){
                mClientInfo = DBRXClientInfoTools.getInstance().queryClientInfo(AppMgr.getUserId());
            }
        } else {
            mClientInfo = DBRXClientInfoTools.getInstance().queryClientInfo(AppMgr.getUserId());
        }
        if(mClientInfo != null) {
            // initPluginUser runs on every non-null return, including cache hits.
            mClientInfo.initPluginUser();
            LogUtil.d(TAG, "[getClientInfo] cache " + useCache +" clientInfo " + mClientInfo.toString());
        }
        return mClientInfo;
    }

    public static void setUserListener(IUserListener userListener) {
        UserManager instance = UserManager.getInstance();
        instance.mIUserListener = userListener;
    }
    public static IUserListener getUserListener() {
        UserManager instance = UserManager.getInstance();
        return instance.mIUserListener;
    }

    public static void updateClientInfo(RXClientInfo clientInfo){
        if(clientInfo == null) {
            return;
        }
        // The listener is notified last, after the record has been stored in memory, AppMgr and
        // the database.
        mClientInfo = clientInfo;
        mClientInfo.initPluginUser();
        AppMgr.setAppUser(clientInfo.getAccount(), clientInfo.getClientPwd(), clientInfo.getOaAccount(), clientInfo.getUsername(), clientInfo.getAccount());
        DBRXClientInfoTools.getInstance().update(clientInfo);
        if (UserManager.getUserListener() != null){
            UserManager.getUserListener().onUpdateClientInfo(clientInfo);
        }
    }

    /**
     * 跳转到浏览器
     * @param context
     * @param url
     */
    public static void startUpdater(Context context,String  url){
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    /**
     *  密码强制验证
     * @param context
     * @param result
     */
    public static void doForceModifyPassword(Context context,String result){
        // This form always uses type 1.
        doForceModifyPassword(context,SettingAccountInfoActivity.FORCED_MODIFY_PASSWORD,result,1);
    }

    public static void doForceModifyPassword(Context context, String result,int type){
        doForceModifyPassword(context,SettingAccountInfoActivity.FORCED_MODIFY_PASSWORD,result,type);
    }

    /**
     * 根据后台返回选择跳转页面
     * @param context
     * @param flag 标识
     * @param result 提示原因
     * @param type 跳转type类型
     */
    public static void doForceModifyPassword(Context context, String flag,String result, int type){
        Intent intent = new Intent(context,SettingModifyOrSetPwdActivity.class);
        intent.putExtra("flag",flag);
        intent.putExtra("oldPwdStr",result);
        intent.putExtra("type",type);
        context.startActivity(intent);
        // Clears the registration-active preference after launching the password screen.
        AppMgr.savePreference(ECPreferenceSettings.SETTINGS_REGIST_ISACTIVE,false);
    }

    /**
     * Only non-empty fields overwrite clientInfo, so a blank field in the reply keeps the stored
     * value; the object is changed in place and not saved here.
     */
    public static void parseClientUpdateVersion(VersionInfo updateVersion, RXClientInfo clientInfo) {
        if (updateVersion == null || clientInfo == null) {
            return;
        }

        if (!TextUtils.isEmpty(updateVersion.getVerdesc())) {
            clientInfo.setClientVerdesc(updateVersion.getVerdesc());
        }

        if (!TextUtils.isEmpty(updateVersion.getUrl())) {
            clientInfo.setDownloadAddr(updateVersion.getUrl());
        }

        if (!TextUtils.isEmpty(updateVersion.getTag())) {
            clientInfo.setClientUpdateTag(updateVersion.getTag());
        }

        if (!TextUtils.isEmpty(updateVersion.getVersion())) {
            clientInfo.setClientVersion(updateVersion.getVersion());
        }

        if (!TextUtils.isEmpty(updateVersion.getSize())) {
            clientInfo.setSize(updateVersion.getSize());
        }
    }

    /**
     * The uuid is returned immediately, before the image arrives; the image request is made under
     * it, and it is the only handle the caller gets back.
     */
    public static String getImgCode(final VerifyCodeView mVerifyCodeView, final ImageView mPic) {
        if(mVerifyCodeView!=null){
            mVerifyCodeView.startRefreshCode();
        }
        String uuid = UUID.randomUUID().toString();
        UserRequestUtils.getImgCode(uuid, new SimpleCallBack<ImgCodeBase>() {
            @Override public void onGetResult(ResponseHead responseHead, ImgCodeBase content) {
                // The refresh state is ended on both the result and failure paths, so the view is
                // re-enabled whatever the outcome.
                if(mVerifyCodeView!=null){
                    mVerifyCodeView.stopRefreshCode();
                }
                // The picture is replaced only when the status equals "000000", content exists and
                // the Base64 is non-empty; undecodable data leaves the old picture in place.
                if("000000".equals(responseHead.getStatusCode()) && content != null && !TextUtils.isEmpty(content.getImgBase64())){
                    try {
                        byte[] decodedString = Base64.decode(content.getImgBase64());
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        if(decodedByte!=null)
                            mPic.setImageBitmap(decodedByte);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<Response<ImgCodeBase>> call, Throwable t) {
                if(mVerifyCodeView!=null){
                    mVerifyCodeView.stopRefreshCode();
                }
                super.onFailure(call, t);
            }
        });
        return uuid;
    }

    /**
     * 同步用户信息
     * @param action 透传消息内容
     * @return
     */
    public ECMessage sendUpdateClientInfo(String action) {
        UserData userData = UserData.getInstance();
        JsonObject object = new JsonObject();
        // UserData is a shared instance, so it is cleared first to avoid carrying entries from
        // earlier callers into this message.
        userData.clear();
        userData.appendUserData("com.yuntongxun.rongxin.message_type", UserData.messagType.ProfileChanged.toString());
        String data = userData.create();
        // The flags are offlinePush true, syncMsg true, save false and hint true; the message is
        // only built and returned here, not sent.
        return prepareCmdMessage("~ytxfa", action, data, true, true, false, true);
    }

    /**
     * 通过SDK 发送透传消息
     * Prepare cmd message ecCmd message.
     *
     * @param to           Object targetId
     * @param action       String value command type.
     * @param offlinePush  Object isOfflinePush
     * @param syncMsg      Object isSyncMsg
     * @param save         Object isSave
     * @param hint         Object isHint
     * @return the ec cmd message
     */
    public ECMessage prepareCmdMessage(String to, CharSequence action, String userData, boolean offlinePush, boolean syncMsg, boolean save, boolean hint) {
        // The recipient is also used as the session id.
        ECMessage ecMessage = ECMessage.createECMessage(ECMessage.Type.CMD);
        ecMessage.setTo(to);
        ecMessage.setSessionId(to);
        ecMessage.setUserData(userData);
        ECCmdMessageBody cmdBody = new ECCmdMessageBody(action.toString());
        cmdBody.setIsOfflinePush(offlinePush);
        cmdBody.setIsSyncMsg(syncMsg);
        cmdBody.setIsSave(save);
        cmdBody.setIsHint(hint);
        ecMessage.setBody(cmdBody);
        return ecMessage;
    }
}
