/*
 * Ends the login session, then wipes local login state and returns to the login screen.
 * logOutWithAlert first shows a notice that cannot be cancelled and runs logOut only when it is
 * confirmed, or at once if the dialog cannot be shown. logOut calls ECDevice.logout and does the
 * local cleanup and navigation only inside the callback it passes, so nothing is cleared until
 * that callback fires.
 */
package com.obrevo.rsperson.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obrevo.rsperson.R;
import com.obrevo.rsperson.entity.MessageNoticeEntity;
import com.obrevo.rsperson.ui.activity.LoginActivity;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.ui.tools.DoubleTapFilter;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.EventBus;

/**
 * 退出登录（与设置页的退出登录相同）
 */
public class LogOutUtil {

    /**
     * 登录信息失效：提示后退出登录
     */
    public static void logOutWithAlert(Activity activity) {
        try {
            new MaterialDialog.Builder(activity)
                    .title("温馨提示")
                    .titleColor(Color.parseColor("#333333"))
                    .titleGravity(GravityEnum.CENTER)
                    .content("登录信息已失效，请重新登录")
                    .contentColor(Color.parseColor("#333333"))
                    .positiveText("确定")
                    .positiveColorRes(R.color.appTheme)
                    .backgroundColorRes(R.color.white)
                    .cancelable(false)
                    .onPositive((dialog, which) -> {
                        dialog.dismiss();
                        logOut(activity);
                    })
                    .show();
        } catch (Exception e) {
            // If the notice cannot be built or shown, logout still happens without it.
            e.printStackTrace();
            logOut(activity);
        }
    }

    public static void logOut(Activity activity) {
        ECDevice.logout(() -> clearAndJump(activity));
    }

    private static void clearAndJump(Activity activity) {
        // Every reset here runs before startActivity, so the login screen starts after the stored
        // login data, message count and launcher badge are cleared.
        DoubleTapFilter.clear();
        SPUtil.clearIMLoginData(activity);
        SPUtil.saveMessageTypeCount(activity, 0);
        EventBus.getDefault().post(new MessageNoticeEntity(2));
        AppMgr.setPluginUser(null);
        ShortcutBadger.applyCount(activity, 0);
        AppMgr.savePreference(ECPreferenceSettings.SETTINGS_REGIST_ISACTIVE, false);

        Intent intent = new Intent(activity, LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK removes every activity of the current task, so Back
        // cannot return to logged-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
