package com.yuntongxun.plugin.im.ui.chatting.fragment;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.common.base.RXPullDownView;
import com.yuntongxun.plugin.common.common.helper.RXContentMenuHelper;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.ECTimerHandler;
import com.yuntongxun.plugin.common.common.utils.LaunchTimer;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.common.ui.tools.SensorController;
import com.yuntongxun.plugin.emoji.EmojiconEditText;
import com.yuntongxun.plugin.emoji.OnEmojiCloudClickListener;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXConversation;
import com.yuntongxun.plugin.im.kpswitch.widget.KPSwitchRootFrameLayout;
import com.yuntongxun.plugin.im.manager.ChattingReEditeClickListener;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.presentercore.presenter.ChattingPresenter;
import com.yuntongxun.plugin.im.presentercore.view.IChattingView;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.anim.EmojiRainFrameLayout;
import com.yuntongxun.plugin.im.ui.chatting.AppPanelControl;
import com.yuntongxun.plugin.im.ui.chatting.ChattingFooterMoreBtnBar;
import com.yuntongxun.plugin.im.ui.chatting.ChattingListAdapter;
import com.yuntongxun.plugin.im.ui.chatting.ChattingMoreBtnBarHelper;
import com.yuntongxun.plugin.im.ui.chatting.ChattingSearchAdapter;
import com.yuntongxun.plugin.im.ui.chatting.dialog.BottomSheetDialog;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.plugin.im.ui.chatting.listview.ChattingHeaderAdapter;
import com.yuntongxun.plugin.im.ui.chatting.listview.ChattingHeaderBean;
import com.yuntongxun.plugin.im.ui.chatting.view.CCPChattingFooter2;
import com.yuntongxun.plugin.im.ui.chatting.view.IndicatorView;
import com.yuntongxun.plugin.im.ui.chatting.view.RXMessageListView;
import com.yuntongxun.plugin.im.ui.chatting.view.WrapContentHeightViewPager;
import com.yuntongxun.plugin.im.ui.group.model.GroupMemberService;
import com.yuntongxun.plugin.im.ui.group.model.GroupService;
import com.yuntongxun.plugin.uikit.view.EmojiGrid;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天对话页面
 * 1. 发送文本
 * 2. 发送表情
 * 3. 发送文件（语音，视频、图片）
 * 4. 文件下载（语音，视频，图片）
 */
public class ChattingFragment extends CCPFragment<IChattingView, ChattingPresenter>
        implements AbsListView.OnScrollListener, GroupMemberService.OnSynsGroupMemberListener

        , IChattingView, GroupService.Callback, ActionMenu.OnActionMenuItemSelectedListener, MessagePageAble
        , SensorController.OnSensorCallbackListener, ChattingListAdapter.OnChattingMsgListener
        , IMChattingHelper.OnDownLoadListener, ChattingReEditeClickListener

