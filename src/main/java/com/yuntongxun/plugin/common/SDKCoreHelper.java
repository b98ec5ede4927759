/*
 * Drives the SDK's lifecycle for the app process: it checks the storage permission, initialises
 * ECDevice, logs in with the plugin user from AppMgr, and turns the SDK's connect, logout and
 * error callbacks into app broadcasts and listener calls. One lazily created instance holds the
 * application context, the login mode, the reusable ECInitParams and the last connect state, and
 * static accessors expose them. Calls run init (or login, which stores the server config and user
 * first) → ECDevice.initial → onInitialized, which sets up VoIP and calls ECDevice.login; the
 * result arrives in onConnectState. Two flags stop re-entry: sdkInitializing blocks repeated init
 * until init succeeds or fails, and isInInit blocks a second login until a non-CONNECTING state
 * arrives.
 */
package com.yuntongxun.plugin.common;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.OnChatReceiveListener;
import com.yuntongxun.ecsdk.OnConferenceListener;
import com.yuntongxun.ecsdk.PersonInfo;
import com.yuntongxun.ecsdk.VoIPCallUserInfo;
import com.yuntongxun.plugin.common.common.SDKVersionUtils;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.EasyPermissionsEx;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.LanguageSettingUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.setting.SettingCodecUtil;

import java.util.Locale;

