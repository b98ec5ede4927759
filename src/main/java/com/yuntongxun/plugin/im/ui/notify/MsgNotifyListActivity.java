/*
 * Shows the stored messages of one notification session, loaded page by page from the message
 * database, and opens a notification's link when a row is tapped. A Handler sequences the loads:
 * message 0 marks the session read and loads the first page, 1 prepends an older page after the
 * list is scrolled to the top, and 2 reloads from the current time. queryUIMessage keeps listAll
 * in ascending time order and sets the adapter mode that decides whether more can be loaded.
 * Tapping a row fetches a token for the notification's app code and builds the target URL from it.
 */
package com.yuntongxun.plugin.im.ui.notify;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.adapter.RecycleViewItemListener;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.net.IMRequestUtils;
import com.yuntongxun.plugin.im.net.model.NotifyInfo;
import com.yuntongxun.plugin.okhttp.SimpleCallBack;
import com.yuntongxun.plugin.okhttp.pbsbase.ResponseHead;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Description: 应用通知消息 Activity
 */
public class MsgNotifyListActivity extends ECSuperActivity implements RecycleViewItemListener {

    private static final String TAG = LogUtil.getLogUtilsTag(MsgNotifyListActivity.class);

    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Position of the first visible row, updated on every scroll. It stays -1 until the first
     * scroll, so no older page loads before then.
     */
    private int firstVisibleItem = -1;
    private MsgNotifyListAdapter mAdapter;
    /**
     * Messages in ascending time order; older pages are inserted at index 0.
     */
    private List<RXMessage> listAll = new ArrayList<>();
    /**
     * This value is only a default: onCreate replaces it with the intent extra, which is null when
     * the extra is absent.
     */
    private String sessionId = "rx3";

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Initial load: clears the unread state of the session's conversation before
                // filling the list from scratch.
                case 0:
                    String mThread = sessionId;
                    long threadId = DBRXConversationTools.getInstance().getThreadId(mThread);
                    DBRXConversationTools.getInstance().setChattingSessionRead(threadId);

