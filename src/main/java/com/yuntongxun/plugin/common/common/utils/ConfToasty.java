package com.yuntongxun.plugin.common.common.utils;

/**
 * Result toasts (success, error, plain); all are shown as ToastUtil toasts.
 */
public class ConfToasty {

    public static void success(String text) {
        ToastUtil.showMessage(text);
    }

    public static void error(String text) {
        ToastUtil.showMessage(text);
    }

    public static void normal(String text) {
        ToastUtil.showMessage(text);
    }
}
