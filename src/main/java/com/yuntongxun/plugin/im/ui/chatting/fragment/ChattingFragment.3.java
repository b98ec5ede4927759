package com.yuntongxun.plugin.im.ui.chatting.fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.plugin.common.CASIntent;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.base.RXPullDownView;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.DateStyle;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.common.common.utils.ECTimerHandler;
import com.yuntongxun.plugin.common.common.utils.LaunchTimer;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.common.ui.base.RXPopupWindow;
import com.yuntongxun.plugin.common.ui.tools.SensorController;
import com.yuntongxun.plugin.common.view.drawable.WaterMark;
import com.yuntongxun.plugin.common.view.drawable.WaterMarkUtils;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXConversation;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.kpswitch.widget.KPSwitchRootFrameLayout;
import com.yuntongxun.plugin.im.manager.ChattingReEditeClickListener;
import com.yuntongxun.plugin.im.presentercore.presenter.ChattingPresenter;
import com.yuntongxun.plugin.im.presentercore.view.IChattingView;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.anim.EmojiRainFrameLayout;
import com.yuntongxun.plugin.im.ui.chatting.ChattingListAdapter;
import com.yuntongxun.plugin.im.ui.chatting.ChattingMoreBtnBarHelper;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.plugin.im.ui.chatting.view.CCPChattingFooter2;
import com.yuntongxun.plugin.im.ui.chatting.view.RXMessageListView;
import com.yuntongxun.plugin.im.ui.group.model.GroupMemberService;
import com.yuntongxun.plugin.im.ui.group.model.GroupService;
import com.yuntongxun.plugin.uikit.util.EmoticonUtil;
import com.yuntongxun.plugin.uikit.view.SmileyPanel;
import java.util.Date;

/**
 * 聊天会话界面
 * 1.显示聊天会话记录列表
 * 2.设置输入会话内容
 */
