/*
 * Turns group notices pushed by the SDK into local database changes, readable text messages in the
 * group's conversation, and app-wide broadcasts. inertGroupNoticeMessage switches on the notice
 * type and casts the notice to its subtype. Most branches resync the member list, build a text
 * with buildGroupNoticeMessage, attach a JSON list of named members under "GroupInviteMemberList",
 * store the message through DBECMessageTools and broadcast the group id. getNoticeContent swaps a
 * tagged group id for the stored group name. sendGroupMemberService hands member resyncs to
 * GroupSyncReceiver. A lazily created singleton holds the listener that notify forwards to.
 */
package com.yuntongxun.plugin.im.ui.group;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.group.ECBatchInviterMsg;
import com.yuntongxun.ecsdk.im.group.ECChangeMemberRoleMsg;
import com.yuntongxun.ecsdk.im.group.ECCreateMeetMsg;
import com.yuntongxun.ecsdk.im.group.ECDelMeetMsg;
import com.yuntongxun.ecsdk.im.group.ECDismissGroupMsg;
import com.yuntongxun.ecsdk.im.group.ECForbidChangeMsg;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;
import com.yuntongxun.ecsdk.im.group.ECInviteMember;
import com.yuntongxun.ecsdk.im.group.ECInviterMsg;
import com.yuntongxun.ecsdk.im.group.ECJoinGroupMsg;
import com.yuntongxun.ecsdk.im.group.ECModifyGroupMemberMsg;
import com.yuntongxun.ecsdk.im.group.ECModifyGroupMsg;
import com.yuntongxun.ecsdk.im.group.ECProposerMsg;
import com.yuntongxun.ecsdk.im.group.ECQuitGroupMsg;
import com.yuntongxun.ecsdk.im.group.ECRemoveMemberMsg;
import com.yuntongxun.ecsdk.im.group.ECReplyInviteGroupMsg;
import com.yuntongxun.ecsdk.im.group.ECReplyJoinGroupMsg;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.common.base.RongXinPortraitureUtils;
import com.yuntongxun.plugin.im.dao.bean.ProposerMsg;
import com.yuntongxun.plugin.im.dao.bean.RXConversation;
import com.yuntongxun.plugin.im.dao.bean.RXGroup;
import com.yuntongxun.plugin.im.dao.bean.RXGroupMember;
import com.yuntongxun.plugin.im.dao.bean.RXGroupNotice;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBProposerMsgTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXGroupMemberTools;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.net.model.NoticeResponse;
import com.yuntongxun.plugin.im.service.GroupSyncReceiver;
import com.yuntongxun.plugin.im.ui.group.model.GroupMemberService;
import com.yuntongxun.plugin.im.ui.group.model.GroupService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static except notify and the listener field, so callers use the class directly;
 * the instance exists only to hold mListener.
 */
public class GroupNoticeHelper {


    /**
     * 群组扩展字段标识 组设置的群组简介通知消息
     */
    public static final String KEY_GroupDeclared = "com.yuntongxun.im.KEY_GroupDeclared";

    /**
     * Tag passed to every LogUtil call in this class, derived from the class through LogUtil.
     */
    private static final String TAG = LogUtil.getLogUtilsTag(GroupNoticeHelper.class);
    /**
     * Single shared instance, created on the first getHelper call and never replaced; notify reads
     * the listener through it rather than through this.
     */
    private static GroupNoticeHelper mHelper;
    /**
     * Callback that notify forwards notices to; notify does nothing while it is null.
     */
    private OnPushGroupNoticeMessageListener mListener;

    /**
     * Returns the shared instance, creating it on first use; the check and the assignment are not
     * synchronized.
     */
    private static GroupNoticeHelper getHelper() {
        if (mHelper == null) {
            mHelper = new GroupNoticeHelper();
        }
        return mHelper;
    }

    /**
     * Returns null for null input. Otherwise only the first <groupId>…</groupId> pair changes the
     * result: its id is looked up in the local group table and the whole tagged span is replaced
     * by the group name, or by "" when the group is not stored. Example: "A joined
     * <groupId>g1</groupId>" with g1 named "Team" becomes "A joined Team".
     */
    public static CharSequence getNoticeContent(String content) {
        if (content == null) {
            return content;
        }

        if (content.indexOf("<admin>") != -1 && content.indexOf("</admin>") != -1) {
            int start = content.indexOf("<admin>");
            int end = content.indexOf("</admin>");
            String member = content.substring(start + 7, end);
        }
        if (content.indexOf("<member>") != -1 && content.indexOf("</member>") != -1) {
            int start = content.indexOf("<member>");
            int end = content.indexOf("</member>");
            String member = content.substring(start + 8, end);
        }
        // Both tags must be present; start + 9 skips the 9 characters of "<groupId>" so the
        // substring is the bare id.
        if (content.indexOf("<groupId>") != -1 && content.indexOf("</groupId>") != -1) {
            int start = content.indexOf("<groupId>");
            int end = content.indexOf("</groupId>");
            String groupId = content.substring(start + 9, end);
            ECGroup group = DBECGroupTools.getInstance().getECGroup(groupId);
            // end + 10 covers the 10 characters of "</groupId>", so the replaced span runs from
            // the opening tag through the closing tag; String.replace swaps every identical copy
            // of that span, not only the first.
            content = content.replace(content.substring(start, end + 10), group == null ? "" : group.getName());
        }

        return content;
    }

    /**
     * Returns null for null or empty text, and every caller checks for null, so a notice that
     * produces no text stores no message. The result is a received TXT message whose session id
     * and recipient are the group id, which places it in that group's conversation, and it reuses
     * the notice's id and creation time. Callers then rebuild its user data to add the member
     * list.
     */
    private static RXMessage buildGroupNoticeMessage(ECGroupNoticeMessage instanceMsg, String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        RXMessage msg = new RXMessage();
        msg.setType(ECMessage.Type.TXT);
        // A fixed sender id is used for every notice instead of the member who acted.
        msg.setFrom("10089");
        msg.setSessionId(instanceMsg.getGroupId());
        msg.setDirection(ECMessage.Direction.RECEIVE);
        msg.setMsgStatus(ECMessage.MessageStatus.RECEIVE);
        msg.setMsgTime(instanceMsg.getDateCreated());
        msg.setTo(instanceMsg.getGroupId());
        msg.setMsgId(instanceMsg.getMsgId());
        msg.setBody(new ECTextMessageBody(text));
        // This second status call overrides the RECEIVE status set above, so the message is stored
        // as SUCCESS.
        msg.setMsgStatus(ECMessage.MessageStatus.SUCCESS);

        // Tags the message with the group id under "GroupNotice" and the current user id under
        // "readInfo"; later UserData.build calls start from this data and append to it.
        msg.setUserData(UserData.build(msg.getUserData()).
                appendUserData("GroupNotice", instanceMsg.getGroupId()).
                appendUserData("readInfo", AppMgr.getUserId()).create());
        return msg;
    }

