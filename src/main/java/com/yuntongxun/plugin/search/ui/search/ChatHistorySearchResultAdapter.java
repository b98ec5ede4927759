/*
 * Lists the text messages of one conversation that match a keyword, read straight from a database
 * cursor, under a single header row that names the conversation. notifyDataChanged closes any
 * previous cursor, runs a new query when the keyword is not empty, refreshes the list and tells
 * the CallBack whether the search came up empty. Row 0 is the header, and row n shows cursor row
 * n-1, which is turned into an RXMessage on every bind. Clicking a message row hands that message
 * to the CallBack. The adapter owns the cursor until the next search or onDestroy closes it.
 */
package com.yuntongxun.plugin.search.ui.search;

import android.content.Context;
import android.database.Cursor;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.RongXinTimeUtils;
import com.yuntongxun.plugin.emoji.EmojiconTextView;
import com.yuntongxun.plugin.im.common.base.RongXinPortraitureUtils;
import com.yuntongxun.plugin.im.dao.bean.RXConversation;
import com.yuntongxun.plugin.im.dao.bean.RXGroup;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.bean.RXMessageDao;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.rxcontacts.RXContactHelper;
import com.yuntongxun.plugin.rxcontacts.RXPhotoGlideHelper;
import com.yuntongxun.plugin.search.R;

/**
 * 聊天记录列表
 */

