/*
 * Shows housekeeper messages in a list scrolled to the newest entry, and opens each message's link
 * when it is tapped. After initView builds the adapter, the fragment registers for two broadcast
 * actions. One zeroes the "chamberlain" conversation counter and updates the housekeeper unread
 * status in the message store; the other reloads the list and scrolls to the bottom. Tapping an
 * unread item marks that message read and lowers the same counter by one, clamped at zero, before
 * the item's URL is passed to IMPluginManager.
 */
package com.yuntongxun.plugin.im.housekeeper.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.UITabFragment;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXConversation;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.housekeeper.adapter.HouseKeeperMsgListAdapter;
import com.yuntongxun.plugin.im.housekeeper.bean.HouseKeeperMsg;
import com.yuntongxun.plugin.im.manager.IMPluginManager;

public class TabHousekeeperListFragment extends UITabFragment {
    private ListView mListView;
    private HouseKeeperMsgListAdapter mAdapter;
    private TextView emptyTips;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        mAdapter.notifyChange();
        // The receivers are registered only after initView, so handleReceiver finds the adapter
        // and the list already set, although it still checks both for null.
        registerReceiver(new String[]{
                "com.yuntongxun.plugin.im.intent.ACTION_HOUSEKEEPER_READ_STATU_SYNC",
                "com.yuntongxun.plugin.im.intent.ACTION_HOUSEKEEPER_MSG_SYNC"
        });
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.ytx_list);
        emptyTips = (TextView) findViewById(R.id.emptyTips);
        mAdapter = new HouseKeeperMsgListAdapter(getActivity());
        // The empty-tip view is shown or hidden according to the adapter's empty callback.
        mAdapter.setEmptyHousekeeperMsgsListener(new HouseKeeperMsgListAdapter.OnEmptyHouseKeeperMsgListener() {
            @Override
            public void onEmptyHouseKeeperMsgs(boolean isEmpty) {
                emptyTips.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            }
        });
        mListView.setAdapter(mAdapter);
        mAdapter.notifyChange();
        // The selection jumps to the last row so that the newest message is visible; for example,
        // 5 items select index 4, and an empty list selects 0.
        mListView.setSelection(mAdapter.getCount()>0?mAdapter.getCount()-1:0);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Header views shift the positions, so the header count is subtracted to match the
                // adapter's item index.
                int headNum = mListView.getHeaderViewsCount();
                if (position < headNum) {
                    return;
                }
                position = position - headNum;
                if (mAdapter != null && mAdapter.getItem(position) != null) {
                    HouseKeeperMsg houseKeeperMsg = (HouseKeeperMsg) mAdapter.getItem(position);
                    if (houseKeeperMsg != null) {
                        // 已读未读标注
                        RXMessage rxMessage = DBECMessageTools.getInstance().getECMessage(houseKeeperMsg.getMsgId());
                        // Unlike the invite list, this list does not zero the counter when it
                        // opens, so each read tap lowers it: for example, an unread count of 3
                        // becomes 2, and 0 stays 0 after clamping.
                        if (rxMessage.getIsRead() != 0) {
                            rxMessage.setIsRead(0);
                            DBECMessageTools.getInstance().update(rxMessage,false);
                            mAdapter.notifyChange();
                            RXConversation rxConversation = DBRXConversationTools.getInstance().queryConversionBySessionId("chamberlain");
                            if (rxConversation != null) {
                                int count = rxConversation.getUnreadCount() - 1;
                                count = count >= 0 ? count : 0;
                                rxConversation.setUnreadCount(count);
                                DBRXConversationTools.getInstance().update(rxConversation);
                            }
                        }
                        // The URL is passed unchanged to showHouseKeeperUI whether or not the
                        // message was already read.
                        String content = houseKeeperMsg.getUrl();
                        // 打开消息对应的链接页面
                        IMPluginManager.getManager().showHouseKeeperUI(getActivity(), content);
                    }
                }
            }
        });

    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        // The read-sync action zeroes the conversation counter first, then calls
        // updateHouseKeeperUnReadStatus on the message store, and then refreshes the adapter so
        // the rows show the new state.
        if("com.yuntongxun.plugin.im.intent.ACTION_HOUSEKEEPER_READ_STATU_SYNC".equals(intent.getAction())) {
            RXConversation rxConversation = DBRXConversationTools.getInstance().queryConversionBySessionId("chamberlain");
            if (rxConversation != null) {
                rxConversation.setUnreadCount(0);
                DBRXConversationTools.getInstance().update(rxConversation);
            }
            DBECMessageTools.getInstance().updateHouseKeeperUnReadStatus();
            if (mAdapter != null) {
                mAdapter.notifyChange();
            }
        }else if("com.yuntongxun.plugin.im.intent.ACTION_HOUSEKEEPER_MSG_SYNC".equals(intent.getAction())){
            if (mAdapter != null) {
                mAdapter.notifyChange();
                if (mListView != null) {
                    mListView.setSelection(mAdapter.getCount() > 0 ? mAdapter.getCount() - 1 : 0);
                }
            }
        }
    }
    


    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void onReleaseTabUI() {

    }


    @Override
    public int getLayoutId() {
        return R.layout.tab_housekeeper_fragment;
    }

    @Override
    public void onTabFragmentClick() {
    }

}
