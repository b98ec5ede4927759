package com.yuntongxun.plugin.common.view.webview;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * The object a page's script reaches as "callAndroid": it reports whether the page's media is
 * paused, and can close the page.
 */
public class JavaScriptObject {

    private final Activity mActivity;
    private RongXinWebViewUI.JSMethodCallBack mCallBack;

    public JavaScriptObject(Activity activity) {
        mActivity = activity;
    }

    public void setJSMethodCallBack(RongXinWebViewUI.JSMethodCallBack callBack) {
        mCallBack = callBack;
    }

    /** callAndroid.isPauseMedia("true" | "false") */
    @JavascriptInterface
    public void isPauseMedia(final String pause) {
        if (mCallBack == null || mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCallBack != null) {
                    mCallBack.onIsPauseMedia(pause);
                }
            }
        });
    }

    /** callAndroid.closePage() */
    @JavascriptInterface
    public void closePage() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mActivity.finish();
                }
            });
        }
    }
}