public class SDKCoreHelper implements ECDevice.InitListener, ECDevice.OnECDeviceConnectListener,
        ECDevice.OnLogoutListener {

    /**
     * Log tag shared by every log call in this class.
     */
    public static final String TAG = "RongXin.SDKCoreHelper";

    /**
     * Created on the first getInstance call; every static method works on this one object.
     */
    private static SDKCoreHelper sInstance;
    public  static final String ACTION_KICK_OFF = "com.yuntongxun.Intent_ACTION_KICK_OFF";
    public  static final String ACTION_SDK_CONNECT = "com.yuntongxun.Intent_Action_SDK_CONNECT";
    public static final String ACTION_LOGOUT = "com.yuntongxun.RongXin_logout";
    /**
     * Checked before both init and login; only external-storage write access is required.
     */
    private static final String[] needPermissionsInit = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Last state the SDK reported. It starts as CONNECT_FAILED, becomes CONNECTING while
     * ECDevice.initial runs, is overwritten by each onConnectState and is reset by onLogout.
     * isConnected, getConnectState and isLoginSuccess read it.
     */
    public ECDevice.ECConnectState mConnect = ECDevice.ECConnectState.CONNECT_FAILED;
    private Context mContext;
    /**
     * True from the start of login setup in onInitialized until a non-CONNECTING state, a missing
     * user or failed validation, so a second onInitialized in that window returns early.
     */
    private boolean isInInit = false;
    /**
     * Passed to ECInitParams.setMode; init(Context) stores AUTO and login stores FORCE_LOGIN.
     */
    private ECInitParams.LoginMode mMode = ECInitParams.LoginMode.FORCE_LOGIN;
    /**
     * Set by init and cleared only in onInitialized or onError; while true, further init calls are
     * ignored.
     */
    private volatile boolean sdkInitializing;
    /**
     * Reused between logins. onLogout empties and nulls it, so onInitialized recreates it when
     * null or empty.
     */
    private ECInitParams mInitParams;

    // 外部连接状态监听。
    private OnConnectStateListener mOnConnectStateListener;

    // 消息接收监听
    private OnChatReceiveListener mOnChatReceiveListener;

    // SDK初始化失败错误码
    private static final int ERROR_CODE_INIT = -3;

    /**
     * onConnectFailed is called on the kick-off error and on logout; onConnectSuccess only on
     * CONNECT_SUCCESS with code 200.
     */
    public interface OnConnectStateListener {
        void onConnectFailed();

        void onConnectSuccess();
    }

    private SDKCoreHelper() {
    }

    public static SDKCoreHelper getInstance() {
        if (sInstance == null) {
            sInstance = new SDKCoreHelper();
        }
        return sInstance;
    }

    /**
     * The chat listener is handed to ECDevice only inside onInitialized, so setting it takes
     * effect at the next login.
     */
    public static void setOnConnectStateListener(OnConnectStateListener listener) {
        getInstance().mOnConnectStateListener = listener;
    }

    public static void setOnChatReceiveListener(OnChatReceiveListener listener) {
        getInstance().mOnChatReceiveListener = listener;
    }

    /**
     * Convenience entry that initialises with AUTO login mode.
     */
    public static void init(Context context) {
        init(context, ECInitParams.LoginMode.AUTO);
    }
    /**
     * Only shows a toast; it does not request the permission.
     */
    private static void getPermission(){
        ToastUtil.showMessage("im sdk 登录需要存储权限");
    }

    /**
     * 这里获取权限是跟随 登录的代码中走的，如果使用sdk，需要在调用init之前请求needPermissionsInit里定义的权限
     */
    public static void init(Context context, ECInitParams.LoginMode mode) {
        // Returns before sdkInitializing is set, so a call made after the permission is granted
        // can proceed.
        if(!EasyPermissionsEx.hasPermissions(context, needPermissionsInit)) {
            getPermission();
            return;
        }
        // A call during an unfinished init is ignored, even one asking for a different login mode.
        if (getInstance().sdkInitializing) {
            return;
        }
        getInstance().sdkInitializing = true;
        // In any other process the flag is left set and the SDK is not started.
        if (!RongXinApplicationContext.isAppProcess()) {
            return;
        }
        // The application context is kept, so no Activity is held by the singleton.
        Context applicationContext = context.getApplicationContext();
        getInstance().mMode = mode;
        getInstance().mContext = applicationContext;
        LogUtil.d(TAG, "[init] start regist.. " + ECDevice.isInitialized() + " " + applicationContext);
        // If the SDK is already up, onInitialized is called directly; this is how login logs in
        // again without a new ECDevice.initial.
        if (!ECDevice.isInitialized()) {
            getInstance().mConnect = ECDevice.ECConnectState.CONNECTING;
            ECDevice.initial(applicationContext, getInstance());
        } else {
            LogUtil.d(TAG, " SDK has inited , then regist..");
            getInstance().onInitialized();
        }
    }

    /**
     * Stores the server config and user, then forces init; it relies on mContext already being set
     * by setContext or an earlier init.
     */
    public static void login(PluginUser pluginUser, String privateAddress) {
        LogUtil.d(TAG, "login user:" + pluginUser + ",privateAddress:" + privateAddress + ",CustomerType:" + AppMgr
                .getCustomerType());
        if (!EasyPermissionsEx.hasPermissions(getInstance().mContext, needPermissionsInit)) {
            getPermission();
            return;
        }
        // With no private address, ECDevice.resetServer runs before AppMgr.initServerConfig
        // applies the config.
        if(TextUtil.isEmpty(privateAddress)){
            ECDevice.resetServer(SDKCoreHelper.getInstance().mContext);
        }
        AppMgr.initServerConfig(getInstance().mContext, privateAddress);
        AppMgr.setPluginUser(pluginUser);
        init(getInstance().mContext, ECInitParams.LoginMode.FORCE_LOGIN);
    }

    @Override
    public void onInitialized() {
        // Clears the init guard before the re-entry check, so init can run again afterwards.
        sdkInitializing = false;
        LogUtil.d(TAG,"ECSDK is ready");
        if (isInInit) {
            return;
        }

        isInInit = true;
        ECVoIPSetupManager voipManager = ECDevice.getECVoIPSetupManager();
        if (voipManager != null) {
            // 设置呼叫来电提示音
            voipManager.setInComingRingUrl(true, "assets://phonering.mp3");
            // 设置呼叫响铃提示音
            voipManager.setOutGoingRingUrl(true, "assets://phonering.mp3");

            // 设置占线提示音
            if (LanguageSettingUtil.getLocalLanguage(mContext) == Locale.ENGLISH) {
                voipManager.setBusyRingTone(true, "assets://busy_en.ogg");
            } else {
                voipManager.setBusyRingTone(true, "assets://busy.ogg");
            }

            // 关闭OPUS16编码
            voipManager.setCodecEnabled(ECVoIPSetupManager.Codec.Codec_OPUS16,
                    false);

            // 开启RED
            boolean openRed = true;
            voipManager.setCodecRed(openRed);

            // Runs after the fixed ring and codec settings above.
            SettingCodecUtil.Companion.setUpCodec(voipManager);
        }

        final PluginUser user = AppMgr.getPluginUser();
        // Without a user nothing is logged in, and isInInit is cleared so a later login can retry.
        if (user == null) {
            LogUtil.e(TAG,  " connect SDK user null.");
            isInInit = false;
            return;
        }

        LogUtil.e(TAG,  " connect SDK userId is " + user.getUserId());
        if (mInitParams == null || mInitParams.getInitParams() == null || mInitParams.getInitParams().isEmpty()) {
            mInitParams = ECInitParams.createParams();
        }

        // Reset before filling, so values from a previous user do not carry over.
        mInitParams.reset();
        mInitParams.setUserid(user.getUserId());
        mInitParams.setExtOpts(AppMgr.getPluginUser().getCompId());
        mInitParams.setAppKey(user.getAppKey());
        mInitParams.setToken(user.getAppToken());
        mInitParams.setMode(getInstance().mMode);
        // The password is set only when non-empty.
        if(!TextUtils.isEmpty(user.getPassword())){
            mInitParams.setPwd(user.getPassword());
        }

        if (user.getLoginAuthType() != null) {
            mInitParams.setAuthType(user.getLoginAuthType());
        }

        // On invalid params, ACTION_SDK_CONNECT is broadcast with error -1 and no state extra.
        if (!mInitParams.validate()) {
            ToastUtil.showMessage(mContext.getString(R.string.regist_params_error));
            Intent intent = new Intent(ACTION_SDK_CONNECT);
            intent.putExtra("error", -1);
            RongXinApplicationContext.sendBroadcast(intent);
            isInInit = false;
            return;
        }
        // 设置消息接收回调
        ECDevice.setOnChatReceiveListener(mOnChatReceiveListener);
        // 设置连接状态回调
        ECDevice.setOnDeviceConnectListener(this);
        // 设置事件解析回调线程是否在UI
        ECDevice.setMessageRunOnUI(false);
        // 设置管理离线消息
        ECDevice.setReceiveAllOfflineMsgEnabled(true);
        // The conference listener is attached only if it was set before this login.
        ECConferenceManager mConference = ECDevice.getECConferenceManager();
        if(mConference != null){
            mConference.setConferenceListener(onConferenceListener);
        }
        ECDevice.setAppInfo(SDKVersionUtils.getAppInfo(mContext));
        ECDevice.setDeviceInfo(AppMgr.getPluginUser().getCompId());
        // The outcome comes back through onConnectState.
        ECDevice.login(mInitParams);
    }

    /**
     * True only when preferences exist and the first-use flag (or its default) is true.
     */
    private boolean isFirstUse() {
        SharedPreferences sharedPreferences = ECPreferences.getSharedPreferences();
        return sharedPreferences != null && sharedPreferences.getBoolean(ECPreferenceSettings
                .SETTINGS_FIRST_USE.getId(), (Boolean) ECPreferenceSettings.SETTINGS_FIRST_USE
                .getDefaultValue());
    }

    @Override
    public void onConnectState(ECDevice.ECConnectState state, ECError error) {
        getInstance().mConnect = state;
        LogUtil.e(TAG,"[onConnectState] " + state.toString() + "  " + error.errorCode + " " + error.errorMsg);
        // onConnectState can arrive before mContext is set, so the app-wide context is used as a
        // fallback.
        if (mContext == null) {
            mContext = RongXinApplicationContext.getContext();
        }
        if (state == ECDevice.ECConnectState.CONNECT_FAILED) {
            // 被踢下线
            if(error.errorCode == 175004){
                // On error code 175004, the listener is told, preferences record the account as
                // inactive and kicked off with the SDK's message, and ACTION_KICK_OFF carries that
                // message as kickoffText.
                if(mOnConnectStateListener != null) {
                    mOnConnectStateListener.onConnectFailed();
                }
                AppMgr.savePreference(ECPreferenceSettings.SETTINGS_REGIST_ISACTIVE, false);
                AppMgr.savePreference(ECPreferenceSettings.SETTINGS_KICKOFF, true);
                AppMgr.savePreference(ECPreferenceSettings.SETTINGS_KICKOFF_TEXT, error.errorMsg);
                Intent intent = new Intent(ACTION_KICK_OFF);
                intent.putExtra("kickoffText", error.errorMsg);
                RongXinApplicationContext.sendBroadcast(intent);
            }
        } else if (state == ECDevice.ECConnectState.CONNECT_SUCCESS && error.errorCode == 200) {
            // Requires both CONNECT_SUCCESS and code 200; a success state with any other code only
            // reaches the common broadcast below.
            if (mOnConnectStateListener != null) {
                mOnConnectStateListener.onConnectSuccess();
            }

            LogUtil.e(TAG, "[onConnectState] sdk connect success, start groupService sync,Listener:" + mOnConnectStateListener);
            // After setting the call identity, a group-sync broadcast is sent.
            if(AppMgr.getPluginUser() != null) {
                initCallSettings(AppMgr.getPluginUser());
            }
            Intent intent = new Intent("com.yuntongxun.plugin.im.intent.StartGroupSync");
            RongXinApplicationContext.sendBroadcast(intent);
        }

        // Final states release the login guard so the next onInitialized can log in again.
        if (state != ECDevice.ECConnectState.CONNECTING) {
            isInInit = false;
        }
        // Sent for every state; isLoginSuccess checks the error extra of this intent.
        Intent intent = new Intent(ACTION_SDK_CONNECT);
        intent.putExtra("error", error.errorCode);
        intent.putExtra("state", state.ordinal());
        intent.putExtra("time", System.currentTimeMillis());
        RongXinApplicationContext.sendBroadcast(intent);
    }

    /**
     * Left empty; connection changes arrive through onConnectState.
     */
    @Override
    public void onConnect() {

    }

    @Override
    public void onDisconnect(ECError ecError) {

    }

    @Override
    public void onLogout() {
        LogUtil.e(TAG,  " SDK onLogout.");
        // Marks the state disconnected and drops the login params.
        getInstance().mConnect = ECDevice.ECConnectState.CONNECT_FAILED;
        if (mInitParams != null && mInitParams.getInitParams() != null) {
            mInitParams.getInitParams().clear();
        }
        mInitParams = null;
        if (mOnConnectStateListener != null) {
            mOnConnectStateListener.onConnectFailed();
        }

        // With the user cleared, onInitialized stops at the null-user check until login stores a
        // new user.
        AppMgr.setPluginUser(null);
        Intent logout = new Intent(ACTION_LOGOUT);
        RongXinApplicationContext.sendBroadcast(logout);
    }

    @Override
    public void onError(Exception e) {
        // Clears the init guard so init can be retried after a failed start.
        sdkInitializing = false;
        LogUtil.e(TAG,"ECSDK couldn't start: " + e.getLocalizedMessage());
        if (mContext == null) {
            mContext = RongXinApplicationContext.getContext();
        }
        Intent intent = new Intent(ACTION_SDK_CONNECT);
        intent.putExtra("error", ERROR_CODE_INIT);
        if (mContext == null) {
            mContext = RongXinApplicationContext.getContext();
        }

        // The broadcast carries ERROR_CODE_INIT (-3) and is sent only when a context is available.
        if (mContext != null) {
            RongXinApplicationContext.sendBroadcast(intent);
        }
    }

    public static void logout() {
        // NOT_NOTIFY logout with this instance as listener; its onLogout does the cleanup.
        ECDevice.logout(ECDevice.NotifyMode.NOT_NOTIFY, SDKCoreHelper.getInstance());
    }

    /**
     * 初始化音视频相关内容
     */
    private void initCallSettings(PluginUser user) {
        // 设置个人信息
        PersonInfo info = new PersonInfo();
        // The SDK person info uses the user id and user name; its completion callback is ignored.
        info.setUserId(user.getUserId());
        info.setNickName(user.getUserName());
        ECDevice.setPersonInfo(info, new ECDevice.OnSetPersonInfoListener() {
            @Override
            public void onSetPersonInfoComplete(ECError error, int i) {
            }
        });

        // 设置VoIP呼叫用户信息
        final ECVoIPSetupManager voipSetupManager = ECDevice.getECVoIPSetupManager();
        VoIPCallUserInfo userInfo = new VoIPCallUserInfo();
        userInfo.setNickName(user.getUserName());
        // The user id doubles as the VoIP caller's phone number.
        userInfo.setPhoneNumber(user.getUserId());
        if (voipSetupManager != null) {
            voipSetupManager.setVoIPCallUserInfo(userInfo);
        }
    }

    /**
     * SDK是否启动完成
     */
    public static boolean isUIShowing() {
        // Reports only whether ECDevice has been initialised.
        return ECDevice.isInitialized();
    }

    /**
     * 获取云通讯连接状态
     */
    public static boolean isConnected() {
        return getInstance().mConnect == ECDevice.ECConnectState.CONNECT_SUCCESS;
    }

    /**
     * 初始化环境
     *
     * @param context 只能为Application Context
     */
    public static void setContext(Context context) {
        // Rejects anything but an Application, then shares the context with
        // RongXinApplicationContext and sets up file access.
        if (!(context instanceof Application)) {
            throw new IllegalStateException("Yuntx Context must is application context.");
        }
        getInstance().mContext = context;
        RongXinApplicationContext.setContext(context);
        FileAccessor.initFileAccess();
    }

    public static Context getContext() {
        return getInstance().mContext;
    }

    /**
     * 获取连接状态
     */
    public static ECDevice.ECConnectState getConnectState() {
        return getInstance().mConnect;
    }


    /**
     * Uses the current stored state, not the intent's state extra. For example, error 200 in the
     * intent while mConnect is still CONNECTING returns false.
     */
    public static boolean isLoginSuccess(Intent intent) {
        if (intent == null || !intent.hasExtra("error")) {
            LogUtil.e(TAG, " isLoginSuccess intent is null or error not exits...");
            return false;
        }
        ECDevice.ECConnectState state = SDKCoreHelper.getConnectState();
        int errorCode = intent.getIntExtra("error", 0);
        return state == ECDevice.ECConnectState.CONNECT_SUCCESS && errorCode == 200;
    }


    /**
     * Static so it can be set before the instance exists; it is read in onInitialized.
     */
    private static OnConferenceListener onConferenceListener;

    public static void setOnConferenceListener(OnConferenceListener listener){
        onConferenceListener = listener;
    }

    /**
     * Stored only here, starting at 4; getLocalCameraIndex returns whatever was last set.
     */
    private static int cameraIndex = 4;

    public static int getLocalCameraIndex()
    {
        return cameraIndex;
    }

    public static void setLocalCameraIndex(int index)
    {
        cameraIndex = index;
    }

    /**
     * Stored only here, starting at 1, and read back by getVideoMode.
     */
    private static int videoMoIndex = 1;

    public static int getVideoMode()
    {
        return videoMoIndex;
    }

    public static void setVideoMode(int index)
    {
        videoMoIndex = index;
    }
}
