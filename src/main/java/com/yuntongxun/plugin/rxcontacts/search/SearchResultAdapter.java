/*
 * Backs the search result list with one merged cursor from local queries and draws each row as a
 * person or a group with the search text coloured. notifySearchResult closes the previous cursor,
 * queries employees and optionally groups, or only friends when AppMgr.isOuter() is true, records
 * where each section starts, reports the count through OnSearchCallBack and refreshes the list.
 * getItem and getView then read rows by position, using the recorded offsets to decide which kind
 * each row is.
 */
package com.yuntongxun.plugin.rxcontacts.search;

import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.greendao3.helper.RXDepartmentDao;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.R;
import com.yuntongxun.plugin.rxcontacts.RXPhotoGlideHelper;
import com.yuntongxun.plugin.rxcontacts.common.EnterpriseManager;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXFriendTools;
import com.yuntongxun.plugin.rxcontacts.localcontacts.ArrayLists;

public class SearchResultAdapter extends BaseAdapter {

    /**
     * Start positions of the employee and group sections in the merged cursor; Integer.MAX_VALUE
     * means the section is absent.
     */
    private int mContactIndex = Integer.MAX_VALUE;
    private int mGroupIndex = Integer.MAX_VALUE;

    /**
     * One row read from the cursor: employee is set for person rows, while account and username
     * are set for group rows.
     */
    public class Entry {
        String username;
        String account;
        RXEmployee employee;
    }

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Owned by the adapter: closed and replaced on each search and closed in onDestory.
     */
    private Cursor mCursor;
    private String searchContent;

    public SearchResultAdapter(Context context, OnSearchCallBack callBack) {
        this.mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mCallback = callBack;
    }

    @Override
    public int getCount() {
        return mCursor != null ? mCursor.getCount() : 0;
    }

