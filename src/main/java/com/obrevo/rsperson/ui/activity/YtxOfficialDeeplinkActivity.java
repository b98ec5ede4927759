/*
 * Entry point for deep links: it reads the incoming intent, forwards to MainActivity or
 * WelcomeActivity, and finishes itself. With stored IM login data and a link URI, the URI's
 * userData query parameter is passed on to MainActivity as an extra; otherwise WelcomeActivity
 * starts with an empty userData. The window is shrunk to one pixel at the top-left so the activity
 * stays practically invisible while it redirects, and onNewIntent runs the same routing for links
 * sent to an existing instance.
 */
package com.obrevo.rsperson.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.obrevo.rsperson.util.SPUtil;
import com.yuntongxun.plugin.circle.MomentActivity;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;

/**
 * DeepLink
 */
public class YtxOfficialDeeplinkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        getScheme(intent);

        Window window = getWindow();
        // Top-left gravity with x and y at zero pins the window to the screen corner, and the 1x1
        // size keeps it from covering anything.
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams lp = window.getAttributes();
        // 进行坐标原点的一系列设置
        lp.x = 0;
        lp.y = 0;
        lp.height = 1;
        lp.width = 1;
        window.setAttributes(lp);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getScheme(intent);
    }

    private void getScheme(Intent intent) {
        // A null intent routes on login state alone and carries no payload.
        if (intent == null) {
            LogUtil.d("YtxHuaWeiDeeplinkActivity", "--------intent: " + intent);
            if (SPUtil.getIMLoginData(this) != null) {
                doLauncherAction("", MainActivity.class);
            } else {
                doLauncherAction("", WelcomeActivity.class);
            }
        } else {
            Uri uri = intent.getData();
            LogUtil.d("YtxHuaWeiDeeplinkActivity", "--------uri: " + uri);
            if (uri != null) {
                // getQueryParameter gives null when the link has no userData parameter; that null
                // is passed on unchanged.
                String userData = uri.getQueryParameter("userData");
                LogUtil.d("YtxHuaWeiDeeplinkActivity", "userData: " + userData);

                if (SPUtil.getIMLoginData(this) != null) {
                    doLauncherAction(userData, MainActivity.class);
                } else {
                    doLauncherAction("", WelcomeActivity.class);
                }
            } else {
                doLauncherAction("", WelcomeActivity.class);
            }
        }
    }

    /**
     * 启动回调action
     *
     * @param userData userData
     * @param cls cls
     */
    public void doLauncherAction(String userData, Class<?> cls) {
        try {
            Intent intent = new Intent();
            intent.putExtra("userData", userData);
            intent.setClass(this, cls);
            // CLEAR_TOP brings back an existing target instance by closing the activities above
            // it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // This activity finishes in both the success and the exception path, so the redirect
            // screen does not stay behind.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * 判断用户自定义消息
     *
     * @return boolean
     */
    private boolean isUserDefineMessageByOfficial(String userData, String msgType) {
        if (!TextUtils.isEmpty(userData) && !TextUtils.isEmpty(msgType) && userData.contains("sMsgType")) {
            String valueByKey = UserData.getInstance().getValuetByKey(userData, "sMsgType");
            return valueByKey.equals(msgType);
        }
        return false;
    }

    /**
     * 跳转到朋友圈页面
     *
     * @param intent intent
     */
    private void gotoActivity(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.hasExtra("userData")) {
            String userData = intent.getStringExtra("userData");
            // 判断是否是自定义的消息类型
            if (isUserDefineMessageByOfficial(userData, "rsdc_201")) {
                intent.putExtra("userData", userData);
                intent.setClass(YtxOfficialDeeplinkActivity.this, MomentActivity.class);
                startActivity(intent);
            }
        }
    }
}