public class ChatHistorySearchResultAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Open result cursor, or null. Only notifyDataChanged and onDestroy close and replace it.
     */
    private Cursor mCursor;
    /**
     * Keyword of the current cursor, used by setHighLight.
     */
    private String keyword;
    private CallBack callBack;
    /**
     * Set by notifyDataChanged. Header binding reads it, and binding only happens after a search
     * has set it, because with no cursor there are no rows.
     */
    private String sessionId;

    public ChatHistorySearchResultAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType 0 from getItemViewType selects the header layout; any other value gets a
        // message row.
        if (viewType == 0) {
            View cv = LayoutInflater.from(context).inflate(R.layout.ytx_layout_chat_history_result_list_title, parent, false);
            return new ChatHistoryResultTitleViewHolder(cv);
        } else {
            View cv = LayoutInflater.from(context).inflate(R.layout.ytx_layout_chat_history_result_item, parent, false);
            return new ChatHistoryResultViewHolder(cv);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Position 0 is the header, as in getItemViewType, so the holder is cast to the title
        // holder.
        if (position == 0) {
            ChatHistoryResultTitleViewHolder titleViewHolder = (ChatHistoryResultTitleViewHolder) holder;
            if (sessionId.startsWith("g")) {//群组
                RXGroup ecGroup = DBECGroupTools.getInstance().getECGroup(sessionId);
                titleViewHolder.searchTitleTv.setText(context.getString(R.string.ytx_related_message_session, ecGroup == null ? sessionId : ecGroup.getName()));
                RongXinPortraitureUtils.initRongxinPortraiture(context, titleViewHolder.avatar, sessionId);
            } else if ("~ytxfa".equals(sessionId)) {//好友传文件
                titleViewHolder.searchTitleTv.setText(context.getString(R.string.ytx_related_message_session, context.getString(R.string.transfer_file_name)));
                titleViewHolder.avatar.setImageResource(R.drawable.transfer_file_icon);
            } else {//好友会话
                titleViewHolder.searchTitleTv.setText(context.getString(R.string.ytx_related_message_session, RXContactHelper.getInstance().getUserName(sessionId)));
                RXPhotoGlideHelper.display(context, sessionId, titleViewHolder.avatar);
            }
        } else {
            // Skip past the header: position 1 reads cursor row 0.
            final RXMessage message = getItem(position - 1);
            ChatHistoryResultViewHolder resultViewHolder = (ChatHistoryResultViewHolder) holder;
            if (message != null) {
                RXPhotoGlideHelper.display(context, message.getForm(), resultViewHolder.avatar);
                resultViewHolder.nameTV.setText(RXContactHelper.getInstance().getUserName(message.getForm()));
                resultViewHolder.descriptionTv.setText(setHighLight(message.getText()));
                // The time shown comes from the server time column, which getItem copies into
                // msgTime.
                resultViewHolder.timeTv.setText(RongXinTimeUtils.getChattingItemTime(context, message.getMsgTime(), true));
                resultViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (callBack != null) {
                            callBack.onChatHistory(message);
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds a new RXMessage from the cursor row on each call, finding columns by their DAO column
     * names. Returns null when moveToPosition fails, for example for a row past the end.
     */
    private RXMessage getItem(int position) {
        if (mCursor.moveToPosition(position)) {
            RXMessage message = new RXMessage();
            message.setId(mCursor.getLong(mCursor.getColumnIndex(RXMessageDao.Properties.Id.columnName)));
            message.setMsgId(mCursor.getString(mCursor.getColumnIndex(RXMessageDao.Properties.MsgId.columnName)));
            message.setMsgType(mCursor.getInt(mCursor.getColumnIndex(RXMessageDao.Properties.MsgType.columnName)));
            message.setSid(mCursor.getInt(mCursor.getColumnIndex(RXMessageDao.Properties.Sid.columnName)));
            message.setFrom(mCursor.getString(mCursor.getColumnIndex(RXMessageDao.Properties.Sender.columnName)));
            message.setTo(mCursor.getString(mCursor.getColumnIndex(RXMessageDao.Properties.Receiver.columnName)));
            message.setText(mCursor.getString(mCursor.getColumnIndex(RXMessageDao.Properties.Text.columnName)));
            message.setCreatedTime(mCursor.getLong(mCursor.getColumnIndex(RXMessageDao.Properties.CreatedTime.columnName)));
            message.setMsgTime(mCursor.getLong(mCursor.getColumnIndex(RXMessageDao.Properties.ServerTime.columnName)));
            return message;
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header: 3 matches give 4 rows. With no cursor or no matches it
        // returns 0, so neither the header nor any rows appear.
        if (mCursor != null && mCursor.getCount() > 0 ) {
            return mCursor.getCount() + 1;
        } else {
            return 0;
        }
    }

    public void notifyDataChanged(String sessionId, String keyword) {
        // The old cursor is closed before the new query, so only one stays open at a time.
        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }
        this.keyword = keyword;
        this.sessionId = sessionId;
        // A null or empty keyword skips the query and leaves mCursor null, which counts as zero
        // rows and is reported as an ended search.
        if (!BackwardSupportUtil.isNullOrNil(keyword)) {//关键字不为空
            // The keyword query is limited to the id of the conversation row found by session id.
            RXConversation conversation = DBRXConversationTools.getInstance().queryConversionBySessionId(sessionId);
            mCursor = DBECMessageTools.getInstance().queryTextMessage(keyword, conversation.getId());
        }
        notifyDataSetChanged();
        if (callBack != null) {
            // true means no matches: either a null cursor or one with zero rows.
            callBack.onSearchEnd(mCursor == null || mCursor.getCount() <= 0);
        }
    }

    /**
     * 高亮显示
     *
     * @return 高亮后的内容
     */
    private SpannableStringBuilder setHighLight(String text) {
        // Only the first occurrence is coloured. For text "hello hello" and keyword "lo", indexOf
        // gives 3 and the span covers 3 to 5. Matching is case-sensitive, as String.contains is.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(text);
        // A null keyword returns the text without any span.
        if (keyword == null) {
            return builder;
        }
        if (text.contains(keyword)) {
            int start = text.indexOf(keyword);
            int end = start + keyword.length();
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.ytx_color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Called from the activity's onDestroy. Closes the cursor and drops the context reference.
     */
    public void onDestroy() {
        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }
        context = null;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Holder for a message row: avatar, sender name, highlighted text and time.
     */
    public class ChatHistoryResultViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatar;
        public TextView nameTV;
        private TextView timeTv;
        public TextView descriptionTv;
        public View itemView;

        public ChatHistoryResultViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            avatar = (ImageView) this.itemView.findViewById(R.id.avatar);
            nameTV = (TextView) this.itemView.findViewById(R.id.name_tv);
            timeTv = (TextView) this.itemView.findViewById(R.id.time_tv);
            descriptionTv = (TextView) this.itemView.findViewById(R.id.description_tv);
        }
    }

    /**
     * Holder for the header row, with the conversation's avatar and a title built from
     * ytx_related_message_session.
     */
    public class ChatHistoryResultTitleViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatar;
        private EmojiconTextView searchTitleTv;
        public View itemView;

        public ChatHistoryResultTitleViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            avatar = (ImageView) this.itemView.findViewById(R.id.avatar);
            searchTitleTv = (EmojiconTextView) this.itemView.findViewById(R.id.search_result_title_tv);
        }
    }

    /**
     * onChatHistory receives a clicked message. onSearchEnd runs after each notifyDataChanged and
     * gets true when nothing matched.
     */
    public interface CallBack {
        void onChatHistory(RXMessage message);

        void onSearchEnd(boolean isEnd);
    }
}