    @Override
    public Entry getItem(int position) {
        Entry entry = new Entry();
        if (mCursor.moveToPosition(position)) {
            // In outer mode the cursor holds only friend results, so every row is read as an
            // employee with column offset 1.
            if (AppMgr.isOuter()) {
                entry.employee = new RXEmployee();
                entry.employee.setCursor(mCursor, 1);
                entry.employee.setDepartmentName(mCursor.getString(mCursor.getColumnIndex(RXDepartmentDao.Properties.Dnm.columnName)));
            } else {
                // A position before the group section is an employee only when the employee
                // section exists.
                if (position < mGroupIndex && mContactIndex != Integer.MAX_VALUE) {
                    entry.employee = new RXEmployee();
                    entry.employee.setCursor(mCursor, 0);
                    entry.employee.setDepartmentName(mCursor.getString(mCursor.getColumnIndex(RXDepartmentDao.Properties.Dnm.columnName)));
                } else if (position >= mGroupIndex && mGroupIndex != Integer.MAX_VALUE) {
                    // Group rows take the account from column 0 and the display name from column
                    // 1.
                    entry.username = mCursor.getString(1);
                    entry.account = mCursor.getString(0);
                } else {
                    // A position matching no section yields null, which getView and the click
                    // handler skip.
                    return null;
                }

            }
            return entry;
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Closes the result cursor and drops the inflater and context, which getView relies on to draw
     * rows.
     */
    public void onDestory() {
        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }

        mInflater = null;
        mContext = null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled view without a holder tag is inflated fresh rather than reused.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mInflater.inflate(R.layout.mobile_contact_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.rootView = (LinearLayout) convertView.findViewById(R.id.contact_item_ll);
            viewHolder.mAvatar = (ImageView) convertView.findViewById(R.id.avatar_iv);
            viewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            viewHolder.pemission = (TextView) convertView.findViewById(R.id.pemission);
            viewHolder.account = (TextView) convertView.findViewById(R.id.account);
            viewHolder.ll_cb = convertView.findViewById(R.id.ll_cb);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.contactitem_select_cb);
            viewHolder.tvCatalog = (TextView) convertView.findViewById(R.id.contactitem_catalog);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Entry entry = getItem(position);
        if (entry == null){
            return convertView;
        }
        if (entry.employee != null) {
            RXEmployee rxEmployee = entry.employee;
            viewHolder.tvCatalog.setVisibility(View.GONE);
            // a recycled group row may have hidden these
            viewHolder.account.setVisibility(View.VISIBLE);
            viewHolder.pemission.setVisibility(View.VISIBLE);
            RXPhotoGlideHelper.display(mContext, rxEmployee, viewHolder.mAvatar);
            viewHolder.name_tv.setText(setHighLight(rxEmployee.getUnm()));
            // A missing mobile number becomes an empty string so setHighLight gets a non-null
            // source.
            viewHolder.account.setText(setHighLight(TextUtils.isEmpty(rxEmployee.getMtel()) ? "" : rxEmployee.getMtel()));
            // The department name follows a " | " separator, or the field is blank when there is
            // none.
            viewHolder.pemission.setText(!TextUtil.isEmpty(rxEmployee.getDepartmentName()) ? " | " + rxEmployee.getDepartmentName() : "");
            viewHolder.ll_cb.setVisibility(View.GONE);
        } else if (!BackwardSupportUtil.isNullOrNil(entry.account)) {
            viewHolder.name_tv.setText(setHighLight(entry.username));
            viewHolder.account.setVisibility(View.GONE);
            viewHolder.pemission.setVisibility(View.GONE);
            EnterpriseManager.getEnterpriseCallBack().initChatroomPhoto(mContext, entry.account, viewHolder.mAvatar);
        }
        return convertView;
    }

    public void notifySearchResult(String content) {
        // The one-argument form always includes groups.
        notifySearchResult(content, true);
    }

    public void notifySearchResult(String content, boolean isGroup) {
        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }
        // Kept for setHighLight, which colours this text in every row drawn afterwards.
        searchContent = content;
        // section offsets belong to the previous result
        mContactIndex = Integer.MAX_VALUE;
        mGroupIndex = Integer.MAX_VALUE;
        // A null or empty query leaves mCursor null, so the count is 0 and the callback is told
        // there are no results.
        if (!BackwardSupportUtil.isNullOrNil(content)) {
            int length = 0;
            ArrayLists<Cursor> cursorList = new ArrayLists<Cursor>();
            if (!AppMgr.isOuter()) {
                if (mCallback != null) {
                    boolean containSelf = mCallback.isContainSelf();
                }
                // The callback's answer is negated and passed as the third argument of the
                // employee query.
                boolean containSelf = (mCallback != null && mCallback.isContainSelf());
                Cursor empCursor = DBRXEmployeeTools.getInstance().queryCursor(content, false, !containSelf);
                // Empty cursors are closed instead of merged, so each section present in the merge
                // has at least one row.
                if (empCursor != null && empCursor.getCount() > 0) {
                    mContactIndex = 0;
                    length = empCursor.getCount();
                    cursorList.add(empCursor);
                } else if (empCursor != null) {
                    empCursor.close();
                }
                if (isGroup) {
                    Cursor groupCursor = EnterpriseManager.getEnterpriseCallBack().queryGroup(content);
                    if (groupCursor != null && groupCursor.getCount() > 0) {
                        // length holds the employee count, so groups start right after the
                        // employees, or at 0 when there are none.
                        mGroupIndex = length;
                        cursorList.add(groupCursor);
                    } else if (groupCursor != null) {
                        groupCursor.close();
                    }
                }
            } else {
                Cursor friendCursor = DBRXFriendTools.getInstance().search(content);
                if (friendCursor != null && friendCursor.getCount() > 0) {
                    cursorList.add(friendCursor);
                } else if (friendCursor != null) {
                    friendCursor.close();
                }

            }

            if (cursorList.size() > 0) {
                // MergeCursor reads its parts in order, which is why the section offsets match
                // merged positions.
                mCursor = new MergeCursor(cursorList.toArray(new Cursor[cursorList.size()]));
            }
        }

        if (mCallback != null) {
            // The callback runs before the list is refreshed, with the count of the new cursor.
            mCallback.onSearchEnd(content, getCount());
        }

        notifyDataSetChanged();
    }

    OnSearchCallBack mCallback;

    /**
     * Lets the host react to the result count and supply the flag that shapes the employee query.
     */
    public interface OnSearchCallBack {
        void onSearchEnd(String search, int resultCount);

        boolean isContainSelf();
    }

    class ViewHolder {
        LinearLayout rootView;
        ImageView mAvatar;
        TextView name_tv;
        TextView account;
        TextView pemission;
        View ll_cb;
        CheckBox checkBox;
        TextView tvCatalog;

    }

    /**
     * Colours only the first occurrence, matching case-sensitively. Example: source "13812345678"
     * and search "123" give indexOf 3 and a span from 3 to 6.
     */
    private SpannableStringBuilder setHighLight(String source) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(source);
        if (searchContent == null) {
            return builder;
        }
        if (!source.contains(searchContent)) {
            return builder;
        }
        int startIndex = source.indexOf(searchContent);
        int endIndex = startIndex + searchContent.length();
        builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.ytx_color)), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
