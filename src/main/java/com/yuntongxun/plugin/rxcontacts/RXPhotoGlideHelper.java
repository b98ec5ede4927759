/*
 * Static helpers that draw a contact's avatar and name into Android views by resolving an account
 * to an RXEmployee through RXContactHelper and handing its fields to GlideHelper. The
 * account-based overloads look the employee up first. When no employee is found, they fall back to
 * GlideHelper.displayDefault or to showing the raw account text, and otherwise delegate to the
 * employee-based overloads. Those overloads copy the employee's url, md5, sex, account and name
 * into a GlideHelper.Entry for rendering. No state is shared between calls apart from the constant
 * log tag.
 */
package com.yuntongxun.plugin.rxcontacts;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;

public class RXPhotoGlideHelper {


    private static final String TAG = "RongXin.RXPhotoGlideHelper";

    /**
     * 根据account，展示图片
     *
     * @param context   context
     * @param account   account
     * @param imageView imageView
     */
    public static void display(Context context, String account, ImageView imageView) {
        // Passes true as the refresh flag to the contact lookup in the four-argument overload.
        display(context, account, imageView, true);
    }

    public static void display(Context context, String account, ImageView imageView, boolean isNeedRefresh) {
        // Without a context the default avatar is still drawn, keyed only by the account, before
        // returning.
        if (context == null) {
            LogUtil.e(TAG, " display photo fail , context nil");
            GlideHelper.displayDefault(imageView, account, null);
            return;
        }

        // An empty account or a missing image view only logs; nothing is drawn.
        if (BackwardSupportUtil.isNullOrNil(account) || imageView == null) {
            LogUtil.e(TAG,
                    " display photo fail , account " + account + " , imageView " + imageView);
            return;
        }

        // The caller's refresh flag is forwarded as the second lookup argument.
        RXEmployee employee = RXContactHelper.getInstance().
                getRXEmployee(account, isNeedRefresh);
        if (employee == null) {
            GlideHelper.displayDefault(imageView, account, null);
            return;
        }

        display(context, employee, imageView);
    }

    /**
     * 展示图片
     *
     * @param context   context
     * @param employee  employee
     * @param imageView imageView
     */
    public static void display(Context context, RXEmployee employee, ImageView imageView) {
        if (context == null) {
            LogUtil.e(TAG, " display photo fail , context nil");
            // With no employee, both the account and the name given to the default avatar are
            // null.
            GlideHelper.displayDefault(imageView, employee != null ? employee.getAccount() : null, employee != null ? employee.getUnm() : null);
            return;
        }

        // A null employee draws the default avatar with no account, while a present employee with
        // a null image view only logs.
        if (employee == null || imageView == null) {
            if (employee == null) {
                GlideHelper.displayDefault(imageView, null, null);
                return;
            }
            LogUtil.e(TAG, " display photo fail , employee " + employee + " , imageView nil");
            return;
        }

        // This entry also carries userStatus, which the five-argument employee overload leaves
        // unset.
        GlideHelper.Entry entry = new GlideHelper.Entry();
        entry.url = employee.getUrl();
        entry.md5 = employee.getMd5();
        entry.sex = employee.getSex();
        entry.account = employee.getAccount();
        entry.name = employee.getUnm();
        entry.userStatus = employee.getUserStatus();
        GlideHelper.display(context, entry, imageView, null, null);
    }

    /**
     * 展示图片
     *
     * @param context   context
     * @param url       url
     * @param md5       md5
     * @param sex       性别
     * @param account   账号
     * @param imageView imageView
     */
    public static void display(Context context, String url, String md5, String sex, String account, ImageView imageView) {
        // Straight pass-through; no null checks or lookup happen here.
        GlideHelper.display(context, url, md5, sex, account, imageView);
    }

    /**
     * 展示姓名
     *
     * @param account  account
     * @param nameView nameView
     */
    public static void display(String account, TextView nameView) {
        if (BackwardSupportUtil.isNullOrNil(account) || nameView == null) {
            LogUtil.e(TAG, " display nick fail , account " + account + " , nameView " + nameView);
            return;
        }

        // Uses the one-argument lookup, so no refresh flag is passed.
        RXEmployee employee = RXContactHelper.getInstance().getRXEmployee(account);
        if (employee == null) {
            // An unknown account is shown as its raw account string.
            nameView.setText(account);
            return;
        }

        // Delegates with a null context and image view, so only the text views receive data.
        display(null, employee, null, nameView, null);
    }

    /**
     * 展示姓名
     *
     * @param account    account
     * @param nameView   nameView
     * @param otherView1 otherView1
     */
    public static void display(String account, TextView nameView, TextView otherView1) {
        // Continues as long as at least one of the two text views is present.
        if (BackwardSupportUtil.isNullOrNil(account) || (nameView == null && otherView1 == null)) {
            LogUtil.e(TAG, " display nick fail , account " + account + " , nameView " + nameView + " , organizationView " + otherView1);
            return;
        }

        RXEmployee employee = RXContactHelper.getInstance().getRXEmployee(account);
        if (employee == null) {
            if (nameView != null) {
                nameView.setText(account);
            }
            return;
        }

        display(null, employee, null, nameView, otherView1);
    }

    /**
     * 展示姓名以及图片
     *
     * @param context          context
     * @param account          account
     * @param imageView        imageView
     * @param nameView         nameView
     * @param organizationView organizationView
     */
    public static void display(Context context, String account, ImageView imageView, TextView nameView, TextView organizationView) {
        // Only the account is validated; null views are passed on to GlideHelper unchanged.
        if (BackwardSupportUtil.isNullOrNil(account)) {
            LogUtil.e(TAG, " display fail , account " + account);
            return;
        }

        RXEmployee employee = RXContactHelper.getInstance().getRXEmployee(account);
        if (employee == null) {
            GlideHelper.displayDefault(imageView, account, null);
            if (nameView != null) {
                nameView.setText(account);
            }
            return;
        }

        display(context, employee, imageView, nameView, organizationView);
    }

    /**
     * 展示姓名以及图片
     *
     * @param context      context
     * @param employee     employee
     * @param imageView    imageView
     * @param nameView     nameView
     * @param otherViewOne otherViewOne
     */
    public static void display(Context context, RXEmployee employee, ImageView imageView, TextView nameView, TextView otherViewOne) {
        // This overload has no context check, and its entry omits userStatus.
        if (employee == null) {
            GlideHelper.displayDefault(imageView, null, null);
            return;
        }

        GlideHelper.Entry entry = new GlideHelper.Entry();
        entry.url = employee.getUrl();
        entry.md5 = employee.getMd5();
        entry.sex = employee.getSex();
        entry.name = employee.getUnm();
        entry.account = employee.getAccount();

        GlideHelper.display(context, entry, imageView, nameView, otherViewOne);
    }
}
