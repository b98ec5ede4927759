/*
 * Declares the actions the contacts module hands back to the host app. These include taps that
 * open chat, call, video, SMS, group, official account, file transfer, friend and special focus
 * screens, plus queries for counts, cursors and recent conversations. EnterpriseManager stores one
 * implementation; the callers shown fetch it through EnterpriseManager.getEnterpriseCallBack and
 * skip the call when it is null. Requests whose outcome comes later report back through the nested
 * listener interfaces.
 */
package com.yuntongxun.plugin.rxcontacts.common;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.widget.ImageView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.localcontacts.MobileUser;

import java.util.List;

public interface IEnterpriseCallBack {
    /**
     * 点击我的群组
     */
    void onMyGroupClick(Activity context);

    /**
     * 打电话
     */
    void onPhoneClick(Activity context, boolean voip, String phone, String account, String nickName);

    /**
     * 视频电话
     */
    void onVideoClick(Activity context, String account, String nickName);


    /**
     * 发送短信
     */
    void onSmsClick(Activity context, String phone);

    /**
     * 跳转会话
     */
    void onIMClick(Activity context, String account, String nickName);

    /**
     * 获取群组的数量
     */
    int getGroupCount();

    /**
     * Asks the host to load groups for the given context; nothing is returned.
     */
    void onRequestGroup(Context context);

    /**
     * Takes no arguments and returns nothing, so any result has to reach the module by some other
     * route.
     */
    void onRequestStickTop();

    /**
     * 发送消息
     */
    void onSendEcmessage(ECMessage message);

    /**
     * 请求消息免打扰的联系人
     */
    void onRequestMsgNoDisturb(Context context);

    /**
     * 初始化群聊天的头像
     */

    void initChatroomPhoto(Context context, String account, ImageView imageView);

    /**
     * 请求最近联系人
     */
    List<String> getRecentConversation();

    /*
   * 查询群组
   * */
    Cursor queryGroup(String groupId);

    /**
     * 点击我的群组
     */
    void onMyGroupClicked(Context ctx);

    /**
     * 查询公众号
     */

    void onRequetOfficialAccount(Context context, OnRequestOfficialAccount requestResult);

    /**
     * 查询公众号的数目
     */
    long getOfficialAccountCount();

    /**
     * 点击了公众号
     */
    void onOfficialClicked(Context ctx);

    /**
     * 传输文件
     */
    void onTransferFile(Context ctx);

    /**
     * 点击新的朋友
     */
    void onClickNewFriend(Context ctx);

    /**
     * 特别关注
     */
    void onEnterSpecialFocusActivity(Context ctx);

    /**
     * Both flags are passed straight to the host, which builds the returned Cursor.
     */
    Cursor getRecentCursor(boolean mySelf, boolean haveGroupHistory);

    /**
     * Takes the same two flags as getRecentCursor.
     */
    Cursor getRecentCursorExceptSpecialFoucus(boolean mySelf, boolean haveGroupHistory);

    /**
     * Hands the host only a context to open its search screen with.
     */
    void onEnterOfficalSearchActivity(Context context);

    /**
     * ContactEntranceView calls this when the fixed contact row is tapped.
     */
    void onEnterFixedContactActivity(Context context);

    /**
     * 开启聊天活动
     */
    void onStartNewChatroomAction(Context context, List<String> accounts, OnStartNewChatroomCallback callback);

    /**
     * 通话记录回调
     *
     * @param context    上下文
     * @param isEmployee true 表示已经是联系人
     * @param employee   已有联系人，为null表示非联系人
     * @param mobileUser 拨打的手机联系人
     */
    void callRecord(Context context, boolean isEmployee, RXEmployee employee, MobileUser mobileUser);

    /**
     * Passed into onRequetOfficialAccount, so the host can report the request as either an error
     * or a success.
     */
    interface OnRequestOfficialAccount {
        void onRequestOfficialAccountError();

        void onRequestOfficialAccountSuccess();
    }

    /**
     * Passed into onStartNewChatroomAction. It has a preparation hook and done, which hands back a
     * context and an account.
     */
    interface OnStartNewChatroomCallback {
        void onPrepare();

        void done(Context context, String account);
    }

    /**
     * Success and failure outcomes, neither carrying any data.
     */
    interface GetUserCallLogCallBack {
        void onSuccess();

        void onFailure();
    }
}
