/*
 * Builds the rows of a contact-picker list from a catalog header, an optional built-in
 * file-transfer entry and the recent-conversation rows of a cursor obtained from the enterprise
 * callback. resetData lays out the fixed header positions and opens the cursor. createDataItem
 * maps each list position onto a header or a cursor row, and getCount adds the two parts together.
 * finish closes the cursor when the adapter is done.
 */
package com.yuntongxun.plugin.rxcontacts.specialfocus;

import android.database.Cursor;

import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.BaseContactDataItem;
import com.yuntongxun.plugin.rxcontacts.OnSelectBindListener;
import com.yuntongxun.plugin.rxcontacts.R;
import com.yuntongxun.plugin.rxcontacts.adapter.RXNormalAdapter;
import com.yuntongxun.plugin.rxcontacts.common.EnterpriseManager;
import com.yuntongxun.plugin.rxcontacts.common.IEnterpriseCallBack;
import com.yuntongxun.plugin.rxcontacts.select.CatalogItem;
import com.yuntongxun.plugin.rxcontacts.select.RecentContactItem;

/**
 * 最近会话
 */

public class RecentConversationAdapter extends RXNormalAdapter {
    private final static String TAG = "RongXin.RecentConversationAdapter";
    private Cursor mCursor;
    /**
     * Number of fixed rows placed before the cursor rows: 1 for the catalog header, or 2 when the
     * file-transfer entry is included.
     */
    private int mHeaderCount;
    /**
     * Position of the catalog header, set to 0 in resetData.
     */
    private int mRecentStart = Integer.MAX_VALUE;
    /**
     * Position of the file-transfer entry. It stays Integer.MAX_VALUE when that entry is off, so
     * no list position matches it and createDataItem subtracts nothing for it.
     */
    private int mFileHelper = Integer.MAX_VALUE;
    private boolean mContainFileHelper;
    private boolean filterGroup = false;
    /**
     * Chooses the cursor query that leaves out special-focus contacts.
     */
    private boolean isFilterSpecialFoucus = false;

    public RecentConversationAdapter(OnSelectBindListener selectBindListener, boolean containFileHelper,
                                     boolean filterGroup, boolean multiSelect, String... ignoreAccount) {
        super(selectBindListener, multiSelect);
        mContainFileHelper = containFileHelper;
        this.filterGroup = filterGroup;
        // Passing at least one ignore account switches to the query that excludes special-focus
        // contacts.
        if (ignoreAccount.length > 0) {
            isFilterSpecialFoucus = true;
        }
        // Runs after the flags above are set, because resetData reads them to pick the header
        // layout and the query.
        resetData();
    }

    private void resetData() {
        LogUtil.i(TAG, "resetData");
        // Closes any earlier cursor before it is replaced.
        if (null != mCursor) {
            mCursor.close();
            mCursor = null;
        }

        mRecentStart = 0;
        // mHeaderCount starts at 0, so after this step it is 1, which covers the catalog row at
        // position 0.
        mHeaderCount++;

        // With the file-transfer entry, that entry takes position 1 and the header count becomes
        // 2.
        if (mContainFileHelper) {
            mFileHelper = mHeaderCount;
            mHeaderCount = mHeaderCount + 1;
        }
        // If no callback is registered, the cursor stays null and the list shows only the fixed
        // rows.
        IEnterpriseCallBack enterpriseCallBack = EnterpriseManager.getEnterpriseCallBack();
        if (null != enterpriseCallBack) {
            if (isFilterSpecialFoucus) {
                mCursor = enterpriseCallBack.getRecentCursorExceptSpecialFoucus(false, filterGroup);
            } else {
                mCursor = enterpriseCallBack.getRecentCursor(false, filterGroup);
            }
        }

        clearCache();
    }

    @Override
    public void finish() {
        super.finish();
        LogUtil.i(TAG, "finish!");
        // Nulls the cursor after closing it, so later getCount calls count only the fixed rows.
        if (null != mCursor) {
            mCursor.close();
            mCursor = null;
        }
    }

    @Override
    public BaseContactDataItem createDataItem(int position) {
        BaseContactDataItem dataItem = null;

        // Position 0 is the catalog header, labelled with the recent-contact string.
        if (mRecentStart == position) {
            // 最近会话
            dataItem = new CatalogItem(position);
            ((CatalogItem) dataItem).letter =
                    mBindListener.getActivity().getResources().getString(R.string.ytx_recent_contact);
        } else if (mFileHelper == position) {
            // The file-transfer entry is built in code rather than read from the cursor, using the
            // fixed account ~ytxfa and a localised name.
            RecentContactItem item = new RecentContactItem(position);
            dataItem = item;
            RXEmployee employee = new RXEmployee();
            employee.setAccount("~ytxfa");
            employee.setUnm(mBindListener.getActivity().getString(R.string.transfer_file_name));
            item.employee = employee;
            dataItem.isMultiSelect = isMultiSelect();
        } else if (null != mCursor &&
                mCursor.moveToPosition(position - (
                        mFileHelper == Integer.MAX_VALUE ? 0 : mFileHelper
                ) - 1)
                ) {

            // Cursor rows start after the fixed rows. With the file-transfer entry (mFileHelper =
            // 1), position 2 maps to row 0 (2 - 1 - 1); without it, position 1 maps to row 0 (1 -
            // 0 - 1). If moveToPosition fails, the item stays null and the error branch logs the
            // position.
            RecentContactItem item = new RecentContactItem(position);
            dataItem = item;

            // Columns are read by index 0 to 9, so the cursor must supply account, name and the
            // fields below in this fixed order.
            String account = mCursor.getString(0);
            RXEmployee employee = new RXEmployee();
            employee.setAccount(account);
            employee.setUnm(mCursor.getString(1));
            // Accounts beginning with G or g take their display name from column 2 instead of
            // column 1. A ~yfxfa row from the cursor gets the same localised file-transfer name as
            // the built-in entry.
            if (employee.getAccount().toUpperCase().startsWith("G")) {
                employee.setUnm(mCursor.getString(2));
            } else if (employee.getAccount().equals("~ytxfa")) {
                employee.setUnm(mBindListener.getActivity().getString(R.string.transfer_file_name));
            }
            employee.setOrder(mCursor.getString(3));
            employee.setDepartmentName(mCursor.getString(4));
            employee.setLevel(mCursor.getString(5));
            employee.setMtel(mCursor.getString(6));
            employee.setUp(mCursor.getString(7));
            employee.setUserStatus(mCursor.getString(8));
            employee.setPersonLevel(mCursor.getString(9));
            item.employee = employee;
            dataItem.isMultiSelect = isMultiSelect();
        } else {
            LogUtil.e(TAG, "create Data Item Error position=" + position);
        }
        return dataItem;
    }

    @Override
    public int getCount() {
        // Cursor rows plus fixed rows: for example, 5 recent rows with the file-transfer entry
        // give 5 + 2 = 7.
        int extra = 0;
        if (null != mCursor) {
            extra = mCursor.getCount();
        }
        return extra + mHeaderCount;
    }
}
