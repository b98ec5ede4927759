/*
 * Feeds a contact list by merging up to two cursors into one MergeCursor: special-focus contacts
 * first (when enabled), then friends. Section header rows are interleaved with the contact rows.
 * initAdapter rebuilds all state: headerPosMap maps a header letter to its list position, mLetters
 * maps positions back to letters, and mSpecialIndex marks the special-focus header. createDataItem
 * resolves a list position to a header item, or to a contact row by subtracting the headers before
 * it. getCount is the number of cursor rows plus the number of headers.
 */
package com.yuntongxun.plugin.rxcontacts;

import android.database.Cursor;
import android.database.MergeCursor;
import android.util.SparseArray;

import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.greendao3.helper.RXDepartmentDao;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.adapter.RXNormalAdapter;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXFriendTools;
import com.yuntongxun.plugin.rxcontacts.dao.DBSpecialFocusContactTools;
import com.yuntongxun.plugin.rxcontacts.localcontacts.ArrayLists;
import com.yuntongxun.plugin.rxcontacts.select.CatalogItem;
import com.yuntongxun.plugin.rxcontacts.select.ContactItem;

import java.util.HashMap;

/**
 * band data to show listView.
 */
public class AlphabetContactAdapter extends RXNormalAdapter {

    private static final String TAG = "RongXin.AlphabetContactAdapter";
    /**
     * When false, initAdapter skips the special-focus query entirely.
     */
    private boolean mHasFoucsFriend = true;

    /**
     * 子列表Cursor
     */
    private Cursor mCursor;

    /**
     * 按字母索引
     */
    private HashMap<String, Integer> headerPosMap;

    private SparseArray<String> mLetters;

    /**
     * Integer.MAX_VALUE is the "no special-focus header" value that createDataItem compares
     * against.
     */
    private int mSpecialIndex = Integer.MAX_VALUE;

    public AlphabetContactAdapter(OnSelectBindListener bindListener, boolean multiSelect, boolean hasFoucsFriend) {
        super(bindListener, multiSelect);
        LogUtil.i(TAG, "create!");
        headerPosMap = null;
        mLetters = null;
        mHasFoucsFriend = hasFoucsFriend;
        initAdapter();
    }

    public void initAdapter(){
        // Maps are reused and cleared so that a repeated rebuild starts empty.
        if(headerPosMap != null){
            headerPosMap.clear();
        } else {
            headerPosMap = new HashMap<String, Integer>();
        }

        if(mLetters != null){
            mLetters.clear();
        } else {
            mLetters = new SparseArray<String>();
        }
        mSpecialIndex = Integer.MAX_VALUE;

        LogUtil.d(TAG,"headerPosMap= "+headerPosMap.toString());
        int initPosition = 0;
        // 联系人列表
        ArrayLists<Cursor> contacts = new ArrayLists<Cursor>();
        if(mHasFoucsFriend) {
            // 特别关注
            Cursor specialFocusCursor = DBSpecialFocusContactTools.getInstance().getSpecialFocusContacts();
            if (specialFocusCursor != null && specialFocusCursor.getCount() > 0) {
                // 特殊部分都放在第一个
                mSpecialIndex = initPosition;
                setAlphabetIndex(initPosition, "\u2606");
                // With 3 special-focus rows, the star header sits at 0, the rows at 1–3, and
                // friend positions start at 4.
                initPosition = specialFocusCursor.getCount() + 1;
                contacts.add(specialFocusCursor);
            } else if (specialFocusCursor != null) {
                specialFocusCursor.close();
            }
        }


        Cursor mFriendsCursor = DBRXFriendTools.getInstance().getFriendContacts();
        // 第一部分，好友
        if(mFriendsCursor != null && mFriendsCursor.getCount() > 0) {
            contacts.add(mFriendsCursor);
            int friendIndex = 0;
            String[] showHeadDistinct = DBRXFriendTools.getInstance().getShowHeadDistinct();
            int[] sectionIndexByShowHead = DBRXFriendTools.getInstance().getSectionIndexByShowHead();
            if(showHeadDistinct != null && sectionIndexByShowHead != null) {
                for (int i = 0; i < sectionIndexByShowHead.length; i++) {
                    // Each header is shifted by the headers already inserted before it. Section
                    // starts 0 and 5 with initPosition 4 give headers at 4 (0+0+4) and 10 (5+1+4),
                    // with friend rows at 5–9 between them.
                    setAlphabetIndex(sectionIndexByShowHead[i] + friendIndex + initPosition, showHeadDistinct[i]);
                    friendIndex++;
                }
            }
        } else if(mFriendsCursor != null){
            mFriendsCursor.close();
        }

        // The previous merged cursor is closed before it is replaced. mCursor stays null when
        // neither part has rows.
        if(mCursor != null){
            mCursor.close();
        }
        mCursor = null;
        if(contacts.size() > 0){
            mCursor = new MergeCursor(contacts.toArray(new Cursor[contacts.size()]));
        }
        notifyDataSetChanged();
    }

