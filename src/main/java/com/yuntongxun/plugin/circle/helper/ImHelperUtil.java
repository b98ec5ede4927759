/*
 * Forwards image display, contact lookup, department lookup and nickname requests to a single
 * OnImHelpListener registered on a lazily created shared instance. Every method first checks for a
 * listener and falls back to doing nothing, false, null or an empty string when none is set, so
 * results only become meaningful once setOnImHelpListener has been called.
 */
package com.yuntongxun.plugin.circle.helper;

import android.content.Context;
import android.widget.ImageView;

import com.yuntongxun.plugin.greendao3.helper.RXDepartment;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;

public class ImHelperUtil {

    private static final String TAG = ImHelperUtil.class.getSimpleName();

    private static ImHelperUtil instance;

    /**
     * The host-supplied implementation; replaced, not chained, by each setOnImHelpListener call.
     */
    private OnImHelpListener onImHelpListener;

    private ImHelperUtil() {

    }

    /**
     * Creates the instance on first use, re-checking inside the class lock so two threads racing
     * on first access end up sharing one object.
     */
    public static ImHelperUtil getInstance() {
        if (instance == null) {
            synchronized (ImHelperUtil.class) {
                if (instance == null) {
                    instance = new ImHelperUtil();
                }
            }
        }
        return instance;
    }

    public OnImHelpListener getOnImHelpListener() {
        return onImHelpListener;
    }

    public void setOnImHelpListener(OnImHelpListener onImHelpListener) {
        this.onImHelpListener = onImHelpListener;
    }

    public void onDisplay(Context context, String imgUrl, ImageView imageView) {
        if (onImHelpListener != null) onImHelpListener.onDisplay(context, imgUrl, imageView);
    }

    public void onDisplay(Context context, String errorImg, String loadingImg, String nullImg, String failImg, ImageView img) {
        if (onImHelpListener != null)
            onImHelpListener.onDisplay(context, errorImg, loadingImg, nullImg, failImg, img);
    }

    /**
     * Without a listener, no account counts as specially focused.
     */
    public boolean isSpecialFocusByPhoneNum(String account) {
        if (onImHelpListener != null) return onImHelpListener.isSpecialFocusByPhoneNum(account);
        return false;
    }

    /**
     * Null here means either no listener or no matching employee, and callers cannot tell which.
     */
    public RXEmployee queryEmployeeByAccountOrMTel(String account) {
        if (onImHelpListener != null) return onImHelpListener.queryEmployeeByAccountOrMTel(account);
        return null;
    }

    public void doViewContactDetail(Context context, RXEmployee rxEmployee) {
        if (onImHelpListener != null) onImHelpListener.doViewContactDetail(context, rxEmployee);
    }

    public RXDepartment queryDepartment(String id) {
        if (onImHelpListener != null) return onImHelpListener.queryDepartment(id);
        return null;
    }

    /**
     * Returns an empty string rather than null when no listener is set, so callers can display the
     * result directly.
     */
    public String initNickName(Context context, String account) {
        if (onImHelpListener != null) return onImHelpListener.initNickName(context, account);
        return "";
    }
}
