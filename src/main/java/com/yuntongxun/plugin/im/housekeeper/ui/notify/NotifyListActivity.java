/*
 * Shows the stored notice messages in a RecyclerView. On create it parses each message's userData
 * JSON into a NotifyUserDataBean, drops messages that fail to parse, shows an empty view when
 * nothing remains, scrolls to the last item and marks the notice session read. Taps arrive from
 * the adapter through a LiveData that the activity observes forever and releases in onDestroy; a
 * tapped notice with a detail URL opens ReaderOnlineActivity.
 */
package com.yuntongxun.plugin.im.housekeeper.ui.notify;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.housekeeper.adapter.NotifyListAdapter;
import com.yuntongxun.plugin.im.housekeeper.bean.NotifyUserDataBean;
import com.yuntongxun.plugin.im.ui.file.ReaderOnlineActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The notices (messages of sMsgType 50, session OSAccountNotice), oldest first; a tapped notice
 * opens its detail page. Opening the list marks the session read.
 */
public class NotifyListActivity extends ECSuperActivity {

    private static final String TAG = LogUtil.getLogUtilsTag(NotifyListActivity.class);
    /**
     * The conversation key resolved to a thread id when the session is marked read.
     */
    public static final String SESSION_ID = "OSAccountNotice";

    /**
     * The adapter is given this same list instance, so loadNotices clears and refills it in place
     * and then notifies the adapter instead of replacing it.
     */
    private final List<NotifyUserDataBean> mList = new ArrayList<>();
    private NotifyListAdapter mAdapter;
    private View mEmptyView;

    /**
     * Notices without a detail URL are not clickable; the observer returns without opening
     * anything.
     */
    private final Observer<NotifyUserDataBean> mClickObserver = new Observer<NotifyUserDataBean>() {
        @Override
        public void onChanged(NotifyUserDataBean bean) {
            if (bean == null || TextUtils.isEmpty(bean.getDetailUrl())) {
                return;
            }
            Intent intent = new Intent(NotifyListActivity.this, ReaderOnlineActivity.class);
            intent.putExtra("com.yuntongxun.rongxin_title", bean.getTitle());
            intent.putExtra("com.yuntongxun.rongxin_rawUrl", bean.getDetailUrl());
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.ytx_notice_title));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mEmptyView = findViewById(R.id.notify_empty_tv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new NotifyListAdapter(this, mList);
        recyclerView.setAdapter(mAdapter);
        // observeForever has no lifecycle owner, so the observer must be removed in onDestroy or
        // the adapter's LiveData keeps this activity referenced.
        mAdapter.liveData.observeForever(mClickObserver);
        loadNotices();
        // Math.max guards the empty case: 0 notices gives -1, clamped to 0; with 5 notices it
        // scrolls to position 4.
        recyclerView.scrollToPosition(Math.max(mList.size() - 1, 0));
        DBRXConversationTools.getInstance().setChattingSessionRead(
                DBRXConversationTools.getInstance().getThreadId(SESSION_ID));
    }

    private void loadNotices() {
        mList.clear();
        // A null result is treated like an empty list.
        List<RXMessage> messages = DBECMessageTools.getInstance().getNoticeMsgList();
        if (messages != null) {
            for (RXMessage message : messages) {
                NotifyUserDataBean bean = parse(message);
                // Unparseable messages are skipped, so the list can be shorter than the message
                // list.
                if (bean != null) {
                    mList.add(bean);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
        // Evaluated after filtering, so messages that all fail to parse still show the empty view.
        mEmptyView.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private static NotifyUserDataBean parse(RXMessage message) {
        String userData = message.getUserData();
        if (TextUtils.isEmpty(userData)) {
            return null;
        }
        try {
            NotifyUserDataBean bean = JSON.parseObject(userData, NotifyUserDataBean.class);
            // A payload without a usable createTime (0 or negative) takes the message time
            // instead, e.g. JSON lacking createTime parses to 0 and gets msgTime.
            if (bean != null && bean.getCreateTime() <= 0) {
                bean.setCreateTime(message.getMsgTime());
            }
            return bean;
        } catch (Exception e) {
            // Any parse failure is logged and that one message is dropped rather than aborting the
            // whole list.
            LogUtil.e(TAG, "parse notice " + e);
            return null;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_activity_notify_notice_list;
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so no tap reaches the observer during teardown.
        mAdapter.liveData.removeObserver(mClickObserver);
        super.onDestroy();
    }
}
