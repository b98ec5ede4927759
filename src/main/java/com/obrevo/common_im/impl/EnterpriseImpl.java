/*
 * Supplies the IEnterpriseCallBack callbacks of the contacts plugin through a lazily created
 * singleton. Three methods do real work: getRecentCursor queries stored conversations,
 * onSendEcmessage forwards a message to IMChattingHelper, and onEnterSpecialFocusActivity opens
 * the special-focus contact list. The remaining methods show a toast asking for the IM or VoIP
 * plugin, return zero or null, or do nothing. Callers must therefore accept null cursors and
 * lists.
 */
package com.obrevo.common_im.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ImageView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.plugin.rxcontacts.common.IEnterpriseCallBack;
import com.yuntongxun.plugin.rxcontacts.localcontacts.MobileUser;
import com.yuntongxun.plugin.rxcontacts.specialfocus.SFContactListActivity;

import java.util.List;

public class EnterpriseImpl implements IEnterpriseCallBack {

    private final static String TAG = EnterpriseImpl.class.getSimpleName();

    private EnterpriseImpl() {

    }

    /**
     * Created on the first getInstance call and then reused.
     */
    private static EnterpriseImpl outInstance;

    /**
     * Double-checked creation. The outer test skips locking once the instance exists. The inner
     * test stops two threads that both saw null from each creating an instance.
     */
    public static EnterpriseImpl getInstance() {
        if (outInstance == null)
            synchronized (EnterpriseImpl.class) {
                if (outInstance == null)
                    outInstance = new EnterpriseImpl();
            }
        return outInstance;
    }

    @Override
    public Cursor getRecentCursor(boolean mySelf, boolean haveGroupHistory) {
        // The two flags are passed unchanged to the conversation query. As with any Cursor, the
        // receiver of the cursor is responsible for closing it.
        Cursor cursor = DBRXConversationTools.getInstance().getRecentCursor(mySelf, haveGroupHistory);
        return cursor;
    }

    @Override
    public int getGroupCount() {
        // Reports zero here, and zero official accounts below, whatever data is stored.
        return 0;
    }

    @Override
    public long getOfficialAccountCount() {
        return 0;
    }

    @Override
    public List<String> getRecentConversation() {
        // Returns null rather than an empty list, so callers must check for null before iterating.
        return null;
    }

    @Override
    public Cursor queryGroup(String keyword) {
        return null;
    }

    @Override
    public void initChatroomPhoto(Context context, String avatar, ImageView chatroomPhoto) {
    }

    @Override
    public void onPhoneClick(Activity activity, boolean isFixedContact, String contact, String name, String userId) {
        // The toast asks the user to use this feature together with the IM plugin. The other stub
        // handlers below show the same text, except onVideoClick, which names the VoIP plugin.
        ToastUtil.showMessage("请配合im插件使用");
    }

    @Override
    public void onSmsClick(Activity activity, String sms) {
        ToastUtil.showMessage("请配合im插件使用");
    }


    @Override
    public void onIMClick(Activity activity, String account, String name) {
        ToastUtil.showMessage("请配合im插件使用");
    }

    @Override
    public void onVideoClick(Activity activity, String contact, String name) {
        ToastUtil.showMessage("请配合voip插件使用");
    }

    /**
     * Opens SFContactListActivity with no extras.
     */
    @Override
    public void onEnterSpecialFocusActivity(Context context) {
        //特別关注
        context.startActivity(new Intent(context, SFContactListActivity.class));
    }


    @Override
    public void onMyGroupClick(Activity activity) {

    }

    @Override
    public void onMyGroupClicked(Context context) {
        ToastUtil.showMessage("请配合im插件使用");
    }

    @Override
    public void onSendEcmessage(ECMessage msg) {
        // Sends with both sendRXMessage flags false. The ChattingUtils command senders pass true
        // for the first flag.
        IMChattingHelper.getInstance().sendRXMessage(msg, false, false);
    }

    @Override
    public void onTransferFile(Context context) {
        ToastUtil.showMessage("请配合im插件使用");
    }

    @Override
    public void onEnterFixedContactActivity(Context context) {
        ToastUtil.showMessage("请配合im插件使用");
    }

    @Override
    public void onRequetOfficialAccount(Context context, OnRequestOfficialAccount callback) {
        //公众号
    }

    @Override
    public void onEnterOfficalSearchActivity(Context context) {
        //公众号搜索
    }

    @Override
    public void onRequestGroup(Context context) {

    }

    @Override
    public void onOfficialClicked(Context context) {
    }

    @Override
    public void onClickNewFriend(Context context) {
        //新的好友
        ToastUtil.showMessage("请配合im插件使用");
    }

    @Override
    public void callRecord(Context context, boolean b, RXEmployee employee, MobileUser mobileUser) {
        ToastUtil.showMessage("请配合im插件使用");
    }

    /**
     * Returns null instead of a filtered cursor, so this query yields no rows.
     */
    @Override
    public Cursor getRecentCursorExceptSpecialFoucus(boolean mySelf, boolean haveGroupHistory) {
        //最近聯系人
        return null;
    }

    @Override
    public void onStartNewChatroomAction(Context context, List<String> list, OnStartNewChatroomCallback onStartNewChatroomCallback) {
    }

    @Override
    public void onRequestMsgNoDisturb(Context context) {
    }

    @Override
    public void onRequestStickTop() {
    }

}
