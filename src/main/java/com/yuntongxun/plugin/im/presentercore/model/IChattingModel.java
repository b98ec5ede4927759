/*
 * Contract for building and sending chat messages, implemented by ChattingModel: quote, plain text
 * and link messages from typed content, and file messages copied from an existing ECMessage, each
 * with burn and warning flags.
 */
package com.yuntongxun.plugin.im.presentercore.model;

import android.content.Context;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;

public interface IChattingModel {
    void handleSendQuoteMessage(Context context,CharSequence content, String session, boolean burn, boolean warnMessage, String[] at, RXMessage quoteMessage);

    void sendFileMsg(ECMessage ecMessage, String sender, boolean burn, boolean warnMessage, boolean resend);

    void handleSendTextMessage(CharSequence content, String session, boolean burn, boolean warnMessage, String[] at);

    void handleCreateTextUrlMessage(CharSequence content, String session, boolean burn, boolean warnMessage, String[] at);
}
