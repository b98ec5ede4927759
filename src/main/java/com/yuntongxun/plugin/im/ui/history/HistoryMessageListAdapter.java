/*
 * Feeds an Android list with stored chat messages for a history or search screen, choosing for
 * each message one of 52 prebuilt row renderers and letting that renderer inflate and fill the
 * view. Messages live in details. setData fills it in order, and insertDataArrays puts older pages
 * in front. Each getView call classifies the message by type, direction and user data, builds a
 * key, and maps it through ChattingRowType to a renderer kept in mRowItems. A time header is shown
 * for the first row, for rows at least three minutes from their neighbour, and for rows whose ids
 * were recorded when a page was prepended. Text messages that look like links are tagged in their
 * user data and saved back to the database while being displayed.
 */
package com.yuntongxun.plugin.im.ui.history;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.MediaPlayTools;
import com.yuntongxun.plugin.common.common.utils.RongXinTimeUtils;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.common.base.ViewPreviewHelper;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.ChattingsRowUtils;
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
import com.yuntongxun.plugin.im.ui.redpacket.RedPacketAckRxRow;
import com.yuntongxun.plugin.im.ui.redpacket.RedPacketAckTxRow;
import com.yuntongxun.plugin.im.ui.redpacket.RedPacketRxRow;
import com.yuntongxun.plugin.im.ui.redpacket.RedPacketTxRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 聊天消息记录 Adapter
 */
public class HistoryMessageListAdapter extends BaseAdapter {

    private static final String TAG = LogUtil.getLogUtilsTag(HistoryMessageListAdapter.class);
    private Context mContext;
    /**
     * Backing list in display order; onDestroy sets it to null, after which getCount reports 0 and
     * initRowType creates a fresh list on the next insert.
     */
    private List<RXMessage> details;
    private HashMap<Integer, IChattingRow> mRowItem;
    /**
     * Message ids whose rows always show a time header; insertDataArrays adds the id of the old
     * first row before prepending, so the boundary between two pages keeps its timestamp.
     */
    private ArrayList<String> mShowTimePosition;

    // 搜索模式
    private boolean isSearch;

    /**
     * getView casts the context to MessagePageAble unconditionally, while the preview helper is
     * only created when that check passes, so getPreviewHelper returns null for any other context.
     * The two paddings are read once here and reapplied to every time label.
     */
    public HistoryMessageListAdapter(Context context) {
        mContext = context;
        if (context instanceof MessagePageAble) {
            mPreviewHelper = new ViewPreviewHelper((MessagePageAble) context);
        }
        mRowItem = new HashMap<>();
        mShowTimePosition = new ArrayList<>();
        details = new ArrayList<>();
        mVerticalPadding = mContext.getResources().getDimensionPixelSize(R.dimen
                .SmallestPadding);
        mHorizontalPadding = mContext.getResources().getDimensionPixelSize(R.dimen
                .LittlePadding);

        // Index 0 colours the time label and index 1 colours visible sender names in getView.
        mChatNameColor = new ColorStateList[]{
                ContextCompat.getColorStateList(mContext, R.color.white),
                ContextCompat.getColorStateList(mContext, R.color.chatroom_user_displayname_color)

        };
        initRowItem();
    }

    private ViewPreviewHelper mPreviewHelper;
    private boolean isEditMode = false;
    private int mVerticalPadding;
    private int mHorizontalPadding;
    /**
     * Renderers keyed 1 to 52, each built with its own key as the id; getBaseChattingRow reads
     * this map by ChattingRowType id, so a renderer is reachable only through a ChattingRowType
     * whose id equals its key.
     */
    private HashMap<Integer, IChattingRow> mRowItems = new HashMap<>();
    private ColorStateList[] mChatNameColor;

    public ViewPreviewHelper getPreviewHelper() {
        return mPreviewHelper;
    }


    /**
     * One instance per kind is created here and reused for every matching row in all later getView
     * calls.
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


    /**
     * Replaces the whole list: clears it, appends each non-null message in the given order through
     * initRowType, records search mode, then refreshes once. A null list leaves the adapter empty;
     * mShowTimePosition is not cleared here.
     */
    public void setData(List<RXMessage> batchMessages, boolean isSearch) {
        details.clear();
        if (null != batchMessages) {
            for (RXMessage rxMessage : batchMessages) {
                initRowType(rxMessage);
            }
        }
        this.isSearch = isSearch;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return details == null ? 0 : details.size();
    }

