/*
 * Routes every request to open a web page through the six-argument method; the shorter overloads
 * fill in defaults (empty title, subtitle and CDN URL, favourites on) and delegate. A click
 * listener registered on BaseManager takes precedence and receives only the context and raw URL.
 * Otherwise the URL gets a scheme if missing, may have the current user id written into it, and is
 * sent with the other values as intent extras to RongXinWebViewUI.
 */
package com.yuntongxun.plugin.common.view.webview;

import android.content.Context;
import android.content.Intent;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.manager.BaseManager;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;

/**
 * 打开 H5 程序助手类
 */

public class WebOpenHelper {


    public static void startOpenUrl(Context context, String url) {
        startOpenUrl(context, url, "", true);
    }

    public static void startOpenUrl(Context context, String url, String title) {
        startOpenUrl(context, url, title, true);
    }

    public static void startOpenUrl(Context context, String url, String title,
                                    String subTitle) {
        startOpenUrl(context, url, title, subTitle, true, "");
    }

    public static void startOpenUrl(Context context, String url, boolean supportFavorite) {
        startOpenUrl(context, url, "", supportFavorite);
    }

    public static void startOpenUrl(Context context, String url, String title,
                                    boolean supportFavorite) {
        startOpenUrl(context, url, title, "", supportFavorite, "");
    }

    public static void startOpenUrl(Context context, String url, String title,
                                    String subTitle, String cdnUrl) {
        startOpenUrl(context, url, title, subTitle, true, cdnUrl);
    }

    public static void startOpenUrl(Context context, String url, String title,
                                    String subTitle, boolean supportFavorite, String cdnUrl) {
        // When this listener exists, title, subtitle, CDN URL and favourite flag are dropped, and
        // an empty URL is not rejected.
        if (BaseManager.getInstance().getBaseClickListener() != null) {
            BaseManager.getInstance().getBaseClickListener().onOpenWebView(context, url);
            return;
        }

        if (TextUtil.isEmpty(url)) {
            LogUtil.e(" url is null !!!");
            return;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        // Since && binds tighter than ||, this branch runs when none of the four message paths
        // occur, or whenever "notsent" appears anywhere.
        if (url.indexOf("/pn/vMsgContent/") == -1 && url.indexOf("/pn/msgComment/vComPage/") == -1
                && url.indexOf("/pn/vMenuMsgContent/") == -1 && url.indexOf("/pn/vMsgContentMenu/") == -1
                || url.contains("notsent")) {
            if (url.indexOf("article/comment?account=") != -1) {
                // The account parameter runs up to the next parameter, or to the end if there is none
                int end = url.indexOf("&");
                if (end == -1) {
                    end = url.length();
                }
                String sub = url.substring(url.indexOf("?"), end);
                url = url.replace(sub, "?account=" + AppMgr.getUserId());
            }
        } else {
            url = url.substring(0, url.lastIndexOf("/") + 1) + AppMgr.getUserId() + "?vType=android";
        }
        Intent intent = new Intent(context, RongXinWebViewUI.class);
        intent.putExtra("com.yuntongxun.rongxin_rawUrl", url); // 原始 Url
        intent.putExtra("com.yuntongxun.rongxin_cdnUrl", cdnUrl);
        intent.putExtra("com.yuntongxun.rongxin_title", title);
        intent.putExtra("com.yuntongxun.rongxin_sub_title", subTitle);
        intent.putExtra("extra_support_favorite", supportFavorite);
        context.startActivity(intent);
    }
}