public class ChattingFragment extends CCPFragment<IChattingView, ChattingPresenter> implements AbsListView.OnScrollListener ,
        GroupMemberService.OnSynsGroupMemberListener, IChattingView, GroupService.Callback,
        ActionMenu.OnActionMenuItemSelectedListener, MessagePageAble, SensorController.OnSensorCallbackListener,
        ChattingListAdapter.OnChattingMsgListener, IMChattingHelper.OnDownLoadListener, ChattingReEditeClickListener {

    /**
     * Static, so it is shared by every instance of this fragment and outlives any one of them.
     */
    private static String mRecipients;
    private static String locationRoomNoCurrent;
    private String locateMsgId;
    private int locateMsgIndex;
    private int mHistoryCount;
    private boolean isFileTransfer;
    private boolean isShowSearchChatResult;
    private ECHandlerHelper mHandlerHelper = new ECHandlerHelper();
    private Handler mVoiceHandler;
    private HandlerThread thread;
    private Looper mChattingLooper;
    /**
     * Bound to the main looper, so posted work touches views on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private RXMessageListView mListView;
    private ChattingListAdapter mChattingAdapter;
    private RXPullDownView.OnStartTopRefreshListener mOnRefreshAdapterDataListener;
    private RXPullDownView.OnViewScrollTopListener mOnListViewTopListener;
    private RXPullDownView.OnViewScrollBottomListener mOnListViewBottomListener;
    private PopupWindow mPopupWindow;
    private View mMsgLayoutMask;
    private TextView mLayoutMaskText;
    private View mListViewHeadView;
    private ImageView mVoice;
    private KPSwitchRootFrameLayout chattingRootView;
    public CCPChattingFooter2 mChattingFooter;
    private OnChattingFooterImpl mChattingFooterImpl = new OnChattingFooterImpl(getActivity());
    private OnOnChattingPanelImpl mChattingPanelImpl = new OnOnChattingPanelImpl();
    private OnEmojiCloudClickImpl mEmojiClouldImpl = new OnEmojiCloudClickImpl();
    private TextView mTvGroupConfHint;
    private ECTimerHandler mUpdateNotify;
    private RXPullDownView mPullDownView;
    private Toolbar mToolbar;
    ChattingMoreBtnBarHelper mMoreHelper;
    private SensorController mSensorController;
    private boolean isVoiceRecording;
    private EmojiRainFrameLayout mEmojiRain;
    private LinearLayout llWaterMarkBg;
    private TextView tv_is_can_speak_hint;
    private RXConversation draftrxConversation;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.d("RongXin.ChattingFragment", "onActivityCreated");
        super.initSwipeBack();
        super.onActivityCreated(savedInstanceState);
        // Priority 10 is Android's background thread priority, so voice and emoji work here does
        // not compete with the UI thread.
        thread = new HandlerThread("RongXin.ChattingVoiceRecord", 10);
        thread.start();
        mChattingLooper = thread.getLooper();
        mVoiceHandler = new Handler(mChattingLooper);
        // Emoji data is loaded once, off the main thread, and only when nothing is loaded yet.
        mVoiceHandler.post(new Runnable() {
            @Override
            public void run() {
                if (EmoticonUtil.getEmojiSize() == 0) {
                    EmoticonUtil.initEmoji();
                }
            }
        });
        initView();
        LaunchTimer.endRecord("initView");
        LaunchTimer.endRecord("initPanelView");
        initEmployeeStatus();
        initPanelView();
        LaunchTimer.endRecord("initEmployeeStatus");
        if (isShowSearchChatResult) {
            // Without the extra the id is -1.
            final long id = getActivity().getIntent().getLongExtra("msg_local_id", -1L);
            final int selection = mChattingAdapter.getMessageCount(id, false);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("RongXin.ChattingFragment", "if (isShowSearchChatResult) on set position "+id+", set selection " + selection);
                }
            });
        }
        mSensorController = new SensorController(getActivity());
        registerReceiver(new String[]{"com.yuntonxun.ecdemo.ACTION_GROUP_DEL", "com.yuntongxun.action.intent.chatting_content_anim", "com.egfbank.imhengxin_update_redpacket",
                "com.yuntongxun.action.intent.action_message_revoke", "com.yuntongxun.rongxin_chat_state", "com.yuntongxun.action.intent.ACTION_GROUP_STATUS_CHANGE",
                "com.yuntongxun.action.intent.ACTION_MSG_COUNT_NOTICE_SET_MUTE", CASIntent.DOWNLOAD_ENTERPRISE_SUCCESS, "com.yuntongxun.laidian.intent.ACTION_INIT_EMEPLOYEE_INFO",
                "com.yuntongxun.action.intent.ACTION_MSG_GROUP_NOTICE_NEWS",
                "com.yuntongxun.action.intent.ACTION_SUN_FLOWER_CODE",
                "com.yuntongxun.action.intent.ACTION_LOCATION_SHARE",
                "com.yuntongxun.laidian.intent.ACTION_INIT_CLIENT_USER_INFO"});
        initHistoryView(mHistoryCount);
        mPresenter.initUserState(mRecipients, isPeerChat(), isFileTransfer);

        if (!isFileTransfer && RXConfig.UPDATE_MESSAGE_READ_STATUS) {
            mPresenter.handleSendReadMessage(mRecipients);
        }
        mToolbar = getToolbar();
        setNavigationOnClickListener(null);
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each back press undoes one level: search inside the more mode first, then the
                // more mode itself, and only then leaves the chat.
                if (mMoreHelper != null && mMoreHelper.isChattingMoreMode() && isEnterSearchMode()) {
                    exitSearchMode();
                    mMoreHelper.quitSearch();
                    return;
                }
                if (mMoreHelper != null && mMoreHelper.isChattingMoreMode() && !isEnterSearchMode()) {
                    mMoreHelper.exitChattingMoreMode();
                    return;
                }
                // A read report goes out again on leaving, not only on opening, unless this is
                // file transfer or the config disables it.
                if (!isFileTransfer && RXConfig.UPDATE_MESSAGE_READ_STATUS) {
                    mPresenter.handleSendReadMessage(mRecipients);
                }
                hideSoftKeyboard();
                markFinish(true);
                finish();
            }
        });
        LaunchTimer.endRecord("chatfra");
        Looper.myQueue().addIdleHandler(mQueueIdleHandler);
    }

    private MessageQueue.IdleHandler mQueueIdleHandler;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Outside callbacks are detached before views and handlers are released, so they cannot
        // reach a torn-down fragment.
        IMChattingHelper.getInstance().setOnDownLoadListener(null);
        DBECMessageTools.getInstance().unregisterObserver(mChattingAdapter);
        // Recording is stopped before the worker thread is quit, while the chat manager still
        // exists.
        if (isVoiceRecording && ECDevice.getECChatManager() != null) {
            ECDevice.getECChatManager().stopVoiceRecording(null);
        }

        if (thread != null) {
            thread.quit();
            thread = null;
        }

        if (mChattingLooper != null) {
            mChattingLooper.quit();
            mChattingLooper = null;
        }

        if (mChattingFooter != null) {
            mChattingFooter.onDestroy();
            mChattingFooter = null;
        }

        // Pending callbacks are dropped on every handler so queued work cannot run after destroy.
        if (mHandlerHelper != null) {
            mHandlerHelper.getTheadHandler().removeCallbacksAndMessages(null);
            mHandlerHelper = null;
        }

        if (mVoiceHandler != null) {
            mVoiceHandler.removeCallbacksAndMessages(null);
            mVoiceHandler = null;
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (mListView != null) {
            mListView.setOnItemLongClickListener(null);
            mListView.setOnItemClickListener(null);
        }
        if (mChattingAdapter != null) {
            mChattingAdapter.onDestroy();
            mListView.setAdapter(null);
        }
        mOnRefreshAdapterDataListener = null;
        mOnListViewTopListener = null;
        mOnListViewBottomListener = null;
        if (mChattingFooterImpl != null) {
            mChattingFooterImpl.release();
            mChattingFooterImpl = null;
        }
        if (mSensorController != null) {
            LogUtil.d("RongXin.ChattingFragment", "removeSensorCallBack");
            // The screen state is restored before the sensor callback is removed, so the screen is
            // not left in the sensor-driven state.
            setScreenEnable(true);
            mSensorController.removeSensorCallback();
            mSensorController = null;
        }
        mChattingPanelImpl = null;
        mPullDownView = null;
        // Clears the current chat contact so this conversation is no longer treated as open.
        setChattingContactId("");
        System.gc();
        quitShareLocationRoom(locationRoomNoCurrent);
        RongXinApplicationContext.sendBroadcast("com.yuntongxun.action.intent.ACTION_LOCATION_SHARE_ACTIVITY_DESTROY");
    }

    private void initView() {
        mVoice = (ImageView) this.findViewById(R.id.chatting_mode_btn);
        chattingRootView = (KPSwitchRootFrameLayout) findViewById(R.id.test_rootview);

        mEmojiRain = (EmojiRainFrameLayout) findViewById(R.id.rain);
        llWaterMarkBg = (LinearLayout) findViewById(R.id.ll_water_mark);
        WaterMark mark = WaterMarkUtils.getHighWaterMark(getContext(), getResources().getColor(R.color.water_mark_high_bg), getResources().getColor(R.color.water_mark_high_content), (int) getResources().getDimension(R.dimen.size_big), (int) getResources().getDimension(R.dimen.watermark_hor_padding), (int) getResources().getDimension(R.dimen.watermark_ver_padding));
        if(mark != null){
            llWaterMarkBg.setBackground(mark.getBitmapDrawable());
        }

        // 1.初始化聊天记录
        mListView = (RXMessageListView) this.findViewById(R.id.chatting_history_lv);
        // Normal transcript mode follows new items only when the last row is already visible, so
        // reading older messages is not interrupted.
        mListView.setTranscriptMode(RXMessageListView.TRANSCRIPT_MODE_NORMAL);
        // 设置Item不获取焦点
        mListView.setItemsCanFocus(false);
        // 设置滚动监听
        mListView.setOnScrollListener(this);

        mListView.setKeepScreenOn(false);
        mListView.setStackFromBottom(false);

        mListView.setFocusable(false);
        mListView.setFocusableInTouchMode(false);
        registerForContextMenu(mListView);
        mListViewHeadView = getActivity().getLayoutInflater().inflate(R.layout.ytx_chatting_list_header, null);

        // Touching the list closes the keyboard and bottom panel. It returns false so scrolling
        // and item clicks still work.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                if (mChattingFooter != null) {
                    mChattingFooter.hideBottomPanel();
                }
                return false;
            }
        });
        mListView.setOnSizeChangedListener(new RXMessageListView.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                LogUtil.d("RongXin.ChattingFragment", "MsgListView onSizeChanged width %d , height %d ," +
                        "oldWidth %d , oldHeight %d ", w, h, oldw, oldh);

                // Height changes under 50 px are ignored so that small layout shifts do not pull
                // the list to the end. For example, 800 to 780 keeps the position, while 800 to
                // 500 scrolls to the last row.
                if (Math.abs(h - oldh) < 50) {
                    LogUtil.d("RongXin.ChattingFragment", "MsgListView Ignore height changes and do not perform scrolling");
                    return;
                }

                // While the more mode is active the user is working on the list, so a resize must
                // not move it.
                if (mMoreHelper != null && mMoreHelper.isChattingMoreMode()) {
                    return;
                }

                // Passes the item count, one past the last index, so the list lands at its end.
                SmoothScrollToPosition.setSelection(mListView, mListView.getCount(), false);
            }
        });

        mMsgLayoutMask = getActivity().getLayoutInflater().inflate(R.layout.ytx_include_message_newmask, null);
        mLayoutMaskText = (TextView) mMsgLayoutMask.findViewById(R.id.layout_mask_text);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        mPopupWindow = new RXPopupWindow(mMsgLayoutMask, -1, -2);// 创建mPopupWindow对象，分别为所需的布局界面，宽度，高度
        LaunchTimer.endRecord("mPopupWindow");

        // A tap on the new-message mask hides it and jumps to the newest row. Returning true
        // consumes the touch.
        mMsgLayoutMask.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideMsgLayoutMask();
                mListView.setSelection(mListView.getCount() - 1);
                return true;
            }
        });
        // 2. 初始化下拉刷新按钮
        // 设置是否需要下拉刷新事件
        mPullDownView = (RXPullDownView) this.findViewById(R.id.chatting_pull_down_view);
        mPullDownView.setTopViewVisibility(true);
        mPullDownView.setIsTopShowAll(false);
        mPullDownView.setIsBottomShowAll(true);
        // 设置下拉刷新监听事件
        mPullDownView.setOnStartTopRefreshListener(mOnRefreshAdapterDataListener);

        mPullDownView.setOnViewScrollTopListener(mOnListViewTopListener);
        mPullDownView.setOnViewScrollBottomListener(mOnListViewBottomListener);


        // 3.初始化聊天面板
        this.mChattingFooter = (CCPChattingFooter2) this.findViewById(R.id.nav_footer);

        // For the "-999" recipient the whole input footer is hidden, leaving the chat read-only.
        if (mRecipients != null && "-999".equals(mRecipients)) {
            this.mChattingFooter.getChattingFooterBar().setVisibility(View.GONE);
            this.mChattingFooter.setVisibility(View.GONE);
        }


        // 4. 初始化聊天界面适配器
        mChattingAdapter = new ChattingListAdapter(this, mRecipients, -1L, this, this);
        // Must run before setDefaultLoadCount below, because it may enlarge mDefaultLoadCount to
        // reach the located message.
        setLocateMsgId(locateMsgId);
        mChattingAdapter.setDefaultLoadCount(mDefaultLoadCount);
        mListView.setAdapter(mChattingAdapter);
        LaunchTimer.endRecord("ListView.setAdapter");
        // 5. 初始化Footer控件
        if (mChattingFooter != null) {
            mChattingFooter.setOnEmojiCloudClickListener(mEmojiClouldImpl);
            // The default panel is selected first, then the no-argument call switches with that
            // selection in place.
            mChattingFooter.switchChattingPanel(SmileyPanel.APP_PANEL_NAME_DEFAULT);
            mChattingFooter.switchChattingPanel();
            LaunchTimer.endRecord("ListView.switchChattingPanel");
            // 注册Footer监听事件
            initChattingFooter(this, mChattingFooter, ChattingFragment.mRecipients, isPeerChat(), mChattingFooterImpl, mChattingPanelImpl);
            LaunchTimer.endRecord("initChattingFooter");

            draftrxConversation = DBRXConversationTools.getInstance().queryConversionBySessionId(mRecipients);
            // The dot shows only when a conversation row exists and carries a non-empty draft.
            if(draftrxConversation != null && !TextUtil.isEmpty(draftrxConversation.getInsideDraft())) {
                mChattingFooter.getChattingFooterBar().setIvDotShow(true);
            }else {
                mChattingFooter.getChattingFooterBar().setIvDotShow(false);
            }
        }

        mTvGroupConfHint = (TextView) this.findViewById(R.id.tv_group_conf_hint);
        mUpdateNotify = new ECTimerHandler(new ECTimerHandler.CallBack() {

            @Override
            public boolean onTimerExpired() {
                // Guards against the timer firing when no presenter is attached.
                if (mPresenter != null) {
                    mPresenter.handleSendReadMessage(mRecipients);
                    mPresenter.initUserState(mRecipients, isPeerChat(), isFileTransfer);
                }
                return true;
            }
        }, true);

        initFirstHeader();

        getLocationRoomByUser();
        tv_is_can_speak_hint = (TextView) findViewById(R.id.tv_is_can_speak_hint);
    }
    /**
     * An empty id or an id with no stored message returns early, leaving the load count and index
     * as they were.
     */
    public void setLocateMsgId(String messageId) {
        locateMsgId = messageId;
        if (TextUtils.isEmpty(messageId)) {
            return;
        }
        RXMessage rxMessage = DBECMessageTools.getInstance().getECMessage(messageId);
        if (rxMessage == null) {
            return;
        }

        // 思路 查询小于等于该条消息时间的总条数
        locateMsgIndex = DBECMessageTools.getInstance().getCountByEndTime(rxMessage.getSid(),
                rxMessage.getCreatedTime());
        LogUtil.d("RongXin.ChattingFragment", DateUtil.DateToString(new Date(rxMessage.getMsgTime()), DateStyle.YYYY_MM_DD_HH_MM_CN));
        LogUtil.d("RongXin.ChattingFragment", DateUtil.DateToString(new Date(rxMessage.getCreatedTime()), DateStyle.YYYY_MM_DD_HH_MM_CN));
        // The default page size is only ever raised here. A located message 40 rows back makes the
        // first load 40, while an index of 5 keeps 18.
        if (locateMsgIndex > mDefaultLoadCount) {
            mDefaultLoadCount = locateMsgIndex;
        }
    }


    /**
     * Rows loaded on first open. It is raised by setLocateMsgId and lowered nowhere in this class.
     */
    private int mDefaultLoadCount = 18;

    /**
     * needSmooth is only written to the log. Both selection helpers jump straight to the row.
     */
    private static class SmoothScrollToPosition {
        static void setSelectionFromTop(final ListView listView, final int position, final int top, final boolean needSmooth) {
            if (listView == null) {
                return;
            }
            LogUtil.i("RongXin.ChattingFragment", "setSelectionFromTop position " + position + " smooth " + needSmooth);
            // The row is marked checked before selecting it, so the checked state follows the
            // selection.
            listView.setItemChecked(position, true);
            listView.setSelectionFromTop(position, top);
        }

        static void setSelection(final ListView listView, final int position, final boolean needSmooth) {
            if (listView == null) {
                return;
            }
            LogUtil.i("RongXin.ChattingFragment", "setSelection position " + position + " smooth " + needSmooth);
            listView.setItemChecked(position, true);
            listView.setSelection(position);
        }

        static void smoothScrollToPosition(final ListView listView, final int position) {
            // The jump to row 10 applies only when the target is 10 or more rows above the first
            // visible row and lies within the first 10 rows.
            if (listView.getFirstVisiblePosition() - position >= 10) {
                // 当前显示的第一个可见条目索引减去需要跳到的条目的索引
                // 把条目拉过来一截
                if (position < 10) {
                    listView.setSelection(10);
                }
            }

            listView.setSelection(position);

            // Posting delays the smooth scroll until the list has laid out after the jump.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.smoothScrollToPosition(position);
                }
            });
        }

    }

}
