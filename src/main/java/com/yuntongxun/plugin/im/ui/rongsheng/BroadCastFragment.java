/*
 * Shows and sends one broadcast conversation. onActivityCreated reads the targets from the
 * fragment arguments (group sid, user accounts, department ids, all-flag, title, send permission),
 * then builds the message list and the chat footer. Text goes out through the presenter as a
 * broadcast request. Images come back through onActivityResult and are prepared and sent by
 * ImageDispose on a background thread. The presenter reports back through success or failure;
 * success stores a sent text as a local message, refreshes the adapter and scrolls to the end.
 * onResume and onPause pair the keyboard listener and the adapter's message-database observer
 * registration.
 */
package com.yuntongxun.plugin.im.ui.rongsheng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.base.RXPullDownView;
import com.yuntongxun.plugin.common.common.utils.CheckUtil;
import com.yuntongxun.plugin.common.common.utils.ConfToasty;
import com.yuntongxun.plugin.common.common.utils.DateStyle;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.EasyPermissionsEx;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.LaunchTimer;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.MediaPlayTools;
import com.yuntongxun.plugin.common.common.utils.NetWorkUtils;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.common.ui.PermissionActivity;
import com.yuntongxun.plugin.gallery.MediasPreviewActivity;
import com.yuntongxun.plugin.gallery.PhotoPicker;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXImgInfo;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXImgInfoTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBSelectBroadBeanTools;
import com.yuntongxun.plugin.im.kpswitch.util.KPSwitchConflictUtil;
import com.yuntongxun.plugin.im.kpswitch.util.KeyboardUtil;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.net.model.PushBroadcastRequest;
import com.yuntongxun.plugin.im.presentercore.presenter.BroadcastPresenter;
import com.yuntongxun.plugin.im.presentercore.presenter.ChattingPresenter;
import com.yuntongxun.plugin.im.presentercore.view.BroadcastView;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.RecentImageBubble;
import com.yuntongxun.plugin.im.ui.chatting.SendRichPhotoActivity;
import com.yuntongxun.plugin.im.ui.chatting.view.CCPChattingFooter2;
import com.yuntongxun.plugin.im.ui.chatting.view.CCPChattingFooterBar;
import com.yuntongxun.plugin.im.ui.chatting.view.RXMessageListView;
import com.yuntongxun.plugin.im.ui.chatting.view.RecordVoiceImpl;
import com.yuntongxun.plugin.im.ui.plugin.FileExplorerActivity;
import com.yuntongxun.plugin.uikit.util.EmoticonUtil;
import com.yuntongxun.plugin.uikit.view.SmileyPanel;
import com.yuntongxun.plugin_smallvideo.CameraActivity;

