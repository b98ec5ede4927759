/*
 * Backs the chat message list: it reads one conversation's messages from the local message
 * database through a cursor and turns each into a row view chosen by message type and direction.
 * It pages in one of two modes. In the default mode it loads a count of the newest messages,
 * tracked by fromCount and totalCount. Once getMessageCount jumps to a given message, it switches
 * to a window bounded by creation times (mTopCreateTime to mBottomCreateTime). Database change
 * callbacks, registered in onResume and removed in onPause, run through isValiadChangeState and
 * notifyChange to rebuild the cursor and tell an OnChattingMsgListener the new size. A selection
 * mode swaps out the click listeners and records chosen message row ids.
 */
package com.yuntongxun.plugin.im.ui.chatting;

import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.YTXFlashHelper;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.LaunchTimer;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.MediaPlayTools;
import com.yuntongxun.plugin.common.common.utils.RongXinTimeUtils;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.common.base.ViewPreviewHelper;
import com.yuntongxun.plugin.im.dao.bean.RXConversation;
import com.yuntongxun.plugin.im.dao.bean.RXConversationDao;
import com.yuntongxun.plugin.im.dao.bean.RXGroupMember;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXGroupMemberTools;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.ui.CCPListAdapter;
import com.yuntongxun.plugin.im.ui.chatting.fragment.ChattingFragment;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;
import com.yuntongxun.plugin.im.ui.chatting.model.ApproveRxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.ApproveTxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.BaseChattingRow;
import com.yuntongxun.plugin.im.ui.chatting.model.BurnImageRxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.BurnImageTxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.BurnTextRxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.BurnTextTxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.BurnVoiceRxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.BurnVoiceTxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.CardRxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.CardTxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.ChattingRowType;
import com.yuntongxun.plugin.im.ui.chatting.model.ChattingSystemRow;
import com.yuntongxun.plugin.im.ui.chatting.model.ConfShareRxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.ConfShareTxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.DescriptionRxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.DescriptionTxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.DescriptionUrlRxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.DescriptionUrlTxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.EmojiRxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.EmojiTxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.FileRxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.FileTxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.GroupLinkShareRxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.GroupLinkShareTxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.GroupVoteRxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.GroupVoteTxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.IChattingRow;
import com.yuntongxun.plugin.im.ui.chatting.model.ImageRxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.ImageTxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.LiveApplyRow;
import com.yuntongxun.plugin.im.ui.chatting.model.LocationRxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.LocationShareRxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.LocationShareTxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.LocationTxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.MultiMessageRxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.MultiMessageTxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.ReferenceRxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.ReferenceTxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.RichImageRxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.RichImageTxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.ShareRxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.ShareTxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.SightVideoRxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.SightVideoTxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.TransferRxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.TransferTxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.VoIPVideoCallRxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.VoIPVideoCallTxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.VoiceRxRow;
import com.yuntongxun.plugin.im.ui.chatting.model.VoiceTxRow;
import com.yuntongxun.plugin.im.ui.group.model.GroupMemberService;
import com.yuntongxun.plugin.im.ui.redpacket.RedPacketAckRxRow;
import com.yuntongxun.plugin.im.ui.redpacket.RedPacketAckTxRow;
import com.yuntongxun.plugin.im.ui.redpacket.RedPacketRxRow;
import com.yuntongxun.plugin.im.ui.redpacket.RedPacketTxRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Pattern;

import org.greenrobot.greendao.query.YTXWhereCondition;

public class ChattingListAdapter extends CCPListAdapter<RXMessage> {

    private static final String TAG = "RongXin.ChattingListAdapter";

    /**
     * Scratch message that notifyChange and isValiadChangeState reuse to read the first, last or
     * newest row; getItem(RXMessage, Cursor) replaces it with a new object on each read.
     */
    private RXMessage mRXMessage;
    private ChattingFragment mChattingFragment;
    private String mUsername;
    /**
     * Conversation row id that all count and cursor queries use; -1 means no conversation has been
     * resolved yet, and setUsername fills it in.
     */
    private long mThread = -1;
    /**
     * Message id whose row shows the history marker view; set by markHistoryPosition and cleared
     * in onDestroy.
     */
    private String mHistoryMarkMsgId = null;
    /**
     * Message ids whose rows must always show a time label, whatever the gap to the previous
     * message; filled by checkTimeShower.
     */
    private ArrayList<String> mShowTimePosition;
    private boolean mShowGroupMemberDisplayName = false;
    private boolean mSelectMode = false;
    private boolean resumeState = true;
    /**
     * Registry of row renderers keyed by the id that ChattingRowType.getId() returns; one shared
     * instance serves every position of that type.
     */
    private HashMap<Integer, IChattingRow> mRowItems = new HashMap<>();
    /**
     * Maps a message id to the holder that last displayed it, so transfer progress can reach the
     * visible row without a full list refresh.
     */
    private HashMap<String, BaseHolder> mMessageRow = new HashMap<>();
    /**
     * Page size: how many messages count mode loads first, and the minimum window size
     * getMessageCount tries to reach before widening upward.
     */
    private int mDefaultLoadCount = 18;
    /**
     * Database row ids (RXMessage.getId(), not the message id string) of the messages chosen in
     * selection mode; kept sorted, and capped at 30 by handleSelect.
     */
    TreeSet<Long> mSelect;
    /**
     * In count mode, the index of the first loaded message among all totalCount messages; -1, or
     * any value outside 0..totalCount, makes notifyChange reset it to totalCount -
     * mDefaultLoadCount.
     */
    public int fromCount;
    /**
     * 用于比较刷新界面 总的消息数量
     */
    private int totalCount;//刷新总数量
    /**
     * 顶部和底部消息的创建时间
     */
    private long mTopCreateTime;
    /**
     * Creation time of the newest loaded row; in window mode it is the lower edge for fetching
     * newer messages.
     */
    private long mBottomCreateTime;
    /**
     * Creation time of the newest message in the whole conversation, last read from the database;
     * window mode compares it with mBottomCreateTime to see whether new messages arrived.
     */
    private long mLastCreateTime;
    /**
     * True until the first refresh that has a listener; that refresh calls onMsgInit, and later
     * refreshes call onMsgChange.
     */
    private boolean located = true;
    /**
     * When true, isValiadChangeState rejects refreshes for the open conversation and only runs the
     * new-message mask check.
     */
    private boolean isForbidNotify = false;

