/*
 * Feeds a ListView of message-helper entries straight from a database cursor, and the list stays
 * empty until notifyChange is called. notifyChange closes any previous cursor and wraps a
 * non-empty query result in a MergeCursor. It then tells the optional listener whether the result
 * is empty and triggers a redraw. getView reads each row through getItem, which builds a fresh
 * MsgHelpBean from the cursor row at that position, and compares it with the previous row to
 * decide whether a date header shows. Rows whose MsgTypeEx is 109 show a verification result built
 * from MsgLargeGroupUserDataBean and a local group lookup; other rows read invitation fields from
 * a generic JSON object.
 */
package com.yuntongxun.plugin.im.housekeeper.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.common.common.utils.DateStyle;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXGroup;
import com.yuntongxun.plugin.im.dao.bean.RXMessageDao;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.housekeeper.bean.MsgHelpBean;
import com.yuntongxun.plugin.im.housekeeper.bean.MsgLargeGroupUserDataBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MsgHelpListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Owned by this adapter: it is replaced and closed only in notifyChange, and stays null before
     * the first call, which getCount reports as zero rows.
     */
    private Cursor mCursor;
    /**
     * May be null; every call site checks it before use.
     */
    private OnEmptyMeetingNewsListener emptyHouseKeeperMsgListener;

    public MsgHelpListAdapter(Context cls) {
        super();
        this.context = cls;
    }

    /**
     * Reloads all rows. Closing the old cursor first releases it before the reference is
     * overwritten, and mCursor is left null whenever the new query yields nothing.
     */
    public void notifyChange() {
        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }
        List<Cursor> cursorList = new ArrayList<>();

        //消息助手消息
        Cursor meetingCursor = DBECMessageTools.getInstance().getMsgHelpMsgsCursor();
        // An empty or non-null cursor is closed here rather than merged, so a query with no rows
        // ends with mCursor null and getCount returning 0.
        if (meetingCursor != null && meetingCursor.getCount() > 0) {
            cursorList.add(meetingCursor);
        } else if (meetingCursor != null) {
            meetingCursor.close();
        }

        // The list holds at most one cursor as written; MergeCursor concatenates whatever sources
        // are added, in list order.
        if (cursorList.size() > 0) {
            mCursor = new MergeCursor(cursorList.toArray(new Cursor[cursorList.size()]));
            if (emptyHouseKeeperMsgListener != null)
                emptyHouseKeeperMsgListener.onEmptyMeetingNews(false);
        } else {
            if (emptyHouseKeeperMsgListener != null)
                emptyHouseKeeperMsgListener.onEmptyMeetingNews(true);
        }

        // Runs after mCursor is set so the view reads the new count and rows.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCursor != null ? mCursor.getCount() : 0;
    }

    @Override
    public Object getItem(int position) {

        MsgHelpBean itemBean = null;
        // moveToPosition returns false for a position outside the cursor, and then null is
        // returned, which getView checks before binding.
        if (mCursor.moveToPosition(position)) {
            itemBean = new MsgHelpBean();
            // ServerTime fills both msgTime and createdTime, so the date-header comparison and
            // every displayed time use the same value.
            long msgTime = mCursor.getLong(mCursor.getColumnIndex(RXMessageDao.Properties.ServerTime.columnName));
            String msgId = mCursor.getString(mCursor.getColumnIndex(RXMessageDao.Properties.MsgId.columnName));
            String msgUserData = mCursor.getString(mCursor.getColumnIndex(RXMessageDao.Properties.UserData.columnName));
            int isRead = mCursor.getInt(mCursor.getColumnIndex(RXMessageDao.Properties.IsRead.columnName));
            int msgTypeEx = mCursor.getInt(mCursor.getColumnIndex(RXMessageDao.Properties.MsgTypeEx.columnName));
            String clickState = mCursor.getString(mCursor.getColumnIndex(RXMessageDao.Properties.ClickState.columnName));
            itemBean.setMsgTime(msgTime);
            itemBean.setMsgId(msgId);
            itemBean.setUserData(msgUserData);
            itemBean.setIsRead(isRead);
            itemBean.setCreatedTime(msgTime);
            itemBean.setClickState(clickState);
            itemBean.setMsgTypeEx(msgTypeEx);

        }

        return itemBean;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view without a tag is inflated afresh, so every returned view carries a
        // ViewHolder tag.
        if (convertView == null || convertView.getTag() == null) {

            convertView = View.inflate(this.context, R.layout.layout_msg_help_item, null);
            holder = new ViewHolder();
            holder.msgTime_1_tv = convertView.findViewById(R.id.msgTime_1_tv);
            holder.msgTime_2_tv = convertView.findViewById(R.id.msgTime_2_tv);
            holder.notifyNameTv = convertView.findViewById(R.id.notifyNameTv);
            holder.notifyIcon = convertView.findViewById(R.id.notifyIcon);
            holder.unReadIcon = convertView.findViewById(R.id.unReadIcon);
            holder.msgHelpRightArrowIv = convertView.findViewById(R.id.msgHelpRightArrowIv);
            holder.titleTv = convertView.findViewById(R.id.titleTv);
            holder.contentTv = convertView.findViewById(R.id.contentTv);
            holder.msgTime_3_Tv = convertView.findViewById(R.id.msgTime_3_Tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MsgHelpBean msgLargeGroupBean = (MsgHelpBean) getItem(position);
        if (msgLargeGroupBean != null) {
            // The date header shows on row 0 and whenever DateUtil.differentDays between the
            // previous row's time and this row's is positive; consecutive rows on the same day
            // therefore show it only once.
            boolean showDate = false;
            int currPosition = position;
            if (currPosition == 0) {
                showDate = true;
            } else {
                // getItem moves the shared cursor, so this re-reads the previous row on every
                // bind; the current bean was already copied out, so the move does not disturb it.
                MsgHelpBean lastLargeGroupBean = (MsgHelpBean) getItem(currPosition - 1);
                long befTime = lastLargeGroupBean.getCreatedTime();
                if (DateUtil.differentDays(new Date(befTime), new Date(msgLargeGroupBean.getCreatedTime())) > 0) {
                    showDate = true;
                }
            }

            long msgTime = msgLargeGroupBean.getMsgTime();
            holder.msgTime_1_tv.setText(DateUtil.getDateFormat(msgTime, DateUtil.yearFormat));
            holder.msgTime_1_tv.setVisibility(showDate ? View.VISIBLE : View.GONE);

            holder.msgTime_2_tv.setText(DateUtil.getDateFormat(msgTime, DateUtil.sdf_disturb));
            holder.notifyNameTv.setText("群管理提醒您:");
            // -1 marks an unread message
            holder.unReadIcon.setVisibility(msgLargeGroupBean.getIsRead() == -1 ? View.VISIBLE : View.INVISIBLE);

            String userData = msgLargeGroupBean.getUserData();
            // Both texts are cleared because holders are reused; without this, a row with empty or
            // unparseable user data would keep the previous row's title and content.
            holder.titleTv.setText("");
            holder.contentTv.setText("");
            // The arrow rule also applies when userData is empty: it is hidden for type 109 and
            // shown for any other type.
            holder.msgHelpRightArrowIv.setVisibility(isTYPE_LargeGroupVerify(msgLargeGroupBean.getMsgTypeEx()) ? View.INVISIBLE : View.VISIBLE);
            if (!TextUtils.isEmpty(userData)) {
                if (isTYPE_LargeGroupVerify(msgLargeGroupBean.getMsgTypeEx())) {
                    holder.msgHelpRightArrowIv.setVisibility(View.INVISIBLE);
                    MsgLargeGroupUserDataBean largeGroup = JSON.parseObject(userData, MsgLargeGroupUserDataBean.class);
                    holder.titleTv.setText("您的群申请结果");
                    if (largeGroup != null) {
                        // A VerifyResult of 1 selects the approval text, and any other value
                        // selects the rejection text with the reason. The group name comes from
                        // the local group table, and a group missing there leaves empty quotes.
                        if (largeGroup.getVerifyResult() == 1) {
                            RXGroup rxGroup = DBECGroupTools.getInstance().getECGroup(largeGroup.getGroupId());
                            holder.contentTv.setText(String.format("您的群\"%s\"发起的大群申请，已经审批通过", rxGroup != null ? rxGroup.getName() : ""));
                        } else {
                            RXGroup rxGroup = DBECGroupTools.getInstance().getECGroup(largeGroup.getGroupId());
                            holder.contentTv.setText(String.format("您的群\"%s\"发起的大群申请，审批拒绝，拒绝原因：%s", rxGroup != null ? rxGroup.getName() : "", largeGroup.getReason()));
                        }
                    }
                } else {
                    holder.msgHelpRightArrowIv.setVisibility(View.VISIBLE);
                    // The title needs both groupName and senderName, while the content needs only
                    // groupInfo; a missing key leaves the cleared text in place.
                    JSONObject jsonObject = JSON.parseObject(userData, JSONObject.class);
                    if (jsonObject != null) {
                        if(jsonObject.containsKey("groupInfo")){
                            String groupInfo = jsonObject.getString("groupInfo");
                            holder.contentTv.setText(groupInfo);
                        }
                        if(jsonObject.containsKey("groupName") && jsonObject.containsKey("senderName")){
                            holder.titleTv.setText(String.format("%s邀请您加入群\"%s\"", jsonObject.getString("senderName"), jsonObject.getString("groupName")));
                        }
                    }
                }
            }

            holder.msgTime_3_Tv.setText(DateUtil.getDateFormat(msgTime, DateUtil.sdf_minute));
            // The minute-format time is filled in, but this view is kept GONE for every row.
            holder.msgTime_3_Tv.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Returns 0 when the string does not parse to a Date in the given style.
     */
    private long getNotifyTimeMillis(String time) {
        Date date = DateUtil.StringToDate(time, DateStyle.YYYY_MM_DD_HH_MM_SS);
        return (date == null ? 0 : date.getTime());
    }

    private String getNotifyDate(String time) {
        return DateUtil.DateToString(DateUtil.StringToDate(time, DateStyle.YYYY_MM_DD_HH_MM_SS), DateStyle.YYYY_MM_DD_EN);
    }

    private String getNotifyTime(String time) {
        return DateUtil.DateToString(DateUtil.StringToDate(time, DateStyle.YYYY_MM_DD_HH_MM_SS), DateStyle.HH_MM);
    }

    static class ViewHolder {
        TextView msgTime_1_tv;
        TextView msgTime_2_tv;
        TextView notifyNameTv;
        ImageView notifyIcon;
        ImageView unReadIcon;
        ImageView msgHelpRightArrowIv;
        TextView titleTv;
        TextView contentTv;
        TextView msgTime_3_Tv;
    }

    /**
     * Set this before notifyChange so that the first load reports whether it is empty.
     */
    public void setEmptyMeetingNewsListener(OnEmptyMeetingNewsListener listener) {
        this.emptyHouseKeeperMsgListener = listener;
    }

    /**
     * Compares the decimal text of typeEx with "109", which is the same test as typeEx == 109.
     */
    public boolean isTYPE_LargeGroupVerify(int typeEx) {
        if ("109".equals(typeEx + ""))
            return true;

        return false;
    }

    /**
     * Receives true when the reload produced no rows, and false otherwise.
     */
    public interface OnEmptyMeetingNewsListener {
        void onEmptyMeetingNews(boolean isEmpty);
    }
}
