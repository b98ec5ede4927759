/*
 * Builds three MaterialDialog prompts on a given activity. The first appears after a permission
 * was refused and offers a shortcut to the app settings page. The second is a user-policy consent
 * dialog whose agree button hands off to the caller's callback. The third explains the storage
 * permission, and its two buttons run the caller's callbacks unchanged. Only the first catches its
 * own errors; the other two let exceptions from inflating or showing reach the caller.
 */
package com.obrevo.rsperson.util;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obrevo.rsperson.R;

/**
 * 常用的提示弹框
 */
public class MaterialDialogUtil {

    /**
     * 权限被拒绝：提示并可跳转到应用设置
     */
    public static void showDeniedPermission(Activity activity, String permission, String functionName) {
        try {
            new MaterialDialog.Builder(activity).title("温馨提示")
                    .titleColorRes(R.color.color_333333)
                    .content("您拒绝了使用\"" + permission + "\"权限，"
                            + functionName + "无法正常使用，请到设置中手动开启所需权限。")
                    .contentColor(Color.parseColor("#333333"))
                    .positiveText("现在去设置")
                    .positiveColorRes(R.color.appTheme)
                    .backgroundColorRes(R.color.white)
                    .canceledOnTouchOutside(false)
                    .cancelable(false)
                    .negativeText("暂不设置")
                    .negativeColor(Color.parseColor("#dddddd"))
                    .onPositive((dialog, which) -> {
                        try {
                            // startAppSettings does not catch a failed start itself, so this catch
                            // turns that failure into a toast.
                            SettingUtil.startAppSettings(activity);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showNormal(activity, "无法自动跳转，请手动设置");
                        }
                    })
                    .onNegative((dialog, which) -> dialog.dismiss())
                    .show();
        } catch (Exception e) {
            // A dialog that fails to build or show is only logged, and the user sees nothing.
            e.printStackTrace();
        }
    }

    /**
     * 用户协议：同意后回调 onAgree
     */
    public static void showUserProtocol(Activity activity, MaterialDialog.SingleButtonCallback onAgree, boolean cancelable) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_user_private_protocol, null);
        SpannableString protocol = new SpannableString("《用户安全政策》");
        // The span runs from 0 to the full length, so every character of the bracketed title is
        // clickable.
        protocol.setSpan(new ShowClickableSpan("《用户安全政策》", activity), 0, protocol.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        TextView textView = contentView.findViewById(R.id.user_private_protocol_tv_content);
        textView.setText("请您阅读并同意");
        // Only this appended middle part carries the span; the text before and after it stays
        // plain.
        textView.append(protocol);
        textView.append("后再使用我们的产品和服务。");
        // Without LinkMovementMethod the TextView would not pass taps to the clickable span.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // cancelable decides whether Back can close the dialog without a choice; disagreeing only
        // dismisses it and reports nothing to the caller.
        new MaterialDialog.Builder(activity)
                .title("用户安全政策")
                .titleColor(Color.parseColor("#2a2a2a"))
                .titleGravity(GravityEnum.CENTER)
                .customView(contentView, true)
                .positiveText("同意")
                .positiveColorRes(R.color.appTheme)
                .backgroundColorRes(R.color.white)
                .cancelable(cancelable)
                .negativeText("不同意")
                .negativeColorRes(R.color.color_878787)
                .onPositive((dialog, which) -> {
                    dialog.dismiss();
                    // Dismissal comes first, so the callback runs with the dialog already closing.
                    onAgree.onClick(dialog, which);
                })
                .onNegative((dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * 存储权限说明：positive 去授权，negative 继续
     */
    public static void showUserPermission(Activity activity, MaterialDialog.SingleButtonCallback positive,
                                          MaterialDialog.SingleButtonCallback negative) {
        // Not cancelable, so Back cannot skip the choice; each button runs the caller's callback
        // exactly as passed.
        new MaterialDialog.Builder(activity)
                .title("温馨提示")
                .titleColor(Color.parseColor("#333333"))
                .titleGravity(GravityEnum.CENTER)
                .content("登录需要使用\"存储\"权限保存聊天记录与文件，是否授权？")
                .contentColor(Color.parseColor("#333333"))
                .positiveText("去授权")
                .positiveColorRes(R.color.appTheme)
                .backgroundColorRes(R.color.white)
                .negativeText("暂不授权")
                .negativeColorRes(R.color.color_878787)
                .cancelable(false)
                .onPositive(positive)
                .onNegative(negative)
                .show();
    }
}
