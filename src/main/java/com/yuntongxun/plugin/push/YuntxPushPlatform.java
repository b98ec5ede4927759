/*
 * Registers the device with one push channel and obtains a push token. The channel is either
 * Firebase or the service matching the phone maker's ROM. Callers get the singleton, set the
 * vendor keys, then call initPush. initPush uses whatever keys are stored at that moment, so unset
 * keys are passed on as null. Huawei needs a second step, getHuaWeiPushToken, which requires an
 * Activity. The Oppo path saves its registration id to shared preferences under "pushToken".
 */
package com.yuntongxun.plugin.push;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.meizu.cloud.pushsdk.PushManager;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.util.VivoPushException;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.RomUtil;
import com.yuntongxun.plugin.common.common.utils.DeviceUtils;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.LogUtil;

/**
 * 获取各厂商pushToken
 */
public class YuntxPushPlatform {
    private static final String TAG = LogUtil.getLogUtilsTag(YuntxPushPlatform.class);
    /**
     * Lazily created singleton without locking. The first caller's context decides mAppContext,
     * and later calls ignore their argument.
     */
    private static YuntxPushPlatform mInstance;
    private Context mAppContext;

    private String xiaomiAppid;
    private String xiaomiAppKey;

    private String oppoAppKey;
    private String oppoAppSecret;

    private String meizuAppid;
    private String meizuAppKey;

    public void setXiaomiKey(String xiaomiAppid, String xiaomiAppKey) {
        this.xiaomiAppid = xiaomiAppid;
        this.xiaomiAppKey = xiaomiAppKey;
    }

    public void setOppoKey(String oppoAppKey, String oppoAppSecret) {
        this.oppoAppKey = oppoAppKey;
        this.oppoAppSecret = oppoAppSecret;
    }

    public void setMeizuKey(String meizuAppid, String meizuAppKey) {
        this.meizuAppid = meizuAppid;
        this.meizuAppKey = meizuAppKey;
    }

    private YuntxPushPlatform(Context appContext) {
        // Only the application context is stored, so an Activity passed here is not retained.
        mAppContext = appContext.getApplicationContext();
    }

    public static YuntxPushPlatform getInstance(Context appContext) {
        if (mInstance == null) {
            mInstance = new YuntxPushPlatform(appContext);
        }
        return mInstance;
    }

    /**
     * 华为通知栏消息开关，当前不做任何处理
     */
    public YuntxPushPlatform enableReceiveNormalMsgWithHW(boolean enable) {
        return this;
    }

    public void initPush(boolean isFcm) {
        // The Firebase path returns early, so no vendor service is registered when isFcm is true.
        if (isFcm) {
            //google通道注册
            GoogleAPIHelper.getToken();
            return;
        }
        // Checks run in order and only the first match registers; for example, a Xiaomi device is
        // never tested for Flyme. A device matching none of the five gets no registration at all.
        if (DeviceUtils.isXiaomiDevices()) {
            initXiaoMiPush(xiaomiAppid, xiaomiAppKey);
        } else if (DeviceUtils.isHuaweiDevices()) {
            requestHuaWeiToken();
        } else if (RomUtil.isVivo()) {
            initVivoPush();
        } else if (RomUtil.isFlyme()) {
            initFlymePush();
        } else if (RomUtil.isOppo()) {
            initOppoPush();
        }
    }

    /**
     * 使用Application初始化华为HMSAgent
     */
    public YuntxPushPlatform requestHuaWeiToken() {
        // HMSAgent is initialized only when the shared context is an Application. Otherwise this
        // silently does nothing, and no token is requested here in either case.
        if (RongXinApplicationContext.getContext() != null) {
            if (RongXinApplicationContext.getContext() instanceof Application) {
                HMSAgent.init((Application) RongXinApplicationContext.getContext());
            }
        }

        return this;
    }

    /**
     * 华为厂商 需传 Activity 对象
     */
    public static void getHuaWeiPushToken(final Activity app) {
        // The connect and getToken results are only logged with their codes. The token itself is
        // not returned by this method.
        HMSAgent.connect(app, new ConnectHandler() {
            @Override
            public void onConnect(final int rst) {
                LogUtil.e(TAG, "huawei push HMS connect end:" + rst);
            }
        });
        //向华为获取token
        HMSAgent.Push.getToken(new GetTokenHandler() {
            @Override
            public void onResult(int rtnCode) {
                LogUtil.i(TAG, "huawei push get token result code: " + rtnCode);
            }
        });
    }

    /**
     * 初始化小米推送
     */
    private void initXiaoMiPush(String xiaomiAppid, String xiaomiAppKey) {
        MiPushClient.registerPush(mAppContext, xiaomiAppid, xiaomiAppKey);
        LoggerInterface newLogger = new LoggerInterface() {
            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                LogUtil.d(TAG, content, t);
            }

            @Override
            public void log(String content) {
                LogUtil.d(TAG, content);
            }
        };
        // Routes the Xiaomi SDK's log output to LogUtil at debug level; setTag is ignored.
        Logger.setLogger(mAppContext, newLogger);
    }

    /**
     * 初始化vivo推送
     */
    private void initVivoPush() {
        PushClient mPushClient;
        // A failed initialize is only printed, and turnOnPush is still attempted on the same
        // client afterwards.
        try {
            PushClient.getInstance(mAppContext).initialize();
        } catch (VivoPushException e) {
            e.printStackTrace();
        }
        mPushClient = PushClient.getInstance(mAppContext);
        mPushClient.turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                // Only state 0 is logged as success; any other state passes without a message.
                if (state == 0) {
                    LogUtil.d(TAG, "vivo推送打开成功");
                }
            }
        });

    }

    /**
     * 初始化魅族推送
     */
    private void initFlymePush() {
        PushManager.register(mAppContext, meizuAppid, meizuAppKey);
    }

    /**
     * 初始化oppo推送
     */
    private void initOppoPush() {
        HeytapPushManager.init(mAppContext, true);
        // Registration is attempted only when the Heytap SDK reports push support on this phone.
        if (HeytapPushManager.isSupportPush()) {
            HeytapPushManager.register(mAppContext, oppoAppKey, oppoAppSecret, new ICallBackResultService() {
                @Override
                public void onRegister(int responseCode, String registerID) {
                    // The registration id is saved whatever responseCode is. commit writes
                    // synchronously, so the value is on disk when the callback returns.
                    ECPreferences.getSharedPreferencesEditor().putString("pushToken", registerID).commit();
                    LogUtil.e(TAG, "initOppoPush pushToken: " + registerID);
                }

                @Override
                public void onUnRegister(int responseCode) {

                }

                @Override
                public void onGetPushStatus(int responseCode, int status) {
                    LogUtil.e(TAG, " onGetPushStatus  responseCode " + responseCode + " status " + status);
                }

                @Override
                public void onGetNotificationStatus(int responseCode, int status) {

                }

                @Override
                public void onSetPushTime(int responseCode, String s) {

                }
            });
        } else {
            LogUtil.e(TAG, "initOppoPush pushToken: this oppo phone is not be supported");
        }
    }
}
