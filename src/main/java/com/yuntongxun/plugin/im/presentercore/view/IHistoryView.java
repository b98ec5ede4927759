/*
 * History loading callbacks: a list of RXMessage results, a failure carrying the session id and an
 * error code, and a separate finish signal.
 */
package com.yuntongxun.plugin.im.presentercore.view;

import com.yuntongxun.plugin.im.dao.bean.RXMessage;

import java.util.List;

public interface IHistoryView {

     void onLoadComplete(List<RXMessage>messageList);
     void onFailure(String sessionId, String errorCode);
     void onLoadFinish();
}