import java.io.File;
import java.io.InvalidClassException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BroadCastFragment extends CCPFragment<BroadcastView, BroadcastPresenter> implements BroadcastView,
        AbsListView.OnScrollListener, MessagePageAble {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; that method
     * also uses the literals 6, 2, 42 and 3021, where 42 is the file explorer and 3021 the image
     * preview.
     */
    public static final int REQUEST_CODE_TAKE_PICTURE = 3;
    public static final int REQUEST_CODE_LOAD_IMAGE = 4;
    public static final int REQUEST_CODE_VIDEO_OR_PICTURE = 5;
    public static final int REQUEST_CODE_SEND_RICH = 9;
    public final static int REQUEST_CODE_VIDEO = 10;
    public static final int REQUEST_CODE_TAKE_LOCATION = 17;

    /**
     * Photo file read by the REQUEST_CODE_TAKE_PICTURE result branch: it is previewed if it
     * exists, and otherwise reported with a toast or deleted.
     */
    private File mTmpFile;
    /**
     * Runs ImageDispose off the UI thread through postRunnOnThead; every image result path goes
     * through this one helper.
     */
    private ECHandlerHelper mHandlerLooper = new ECHandlerHelper();

    /**
     * Static, so every instance of this fragment shares one value; getRecipients, the voice record
     * callback and the rich text intent's "reciever" extra all read it.
     */
    private static String mRecipients;

    public static final String TAG = "RongXin.BroadCastFragment";

    private RXMessageListView mListView;
    private ChattingListAdapterBroadCast mChattingAdapter;
    public CCPChattingFooter2 mChattingFooter;
    private boolean isVoiceRecording = false;
    /**
     * Registered with the footer in initChattingFooter; onDestroy calls release on it and nulls
     * the field.
     */
    private OnChattingFooterImpl mChattingFooterImpl = new OnChattingFooterImpl(getActivity());
    private OnOnChattingPanelImpl mChattingPanelImpl = new OnOnChattingPanelImpl();
    private View mListViewHeadView;
    /**
     * Default page size; setLocateMsgId raises it to the located message's index so that message
     * would lie inside the first load.
     */
    private int mDefaultLoadCount = 18;
    private String locateMsgId;
    private int locateMsgIndex;
    private boolean isFileTransfer;

    /**
     * Stores the id and, when it names a stored message, counts that session's messages up to its
     * creation time. Example: an index of 25 raises mDefaultLoadCount from 18 to 25, while an
     * index of 10 leaves it at 18. An empty id or an unknown message returns early and keeps the
     * count. initView calls this with the field's current value before it attaches the adapter.
     */
    public void setLocateMsgId(String msgId) {
        locateMsgId = msgId;

        if (TextUtils.isEmpty(locateMsgId)) {
            return;
        }

        DBECMessageTools dbecMessageTools = DBECMessageTools.getInstance();
        RXMessage rxMessage = dbecMessageTools.getECMessage(locateMsgId);
        if (rxMessage == null) {
            return;
        }
        // The count uses the message's own sid and created time, not this fragment's groupId_sid.
        this.locateMsgIndex = dbecMessageTools.getCountByEndTime(rxMessage.getSid(), rxMessage.getCreatedTime());

        // Both timestamps are only logged, formatted as minute-precision dates.
        LogUtil.d(TAG, DateUtil.DateToString(new Date(rxMessage.getMsgTime()), DateStyle.YYYY_MM_DD_HH_MM_CN));
        LogUtil.d(TAG, DateUtil.DateToString(new Date(rxMessage.getCreatedTime()), DateStyle.YYYY_MM_DD_HH_MM_CN));
        if (locateMsgIndex > mDefaultLoadCount) {
            mDefaultLoadCount = locateMsgIndex;
        }
    }

    /**
     * Reflection handles to AbsListView's private fling runnable and its endFling method, resolved
     * once in the static block and used by stopScroll.
     */
    private static Field mFlingEndField;
    private static Method mFlingEndMethod;

    private RXPullDownView mPullDownView;
    private LinearLayout llWaterMarkBg;

    /**
     * Always permits a top refresh; nothing is loaded here.
     */
    private RXPullDownView.OnStartTopRefreshListener mOnRefreshAdapterDataListener = new RXPullDownView.OnStartTopRefreshListener() {
        @Override
        public boolean startTopRefresh() {
            return true;
        }
    };

    /**
     * Reports the bottom only when the last child's bottom fits inside the list height and the
     * last visible position is the adapter's last item. An empty list has no children, so it gives
     * false.
     */
    private RXPullDownView.OnViewScrollBottomListener mOnListViewBottomListener = new RXPullDownView.OnViewScrollBottomListener() {
        @Override
        public boolean isViewBottom() {
            View lastChild = mListView.getChildAt(mListView.getChildCount() - 1);
            if (lastChild == null) {
                return false;
            }
            return lastChild.getBottom() <= mListView.getHeight()
                    && mListView.getLastVisiblePosition() == mListView.getAdapter().getCount() - 1;
        }
    };

    /**
     * True when the child found at the first visible position index exists and its top edge sits
     * exactly at 0.
     */
    private RXPullDownView.OnViewScrollTopListener mOnListViewTopListener = new RXPullDownView.OnViewScrollTopListener() {
        @Override
        public boolean isViewTop() {
            View firstChild = mListView.getChildAt(mListView.getFirstVisiblePosition());
            return firstChild != null && firstChild.getTop() == 0;
        }
    };

    private TextView br_title_Tv;
    private TextView br_chatting_contact_Tv;

    /**
     * -1 until the arguments supply a value; initView gives it to the adapter as a string sid, and
     * every broadcast send request carries it.
     */
    private long groupId_sid = -1;
    /**
     * Broadcast targets; onActivityCreated replaces these when the argument keys are present, and
     * they are passed unchanged into every send request.
     */
    private ArrayList<String> userAccounts = new ArrayList<>();
    private ArrayList<Integer> departIds = new ArrayList<>();
    private boolean isAll = false;
    private String title;
    /**
     * When false, initView hides the footer, so no input is shown.
     */
    private boolean isCanSendMsg = true;

    /**
     * Argument keys read in onActivityCreated; an absent key leaves that field at its default.
     */
    public static final String BROAD_CAST_GROUPID = "broad_cast_groupid";
    public static final String BROAD_CAST_userAccounts = "broad_cast_BROAD_CAST_userAccounts";
    public static final String BROAD_CAST_departIds = "broad_cast_departIds";
    public static final String BROAD_CAST_isAll = "broad_cast_isAll";
    public static final String BROAD_CAST_TITLE = "broad_cast_title";
    public static final String BROAD_CAST_ISCANSEND_MSG = "broad_cast_is_can_send_msg";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reuses the existing presenter and creates a new one only while mPresenter is null.
     */
    @Override
    public BroadcastPresenter getPresenter() {
        if (mPresenter != null) {
            return mPresenter;
        }
        return new BroadcastPresenter();
    }

    static {
        // Any failure here, such as the private field not existing, leaves mFlingEndMethod null,
        // and stopScroll then does nothing.
        try {
            mFlingEndField = AbsListView.class.getDeclaredField("mFlingRunnable");
            mFlingEndField.setAccessible(true);
            mFlingEndMethod = mFlingEndField.getType().getDeclaredMethod("endFling");
            mFlingEndMethod.setAccessible(true);
        } catch (Exception e) {
            mFlingEndMethod = null;
        }
    }

    /**
     * Stops a running fling through the private endFling call, so that a later setSelection is not
     * overridden by leftover momentum. Exceptions are swallowed, including the one thrown when the
     * list holds no fling runnable.
     */
    public static void stopScroll(ListView listView) {
        if (mFlingEndMethod == null) {
            return;
        }
        try {
            Object source = mFlingEndField.get(listView);
            mFlingEndMethod.invoke(source);
        } catch (Exception e) {
        }
    }

    private View contentView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LaunchTimer.endRecord("start onCreateView");
        // When the inflated root has no layout params, it gets MATCH_PARENT in both directions so
        // it fills its container.
        contentView = super.onCreateView(inflater, container, savedInstanceState);

        ViewGroup.LayoutParams requestParams = contentView.getLayoutParams();
        if (requestParams == null) {
            requestParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        contentView.setLayoutParams(requestParams);
        LaunchTimer.endRecord("end onCreateView");
        return contentView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_broad_cast;
    }


    /**
     * Registering the adapter as a database observer lets rows inserted by success reach the list.
     * The keyboard listener is re-attached after onPause cleared it; on the first resume,
     * initPanelView has already attached one, so nothing changes.
     */
    @Override
    public void onResume() {
        super.onResume();
        LaunchTimer.endRecord(" start onResume");
        LaunchTimer.endRecord(" end onResume");
        DBECMessageTools.getInstance().registerObserver(mChattingAdapter);
        if (getChattingFooter() != null) {
            attachKeyboardListener();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaching and clearing the listener lets onResume attach a new one, because it
        // attaches only when the field is null.
        if (mOnGlobalLayoutListener != null) {
            KeyboardUtil.detach(getActivity(), mOnGlobalLayoutListener);
            mOnGlobalLayoutListener = null;
        }
        // Paired with the registration in onResume, so the adapter receives no database changes
        // while the fragment is paused.
        DBECMessageTools.getInstance().unregisterObserver(mChattingAdapter);
    }

    /**
     * A recording that notifyVoiceRecordMode flagged as active (states 2 or 3) is stopped before
     * the footer listener is released and the adapter is torn down.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isVoiceRecording) {
            ECChatManager ecChatManager = ECDevice.getECChatManager();
            if (ecChatManager != null) {
                ecChatManager.stopVoiceRecording(null);
            }
        }


        if (mChattingFooterImpl != null) {
            mChattingFooterImpl.release();
            mChattingFooterImpl = null;
        }

        mChattingPanelImpl = null;

        if (mChattingAdapter != null) {
            mChattingAdapter.onDestroy();
        }
    }

    public String getRecipients() {
        return mRecipients;
    }

    /**
     * The arguments must be read before initView, because initView uses title, isCanSendMsg and
     * groupId_sid.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            title = bundle.getString(BROAD_CAST_TITLE);

            if (bundle.containsKey(BROAD_CAST_GROUPID)) {
                groupId_sid = bundle.getLong(BROAD_CAST_GROUPID);
            }

            if (bundle.containsKey(BROAD_CAST_userAccounts)) {
                userAccounts = bundle.getStringArrayList(BROAD_CAST_userAccounts);
            }

            if (bundle.containsKey(BROAD_CAST_departIds)) {
                departIds = bundle.getIntegerArrayList(BROAD_CAST_departIds);
            }

            if (bundle.containsKey(BROAD_CAST_isAll)) {
                isAll = bundle.getBoolean(BROAD_CAST_isAll);
            }

            if (bundle.containsKey(BROAD_CAST_ISCANSEND_MSG)) {
                isCanSendMsg = bundle.getBoolean(BROAD_CAST_ISCANSEND_MSG);
            }
        }

        // Loads the emoji table on the UI thread only when it is still empty, so repeated opens
        // don't reload it.
        ECHandlerHelper.postRunnOnUI(new Runnable() {
            @Override
            public void run() {
                if (EmoticonUtil.getEmojiSize() == 0) {
                    EmoticonUtil.initEmoji();
                }
            }
        });
        // The order matters: initView creates mChattingFooter and mListView, and initPanelView and
        // the size listener below both use them.
        initView();

        initPanelView();

        mListView.setOnSizeChangedListener(new RXMessageListView.OnSizeChangedListener() {

            @Override
            public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
                LogUtil.d(TAG, "MsgListView onSizeChanged width %d , height %d ," +
                        "oldWidth %d , oldHeight %d ", width, height, oldWidth, oldHeight);
                // Small height changes are ignored. Example: 1200 to 1180 px (a difference of 20)
                // does nothing, while 1200 to 700 px jumps the list to its end.
                if (Math.abs(height - oldHeight) < 50) {
                    LogUtil.d(TAG, "MsgListView Ignore height changes and do not perform scrolling");
                    return;
                }
                SmoothScrollToPosition.setSelection(mListView, mListView.getCount(), false);
            }
        });

        // Sets up the smiley and voice panels after initView has wired the footer listeners.
        mChattingFooter.initSmileyPanel();
        mChattingFooter.initVoicePanel();

        // Turns the footer bar's click handling off once the panels are set up.
        if (getChattingFooter() != null && getChattingFooter().getChattingFooterBar() != null) {
            getChattingFooter().getChattingFooterBar().setCanClick(false);
        }
    }

    /**
     * Binds the title and contact header, configures the list and its adapter, and then sets up
     * the footer panels and listeners when a footer exists.
     */
    private void initView() {
        br_title_Tv = (TextView) findViewById(R.id.br_chatting_title_Tv);
        br_chatting_contact_Tv = (TextView) findViewById(R.id.br_chatting_contact_Tv);

        br_title_Tv.setText(title);

        // The contact text is looked up by AppMgr.getSidOfBroadCast() rather than groupId_sid, and
        // it is shown only when non-empty.
        StringBuffer contacts = DBSelectBroadBeanTools.getInstance().getContactStringBuffer(AppMgr.getSidOfBroadCast());

        if (contacts != null && contacts.length() > 0) {
            br_chatting_contact_Tv.setText(contacts.toString());
        }

        mListView = (RXMessageListView) findViewById(R.id.chatting_history_lv);
        // In normal transcript mode the list follows new rows only while it is already scrolled to
        // the bottom.
        mListView.setTranscriptMode(AbsListView
                .TRANSCRIPT_MODE_NORMAL);
        mListView.setItemsCanFocus(false);
        mListView.setOnScrollListener(this);
        mListView.setKeepScreenOn(false);
        mListView.setStackFromBottom(false);
        mListView.setFocusable(false);
        mListView.setFocusableInTouchMode(false);
        registerForContextMenu(mListView);

        mListViewHeadView = getActivity().getLayoutInflater().inflate(R.layout.ytx_chatting_list_header, null);

        // Any touch on the list hides the keyboard and the bottom panel; returning false keeps the
        // list's own scrolling and clicks.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                if (mChattingFooter != null) {
                    getChattingFooter().hideBottomPanel();
                }
                return false;
            }
        });

        mChattingFooter = (CCPChattingFooter2) findViewById(R.id.nav_footer);
        // A footer hidden here is still initialized below, so later code that reaches it through
        // getChattingFooter still works.
        if(!isCanSendMsg) {
            mChattingFooter.setVisibility(View.GONE);
        }

        // The adapter is keyed by the sid as a string (for example -1 becomes "-1") and loads
        // through notifyChange before it is attached to the list.
        mChattingAdapter = new ChattingListAdapterBroadCast(getContext(), null);
        mChattingAdapter.setSid(groupId_sid + "");
        mChattingAdapter.notifyChange("1", true);
        setLocateMsgId(locateMsgId);
        mListView.setAdapter(mChattingAdapter);
        LaunchTimer.endRecord("ListView.setAdapter");
        if (getChattingFooter() == null) {
            return;
        }
        // 初始化输入面板
        getChattingFooter().switchChattingPanel(SmileyPanel.APP_PANEL_NAME_DEFAULT);
        getChattingFooter().switchChattingPanel();
        LaunchTimer.endRecord("ListView.switchChattingPanel");


        LaunchTimer.endRecord("initChattingFooter");
        initChattingFooter(mChattingFooterImpl, mChattingPanelImpl);

    }


    @Override
    public boolean isSelectMode() {
        return false;
    }

    /**
     * Non-null means a keyboard listener is currently attached; attachKeyboardListener and onPause
     * both rely on this.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;

    private void initPanelView() {
        LaunchTimer.endRecord("start initPanelView");
        attachKeyboardListener();


        attachPanelSwitch();
    }

    /**
     * Attaches only when no listener is held, so repeated calls from initPanelView and onResume
     * never stack listeners. Both callbacks only log.
     */
    private void attachKeyboardListener() {
        if (mOnGlobalLayoutListener == null) {
            mOnGlobalLayoutListener = KeyboardUtil.attach(getActivity(),
                    getChattingFooter().mChattingBottomPanel, new KeyboardUtil.OnKeyboardShowingListener() {
                        @Override
                        public void onKeyboardShowing(boolean isShowing) {
                            LogUtil.d(TAG, "onKeyboardShowing show %b", isShowing);
                        }

                        @Override
                        public void onPrepareShow(boolean show) {
                            LogUtil.d(TAG, "onPrepareShow show %b", show);
                        }
                    });
        }
    }

    /**
     * Binds the bottom panel and the edit text to two sub-panels: the smiley panel, opened by the
     * emoji button, and the app panel, opened by the attach button. When a switch shows a panel,
     * mode 1 is selected; either way focus returns to the edit text and the recent-image bubble is
     * refreshed.
     */
    private void attachPanelSwitch() {
        KPSwitchConflictUtil.attach(getChattingFooter().mChattingBottomPanel,
                getChattingFooter().mEditText, new KPSwitchConflictUtil.SwitchClickListener() {
                    @Override
                    public void onClickSwitch(boolean shown, View view) {
                        LogUtil.d(TAG, " onClickSwitch " + shown);
                        getChattingFooter().showIconTab(shown, view);
                        if (shown) {
                            getChattingFooter().switchChattingMode(1);
                            getChattingFooter().mEditText.requestFocus();
                        } else {
                            getChattingFooter().mEditText.requestFocus();
                        }
                        RecentImageBubble bubble = getChattingFooter().getRecentImageBubble();
                        if (bubble != null) {
                            bubble.initRecent();
                            bubble.postRecentImage();
                        }

                        // Hides the smiley panel while the app panel is visible, so only one
                        // sub-panel shows at a time.
                        if (getChattingFooter().mAppPanel.isPanelVisible()) {
                            getChattingFooter().mChatFooterPanel.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onPrepareSwitch(boolean show) {
                        LogUtil.d(TAG, "onPrepareSwitch show %b", show);
                    }

                    @Override
                    public boolean onCanClick(View view) {
                        return true;
                    }
                }, new KPSwitchConflictUtil.SubPanelAndTrigger(getChattingFooter().mChatFooterPanel,
                        getChattingFooter().getChattingFooterBar().getEmojiIconBtn()),
                new KPSwitchConflictUtil.SubPanelAndTrigger(getChattingFooter().mAppPanel,
                        getChattingFooter().getChattingFooterBar().getChattingAttachBtn()));
        LaunchTimer.endRecord("end initPanelView");

        // Copies each edit into the footer's last-content value, writing only when the text
        // actually differs.
        getChattingFooter().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtil.d(TAG, "[onTextChanged]");
                String value = String.valueOf(s);
                if (!value.equals(getChattingFooter().getLastContent())) {
                    getChattingFooter().setLastContent(value);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Tapping a recent image opens the preview with request 3021; its result comes back
        // through the image branch of onActivityResult.
        getChattingFooter().setRecentImageListener(new RecentImageBubble.OnRecentImageClickListener() {
            @Override
            public void onRecentImage(String imagePath) {
                LogUtil.d(TAG, "onRecentImage " + imagePath);
                doPreviewPhoto(imagePath);
            }
        });

    }

    /**
     * Starts the gallery preview activity by class name. Its result, under request 3021, carries
     * the path in the "data" extra.
     */
    public void doPreviewPhoto(String imagePath) {
        Intent intent = new Intent();
        intent.setClassName(getActivity(), "com.yuntongxun.plugin.gallery.ui.ImagePreviewActivity");
        intent.putExtra("image_path", imagePath);
        startActivityForResult(intent, 3021);
    }

    /**
     * Hides the attach button, shows the file button, wires the footer listener, and installs a
     * voice record callback that drives the screen-on state and the menu enabling.
     */
    public void initChattingFooter(CCPChattingFooterBar.OnChattingFooterListener listener,
                                   CCPChattingFooter2.OnChattingPanelClickListener panelClick) {
        getChattingFooter().getChattingFooterBar().getChattingAttachBtn().setVisibility(View.GONE);
        getChattingFooter().getChattingFooterBar().getChatting_file_btn().setVisibility(View.VISIBLE);
        getChattingFooter().refreshAppPanel();
        getChattingFooter().setActivity(getActivity());
        getChattingFooter().hideBottomPanel();
        getChattingFooter().setOnChattingFooterLinstener(listener);
        getChattingFooter().setRecordVoiceListener(new RecordVoiceImpl(getActivity(), new RecordVoiceImpl.RecordCallBack() {

            @Override
            public String getMessageRecipients() {
                return mRecipients;
            }

            // Pauses any playing voice, refreshes the rows and keeps the screen on while
            // recording.
            @Override
            public void onPrepareRecord() {
                stopPlayVoice();
                if (mChattingAdapter != null) {
                    mChattingAdapter.notifyDataSetChanged();
                }

                keepScreenOnState(true);
            }

            @Override
            public void notifyVoiceRecordMode(int showoroffstat) {
                // States 2 and 3 count as recording. Example: state 2 disables the home action and
                // menu items 0 and 1, and state 1 enables them again. onDestroy reads the same
                // flag.
                isVoiceRecording = showoroffstat == 2 || showoroffstat == 3;
                setDisplayHomeActionMenuEnabled(!isVoiceRecording);
                setSingleActionMenuItemEnabled(0, !isVoiceRecording);
                setSingleActionMenuItemEnabled(1, !isVoiceRecording);
                getChattingFooter().changeVoiceRecordMode(showoroffstat);
            }

            @Override
            public void displayAmplitude(double paramDouble) {
                getChattingFooter().displayAmplitude(paramDouble);
            }

            @Override
            public void onSendMessage(ECMessage ecMessage) {
                ConfToasty.success("等待接口调通，发送语音");
            }

            @Override
            public boolean isBurnMode() {
                return false;
            }

            @Override
            public void notifyRecordState(ChattingPresenter.ImUserState imState) {

            }

        }));
        getChattingFooter().setOnChattingPanelClickListener(panelClick);
    }

    /**
     * Pauses voice playback through the adapter; it does nothing before the adapter exists.
     */
    private void stopPlayVoice() {
        if (mChattingAdapter != null) {
            mChattingAdapter.palyPause();
        }
    }

    private void keepScreenOnState(boolean isKeepScreenOn) {
        if (mListView != null) {
            mListView.setKeepScreenOn(isKeepScreenOn);
        }
    }

    /**
     * Runs on the background thread. For each uri it skips null or empty paths and missing files.
     * It rotates the image by its stored degrees and overwrites the file, then rejects files over
     * 15 MB and creates image info (a GIF variant for .gif paths). Each remaining image is sent
     * through the presenter to all broadcast targets.
     */
    public class ImageDispose implements Runnable {
        List<Uri> mPaths;

        public ImageDispose(List<Uri> paths) {
            this.mPaths = paths;
        }

        @Override
        public void run() {
            LogUtil.d(TAG, "ImageDispose run, paths size: %d, thread: %s",
                    mPaths == null ? 0 : mPaths.size(),
                    Thread.currentThread().getName());
            if (mPaths == null || mPaths.size() == 0) {
                return;
            }
            for (Uri path : mPaths) {
                if (path == null || TextUtil.isEmpty(path.getPath())) {
                    continue;
                }
                LogUtil.d(TAG, "ImageDispose echo image path:%s", path.getPath());

                File imageFile = new File(path.getPath());
                if (imageFile == null || !imageFile.exists()) {
                    continue;
                }
                // Rotation runs before the size check, so the size limit applies to the rewritten
                // file.
                int degress = DemoUtils.getBitmapDegrees(path.getPath());
                if (degress != 0) {
                    Bitmap bitmap = DemoUtils.degreeBitmap(BitmapFactory.decodeFile(path.getPath()), degress);
                    // 保存图片纠正方向
                    DemoUtils.saveBmpToPath(bitmap, imageFile.getAbsolutePath());
                }


                File origin = new File(path.getPath());
                // 15 * 1024 * 1024 = 15,728,640 bytes. A file one byte larger is skipped with a
                // toast, and the loop moves on to the next uri.
                if (origin.length() > 15 * 1024 * 1024) {
                    ToastUtil.showMessage(R.string.im_origin_img_limit_15);
                    continue;
                }

                String originPath = origin.getAbsolutePath();

                RXImgInfo dbImg = null;

                if (originPath.endsWith(".gif")) {
                    dbImg = DBRXImgInfoTools.getInstance().createGIFImgInfo(originPath);
                } else {
                    dbImg = DBRXImgInfoTools.getInstance().createImgInfo(originPath);
                }
                if (dbImg == null) {
                    continue;
                }
                // Takes the info's big image path and joins it to the image directory, for example
                // dir + "/" + name; an empty value skips this image.
                String smallPath = dbImg.getBigImgPath();
                if (TextUtil.isEmpty(smallPath)) {
                    continue;
                }
                String smallImgPath = FileAccessor.getImagePathName() + "/" + smallPath;

                if (mPresenter != null) {
                    mPresenter.handleSendImageMessage(isAll, title, groupId_sid, smallImgPath, null, userAccounts, departIds);
                }
            }// end for
            // Scrolls once after the loop, even when every image was skipped, then clears the
            // IS_LOCAL_PHOTO flag if it was set.
            scrollListViewToLast();
            if (ECPreferences.getSharedPreferences().getBoolean(MediasPreviewActivity.IS_LOCAL_PHOTO, false)) {
                ECPreferences.getSharedPreferencesEditor().putBoolean(MediasPreviewActivity.IS_LOCAL_PHOTO, false).commit();
            }
        }

    }

    /**
     * Handles the footer's panel actions. Images, files, photos and rich text open their pickers
     * after hiding the bottom panel; the location and burn actions do nothing.
     */
    private class OnOnChattingPanelImpl implements CCPChattingFooter2.OnChattingPanelClickListener {

        @Override
        public void OnTakingPictureRequest() {
            if (IMPluginManager.getManager().isCalling()) {
            }
        }

        @Override
        public void OnSelectImageReuqest() {
            hideBottomPanel();
            handleSelectImageIntent();
        }

        @Override
        public void OnSelectFileRequest() {
            hideBottomPanel();
            handleSelectFileIntent();
        }

        @Override
        public void OnSelectLocationRequest() {

        }

        @Override
        public void onLocationShareClickRequest() {

        }

        @Override
        public void OnBurnImageRequest() {

        }

        @Override
        public boolean onPanleItemClick(int actionId, int resourceId, String action) {
            return false;
        }

        @Override
        public void OnChangeBurnMode() {

        }

        /**
         * Ignored during a video VoIP call or a video meeting, so the camera is not opened then.
         */
        @Override
        public void OnSelectPhotoRequest() {
            if (IMPluginManager.getManager().isVideoVoIPCalling() || IMPluginManager.getManager().isVideoMetting()) {
                return;
            }
            hideBottomPanel();
            BroadCastFragment.this.handleTakingPictureIntent();
        }

        /**
         * Opens rich text composing with the recipients. Its result (request 9) goes to
         * checkPreviewImage.
         */
        @Override
        public void OnSendRichText() {
            hideBottomPanel();
            Intent intent = new Intent(getActivity(), SendRichPhotoActivity.class);
            intent.putExtra("reciever", mRecipients);
            startActivityForResult(intent, REQUEST_CODE_SEND_RICH);
        }

        private void hideBottomPanel() {
            getChattingFooter().hideBottomPanel();
        }


    }

    /**
     * Needs storage write permission. With it, the picker allows up to 9 images with the original
     * option and no camera; videos (also up to 9) are offered only when the config allows them and
     * burn mode is off. Without it, permission is requested with code 16.
     */
    private void handleSelectImageIntent() {
        String[] perms = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        Context context = getContext();
        if (EasyPermissionsEx.hasPermissions(context, perms)) {
            PhotoPicker.PhotoPickerBuilder builder = PhotoPicker.builder();
            if (RXConfig.SHOW_LOCAL_VIDEO && !getChattingFooter().getChattingFooterBar().isBurnMode()) {
                builder.containVideo(true).limitVideo(9);
            }
            builder.showCamera(false).showOriginal(true)
                    .limit(9)
                    .start(getActivity(), this, REQUEST_CODE_LOAD_IMAGE);
        } else {
            EasyPermissionsEx.requestPermissions(context, getString(R.string.rationaleSDCard),
                    16, perms);
        }
    }

    /**
     * Needs every permission in needPermissionsJoin. When those are granted but the camera cannot
     * be used, only the camera permission prompt is shown. BUTTON_STATE_ONLY_CAPTURE (257) is
     * used in burn mode; 259 is used otherwise.
     */
    private void handleTakingPictureIntent() {
        String[] perms = PermissionActivity.needPermissionsJoin;
        Context context = getContext();
        if (EasyPermissionsEx.hasPermissions(context, perms)) {
            // Checked only after the permissions are granted.
            boolean cameraEnable = CheckUtil.isCameraUseable();
            if (cameraEnable) {
                Intent intent = new Intent();
                intent.setClassName(getActivity(), "com.yuntongxun.plugin_smallvideo.CameraActivity");
                if (getChattingFooter().getChattingFooterBar().isBurnMode()) {
                    intent.putExtra("camera_button_state", CameraActivity.BUTTON_STATE_ONLY_CAPTURE);
                } else {
                    intent.putExtra("camera_button_state", 259);
                }
                // The result arrives under REQUEST_CODE_VIDEO_OR_PICTURE, where only type 0 (a
                // photo) is sent.
                startActivityForResult(intent, REQUEST_CODE_VIDEO_OR_PICTURE);
            } else {
                CheckUtil.setCameraPermission(context);
            }
        } else {
            // Camera permission requests use code 25, and storage requests use code 16.
            EasyPermissionsEx.requestPermissions(context, getString(R.string.rationaleCamera),
                    25, PermissionActivity.needPermissionsJoin);
        }
    }

    /**
     * Opens the file explorer with request code 42 once storage permission is granted; without it,
     * permission is requested with code 16.
     */
    private void handleSelectFileIntent() {
        String[] perms = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        Context context = getContext();
        if (EasyPermissionsEx.hasPermissions(context, perms)) {
            startActivityForResult(new Intent(getActivity(), FileExplorerActivity.class),
                    42);
        } else {
            EasyPermissionsEx.requestPermissions(context, getString(R.string.rationaleSDCard),
                    16, perms);
        }
    }

    /**
     * Stops any fling, then selects the last row 100 ms later so the list has laid out new rows.
     * Example: 5 rows gives last = 4 and setSelectionFromTop(4, 0); 0 or 1 rows use
     * setSelection(last) instead.
     */
    private void scrollListViewToLast() {
        if (mListView != null) {
            stopScroll(mListView);
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int count = mListView.getLastVisiblePosition();
                    int last = mListView.getCount() - 1;
                    LogUtil.v(TAG + "ChattingFooterEventImpl", "last visible/adapter=" + count + "/" + last);
                    if (mListView.getCount() <= 1) {
                        SmoothScrollToPosition.setSelection(mListView, last, true);
                    } else {
                        SmoothScrollToPosition.setSelectionFromTop(mListView, last, 0, true);
                    }
                }
            }, 100);

        }
    }

    /**
     * Selection helpers that mark the target row checked before moving to it. In the two set
     * methods the smooth argument is only logged, and both jump directly.
     */
    private static class SmoothScrollToPosition {
        static void setSelectionFromTop(ListView lv, int last, int top, boolean smooth) {
            if (lv == null) {
                return;
            }
            LogUtil.i(TAG, "setSelectionFromTop position " + last + " smooth " + smooth);
            lv.setItemChecked(last, true);
            lv.setSelectionFromTop(last, top);
        }

        static void setSelection(ListView lv, int last, boolean smooth) {
            if (lv == null) {
                return;
            }
            LogUtil.i(TAG, "setSelection position " + last + " smooth " + smooth);
            lv.setItemChecked(last, true);
            lv.setSelection(last);
        }

        /**
         * When the target lies 10 or more rows above the first visible row and is below 10, it
         * first jumps to row 10. Example: first visible 30 and target 5 gives setSelection(10),
         * then setSelection(5), then a posted smooth scroll to 5.
         */
        static void smoothScrollToPosition(final ListView lv, final int last) {
            if (lv.getFirstVisiblePosition() - last >= 10 && last < 10) {
                lv.setSelection(10);
            }
            lv.setSelection(last);
            lv.post(new Runnable() {
                @Override
                public void run() {
                    lv.smoothScrollToPosition(last);
                }
            });
        }
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        LogUtil.d(TAG, intent.getAction() + "--------------");
    }

    /**
     * Menu item 0 is re-enabled first for every result. A result code other than RESULT_OK or 9
     * stops here and clears the IS_LOCAL_PHOTO flag.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG, "onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data);
        setSingleActionMenuItemEnabled(0, true);
        if (resultCode != Activity.RESULT_OK && resultCode != REQUEST_CODE_SEND_RICH) {
            LogUtil.d("onActivityResult: bail due to resultCode=" + resultCode);
            if (ECPreferences.getSharedPreferences().getBoolean(MediasPreviewActivity.IS_LOCAL_PHOTO, false)) {
                ECPreferences.getSharedPreferencesEditor().putBoolean(MediasPreviewActivity.IS_LOCAL_PHOTO, false).commit();
            }
            return;
        }

        // A quit flag in the result marks this screen finished and closes it.
        if (requestCode == 6) {
            boolean quitApp = data.getBooleanExtra("com.yuntongxun.rongxin_quit", false);
            if (quitApp) {
                markFinish(true);
                finish();
            }
            return;
        } else if (requestCode == 2) {
            if (data == null) {
                return;
            }
            ArrayList<String> paths = data.getStringArrayListExtra("picker_result");
            if (paths != null && !paths.isEmpty()) {
                String path = paths.get(0);
                File file = new File(path);
                if (file.exists()) {

                }
            }
            return;
        } else if (data != null && 42 == requestCode) {
            return;
        } else if (requestCode == REQUEST_CODE_TAKE_PICTURE
                || requestCode == REQUEST_CODE_LOAD_IMAGE
                || requestCode == 3021) {
            if (requestCode == REQUEST_CODE_LOAD_IMAGE) {
                if (data == null) {
                    return;
                }
                // A multi-select result arrives as OUT_PUT_IMAGES; otherwise the single OUT_PUT
                // uri is used, and if that is absent the method returns.
                List<Uri> paths = data.getParcelableArrayListExtra("OUT_PUT_IMAGES");
                if (paths == null) {
                    paths = new ArrayList<>();

                    Uri path = data.getParcelableExtra("OUT_PUT");
                    if (path == null) {
                        return;
                    }
                    paths.add(path);
                }

                if (!paths.isEmpty()) {
                    if (mHandlerLooper != null) {
                        // Decoding, rotating and sending run on the background thread rather than
                        // in this UI callback.
                        mHandlerLooper.postRunnOnThead(new ImageDispose(paths));
                    }
                }

                List<Uri> videoPaths = data.getParcelableArrayListExtra("OUT_PUT_VIDEOS");
                if (videoPaths == null || videoPaths.isEmpty()) {
                    return;
                }
                for (Uri path : videoPaths) {
                    data.putExtra("file_url", path.getPath());
                }
                return;

            } else if (requestCode == REQUEST_CODE_TAKE_PICTURE) {
                if (resultCode == Activity.RESULT_OK) {
                    if (mTmpFile == null || !mTmpFile.exists()) {
                        ToastUtil.showMessage(R.string.ytx_abnormal_picture);
                        return;
                    }
                    doPreviewPhoto(mTmpFile.getAbsolutePath());
                } else {
                    if (mTmpFile != null && mTmpFile.exists()) {
                        mTmpFile.delete();
                    }
                }
                return;
            }

            // The preview (3021) result gives its path in "data"; an empty path or a missing file
            // shows a toast and sends nothing.
            if (data == null) {
                return;
            }
            List<Uri> paths = new ArrayList<>();
            String path = data.getStringExtra("data");
            if (TextUtil.isEmpty(path)) {
                ToastUtil.showMessage(R.string.ytx_abnormal_picture);
                return;
            }

            File file = new File(path);
            if (!file.exists()) {
                ToastUtil.showMessage(R.string.ytx_abnormal_picture);
                return;
            }

            paths.add(Uri.fromFile(file));
            if (mHandlerLooper != null) {
                mHandlerLooper.postRunnOnThead(new ImageDispose(paths));
            }
            return;
        } else if (requestCode == REQUEST_CODE_TAKE_LOCATION) {
            if (data == null) {
                return;
            }

            String address = data.getStringExtra("com.yuntongxun.rongxin.location_addr");
            float latitude = data.getFloatExtra("com.yuntongxun.rongxin.location_lat", 0);
            float longitude = data.getFloatExtra("com.yuntongxun.rongxin.location_lng", 0);
            String path = data.getStringExtra("com.yuntongxun.rongxin.location_shot_map");
            return;
        } else if (requestCode == REQUEST_CODE_SEND_RICH) {
            if (data == null) {
                return;
            }

            String path = data.getStringExtra("path");
            String content = data.getStringExtra("content");

            if (!TextUtil.isEmpty(path)) {
                checkPreviewImage(path, content);
            }

            return;
        } else if (requestCode == REQUEST_CODE_VIDEO_OR_PICTURE) {
            if (data == null) {
                return;
            }

            // Type 0 is a photo, sent like the other image results through ImageDispose; any other
            // type returns without sending.
            final int type = data.getIntExtra("type", 0);
            if (type == 0) {
                List<Uri> paths = new ArrayList<>();
                String photoPath = data.getStringExtra("file_url");
                if (TextUtil.isEmpty(photoPath)) {
                    ToastUtil.showMessage(R.string.ytx_abnormal_picture);
                    return;
                }

                File file = new File(photoPath);
                if (!file.exists()) {
                    ToastUtil.showMessage(R.string.ytx_abnormal_picture);
                    return;
                }

                paths.add(Uri.fromFile(file));
                if (mHandlerLooper != null) {
                    mHandlerLooper.postRunnOnThead(new ImageDispose(paths));
                }
            }
            return;
        }

    }

    /**
     * 检查是否需要预览选择的图片
     */
    private void checkPreviewImage(String path, String content) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Sends only when the preview-selected setting, read with its declared default, is true,
        // and it resets that setting to false first. If the save throws InvalidClassException, the
        // exception is logged and the send is skipped, because the send follows the save inside
        // the try.
        boolean previewSelected = ECPreferences.getSharedPreferences().getBoolean(ECPreferenceSettings.SETTINGS_PREVIEW_SELECTED.getId(), (Boolean) ECPreferenceSettings.SETTINGS_PREVIEW_SELECTED.getDefaultValue());
        if (previewSelected) {
            try {
                ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_PREVIEW_SELECTED, false, true);
                if (mPresenter != null) {
                    mPresenter.handleSendImageMessage(isAll, title, groupId_sid, path, content, userAccounts, departIds);
                }
            } catch (InvalidClassException e) {
                LogUtil.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Null until initView has run, which is why several callers check it.
     */
    public CCPChattingFooter2 getChattingFooter() {
        return mChattingFooter;
    }

    /**
     * Handles footer bar events. Text sends build a broadcast request, the image button opens the
     * picker, and the voice button toggles mode 2.
     */
    public class OnChattingFooterImpl implements CCPChattingFooterBar.OnChattingFooterListener {

        Activity mActivity;

        MediaPlayTools instance;

        public OnChattingFooterImpl(Activity activity) {
            this.mActivity = activity;
            instance = MediaPlayTools.getInstance();
        }

        @Override
        public void OnSendTextMessageRequest(CharSequence text, RXMessage msg) {
            // Blank or whitespace-only text is ignored, and with no network the request is dropped
            // without notice.
            if (text == null || text.toString().trim().length() <= 0) {
                return;
            }
            if (!NetWorkUtils.IsNetWorkEnable(RongXinApplicationContext.getContext())) {
                return;
            }
            LogUtil.d(TAG, "OnSendTextMessageRequest text:" + text);
            // Only broadcasts to everyone show a posting dialog; success and failure both dismiss
            // it.
            if (isAll) {
                showPostingDialog();
            }
            if (mPresenter != null) {

                // Type 1 carries the trimmed text and all targets, with the last four fields null.
                // success persists a local message only for results of type 1.
                PushBroadcastRequest request = mPresenter.getPushBroadcastRequest(1, isAll, title, text.toString().trim(), groupId_sid, userAccounts, departIds, null, null, null, null);
                mPresenter.pushBroadcast(request);
            }
        }

        @Override
        public void onChattingAttachClick(boolean isChecked) {
        }

        @Override
        public void chattingCameraBtnClick(ImageButton view) {

        }

        @Override
        public void chattingPicBtnClick(ImageButton view) {
            hideBottomPanel();
            handleSelectImageIntent();
        }

        private void hideBottomPanel() {
            getChattingFooter().hideBottomPanel();
        }

        @Override
        public void onChattingEnlargeClick(ImageView view) {

        }

        /**
         * Shows the smiley icon, then toggles between mode 2 and mode 1; entering mode 2 also sets
         * the keyboard state to true.
         */
        @Override
        public void onChattingVoiceClick(boolean isChecked) {
            getChattingFooter().showSmileIcon(true);
            if (getChattingFooter().mChattingMode != 2) {
                getChattingFooter().switchChattingMode(2);
                KPSwitchConflictUtil.setKeyboardState(true);
            } else {
                getChattingFooter().switchChattingMode(1);
            }
        }

        @Override
        public void OnInEditMode() {

        }

        @Override
        public void OnUpdateTextOutBoxRequest(CharSequence charSequence) {

        }

        @Override
        public void OnEmojiDelRequest() {
        }

        @Override
        public void OnSendCustomEmojiRequest(int type, String id) {

        }

        /**
         * Stops voice playback when the footer pauses.
         */
        @Override
        public void onPause() {
            stopPlayVoice();
        }

        @Override
        public void onResume() {

        }

        /**
         * Drops the held activity reference; onDestroy then nulls this listener.
         */
        @Override
        public void release() {
            mActivity = null;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * These MessagePageAble hooks return null or false, so callers get no adapter, activity,
     * listeners or list from this fragment.
     */
    @Override
    public BaseAdapter getBaseAdapter() {
        return null;
    }

    @Override
    public Activity getCurrentActivity() {
        return null;
    }

    @Override
    public View.OnClickListener getOnClickListener() {
        return null;
    }

    @Override
    public View.OnLongClickListener getOnLongClickListener() {
        return null;
    }

    @Override
    public ListView getListView() {
        return null;
    }

    @Override
    public boolean isPeerChat() {
        return false;
    }

    /**
     * Parses the reply into PushResultBean. For type 1 it builds extra JSON (sMsgType "105", the
     * title and the result id under "roadcastMsgId"), prepares a text message and inserts a copy
     * keyed by the result's group id into the message database. A null parse skips the insert, the
     * refresh and the scroll.
     */
    @Override
    public void success(String msg) {
        dismissDialog();
        PushResultBean pushResultBean = JSON.parseObject(msg, PushResultBean.class);
        if (pushResultBean != null) {

            if (pushResultBean.getMsgType() == 1) {
                JSONObject content = new JSONObject();
                content.put("sMsgType", 105 + "");
                content.put("msgTitle", title);
                content.put("roadcastMsgId", pushResultBean.getId());

                ECMessage msgBroadCast = RongshengRxUtil.getInstance().prepareTxTMessage(pushResultBean, pushResultBean.getMsgContent(), content.toString());
                //保存数据库
                RXMessage rxMessage = RongshengRxUtil.getInstance().copyForm(msgBroadCast, pushResultBean.getGroupId());
                DBECMessageTools.getInstance().insert(rxMessage, true);
            }

            // Refreshes after any parsed result, not only type 1, then scrolls to the newest row.
            mChattingAdapter.notifyChange();
            scrollListViewToLast();
        }
    }

    /**
     * Closes any posting dialog and shows the presenter's message as an error toast.
     */
    @Override
    public void failure(String msg) {
        dismissDialog();
        ConfToasty.error(msg);
    }
}
