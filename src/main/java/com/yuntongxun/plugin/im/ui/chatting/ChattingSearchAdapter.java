/*
 * Backs a list with a database cursor of matching text messages from one conversation thread, and
 * builds its rows in code. search replaces the cursor and reports the count through an optional
 * listener. getCount and getItem read the cursor live, and getView fills three text views from
 * each item. The adapter owns the cursor, so closeCursor must be called when the list goes away;
 * search calls it itself before each new query.
 */
package com.yuntongxun.plugin.im.ui.chatting;

import android.app.Activity;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.common.common.utils.RongXinTimeUtils;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;

/**
 * Results of a text search in one conversation (newest first), shown over the chat list.
 */
public class ChattingSearchAdapter extends BaseAdapter {

    public interface OnSearchResultListener {
        /**
         * @param count number of results, -1 before any search
         */
        void onResult(int count);
    }

    private final Activity mActivity;
    /**
     * The thread id is fixed at construction, and every query is limited to it.
     */
    private final long mThread;
    /**
     * Null before any search, after an empty search and after closeCursor; every read checks both
     * null and isClosed.
     */
    private Cursor mCursor;
    private OnSearchResultListener mListener;

    public ChattingSearchAdapter(Activity activity, long thread) {
        mActivity = activity;
        mThread = thread;
    }

    public void setOnSearchResultListener(OnSearchResultListener listener) {
        mListener = listener;
    }

    /**
     * Searches the conversation's text messages; empty text clears the results.
     */
    public void search(String text) {
        // The old cursor is closed before the new query, so at most one is open at a time.
        closeCursor();
        if (!TextUtils.isEmpty(text)) {
            mCursor = DBECMessageTools.getInstance().queryTextMessage(text, mThread);
        }
        // Notified even for empty text, so the list empties.
        notifyDataSetChanged();
        if (mListener != null) {
            // -1 marks cleared results, while 0 is a search that found nothing. Empty text, or a
            // query that returns no cursor, reports -1; a query with no matches reports 0.
            mListener.onResult(mCursor == null ? -1 : mCursor.getCount());
        }
    }

    public void closeCursor() {
        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
        }
        // Set to null even if the cursor was already closed, so later reads return empty.
        mCursor = null;
    }

    @Override
    public int getCount() {
        return mCursor == null || mCursor.isClosed() ? 0 : mCursor.getCount();
    }

    @Override
    public RXMessage getItem(int position) {
        // moveToPosition fails for a position outside the cursor, and that gives null instead of a
        // stale row.
        if (mCursor == null || mCursor.isClosed() || !mCursor.moveToPosition(position)) {
            return null;
        }
        // A new RXMessage is built from the current row on every call; getView calls this once per
        // row, so nothing is cached.
        RXMessage message = new RXMessage();
        message.setCursor(mCursor);
        return message;
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids shift when the results change and are not stable
        // across searches.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout item;
        // Any recycled LinearLayout is taken to be one of these rows with three TextView children.
        if (convertView instanceof LinearLayout) {
            item = (LinearLayout) convertView;
        } else {
            // Converts 12 dp to pixels; for example, density 3.0 gives 36 px.
            int padding = (int) (12 * mActivity.getResources().getDisplayMetrics().density);
            item = new LinearLayout(mActivity);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setPadding(padding, padding, padding, padding);
            // Children are added in the order name, content, time, and are read back below by the
            // indexes 0, 1 and 2.
            TextView name = new TextView(mActivity);
            name.setTextSize(14);
            item.addView(name);
            TextView content = new TextView(mActivity);
            content.setTextSize(16);
            item.addView(content);
            TextView time = new TextView(mActivity);
            time.setTextSize(12);
            item.addView(time);
        }
        RXMessage message = getItem(position);
        // A null item leaves the old text of a recycled row in place.
        if (message != null) {
            ((TextView) item.getChildAt(0)).setText(IMPluginHelper.initNickName(mActivity, message.getForm()));
            // A text body gives its message; any other body falls back to getText.
            String text = message.getBody() instanceof ECTextMessageBody
                    ? ((ECTextMessageBody) message.getBody()).getMessage() : message.getText();
            ((TextView) item.getChildAt(1)).setText(text);
            ((TextView) item.getChildAt(2)).setText(RongXinTimeUtils.getChattingItemTime(mActivity, message.getMsgTime(), false));
        }
        return item;
    }
}
