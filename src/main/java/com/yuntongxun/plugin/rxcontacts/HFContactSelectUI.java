/*
 * Runs a contact picker that, for outer users, removes the enterprise-entrance flag from
 * "list_attr" before the parent screen reads it. It backs the list with a recent-conversation
 * adapter.
 */
package com.yuntongxun.plugin.rxcontacts;

import android.os.Bundle;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.rxcontacts.adapter.RXNormalAdapter;
import com.yuntongxun.plugin.rxcontacts.specialfocus.RecentConversationAdapter;

public class HFContactSelectUI extends SelectContactUI {

    private int fromType = -1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extra is rewritten before super.onCreate so that the parent reads the reduced flags.
        int listType = getIntent().getIntExtra("list_attr", -1);
        fromType = getIntent().getIntExtra("from_type", 0);
        boolean defaultVisibility = AppMgr.isOuter();
        if (defaultVisibility) {
            int removeGroup = SelectFlag.remove(listType, SelectFlag.TYPE_ENTERPRISE_ENTRANCE);
            getIntent().putExtra("list_attr", removeGroup);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public RXNormalAdapter initAdapter() {
        // The star section is shown only when the group-entrance flag is absent, and "from_type" 1
        // passes an extra "1" to the adapter.
        boolean hasStar = !SelectFlag.isContain(listType, SelectFlag.TYPE_GROUP_ENTRANCE);
        if (fromType == 1) {
            return new RecentConversationAdapter(this, SelectFlag.isContain(listType, SelectFlag.FILTER_FILE_HELPER), hasStar, isMultiSelectAction(),  "1");
        }
        RecentConversationAdapter adapter = new RecentConversationAdapter(this, SelectFlag.isContain(listType, SelectFlag.FILTER_FILE_HELPER), hasStar, isMultiSelectAction());
        return adapter;
    }

    @Override
    public boolean hasScrollbar() {
        return false;
    }
}
