/*
 * Holds one shared instance that keeps an app Context and an IEnterpriseCallBack registered by the
 * host, and opens the enterprise contact detail screen. init should run first to store the context
 * and optionally rewrite RXConfig.BASE_URL. setEnterpriseCallBack supplies the handler that the
 * static getter hands to callers, who must null-check it. doViewContactDetailByPermission decides
 * whether a contact may be viewed and then delegates to doViewContactDetail, which, like the other
 * two launchers, builds an Intent with extras for EnterpriseContactDetailUI.
 */
package com.yuntongxun.plugin.rxcontacts.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.login.common.UserManager;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;
import com.yuntongxun.plugin.rxcontacts.R;
import com.yuntongxun.plugin.rxcontacts.contact.EnterpriseContactDetailUI;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXFriendTools;
import com.yuntongxun.plugin.rxcontacts.localcontacts.MobileUser;

public class EnterpriseManager {
    private static final String TAG = "EnterpriseManager";

    private Context mContext;

    /**
     * volatile, so the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile EnterpriseManager outInstance;


    private IEnterpriseCallBack iEnterpriseCallBack;


    public static EnterpriseManager getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two racing threads from each creating an instance.
        if (outInstance == null) {
            synchronized (EnterpriseManager.class) {
                if (outInstance == null) {
                    outInstance = new EnterpriseManager();
                }
            }
        }
        return outInstance;
    }


    public static void init(Context context) {
        init(context, null);
    }

    public static void init(Context context, String host) {
        // Each call replaces the stored context.
        getInstance().mContext = context;
        if (!TextUtils.isEmpty(host)) {
            // A null or empty host leaves BASE_URL untouched. Otherwise it becomes host, a colon,
            // BASE_PORT and a trailing slash, so host "h" with port 80 gives h:80/.
            RXConfig.BASE_URL = host + ":" + RXConfig.BASE_PORT + "/";
        }

    }

    public static void setEnterpriseCallBack(IEnterpriseCallBack callBack) {
        // A later call replaces any earlier callback. Passing null makes callers that null-check
        // skip their action.
        getInstance().iEnterpriseCallBack = callBack;
    }

    public static IEnterpriseCallBack getEnterpriseCallBack() {
        return getInstance().iEnterpriseCallBack;
    }

    public static void doViewContactDetailByPermission(Context ctx, RXEmployee employee) {
        // A null employee opens nothing.
        if (employee==null) {

            return;
        }


        // The file transfer entry is recognised only when name, mobile and pinyin all equal these
        // fixed values. It then goes to the callback instead of the detail screen, and does
        // nothing if no callback is set.
        if (ctx.getString(R.string.transfer_file_name).equals(employee.getUnm()) && "~ytxfa".equals(employee.getMtel()) && "WenJianChuanShuZhuShou".equals(employee.getPy())) {
            //这里可以进入文件传输助手
            if(getEnterpriseCallBack() != null){
                getEnterpriseCallBack().onTransferFile(ctx);
            }

        }else {
            // The level check applies only outside outer mode and only when the account is not
            // already a friend. Otherwise the detail screen opens directly.
            if (!AppMgr.isOuter() && !(DBRXFriendTools.getInstance().isFriendExit(employee.getAccount()))) {

                RXClientInfo cInfo = UserManager.getClientInfo();
                int selfLevel = 0;
                if (null != cInfo && !TextUtils.isEmpty(cInfo.getLevel())) {
                    // A non-numeric level string makes parseInt throw NumberFormatException.
                    selfLevel = Integer.parseInt(cInfo.getLevel());

                }
                // The floor is one below the viewer's own level. With own level 3 the floor is 2,
                // so an employee at level 1 is blocked while level 2 or higher opens. Without
                // client info the floor is -1.
                selfLevel--;
                // With the -1 fallback passed here, an employee level read as -1 passes for a
                // viewer at level 0 or with no client info. The same value is blocked for a viewer
                // at level 1 or above, whose floor is 0 or higher.
                int level = BackwardSupportUtil.getInt(employee.getLevel(),-1);
                if (level < selfLevel) {
                    LogUtil.e(TAG, "this person's level higher than you ");
                    return ;
                }

            }
            doViewContactDetail(ctx, employee);
        }
    }

    /**
     * Sends the whole employee as a parcelable under "employee", with isEmployee set to true.
     */
    public static void doViewContactDetail(Context ctx, RXEmployee employee) {
        Intent intent = new Intent();
        intent.setClass(ctx, EnterpriseContactDetailUI.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("employee", employee);
        bundle.putBoolean("isEmployee", true);
        intent.putExtras(bundle);
        ctx.startActivity(intent);
    }

    /**
     * Variant for when only the account string is known; isEmployee is still sent as true.
     */
    public static void doViewContactDetail(Context ctx, String account) {
        Intent intent = new Intent();
        intent.setClass(ctx, EnterpriseContactDetailUI.class);
        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        bundle.putBoolean("isEmployee", true);
        intent.putExtras(bundle);
        ctx.startActivity(intent);
    }

    /**
     * Here the caller chooses isEmployee, unlike the other two launchers, which always send true.
     */
    public static void doMobileContactDetail(Context ctx, MobileUser mobileUser, boolean isEmployee) {
        Intent intent = new Intent();
        intent.setClass(ctx, EnterpriseContactDetailUI.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("mobilecontact", mobileUser);
        bundle.putBoolean("isEmployee", isEmployee);
        intent.putExtras(bundle);
        ctx.startActivity(intent);
    }
}
