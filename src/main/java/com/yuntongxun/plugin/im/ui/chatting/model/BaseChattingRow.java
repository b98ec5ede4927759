/*
 * Shared base for chat rows. buildChattingBaseData first lets the subclass fill its content, then
 * binds the avatar, the sender name and the special-focus marker, and finally the avatar tap and
 * long-press handlers. The static getMsgStateResId renders the send state of outgoing messages:
 * the failed icon, the progress indicator and the file-state text. It also renders the read-status
 * label and tags the failed icon so a shared listener can resend. Group read counts are fetched
 * asynchronously, and sReadViewMsgIds remembers which message each recycled label was last bound
 * to, so that late results for another message are dropped.
 */
package com.yuntongxun.plugin.im.ui.chatting.model;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.ContextMenu;
import android.view.View;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECReadMessageMember;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXGroupMemberTools;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.ReadMemberListActivity;
import com.yuntongxun.plugin.im.ui.chatting.fragment.ChattingFragment;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class BaseChattingRow implements IChattingRow {

    public static final String TAG = "RongXin.BaseChattingRow";

    /** Message id each read-status label is currently bound to. Accessed on the main thread. */
    private static final Map<TextView, String> sReadViewMsgIds = new WeakHashMap<TextView, String>();

    /**
     * True only when the label's last recorded id equals this message's id as a string. For
     * example, a label rebound from msg 12 to msg 15 returns false for msg 12.
     */
    private static boolean isBoundTo(TextView view, RXMessage msg) {
        return TextUtils.equals(sReadViewMsgIds.get(view), String.valueOf(msg.getMsgId()));
    }

    public BaseChattingRow(int type) {
        mRowType = type;
    }

    /**
     * Row type id set by the constructor; buildChatView compares it with the tagged holder's type
     * to decide whether a recycled view can be reused.
     */
    public int mRowType;

    /**
     * Called first by buildChattingBaseData, so subclasses fill their own content before the
     * avatar and name are bound.
     */
    protected abstract void buildChattingData(MessagePageAble context, BaseHolder holder,
                                              RXMessage RXMessage, int position);

    public abstract boolean onCreateRowContextMenu(ContextMenu menu,
            View view, RXMessage RXMessage);


    /**
     * Only messages sent by the user are handled. For null or received messages nothing is
     * changed. position and listener are stored on the upload-state icon for resending.
     */
    protected static void getMsgStateResId(MessagePageAble context, int position, BaseHolder holder, RXMessage RXMessage, View.OnClickListener listener) {

        boolean showRead = RXMessage != null  && RXMessage.getDirection() == ECMessage.Direction.SEND;
        if (showRead) {

            // resId stays 0 except in the FAILED branch, so setImageResource(0) in the other
            // branches clears the icon.
            int resId = 0;
            ECMessage.MessageStatus status = RXMessage.getMsgStatus();
            // SUCCESS, RECEIVE and READ all count as delivered. The icon and progress are hidden,
            // any darkening on the preview image is removed and its upload cover is hidden.
            if (status == ECMessage.MessageStatus.SUCCESS ||
                    status == ECMessage.MessageStatus.RECEIVE ||
                    status == ECMessage.MessageStatus.READ) {//成功
                holder.getUploadState().setImageResource(resId);
                holder.getUploadState().setVisibility(View.GONE);

                holder.setProgressBarVisibility(View.GONE);
                if(holder.getChattingContentIv() != null && holder.getUploadCp() != null) {
                    holder.getChattingContentIv().clearColorFilter();
                    holder.getUploadCp().setVisibility(View.GONE);
                }
                if(holder.getFileState() != null) {
                    holder.getFileState().setText(holder.getFileState().getContext().getString(R.string.ytx_send_complete));
                }
            } else if (status == ECMessage.MessageStatus.FAILED) {//失败
                // Only the failed state makes the upload-state icon visible, and it then shows the
                // resend drawable.
                resId = R.drawable.ytx_msg_state_failed_resend;
                holder.getUploadState().setImageResource(resId);
                holder.getUploadState().setVisibility(View.VISIBLE);

                holder.setProgressBarVisibility(View.GONE);
                if(holder.getFileState() != null) {
                    holder.getFileState().setText(holder.getFileState().getContext().getString(R.string.ytx_send_fail));
                }
            } else if (status == ECMessage.MessageStatus.SENDING) {//数据发送中、上传中、下载中
                holder.getUploadState().setImageResource(resId);
                holder.getUploadState().setVisibility(View.GONE);

                // The progress bar shows only when the holder has no upload cover. Holders with
                // both a content image and a cover darken the image and show the cover instead.
                holder.setProgressBarVisibility(holder.getUploadCp() == null ? View.VISIBLE : View.GONE);
                if(holder.getChattingContentIv() != null && holder.getUploadCp() != null) {
                    holder.getChattingContentIv().setColorFilter(colorFilter());
                    holder.getUploadCp().setVisibility(View.VISIBLE);
                }
                if(holder.getFileState() != null) {
                    holder.getFileState().setText(holder.getFileState().getContext().getString(R.string.ytx_sending));
                }
            } else {
                // For any other status only the progress bar is hidden. The icon and the file text
                // keep whatever the last binding set.
                holder.setProgressBarVisibility(View.GONE);
                LogUtil.d(TAG, "getMsgStateResId: not found this state");
            }

            TextView readStatusTv = holder.getReadedView();
           String userData = RXMessage.getUserData();

            if (readStatusTv != null) {
                readStatusTv.setTextSize(12);
                readStatusTv.setTag(context);
                // The label's message id is recorded before any query starts, so the asynchronous
                // callback in initReadCount can check that the label still belongs to this
                // message.
                sReadViewMsgIds.put(readStatusTv, String.valueOf(RXMessage.getMsgId()));

                // With MESSAGE_READ_STATUS off, the label is always hidden.
                if (RXConfig.MESSAGE_READ_STATUS) {
                    // Session ids beginning with "g" or "G" are treated as groups. The same test
                    // is used in isVisibilityGroupReadCount and initReadCount.
                    boolean isGroup = RXMessage.getSessionId().toLowerCase().startsWith("g");
                    boolean isOpen = false;

                    // Read status is shown only for successfully sent messages on a
                    // ChattingFragment. Sessions or senders equal to "~ytxfa", and messages whose
                    // sender equals the session id, are excluded.
                    if (RXMessage.getDirection() == ECMessage.Direction.SEND&&RXMessage.getMsgStatus() == ECMessage.MessageStatus.SUCCESS) {
                        if (context instanceof ChattingFragment) {
                            String sessionId = RXMessage.getSessionId();
                            String form = RXMessage.getForm();
                            if (!sessionId.equals("~ytxfa")
                                    && !form.equals("~ytxfa")
                                    && !form.equals(sessionId)) {


                                if(isGroup){

                                    // Groups are shown unless the locally stored group has a count
                                    // of exactly 1.
                                    isOpen = isVisibilityGroupReadCount(sessionId);

                                }else{

                                    isOpen = true;
                                }
                            }
                        }
                    }

                    if (isOpen) {
                        UserData.messagType auMsgType = null;
                        // userData may carry a message type under the message_type key. "1" maps
                        // to voice meeting and "2" to video meeting; any other value is matched
                        // against the enum names.
                        if (!TextUtil.isEmpty(userData)) {
                            String type = UserData.getInstance().getTxtUrlResultByKey(userData, "com.yuntongxun.rongxin.message_type");
                            if (!TextUtils.isEmpty(type)) {
                                //wbss处理旧服务端返回数字
                                if (type.equals("1")) {
                                    auMsgType = UserData.messagType.VOICE_MEETING;
                                } else if (type.equals("2")) {
                                    auMsgType = UserData.messagType.VIDEO_MEETING;
                                }else{
                                    // Apart from "1" and "2", the value must be an exact
                                    // UserData.messagType constant name; any other leaves it null.
                                    try {
                                        auMsgType = UserData.messagType.valueOf(UserData.messagType.class, type);
                                    } catch (IllegalArgumentException e) {
                                    }
                                }
                            }
                        }
                        // WBSS_SHOWMSG and location-share messages hide the label. Every other
                        // type, including no type at all, shows the read count.
                        if (auMsgType == UserData.messagType.WBSS_SHOWMSG||auMsgType==UserData.messagType.TYPE_LocationShareMsg) {
                            readStatusTv.setVisibility(View.GONE);
                        } else {
                            BaseChattingRow.initReadCount(RXMessage, readStatusTv);
                            if (isGroup) {//群组
                                // Only group labels get a click handler, which opens the member
                                // list for this message.
                                BaseChattingRow.initReadClick(readStatusTv, RXMessage);
                           }
                        }
                    } else {
                        readStatusTv.setVisibility(View.GONE);
                    }
                } else {
                    readStatusTv.setVisibility(View.GONE);
                }
            }


            // The tag and listener are set for every sent message whatever its state. The icon is
            // visible only when FAILED, and the tag tells the shared listener which message and
            // row were tapped.
            ViewHolderTag viewHolderTag = ViewHolderTag.createTag(RXMessage,
                    ViewHolderTag.TagType.TAG_RESEND_MSG, position);
            holder.getUploadState().setTag(viewHolderTag);
            holder.getUploadState().setOnClickListener(listener);
        }

    }

    /**
     * A non-group id, or a group not found in the local database, returns true.
     */
    private static boolean isVisibilityGroupReadCount(String sessionId){
        boolean isOpen = true;
        if(sessionId.toLowerCase().startsWith("g")){
            ECGroup ecGroup= DBECGroupTools.getInstance().getECGroup(sessionId);
            if(ecGroup!=null){
                if(ecGroup.getCount()==1){
                    isOpen=false;//群中只有一人的时候 不显示
                }
            }
        }
        return isOpen;
    }

    /**
     * Group messages first show the cached count, then refresh it from the server. One-to-one
     * messages read the stored flag from the database. Either path ends with the label gone on the
     * ChicTalk platform and visible otherwise.
     */
    private static void initReadCount(final RXMessage msg, final TextView chatting_read) {
        final Context context = chatting_read.getContext();
        /* 通时版本 chatting_read 默认不显示 */
        chatting_read.setVisibility(RXConfig.isChicTalkPlatform() ? View.GONE : View.VISIBLE);
        if (msg.getSessionId().toLowerCase().startsWith("g")) {//群聊读取计数显示
            // For groups, isRead holds the negated unread count and 0 means all read. Math.abs
            // recovers the count: for example, isRead -3 displays the unread-count string with 3.
            chatting_read.setText(msg.getIsRead() == 0 ? context.getString(R.string.ytx_all_read) : context.getString(R.string.ytx_un_read_count, Math.abs(msg.getIsRead())));
            chatting_read.setTextColor(msg.getIsRead() == 0 ? context.getResources().getColor(R.color.ytx_read_color) :
                    context.getResources().getColor(R.color.ytx_not_read_color));

            IMChattingHelper.getInstance().queryMessageReadStatus(msg.toMessage(), new ECChatManager.OnQueryMessageReadStatusListener() {
                @Override
                public void onQueryMessageReadStatusResult(ECError error, final ArrayList<ECReadMessageMember> readed, final ArrayList<ECReadMessageMember> unread) {
                    // Only error code 200 updates anything. Other results leave the cached text
                    // set above.
                    if (error.errorCode == 200) {
                        if (unread != null) {
                            Single.just(unread)
                                .subscribeOn(Schedulers.io())
                                .map(new Function<ArrayList<ECReadMessageMember>, Object>() {
                                   @Override
                                   public Object apply(ArrayList<ECReadMessageMember> o) throws Exception {
                                       // The message and its database row are updated on an io
                                       // thread. The label below is set straight from
                                       // unread.size() without waiting for the write.
                                       msg.setIsRead(-unread.size());
                                       DBECMessageTools.getInstance().update(msg, false);
                                       return null;
                                   }
                               }).observeOn(AndroidSchedulers.mainThread())
                               .subscribe(new Consumer<Object>() {
                                   @Override
                                   public void accept(Object o) throws Exception {

                                   }
                               }, new Consumer<Throwable>() {
                                   @Override
                                   public void accept(Throwable throwable) throws Exception {
                                       throwable.printStackTrace();
                                   }
                               });
                        } else {
                            // A null unread list is stored as 0, which is the all-read value.
                            msg.setIsRead(0);
                            DBECMessageTools.getInstance().update(msg, false);
                        }
                        // The database update above happens even if the label has since been
                        // rebound. Only the on-screen text is skipped, so another row's label is
                        // not overwritten.
                        if (!isBoundTo(chatting_read, msg)) {
                            return;
                        }
                        // Both an empty and a null list show the all-read text. Otherwise the text
                        // shows the unread count, for example 2 unread shows the count string with
                        // 2.
                        chatting_read.setText((unread == null || unread.size() == 0) ? context.getString(R.string.ytx_all_read) : context.getString(R.string.ytx_un_read_count, Math.abs(unread == null ? 0 : unread.size())));
                        chatting_read.setTextColor((unread == null || unread.size() == 0) ?
                                context.getResources().getColor(R.color.ytx_read_color) :
                                context.getResources().getColor(R.color.ytx_not_read_color));
                        chatting_read.setVisibility(RXConfig.isChicTalkPlatform() ? View.GONE : View.VISIBLE);
                    }
                }
            });

            return;
        }


        // The one-to-one path re-reads the message by msgId instead of trusting msg's field. If no
        // row is found, the text and colour are left unchanged.
        RXMessage RXMessage = DBECMessageTools.getInstance().getECMessage(msg.getMsgId());
        if (RXMessage != null) {
            // A non-negative isRead counts as read and a negative value as unread, with the
            // matching colour.
            chatting_read.setText(context.getString(RXMessage.getIsRead() >= 0 ? R.string.ytx_read : R.string.ytx_un_read));

            chatting_read.setTextColor(RXMessage.getIsRead() >= 0 ?
                    context.getResources().getColor(R.color.ytx_read_color) :
                    context.getResources().getColor(R.color.ytx_not_read_color));
        }
        /* 通时版本 chatting_read 默认不显示 */
        chatting_read.setVisibility(RXConfig.isChicTalkPlatform() ? View.GONE : View.VISIBLE);
    }


    private static void initReadClick(View chatting_read, final RXMessage msg) {
        chatting_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(chatting_read.getContext(), ReadMemberListActivity.class);
                // The whole message is passed to ReadMemberListActivity under the "msg" extra.
                intent.putExtra("msg", msg);
                chatting_read.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public void buildChattingBaseData(MessagePageAble mContextRef, BaseHolder holder, RXMessage RXMessage, int position, boolean showNickname) {

        // RXMessage must not be null here, because getForm is called on it right after the
        // subclass runs, whatever the subclass's own null checks do.
        buildChattingData(mContextRef, holder, RXMessage, position);
        setContactPhoto(mContextRef, holder,RXMessage);

        String form = RXMessage.getForm();

        boolean specialFocus = false;
        // When no special-focus listener is registered, specialFocus stays false and the marker is
        // hidden.
        if ( IMPluginManager.getManager().onQueryByDBRXSpecialListener != null) {
           specialFocus = IMPluginManager.getManager().onQueryByDBRXSpecialListener.onSpecialFocusQuery(form);
        }

        TextView chattingUser = holder.getChattingUser();
        if (chattingUser != null) {
            // The name label is shown only when isPeerChat() is true, the message was received and
            // showNickname is set.
            if (mContextRef.isPeerChat()) {
                if (RXMessage.getDirection() == ECMessage.Direction.RECEIVE) {
                    if (showNickname) {
                        chattingUser.setVisibility(View.VISIBLE);

                        RXEmployee em = IMPluginManager.getManager().queryEmployeeByAccount(RXMessage.getForm());
                        // The name is resolved in order: the group member display name, then the
                        // message nickname, then the employee's unm, then initNickName. A value
                        // that is empty, or equal to the raw account, falls through to the next
                        // source.
                        String send = DBRXGroupMemberTools.getInstance().queryECGroupMemberDisplayNameByAccount(RXMessage.getSessionId(), RXMessage.getForm());
                       if(TextUtil.isEmpty(send)){
                           send = RXMessage.getNickName();
                       }

                            if (BackwardSupportUtil.isNullOrNil(send) || send.equals(RXMessage.getForm())) {
                                //使用本地名字
                                if (em != null) {
                                    send = BackwardSupportUtil.isNullOrNil(em.getUnm()) ? RXMessage.getForm() : em.getUnm();
                                }
                            }

                        if (BackwardSupportUtil.isNullOrNil(send) || send.equals(RXMessage.getForm())) {
                            send = IMPluginHelper.initNickName(mContextRef.getCurrentActivity(), RXMessage.getForm());
                        }

                        SpannableString ss = new SpannableString("" + send);
                        ss.setSpan(new RelativeSizeSpan(0.9f), send.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        chattingUser.setText(ss);

                    } else {
                        chattingUser.setVisibility(View.GONE);
                    }

                    // The special-focus marker is updated only for received messages in this mode.
                    setSpecialFocusDisplay(specialFocus, holder);
                }
            } else {
                chattingUser.setVisibility(View.GONE);
            }
        }

        // The listeners are set on every bind, so a recycled avatar always acts on the current
        // message.
        setContactPhotoClickListener(mContextRef, holder, RXMessage);
    }

    private void setSpecialFocusDisplay(boolean specialFocus, BaseHolder holder) {
        if(holder != null && holder.getSpecialFocusTv() != null) {
            holder.getSpecialFocusTv().setVisibility(specialFocus ? View.VISIBLE : View.GONE);
        }
    }

    private void setContactPhotoClickListener(MessagePageAble contextRef, BaseHolder holder, final RXMessage RXMessage) {
        if (holder.getChattingAvatar() != null && RXMessage != null) {
            final MessagePageAble context = contextRef;
            holder.getChattingAvatar().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String account = RXMessage.getForm();//发送者账号
                    // Taps on an avatar whose sender is "-999" are ignored; setContactPhoto gives
                    // that sender a local drawable.
                    if ("-999".equals(account)) {
                        return;
                    }
                    IMPluginHelper.initAvatarClickListener(context.getCurrentActivity(), account);
                }
            });
            /**
             *  长按头像@人
             */
            holder.getChattingAvatar().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // A long press on another user's avatar inside a ChattingFragment appends
                    // "@name" followed by a U+2005 space to the input, and records that account
                    // for the mention.
                    if (context instanceof ChattingFragment
                            && !RXMessage.getForm().equals(AppMgr.getUserId())) {
                        final ChattingFragment mFragment = (ChattingFragment) context;
                        // Nothing is inserted unless isPeerChat() is true, no mention is in
                        // progress and no drag is active.
                        if (!mFragment.isPeerChat()
                                || mFragment.mAtSomeone
                                || mFragment.mIsDraging) {
                        } else {
                            mFragment.mAtSomeone = true;
                            mFragment.getChattingFooter().setLastText(mFragment.getChattingFooter().getLastText()
                                    + "@" + IMPluginHelper.initNickName(RongXinApplicationContext.getContext(), RXMessage.getForm()) + "\u2005");
                            mFragment.getChattingFooter().putSomebody(RXMessage.getForm());
                            mFragment.getChattingFooter().setMode(1);
                            // mAtSomeone stays true for 2000 ms, so repeated long presses within
                            // two seconds insert nothing.
                            view.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mFragment.mAtSomeone = false;
                                }
                            }, 2000);
                        }
                    }
                    // The long press is always consumed, even when nothing was inserted.
                    return true;
                }
            });
        }
    }

    private static ColorMatrixColorFilter colorFilter() {
        ColorMatrix cm = new ColorMatrix();
        // The matrix keeps each RGBA channel and adds -80 to red, green and blue. A pixel of
        // 200,150,60 becomes 120,70,0 after clamping, so sending images look dimmed.
        cm.set(new float[]{1, 0, 0, 0, -80, 0, 1, 0, 0, -80, 0, 0, 1, 0, -80, 0, 0, 0, 1, 0});
        return new ColorMatrixColorFilter(cm);
    }

    private void setContactPhoto(MessagePageAble mContextRef, BaseHolder holder, RXMessage RXMessage) {
        // Nothing is bound if the page or its activity is gone or finishing, or if the holder has
        // no avatar view.
        if (mContextRef == null || mContextRef.getCurrentActivity() == null || mContextRef.getCurrentActivity().isFinishing() || holder.getChattingAvatar() == null) {
            return;
        }
        try {
            // A received message with an empty sender gets no avatar bind.
            if (TextUtils.isEmpty(RXMessage.getForm()) && RXMessage.getDirection() == ECMessage.Direction.RECEIVE) {
                //接收方，发送方账号为空
                return;
            }

            if (RXMessage.getDirection() != ECMessage.Direction.SEND) {
                if (RXMessage.getForm().equals("-999")) {
                    //REPLACE 更改为本地头像
                    holder.getChattingAvatar().setImageResource(R.drawable.gouuse_sec);
                    return;
                }

                IMPluginHelper.initAvatarBindCallBack(mContextRef.getCurrentActivity(), holder.getChattingAvatar(), RXMessage.getForm());
            } else {
                // For sent messages, a sender of "~ytxfa" is replaced by the current user's id
                // before binding.
                IMPluginHelper.initAvatarBindCallBack(mContextRef.getCurrentActivity(), holder.getChattingAvatar(), RXMessage.getForm().equals("~ytxfa") ? AppMgr.getUserId() : RXMessage.getForm());
            }

        } catch (Exception e) {
            // Any failure while binding is printed and swallowed, so a bad avatar does not stop
            // the rest of the row from binding.
            e.printStackTrace();
        }

    }

}