    /**
     * 标记是否是接收到消息 true 代表接收消息 false 是直接加载 或者拉取历史消息！
     */
    private boolean isReceviceMessage = false;

    /**
     * True from the moment isValiadChangeState accepts a change until the following notifyChange
     * starts, which resets it to false.
     */
    public boolean isReceviceMessage() {
        return isReceviceMessage;
    }

    /**
     * 顶部和底部增量
     */
    private int topInc;
    /**
     * Messages added below the window by the last window-mode refresh; topInc is what initSize
     * returns while window mode is on.
     */
    private int bottomInc;
    /**
     * Set to request one window extension upward or downward on the next window-mode refresh;
     * notifyChange clears each flag as it uses it.
     */
    private boolean topLoadMore;
    private boolean downLoadMore;
    /**
     * Switches paging from count mode to time-window mode; getMessageCount sets it when the target
     * message lies outside the loaded window, and onDestroy clears it.
     */
    private boolean mTotalChange;
    /**
     * Whether the last count-mode refresh saw a different total than the one before; it decides
     * whether onMsgChange fires.
     */
    private boolean countChange;

    /**
     * Set from outside; getView attaches it to each row's mask view in selection mode, and the
     * mask's tag holds the message row id.
     */
    public View.OnClickListener mSelectClickListener;
    public boolean startAnimation;
    private String mNickName;

    public boolean isStartAnimation() {
        return startAnimation;
    }

    public void setStartAnimation(boolean startAnimation) {
        this.startAnimation = startAnimation;
    }

    /**
     * Keeps both live and spare copies of the click, long-click and preview handlers: selection
     * mode nulls the live ones, and enableClickListener restores them from the spares. Index 0 of
     * mChatNameColor resets hidden time labels and index 1 colours the sender name.
     */
    public ChattingListAdapter(ChattingFragment context, String talker, long thread,
                               View.OnCreateContextMenuListener l, OnChattingMsgListener onChattingMsgListener) {
        // The base adapter gets a fresh RXMessage; getItem(RXMessage, Cursor) here ignores the one
        // passed in and builds its own, so this instance is never filled.
        super(context.getActivity(), new RXMessage());
        this.mChattingFragment = context;
        mContext = context.getActivity();
        this.mUsername = talker;
        this.mThread = thread;
        this.mShowTimePosition = new ArrayList<>();
        initRowItem();
        mSelect = new TreeSet<>();
        // -1 is outside the valid range 0..totalCount, so the first count-mode refresh loads the
        // newest mDefaultLoadCount messages.
        fromCount = -1;

        mOnCreateContextMenuListenerTemp = l;
        mOnCreateContextMenuListener = l;

        mOnLongClickListener = mOnLongClickListenerTemp = new ChattingListLongClickListener(mChattingFragment, mOnCreateContextMenuListenerTemp);
        mOnClickListener = mOnClickListenerTemp = new ChattingListClickListener<>(mChattingFragment, null);
        mPreviewHelper = mPreviewHelperTemp = new ViewPreviewHelper(mChattingFragment);
        mVerticalPadding = mContext.getResources().getDimensionPixelSize(R.dimen.SmallestPadding);
        mHorizontalPadding = mContext.getResources().getDimensionPixelSize(R.dimen.LittlePadding);
        mChatNameColor = new ColorStateList[]{
                mContext.getResources().getColorStateList(R.color.white),
                mContext.getResources().getColorStateList(R.color.chatroom_user_displayname_color)};
        mOnChattingMsgListener = onChattingMsgListener;
        setNickName();
    }

    public void setShowGroupMemberDisplayName(boolean showDisplayName) {
        this.mShowGroupMemberDisplayName = showDisplayName;
    }

    /**
     * Runs only for one-to-one chats and only when the platform check is off. If the peer's
     * group-member record has no display name, or a name equal to its voip account, it builds a
     * nickname and writes the changed member card back through GroupMemberService.
     */
    private void setNickName() {
        if (mChattingFragment.isPeerChat()) {
            RXGroupMember ecGroupMember = DBRXGroupMemberTools.getInstance().queryECGroupMemberByAccount(mUsername, AppMgr.getUserId());
            if (!RXConfig.isRongXinPlatform() && null != ecGroupMember) {
                mNickName = ecGroupMember.getDisplayName();
                if (BackwardSupportUtil.isNullOrNil(mNickName) || mNickName.equals(ecGroupMember.getVoipAccount())) {
                    ecGroupMember.setDisplayName(
                            IMPluginHelper.initNickName(RongXinApplicationContext.getContext(), ecGroupMember.getVoipAccount()));
                    GroupMemberService.modifyGroupMemberCard(ecGroupMember.getBelong(),
                            RXGroupMember.toECGroupMember(ecGroupMember), false);
                }
            }
        }
    }

