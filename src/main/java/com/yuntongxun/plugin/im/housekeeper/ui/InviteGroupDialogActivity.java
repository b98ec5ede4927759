/*
 * Shows a group invitation as a dialog-styled activity and records whether the user accepts or
 * declines. An RXMessage arrives as a parcelable extra, either at creation or through onNewIntent.
 * showData parses the message's JSON user data into the group id, a highlighted title and the
 * group description, and showDialog fills the views and wires the two buttons. Each button sends
 * updateJoinGroup to the server; accepting then asks the SDK group manager to join and, on
 * success, syncs members to the local database and opens the group chat. The new click state and
 * read state are written back to the stored message, and the shared InviteGroupDialog listener is
 * told so that the list can refresh.
 */
package com.yuntongxun.plugin.im.housekeeper.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.ConfToasty;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXConversation;
import com.yuntongxun.plugin.im.dao.bean.RXGroup;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXGroupMemberTools;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.net.IMRequestUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 加入群组dialog
 */
public class InviteGroupDialogActivity extends Activity {
    /**
     * The four views are looked up once in onCreate and reused by every later showDialog call,
     * including calls that come through onNewIntent.
     */
    private TextView group_title_tv;
    private TextView group_msg_tv;
    private Button cancel_btn;
    private Button sure_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because the framework rejects
        // window features requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_invite_group_dialog);
        // Touching outside the window closes the activity without using either button, so in that
        // case no click state and no server update is written.
        setFinishOnTouchOutside(true);

        this.group_title_tv = (TextView) findViewById(R.id.group_title_tv);
        this.group_msg_tv = (TextView) findViewById(R.id.group_msg_tv);
        this.cancel_btn = (Button) findViewById(R.id.cancel_btn);
        this.sure_btn = (Button) findViewById(R.id.sure_btn);

