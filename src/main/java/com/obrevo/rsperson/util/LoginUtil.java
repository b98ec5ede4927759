/*
 * Opens the account-and-password login screen. The static jump method needs no instance, while
 * getInstance lazily creates one shared object that holds the application context.
 */
package com.obrevo.rsperson.util;

import android.content.Context;
import android.content.Intent;

import com.obrevo.rsperson.ui.activity.LoginActivity;

/**
 * 登录入口：没有一键登录时进入账号密码登录页
 */
public class LoginUtil {
    private static LoginUtil sInstance;
    private final Context mContext;

    private LoginUtil(Context context) {
        // Keeping the application context avoids holding on to an activity for the life of the
        // process.
        mContext = context.getApplicationContext();
    }

    public static LoginUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LoginUtil(context);
        }
        return sInstance;
    }

    /**
     * 打开默认的登录页（账号密码登录）
     */
    public static void jumpDefaultSecondLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Starting an activity from a context that is not an activity requires NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
