/*
 * Shows housekeeper push messages from the local message database as rows in an Android list.
 * notifyChange closes the previous cursor and queries a new one. It keeps the new cursor only if
 * it has rows and tells the optional listener whether the list is empty. It then asks the list to
 * redraw. getCount and getItem read that shared cursor. getItem moves the cursor to a position and
 * builds a HouseKeeperMsg from the row's server time, message id, read flag and JSON user data.
 * getView reuses cached child views and fills up to five labelled data rows chosen by the
 * message's numeric type. Until notifyChange has run, the cursor is null and the list shows
 * nothing.
 */
package com.yuntongxun.plugin.im.housekeeper.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.utils.RongXinTimeUtils;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessageDao;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.housekeeper.bean.HouseKeeperMsg;
import com.yuntongxun.plugin.im.housekeeper.helper.HouseKeeperUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HouseKeeperMsgListAdapter extends BaseAdapter {

    /**
     * Used to inflate row layouts and to load the label strings for each message type.
     */
    private Context context;
    /**
     * Owned by this adapter and replaced on every notifyChange. Null stands for "no rows", and
     * getCount then returns 0.
     */
    private Cursor mCursor;
    /**
     * Optional. Every call site checks it for null, so leaving it unset only drops the
     * empty/non-empty notice.
     */
    private OnEmptyHouseKeeperMsgListener emptyHouseKeeperMsgListener;

    public HouseKeeperMsgListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Closes the old cursor before querying, so each refresh leaves at most one open cursor held
     * by the adapter. The listener hears the result before notifyDataSetChanged, so it can swap in
     * an empty view before the list redraws.
     */
    public void notifyChange(){
        if(mCursor != null){
            mCursor.close();
            mCursor = null;
        }

        // Collects only non-empty cursors before merging. With the single query here, the list
        // holds zero or one cursor.
        List<Cursor> cursorS = new ArrayList();
        Cursor houseKeeperCursor = DBECMessageTools.getInstance().getHouseKeeperMsgsCursor();
        // An empty result is closed at once rather than kept. For example, a query with 0 rows is
        // closed, mCursor stays null, getCount returns 0 and the listener receives true.
        if(houseKeeperCursor != null && houseKeeperCursor.getCount() > 0){
            cursorS.add(houseKeeperCursor);
        } else if (houseKeeperCursor != null) {
            houseKeeperCursor.close();
        }

        if (cursorS.size() > 0) {
            // MergeCursor presents the listed cursors as one. With a single cursor, list positions
            // equal the query's row positions.
            mCursor = new MergeCursor(cursorS.toArray(new Cursor[cursorS.size()]));
            if(emptyHouseKeeperMsgListener != null)
            emptyHouseKeeperMsgListener.onEmptyHouseKeeperMsgs(false);
        } else {
            if(emptyHouseKeeperMsgListener != null)
            emptyHouseKeeperMsgListener.onEmptyHouseKeeperMsgs(true);
        }

        // Makes the attached list call getCount and getView again against the new cursor.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null before the first notifyChange or after an empty query, which gives an empty list.
        return mCursor != null ? mCursor.getCount() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Stays null when the cursor cannot move to the position. getView then returns the row
        // view without touching its contents.
        HouseKeeperMsg houseKeeperMsg = null;
        if (mCursor.moveToPosition(position)) {
            houseKeeperMsg = new HouseKeeperMsg();
            // Column indexes are resolved by name on every call, from the column names in the
            // generated message DAO properties.
            long msgTime = mCursor.getLong(mCursor.getColumnIndex(RXMessageDao.Properties.ServerTime.columnName));
            String messageId = mCursor.getString(mCursor.getColumnIndex(RXMessageDao.Properties.MsgId.columnName));
            String userData = mCursor.getString(mCursor.getColumnIndex(RXMessageDao.Properties.UserData.columnName));
            int isRead = mCursor.getInt(mCursor.getColumnIndex(RXMessageDao.Properties.IsRead.columnName));

            // If userData is empty, the bare HouseKeeperMsg created above is returned with default
            // fields. If the JSON fails to parse, the exception is printed and that same bare
            // object is returned, so the result is non-null whenever the cursor reached the
            // position.
            if (!TextUtil.isEmpty(userData)) {
                try {
                    JSONObject object = new JSONObject(userData);
                    houseKeeperMsg = HouseKeeperUtil.parseHouseKeeperPushMainMsg(object, messageId, msgTime, isRead);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return houseKeeperMsg;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the list position, not a database key.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view without a tag is inflated anew instead of being cast, so only views
        // built here are reused.
        if (v == null || v.getTag() == null) {
            // Inflated with no parent. The list attaches the returned view itself.
            v = View.inflate(context, R.layout.layout_housekeeper_item, null);
            holder = new ViewHolder();
            holder.llRoot = (LinearLayout) v.findViewById(R.id.ll_root);
            holder.ivUnread = (ImageView) v.findViewById(R.id.unReadIcon);
            holder.notifyDateTv = (TextView) v.findViewById(R.id.tv_time);
            holder.tvTypeTitle = (TextView) v.findViewById(R.id.tv_typeTitle);
            holder.tvTitle = (TextView) v.findViewById(R.id.tv_title);
            holder.tvData1Tip = (TextView) v.findViewById(R.id.tv_data1_tip);
            holder.tvData1 = (TextView) v.findViewById(R.id.tv_data1);
            holder.tvData2Tip = (TextView) v.findViewById(R.id.tv_data2_tip);
            holder.tvData2 = (TextView) v.findViewById(R.id.tv_data2);
            holder.rlData3 = (RelativeLayout) v.findViewById(R.id.rl_data3);
            holder.tvData3Tip = (TextView) v.findViewById(R.id.tv_data3_tip);
            holder.tvData3 = (TextView) v.findViewById(R.id.tv_data3);
            holder.rlData4 = (RelativeLayout) v.findViewById(R.id.rl_data4);
            holder.tvData4Tip = (TextView) v.findViewById(R.id.tv_data4_tip);
            holder.tvData4 = (TextView) v.findViewById(R.id.tv_data4);
            holder.rlData5 = (RelativeLayout) v.findViewById(R.id.rl_data5);
            holder.tvData5Tip = (TextView) v.findViewById(R.id.tv_data5_tip);
            holder.tvData5 = (TextView) v.findViewById(R.id.tv_data5);
            // Storing the holder in the tag lets later recycled views skip every findViewById
            // lookup.
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        // Each call rebuilds the message from the cursor and parses its JSON again. For rows after
        // the first, getItem runs a second time for the previous row.
        final HouseKeeperMsg conv = (HouseKeeperMsg) getItem(position);

        // When no message could be built, the view is returned with whatever it showed from an
        // earlier use.
        if (conv != null) {
            // The first row always shows its time. A later row shows it only when its time minus
            // the previous row's time is at least 180000 ms. For example, 1,200,000 after
            // 1,000,000 gives 200,000, so the time shows. 1,100,000 gives 100,000, so it is
            // hidden.
            boolean drawTime = false;
            if (position == 0) {
                drawTime = true;
            }

            if (position != 0) {
                final HouseKeeperMsg last = (HouseKeeperMsg) getItem(position - 1);
                long spacing = conv.getTime() - last.getTime();
                // show the time when more than three minutes passed since the previous message
                if (spacing >= 1000L * 60 * 3) {
                    drawTime = true;
                }
            }

            // The text is set even when the label ends up hidden, so visibility alone decides what
            // appears.
            holder.notifyDateTv.setText(RongXinTimeUtils.getChattingItemTime(context, conv.getTime(), true, false));
            holder.notifyDateTv.setVisibility(drawTime ? View.VISIBLE : View.GONE);
            holder.tvTypeTitle.setText(conv.getTypeTitle());
            holder.tvTitle.setText(conv.getFirstData());
            // INVISIBLE keeps the icon's space, so read and unread rows stay aligned.
            holder.ivUnread.setVisibility(conv.isRead() ? View.INVISIBLE : View.VISIBLE);
            // rows may have been hidden by a recycled view of another type
            holder.rlData3.setVisibility(View.VISIBLE);
            holder.rlData4.setVisibility(View.VISIBLE);
            holder.rlData5.setVisibility(View.VISIBLE);
            // The type string is parsed as an int to pick the labels and the number of visible
            // rows. Types 3, 4 and 10 show two rows. Types 1, 2, 5, 7 and 8 show three. Types 6, 9
            // and 12 show four, and type 11 shows five. Rows 1 and 2 have no container and are
            // never hidden. Labels and values are set only for the rows that stay visible.
            switch (Integer.parseInt(conv.getType())) {
                case 1:
                    holder.tvData1Tip.setText(context.getString(R.string.str_housekeeper_machine_no));
                    holder.tvData2Tip.setText(context.getString(R.string.str_housekeeper_address));
                    holder.tvData3Tip.setText(context.getString(R.string.str_housekeeper_machine_state));
                    holder.rlData4.setVisibility(View.GONE);
                    holder.rlData5.setVisibility(View.GONE);
                    holder.tvData1.setText(conv.getKeyWord1Data());
                    holder.tvData2.setText(conv.getKeyWord2Data());
                    holder.tvData3.setText(conv.getKeyWord3Data());
                    break;
                case 2:
                    holder.tvData1Tip.setText(context.getString(R.string.str_housekeeper_name));
                    holder.tvData2Tip.setText(context.getString(R.string.str_housekeeper_time));
                    holder.tvData3Tip.setText(context.getString(R.string.str_housekeeper_state));
                    holder.rlData4.setVisibility(View.GONE);
                    holder.rlData5.setVisibility(View.GONE);
                    holder.tvData1.setText(conv.getKeyWord1Data());
                    holder.tvData2.setText(conv.getKeyWord2Data());
                    holder.tvData3.setText(conv.getKeyWord3Data());
                    break;
                case 3:
                    holder.tvData1Tip.setText(context.getString(R.string.str_housekeeper_logintime));
                    holder.tvData2Tip.setText(context.getString(R.string.str_housekeeper_loginip));
                    holder.rlData3.setVisibility(View.GONE);
                    holder.rlData4.setVisibility(View.GONE);
                    holder.rlData5.setVisibility(View.GONE);
                    holder.tvData1.setText(conv.getKeyWord1Data());
                    holder.tvData2.setText(conv.getKeyWord2Data());
                    break;
                case 4:
                    holder.tvData1Tip.setText(context.getString(R.string.str_housekeeper_employeename));
                    holder.tvData2Tip.setText(context.getString(R.string.str_housekeeper_month));
                    holder.rlData3.setVisibility(View.GONE);
                    holder.rlData4.setVisibility(View.GONE);
                    holder.rlData5.setVisibility(View.GONE);
                    holder.tvData1.setText(conv.getKeyWord1Data());
                    holder.tvData2.setText(conv.getKeyWord2Data());
                    break;
                case 5:
                    holder.tvData1Tip.setText(context.getString(R.string.str_housekeeper_shenqing));
                    holder.tvData2Tip.setText(context.getString(R.string.str_housekeeper_shenqing_dep));
                    holder.tvData3Tip.setText(context.getString(R.string.str_housekeeper_id));
                    holder.rlData4.setVisibility(View.GONE);
                    holder.rlData5.setVisibility(View.GONE);
                    holder.tvData1.setText(conv.getKeyWord1Data());
                    holder.tvData2.setText(conv.getKeyWord2Data());
                    holder.tvData3.setText(conv.getKeyWord3Data());
                    break;
                case 6:
                    holder.tvData1Tip.setText(context.getString(R.string.str_housekeeper_msg_type));
                    holder.tvData2Tip.setText(context.getString(R.string.str_housekeeper_notiy_user));
                    holder.tvData3Tip.setText(context.getString(R.string.str_housekeeper_notiy_content));
                    holder.tvData4Tip.setText(context.getString(R.string.str_housekeeper_notiy_time));
                    holder.rlData5.setVisibility(View.GONE);
                    holder.tvData1.setText(conv.getKeyWord1Data());
                    holder.tvData2.setText(conv.getKeyWord2Data());
                    holder.tvData3.setText(conv.getKeyWord3Data());
                    holder.tvData4.setText(conv.getKeyWord4Data());
                    break;
                case 7:
                    holder.tvData1Tip.setText(context.getString(R.string.str_housekeeper_theme));
                    holder.tvData2Tip.setText(context.getString(R.string.str_housekeeper_shenqing));
                    holder.tvData3Tip.setText(context.getString(R.string.str_housekeeper_shenqing_time));
                    holder.rlData4.setVisibility(View.GONE);
                    holder.rlData5.setVisibility(View.GONE);
                    holder.tvData1.setText(conv.getKeyWord1Data());
                    holder.tvData2.setText(conv.getKeyWord2Data());
                    holder.tvData3.setText(conv.getKeyWord3Data());
                    break;
                case 8:
                    holder.tvData1Tip.setText(context.getString(R.string.str_housekeeper_handle_time));
                    holder.tvData2Tip.setText(context.getString(R.string.str_housekeeper_loginstate));
                    holder.tvData3Tip.setText(context.getString(R.string.str_housekeeper_loginweb));
                    holder.rlData4.setVisibility(View.GONE);
                    holder.rlData5.setVisibility(View.GONE);
                    holder.tvData1.setText(conv.getKeyWord1Data());
                    holder.tvData2.setText(conv.getKeyWord2Data());
                    holder.tvData3.setText(conv.getKeyWord3Data());
                    break;
                case 9:
                    holder.tvData1Tip.setText(context.getString(R.string.str_housekeeper_work_name));
                    holder.tvData2Tip.setText(context.getString(R.string.str_housekeeper_faqi));
                    holder.tvData3Tip.setText(context.getString(R.string.str_housekeeper_workcontent));
                    holder.tvData4Tip.setText(context.getString(R.string.str_housekeeper_finishtime));
                    holder.rlData5.setVisibility(View.GONE);
                    holder.tvData1.setText(conv.getKeyWord1Data());
                    holder.tvData2.setText(conv.getKeyWord2Data());
                    holder.tvData3.setText(conv.getKeyWord3Data());
                    holder.tvData4.setText(conv.getKeyWord4Data());
                    break;
                case 10:
                    holder.tvData1Tip.setText(context.getString(R.string.str_housekeeper_exctime));
                    holder.tvData2Tip.setText(context.getString(R.string.str_housekeeper_excinfo));
                    holder.rlData3.setVisibility(View.GONE);
                    holder.rlData4.setVisibility(View.GONE);
                    holder.rlData5.setVisibility(View.GONE);
                    holder.tvData1.setText(conv.getKeyWord1Data());
                    holder.tvData2.setText(conv.getKeyWord2Data());
                    break;
                case 11:
                    holder.tvData1Tip.setText(context.getString(R.string.str_housekeeper_system));
                    holder.tvData2Tip.setText(context.getString(R.string.str_housekeeper_yewu));
                    holder.tvData3Tip.setText(context.getString(R.string.str_housekeeper_item));
                    holder.tvData4Tip.setText(context.getString(R.string.str_housekeeper_shenqing));
                    holder.tvData5Tip.setText(context.getString(R.string.str_housekeeper_huanjie));
                    holder.tvData1.setText(conv.getKeyWord1Data());
                    holder.tvData2.setText(conv.getKeyWord2Data());
                    holder.tvData3.setText(conv.getKeyWord3Data());
                    holder.tvData4.setText(conv.getKeyWord4Data());
                    holder.tvData5.setText(conv.getKeyWord5Data());
                    break;
                case 12:
                    holder.tvData1Tip.setText(context.getString(R.string.str_housekeeper_workname));
                    holder.tvData2Tip.setText(context.getString(R.string.str_housekeeper_prople));
                    holder.tvData3Tip.setText(context.getString(R.string.str_housekeeper_worktime));
                    holder.tvData4Tip.setText(context.getString(R.string.str_housekeeper_work_address));
                    holder.rlData5.setVisibility(View.GONE);
                    holder.tvData1.setText(conv.getKeyWord1Data());
                    holder.tvData2.setText(conv.getKeyWord2Data());
                    holder.tvData3.setText(conv.getKeyWord3Data());
                    holder.tvData4.setText(conv.getKeyWord4Data());
                    break;
                // Any other type number sets no labels or values. Those rows keep text from the
                // view's earlier use, with rows 3 to 5 visible from the reset above.
                default:
                    break;
            }

        }

        return v;
    }

    /**
     * Set this before calling notifyChange to receive the first result. Passing null stops further
     * callbacks.
     */
    public void setEmptyHousekeeperMsgsListener(OnEmptyHouseKeeperMsgListener emptyHousekeeperMsgsListener) {
        this.emptyHouseKeeperMsgListener = emptyHousekeeperMsgsListener;
    }

    /**
     * Caches one row's child views so each getView call avoids lookups. Rows 3 to 5 each have a
     * RelativeLayout, so the label and value can be hidden together. Rows 1 and 2 are reached only
     * through their text views.
     */
    static class ViewHolder {
        LinearLayout llRoot;
        ImageView ivUnread;
        TextView notifyDateTv;
        TextView tvTypeTitle;
        TextView tvTitle;
        TextView tvData1Tip;
        TextView tvData1;
        TextView tvData2Tip;
        TextView tvData2;
        RelativeLayout rlData3;
        TextView tvData3Tip;
        TextView tvData3;
        RelativeLayout rlData4;
        TextView tvData4Tip;
        TextView tvData4;
        RelativeLayout rlData5;
        TextView tvData5Tip;
        TextView tvData5;

    }

    /**
     * Called once on every notifyChange. result is true when the query returned null or no rows,
     * and false when at least one message is shown.
     */
    public interface OnEmptyHouseKeeperMsgListener {
        void onEmptyHouseKeeperMsgs(boolean result);
    }
}
