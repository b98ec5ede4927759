/*
 * Renders system notices in a chat list as one row type. It inflates or reuses a row view,
 * rewrites rl-plus-digit account tokens in the message text into nicknames and stores the
 * rewritten text. It then sets styled text whose clickable spans either open a member's avatar
 * handler or fire a re-edit callback for a recent recall. Add-friend notices get a generated
 * sentence instead of their body. When a notice concerns the current user's removal, the row
 * raises a one-time dialog that clears the removal marker and closes the activity. The page passed
 * to buildChattingData supplies the click listener, the current activity and, when it is a
 * ChattingFragment, the re-edit listener.
 */
package com.yuntongxun.plugin.im.ui.chatting.model;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.manager.ChattingReEditeClickListener;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.net.model.NoticeResponse;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivity;
import com.yuntongxun.plugin.im.ui.chatting.fragment.ChattingFragment;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;
import com.yuntongxun.plugin.im.ui.chatting.holder.SystemViewHolder;
import com.yuntongxun.plugin.okhttp.common.JsonUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public class ChattingSystemRow extends BaseChattingRow {

    /**
     * Matches an account token made of the letters rl followed by one or more digits, anywhere in
     * the text, so "rl12 joined" yields the token rl12; buildChattingData swaps each match for a
     * nickname.
     */
    public static final Pattern PATTERN_RL = Pattern.compile("rl[0-9]+");
    private Context context;
    /**
     * Target of the re-edit span's click. buildChattingData replaces it with the page when the
     * page is a ChattingFragment; with the one-argument constructor it stays null until then.
     */
    private ChattingReEditeClickListener chattingReEditeClickListener;
    /**
     * Removal dialog once created. Nothing in this class sets it back to null, so each row object
     * shows it at most once.
     */
    private RXAlertDialog dialog;
    /**
     * Leaves the context and the re-edit listener unset.
     */
    public ChattingSystemRow(int viewType) {
        super(viewType);
    }

    public ChattingSystemRow(int viewType, ChattingActivity context, ChattingReEditeClickListener chattingReEditeClickListener) {
        super(viewType);
        this.context = context;
        this.chattingReEditeClickListener = chattingReEditeClickListener;

    }


    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        // A recycled view is reused only if it carries a holder of this same row type. Otherwise a
        // fresh system layout is inflated, and its time and content TextViews are bound into a new
        // SystemViewHolder stored as the view's tag.
        View chattingView = convertView;
        if(chattingView == null
                || chattingView.getTag() == null
                || (((BaseHolder)chattingView.getTag()).getType() != mRowType)) {

            chattingView = inflater.inflate(R.layout.ytx_chatting_item_system, null);
            SystemViewHolder viewHolder = new SystemViewHolder(mRowType);
            viewHolder.setChattingTime((TextView) chattingView.findViewById(R.id.chatting_time_tv));
            viewHolder.mSystemView = (TextView) chattingView
                    .findViewById(R.id.chatting_content_itv);
            chattingView.setTag(viewHolder);
        }
        return chattingView;
    }

    @Override
    public void buildChattingData(MessagePageAble context, BaseHolder p, final RXMessage info, int position) {
        SystemViewHolder holder = (SystemViewHolder) p;

        // Binding the fragment here means a re-edit click reaches the page that is showing the
        // row, overriding any listener given to the constructor.
        if (context instanceof ChattingFragment){
            setChattingReEditeClickListener((ChattingFragment) context);
        }
        // 如果是系统消息计算是否正反编译过了
        if (info != null) {
            ECTextMessageBody textBody = (ECTextMessageBody) info.getBody();
            if (textBody != null && textBody.getMessage() != null) {
                StringBuffer sb = new StringBuffer();
                String convertText = textBody.getMessage();
                boolean rlVisibility = false;
                // Notices containing the join-application text get a tag carrying the message and
                // position, so the page's shared click listener can tell which request was tapped.
                if(convertText.contains(RongXinApplicationContext.getContext().getString(R.string.im_apply_joined_group))){
                    ViewHolderTag tag = ViewHolderTag.createTag(info, ViewHolderTag.TagType.TAG_APPLY_JOIN_GROUP, position);
                    holder.mSystemView.setTag(tag);
                    holder.mSystemView
                            .setOnClickListener(context.getOnClickListener());
                }

                // Each rl token is replaced in order by the result of IMPluginHelper.initNickName.
                // quoteReplacement keeps a $ or backslash in a nickname literal instead of reading
                // it as a group reference. For "rl7 left", the body becomes that nickname followed
                // by " left".
                Matcher m = PATTERN_RL.matcher(convertText);
                while (m.find()) {
                    rlVisibility = true;
                    String account = m.group();
                    String useNickName = IMPluginHelper.initNickName(context.getCurrentActivity(), account);
                    LogUtil.d("RongXin.BaseChattingRow","Matcher account %s , username %s", account, useNickName);
                    m.appendReplacement(sb, Matcher.quoteReplacement(useNickName));
                }
                m.appendTail(sb);
                // The body is rewritten in memory on every bind but written to the database only
                // when a token was found. Once stored, the text no longer matches, so later binds
                // skip the update.
                textBody.setMessage(sb.toString());
                info.setBody(textBody);
                if (rlVisibility) {
                    DBECMessageTools.getInstance().update(info);
                }
            }

            // Session ids containing the letter g, unless the message is an add-friend notice,
            // show the body through setHighLight.
            if (info != null && info.getSessionId() != null && info.getSessionId().contains("g") && !info.isAddFriendMessage()) {
                if (textBody != null && textBody.getMessage() != null) {
                    // LinkMovementMethod lets taps reach the ClickableSpans built by setHighLight;
                    // without it the spans would only color the text.
                    holder.mSystemView.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.mSystemView.setText(setHighLight((Context) holder.mSystemView.getContext(), textBody.getMessage(), info));
                    holder.mSystemView.invalidate();
                }
            }else if (info.isAddFriendMessage()) {
                String message = "";
                holder.mSystemView.setMovementMethod(LinkMovementMethod.getInstance());
                if (info.getTo() != null && info.getTo().equals(AppMgr.getUserId())) {
                    RXEmployee employee = IMPluginManager.getManager().queryEmployeeByAccount(info.getForm());
                    if (employee != null &&!TextUtil.isEmpty(employee.getUnm())) {
                        message = context.getCurrentActivity().getString(R.string.person_add_other, employee.getUnm());
                    }  } else if (info.getForm() != null && info.getForm().equals(AppMgr.getUserId())){
                    RXEmployee employee = IMPluginManager.getManager().queryEmployeeByAccount(info.getTo());
                    if (employee != null &&!TextUtil.isEmpty(employee.getUnm())) {
                        message = context.getCurrentActivity().getString(R.string.person_add_other, employee.getUnm());
                    }
                }else if (info.getForm() != null){
                    RXEmployee employee = IMPluginManager.getManager().queryEmployeeByAccount(info.getForm());
                    if (employee != null &&!TextUtil.isEmpty(employee.getUnm())) {
                        message = context.getCurrentActivity().getString(R.string.person_add_other, employee.getUnm());
                    }
                }
                holder.mSystemView.setText(setHighLight((Context) holder.mSystemView.getContext(), message,
                        info));
                holder.mSystemView.invalidate();
            }else {
                // Any other system notice shows its body as it is, with the same highlighting.
                if (textBody != null && textBody.getMessage() != null) {
                    holder.mSystemView.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.mSystemView.setText(setHighLight((Context) holder.mSystemView.getContext(), textBody.getMessage(),
                            info));
                    holder.mSystemView.invalidate();
                }
            }


            // A notice carrying both GroupNotice and GroupInviteMember never raises the removal
            // dialog.
            if (!TextUtils.isEmpty(info.getUserData()) && UserData.build(info.getUserData()).containsKey("GroupNotice") && UserData.build(info.getUserData()).containsKey("GroupInviteMember")) {
                return;
            }else if (!TextUtils.isEmpty(info.getUserData()) && UserData.build(info.getUserData()).containsKey("GroupNotice")) {
                // For a plain GroupNotice, the decision rests on the session's latest stored
                // message. The dialog is considered only if that message carries both GroupNotice
                // and GROUP_REMOVE_MEMBER and its remark is not "0". A latest message with empty
                // user data matches neither branch, and nothing happens.
                final RXMessage lastMessage = DBECMessageTools.getInstance().getLastECMessageForSid(info.getSid());
                if (!TextUtils.isEmpty(lastMessage.getUserData()) && !UserData.build(lastMessage.getUserData()).containsKey("GROUP_REMOVE_MEMBER")) {
                    return;
                }else if (!TextUtils.isEmpty(lastMessage.getUserData()) && UserData.build(lastMessage.getUserData()).containsKey("GroupNotice") && UserData.build(lastMessage.getUserData()).containsKey("GROUP_REMOVE_MEMBER")) {
                    if ("0".equals(lastMessage.getRemark())) {
                        return;
                    }
                    try {
                        // The removed-member list is read from this notice, not from the latest
                        // message, and only its first entry is compared with the current user. An
                        // empty array makes getJSONObject(0) throw JSONException, which is logged
                        // below.
                        if (!TextUtils.isEmpty(UserData.build(info.getUserData()).getValueByKey("GROUP_REMOVE_MEMBER"))) {
                            JSONArray array = new JSONArray(UserData.build(info.getUserData()).getValueByKey("GROUP_REMOVE_MEMBER"));
                            if (!array.getJSONObject(0).get("account").equals(AppMgr.getUserId())) {
                                return;
                            }
                            if (dialog != null) {
                                return;
                            }
                      // Confirming strips GROUP_REMOVE_MEMBER from the latest message and persists
                      // it before finishing the activity. When the chat is reopened, the branch
                      // above no longer matches.
                      dialog = RXDialogMgr.showDialog(context.getCurrentActivity(), context.getCurrentActivity().getString(R.string.app_tip), context.getCurrentActivity().getString(R.string.person_out_of_group), new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                              lastMessage.setUserData(UserData.build(lastMessage.getUserData()).removeUserData("GROUP_REMOVE_MEMBER").create());
                              DBECMessageTools.getInstance().update(lastMessage);
                              context.getCurrentActivity().finish();
                          }
                      }, null);
                            if (dialog != null) {
                                dialog.show();
                            }
                        }else {
                            return;
                        }
                    } catch (JSONException e) {
                        LogUtil.printErrStackTrace("RongXin.BaseChattingRow", e, "Exception");
                    }
                }
            }
        }
    }

    /**
     * Adds no entries, so system rows offer no copy, forward or revoke actions.
     */
    @Override
    public boolean onCreateRowContextMenu(ContextMenu menu, View v,  RXMessage msg) {
        return false;
    }

    @Override
    public int getChatViewType() {
        return ChattingRowType.CHATTING_SYSTEM.ordinal();
    }


    /**
     * Rebuilds an invite notice from the GroupInviteMember value, split on "、". The first account
     * is the inviter, written as "你" when it is the current user; " 邀请 " follows, then the
     * remaining nicknames joined by "、", then " 加入群聊". For rl1、rl2、rl3 viewed by rl1, this gives
     * "你 邀请 " plus the nicknames of rl2 and rl3 and " 加入群聊". The user data is then rebuilt from
     * empty with only GroupNotice, holding the session id, and readInfo, holding the current user,
     * which drops the invite keys, and the message is stored.
     */
    private void updataInviteMembersMsg(final RXMessage msg, final ECTextMessageBody textBody) {
        UserData userData = UserData.getInstance();
        userData.setUserData(msg.getUserData());
        StringBuffer sb = new StringBuffer();
        String[] ss = userData.getValueByKey("GroupInviteMember").split("、");
        for (int i = 0; i < ss.length; i++) {
            if (i == 0) {
                if (ss[0].equals(AppMgr.getUserId())){
                    sb.append("你");
                }else {
                String nickName = IMPluginHelper.initNickName(RongXinApplicationContext.getContext(), ss[0]);
                sb.append(nickName);
                }
                sb.append(" " + "邀请" + " ");
            } else {
                String nickName = IMPluginHelper.initNickName(RongXinApplicationContext.getContext(), ss[i]);

                // The separator follows every invitee except the last.
                sb.append(nickName + (i != ss.length - 1 ? "、" : ""));
            }
        }
        sb.append(" " + "加入群聊");

        textBody.setMessage(sb.toString());
        msg.setUserData("");
        msg.setUserData(UserData.build(msg.getUserData()).appendUserData("GroupNotice", msg.getSessionId()).appendUserData("readInfo", AppMgr.getUserId()).create());
        DBECMessageTools.getInstance().update(msg);
    }

    /**
     * Returns the text as a SpannableStringBuilder styled by the message's user data. No user data
     * gives plain text. A GroupInviteMemberList entry turns named members into colored clickable
     * spans; otherwise only a recent recall notice may gain a re-edit link. It loads the data into
     * the shared UserData instance, so that instance holds this message's data after the call.
     */
    private SpannableStringBuilder setHighLight(final Context context, String text,
                                                final RXMessage iMessage) {
        UserData userData = UserData.getInstance();
        userData.setUserData(iMessage.getUserData());
        List<NoticeResponse> noticeResponseList = null;
        SpannableStringBuilder mSpannableString = new SpannableStringBuilder();
        mSpannableString.clearSpans();
        mSpannableString.append(text);
        if (!userData.mUserDataMap.isEmpty()) {
            if (userData.containsKey("GroupInviteMemberList")) {
                 String noticeList = userData.getResultJson(iMessage.getUserData(), "GroupInviteMemberList");
                 noticeResponseList =  JsonUtil.parseJsonToList(noticeList, NoticeResponse.class);
            }else {

                // 600000 ms is ten minutes: a recall shown 9 minutes after the message was created
                // gets the link, and one shown at 11 minutes does not. The link is also withheld
                // when the stored reedit text contains the person-card or share label.
                if (text.equals(context.getString(R.string.ytx_recall_message)) && (System.currentTimeMillis() - iMessage.getCreatedTime())< 600000L) {// 10分钟内可以重新编辑


                    if (userData.containsKey("re_edit")) {
                        String re = (String) JsonUtil.parseJsonToMap(userData.getResultJson(iMessage.getUserData(), "re_edit")).get("reedit");
                        if (re != null && !re.contains(context.getString(R.string.app_panel_personcard)) && !re.contains(context.getString(R.string.app_share_txt))){

                            mSpannableString.append(" "+context.getString(R.string.re_edit));


                            // The link's range starts at the first occurrence of the label in the
                            // whole built string and spans its length. SPAN_EXCLUSIVE_INCLUSIVE
                            // makes text later inserted at the end join the span.
                            int inddd = mSpannableString.toString().indexOf(context.getString(R.string.re_edit));
                            int end = inddd + context.getString(R.string.re_edit).length();
                            mSpannableString.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    // Fires whichever listener is current at click time, normally
                                    // the fragment set during binding.
                                    chattingReEditeClickListener.chattingReEditeClick(iMessage);
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setUnderlineText(false);
                                }
                            }, inddd, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                            mSpannableString.setSpan(
                                    new ForegroundColorSpan(context.getResources().getColor(
                                            R.color.ytx_color)), inddd, end,
                                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        }

                    }


                }
                return mSpannableString;
            }
        } else return mSpannableString;

        // indexNickName is a search cursor: each name is looked for only at or after the end of
        // the previous match, so repeated names map to successive occurrences in list order. The
        // builder starts with text, so offsets found in text are valid span offsets.
        int indexNickName = 0;
        for (int i = 0; i < noticeResponseList.size(); i++) {
            final String account = noticeResponseList.get(i).getAccount();
            if (TextUtils.isEmpty(noticeResponseList.get(i).getName())) {
                continue;
            }
            String nickName = "";
            // An entry whose name equals its account carries no display name, so one is resolved
            // from the account. Entries with an empty name are skipped without moving the cursor.
            if (noticeResponseList.get(i).getName().equals(account)) {
                nickName = IMPluginHelper.initNickName(context, account);
            } else {
                nickName = noticeResponseList.get(i).getName();
            }
            // The first name missing from the rest of the text ends highlighting, and later
            // entries stay plain.
            if (text.indexOf(nickName, indexNickName) < 0) {
                return mSpannableString;
            }
            // Equivalent to text.indexOf(nickName, indexNickName). For text "A 邀请 B、C" and entries
            // A, B and C, the spans cover 0-1, 5-6 and 7-8, and the cursor ends at 8.
            int inddd = text.substring(indexNickName).indexOf(nickName)
                    + indexNickName;
            indexNickName = nickName.length() + inddd;
            mSpannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Tapping a highlighted name passes that entry's account to the avatar click
                    // handler.
                    IMPluginHelper.initAvatarClickListener(context, account);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            }, inddd, indexNickName, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            mSpannableString.setSpan(
                    new ForegroundColorSpan(context.getResources().getColor(
                            R.color.ytx_color)), inddd, indexNickName,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return mSpannableString;
    }

    /**
     * Replaces the listener that the re-edit span calls; the parameter named context is that
     * listener.
     */
    public void setChattingReEditeClickListener(ChattingReEditeClickListener context) {
        this.chattingReEditeClickListener = context;
    }

}