    /**
     * Each row is built with the same number it is stored under, so a ChattingRowType id from
     * getBaseChattingRow finds the matching renderer. Receive and send variants sit in adjacent
     * slots, but the order within a pair varies (1 is image receive, 14 is sight video send).
     */
    private void initRowItem() {
        mRowItems.put(1, new ImageRxRow(1));
        mRowItems.put(2, new ImageTxRow(2));
        mRowItems.put(3, new FileRxRow(3));
        mRowItems.put(4, new FileTxRow(4));
        mRowItems.put(5, new VoiceRxRow(5));
        mRowItems.put(6, new VoiceTxRow(6));
        mRowItems.put(7, new DescriptionRxRow(7));
        mRowItems.put(8, new DescriptionTxRow(8));
        mRowItems.put(9, new ChattingSystemRow(9));
        mRowItems.put(10, new LocationRxRow(10));
        mRowItems.put(11, new LocationTxRow(11));
        mRowItems.put(12, new VoIPVideoCallRxRow(12));
        mRowItems.put(13, new VoIPVideoCallTxRow(13));
        mRowItems.put(14, new SightVideoTxRow(14));
        mRowItems.put(15, new SightVideoRxRow(15));
        mRowItems.put(16, new ShareTxRow(16));
        mRowItems.put(17, new ShareRxRow(17));
        mRowItems.put(18, new EmojiTxRow(18));
        mRowItems.put(19, new EmojiRxRow(19));
        mRowItems.put(20, new RedPacketRxRow(20));
        mRowItems.put(21, new RedPacketTxRow(21));
        mRowItems.put(22, new RedPacketAckRxRow(22));
        mRowItems.put(23, new RedPacketAckTxRow(23));
        mRowItems.put(24, new GroupVoteRxRow(24));
        mRowItems.put(25, new GroupVoteTxRow(25));
        mRowItems.put(26, new RichImageRxRow(26));
        mRowItems.put(27, new RichImageTxRow(27));
        mRowItems.put(28, new CardRxRow(28));
        mRowItems.put(29, new CardTxRow(29));
        mRowItems.put(30, new TransferRxRow(30));
        mRowItems.put(31, new TransferTxRow(31));
        mRowItems.put(32, new ApproveRxRow(32));
        mRowItems.put(33, new ApproveTxRow(33));
        mRowItems.put(34, new MultiMessageRxRow(34));
        mRowItems.put(35, new MultiMessageTxRow(35));
        mRowItems.put(36, new BurnTextRxRow(36));
        mRowItems.put(37, new BurnTextTxRow(37));
        mRowItems.put(38, new BurnVoiceRxRow(38));
        mRowItems.put(39, new BurnVoiceTxRow(39));
        mRowItems.put(40, new BurnImageRxRow(40));
        mRowItems.put(41, new BurnImageTxRow(41));
        mRowItems.put(42, new LiveApplyRow(42));
        mRowItems.put(43, new DescriptionUrlTxRow(43));
        mRowItems.put(44, new DescriptionUrlRxRow(44));
        mRowItems.put(45, new ReferenceRxRow(45));
        mRowItems.put(46, new ReferenceTxRow(46));
        mRowItems.put(47, new ConfShareTxRow(47));
        mRowItems.put(48, new ConfShareRxRow(48));
        mRowItems.put(49, new LocationShareTxRow(49));
        mRowItems.put(50, new LocationShareRxRow(50));
        mRowItems.put(51, new GroupLinkShareTxRow(51));
        mRowItems.put(52, new GroupLinkShareRxRow(52));
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Shows a time label at position 0, for ids in mShowTimePosition, or when the gap to the
        // previous message is at least 3*60*1000 = 180000 ms. Example: previous at 10:00:00 and
        // this at 10:02:59 gives 179000, so no label; at 10:03:00 it shows.
        LaunchTimer.endRecord(position + "start adapter");
        long startTime = System.currentTimeMillis();
        RXMessage msg = getItem(position);
        if (msg == null) {
            return null;
        }
        // Runs before the row type is worked out, because it can add an sMsgType entry to the user
        // data that the type lookup below then reads.
        handlerTxtUrlMsg(msg);
        boolean showTime = false;
        if (position == 0) {
            showTime = true;
        }
        if (position != 0) {
            RXMessage prevMsg = getItem(position - 1);
            if (mShowTimePosition.contains(msg.getMsgId()) || msg.getMsgTime() - prevMsg.getMsgTime() >= 3 * 60 * 1000) {
                showTime = true;
            }
        }

        // The base type from message type and body is refined in one of two ways: plain text
        // without an extended message type is looked up again from its user data, and any other
        // extended type is mapped through getMessageExType. Type 14 from the text path is always
        // drawn as a received row, whatever the direction.
        int chattingType = ChattingsRowUtils.getChattingMessageType(msg.getType(), msg);
        boolean isFrom = msg.getDirection() == ECMessage.Direction.SEND;
        UserData.messagType mt = msg.getMessageType();
        if (mt == null || mt == UserData.messagType.None) {
            if (msg.getType() == ECMessage.Type.TXT) {
                chattingType = ChattingsRowUtils.getChattingMessageType(msg.getType(), msg.getUserData(), msg);
                if (chattingType == 14) {
                    isFrom = false;
                }
            }
        } else {
            chattingType = ChattingsRowUtils.getMessageExType(chattingType, msg.getType(), mt);
        }
        BaseChattingRow mChattingRow = getBaseChattingRow(chattingType, isFrom);
        // buildChatView gets the recycled view, and the holder comes back as that view's tag, so
        // every row layout must set a BaseHolder tag.
        View layoutRo = mChattingRow.buildChatView(LayoutInflater.from(mContext), view);
        BaseHolder holder = (BaseHolder) layoutRo.getTag();
        TextView timeTV = holder.getChattingTime();
        // Both branches set visibility, background, colour and padding, because recycled views
        // keep whatever the last message gave them.
        if (showTime) {
            timeTV.setVisibility(View.VISIBLE);
            timeTV.setBackgroundResource(R.drawable.im_chatting_time_bg);
            timeTV.setText(RongXinTimeUtils.getChattingItemTime(mContext, msg.getMsgTime(), false));
            timeTV.setTextColor(Color.parseColor("#878787"));
            int leftRightPadding = mHorizontalPadding;
            int upDownPadding = mVerticalPadding;
            timeTV.setPadding(leftRightPadding, upDownPadding, leftRightPadding, upDownPadding);
        } else {
            timeTV.setVisibility(View.GONE);
            timeTV.setShadowLayer(0, 0, 0, 0);
            timeTV.setBackgroundResource(0);
            timeTV.setTextColor(mChatNameColor[0]);
            int leftRightPadding = mHorizontalPadding;
            int upDownPadding = mVerticalPadding;
            timeTV.setPadding(leftRightPadding, upDownPadding, leftRightPadding, upDownPadding);
        }
        mChattingRow.buildChattingBaseData(mChattingFragment, holder, msg, position, mShowGroupMemberDisplayName);
        LogUtil.i(TAG, "getView ----------- end  buildChattingBaseData, ,position %d , rowType %d , elapsed time %d",
                position, mChattingRow.mRowType, (System.currentTimeMillis() - startTime));
        // Each bind replaces the holder for this message id and drops the holder's entry for the
        // message it showed before; progress and speed callbacks reach only the holder most
        // recently bound to it.
        mMessageRow.values().remove(holder);
        mMessageRow.put(msg.getMsgId(), holder);
        // Burn-after-reading messages are never checkable: their box is cleared and edit mode is
        // off. Other messages mirror mSelect by row id, and their mask view carries that id for
        // mSelectClickListener.
        if (mSelectMode) {
            if (holder.getCheckBox() != null) {
                if (msg.isBurnMessage()) {
                    holder.getCheckBox().setChecked(false);
                    holder.setEditMode(false);
                } else {
                    holder.getCheckBox().setChecked(mSelect.contains(msg.getId()));
                    holder.setEditMode(true);
                }
            }
            if (null != holder.getChattingMaskView() && !msg.isBurnMessage()) {
                holder.getChattingMaskView().setTag(msg.getId());
                holder.getChattingMaskView().setOnClickListener(mSelectClickListener);
            }
        } else {
            holder.setEditMode(false);
        }
        // Sender names get the second name colour, and their shadow is cleared so a recycled view
        // shows no leftover shadow.
        if (holder.getChattingUser() != null && holder.getChattingUser().getVisibility() == View.VISIBLE) {
            holder.getChattingUser().setTextColor(mChatNameColor[1]);
            holder.getChattingUser().setShadowLayer(0, 0, 0, 0);
        }
        // Only the row whose message id equals mHistoryMarkMsgId shows the marker; every other row
        // hides it, since the view may be recycled.
        if (holder.mHistoryView != null) {
            if (mHistoryMarkMsgId != null && mHistoryMarkMsgId.equals(msg.getMsgId())) {
                holder.mHistoryView.setVisibility(View.VISIBLE);
            } else {
                holder.mHistoryView.setVisibility(View.GONE);
            }
        }
        CountDownManager.getInstance().todoBurnMsgLog(msg, holder);
        // The flash runs once: the pending message id and the animation flag are both cleared
        // before startFlick, so later binds of the same row do not flash again.
        if (!TextUtils.isEmpty(IMPluginManager.msgIdToDoList) && IMPluginManager.msgIdToDoList.equals(msg.getMsgId()) && isStartAnimation()) {
            IMPluginManager.msgIdToDoList = "";
            startAnimation = false;
            YTXFlashHelper.getInstance().startFlick(layoutRo);
        }
        return layoutRo;
    }