                    listAll.clear();
                    queryUIMessage("");
                    break;
                case 1:
                    // Older page: queryUIMessage prepends it. Scrolling to its size plus one lands
                    // just past the inserted rows, so with 20 older rows the view goes to position
                    // 21, next to the former first row at 20.
                    List<RXMessage> list = queryUIMessage("");
                    mAdapter.notifyDataSetChanged();
                    if (list != null) {
                        mRecyclerView.scrollToPosition(list.size() + 1);
                    }
                    break;
                case 2:
                    // Full reload: clearing first and passing the current time in milliseconds
                    // loads the newest page, then the view scrolls to the end of the list.
                    listAll.clear();
                    queryUIMessage(System.currentTimeMillis() + "");
                    mAdapter.notifyDataSetChanged();
                    mRecyclerView.scrollToPosition(listAll.size());
                    LogUtil.d(TAG, "[onReceiveMainMsg] handleMessage what is 2 newList " + listAll.size());
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionId = getIntent().getStringExtra(MsgNotifyHelper.NOTIFY_SESSIONID);
        String mTitle = getIntent().getStringExtra(MsgNotifyHelper.NOTIFY_TITLE);
        setActionBarTitle(mTitle == null ? "系统通知" : mTitle);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);

        //设置Item增加、移除动画
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter receives the session id and this Handler along with the activity.
        mAdapter = new MsgNotifyListAdapter(this, sessionId, mHandler);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setDatas(listAll);
        mAdapter.setItemListener(this);
        mAdapter.setMode(0);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 滑到顶部且可加载更多时，加载更早的消息
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        firstVisibleItem == 0 && mAdapter.getMode() == 1) {
                    mHandler.sendEmptyMessageDelayed(1, 500);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
            }
        });
        mHandler.sendEmptyMessage(0);
        // Registered here and unregistered in onDestroy, so the adapter's observation is tied to
        // this activity's lifetime.
        DBRXConversationTools.getInstance().registerObserver(mAdapter);
    }

    /**
     * 加载消息
     */
    private List<RXMessage> queryUIMessage(String startTime) {
        // An empty startTime means page from the current boundary:
        // getMessageAdapterLastMessageTime returns the time of the adapter's first row, or 0 when
        // there is none.
        long time = TextUtil.isEmpty(startTime) ? getMessageAdapterLastMessageTime() : Long.parseLong(startTime);
        List<RXMessage> list = DBECMessageTools.getInstance().getListMsg(time, true, sessionId);
        if (list != null) {
            LogUtil.d(TAG, "[queryUIMessage] list size " + list.size());
            // The query result is reversed before being prepended so that listAll stays
            // oldest-first.
            Collections.reverse(list);
            // A page of fewer than 5 messages sets mode 2, which the scroll listener does not
            // treat as loadable, so paging stops. For example, 3 messages give mode 2 and 5 give
            // mode 1. An empty overall list then forces mode 0.
            mAdapter.setMode(list.size() < 5 ? 2 : 1);
            listAll.addAll(0, list);
            if (listAll.size() == 0) {
                mAdapter.setMode(0);
            }
            mAdapter.notifyDataSetChanged();
            // Scrolling to the page size brings the former first row back into view: after
            // prepending 8 rows, position 8 is the row that was at 0.
            mRecyclerView.scrollToPosition(list.size());
        } else {
            LogUtil.d(TAG, "[queryUIMessage] list null...");
            mAdapter.setMode(0);
        }
        return list;
    }

    private long getMessageAdapterLastMessageTime() {
        long lastMessageTime = 0;
        try {
            if (mAdapter != null && mAdapter.getDatas().size() > 0) {
                // The first row serves as the paging boundary, and any exception while reading it
                // leaves the time at 0.
                RXMessage lastData = mAdapter.getDatas().get(0);
                if (lastData != null) {
                    lastMessageTime = lastData.getMsgTime();
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "[getMessageAdapterLastMessageTime] " + e.getLocalizedMessage());
        }
        return lastMessageTime;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_activity_notify_list;
    }

    @Override
    public void onItemClick(int position) {
        // The row's user data is parsed again on each tap, and a null result or an empty URL shows
        // the no-detail toast further down.
        String userData = listAll.get(position).getUserData();
        final NotifyInfo info = MsgNotifyHelper.getInstance().parseMessage(userData);

        final String oaAcount = AppMgr.getUserId();
        final String companyid = "" + AppMgr.getPluginUser().getCompId();
        final String staffno = AppMgr.getPluginUser().getStaffno();
        // User id, company id and staff number must all be non-empty; otherwise the tap is only
        // logged.
        if (TextUtils.isEmpty(oaAcount) || TextUtils.isEmpty(companyid) || TextUtils.isEmpty(staffno)) {
            LogUtil.e("WorkWebviewUI", " oaAcount or companyid is null!!! ");
            return;
        }
        switch (sessionId) {
            case "rx3":

                break;
        }
        if (info == null || TextUtil.isEmpty(info.getUrl())) {
            ToastUtil.showMessage(R.string.str_no_detail);
            return;
        }
        // The token request completes asynchronously. The page opens only on status 000000 with a
        // token in the response, and any other result does nothing visible.
        IMRequestUtils.getToken(info.getAppCode(), new SimpleCallBack<JSONObject>() {
            @Override
            public void onGetResult(ResponseHead responseHead, JSONObject response) {
                if ("000000".equals(responseHead.getStatusCode())) {
                    if (response != null && response.containsKey("token")) {
                        String token = response.getString("token");
                        // User and token are appended as query parameters, using & when the URL
                        // already has a query: "/p" becomes "/p?userName=S&token=T" and "/p?a=1"
                        // becomes "/p?a=1&userName=S&token=T".
                        String url = info.getUrl() + (info.getUrl().contains("?") ? "&userName=" : "?userName=") +
                                staffno + "&token=" + token;
                        IMPluginManager.getManager().onShowView(MsgNotifyListActivity.this, url, info.getTitle());
                    }
                }
            }
        });
    }

    @Override
    public boolean onItemLongClick(int position) {
        // Long press is not handled, and returning false leaves it unconsumed.
        return false;
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the superclass teardown, matching the registration made in initView.
        DBRXConversationTools.getInstance().unregisterObserver(mAdapter);
        super.onDestroy();
    }


}