    /**
     * Casts the notice to ECProposerMsg, so it only works for join-request notices. Before
     * building, it deletes any stored message for the same proposer and group, which leaves at
     * most one per pair once the caller inserts the returned message. The message goes to the
     * fixed "ec_proposer_msg" session and uses the proposer account as its id. It returns the
     * message without inserting it.
     */
    private static RXMessage buildECProposerMsg(ECGroupNoticeMessage instanceMsg, String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }


        DBECMessageTools tools = DBECMessageTools.getInstance();
        ECProposerMsg proposerMsg = (ECProposerMsg) instanceMsg;
        RXMessage oldMsg = tools.queryProposerMsg(proposerMsg.getProposer(), instanceMsg.getGroupId());
        if (oldMsg != null) {
            DBECMessageTools.getInstance().delete(oldMsg);
        }
        RXMessage msg = new RXMessage();
        msg.setType(ECMessage.Type.TXT);
        msg.setFrom("ec_proposer_msg");
        msg.setSessionId("ec_proposer_msg");
        msg.setDirection(ECMessage.Direction.RECEIVE);
        msg.setMsgStatus(ECMessage.MessageStatus.RECEIVE);
        msg.setMsgTime(instanceMsg.getDateCreated());
        msg.setMsgId(proposerMsg.getProposer());
        msg.setBody(new ECTextMessageBody(text));
        msg.setMsgStatus(ECMessage.MessageStatus.SUCCESS);
        return msg;
    }

    /**
     * Inserts msg at once. When the group is missing locally, it also asks the SDK for the group
     * detail and stores it when the asynchronous callback reports success. The insert does not
     * wait for that callback, and when no group manager is available there is no fetch at all.
     */
    public static void syncGroupInfo(String groupId, RXMessage msg) {
        ECGroup group = DBECGroupTools.getInstance().getECGroup(groupId);
        if (group == null) {
            ECGroupManager groupManager = ECDevice.getECGroupManager();
            if (groupManager != null) {
                groupManager.getGroupDetail(groupId, new ECGroupManager.OnGetGroupDetailListener() {
                    @Override
                    public void onGetGroupDetailComplete(ECError error, ECGroup group2) {
                        // Only errorCode 200 with a non-null group is stored; any other result is
                        // dropped without logging.
                        if (error.errorCode == 200 && group2 != null) {
                            DBECGroupTools.getInstance().insert(RXGroup.copyForm(group2), true);
                        }
                    }
                });
            }
        }
        // Runs whether or not the group was found and before any detail request completes.
        DBECMessageTools.getInstance().insert(msg);
    }


    /**
     * 推送群组系统群组通知
     *
     * @param instanceMsg
     */
    public static void inertGroupNoticeMessage(ECGroupNoticeMessage instanceMsg, OnPushGroupNoticeMessageListener listener) {
        // Logs every notice type at error level, including types that reach the default branch.
        LogUtil.e(TAG, "instanceMsg.getType()=" + instanceMsg.getType());
        Context ctx = RongXinApplicationContext.getContext();
        // Strings are resolved through this context, so without it the notice is dropped before
        // any database change or broadcast.
        if (ctx == null) {
            return;
        }
        // Filled by each branch with the people named in its notice and serialized by gson into
        // the "GroupInviteMemberList" user data entry as a JSON array of name/account objects.
        ArrayList<NoticeResponse> noticeResponseList = new ArrayList<>();
        Gson gson = new Gson();
        switch (instanceMsg.getType()) {
            // Joins the invited members' display names with "、", drops the trailing separator and
            // appends the meeting-created text. Example: members A and B give "A、B" followed by
            // that string.
            case CREATE_MEET: {
                ECCreateMeetMsg createMeetMsg = (ECCreateMeetMsg) instanceMsg;
                List<ECInviteMember> array = createMeetMsg.getList();
                StringBuffer nNames = new StringBuffer();
                for (ECInviteMember m : array) {
                    // Falls back to initNickName on the member id when the notice carries no
                    // nickname.
                    String name = TextUtil.isEmpty(m.getNickName()) ? IMPluginHelper.initNickName(ctx, m.getMember()) : m.getNickName();

                    nNames.append(name);
                    nNames.append("、");
                    NoticeResponse noticeResponse = new NoticeResponse();
                    // The list entry keeps the raw nickname, which may be empty even when the text
                    // used the fallback name.
                    noticeResponse.setName(m.getNickName());
                    // The account is the part after the first '#'; when there is no '#', indexOf
                    // returns -1 and the whole id is kept. Example: "app#alice" gives "alice".
                    String account = m.getMember().substring(m.getMember().indexOf("#") + 1, m.getMember().length());
                    noticeResponse.setAccount(account);
                    noticeResponseList.add(noticeResponse);
                }
                /*
                去掉最后一个中文逗号
                 */
                if (!TextUtil.isEmpty(nNames)) {
                    // Guarded so that an empty member list leaves the text empty instead of
                    // throwing on a negative index.
                    nNames.deleteCharAt(nNames.length() - 1);
                }
                RXMessage msg = buildGroupNoticeMessage(instanceMsg, nNames.append(ctx.getString(R.string.ytx_create_group_meet)).toString());
                if (msg != null) {
                    msg.setUserData(UserData.
                            build(msg.getUserData()).
                            appendUserData("GroupInviteMemberList", gson.toJson(noticeResponseList)).
                            create());
                    DBECMessageTools.getInstance().insert(msg);
                }
                // The broadcast is sent even when no message was built.
                Intent intent = new Intent("com.yuntongxun.action.intent.ACTION_MSG_GROUP_NOTICE_NEWS");
                intent.putExtra("groupId", createMeetMsg.getGroupId());
                RongXinApplicationContext.sendBroadcast(intent);
            }
            break;
            // Stores the fixed meeting-dissolved text with a single entry naming the admin
            // nickname and the stripped member account.
            case DEL_MEET: {
                ECDelMeetMsg delMeetInfo = (ECDelMeetMsg) instanceMsg;
                String delGroupMeet = ctx.getString(R.string.ytx_dissolve_group_meet);

                NoticeResponse noticeResponse = new NoticeResponse();
                noticeResponse.setName(delMeetInfo.getAdminNickName());
                String account = delMeetInfo.getMember().substring(delMeetInfo.getMember().indexOf("#") + 1, delMeetInfo.getMember().length());
                noticeResponse.setAccount(account);
                noticeResponseList.add(noticeResponse);

                RXMessage msg2 = buildGroupNoticeMessage(instanceMsg, delGroupMeet);
                if (msg2 != null) {
                    msg2.setUserData(UserData.
                            build(msg2.getUserData()).
                            appendUserData("GroupInviteMemberList", gson.toJson(noticeResponseList)).
                            create());
                    DBECMessageTools.getInstance().insert(msg2);
                }
                Intent intent = new Intent("com.yuntongxun.action.intent.ACTION_MSG_GROUP_NOTICE_NEWS");
                intent.putExtra("groupId", delMeetInfo.getGroupId());
                RongXinApplicationContext.sendBroadcast(intent);
            }
            break;

            // Meeting join and quit only broadcast the group id; they store nothing and do not
            // resync members.
            case JOIN_MEET: {
                Intent intent = new Intent("com.yuntongxun.action.intent.ACTION_MSG_GROUP_NOTICE_NEWS");
                intent.putExtra("groupId", instanceMsg.getGroupId());
                RongXinApplicationContext.sendBroadcast(intent);
            }
            break;
            case QUIT_MEET: {
                Intent intent = new Intent("com.yuntongxun.action.intent.ACTION_MSG_GROUP_NOTICE_NEWS");
                intent.putExtra("groupId", instanceMsg.getGroupId());
                RongXinApplicationContext.sendBroadcast(intent);
            }
            break;

            // The current user was invited. A minimal group record, with only id and name, is
            // written first so the group exists locally before GroupService and GroupMemberService
            // fill in details and members. The text and the list entry depend on whether the
            // notice is declared "fromQRCode".
            case INVITE: {
                ECInviterMsg inviterMsg = (ECInviterMsg) instanceMsg;
                ECGroup group = new ECGroup();
                group.setGroupId(instanceMsg.getGroupId());
                group.setName(instanceMsg.getGroupName());
                DBECGroupTools.getInstance().insert(RXGroup.copyForm(group), true);


                GroupService.syncGroupInfo(instanceMsg.getGroupId());
                GroupMemberService.synsGroupMember(inviterMsg.getGroupId());
                // With "fromQRCode" the fixed QR-join text is used; otherwise it is the inviter's
                // nickname, a space, and the invite text formatted with the "you" string.
                RXMessage msg = buildGroupNoticeMessage(instanceMsg, !inviterMsg.getDeclared().equals("fromQRCode") ?
                        inviterMsg.getNickName() + " " + ctx.getString(R.string.ytx_group_invite_msg,
                                ctx.getString(R.string.ytx_you)) : ctx.getString(R.string.ytx_group_qrcode_msg));
                // The named person is the inviter for a normal invite and the current user for a
                // QR join.
                if (!inviterMsg.getDeclared().equals("fromQRCode")) {
                    NoticeResponse noticeResponse = new NoticeResponse();
                    noticeResponse.setName(inviterMsg.getNickName());
                    noticeResponse.setAccount(inviterMsg.getAdmin());
                    noticeResponseList.add(noticeResponse);
                } else {
                    NoticeResponse noticeResponse = new NoticeResponse();
                    noticeResponse.setName(IMPluginHelper.initNickName(ctx, AppMgr.getUserId()));
                    noticeResponse.setAccount(AppMgr.getUserId());
                    noticeResponseList.add(noticeResponse);
                }

                if (msg != null) {
                    msg.setUserData(UserData.
                            build(msg.getUserData()).
                            appendUserData("GroupInviteMemberList", gson.toJson(noticeResponseList)).
                            create());
                    DBECMessageTools.getInstance().insert(msg);
                }

                // This branch announces a group status change, not the notice-news action the
                // other branches use.
                Intent intent = new Intent("com.yuntongxun.action.intent.ACTION_GROUP_STATUS_CHANGE");
                intent.putExtra("groupId", instanceMsg.getGroupId());
                RongXinApplicationContext.sendBroadcast(intent);


            }
            break;

            // Builds "<who> + invited tip + names + joined tip". <who> is the QR text for a QR
            // join, the admin's nickname when someone else invited, or the "you" string when the
            // current user invited. Example: Bob invites A and B, giving "Bob" + invited tip +
            // "A、B" + joined tip.
            case INVITE_ALL: {
                ECBatchInviterMsg batchInviterMsg = (ECBatchInviterMsg) instanceMsg;
                String mAdmin = "";
                if (batchInviterMsg.getDeclared().equals("fromQRCode")) {
                    mAdmin = ctx.getString(R.string.ytx_group_qrcode_msg);
                } else {
                    if (!batchInviterMsg.getAdmin().equals(AppMgr.getUserId())) {
                        mAdmin = IMPluginHelper.initNickName(ctx, batchInviterMsg.getAdmin());
                    } else {
                        mAdmin = ctx.getString(R.string.ytx_you);
                    }
                }


                List<ECInviteMember> array = batchInviterMsg.getList();
                GroupMemberService.synsGroupMember(batchInviterMsg.getGroupId());
                StringBuffer nNames = new StringBuffer();
                nNames.append(mAdmin).append(ctx.getString(R.string.im_invited_itp));

                // The admin gets a list entry unless <who> is the "you" string, so a QR join adds
                // an entry named with the QR text and the admin's account.
                if (!mAdmin.equals(ctx.getString(R.string.ytx_you))) {
                    NoticeResponse noticeResponse = new NoticeResponse();
                    noticeResponse.setName(mAdmin);
                    noticeResponse.setAccount(batchInviterMsg.getAdmin());
                    noticeResponseList.add(noticeResponse);
                }

                for (ECInviteMember m : array) {
                    String name = TextUtil.isEmpty(m.getNickName()) ? IMPluginHelper.initNickName(ctx, m.getMember()) : m.getNickName();

                    nNames.append(name);
                    nNames.append("、");
                    NoticeResponse noticeResponse = new NoticeResponse();
                    noticeResponse.setName(m.getNickName());
                    String account = m.getMember().substring(m.getMember().indexOf("#") + 1, m.getMember().length());
                    noticeResponse.setAccount(account);
                    noticeResponseList.add(noticeResponse);
                }
                /*
                去掉最后一个中文逗号
                 */
                nNames.deleteCharAt(nNames.length() - 1);
                // The preceding deleteCharAt drops the last "、" before the joined tip is appended;
                // it is unguarded, unlike the meeting branch.
                RXMessage msg = buildGroupNoticeMessage(instanceMsg, nNames.append(ctx.getString(R.string.im_joined_group_tip)).toString());
                if (msg != null) {
                    // A failure while adding the member list is printed and the message is still
                    // stored, keeping the user data set by buildGroupNoticeMessage.
                    try {
                        msg.setUserData(UserData.
                                build(msg.getUserData()).
                                appendUserData("GroupInviteMemberList", gson.toJson(noticeResponseList)).
                                create());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Stores through syncGroupInfo rather than a direct insert, so a group unknown
                    // locally is also fetched.
                    syncGroupInfo(batchInviterMsg.getGroupId(), msg);
                }
                Intent intent = new Intent("com.yuntongxun.action.intent.ACTION_MSG_GROUP_NOTICE_NEWS");
                intent.putExtra("groupId", batchInviterMsg.getGroupId());
                RongXinApplicationContext.sendBroadcast(intent);


            }
            break;

            // Stores "<nickname> + joined tip" with the joiner's stripped account; the broadcast
            // sits inside the null check, so it is skipped when no message was built.
            case JOIN: {
                ECJoinGroupMsg joinGroupMsg = (ECJoinGroupMsg) instanceMsg;
                GroupMemberService.synsGroupMember(joinGroupMsg.getGroupId());
                String joinGroupMsgText = joinGroupMsg.getNickName() + (ctx.getString(R.string.im_joined_group_tip2));

                NoticeResponse noticeResponse = new NoticeResponse();
                noticeResponse.setName(joinGroupMsg.getNickName());
                String account = joinGroupMsg.getMember().substring(joinGroupMsg.getMember().indexOf("#") + 1, joinGroupMsg.getMember().length());
                noticeResponse.setAccount(account);
                noticeResponseList.add(noticeResponse);


                RXMessage msg = buildGroupNoticeMessage(instanceMsg, joinGroupMsgText);
                if (msg != null) {
                    msg.setUserData(UserData.
                            build(msg.getUserData()).
                            appendUserData("GroupInviteMemberList", gson.toJson(noticeResponseList)).
                            create());
                    DBECMessageTools.getInstance().insert(msg);

                    Intent intent = new Intent("com.yuntongxun.action.intent.ACTION_MSG_GROUP_NOTICE_NEWS");
                    intent.putExtra("groupId", joinGroupMsg.getGroupId());
                    RongXinApplicationContext.sendBroadcast(intent);
                }

            }
            break;

            // A member asked to join. The request is recorded with status 0,
            // ACTION_HAS_ECPROPOSERMSG is broadcast, and then a notice message is stored and the
            // group id broadcast.
            case PROPOSE: {
                ECProposerMsg proposerMsg = (ECProposerMsg) instanceMsg;
                GroupMemberService.synsGroupMember(proposerMsg.getGroupId());
                String text = proposerMsg.getNickName() + ctx.getString(R.string.im_apply_joined_group);

                NoticeResponse noticeResponse = new NoticeResponse();
                noticeResponse.setName(proposerMsg.getNickName());
                // The proposer id is used as is, without the '#' stripping the other branches
                // apply.
                String account = proposerMsg.getProposer();
                noticeResponse.setAccount(account);
                noticeResponseList.add(noticeResponse);

                // The request waits in the join-request list (ProposerMsgActivity) until approved.
                ProposerMsg request = DBProposerMsgTools.getInstance().queryMsg(account, proposerMsg.getGroupId());
                // An existing request for the same account and group is reset to status 0 instead
                // of being inserted again, so each pair keeps one record.
                if (request == null) {
                    DBProposerMsgTools.getInstance().insert(new ProposerMsg(null, account, proposerMsg.getGroupId(), 0, proposerMsg.getNickName()));
                } else {
                    request.setStatus(0);
                    DBProposerMsgTools.getInstance().update(request);
                }
                // This broadcast goes out before the notice message is stored.
                RongXinApplicationContext.sendBroadcast(new Intent("com.yuntongxun.im.intent.ACTION_HAS_ECPROPOSERMSG"));

                RXMessage msg = buildGroupNoticeMessage(instanceMsg, text);
                if (msg != null) {
                    msg.setUserData(UserData.
                            build(msg.getUserData()).
                            appendUserData("GroupInviteMemberList", gson.toJson(noticeResponseList)).
                            create());
                    DBECMessageTools.getInstance().insert(msg);
                    Intent intent = new Intent("com.yuntongxun.action.intent.ACTION_MSG_GROUP_NOTICE_NEWS");
                    intent.putExtra("groupId", proposerMsg.getGroupId());
                    RongXinApplicationContext.sendBroadcast(intent);
                }
            }
            break;

            case QUIT: {
                ECQuitGroupMsg quitGroupMsg = (ECQuitGroupMsg) instanceMsg;
                // The join flag is set false before the member check, so it runs whichever member
                // quit.
                DBECGroupTools.getInstance().updateJoinStatus(instanceMsg.getGroupId(), false);

                // Members are resynced in both the self-quit and the other-member case.
                GroupMemberService.synsGroupMember(quitGroupMsg.getGroupId());

                if (AppMgr.getUserId().equals(quitGroupMsg.getMember())) { // 本人Quit 去本地数据
                    DBRXConversationTools.getInstance().deleteChatting(instanceMsg.getGroupId(), false);
                } else {
                    // For another member, a message is stored only when the group is known locally
                    // and its pushQuitGroupMsg flag is on; otherwise only the broadcast below is
                    // sent.
                    ECGroup group = DBECGroupTools.getInstance().getECGroup(instanceMsg.getGroupId());
                    if (group != null && group.getPushQuitGroupMsg()) {
                        String quitGroupMsgText = ctx.getString(R.string.ytx_quit_group_remind_tip, quitGroupMsg.getNickName());

                        NoticeResponse noticeResponse = new NoticeResponse();
                        noticeResponse.setName(quitGroupMsg.getNickName());
                        String account = quitGroupMsg.getMember().substring(quitGroupMsg.getMember().indexOf("#") + 1, quitGroupMsg.getMember().length());
                        noticeResponse.setAccount(account);
                        noticeResponseList.add(noticeResponse);


                        RXMessage msg = buildGroupNoticeMessage(instanceMsg, quitGroupMsgText);
                        if (msg != null) {
                            msg.setUserData(UserData.
                                    build(msg.getUserData()).
                                    appendUserData("GroupInviteMemberList", gson.toJson(noticeResponseList)).
                                    create());
                            DBECMessageTools.getInstance().insert(msg);
                        }
                    }
                }

                // Sent in every quit case, including after the current user's conversation was
                // deleted.
                Intent intent = new Intent("com.yuntongxun.action.intent.ACTION_MSG_GROUP_NOTICE_NEWS");
                intent.putExtra("groupId", quitGroupMsg.getGroupId());
                RongXinApplicationContext.sendBroadcast(intent);

            }
            break;

            case REPLY_INVITE: {

                // This break leaves the switch, so with the flag set nothing in this branch runs,
                // not even the member resync.
                if (RXConfig.CLOSE_REPLY_INVITE) {
                    break;
                }

                ECReplyInviteGroupMsg inviteGroupMsg = (ECReplyInviteGroupMsg) instanceMsg;

                GroupMemberService.synsGroupMember(inviteGroupMsg.getGroupId());
                String joinGroupMsgText = ctx.getString(R.string.ytx_group_invite_msg, IMPluginHelper.initNickName(ctx, inviteGroupMsg.getMember()));

                // A message is stored only when someone other than the current user invited and
                // getConfirm() is 2; no list entry and no broadcast are added here.
                if (!inviteGroupMsg.getAdmin().equals(AppMgr.getUserId())) {

                    if (inviteGroupMsg.getConfirm() == 2) {
                        // Text is the admin's nickname, a space, and the invite text formatted
                        // with the invited member's nickname.
                        RXMessage msg = buildGroupNoticeMessage(instanceMsg, IMPluginHelper.initNickName(ctx, inviteGroupMsg.getAdmin()) + " " + joinGroupMsgText);
                        if (msg != null) {
                            // The user data is rebuilt with nothing appended, leaving the tags
                            // from buildGroupNoticeMessage as they are.
                            msg.setUserData(UserData.
                                    build(msg.getUserData()).
                                    create());
                            DBECMessageTools.getInstance().insert(msg);
                        }
                    }
                }
            }
            break;

            // Members are always resynced; the agree text, the stored message and the broadcast
            // happen only when getConfirm() is 2.
            case REPLY_JOIN: {
                ECReplyJoinGroupMsg reply_join = (ECReplyJoinGroupMsg) instanceMsg;
                GroupMemberService.synsGroupMember(reply_join.getGroupId());
                String name = IMPluginHelper.initNickName(ctx, reply_join.getMember());
                if (reply_join.getConfirm() == 2) {
                    String replyJoinGroupMsgText = ctx.getString(R.string.ytx_agree_join_group_msg, name);
                    RXMessage msg = buildGroupNoticeMessage(instanceMsg, replyJoinGroupMsgText);
                    if (msg != null) {
                        msg.setUserData(UserData.
                                build(msg.getUserData()).
                                create());
                        DBECMessageTools.getInstance().insert(msg);
                        Intent intent = new Intent("com.yuntongxun.action.intent.ACTION_MSG_GROUP_NOTICE_NEWS");
                        intent.putExtra("groupId", reply_join.getGroupId());
                        RongXinApplicationContext.sendBroadcast(intent);
                    }
                }

            }
            break;

            // Marks the group as not joined and dismissed. The broadcast uses its own action
            // string and the extra key "group_id" instead of "groupId", so receivers must match
            // these exactly.
            case DISMISS: {
                ECDismissGroupMsg dismissGroupMsg = (ECDismissGroupMsg) instanceMsg;

                DBECGroupTools.getInstance().updateJoinStatus(instanceMsg.getGroupId(), false);
                DBECGroupTools.getInstance().updateDismissStatus(instanceMsg.getGroupId(), true);
                Intent intent = new Intent();
                intent.setAction("com.yuntonxun.ecdemo.ACTION_GROUP_DEL");
                intent.putExtra("group_id", dismissGroupMsg.getGroupId());
                RongXinApplicationContext.sendBroadcast(intent);

                // Only a group whose type is the string "51" also has its stored conversation
                // deleted; other types keep it.
                if ("51".equals(dismissGroupMsg.getGroupType())) {
                    // 删除解散群租联系人
                    RXConversation cls = DBRXConversationTools.getInstance().queryConversionBySessionId(instanceMsg.getGroupId());
                    if (cls != null) {
                        DBRXConversationTools.getInstance().delete(cls);
                    }
                }
            }

            break;

            // Renames the stored group when the name differs, resolves who acted, then reads the
            // change document to pick a text. The first key found, in the order checked below,
            // decides the text. When the document is empty, has none of these keys or fails to
            // parse, the text stays "", so no message is stored but the broadcast is still sent.
            case MODIFY_GROUP: {
                ECModifyGroupMsg modifyGroup = (ECModifyGroupMsg) instanceMsg;
                RXGroup rxGroup = DBECGroupTools.getInstance().getECGroup(modifyGroup.getGroupId());
                // Compares against the stored name so an unchanged name causes no database write.
                if (rxGroup != null && !modifyGroup.getGroupName().equals(rxGroup.getName())) {
                    rxGroup.setName(modifyGroup.getGroupName());
                    DBECGroupTools.getInstance().update(rxGroup);
                }
                String nick;
                // The actor is shown as the "you" string for the current user, else the nickname,
                // and initGroupDisplayName fills in when that is empty.
                if (AppMgr.getUserId().equals(modifyGroup.getMember())) {
                    nick = ctx.getString(R.string.ytx_you);
                } else {
                    nick = modifyGroup.getNickName();
                }
                if (TextUtil.isEmpty(nick)) {
                    nick = IMPluginHelper.initGroupDisplayName(ctx, modifyGroup.getGroupId(), modifyGroup.getMember());
                }

                String modifyContent = "";
                String declar = "";
                try {
                    String modifyDoc = modifyGroup.getModifyDoc();
                    if (TextUtils.isEmpty(modifyDoc)) {
                        modifyContent = "";
                    } else {
                        // Unescapes quoted keys before parsing. Example: {\"isAtAll\":\"2\"}
                        // becomes {"isAtAll":"2"}, which JSONObject can read.
                        if (modifyDoc.contains("\\\"")) {
                            modifyDoc = modifyDoc.replace("\\\"", "\"");
                        }

                        JSONObject jsonObject = new JSONObject(modifyDoc);

                        if (jsonObject.has("groupName")) {
                            modifyContent = ctx.getString(R.string.ytx_modify_group_name_remind_tip, nick);
                        } else if (jsonObject.has("groupDeclared")) {
                            modifyContent = ctx.getString(R.string.ytx_modify_group_declare_remind_tip, nick);
                            // Only this key sets declar, which later adds the declaration extras
                            // to the broadcast.
                            declar = jsonObject.getString("groupDeclared");
                            LogUtil.d(TAG, "groupDeclared:" + declar);
                        } else if (jsonObject.has("isManage")) {
                            String isManage = jsonObject.optString("isManage");
                            if (!TextUtil.isEmpty(isManage)) {
                                // "2" selects the open text; any other non-empty value selects the
                                // close text, and an empty value leaves no text.
                                if (isManage.equals("2")) {
                                    modifyContent = ctx.getString(R.string.ytx_modify_group_manage_open_tip, nick);
                                } else {
                                    modifyContent = ctx.getString(R.string.ytx_modify_group_manage_close_tip, nick);
                                }
                            }
                        } else if (jsonObject.has("isAtAll")) {
                            String isAtAll = jsonObject.optString("isAtAll");
                            if (!TextUtil.isEmpty(isAtAll)) {
                                // Same rule as isManage: "2" opens, any other non-empty value
                                // closes.
                                if (isAtAll.equals("2")) {
                                    modifyContent = ctx.getString(R.string.ytx_modify_group_at_open_tip, nick);
                                } else {
                                    modifyContent = ctx.getString(R.string.ytx_modify_group_at_close_tip, nick);
                                }
                            }
                        } else if (jsonObject.has("qrCodeJoinFlag")) {
                            String qrCodeJoinFlag = jsonObject.optString("qrCodeJoinFlag");
                            if (!TextUtil.isEmpty(qrCodeJoinFlag)) {
                                // For this flag "1" selects the enabled text; other non-empty
                                // values select the disabled one.
                                if (qrCodeJoinFlag.equals("1")) {
                                    modifyContent = ctx.getString(R.string.ytx_modify_group_qrcode_join, nick);
                                } else {
                                    modifyContent = ctx.getString(R.string.ytx_modify_group_qrcode_exit, nick);
                                }
                            }

                        } else if (jsonObject.has("linkJoinFlag")) {
                            String linkJoinFlag = jsonObject.optString("linkJoinFlag");
                            if (!TextUtil.isEmpty(linkJoinFlag)) {
                                if (linkJoinFlag.equals("1")) {
                                    modifyContent = ctx.getString(R.string.ytx_modify_group_link_join, nick);
                                } else {
                                    modifyContent = ctx.getString(R.string.ytx_modify_group_link_exit, nick);
                                }
                            }

                        } else if (jsonObject.has("inviteOperation")) {
                            String inviteOperation = jsonObject.optString("inviteOperation");
                            if (!TextUtil.isEmpty(inviteOperation)) {
                                // Here "1" maps to the invite-closed text, the reverse of the
                                // other "1" flags.
                                if (inviteOperation.equals("1")) {
                                    modifyContent = ctx.getString(R.string.ytx_modify_group_invite_close_tip, nick);
                                } else {
                                    modifyContent = ctx.getString(R.string.ytx_modify_group_invite_open_tip, nick);
                                }
                            }
                        } else if (jsonObject.has("checkAdminFlag")) {
                            String checkAdminFlag = jsonObject.optString("checkAdminFlag");
                            if (!TextUtil.isEmpty(checkAdminFlag)) {
                                // "1" turns join confirmation on; other non-empty values turn it
                                // off.
                                if (checkAdminFlag.equals("1")) {
                                    modifyContent = ctx.getString(R.string.ytx_modify_group_enter_confirm_open_tip, nick);
                                } else {
                                    modifyContent = ctx.getString(R.string.ytx_modify_group_enter_confirm_close_tip, nick);
                                }
                            }
                            /**
                             * 群消息退出状态通知
                             */
                        } else if (jsonObject.has("pushQuitGroupMsg")) {
                            String pushQuitGroupMsg = jsonObject.optString("pushQuitGroupMsg");
                            if (!TextUtil.isEmpty(pushQuitGroupMsg)) {
                                // "1" turns quit notices on, other non-empty values turn them off;
                                // the QUIT branch reads the stored flag of the same name.
                                if (pushQuitGroupMsg.equals("1")) {
                                    modifyContent = ctx.getString(R.string.ytx_modify_group_exit_msg_open_tip, nick);
                                } else {
                                    modifyContent = ctx.getString(R.string.ytx_modify_group_exit_msg_close_tip, nick);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The list entry keeps the raw nickname even when the text used the "you" string.
                NoticeResponse noticeResponse = new NoticeResponse();
                noticeResponse.setName(modifyGroup.getNickName());
                String account = modifyGroup.getMember().substring(modifyGroup.getMember().indexOf("#") + 1, modifyGroup.getMember().length());
                noticeResponse.setAccount(account);
                noticeResponseList.add(noticeResponse);


                RXMessage msg = buildGroupNoticeMessage(instanceMsg, modifyContent);
                if (msg != null) {
                    msg.setUserData(UserData.
                            build(msg.getUserData()).
                            appendUserData("GroupInviteMemberList", gson.toJson(noticeResponseList)).
                            create());
                    DBECMessageTools.getInstance().insert(msg);
                }

                Intent intent = new Intent("com.yuntongxun.action.intent.ACTION_MSG_GROUP_NOTICE_NEWS");
                intent.putExtra("groupId", instanceMsg.getGroupId());
                // The declaration and the conversation id are added only for a non-empty
                // groupDeclared change.
                if (!TextUtil.isEmpty(declar)) {
                    intent.putExtra(KEY_GroupDeclared, declar);
                    // Uses the stored group's id when the group is known, otherwise the id from
                    // the notice.
                    intent.putExtra("select_conv_user", rxGroup != null ? rxGroup.getGroupId() : modifyGroup.getGroupId());
                }
                RongXinApplicationContext.sendBroadcast(intent);

            }
            break;

            case REMOVE_MEMBER: {
                ECRemoveMemberMsg removeMember = (ECRemoveMemberMsg) instanceMsg;
                // When the current user is removed, the group is marked not joined and a
                // status-change broadcast goes out in addition to the notice-news broadcast below.
                if (AppMgr.getUserId().equals(removeMember.getMember())) {
                    DBECGroupTools.getInstance().updateJoinStatus(instanceMsg.getGroupId(), false);
                    Intent intent = new Intent("com.yuntongxun.action.intent.ACTION_GROUP_STATUS_CHANGE");
                    intent.putExtra("groupId", instanceMsg.getGroupId());
                    RongXinApplicationContext.sendBroadcast(intent);
                }
                GroupMemberService.synsGroupMember(removeMember.getGroupId());
                // The removed member is named as the "you" string for the current user, otherwise
                // by nickname.
                String removeMsg = ctx.getString(R.string.ytx_kick_group_remind_tip,
                        AppMgr.getUserId().equals(removeMember.getMember()) ? ctx.getString(R.string.ytx_you) : removeMember.getNickName());

                NoticeResponse noticeResponse = new NoticeResponse();
                noticeResponse.setName(removeMember.getNickName());
                String account = removeMember.getMember().substring(removeMember.getMember().indexOf("#") + 1, removeMember.getMember().length());
                noticeResponse.setAccount(account);
                noticeResponseList.add(noticeResponse);


                RXMessage msg = buildGroupNoticeMessage(instanceMsg, removeMsg);
                if (msg != null) {
                    msg.setUserData(UserData.
                            build(msg.getUserData()).
                            appendUserData("GroupInviteMemberList", gson.toJson(noticeResponseList)).
                            create());
                    DBECMessageTools.getInstance().insert(msg);
                }
                Intent intent = new Intent("com.yuntongxun.action.intent.ACTION_MSG_GROUP_NOTICE_NEWS");
                intent.putExtra("groupId", removeMember.getGroupId());
                RongXinApplicationContext.sendBroadcast(intent);
            }
            break;

            case MODIFY_GROUP_MEMBER: {
                ECModifyGroupMemberMsg modifyGroup = (ECModifyGroupMemberMsg) instanceMsg;
                // Only another member's change triggers a card query; a change to the current user
                // triggers nothing, and no message is stored either way.
                if (!modifyGroup.getMember().equals(AppMgr.getUserId())) {
                    GroupMemberService.queryGroupMemberCard(modifyGroup.getGroupId(), modifyGroup.getMember());
                }
            }
            break;

            case ALL_FORBID: {
                ECForbidChangeMsg modifyGroup = (ECForbidChangeMsg) instanceMsg;
                if (TextUtil.isEmpty(AppMgr.getUserId().equals(modifyGroup.getMember()) ? ctx.getString(R.string.ytx_you) : modifyGroup.getNickName())) {
                    IMPluginHelper.initGroupDisplayName(ctx, modifyGroup.getGroupId(), modifyGroup.getMember());
                }
                // The stored text is a fixed string with no actor name.
                String text = ctx.getString(R.string.ytx_modify_group_forbidspeak_open_tip);

                NoticeResponse noticeResponse = new NoticeResponse();
                noticeResponse.setName(modifyGroup.getNickName());
                String account = modifyGroup.getMember().substring(modifyGroup.getMember().indexOf("#") + 1, modifyGroup.getMember().length());
                noticeResponse.setAccount(account);
                noticeResponseList.add(noticeResponse);


                RXMessage msg = buildGroupNoticeMessage(instanceMsg, text);
                if (msg != null) {
                    msg.setUserData(UserData.
                            build(msg.getUserData()).
                            appendUserData("GroupInviteMemberList", gson.toJson(noticeResponseList)).
                            create());
                    DBECMessageTools.getInstance().insert(msg);
                }
                // Receivers get the new speak state (false here) and whether the current user is
                // an administrator of the group, read from the local member table.
                Intent intent = new Intent("com.yuntongxun.action.intent.ACTION_MSG_GROUP_NOTICE_NEWS");
                intent.putExtra("groupId", instanceMsg.getGroupId());
                intent.putExtra("group_member_is_can_speak", false);
                intent.putExtra("member_is_administrator", DBRXGroupMemberTools.getInstance().isAdministratorOfGroup(instanceMsg.getGroupId(), AppMgr.getUserId()));
                RongXinApplicationContext.sendBroadcast(intent);
            }
            break;

            case NOT_ALL_FORBID: {
                // 修改禁言
                ECForbidChangeMsg modifyGroup = (ECForbidChangeMsg) instanceMsg;
                if (TextUtil.isEmpty(AppMgr.getUserId().equals(modifyGroup.getMember()) ? ctx.getString(R.string.ytx_you) : modifyGroup.getNickName())) {
                    IMPluginHelper.initGroupDisplayName(ctx, modifyGroup.getGroupId(), modifyGroup.getMember());
                }
                // Mirror of ALL_FORBID with the lift-ban text and a speak state of true.
                String text = ctx.getString(R.string.ytx_modify_group_forbidspeak_close_tip);

                NoticeResponse noticeResponse = new NoticeResponse();
                noticeResponse.setName(modifyGroup.getNickName());
                String account = modifyGroup.getMember().substring(modifyGroup.getMember().indexOf("#") + 1, modifyGroup.getMember().length());
                noticeResponse.setAccount(account);
                noticeResponseList.add(noticeResponse);


                RXMessage msg = buildGroupNoticeMessage(instanceMsg, text);
                if (msg != null) {
                    msg.setUserData(UserData.
                            build(msg.getUserData()).
                            appendUserData("GroupInviteMemberList", gson.toJson(noticeResponseList)).
                            create());
                    DBECMessageTools.getInstance().insert(msg);
                }
                Intent intent = new Intent("com.yuntongxun.action.intent.ACTION_MSG_GROUP_NOTICE_NEWS");
                intent.putExtra("groupId", instanceMsg.getGroupId());
                intent.putExtra("group_member_is_can_speak", true);
                intent.putExtra("member_is_administrator", DBRXGroupMemberTools.getInstance().isAdministratorOfGroup(instanceMsg.getGroupId(), AppMgr.getUserId()));
                RongXinApplicationContext.sendBroadcast(intent);
            }
            break;

            case CHANGE_MEMBER_ROLE: {
                ECChangeMemberRoleMsg modifyGroup = (ECChangeMemberRoleMsg) instanceMsg;
                String text;

                // The raw role string is tested with contains in the order "1", "2", "3", so the
                // first digit found anywhere wins. Example: {"role":"3"} gives the member-role
                // text, and a string with none of the three gives "" and no stored message.
                if (modifyGroup.getRoleMsg().contains("1")) {
                    text = modifyGroup.getMember().equals(AppMgr.getUserId()) ?
                            ctx.getString(R.string.ytx_str_group_admin_change_to_you) :
                            ctx.getString(R.string.ytx_str_group_admin_change, modifyGroup.getNickName());
                } else if (modifyGroup.getRoleMsg().contains("2")) {
                    text = modifyGroup.getMember().equals(AppMgr.getUserId()) ?
                            ctx.getString(R.string.ytx_str_group_manger_change_to_you) :
                            ctx.getString(R.string.ytx_str_group_manger_change, modifyGroup.getNickName());
                } else if (modifyGroup.getRoleMsg().contains("3")) {
                    text = modifyGroup.getMember().equals(AppMgr.getUserId()) ?
                            ctx.getString(R.string.ytx_str_group_member_change_to_you) :
                            ctx.getString(R.string.ytx_str_group_member_change, modifyGroup.getNickName());
                } else {
                    text = "";
                }
                NoticeResponse noticeResponse = new NoticeResponse();
                noticeResponse.setName(modifyGroup.getNickName());
                String account = modifyGroup.getMember().substring(modifyGroup.getMember().indexOf("#") + 1, modifyGroup.getMember().length());
                noticeResponse.setAccount(account);
                noticeResponseList.add(noticeResponse);


                RXMessage msg = buildGroupNoticeMessage(instanceMsg, text);
                if (msg != null) {
                    msg.setUserData(UserData.
                            build(msg.getUserData()).
                            appendUserData("GroupInviteMemberList", gson.toJson(noticeResponseList)).
                            create());
                    DBECMessageTools.getInstance().insert(msg);
                }
                Intent intent = new Intent("com.yuntongxun.action.intent.ACTION_MSG_GROUP_NOTICE_NEWS");
                intent.putExtra("groupId", instanceMsg.getGroupId());

                // The raw role string is always forwarded as the "role" extra, even when parsing
                // below fails.
                String roleMsg = modifyGroup.getRoleMsg();
                intent.putExtra("role", roleMsg);
                if (!TextUtil.isEmpty(modifyGroup.getRoleMsg())) {
                    try {
                        JSONObject object = new JSONObject(roleMsg);
                        if (object.has("role")) {
                            String value = object.getString("role");

                            // The member is looked up by the account after '#', taken from the
                            // list entry built above.
                            RXGroupMember member = DBRXGroupMemberTools.getInstance().queryECGroupMemberByAccount(instanceMsg.getGroupId(), noticeResponse.getAccount());
                            if (member != null) {
                                // The stored role is the parsed value minus one. Example: "3" is
                                // stored as 2. A non-numeric value is caught below and the member
                                // is left unchanged.
                                int role = Integer.valueOf(value);
                                member.setRole(role - 1);
                                DBRXGroupMemberTools.getInstance().update(member); // 更新成员
                            }

                        }
                    } catch (JSONException e) {
                        LogUtil.e(TAG, e.getMessage());
                    } catch (NumberFormatException e) {
                        LogUtil.e(TAG, e.getMessage());
                    }
                }

                // Sent whether or not the member row was updated.
                RongXinApplicationContext.sendBroadcast(intent);
            }
            break;

            default:
                break;
        }
    }

    /**
     * Deletes the group's cached avatar, then sends an explicit broadcast to GroupSyncReceiver
     * carrying the member and the delete, insert and sync flags, and finally sends the general
     * member-change broadcast.
     */
    public static void sendGroupMemberService(String groubId, String member, boolean deleteMemberExtra, boolean addMember, boolean isEnterGroup) {
        RongXinPortraitureUtils.deleteGroupAvartIfIsExit(groubId);
        Intent intent = new Intent(RongXinApplicationContext.getContext(), GroupSyncReceiver.class);
        intent.setAction("com.yuntongxun.plugin.im.action.groupmember_sync");
        intent.putExtra("groupId", groubId);
        intent.putExtra("member", member);
        intent.putExtra("delete", deleteMemberExtra);
        intent.putExtra("insert", addMember);
        intent.putExtra("syncGroup", isEnterGroup);
        RongXinApplicationContext.sendBroadcast(intent);
        sendGroupMemberChangeBroadcast(groubId);
    }

    /**
     * The change broadcast carries no extras, so receivers cannot tell which group changed.
     */
    private static void sendGroupMemberChangeBroadcast(String groubId) {
        Intent intent = new Intent("com.yuntongxun.plugin.im.ACTION_GROUP_MEMBER_CHANGE");
        RongXinApplicationContext.sendBroadcast(intent);
    }

    /**
     * False when the group is not stored locally; otherwise true only when the current user id
     * equals the stored owner.
     */
    private static boolean isOwner(String groupId) {
        ECGroup group = DBECGroupTools.getInstance().getECGroup(groupId);
        if (group == null) {
            return false;
        }
        return AppMgr.getUserId().equals(group.getOwner());
    }

    /**
     * Reads the listener through the shared instance rather than this, so the instance it is
     * called on does not matter.
     */
    private void notify(RXGroupNotice groupNotice) {
        if (getHelper().mListener != null) {
            getHelper().mListener.onPushGroupNoticeMessage(groupNotice);
        }
    }

    /**
     * Replaces every comma with a double quote in each element, in place. Example: "a,b" becomes
     * "a\"b".
     */
    private static void baseList(ArrayList<String> list) {
        for (int i = 0; i < list.size(); i++) {
            String mm = list.get(i);
            mm = mm.replace(",", "\"");
            list.set(i, mm);
        }
    }

    /**
     * Callback notify uses to hand a group notice record to a listener.
     */
    public interface OnPushGroupNoticeMessageListener {
        void onPushGroupNoticeMessage(RXGroupNotice groupNotice);
    }
}