    /**
     * For a text message that is not burn-after-reading and whose trimmed content passes checkURL,
     * it adds sMsgType=26 to the user data and saves the message. It returns early if the user
     * data already has an sMsgType key, so a message is tagged only once. Before the update it
     * copies the stored status onto the in-memory message, so the write keeps the status the
     * database holds.
     */
    private void handlerTxtUrlMsg(RXMessage msg) {
        if (msg.getType() == ECMessage.Type.TXT) {
            ECTextMessageBody ecTextMessageBody = (ECTextMessageBody) msg.getBody();
            String content = ecTextMessageBody.getMessage();
            content = content == null ? "" : content.trim();
            if (!TextUtil.isEmpty(content) && !msg.isBurnMessage()) {
                if (checkURL(content)) {
                    String userData = msg.getUserData();
                    // The shared UserData instance is loaded with this message's existing user
                    // data first, so the appended key is added to it and create() serialises both.
                    UserData userData2 = UserData.getInstance();
                    if (userData != null) {
                        userData2.setUserData(userData);
                        if (!TextUtils.isEmpty(userData) && userData.contains("sMsgType")) {
                            return;
                        }
                    }
                    userData2.appendUserData("sMsgType", "26");
                    msg.setUserData(userData2.create());
                    RXMessage message = DBECMessageTools.getInstance().getECMessage(msg.getMsgId());
                    if (message.getMsgStatus() != msg.getMsgStatus()) {
                        msg.setMsgStatus(message.getMsgStatus());
                    }
                    DBECMessageTools.getInstance().update(msg, false);
                }
            }
        }
    }

