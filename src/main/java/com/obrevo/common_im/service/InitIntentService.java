/*
 * Performs one-time startup wiring for the IM plugins on the IntentService worker thread. start
 * sends an intent with a private action. onHandleIntent ignores any other action, and stops early
 * when isAppProcess reports false. Otherwise it registers DAO update listeners, configures push
 * and opens the databases, then marks messages still sending as failed. Next it hooks
 * ChattingImpl, FriendHelper, employee lookup, user, circle and favourite callbacks into the
 * plugin managers, and finally registers broadcast receivers. The remaining private helpers start
 * vendor push directly or set framework fields through reflection.
 */
package com.obrevo.common_im.service;

import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.huawei.android.hms.agent.HMSAgent;
import com.obrevo.common_im.impl.ChattingImpl;
import com.obrevo.common_im.impl.CircleImpl;
import com.obrevo.common_im.impl.FavoriteImpl;
import com.obrevo.common_im.impl.OfficialPushImpl;
import com.obrevo.common_im.impl.UserImpl;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.yuntongxun.plugin.circle.dao.helper.CircleDao;
import com.yuntongxun.plugin.circle.helper.ImHelperUtil;
import com.yuntongxun.plugin.circle.helper.MomentManager;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.common.common.manager.BaseManager;
import com.yuntongxun.plugin.common.common.utils.DeviceUtils;
import com.yuntongxun.plugin.emoji.dao.helper.EmojiDao;
import com.yuntongxun.plugin.favorite.dao.helper.CollectDao;
import com.yuntongxun.plugin.favorite.helper.FavoriteManager;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.dao.helper.IMDao;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.plugin.im.ui.group.GroupQRUI;
import com.yuntongxun.plugin.login.common.UserManager;
import com.yuntongxun.plugin.login.dao.helper.UserDao;
import com.yuntongxun.plugin.push.OfficialPushMsg;
import com.yuntongxun.plugin.push.YuntxPushPlatform;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.plugin.rxcontacts.dao.helper.EnterpriseDao;
import com.yuntongxun.plugin.rxcontacts.myfriend.FriendHelper;
import com.yuntongxun.plugin.zxing.ZXingHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class InitIntentService extends IntentService {
    /**
     * This string only needs to match between start and onHandleIntent.
     */
    private static final String ACTION_INIT = "com.hjc.helloworld.action.INIT";

    public InitIntentService() {
        super("InitIntentService");
    }

    /**
     * Callers use this method so that the action is always set. IntentService handles the intent
     * off the main thread and stops itself once its queue is empty.
     */
    public static void start(Context context) {
        Intent service = new Intent(context, InitIntentService.class);
        service.setAction(ACTION_INIT);
        context.startService(service);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (ACTION_INIT.equals(action)) {

            // When isAppProcess returns false, the method returns before any wiring, so that
            // process gets no listeners or receivers.
            if (!RongXinApplicationContext.isAppProcess()) {
                return;
            }

            // 用来监听用户更新操作
            DaoHelper.initListener(new UserDao(), new EnterpriseDao(), new IMDao(), new EmojiDao(), new CollectDao(), new CircleDao());

            // 初始化推送 (the push platform picks the vendor of this device and stores its token)
            YuntxPushPlatform.getInstance(this).setXiaomiKey("YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");
            // The Xiaomi keys are set on the same platform instance before initPush is called.
            YuntxPushPlatform.getInstance(this).initPush(false);
            // a tap on a vendor's notification opens the app
            OfficialPushMsg.getInstance().setMsgClickListener(new OfficialPushImpl());

            // The DAOs are initialised before the next call, which updates the stored messages.
            DaoHelper.initDAO(getApplicationContext());

            //設置發送中的消息狀態爲失敗
            DBECMessageTools.getInstance().updateFailedStateBySending();

            // Reads this package's manifest metadata. A NameNotFoundException is only printed.
            initBQMMSdk();

            // The ChattingImpl singleton serves as almost every IM plugin callback, so a change in
            // that class affects all of these hooks at once.
            IMPluginManager.getManager().setOnReturnIdsClickListener(ChattingImpl.getInstance());
            IMPluginManager.getManager().setHandleSendFileMessageListener(ChattingImpl.getInstance());
            IMPluginManager.getManager().setOnIMBindViewListener(ChattingImpl.getInstance());
            IMPluginManager.getManager().setOnQueryAccountByIsFriendsListener(ChattingImpl.getInstance());
            IMPluginManager.getManager().setOnAccountStatusListener(ChattingImpl.getInstance());
            IMPluginManager.getManager().setOnExitChattingActivity(ChattingImpl.getInstance());
            //设置上传文件结果回调接口
            IMPluginManager.getManager().setOnUplodeFileListener(ChattingImpl.getInstance());
            //设置判断是否可以发送消息回调接口
            IMPluginManager.getManager().setOnCanChatListener(ChattingImpl.getInstance());
            //設置二維碼回調
            GroupQRUI.setOnGroupShareCodeListerner(ChattingImpl.getInstance());
            // The group share-code listener is registered twice, statically on GroupQRUI and on
            // the plugin manager.
            IMPluginManager.getManager().setOnGroupShareCodeListener(ChattingImpl.getInstance());
            IMPluginManager.getManager().setOnMessageClickListener(ChattingImpl.getInstance());
            IMPluginManager.getManager().setOnCollectClickListener(ChattingImpl.getInstance());
            IMPluginManager.getManager().setOnQRCodeListener(ChattingImpl.getInstance());
            IMPluginManager.getManager().setOfficialAccountListener(ChattingImpl.getInstance());
            IMPluginManager.getManager().setOnSyncGroupMemberListener(ChattingImpl.getInstance());
            IMPluginManager.getManager().setOnShowHouseKeeperListener(ChattingImpl.getInstance());
            IMPluginManager.getManager().setOnGroupmeetListerner(ChattingImpl.getInstance());
            IMPluginManager.getManager().setOnSearchContactListen(ChattingImpl.getInstance());
            // 好友申请、同意、删除的命令消息存入新的好友列表 (rxcontacts)
            IMPluginManager.getManager().setOnReceiverFriendValMsgListener(FriendHelper.getInstance()::handlePushFriendMessage);
            // The method references bind the FriendHelper and DBRXEmployeeTools instances obtained
            // at this moment and adapt them to the listener interfaces.
            IMPluginManager.getManager().setOnQueryEmployeeByAccountOrMtelListener(DBRXEmployeeTools.getInstance()::queryEmployeeByAccountOrMTel);
            ZXingHelper.getInstance().setOnGroupQRcodeListener(ChattingImpl.getInstance());
            BaseManager.getInstance().setBaseClickListener(ChattingImpl.getInstance());
            BaseManager.getInstance().setComplaintListener(ChattingImpl.getInstance());
            UserManager.setUserListener(new UserImpl());
            // A single CircleImpl instance serves both ImHelperUtil and MomentManager.
            CircleImpl circle = new CircleImpl();
            ImHelperUtil.getInstance().setOnImHelpListener(circle);
            MomentManager.getInstance().init(circle);
            FavoriteManager.setFavoriteCallBack(new FavoriteImpl());
            //接收消息之前的预处理
            SDKCoreHelper.setOnChatReceiveListener(IMChattingHelper.getInstance());
            // Registered against the application context so the receiver outlives this service,
            // which stops as soon as this intent is handled.
            IMChattingHelper.getInstance().registerReceiver(getApplicationContext());
            // This filter contains only the QR-login action. Through this registration,
            // FilterMessageReceiver's vidyo branches are never reached.
            RongXinApplicationContext.registerReceiver(new FilterMessageReceiver(), new IntentFilter("com.yuntongxun.action.intent.ACTION_SCAN_QRCODE_LOGIN"));
        }
    }

    /**
     * metaData is null when the manifest declares no meta-data entries.
     */
    private void initBQMMSdk() {
        try {
            Bundle bundle = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Chooses a vendor push by device. Xiaomi devices register with MiPush. Huawei devices start
     * HMSAgent, but only when the shared context is an Application, which HMSAgent.init takes.
     * Other devices get no vendor push here.
     */
    private void initPush() {
        if (DeviceUtils.isXiaomiDevices()) {
            initXiaoMiPush("YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");
        } else if (DeviceUtils.isHuaweiDevices()) {
            if (RongXinApplicationContext.getContext() != null && RongXinApplicationContext.getContext() instanceof Application) {
                HMSAgent.init((Application) RongXinApplicationContext.getContext());
            }
        }
    }

    /**
     * Registers with MiPush, then installs a logger whose three methods discard everything, which
     * silences the SDK's log output.
     */
    private void initXiaoMiPush(String appId, String appKey) {
        MiPushClient.registerPush(this, appId, appKey);

        Logger.setLogger(this, new LoggerInterface() {

            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                // ignore
            }

            @Override
            public void log(String content) {
                // ignore
            }
        });
    }

    @Override
    public void onDestroy() {
        // None of the listeners or receivers registered above are removed, so they stay active
        // after the service stops.
        super.onDestroy();
    }


    /**
     * Works by reflection on hidden framework classes. It looks up PackageParser$Package's String
     * constructor, then sets mHiddenApiWarningShown to true on the current ActivityThread. Each
     * step has its own catch, so the second still runs if the first fails.
     */
    private void closeAndroidPDialog() {
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // currentActivityThread is static, hence the null receiver.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
