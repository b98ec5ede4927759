/*
 * Wraps one non-cancelable ProgressDialog per object: showLoading builds and shows it, and
 * dismissLoading closes it if it is still showing. getInstance returns a new object on each call,
 * so show and dismiss must go through the same object.
 */
package com.obrevo.rsperson.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 加载中弹框
 */
public class LoadingUtil {
    private final Activity mActivity;
    private ProgressDialog mDialog;

    private LoadingUtil(Activity activity) {
        mActivity = activity;
    }

    public static LoadingUtil getInstance(Activity activity) {
        return new LoadingUtil(activity);
    }

    public void showLoading(String message) {
        // A finishing activity gets no dialog, since its window may already be going away.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        mDialog = new ProgressDialog(mActivity);
        mDialog.setMessage(message);
        mDialog.setCancelable(false);
        mDialog.show();
    }

    public void dismissLoading() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