    public boolean checkURL(String url) {
        if (url.contains("/pn/vMsgContent/") && !url.contains("notsent")) {
            return true;
        }
        String regex = "((http[s]{0,1}|ftp)://[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)|(www.[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)";
        return Pattern.matches(regex, url);
    }

    /**
     * Returns the list position to scroll to for a message row id, and 0 if the row is not found.
     * If the message's creation time is inside the loaded window, the answer is the count from the
     * window top to it. Otherwise it sets the top to that time, sets the bottom to the newest
     * message (isDown) or one downward step, and turns on window mode. If that window holds fewer
     * than mDefaultLoadCount messages, it moves the top up one step and counts from there to the
     * target. Example: 5 messages at or below the target with the page size at 18 widens upward.
     */
    public int getMessageCount(long msgId, boolean isDown) {
        RXMessage msg = DBECMessageTools.getInstance().getMessage(msgId);
        if (msg == null || msg.getId() != msgId) {
            LogUtil.w(TAG, "get msg info by id " + msgId + " error");
            return 0;
        }

        long createTime = msg.getCreatedTime();
        if (createTime >= mTopCreateTime && createTime <= mBottomCreateTime) {
            return DBECMessageTools.getInstance().getMsgCount(mThread, mTopCreateTime, createTime);
        }

        mTopCreateTime = createTime;
        mLastCreateTime = DBECMessageTools.getInstance().getLastMsgCreateTime(mThread);
        if (isDown) {
            mBottomCreateTime = mLastCreateTime;
        } else {
            mBottomCreateTime = DBECMessageTools.getInstance().getDownIncCreateTime(mThread, createTime);
        }

        mTotalChange = true;
        int selection = 0;
        int reload = DBECMessageTools.getInstance().getMsgCount(mThread, mTopCreateTime, mBottomCreateTime);
        LogUtil.v(TAG, "reset position, reload count " + reload);
        if (reload < mDefaultLoadCount) {
            LogUtil.d(TAG, "reload count less than on scene, bottom not more data, try up to load more data,"
                    + " and reset selection, old top msg create time " + mTopCreateTime + ", old selection " + selection);
            mTopCreateTime = DBECMessageTools.getInstance().getUpIncCreateTime(mThread, mTopCreateTime);
            selection = DBECMessageTools.getInstance().getMsgCount(mThread, mTopCreateTime, createTime);
        }
        LogUtil.v("MicroMsg.ChattingListAdapter", "set local message id, id[" + msgId + "] top create time[" + mTopCreateTime
                + "] bottom create time[" + mBottomCreateTime + "] last create time[" + mLastCreateTime + "] selection[" + selection + "]");
        return selection;
    }


    /**
     * Count-mode sizing walks fromCount toward 0 by the requested size. Example: fromCount 40 with
     * size 18 returns 18 and leaves 22; fromCount 10 with size 18 returns 10 and leaves 0. In
     * window mode it returns topInc, whatever size is passed in.
     */
    public final int initSize(int size) {
        if (mTotalChange) {
            size = topInc;
        } else if (size <= 0) {
            return 0;
        } else {
            if (fromCount < size) {
                size = fromCount;
                fromCount = 0;
            } else {
                fromCount -= size;
            }
        }
        return size;
    }

    /**
     * One view type per ChattingRowType constant, so the list recycles views only between rows of
     * the same kind.
     */
    @Override
    public int getViewTypeCount() {
        return ChattingRowType.values().length;
    }