    /**
     * 记录字母与其在列表中位置的对应关系
     */
    private void setAlphabetIndex(int position, String letter) {
        LogUtil.v(TAG, "setAlphabetIndex position " + position +" | letter "+letter);
        // A duplicate letter overwrites its position here, but both positions remain in mLetters.
        headerPosMap.put(letter, position);
        mLetters.put(position, letter);
    }

    @Override
    public int getAlphabetIndex(String header) {
        int pos = -1;
        // The up arrow always jumps to 0. Other known letters are offset by the list's header
        // views, and unknown letters return -1.
        if (header.equals("\u2191")) {
            pos = 0;
        } else if (headerPosMap != null && headerPosMap.containsKey(header)) {
            pos = headerPosMap.get(header) + mBindListener.getListView().getHeaderViewsCount();
        }
        // pos： 字母header在listview中的位置
        return pos;
    }

    /**
     * close cursor
     */
    @Override
    public void finish() {
        // Nulling the cursor makes getCount report only header rows afterwards.
        super.finish();
        LogUtil.i(TAG, "finish!");
        if(mCursor != null){
            mCursor.close();
            mCursor = null;
        }
    }

    @Override
    public BaseContactDataItem createDataItem(int position) {
        BaseContactDataItem dataItem = null;
        // Checked before mLetters, because the special-focus position is also stored there; here
        // it shows the string resource instead of the star.
        if(position == mSpecialIndex){
            // 特别关注
            dataItem = newSingleItem(position, mBindListener.getActivity().getString(R.string.special_focus));

        }else if (mLetters.indexOfKey(position) >= 0) {
            // 生成header字母，设置字母与索引的关联
            dataItem = newSingleItem(position, mLetters.get(position));
        } else {
            int newPosition = 0;
            // Counts header positions from position down to 0. With headers at 0 and 4, position 6
            // finds 2 headers, so it maps to cursor row 4.
            for (int i = position; i >= 0 && newPosition <= mLetters.size(); i--) {
                if (mLetters.indexOfKey(i) >= 0) {// 统计当前位置之前的字母header个数
                    newPosition++;
                }
            }
            newPosition = position - newPosition;//当前索引
            // If the row cannot be reached, the method returns null.
            if (mCursor.moveToPosition(newPosition)) {
                LogUtil.i(TAG, "create contact item position="+position + "| index= "+newPosition);
                dataItem = new ContactItem(position);
                RXEmployee employee  = new RXEmployee();

                employee.setCursor(mCursor, 1);
                dataItem.employee = employee;
                // The department name is looked up by column name in the current row of the merged
                // cursor.
                employee.setDepartmentName(mCursor.getString(mCursor.getColumnIndex(RXDepartmentDao.Properties.Dnm.columnName)));
                dataItem.isMultiSelect = isMultiSelect();
            } else {
                LogUtil.i(TAG, "create contact item error: position="+position + "| index= "+newPosition);
            }
        }
        return dataItem;
    }

    private static BaseContactDataItem newSingleItem(int position, String aphbet) {
        CatalogItem dataItem = new CatalogItem(position);
        dataItem.letter = aphbet;
        return dataItem;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (mCursor != null) {
            count = mCursor.getCount();
        }
        // Adds one row per header to the cursor rows, matching the offset arithmetic in
        // createDataItem.
        count += mLetters.size();
        return count;
    }
}
