/*
 * Shows one conversation's message history page by page, newest page first, with a keyword search
 * over the same conversation. onCreate reads the session extras, builds the views and calls
 * loadData; loadData and loadPrePageData read pages from the local database and hand them to
 * onLoadComplete. When a local page comes back short, the presenter is asked for older messages
 * from the server, and its results also arrive through onLoadComplete. onLoadComplete filters each
 * page, prepends it to the adapter and snapshots the adapter into historyMessageList. The search
 * box fills searchResultList, and the Handler swaps the adapter between the two lists while
 * isSearch decides which click listener the rows get.
 */
package com.yuntongxun.plugin.im.ui.history;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.base.RXPullDownView;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.common.ui.SuperPresenterActivity;
import com.yuntongxun.plugin.common.view.drawable.WaterMark;
import com.yuntongxun.plugin.common.view.drawable.WaterMarkUtils;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXConversation;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.bean.RXMessageDao;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.presentercore.presenter.IMHistoryPresenter;
import com.yuntongxun.plugin.im.presentercore.view.IHistoryView;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivity;
import com.yuntongxun.plugin.im.ui.chatting.ChattingListClickListener;
import com.yuntongxun.plugin.im.ui.chatting.model.ViewHolderTag;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天记录
 */
public class MessageHistoryActivity extends SuperPresenterActivity<IHistoryView, IMHistoryPresenter>
        implements IHistoryView, MessagePageAble, IMHistoryPresenter.OnDownloadMessageListener, View.OnClickListener {

    /**
     * 会话Id
     */
    public static final String EXTRA_TALKER = "extra_talker";
    /**
     * 昵称
     */
    public static final String EXTRA_NAME = "extra_name";
    /**
     * Intent boolean read into isGroup; it is passed to every presenter history request and
     * returned by isPeerChat.
     */
    public static final String EXTRA_IS_GROUP = "extra_is_group";

    private ChattingListClickListener mChattingListClickListener;
    private HistoryMessageListAdapter mAdapter;
    private ListView mListView;
    private RXPullDownView mPullDownView;
    private EditText searchEt;

    private LinearLayout llWaterMarkBg;

    private String talker;
    private String sessionName;
    /**
     * Send time, formatted with sdf, of the earliest message shown after the last page; the
     * presenter uses it as the starting point for server history, and it is null until a page has
     * been shown.
     */
    private String refreshField = null;
    private boolean isGroup = false;
    private Cursor mCursor;

    private static final String TAG = LogUtil.getLogUtilsTag(MessageHistoryActivity.class);
    /**
     * Page counter passed to the earlier-page query; it starts at 1, is incremented before each
     * query and is never reset.
     */
    private int positionOffset = 1;
    /**
     * Page size; a local page shorter than this means the local store is used up and the server
     * must be asked.
     */
    private int limit = 18;
    /**
     * Rows built by the last search; cleared at the start of every non-empty search.
     */
    private List<RXMessage> searchResultList = new ArrayList<RXMessage>();
    /**
     * Copy of everything the adapter held after the last page load, used to restore the list when
     * the search box is cleared.
     */
    private List<RXMessage> historyMessageList = new ArrayList<>();
    /**
     * Last raw, unfiltered page; its first element anchors the next earlier-page query.
     */
    private List<RXMessage> messageHistoryList = new ArrayList<RXMessage>();
    /**
     * Buffer that filterNoticeMsgs clears and refills on every call and returns directly, so a
     * caller holding it sees it change on the next call.
     */
    private List<RXMessage> filterMessageList = new ArrayList<>();

    /**
     * True while the adapter shows search results; getOnClickListener reads it to pick the row
     * click handler.
     */
    private boolean isSearch;

    /**
     * Created on the main thread during construction, so queued messages run there: what 0 shows
     * the search results and what 1 restores the history list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 处理消息
            switch (msg.what) {
                case 0:
                    isSearch = true;
                    mAdapter.setData(searchResultList, isSearch);
                    break;
                case 1:
                    isSearch = false;
                    mAdapter.setData(historyMessageList, isSearch);
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        talker = getIntent().getStringExtra(EXTRA_TALKER);
        sessionName = getIntent().getStringExtra(EXTRA_NAME);
        isGroup = getIntent().getBooleanExtra(EXTRA_IS_GROUP, false);

        setActionBarTitle(R.string.str_history_message);
        // Calendar menu item that opens MessageCalendarActivity with this session's id and name.
        setActionMenuItem(1, R.drawable.im_calendar_btn, new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                Intent intent = new Intent(MessageHistoryActivity.this, MessageCalendarActivity.class);
                intent.putExtra("sessionId", talker);
                intent.putExtra("sessionName", sessionName);
                startActivity(intent);
                return true;
            }
        });
        // initView must run first, because loadData reaches onLoadComplete, which uses the
        // adapter, list and pull-down view.
        initView();
        loadData();
    }

    private void loadData() {
        // Kept in the field because loadPrePageData reuses its id for every earlier page.
        conversation = DBRXConversationTools.getInstance().queryConversionBySessionId(talker);
        // A missing conversation is queried as id 0.
        List<RXMessage> list = DBECMessageTools.getInstance().queryIMessageList(conversation == null ? 0 : conversation.getId(), limit);
        // A null or full page is only shown. A short page is shown first, so refreshField is set
        // from it, and then the server is asked for older messages; for example, 10 local rows
        // with limit 18 show 10 rows and then trigger a server fetch.
        if (list == null || list.size() == limit) {
            onLoadComplete(list);
        }else if(list.size() < limit){
            onLoadComplete(list);
            mPresenter.getHistoryMessage(isGroup, talker, 2, refreshField);
        }
    }


    private void initView() {
        mChattingListClickListener = new ChattingListClickListener(this, null);
        mChattingListClickListener.setOfflineRead(true);
        llWaterMarkBg = (LinearLayout) findViewById(R.id.ll_water_mark);

        llWaterMarkBg = (LinearLayout) findViewById(R.id.ll_water_mark);
        // The watermark background is applied only when the utility returns one.
        WaterMark upDownWaterMark = WaterMarkUtils.getHighWaterMark(this, getResources().getColor(R.color.water_mark_high_bg),
                getResources().getColor(R.color.water_mark_high_content), (int) getResources().getDimension(R.dimen.size_big),
                (int) getResources().getDimension(R.dimen.watermark_hor_padding), (int) getResources().getDimension(R.dimen.watermark_ver_padding));
        if (upDownWaterMark != null) {
            llWaterMarkBg.setBackground(upDownWaterMark.getBitmapDrawable());
        }

        mListView = (ListView) findViewById(R.id.chatting_history_lv);
        mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        mListView.setItemsCanFocus(false);
        mListView.setKeepScreenOn(true);
        mListView.setStackFromBottom(false);

        mListView.setFocusable(false);
        mListView.setFocusableInTouchMode(false);
        // Touching the list hides the keyboard; returning false leaves scrolling and clicks to the
        // list.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                return false;
            }
        });

        mPullDownView = (RXPullDownView) findViewById(R.id.chatting_pull_down_view);
        mPullDownView.setTopViewVisibility(true);
        // The top loader stays enabled until onLoadFinish reports that no more server history
        // exists.
        mPullDownView.setIsTopShowAll(false);
        mPullDownView.setIsBottomShowAll(true);
        mPullDownView.setOnStartTopRefreshListener(new RXPullDownView.OnStartTopRefreshListener() {
            @Override
            public boolean startTopRefresh() {
                // While a search keyword is present, pulling down only reports success and loads
                // nothing, so search results are not mixed with history pages.
                if(!TextUtils.isEmpty(searchEt.getText().toString().trim())){
                    return true;
                }
                loadPrePageData();
                return true;
            }
        });
        mPullDownView.setOnViewScrollTopListener(new RXPullDownView.OnViewScrollTopListener() {
            @Override
            public boolean isViewTop() {
                // The list counts as at the top only when item 0 is laid out with its top edge at
                // 0, so pull-down cannot start mid-scroll.
                View child = mListView.getFirstVisiblePosition() == 0 ? mListView.getChildAt(0) : null;
                return child != null && child.getTop() == 0;
            }
        });
        mAdapter = new HistoryMessageListAdapter(this);
        mListView.setAdapter(mAdapter);
        initMessageSearchView();
    }

    private void loadPrePageData() {
        // With no page loaded there is no anchor message, so the spinner is just stopped.
        if (messageHistoryList.isEmpty()) {
            mPullDownView.forceTopLoadData(false);
            return;
        }
        // The anchor is the first message of the last raw page, so messages removed by the filter
        // still move paging backwards.
        RXMessage rxMessage = messageHistoryList.get(0);
        positionOffset++;
        List<RXMessage> list = DBECMessageTools.getInstance().queryIMessageListPrePage(conversation.getId(), rxMessage.getCreatedTime(), positionOffset, limit);
        if (list == null || list.size() == limit) {
            onLoadComplete(list);
        } else if (list.size() < limit) {
            onLoadComplete(list);
            mPresenter.getHistoryMessage(isGroup, talker, 2, refreshField);
        }
    }

    /**
     * The search runs synchronously on the UI thread on every text change.
     */
    private void initMessageSearchView() {
        searchEt = (EditText) findViewById(R.id.ytx_search_et);
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String keyword = s.toString();
                LogUtil.d(TAG, "[onSearchTextChange] keyword " + keyword);
                // An empty keyword restores the history list and re-enables the top loader.
                if (TextUtils.isEmpty(keyword)) {
                    handler.sendEmptyMessage(1);
                    mPullDownView.setIsTopShowAll(false);
                    return;
                }
                LogUtil.d(TAG, "[startSearch] keyword " + keyword);
                searchResultList.clear();
                if (!BackwardSupportUtil.isNullOrNil(keyword)) {
                    RXConversation conversation = DBRXConversationTools.getInstance().queryConversionBySessionId(talker);
                    mCursor = DBECMessageTools.getInstance().queryTextMessage(keyword, conversation == null ? 0 : conversation.getId());
                    if (mCursor != null) {
                        while (mCursor.moveToNext()) {
                            RXMessage item = new RXMessage();
                            item.setId(mCursor.getLong(mCursor.getColumnIndex(RXMessageDao.Properties.Id.columnName)));
                            item.setMsgId(mCursor.getString(mCursor.getColumnIndex(RXMessageDao.Properties.MsgId.columnName)));
                            item.setMsgType(mCursor.getInt(mCursor.getColumnIndex(RXMessageDao.Properties.MsgType.columnName)));
                            item.setSid(mCursor.getInt(mCursor.getColumnIndex(RXMessageDao.Properties.Sid.columnName)));
                            item.setFrom(mCursor.getString(mCursor.getColumnIndex(RXMessageDao.Properties.Sender.columnName)));
                            item.setTo(mCursor.getString(mCursor.getColumnIndex(RXMessageDao.Properties.Receiver.columnName)));
                            item.setText(mCursor.getString(mCursor.getColumnIndex(RXMessageDao.Properties.Text.columnName)));
                            item.setCreatedTime(mCursor.getLong(mCursor.getColumnIndex(RXMessageDao.Properties.CreatedTime.columnName)));
                            item.setMsgTime(mCursor.getLong(mCursor.getColumnIndex(RXMessageDao.Properties.ServerTime.columnName)));
                            item.setUserData(mCursor.getString(mCursor.getColumnIndex(RXMessageDao.Properties.UserData.columnName)));

                            // Direction is derived by comparing the stored sender with the current
                            // user id.
                            if (AppMgr.getUserId().equals(item.getForm())) {
                                item.setDirection(ECMessage.Direction.SEND);
                            } else {
                                item.setDirection(ECMessage.Direction.RECEIVE);
                            }

                            // Search rows are shown as delivered text messages, whatever status
                            // the database row held.
                            item.setMsgStatus(ECMessage.MessageStatus.SUCCESS);

                            item.setBody(new ECTextMessageBody(item.getText()));
                            String userData = item.getUserData();
                            // Rows whose user data contains "GroupNotice" are left out; rows with
                            // no user data are kept.
                            if (!TextUtil.isEmpty(userData)) {
                                if (!userData.contains("GroupNotice")) {
                                    searchResultList.add(item);
                                }
                            } else {
                                searchResultList.add(item);
                            }
                        }
                    }

                    // File messages are matched separately: every file message in the conversation
                    // is loaded, and a message is kept when its file name contains the keyword,
                    // compared case-sensitively.
                    List<RXMessage> list = DBECMessageTools.getInstance().queryFileMsgsCursor(conversation == null ? 0 : conversation.getId());
                    if (list != null && !list.isEmpty()) {
                        for (int i = 0; i < list.size(); i++) {
                            RXMessage message = list.get(i);
                            ECFileMessageBody fileBody = (ECFileMessageBody) message.getBody();
                            if (!fileBody.getFileName().contains(keyword)) {
                                continue;
                            }

                            searchResultList.add(message);
                        }
                    }
                    if (mCursor != null) {
                        mCursor.close();
                    }
                }
                LogUtil.d(TAG, "[startSearch] keyword " + keyword + " searchList " + searchResultList.size());
                // Sent even when nothing matched, so the adapter switches to an empty result list.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_activity_message_history;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdapter != null) {
            mAdapter.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Releases the adapter, detaches it from the list and closes any cursor left from a search.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            mAdapter.onDestroy();
            mAdapter = null;
            mListView.setAdapter(null);
        }
        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }
        mPullDownView = null;
        System.gc();
    }

    /**
     * The presenter is created lazily on first request, and this activity is registered to receive
     * download callbacks.
     */
    @Override
    public IMHistoryPresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new IMHistoryPresenter();
            mPresenter.setOnDownloadMessageListener(this);
        }
        return mPresenter;
    }

    /**
     * Millisecond-precision format used to turn a message time into refreshField.
     */
    private SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    RXConversation conversation = null;
    @Override
    public void onLoadComplete(List<RXMessage> messageList) {
        if (messageList != null && messageList.size() > 0) {
            messageHistoryList = messageList;
            List<RXMessage> list = new ArrayList<>();
            list = filterNoticeMsgs(messageList);
            // A full page (18 rows) that filters down to nothing immediately fetches the page
            // before it, which can repeat until a page yields visible rows or comes back short.
            if(list.size() == 0 && messageList.size()>= 18){
                loadPrePageData();
                return;
            }
            List<RXMessage> result = new ArrayList<>();
            // Both branches leave result with the same messages as list; the first copies them,
            // and the second shares the filter buffer.
            if (mAdapter.getCount() > 0) {
                result.addAll(0, list);
            } else {
                result = list;
            }

            LogUtil.d(TAG, "[onLoadComplete] messageHistoryList " + messageList.size());
            if (result.size() > 0) {
                // The first element is the oldest message in the page, so its time becomes the
                // refresh point for the server.
                refreshField = DateUtil.getDateFormat(result.get(0).getMsgTime(), sdf);
            } else {
                refreshField = null;
            }
            mAdapter.insertDataArrays(result);
            // Selection moves to the raw page size plus 1, offset by the top view's height, which
            // keeps the view near the rows the user was reading after older rows are prepended.
            mListView.setSelectionFromTop(messageList.size() + 1, mPullDownView.getTopViewHeight());
            mPullDownView.forceTopLoadData(false);
            if (historyMessageList != null) {
                historyMessageList.clear();
                // Snapshot of the full adapter contents, so clearing a search shows every page
                // loaded so far.
                historyMessageList.addAll(mAdapter.getMessageList());
            }
        } else {
            mPullDownView.forceTopLoadData(false);
        }
    }

    /**
     * Copies the page into the shared buffer and removes group notices and both kinds of burn
     * message.
     */
    private List<RXMessage> filterNoticeMsgs(List<RXMessage> list) {
        if (null != filterMessageList) {
            filterMessageList.clear();
        }
        filterMessageList.addAll(list);
        for (RXMessage item : list) {
            String userData = item.getUserData();
            // && binds tighter than ||, so a row is removed if its user data contains
            // "GroupNotice", or if it is either burn type.
            if (!TextUtil.isEmpty(userData) && userData.contains("GroupNotice")
                    || item.getMessageType() == UserData.messagType.BurnMsg
                    || item.getMessageType() == UserData.messagType.BurnMsg_OPEN) {
                // Iteration walks the caller's list while removal edits the separate buffer, so no
                // concurrent modification occurs; remove drops the first element equal to item.
                filterMessageList.remove(item);
            }
        }
        return filterMessageList;
    }

    /**
     * Called when the server has no more history: the top loader is marked complete and hidden.
     */
    @Override
    public void onLoadFinish() {
        LogUtil.d(TAG, "[onLoadFinish]");
        mPullDownView.setIsTopShowAll(true);
        mPullDownView.setTopViewVisibility(false);
        mPullDownView.forceTopLoadData(false);
    }

    @Override
    public void onFailure(String errorCode, String errorMsg) {
        LogUtil.d(TAG, "[onFailure] errorCode " + errorCode + " errorMsg " + errorMsg);
        mPullDownView.forceTopLoadData(false);
        // Error code "-1" shows the check-network message; any other code shows the server's
        // message text.
        if ("-1".equals(errorCode)) {
            ToastUtil.showMessage(R.string.yhc_str_check_network);
        } else {
            ToastUtil.showMessage(errorMsg);
        }
    }

    @Override
    public ListView getListView() {
        return mListView;
    }

    @Override
    public boolean isPeerChat() {
        return isGroup;
    }

    @Override
    public BaseAdapter getBaseAdapter() {
        return mAdapter;
    }

    @Override
    public View.OnClickListener getOnClickListener() {
        // Search rows open the conversation at the clicked message through onClick; history rows
        // use the chatting listener.
        return isSearch ? this : mChattingListClickListener;
    }

    @Override
    public Activity getCurrentActivity() {
        return this;
    }

    @Override
    public View.OnLongClickListener getOnLongClickListener() {
        return null;
    }

    @Override
    public boolean isSelectMode() {
        return false;
    }

    @Override
    public void onDownloadComplete(RXMessage message) {
        if (mAdapter == null || message == null) {
            return;
        }
        mAdapter.refreshData(message);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Reached only in search mode; opens ChattingActivity for this session positioned at the
     * clicked message's id.
     */
    @Override
    public void onClick(View v) {
        ViewHolderTag viewHolderTag = (ViewHolderTag) v.getTag();
        if (viewHolderTag == null) {
            return;
        }

        LogUtil.d(TAG, " viewHolderTag " + viewHolderTag.toString());
        RXMessage item = viewHolderTag.detail;
        if (item == null) {
            return;
        }

        Intent intent = new Intent(this, ChattingActivity.class);
        intent.putExtra("recipients", talker);
        intent.putExtra("contact_user", sessionName);
        // The file-transfer flag is true only when talker equals this fixed session id.
        intent.putExtra("is_file_transfer","~ytxfa".equals(talker));
        intent.putExtra("locate_msg_id", item.getMsgId());
        startActivity(intent);
    }
}
