package com.yuntongxun.plugin.im.manager;

import android.content.Context;

import java.io.File;

/**
 * The file is passed as a File object, although its parameter is named path.
 */
public interface OnSendFileMessagePreviewListener {
    /**
     * 创建完成后发文件消息
     *
     * @param account  发文件消息接收方
     * @param path     发文件认路径
     * @param islogin  判断是否要登录传递文件
     * @param callback 创建之后发文件消息完成回调
     */
    void previewFileMessage(Context context, File path, String account, boolean islogin, OnSendFileMessageListener callback);
}
