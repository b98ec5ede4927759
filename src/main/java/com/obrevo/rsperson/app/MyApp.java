/*
 * Starts the app. It first sets up xUtils and the SDK context, which every process needs. Then,
 * only in the app's own process, it registers the ARouter route tables, initialises ARouter and
 * the IM, contact, gallery and red-packet plug-ins, and starts an init service. It also holds the
 * signed-in user's OA and IM values as static fields that the rest of the app reads and writes.
 */
package com.obrevo.rsperson.app;

import android.app.Application;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obrevo.common_im.impl.EnterpriseImpl;
import com.obrevo.common_im.impl.RedPacketImpl;
import com.obrevo.common_im.service.InitIntentService;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.gallery.Gallery;
import com.yuntongxun.plugin.im.common.RedPacketUtil;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.login.passwordlock.PasswordLockChecker;
import com.yuntongxun.plugin.rxcontacts.common.EnterpriseManager;

import org.xutils.x;

import java.lang.reflect.Method;

/**
 * The application: holds the logged-in user's values and joins the libraries and IM plug-ins.
 */
public class MyApp extends Application {
    /** OA login (sent as request headers, so never null). */
    public static String token = "";
    public static String userId = "";
    /**
     * Fields from here without an initializer stay null until a login fills them; only token,
     * userId and deviceCode start as empty strings.
     */
    public static String userName;
    public static String nickName;
    public static String headImage;
    public static String idCard;
    public static String phone;
    public static String deptId;
    public static String deviceCode = "";

    /** IM login (filled by SPUtil.getIMLoginData / refreshIMLoginData). */
    public static String imAccount;
    public static String imCompanyId;
    public static String imDepartmentId;
    public static String imMyLevel;
    public static String imOAAccount;

    /**
     * Route tables made by the ARouter annotation processor; a Gradle build registers them with its
     * arouter-register step, here they are registered by name.
     */
    private static final String[] ROUTE_TABLES = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$plugin_search",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$plugin_search",
    };

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        SDKCoreHelper.setContext(this);
        // Other processes stop here, after only the xUtils and SDK context setup, so none of the
        // plug-ins below start in them.
        if (!RongXinApplicationContext.isAppProcess()) {
            return;
        }
        // The tables are registered before ARouter.init so they are in place when it starts.
        registerRouteTables();
        ARouter.init(this);

        IMPluginManager.getManager().init(this);
        EnterpriseManager.init(this);
        EnterpriseManager.setEnterpriseCallBack(EnterpriseImpl.getInstance());
        Gallery.init(this);
        registerActivityLifecycleCallbacks(new PasswordLockChecker());
        RedPacketUtil.getInstance().setOnIMRedPacketListener(RedPacketImpl.getInstance());
        RedPacketUtil.getInstance().init();
        InitIntentService.start(this);
    }

    /**
     * Calls the library's non-public LogisticsCenter.register(String) by reflection, once per
     * table name. If the method can't be found or opened, no table is registered and only a stack
     * trace is printed. A failure for one table is printed and the loop goes on to the next.
     */
    private static void registerRouteTables() {
        Method register;
        try {
            register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        for (String table : ROUTE_TABLES) {
            try {
                register.invoke(null, table);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