{

    public static final String BURN_AFTER_READ = "burn_after_read";
    public static final String RECIPIENTS = "recipients";

    /**
     * Static flags like this one are shared across all instances for the life of the process.
     */
    public static boolean isClickLocationTxtRow = false;

    /**
     * The request codes in this class (3, 4, 5, 6, 9, 10, 17, 99, 212) must stay distinct so
     * results can be told apart.
     */
    public static final int REQUEST_CODE_REDPACKET = 99;

    public static final String CONTACT_USER = "contact_user";
    public static final String CUSTOMER_SERVICE = "is_customer_service";
    public static final String IS_ON_LINE = "is_on_line";
    public static final int SELECT_AT_SOMONE = 212;

    public static final String FROM_CHATTING_ACTIVITY = "from_chatting_activity";
    public static final String TAG = "RongXin.ChattingFragment";
    public static final String IS_FILE_TRANSFER = "is_file_transfer";

    public static final String THREAD_ID = "thread_id";
    public static final String UNREAD_COUNT = "conversation_unReadCount";

    public static final String LIMIT_STATE = "is_cancel_limit";

    public ListView mSearchListView;
    public ChattingSearchAdapter mSearchAdapter;

    public interface OnChattingAttachListener {

        List<AppPanelControl.Item> onGetPanelValue(boolean isAttachPanel);

        boolean onPanelItemClick(int group, int pos, String title);

    }

    public static final int REQUEST_CODE_LOAD_IMAGE = 4;


    public static final int REQUEST_VIEW_CARD = 6;

    public static final int REQUEST_CODE_VIDEO = 10;

    //拍摄照片或视频
    public static final int REQUEST_CODE_VIDEO_OR_PICTURE = 5;
    public static final int REQUEST_CODE_SEND_RICH = 9;


    private SensorController mSensorController;


    private static Field mFlingEndField;
    private static Method mFlingEndMethod;

    static {
        // 获得私有成员变量mFlingRunnable
        try {
            // Reaches into AbsListView's private fling runnable so that an ongoing fling can be
            // stopped through its private endFling(). Both lookups run once, when the class loads.
            mFlingEndField = AbsListView.class.getDeclaredField("mFlingRunnable");
            mFlingEndField.setAccessible(true);
            // 获得私有成员变量mFlingRunnable的私有方法endFling()
            mFlingEndMethod = mFlingEndField.getType().getDeclaredMethod("endFling");
            mFlingEndMethod.setAccessible(true);
        } catch (Exception e) {
            // Any failure clears only the method, so mFlingEndField may still be set. Callers must
            // test mFlingEndMethod for null before invoking it.
            mFlingEndMethod = null;
        }
    }

    private KPSwitchRootFrameLayout chattingRootView;
    private ImageButton mBiaoqing;

    private RXPullDownView mPullDownView;
    private RXMessageListView mListView;
    private TextView mEmptyView;
    private View mListViewHeadView;
    private TextView mHistoryTipsView;
    private View mHistoryView;
    private Toolbar mToolbar;
    private ImageView mVoice;
    private Handler mVoiceHandler;
    public CCPChattingFooter2 mChattingFooter;
    private LinearLayout mContentLayout;
    private LinearLayout mLlEmotion;

    /**
     * Number of messages loaded per page.
     */
    private int mDefaultLoadCount = 18;

    private long mThread = -1;

    private RXContentMenuHelper mContentMenuHelper;


    private ECHandlerHelper mHandlerHelper = new ECHandlerHelper();

    private TextView mLayoutMaskText;
    private View mMsgLayoutMask;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    private OnChattingFooterImpl mChattingFooterImpl = new OnChattingFooterImpl(getActivity());
    private OnOnChattingPanelImpl mChattingPanelImpl = new OnOnChattingPanelImpl();
    private OnEmojiCloudClickImpl mEmojiClouldImpl = new OnEmojiCloudClickImpl();

    private PopupWindow mPopWindow;

    private File mTmpFile;
    private boolean isViewMode = false;
    private LinearLayout llWaterMarkBg;

    public static boolean isFireMsg = false;


    private EmojiRainFrameLayout mEmojiRain ;

    private boolean isFriend = false;

    private static class SmoothScrollToPosition {

        /**
         * isSmooth is only logged, and both methods jump without animation. setItemChecked marks
         * the row before it is moved to.
         */
        static void setSelectionFromTop(final ListView listView, final int position, final int textAreaHeight, boolean isSmooth) {
            if (listView == null) {
                return;
            }
            LogUtil.i(TAG, "setSelectionFromTop position " + position + " smooth " + isSmooth);
            listView.setItemChecked(position, true);
            listView.setSelectionFromTop(position, textAreaHeight);
        }

        static void setSelection(ListView listView, final int position, boolean isSmooth) {
            if (listView == null) {
                return;
            }
            LogUtil.i(TAG, "setSelection position " + position + " smooth " + isSmooth);
            listView.setItemChecked(position, true);
            listView.setSelection(position);

        }

        /**
         * Unlike the two methods above, this one has no null check, so callers must pass a list.
         */
        static void smoothScrollToPosition(final ListView listView, final int position) {



            // When the target is under 10 and the first visible row is at least 10 below it, row
            // 10 is selected first. For example, first visible 25 and position 3 give 25 - 3 = 22.
            if (listView.getFirstVisiblePosition() - position >= 10 && position < 10) {
                listView.setSelection(10);
            }
            listView.setSelection(position);
            // The smooth scroll is posted so that it runs after the layout caused by setSelection.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.smoothScrollToPosition(position);
                }
            });
        }


    }

    private class OnEmojiCloudClickImpl implements OnEmojiCloudClickListener {

        @Override
        public void onEmojiCloudClick(File file) {
            // Clicks that arrive before a presenter exists are dropped. The file must not be null.
            if (mPresenter == null) {
                return;
            }

            mPresenter.handleSendImageMessage(mRecipients, file.getAbsolutePath(), null, false, isFileTransfer, false);
        }
    }


    /**
     * Static, so one recipient value is shared by every ChattingFragment instance, including the
     * emoji cloud sender.
     */
    private static String mRecipients;
    public boolean mAtSomeone = false;

    public boolean mIsDraging = false;

    private static String locationRoomNoCurrent = "";

    private RelativeLayout mRlBottomLayout;

    private ChattingListAdapter mChattingAdapter;
    private ImageView mBackgroundView;
    private IndicatorView indEmoji;
    private EmojiconEditText ed_input;
    private ImageView iv_emoji;
    private ImageView iv_send;

    private WrapContentHeightViewPager vpEmoji;
    private View mSearchContentView;
    private View mSearchContentBg;
    private boolean isShowSearchChatResult ;

    private ChattingHeaderAdapter chattingHeaderAdapter;
    private TextView chatting_first_header_center_tv;
    private ImageView chatting_first_header_left_iv;
    private View chatting_first_header_right_arrow_fy;
    private ImageView chatting_first_header_right_arrow_iv;
    private TextView chatting_first_header_right_num_tv;
    private RXConversation draftrxConversation;
    private boolean isFileTransfer;
    private String locateMsgId;
    private int locateMsgIndex;
    private FrameLayout locationShare_tv;
    private OnChattingAttachListener mAttachListener;
    private Looper mChattingLooper;
    private boolean mEnterSearchMode;
    ChattingFooterMoreBtnBar mMoreBtnBar;
    ChattingMoreBtnBarHelper mMoreHelper;
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;
    private View mask;


    private List<EmojiGrid> emojiGrids = new ArrayList<EmojiGrid>();


    public static final int REQUEST_CODE_TAKE_PICTURE = 3;
    public static final int REQUEST_CODE_TAKE_LOCATION = 17;

    private RXPullDownView.OnStartTopRefreshListener mOnRefreshAdapterDataListener = new RXPullDownView.OnStartTopRefreshListener() {


        @Override
        public boolean startTopRefresh() {
            if (mPullDownView != null) {
                mPullDownView.setTopViewVisibility(true);
            }
            // With no activity or a finishing one, the refresh still reports handled but loads
            // nothing.
            if (getActivity() == null || getActivity().isFinishing()) {
                return true;
            }
            // Once the adapter reports it is at the top, nothing more is loaded. Row 1 is pinned
            // below the top view and the pull-down view is marked as showing everything.
            if(mChattingAdapter.isTop()) {
                LogUtil.i(TAG, "pullDownView showTopAll on set position 1, set pullDownView.getTopHeight() " + mPullDownView.getTopViewHeight());
                SmoothScrollToPosition.setSelectionFromTop(mListView, 1, mPullDownView.getTopViewHeight(), false);
                mPullDownView.setIsTopShowAll(true);
                return true;
            }
            // The rows gained by this load are the difference between the counts. For example,
            // preCount 18 and nowCount 36 give addCount 18 and targetPosition 19, the row just
            // past the new ones. The offset adds the header view height to the top view height.
            int preCount = mChattingAdapter.getCount();
            // The literal 18 equals mDefaultLoadCount but is a separate value, so changing one
            // does not change the other.
            mChattingAdapter.initSize(18);
            // Notification is allowed again before onChanged reloads the adapter, so the list sees
            // the new rows.
            getChattingAdapter().forbidNotify(false);
            mChattingAdapter.onChanged(getRecipients(), false);
            int nowCount = mChattingAdapter.getCount();
            if (nowCount > preCount) {
                int addCount = nowCount - preCount;
                mChattingAdapter.checkTimeShower(addCount);
                int targetPosition = addCount + 1;

                LogUtil.i(TAG, "pullDownView nowCount > preCount on set position " + targetPosition + ", set pullDownView.getTopHeight() " + (mListViewHeadView.getHeight() + mPullDownView.getTopViewHeight()));
                SmoothScrollToPosition.setSelectionFromTop(mListView, targetPosition, mListViewHeadView.getHeight() + mPullDownView.getTopViewHeight(), false);

            }
            return true;
        }
    };
    private boolean mHandlerDelChar = false;

    private RXPullDownView.OnViewScrollBottomListener mOnListViewBottomListener = new RXPullDownView.OnViewScrollBottomListener() {
        @Override
        public boolean isViewBottom() {
            // With no children yet, the list is never at the bottom. It is at the bottom only when
            // the last child ends inside the list and the last visible position is the adapter's
            // final item.
            View view = mListView.getChildAt(mListView.getChildCount() - 1);

            if (view == null) {
                return false;
            }

            if (view.getBottom() <= mListView.getHeight()) {
                // ListView.getAdapter() returns the adapter including any header and footer views,
                // so this count includes them.
                if (mListView.getLastVisiblePosition() == mListView.getAdapter().getCount() - 1) {
                    return true;
                }
            }

            return false;
        }
    };

    private RXPullDownView.OnViewScrollTopListener mOnListViewTopListener = new RXPullDownView.OnViewScrollTopListener() {
        @Override
        public boolean isViewTop() {
            // A missing child counts as not at the top. Only a child flush with the top edge (top
            // 0) counts as at the top.
            View view = mListView.getChildAt(mListView.getFirstVisiblePosition());
            return view != null && view.getTop() == 0;

        }
    };


    private InnerOnSendMessageListener mInnerOnSendMessageListener = new InnerOnSendMessageListener();

    private class InnerOnSendMessageListener implements IMChattingHelper.OnSendMessageListener {

        @Override
        public void onProgress(String id, long total, long current) {
            // Progress and speed updates that arrive while there is no adapter are dropped.
            if (mChattingAdapter != null) {
                mChattingAdapter.notifyDataProgress(id, total, current);
            }
        }

        @Override
        public void onUpdateSpeed(String id, long speed) {
            if (mChattingAdapter != null) {
                mChattingAdapter.notifyDataSpeed(id, speed);
            }
        }
    }

    private ECHandlerHelper mHandlerLooper = new ECHandlerHelper();

    private ECTimerHandler mUpdateNotify;
    private List<ChattingHeaderBean> chattingHeaderBeanList = new ArrayList<>();
    private HandlerThread thread;

    private int mNewsCount = 0;

    private boolean isFreeze = false;//冻结
    private boolean isDeparture = false;//离开
    private String confId;//会议id
    private boolean isGroupTransfer = false; //权限转让
    private boolean isExistMeet = false;
    private PowerManager.WakeLock wakeLock = null;
    private boolean isWakeLockHolde = false;
    private long mOnSensorEventTime = 0;
    /**
     * Same value as PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK.
     */
    private int PROXIMITY_SCREEN_OFF_WAKE_LOCK = 32;
    /**
     * Runs when the main queue next goes idle. This keeps background decoding and panel setup out
     * of the first layout pass.
     */
    private MessageQueue.IdleHandler mQueueIdleHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {

            try {
                SharedPreferences sp = ECPreferences.getSharedPreferences();
                // The background is stored per user under "chatbg" plus the user id, and is read
                // as a file path. With no value set, the default background stays.
                String background = sp.getString("chatbg" + AppMgr.getUserId(), null);
                if (!TextUtils.isEmpty(background)) {
                    LinearLayout chatting_bg_ll = (LinearLayout) findViewById(R.id.chatting_bg_ll);
                    Drawable drawable = new BitmapDrawable(background);
                    chatting_bg_ll.setBackgroundDrawable(drawable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            mChattingFooter.initSmileyPanel();
            mChattingFooter.initVoicePanel();

            LaunchTimer.endRecord("ListView.initSmileyPanel");

            if (RXConfig.MESSAGE_NOTICE_READ_COUNT) {
                ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        int count = IMPluginManager.getUnReadMsgCount();
                        // A count of 0 shows no number, and 5 shows "5".
                        String action = count == 0 ? "" : (count + "");
                        setActionleft(action);

                    }
                }, 20);
            }
            LogUtil.d("RongXin.ChattingFragment", "mQueueIdleHandler----------");
            // Returning false removes this handler after one run.
            return false;
        }
    };

    private boolean inputText = false;

    private int mHistoryCount;

    private final String LAST_KEYBOARD_HEIGHT = "last_keyboard_height";

    private String mUsername;

    private PopupWindow mPopupWindow;

    private TextView tv_is_can_speak_hint;
    private ImageView iv_close;
    private View contentView;
    private String device_name  ;

    private RXEmployee employee;
    private boolean isCanChat = false;

    //是否已加入群组
    private boolean isJoinGroup = true;

    //是否已解散
    private boolean isGroupDismiss = false;
    private boolean isVoiceRecording = false;
    private TextView mTvGroupConfHint;

    private BottomSheetDialog mBottomSheetDialog;

    private boolean isShowPopupWindow = false;

    /**
     * Starting and then ending the timer at once records a mark for fragment construction.
     */
    public ChattingFragment() {
        LaunchTimer.startRecord();
        LaunchTimer.endRecord("ChattingFragment ");
    }
}
