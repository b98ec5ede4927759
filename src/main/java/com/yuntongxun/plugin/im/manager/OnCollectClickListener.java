/*
 * Host handler for collecting messages, overloaded for one message or a list.
 */
package com.yuntongxun.plugin.im.manager;

import android.app.Activity;

import com.yuntongxun.ecsdk.ECMessage;

import java.util.List;

public interface OnCollectClickListener {
    void OnCollectClick(Activity context, ECMessage ecMessage);
    void OnCollectClick(Activity context, List<ECMessage> ryMessageList);
}