    /**
     * Resolves the row from the base message type and direction only, without the user-data
     * refinement that getView applies. Any exception, or a row that cannot be resolved, falls back
     * to type 8.
     */
    @Override
    public int getItemViewType(int position) {
        try {
            RXMessage msg = getItem(position);
            int chattingType = ChattingsRowUtils.getChattingMessageType(msg.getType(), msg);
            BaseChattingRow mChattingRow = getBaseChattingRow(chattingType, msg.getDirection()
                    == ECMessage.Direction.SEND);
            if (mChattingRow != null)
                return mChattingRow.getChatViewType();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 8;
    }

    /**
     * Builds a key of C, the type number, then T for sent or R for received; for example, type 5
     * sent gives "C5T". ChattingRowType maps that key to a registry id. It returns null when the
     * key has no constant, or when that id has no renderer registered.
     */
    public BaseChattingRow getBaseChattingRow(int type, boolean isFrom) {
        StringBuilder typeBuilder = new StringBuilder();
        typeBuilder.append("C").append(type);
        if (isFrom) {
            typeBuilder.append("T");
        } else {
            typeBuilder.append("R");
        }
        ChattingRowType chattingRowType = ChattingRowType.fromValue(typeBuilder.toString());
        if (chattingRowType == null) {
            return null;
        }
        return (BaseChattingRow) mRowItems.get(chattingRowType.getId());
    }

    protected View.OnCreateContextMenuListener mOnCreateContextMenuListenerTemp;
    protected View.OnCreateContextMenuListener mOnCreateContextMenuListener;
    protected View.OnLongClickListener mOnLongClickListener;
    protected View.OnLongClickListener mOnLongClickListenerTemp;
    protected View.OnClickListener mOnClickListener;
    protected View.OnClickListener mOnClickListenerTemp;
    private ViewPreviewHelper mPreviewHelper;
    private ViewPreviewHelper mPreviewHelperTemp;

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public View.OnLongClickListener getOnLongClickListener() {
        return mOnLongClickListener;
    }

    /**
     * Stops any voice playback and resets the player's current position and message id, so no row
     * still shows as playing. Unregistering stops change callbacks, and resumeState=false makes
     * notifyChanged a no-op until onResume.
     */
    public void onPause() {
        palyPause();
        DBECMessageTools.getInstance().unregisterObserver(this);
        resumeState = false;
        LogUtil.i(TAG, "adapter pause");
    }

    public void palyPause() {
        MediaPlayTools.getInstance().mVoicePosition = -1;
        MediaPlayTools.getInstance().mVoiceMsgid = "";
        MediaPlayTools.getInstance().stop();
    }

    /**
     * Registers for database changes and refreshes right away, since changes made while paused
     * were not delivered.
     */
    public void onResume() {
        DBECMessageTools.getInstance().registerObserver(this);
        notifyChange();
        resumeState = true;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public ViewPreviewHelper getPreviewHelper() {
        return mPreviewHelper;
    }

    public void setPreviewHelper(ViewPreviewHelper helper) {
        mPreviewHelper = helper;
    }

    /**
     * The list redraws with edit mode off, and the live handlers are restored from the spare
     * copies that the constructor kept.
     */
    public void enableClickListener() {// 允许点击
        mSelectMode = false;
        notifyDataSetChanged();
        LogUtil.d(TAG, "enable ClickListener");
        mOnClickListener = mOnClickListenerTemp;
        mOnLongClickListener = mOnLongClickListenerTemp;
        mPreviewHelper = mPreviewHelperTemp;
    }

    /**
     * Getters then return null, so handlers that rows read through getOnClickListener and
     * getOnLongClickListener are absent while selecting.
     */
    private void disableClickListener() {
        LogUtil.d(TAG, "disable ClickListener");
        mOnClickListener = null;
        mOnLongClickListener = null;
        mPreviewHelper = null;
    }

    /**
     * Ignored when no conversation is resolved (mThread ≤ 0) or while paused; otherwise it
     * forwards to the base adapter's onChanged with the current talker.
     */
    public void notifyChanged() {
        if (mThread <= 0) {
            return;
        }
        if (!resumeState) {
            LogUtil.i(TAG, "is not resumeState ");
            return;
        } else {
            super.onChanged(mUsername, false);
        }
    }

    /**
     * Toggles a message row id in the selection. Adding a 31st id is refused with a dialog, and no
     * refresh follows. Every path returns false.
     */
    public boolean handleSelect(long id) {
        if (mSelect.contains(id)) {
            LogUtil.d(TAG, "remove select item, msgId = " + id);
            mSelect.remove(id);
        } else {
            LogUtil.d(TAG, "add select item, msgId = " + id);
            if (mSelect.size() >= 30) {
                String title = "";
                String msg = mContext.getString(R.string.ytx_select_limit, 30);
                RXDialogMgr.showDialog(mContext, title, msg, true);
                return false;
            }
            mSelect.add(id);
        }
        notifyDataSetChanged();
        return false;
    }

    public void setChoiceModel() {
        mSelectMode = true;
        notifyDataSetChanged();
        disableClickListener();
    }


    public boolean isChoiceModel() {
        return mSelectMode;
    }

    public void clearSelect() {
        mSelect.clear();
    }

    public final int getSelectCount() {
        return mSelect.size();
    }

    /**
     * Puts the paging state back to its starting values (fromCount -1, times -1, window mode off)
     * and closes the cursor, so the adapter loads afresh if reused. It also clears
     * IMChattingHelper's shared download map.
     */
    public void onDestroy() {
        mHistoryMarkMsgId = null;
        if (mShowTimePosition != null) {
            mShowTimePosition.clear();
            mShowTimePosition = null;
        }
        if (mSelect != null) {
            mSelect.clear();
        }
        mOnCreateContextMenuListener = null;
        mOnLongClickListener = null;
        mOnLongClickListenerTemp = null;
        mOnClickListener = null;
        mOnClickListenerTemp = null;
        totalCount = 0;
        fromCount = -1;
        mTopCreateTime = -1;
        mBottomCreateTime = -1;
        mLastCreateTime = -1;
        topInc = bottomInc = 0;
        topLoadMore = downLoadMore = mTotalChange = countChange = false;
        closeCursor();
        if (null != IMChattingHelper.getInstance().sparseArrayDownload) {
            IMChattingHelper.getInstance().sparseArrayDownload.clear();
        }
    }

    /**
     * In window mode it moves the bottom edge to the newest message and reloads, returning true;
     * in count mode it does nothing and returns false.
     */
    public final boolean isChange() {
        if (mTotalChange) {
            mLastCreateTime = DBECMessageTools.getInstance().getLastMsgCreateTime(mThread);
            mBottomCreateTime = mLastCreateTime;
            notifyChange("", false);
            return true;
        }
        return false;
    }


    /**
     * In count mode the list is at the top when fromCount is 0 or less. In window mode it is at
     * the top when mTopCreateTime is not later than the conversation's first message.
     */
    public final boolean isTop() {
        boolean isTop = true;
        if (!mTotalChange) {
            if (fromCount > 0) {
                isTop = false;
            }
        } else {
            long createTime = DBECMessageTools.getInstance().getFirstMsgCreateTime(mThread);
            if (mTopCreateTime > createTime) {
                isTop = false;
            }
        }
        return isTop;
    }


    /**
     * Count mode always ends at the newest message, so it is always the bottom. Window mode is at
     * the bottom only when mBottomCreateTime has reached the newest creation time.
     */
    public final boolean isBottom() {
        boolean isBottom = true;
        if (mTotalChange) {
            long createTime = DBECMessageTools.getInstance().getLastMsgCreateTime(mThread);
            if (mBottomCreateTime < createTime) {
                isBottom = false;
            }
        }
        return isBottom;
    }


    /**
     * Looks up the conversation whose session id equals the talker and takes the first match's row
     * id as mThread. If nothing matches, mThread keeps its old value, which may still be -1.
     * File-transfer fragments always use the fixed session id ~ytxfa.
     */
    public long setUsername(String talker) {
        this.mUsername = talker;
        if (mChattingFragment != null && mChattingFragment.isFileTransfer()) {
            //如果是文件传输
            this.mUsername = "~ytxfa";
        }
        YTXWhereCondition condition = RXConversationDao.Properties.SessionId.eq(mUsername);
        List<RXConversation> list = DBRXConversationTools.getInstance().query(condition);
        if (list != null && list.size() > 0) {
            mThread = list.get(0).getId();
        }
        return mThread;
    }

    public void setDefaultLoadCount(int defaultLoadCount) {
        this.mDefaultLoadCount = defaultLoadCount;
    }

    public long getThread() {
        return mThread;
    }

    /**
     * The cursor is closed before the rebuild, so the old one is not left open when notifyChange
     * installs a new one.
     */
    public void notifyChange() {
        //如果不是当前会话进行过滤
        if (!isValiadChangeState(mChattingFragment.getRecipients(), false)) {
            return;
        }
        closeCursor();
        notifyChange(mChattingFragment.getRecipients(), false);
    }

    /**
     * Accepts changes with an empty username or one equal to the open conversation's recipients,
     * and rejects all others. While notifications are forbidden, it returns false even for the
     * open conversation. Before that, it shows the new-message mask if the list's last row is an
     * incoming online message and the newest message in the database is also the newest in this
     * thread.
     */
    @Override
    public boolean isValiadChangeState(String username, boolean isOnline) {
        if (TextUtils.isEmpty(username) || mChattingFragment.getRecipients().equals(username)) {
            //标记接收 设置true
            isReceviceMessage = true;
            if (isForbidNotify) {
                mRXMessage = getItem(getCount() - 1);
                if (mRXMessage != null && isOnline &&
                        mRXMessage.getDirection() == ECMessage.Direction.RECEIVE &&
                        mChattingFragment.getRecipients().equals(username)) {
                    RXMessage msgLast = DBECMessageTools.getInstance().getLastECMessage();
                    RXMessage msgCurrLast = DBECMessageTools.getInstance().getLastECMessageForSid(mThread);
                    if (msgLast.getMsgId().equals(msgCurrLast.getMsgId())) {
                        mChattingFragment.showMsgLayoutMask();
                    }
                }
                return false;
            }
            return super.isValiadChangeState(username, isOnline);
        }
        return false;
    }

    /**
     * Rebuilds the cursor for the current paging mode, then tells the listener and the base
     * adapter. A negative mThread is first resolved through setUsername.
     */
    @Override
    public void notifyChange(String username, boolean isOnline) {
        //标记接收 设置false
        isReceviceMessage = false;
        if (mThread < 0 || mThread != getThread()) {
            setUsername(mUsername);
        }
        // countChange must be worked out before totalCount is overwritten, because it compares the
        // previous total with the new one.
        if (!mTotalChange) {
            countChange = totalCount != DBECMessageTools.getInstance().getCount(mThread);
            totalCount = DBECMessageTools.getInstance().getCount(mThread);

            boolean resetFromCount = false;
            // Example: totalCount 100 with fromCount -1 resets to 82, so the cursor limit is 100 -
            // 82 = 18, the newest page.
            if (!(fromCount >= 0 && fromCount <= totalCount)) {
                resetFromCount = true;
                fromCount = totalCount - mDefaultLoadCount;
            }

            LogUtil.i(TAG, "resetCursor restart:" + resetFromCount + " fromCount:"
                    + fromCount + " totalCount:" + totalCount + " limit:"
                    + (totalCount - fromCount) + ", talker: " + mUsername);
            Cursor cursor = DBECMessageTools.getInstance().getCursor(mThread, totalCount - fromCount,
                    mShowGroupMemberDisplayName);
            if (cursor == null || cursor.isClosed()) {
                LogUtil.w(TAG, "update pos fail, cursor is null");
            } else {
                // The last row gives the bottom edge and the first row the top, so that a later
                // switch to window mode starts from exactly what is loaded. The bottom row also
                // runs the same new-message mask check as isValiadChangeState.
                if (cursor.moveToLast()) {
                    mRXMessage = getItem(mRXMessage, cursor);
                    mBottomCreateTime = mRXMessage.getCreatedTime();
                    if (isOnline &&
                            mRXMessage.getDirection() == ECMessage.Direction.RECEIVE &&
                            mChattingFragment.getRecipients().equals(username)) {
                        RXMessage msgLast = DBECMessageTools.getInstance().getLastECMessage();
                        RXMessage msgCurrLast = DBECMessageTools.getInstance().getLastECMessageForSid(mThread);
                        if (msgLast.getMsgId().equals(msgCurrLast.getMsgId())) {
                            mChattingFragment.showMsgLayoutMask();
                        }
                    }
                }
                if (cursor.moveToFirst()) {
                    mRXMessage = getItem(mRXMessage, cursor);
                    mTopCreateTime = mRXMessage.getCreatedTime();
                }
                LogUtil.d(TAG, "update pos topCreateTime[" + mTopCreateTime + "] downCreateTime[" + mBottomCreateTime + "]");
            }
            setCursor(cursor);
        } else {
            LogUtil.i(TAG, "topLoadMore[" + topLoadMore + "] downLoadMore[" + downLoadMore + "]");
            // With no load-more request and the window already reaching the previous newest
            // message, messages that arrived since are folded in. Their count goes to bottomInc
            // and the bottom moves to the new newest time.
            if (!topLoadMore && !downLoadMore && mBottomCreateTime >= mLastCreateTime) {
                mLastCreateTime = DBECMessageTools.getInstance().getLastMsgCreateTime(mThread);
                bottomInc = Math.max(0, DBECMessageTools.getInstance().getMsgCount(mThread, mBottomCreateTime, mLastCreateTime));
                mBottomCreateTime = mLastCreateTime;
            }

            // Each load-more request moves one edge by one step from the database, by
            // getUpIncCreateTime or getDownIncCreateTime. The edge row already on screen is
            // subtracted (-1), clamped at 0.
            if (topLoadMore) {
                topLoadMore = false;
                long time = DBECMessageTools.getInstance().getUpIncCreateTime(mThread, mTopCreateTime);
                bottomInc = Math.max(0, DBECMessageTools.getInstance().getMsgCount(mThread, time, mTopCreateTime) - 1);
                mTopCreateTime = time;
            }

            if (downLoadMore) {
                downLoadMore = false;
                long time = DBECMessageTools.getInstance().getDownIncCreateTime(mThread, mBottomCreateTime);
                bottomInc = Math.max(0, DBECMessageTools.getInstance().getMsgCount(mThread, mBottomCreateTime, time) - 1);
                mBottomCreateTime = time;
            }
            LogUtil.v(TAG, "query topCreateTime[" + mTopCreateTime + "] downCreateTime[" + mBottomCreateTime
                    + "], lastCreateTime[" + mLastCreateTime + "], topInc[" + topInc + "], bottomInc[" + bottomInc + "]");
            LogUtil.v(TAG, "count([top, down]) = " + DBECMessageTools.getInstance().getMsgCount(mThread, mTopCreateTime, mBottomCreateTime));
            setCursor(DBECMessageTools.getInstance().getCursor(mThread, mTopCreateTime, mBottomCreateTime));
        }

        // onMsgInit fires once, on the first refresh with a listener. After that, onMsgChange
        // fires only when count mode saw the total change. Window-mode refreshes leave countChange
        // as it was.
        if (mOnChattingMsgListener != null) {
            if (located) {
                mOnChattingMsgListener.onMsgInit(getCount());
                located = false;
            } else if (countChange && !located) {
                mOnChattingMsgListener.onMsgChange(getCount());
            }
        }
        super.notifyDataSetChanged();
    }


    /**
     * With a conversation resolved (mThread ≥ 0), it runs the full refresh; otherwise the list is
     * backed by an empty cursor.
     */
    @Override
    protected void initCursor() {
        LogUtil.d(TAG, "initCursor mThread " + mThread);

        if (mThread >= 0) {
            notifyChange("", false);
        } else {
            setCursor(DBECMessageTools.getInstance().getNullCursor());
        }
    }

    /**
     * Always builds a new message from the current cursor row, ignoring the one passed in.
     * Burn-after-reading, multi-message and file-transfer multi-message rows are not passed to
     * IMChattingHelper.readMessage.
     */
    @Override
    protected RXMessage getItem(RXMessage msg, Cursor cursor) {
        msg = new RXMessage();
        msg.setCursor(cursor);
        if (!msg.isBurnMessage()) {
            if (!msg.isMultiMessage() && !msg.isFileTransferMultiMessage()) {
                IMChattingHelper.getInstance().readMessage(msg);
            }
        }
        return msg;
    }


    /**
     * Records the message id at this position, so that row shows its time label on every later
     * bind.
     */
    public void checkTimeShower(int position) {
        if (getCount() > 0) {
            RXMessage msg = getItem(position);
            if (msg != null && msg.getMsgId() != null) {
                mShowTimePosition.add(msg.getMsgId());
            }
        }
    }

    private int mVerticalPadding;
    private int mHorizontalPadding;
    private ColorStateList[] mChatNameColor;
    private OnChattingMsgListener mOnChattingMsgListener;

    /**
     * Remembers the message id, not the position, so the marker stays on the same message when
     * paging shifts positions.
     */
    public void markHistoryPosition(int position) {
        RXMessage msg = getItem(position);
        if (getCount() > position && msg != null) {
            mHistoryMarkMsgId = msg.getMsgId();
        }
    }

    /**
     * Each callback goes only to the holder that last bound this message id, and does nothing if
     * no holder is recorded for it.
     */
    public void notifyDataProgress(String msgId, long progress, long total) {
        BaseHolder holder = mMessageRow.get(msgId);
        if (holder != null) {
            holder.onProgress(msgId, progress, total);
        }
    }

    public void notifyDataProgress(String msgId, boolean success, String info) {
        BaseHolder holder = mMessageRow.get(msgId);
        if (holder != null) {
            holder.done(msgId, success, info);
        }
    }

    public void notifyDataSpeed(String msgId, long speed) {
        BaseHolder holder = mMessageRow.get(msgId);
        if (holder != null) {
            holder.onUpdateSpeed(msgId, speed);
        }
    }

    /**
     * Both callbacks receive the adapter's row count after the refresh: onMsgInit after the first
     * load, and onMsgChange after later count-mode refreshes whose total changed.
     */
    public interface OnChattingMsgListener {
        void onMsgChange(int size);

        void onMsgInit(int size);
    }

    /**
     * While forbidden, database changes for the open conversation do not reload the list; they can
     * only show the new-message mask.
     */
    public void forbidNotify(boolean forbid) {
        this.isForbidNotify = forbid;
    }

}
