/*
 * Host upload hook given a message, reporting back through OnMessageCallback.returnMessage.
 */
package com.yuntongxun.plugin.im.manager;

import android.content.Context;

import com.yuntongxun.plugin.im.dao.bean.RXMessage;

public interface OnUplodeFileListener {

    void onUplodeFile(Context context, RXMessage item, OnMessageCallback callback);

}
