package com.yuntongxun.plugin.common.view.webview;

/**
 * The page asked to share itself (title, description, link, picture link; all may be null).
 */
public interface OnShareListener {
    void onShare(String title, String desc, String url, String cdnUrl);
}
