/*
 * Feeds a list of broadcast conversations, one row per conversation, from a database cursor.
 * Nothing shows until notifyChange runs: it closes the previous cursor, queries the broadcast
 * conversations, keeps the cursor only if it has rows, tells the registered listener whether the
 * list is empty, and refreshes the list. Each row maps the cursor row to an RXConversation and
 * looks up that conversation's last message. It then shows the message time, the contact text for
 * the session, a title from the message's userData, and either text or an image. The send and more
 * buttons on a row report its position back to the same listener.
 */
package com.yuntongxun.plugin.im.housekeeper.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.common.utils.DateStyle;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXConversation;
import com.yuntongxun.plugin.im.dao.bean.RXConversationDao;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBSelectBroadBeanTools;
import com.yuntongxun.plugin.im.ui.chatting.base.RongXinImageView;
import com.yuntongxun.plugin.im.util.ShowRongxinImageUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BroadCastMsgListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Owned by the adapter and replaced or closed only in notifyChange; null means no rows, so
     * getCount returns 0 and getItem returns null.
     */
    private Cursor mCursor;

    public BroadCastMsgListAdapter(Context context) {
        this.context = context;

    }

    public void notifyChange() {

        // The old cursor is closed before a new query so repeated refreshes do not leave cursors
        // open.
        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }

        List<Cursor> cursorList = new ArrayList<Cursor>();

        Cursor broadCastCursor = DBRXConversationTools.getInstance().getConversationCursorOfBroadCast();
        // An empty cursor is closed at once, so only a cursor with rows reaches the MergeCursor;
        // with the single source here, the merged cursor holds exactly the broadcast rows.
        if(broadCastCursor != null && broadCastCursor.getCount()>0){
            cursorList.add(broadCastCursor);
        } else if (broadCastCursor != null) {
            broadCastCursor.close();
        }


        if(cursorList.size() >0){
            int size = cursorList.size();
            mCursor = new MergeCursor(cursorList.toArray(new Cursor[size]));
            // The listener hears false when rows exist and true otherwise, letting the screen swap
            // in an empty state.
            if (emptyHouseKeeperMsgListener != null) {
                emptyHouseKeeperMsgListener.onEmptyMeetingNews(false);
            }
        }else {
            if (emptyHouseKeeperMsgListener != null) {
                emptyHouseKeeperMsgListener.onEmptyMeetingNews(true);
            }
        }
        // Called in both branches, so a list that became empty also redraws with a count of 0.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mCursor != null) {
            return mCursor.getCount();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // moveToPosition returns false for a position outside the cursor, giving null; each call
        // builds a new RXConversation from the current row.
        if (mCursor != null && mCursor.moveToPosition(position)) {
            RXConversation conversation = new RXConversation();
            return setCursorToRXConversation(mCursor, conversation);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across refreshes that change the
        // rows.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A recycled view is reused only when it carries a holder tag; otherwise the row layout is
        // inflated and its views are looked up once and cached.
        if(convertView != null && convertView.getTag()!=null){
            holder = (ViewHolder) convertView.getTag();

        }else{
            convertView = View.inflate(context, R.layout.layout_msg_broadcast_conversation_item, null);
            holder = new ViewHolder();
            holder.msgTime_2_tv = (TextView) convertView.findViewById(R.id.msgTime_2_tv);
            holder.br_title_Tv = (TextView) convertView.findViewById(R.id.br_title_Tv);
            holder.br_title_contact_Tv = (TextView) convertView.findViewById(R.id.br_title_contact_Tv);
            holder.contentTv = (TextView) convertView.findViewById(R.id.contentTv);
            holder.br_msg_rongxiniv = (RongXinImageView) convertView.findViewById(R.id.br_msg_rongxiniv);
            holder.im_br_more_msg_tv = (TextView) convertView.findViewById(R.id.im_br_more_msg_tv);
            holder.im_br_send_tv = (TextView) convertView.findViewById(R.id.im_br_send_tv);

            convertView.setTag(holder);
        }
        // getItem moves the shared cursor to this position before reading it.
        RXConversation conversation = (RXConversation) getItem(position);
        if(conversation == null){
            return convertView;
        }

        // Every row bind runs a database lookup for the conversation's last message; with none,
        // the row keeps whatever the recycled view showed.
        RXMessage lastMessage = getLastRXMessageOfConversation(conversation);
        if(lastMessage == null){
            return convertView;
        }

        long msDate = lastMessage.getCreatedTime();
        // The last message's creation time is formatted with the minute-level pattern from
        // DateUtil.
        holder.msgTime_2_tv.setText(DateUtil.getDateFormat(msDate,DateUtil.sdf_minute));
        // The contact line is cleared when the lookup by session id returns no text.
        StringBuffer stringBuffer = DBSelectBroadBeanTools.getInstance().getContactStringBuffer(conversation.getSessionId());
        if(stringBuffer != null && stringBuffer.length()>0){
            holder.br_title_contact_Tv.setText(stringBuffer.toString());
        } else {
            holder.br_title_contact_Tv.setText("");
        }

        String userData = lastMessage.getUserData();
        // The title comes from the last message's userData JSON under "msgTitle"; blank userData,
        // invalid JSON or a missing key leaves the title blank.
        holder.br_title_Tv.setText("");
        if(!TextUtils.isEmpty(userData)){
            JSONObject jsonObject;
            try {
                jsonObject = JSON.parseObject(userData, JSONObject.class);
            } catch (JSONException e) {
                jsonObject = null;
            }
            if(jsonObject != null && jsonObject.containsKey("msgTitle")){
                holder.br_title_Tv.setText(jsonObject.getString("msgTitle"));
            }
        }

        // Text (1) and image (3) fill the row; other types show an empty text line.
        int msgType = getChattingMessageType(lastMessage.getType(), lastMessage);
        switch (msgType) {
            case 1: // text
                holder.contentTv.setVisibility(View.VISIBLE);
                holder.br_msg_rongxiniv.setVisibility(View.GONE);
                holder.contentTv.setText(lastMessage.getText());
                break;

            case 3: // image
                holder.contentTv.setVisibility(View.GONE);
                holder.br_msg_rongxiniv.setVisibility(View.VISIBLE);
                ShowRongxinImageUtil.getInstance().initBaseImageRowView(context, lastMessage, holder.br_msg_rongxiniv);
                break;

            default:
                holder.contentTv.setVisibility(View.VISIBLE);
                holder.br_msg_rongxiniv.setVisibility(View.GONE);
                holder.contentTv.setText("");
                break;
        }

        // Listeners are set on every bind, so a recycled row reports its current position rather
        // than the one it was first built for.
        holder.im_br_send_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emptyHouseKeeperMsgListener != null) {
                    emptyHouseKeeperMsgListener.onClickSendTv(position);
                }
            }
        });

        holder.im_br_more_msg_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emptyHouseKeeperMsgListener != null) {
                    emptyHouseKeeperMsgListener.onClickMoreTv(position);
                }
            }
        });


        return convertView;
    }

    private long getNotifyTimeMillis(String time) {
        Date date = DateUtil.StringToDate(time, DateStyle.YYYY_MM_DD_HH_MM_SS);
        // A time string that fails to parse gives 0 rather than a null date.
        return date == null ? 0 : date.getTime();
    }

    private String getNotifyDate(String time) {
        // Parses the full date-time string and re-formats it to the date-only style.
        return DateUtil.DateToString(DateUtil.StringToDate(time, DateStyle.YYYY_MM_DD_HH_MM_SS), DateStyle.YYYY_MM_DD_EN);
    }

    private String getNotifyTime(String time) {
        // Same parse as getNotifyDate, re-formatted to hour and minute.
        return DateUtil.DateToString(DateUtil.StringToDate(time, DateStyle.YYYY_MM_DD_HH_MM_SS), DateStyle.HH_MM);
    }

    /**
     * Callbacks to the screen: emptiness after each notifyChange, and taps on a row's send or more
     * button with that row's position.
     */
    public interface OnEmptyMeetingNewsListener {
        public void onEmptyMeetingNews(boolean isEmpty);

        public void onClickSendTv(int position);

        public void onClickMoreTv(int position);
    }

    private OnEmptyMeetingNewsListener emptyHouseKeeperMsgListener;

    public void setEmptyMeetingNewsListener(OnEmptyMeetingNewsListener emptyHouseKeeperMsgListener) {
        this.emptyHouseKeeperMsgListener = emptyHouseKeeperMsgListener;
    }



    static class ViewHolder {
        TextView msgTime_2_tv;
        TextView br_title_Tv;
        TextView br_title_contact_Tv;
        TextView contentTv;

        TextView im_br_more_msg_tv;
        TextView im_br_send_tv;
        RongXinImageView br_msg_rongxiniv;
    }



    /**
     * Copies each column by its DAO column name into the given item; the cursor must already be
     * positioned on the wanted row.
     */
    private RXConversation setCursorToRXConversation(Cursor cursor, RXConversation item) {
        item.setId(cursor.getLong(cursor.getColumnIndex(RXConversationDao.Properties.Id.columnName)));
        item.setSessionId(cursor.getString(cursor.getColumnIndex(RXConversationDao.Properties.SessionId.columnName)));
        item.setContactId(cursor.getString(cursor.getColumnIndex(RXConversationDao.Properties.ContactId.columnName)));
        item.setUnreadCount(cursor.getInt(cursor.getColumnIndex(RXConversationDao.Properties.UnreadCount.columnName)));
        item.setContent(cursor.getString(cursor.getColumnIndex(RXConversationDao.Properties.Content.columnName)));
        item.setDateTime(cursor.getLong(cursor.getColumnIndex(RXConversationDao.Properties.DateTime.columnName)));
        item.setBoxType(cursor.getInt(cursor.getColumnIndex(RXConversationDao.Properties.BoxType.columnName)));
        item.setSendStatus(cursor.getInt(cursor.getColumnIndex(RXConversationDao.Properties.SendStatus.columnName)));
        item.setMsgType(cursor.getInt(cursor.getColumnIndex(RXConversationDao.Properties.MsgType.columnName)));
        item.setDraft(cursor.getString(cursor.getColumnIndex(RXConversationDao.Properties.Draft.columnName)));
        item.setUserData(cursor.getString(cursor.getColumnIndex(RXConversationDao.Properties.Userdata.columnName)));
        item.setType(cursor.getInt(cursor.getColumnIndex(RXConversationDao.Properties.Type.columnName)));
        return item;
    }

    public RXMessage getLastRXMessageOfConversation(RXConversation conversation) {

        // The last message is looked up by the conversation's numeric row id, not its session id.
        return DBECMessageTools.getInstance().getLastConversationForSid(conversation.getId());
    }


    /**
     * Maps the SDK message type to the row codes used by getView: TXT gives 1 and IMAGE 3, which
     * get their own layout; VOICE 2, FILE 4, CMD 5, LOCATION 6, VIDEO 7 and RICH_TEXT 8 all fall
     * to the default branch, as does 0 for any other type.
     */
    public int getChattingMessageType(ECMessage.Type type, RXMessage message) {
        if (type == ECMessage.Type.VOICE) {
            return 2;
        } else if (type == ECMessage.Type.IMAGE) {
            return 3;
        } else if (type == ECMessage.Type.FILE) {
             return 4;
        } else if (type == ECMessage.Type.CMD) {
            return 5;
        } else if (type == ECMessage.Type.TXT) {
            return 1;
        } else if (type == ECMessage.Type.LOCATION) {
            return 6;
        } else if (type == ECMessage.Type.VIDEO) {
            return 7;
        }else if (type == ECMessage.Type.RICH_TEXT) {//这里是富文本类型
            return 8;
        }
        return 0;
    }
}
