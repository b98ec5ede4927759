/*
 * Holds only a private log tag and defines no behaviour.
 */
package com.yuntongxun.plugin.im.common;

public class SpanManager {
    
    private static final String TAG = "RongXin.SpanManager";

}