    @Override
    public RXMessage getItem(int position) {
        // Returns null only when the list is empty; any other position is passed straight to the
        // list.
        return getCount() == 0 ? null : details.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 when the list is empty or the position is past the end, otherwise the
        // message's own id.
        if (getCount() == 0) {
            return 0;
        }
        if (position >= details.size()) {
            return 0;
        }
        return details.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RXMessage rxMessage = getItem(position);
        if (null == rxMessage) {
            return null;
        }
        // Runs before classification, so any user data it adds is already on the message when
        // getUserData is read below.
        handlerTxtUrlMsg(rxMessage);
        // Header rule, 3 * 60 * 1000 = 180000 ms: with the previous row at 10:00:00 and this one
        // at 10:03:00 the gap meets the threshold and the header shows; at 10:02:59 it is hidden
        // unless the id is in mShowTimePosition. In search mode a previous row at least three
        // minutes newer also shows it.
        boolean showTime = (position == 0);

        if (position != 0) {
            RXMessage nextMsg = getItem(position - 1);
            if (isSearch && (nextMsg.getMsgTime() - rxMessage.getMsgTime() >= 3 * 60 * 1000L)) {
                showTime = true;
            } else if (mShowTimePosition.contains(rxMessage.getMsgId())) {
                showTime = true;
            } else if (rxMessage.getMsgTime() - nextMsg.getMsgTime() >= 3 * 60 * 1000L) {
                showTime = true;
            }
        }
        // Classification in three steps: a base type from the message type, then either a
        // text-only refinement from the raw user data when no extended type is set, or a mapping
        // of the base type through the extended type.
        int rowType = ChattingsRowUtils.getChattingMessageType(rxMessage.getType(), rxMessage);

        boolean isSend = rxMessage.getDirection() == ECMessage.Direction.SEND;
        UserData.messagType userDataType = rxMessage.getMessageType();

        if (userDataType == null || userDataType == UserData.messagType.None) {
            if (rxMessage.getType() == ECMessage.Type.TXT) {
                rowType = ChattingsRowUtils.getChattingMessageType(rxMessage.getType(), rxMessage.getUserData(), rxMessage);
                // A user-data result of 14 is always drawn as a received row, whatever the real
                // direction.
                if (rowType == 14) {
                    isSend = false;
                }
            }
        } else {
            rowType = ChattingsRowUtils.getMessageExType(rowType, rxMessage.getType(), userDataType);
        }

        BaseChattingRow baseChattingRow = getBaseChattingRow(rowType, isSend);
        // Reuse of convertView is left to the renderer; the holder is read back from the returned
        // view's tag.
        View view = baseChattingRow.buildChatView(LayoutInflater.from(mContext), convertView);
        BaseHolder holder = (BaseHolder) view.getTag();
        // Both branches set colour and padding because a recycled view may have shown the other
        // state; the hidden branch also clears the shadow and background.
        if (showTime) {
            holder.getChattingTime().setVisibility(View.VISIBLE);
            holder.getChattingTime().setBackgroundResource(R.drawable.chat_tips_bg);
            holder.getChattingTime().setText(RongXinTimeUtils.getChattingItemTime(mContext, rxMessage.getMsgTime(), false));
            holder.getChattingTime().setTextColor(mChatNameColor[0]);
            holder.getChattingTime().setPadding(mHorizontalPadding, mVerticalPadding, mHorizontalPadding, mVerticalPadding);
        } else {
            holder.getChattingTime().setVisibility(View.GONE);
            holder.getChattingTime().setShadowLayer(0f, 0f, 0f, 0);
            holder.getChattingTime().setBackgroundResource(0);
            holder.getChattingTime().setTextColor(mChatNameColor[0]);
            holder.getChattingTime().setPadding(mHorizontalPadding, mVerticalPadding, mHorizontalPadding, mVerticalPadding);
        }
        // This cast is why the context must implement MessagePageAble.
        baseChattingRow.buildChattingBaseData((MessagePageAble) mContext, holder, rxMessage, position, false);
        // Applied after the renderer has filled the holder, so this colour replaces any set during
        // binding, and only for names the renderer made visible.
        if (holder.getChattingUser() != null && holder.getChattingUser().getVisibility() == View.VISIBLE) {
            holder.getChattingUser().setTextColor(mChatNameColor[1]);
            holder.getChattingUser().setShadowLayer(0f, 0f, 0f, 0);
        }
        // Received voice rows never show the upload indicator.
        if (!isSend) {
            if (rxMessage.getType() == ECMessage.Type.VOICE) {
                holder.getUploadState().setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * The key is "C", the type, then "T" when sent or "R" when received; type 7 received gives
     * "C7R". Returns null when ChattingRowType has no constant for the key, and also when the
     * constant's id has no entry in mRowItems.
     */
    public BaseChattingRow getBaseChattingRow(int type, boolean isSend) {
        StringBuilder sb = new StringBuilder("C");
        sb.append(type);
        if (isSend) {
            sb.append("T");
        } else {
            sb.append("R");
        }
        LogUtil.d(TAG, "builder.toString() = " + sb.toString());
        ChattingRowType rowType = ChattingRowType.fromValue(sb.toString());
        LogUtil.d(TAG, "from Value = " + rowType);
        if (null == rowType) {
            return null;
        }
        return (BaseChattingRow) mRowItems.get(rowType.getId());
    }

    /**
     * BaseAdapter expects getItemViewType to return values from 0 up to this count minus one; the
     * count follows the number of ChattingRowType constants.
     */
    @Override
    public int getViewTypeCount() {
        return ChattingRowType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // Uses only the base type and direction, without the user-data step of getView; any
        // exception, including one from a null renderer, is printed and the method falls back to
        // 8.
        RXMessage msg = getItem(position);
        try {
            int rowType = ChattingsRowUtils.getChattingMessageType(msg.getType(), msg);
            boolean isSend = (msg.getDirection() == ECMessage.Direction.SEND);
            return getBaseChattingRow(rowType, isSend).getChatViewType();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 8;
    }

    /**
     * Prepends an older page. The current first message id is recorded first so that row keeps a
     * time header. With list [D] and batch [A, B, C], walking backwards inserts C, B, then A at
     * index 0, giving [A, B, C, D]. Each insert triggers its own refresh; a null batch changes
     * nothing.
     */
    public void insertDataArrays(List<RXMessage> batchMessages) {
        if (null != batchMessages) {
            if (getCount() > 0) {
                RXMessage message = getItem(0);
                if (null != message) {
                    mShowTimePosition.add(message.getMsgId());
                }
            }
            for (int i = batchMessages.size() - 1; i >= 0; i--) {
                RXMessage message = batchMessages.get(i);
                LogUtil.d(TAG, "[insertDataArrays] " + message.toString());
                insertData(message, 0);
            }
        }
    }

    /**
     * Only non-burn text messages whose whole body passes checkURL are changed. Existing user data
     * that already contains sMsgType is left alone; otherwise sMsgType 26 is appended and the
     * message is written to the database. Empty text returns at once.
     */
    private void handlerTxtUrlMsg(RXMessage msg) {
        if (msg != null && msg.getBody() != null && msg.getType() == ECMessage.Type.TXT) {
            String message = ((ECTextMessageBody) msg.getBody()).getMessage();
            if (TextUtil.isEmpty(message)) {
                return;
            }
            if (!msg.isBurnMessage() && checkURL(message)) {
                String userData = msg.getUserData();
                UserData messageUserData = UserData.getInstance();
                if (userData != null) {
                    messageUserData.setUserData(userData);
                    if (!TextUtils.isEmpty(userData) && userData.contains("sMsgType")) {
                        return;
                    }
                }
                messageUserData.appendUserData("sMsgType", "26");
                msg.setUserData(messageUserData.create());
                DBECMessageTools.getInstance().update(msg, false);
            }
        }
    }

    /**
     * Needs a non-null message. Bodies containing "/pn/vMsgContent/" without "notsent" pass at
     * once; otherwise the whole string must match the pattern, so any text before or after the
     * link makes it fail.
     */
    public boolean checkURL(String message) {
        if (message.contains("/pn/vMsgContent/") && !message.contains("notsent")) {
            return true;
        }
        // Two alternatives: an http, https or ftp scheme, or a leading www; then host labels, a
        // final label of two to four letters, an optional port and an optional path of the listed
        // characters.
        String urlRegex = "((http[s]{0,1}|ftp)://[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)|(www.[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)";
        return Pattern.matches(urlRegex, message);
    }

    /**
     * Negative positions are clamped to 0, and every call refreshes the list.
     */
    private void insertData(RXMessage message, int position) {
        if (null != message) {
            if (position < 0) {
                position = 0;
            }
            initRowType(message, position);
            notifyDataSetChanged();
        }
    }

    /**
     * Position of the voice row being played, -1 when none; onPause resets it.
     */
    public int mVoicePosition = -1;

    /**
     * Finds the first element equal to the message and replaces it with this instance, then
     * refreshes; messages not in the list are ignored.
     */
    public void refreshData(RXMessage message) {
        if (null != details && details.contains(message)) {
            int position = details.indexOf(message);
            details.set(position, message);
            notifyDataSetChanged();
        }
    }

    private void initRowType(RXMessage message) {
        initRowType(message, details.size());
    }

    /**
     * Only i == 0 inserts at the front; any other value appends, so i = 5 on a list of 3 adds at
     * index 3. Null messages are dropped.
     */
    private void initRowType(RXMessage rxMessage, int i) {
        if (rxMessage == null) {
            return;
        }
        if (details == null) {
            details = new ArrayList<>();
        }
        details.add((i == 0) ? (i) : (details.size()), rxMessage);
    }

    public void setVoicePosition(int mVoicePosition) {
        this.mVoicePosition = mVoicePosition;
    }

    protected View.OnClickListener mOnClickListener;
    protected View.OnLongClickListener mOnLongClickListener;

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public View.OnLongClickListener getOnLongClickListener() {
        return mOnLongClickListener;
    }

    public List<RXMessage> getMessageList() {
        return details;
    }

    /**
     * Stops voice playback and clears the playing position when the screen pauses.
     */
    public void onPause() {
        mVoicePosition = -1;
        MediaPlayTools.getInstance().stop();
    }

    public void onResume() {
        notifyDataSetChanged();
    }

    /**
     * Drops the lists and listeners; afterwards getCount is 0, while the renderers in mRowItems
     * are kept.
     */
    public void onDestroy() {
        if (null != details) {
            details.clear();
            details = null;
        }
        if (null != mShowTimePosition) {
            mShowTimePosition.clear();
            mShowTimePosition = null;
        }
        if (null != mRowItem) {
            mRowItem.clear();
            mRowItem = null;
        }
        mOnClickListener = null;
        mOnLongClickListener = null;
    }


}
