/*
 * Delivers work app information to the host as a raw string.
 */
package com.yuntongxun.plugin.im.manager;

public interface OnWorkAppInfoReceiveListener {

    void onReceiveWorkAppMsg(String appinfo);
}
