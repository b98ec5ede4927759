package com.yuntongxun.plugin.common.common.manager;

import android.content.Context;

/**
 * The host app's handling of links the plug-ins open (WebOpenHelper hands them over when set).
 */
public interface BaseClickListener {

    void onOpenWebView(Context context, String url);
}