        // Without extras nothing is shown and the buttons get no listeners.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            // 数据
            RXMessage rxMessage = bundle.getParcelable("msg_help_rxmessage");
            showData(this, rxMessage);
        }
    }

    /**
     * 显示windows dialog
     * @param context 上下文
     * @param rxMessage 数据
     * */
    public static void showInviteGroupDialogActivity(Context context, RXMessage rxMessage){
        // Single-top reuses an instance that is already on top and sends the new message through
        // onNewIntent instead of stacking a second dialog. New-task is needed because callers may
        // pass a non-Activity context, such as the application context that MsgHelpListFragment
        // uses.
        Intent intent = new Intent(context, InviteGroupDialogActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("msg_help_rxmessage",rxMessage);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent, so getIntent returns the newest message and not
        // the one from creation.
        setIntent(intent);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            // 数据
            RXMessage rxMessage = bundle.getParcelable("msg_help_rxmessage");
            showData(this, rxMessage);
        }
    }

    /**
     * 显示数据
     * @param groupId 群组id
     * @param inviter 邀请者id
     * @param senderId 发送者id
     * @param spannableString 富文本
     * @param groupInfo 群描述
     * @param msgId 消息id
     * */
    public void showDialog(Context context,String groupId,String inviter, String senderId, SpannableString spannableString,String groupInfo,String msgId){
        // A null title leaves the view's existing text in place; this happens when the JSON lacks
        // groupName or senderName.
        if(spannableString != null){
            group_title_tv.setText(spannableString);
        }

        // An empty description hides the second text view completely, so the layout leaves no gap
        // for it.
        if(TextUtil.isEmpty(groupInfo)){
            group_msg_tv.setVisibility(View.GONE);
        }else{
            group_msg_tv.setVisibility(View.VISIBLE);
            group_msg_tv.setText(groupInfo);
        }

        // The listeners are replaced on each call, so after onNewIntent the buttons act on the
        // latest message's group id and message id.
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 2、拒绝 1、加入
                // 更新点击状态
                final RXMessage rxMessage2 = DBECMessageTools.getInstance().getECMessage(msgId);
                if (rxMessage2 != null) {
                    rxMessage2.setClickState("2");
                    updateRXmsg(rxMessage2);
                    if(InviteGroupDialog.getInstance().getUpdateMsgHelpAdapterListener() != null){
                        InviteGroupDialog.getInstance().getUpdateMsgHelpAdapterListener().msgHelpAdapterNotify();
                    }
                }

                // The third argument is 0 for a decline and 1 for an accept; the server's answer
                // is only logged.
                IMRequestUtils.updateJoinGroup(groupId, inviter ,0,new Callback<JSONObject>() {
                    @Override
                    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                        if (response != null) {
                            if (response.isSuccessful()) {
                                LogUtil.d(MsgHelpListFragment.class.getSimpleName(), "updateJoinGroup------success "+response.toString());
                            }else{
                                LogUtil.e(MsgHelpListFragment.class.getSimpleName(), "updateJoinGroup------failure "+response.toString());
                            }
                        }
                    }
                    @Override
                    public void onFailure(Call<JSONObject> call, Throwable t) {
                        LogUtil.e(MsgHelpListFragment.class.getSimpleName(), "updateJoinGroup------onFailure "+t.getMessage());
                    }
                 });
                // The activity finishes right after it sends the request; the callback runs later
                // and touches no views.
                finish();
            }
        });

        sure_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 2、拒绝 1、加入
                IMRequestUtils.updateJoinGroup(groupId, inviter ,1,new Callback<JSONObject>() {
                    @Override
                    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                        if (response != null) {
                            if (response.isSuccessful()) {

                                ECGroupManager groupManager = ECDevice.getECGroupManager();
                                // Without an SDK group manager, accepting stops after the server
                                // update and leaves the message unmarked.
                                if (groupManager == null) {
                                    return;
                                }

                                groupManager.joinGroup(groupId, "1", "", new ECGroupManager.OnJoinGroupListener() {
                                    @Override
                                    public void onJoinGroupComplete(ECError error, String joinedGroupId) {
                                        // Only a non-null error is examined; the SDK reports
                                        // success as error code 200 inside the ECError object.
                                        if (error == null) {
                                            return;
                                        }
                                        int code = error.errorCode;
                                        // On 200 the message is marked as joined, the list
                                        // listener is notified, and then the members are synced,
                                        // which also opens the chat.
                                        if (code == 200) {
                                            // 更新点击状态
                                            RXMessage rxMessage2 = DBECMessageTools.getInstance().getECMessage(msgId);
                                            if (rxMessage2 != null) {
                                                rxMessage2.setClickState("1");
                                                updateRXmsg(rxMessage2);
                                                if(InviteGroupDialog.getInstance().getUpdateMsgHelpAdapterListener() != null){
                                                    InviteGroupDialog.getInstance().getUpdateMsgHelpAdapterListener().msgHelpAdapterNotify();
                                                }
                                            }
                                            // 同步成员到本地
                                            synsGroupMember(context,groupId);

                                        } else {
                                            LogUtil.e(MsgHelpListFragment.class.getSimpleName(), "updateJoinGroup joinGroup------" + code+error.errorMsg);
                                            // 590017 is handled like success for the message
                                            // state, but it neither syncs members nor opens the
                                            // chat. 590011, 590010 and 590019 only show a toast
                                            // built from a string resource, and any other code
                                            // shows a generic failure toast.
                                            switch (code) {
                                                case 590011:
                                                    ConfToasty.error(RongXinApplicationContext.getContext().getString(R.string.ytx_invite_fail_member_reached_cap));
                                                    break;
                                                case 590017:
                                                    ConfToasty.success("您已加入该群");
                                                    // 更新点击状态
                                                    RXMessage rxMessage3 = DBECMessageTools.getInstance().getECMessage(msgId);
                                                    if (rxMessage3 != null) {
                                                        rxMessage3.setClickState("1");
                                                        updateRXmsg(rxMessage3);
                                                        if(InviteGroupDialog.getInstance().getUpdateMsgHelpAdapterListener() != null){
                                                            InviteGroupDialog.getInstance().getUpdateMsgHelpAdapterListener().msgHelpAdapterNotify();
                                                        }
                                                    }
                                                    break;
                                                case 590010:
                                                case 590019:
                                                    ConfToasty.error(RongXinApplicationContext.getContext().getString(R.string.group_qr_dissolve_title));
                                                    break;
                                                default:
                                                    ConfToasty.error("加入群组失败");
                                                    break;
                                            }
                                        }
                                    }
                                });
                            }else{
                                LogUtil.e(MsgHelpListFragment.class.getSimpleName(), "updateJoinGroup------failure "+response.toString());
                            }
                        }
                    }
                    @Override
                    public void onFailure(Call<JSONObject> call, Throwable t) {
                        LogUtil.e(MsgHelpListFragment.class.getSimpleName(), "updateJoinGroup------failure "+t.getMessage());
                    }
                });
                finish();
            }
        });
    }

    // 同步群、群成员到本地
    private void synsGroupMember(Context context,String groupId){
        // The member query runs asynchronously after the join, and its result replaces all stored
        // members of this group.
        ECDevice.getECGroupManager().queryGroupMembers(groupId, new ECGroupManager.OnQueryGroupMembersListener() {
            @Override
            public void onQueryGroupMembersComplete(com.yuntongxun.ecsdk.ECError error, List<ECGroupMember> members) {
                if (error.errorCode == 200) {
                    // 成员表中删除对应群数据
                    DBRXGroupMemberTools.getInstance().del(groupId);
                    if (members == null || members.isEmpty()) {
                        ConfToasty.success("群组不存在");
                    } else {
                        // 成员数据插入
                        DBRXGroupMemberTools.getInstance().insertRX(members,true);
                        // The stored group record is built from only the id and the member count;
                        // for example, 5 returned members give a count of 5.
                        ECGroup ecGroup = new ECGroup();
                        ecGroup.setGroupId(groupId);
                        ecGroup.setCount(members.size());
                        // 群数据插入
                        RXGroup rxGroup = RXGroup.copyForm(ecGroup);
                        DBECGroupTools.getInstance().insert(rxGroup);
                        // Opening the chat and then finishing the context requires the context to
                        // be an Activity; showDialog receives this activity from showData.
                        IMPluginManager.getManager().startSingChat(context,groupId,false);
                        ((Activity) context).finish();
                    }
                } else {
                    // Any query result other than 200 shows the same toast text as an empty group.
                    ConfToasty.success("群组不存在");
                }
            }
        });
    }

    // 显示数据
    private void showData(Context context,RXMessage rxMessage){
        if(rxMessage == null || context == null){
            return;
        }

        // The user data is parsed as a JSON object; an empty string or a null parse result skips
        // the dialog setup entirely.
        String msg = rxMessage.getUserData();
        if (!TextUtils.isEmpty(msg)) {
            JSONObject jsonObject = JSON.parseObject(msg, JSONObject.class);
            if (jsonObject != null) {
                // Missing keys fall back to empty strings, so showDialog can receive an empty
                // group id.
                String groupId = "";
                if(jsonObject.containsKey("groupId")){
                    groupId = jsonObject.getString("groupId");
                }
                SpannableString spannableString = null;
                if (jsonObject.containsKey("groupName") && jsonObject.containsKey("senderName")) {
                    String senderName = jsonObject.getString("senderName");
                    String groupName = jsonObject.getString("groupName");
                    // Example: senderName "AB" and groupName "Dev" give a span from 9 (2 letters,
                    // plus 6 characters, plus the opening quote) to 12, which covers exactly the
                    // group name. The exclusive-inclusive flag extends the colour to any text
                    // inserted at the span's end.
                    spannableString = new SpannableString(senderName+"邀请您加入群\""+groupName+"\", 您可以");
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#007cfa")),(senderName+"邀请您加入群\"").length(), (senderName+"邀请您加入群\""+groupName).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }

                String groupInfo = "";
                if(jsonObject.containsKey("groupInfo")){
                    groupInfo = jsonObject.getString("groupInfo");
                }
                // The inviter argument is filled with the logged-in user's id from AppMgr, not
                // with a value from the message JSON.
                String inviter = AppMgr.getUserId();
                String senderId = "";
                if(jsonObject.containsKey("senderId")){
                    senderId = jsonObject.getString("senderId");
                }

                showDialog(context,groupId,inviter,senderId,spannableString,groupInfo,rxMessage.getMsgId());
            }
        }
    }

    // 更新数据
    private void updateRXmsg(RXMessage rxMessage){
        if(rxMessage == null){
            return;
        }
        // Only an unread message (a non-zero flag; 0 means read here) lowers the invite
        // conversation's unread counter, so marking the same message twice lowers the counter only
        // once.
        if (rxMessage.getIsRead() != 0) {
            rxMessage.setIsRead(0);
            RXConversation rxConversation = DBRXConversationTools.getInstance().queryConversionBySessionId("TYPE_HGroupInvite_SESSION_ID");
            if (rxConversation != null) {
                // The counter is clamped at zero: for example, 0 becomes -1 and is stored as 0.
                // This matters because MsgHelpListFragment already resets the counter to 0 when it
                // opens.
                int count = rxConversation.getUnreadCount() - 1;
                count = count >= 0 ? count : 0;
                rxConversation.setUnreadCount(count);
                DBRXConversationTools.getInstance().update(rxConversation);
            }
        }
        // The message row is written for any non-null message, so the new click state is saved
        // even when the read flag did not change.
        DBECMessageTools.getInstance().update(rxMessage,false);
    }

    @Override
    public void onBackPressed(){
        // Back closes the dialog in the same way as a touch outside, and leaves the message's
        // click state untouched.
        Log.e("TAG", "onBackPressed: " );
        finish();
    }

}
