/*
 * Runs the screen for one chat conversation. It holds the message list with paging, search and
 * multi-select, the input footer with its emoji, voice and attachment panels, an enlarged input
 * sheet, and a top banner for location sharing, group meetings and mute notices. onCreate reads
 * the launching intent into the static mRecipients and the instance fields, and onActivityCreated
 * then builds the views and ChattingListAdapter, works out whether the user may chat, attaches the
 * panel switcher and registers the broadcasts that handleReceiver dispatches. Outgoing text,
 * images, files, locations and videos all go through ChattingPresenter, and pickers and cameras
 * report back through onActivityResult, keyed by request code. onStart sets the static recipient
 * to this instance's own value, and onStop does the same while it saves this chat's draft.
 */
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
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.alibaba.fastjson.JSON;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECPreviewMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.common.CASIntent;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.dialog.RXSunCodeDialog;
import com.yuntongxun.plugin.common.common.helper.FileTransferHelper;
import com.yuntongxun.plugin.common.common.utils.CheckUtil;
import com.yuntongxun.plugin.common.common.utils.ClipboardUtils;
import com.yuntongxun.plugin.common.common.utils.ConfToasty;
import com.yuntongxun.plugin.common.common.utils.DateStyle;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.EasyPermissionsEx;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.MediaPlayTools;
import com.yuntongxun.plugin.common.common.utils.NetWorkUtils;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.common.ui.PermissionActivity;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.common.ui.base.RXPopupWindow;
import com.yuntongxun.plugin.common.view.drawable.WaterMark;
import com.yuntongxun.plugin.common.view.drawable.WaterMarkUtils;
import com.yuntongxun.plugin.emoji.dao.bean.EmojiPerson;
import com.yuntongxun.plugin.emoji.presenter.EmojiPersonHelper;
import com.yuntongxun.plugin.gallery.MediasPreviewActivity;
import com.yuntongxun.plugin.gallery.PhotoPicker;
import com.yuntongxun.plugin.im.common.RXNotificationMgr;
import com.yuntongxun.plugin.im.common.utils.DataUtil;
import com.yuntongxun.plugin.im.dao.bean.RXGroupMember;
import com.yuntongxun.plugin.im.dao.bean.RXImgInfo;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.bean.RXUserSetting;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXGroupMemberTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXImgInfoTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXUserSettingTools;
import com.yuntongxun.plugin.im.kpswitch.util.KPSwitchConflictUtil;
import com.yuntongxun.plugin.im.kpswitch.util.KeyboardUtil;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.manager.IMRedPacketManager;
import com.yuntongxun.plugin.im.net.IMRequestUtils;
import com.yuntongxun.plugin.im.net.model.LocSCreateShareLocationRoomResponse;
import com.yuntongxun.plugin.im.net.model.LocSLocationShareUserData;
import com.yuntongxun.plugin.im.net.model.QuoteModel;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivity;
import com.yuntongxun.plugin.im.ui.chatting.ChattingsRowUtils;
import com.yuntongxun.plugin.im.ui.chatting.LocationShareActivity;
import com.yuntongxun.plugin.im.ui.chatting.RecentImageBubble;
import com.yuntongxun.plugin.im.ui.chatting.SendRichPhotoActivity;
import com.yuntongxun.plugin.im.ui.chatting.model.ViewHolderTag;
import com.yuntongxun.plugin.im.ui.chatting.view.CCPChattingFooterBar;
import com.yuntongxun.plugin.im.ui.chatting.view.RecordVoiceImpl;
import com.yuntongxun.plugin.im.ui.chatting.vp.EmojiVpAdapter;
import com.yuntongxun.plugin.im.ui.contact.AtSomeoneUI;
import com.yuntongxun.plugin.im.ui.contact.SinglePersonInfo;
import com.yuntongxun.plugin.im.ui.group.GroupInfoActivity;
import com.yuntongxun.plugin.im.ui.plugin.FileExplorerActivity;
import com.yuntongxun.plugin.im.ui.transmit.ForwardHelper;
import com.yuntongxun.plugin.location.ui.LocationPlugin;
import com.yuntongxun.plugin.location.ui.RongXinProxyUI;
import com.yuntongxun.plugin.location.ui.googleMap.MapsActivity;
import com.yuntongxun.plugin.location.util.TencentLocationUtil;
import com.yuntongxun.plugin.okhttp.common.JsonUtil;
import com.yuntongxun.plugin.uikit.util.EmoticonUtil;
import com.yuntongxun.plugin.uikit.view.SmileyPanel;
import com.yuntongxun.plugin_smallvideo.CameraActivity;
import java.io.InvalidClassException;
import java.util.Date;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Response;

/**
 * 聊天对话页面
 * 1. 发送文本
 * 2. 发送表情
 * 3. 发送文件（语音，视频、图片）
 * 4. 文件下载（语音，视频，图片）
 * Chat screen fragment: fills the message list, builds the per-message long-press menu and handles
 * its actions, and sets up the top bar for single and group chats.
 * 聊天会话界面
 * 1.显示聊天会话记录列表
 * 2.设置输入会话内容
 * 聊天界面Fragment
 * 聊天主界面
 * Chat screen for one conversation: wires the input footer, attachment panel, emoji input and
 * image sending to ChattingPresenter, always addressing mRecipients.
 */
public class ChattingFragment extends CCPFragment<IChattingView, ChattingPresenter>
        implements AbsListView.OnScrollListener, GroupMemberService.OnSynsGroupMemberListener

        , IChattingView, GroupService.Callback, ActionMenu.OnActionMenuItemSelectedListener, MessagePageAble
        , SensorController.OnSensorCallbackListener, ChattingListAdapter.OnChattingMsgListener
        , IMChattingHelper.OnDownLoadListener, ChattingReEditeClickListener

{

    public static final String BURN_AFTER_READ = "burn_after_read";
    /**
     * Keep this value as "recipients": initActivityState, the info screens and the location share
     * intent use that string literally rather than this constant.
     */
    public static final String RECIPIENTS = "recipients";

    /**
     * Static flags like this one are shared across all instances for the life of the process.
     * Static flag, shared across instances; a location share of type 5 clears it.
     * Static, so this and mRecipients and locationRoomNoCurrent are shared by every instance;
     * opening another chat overwrites them.
     */
    public static boolean isClickLocationTxtRow = false;

    /**
     * Request code for the red packet screen. onActivityResult passes the returned intent, the
     * recipient and the footer's current @ list to the registered red packet listener.
     */
    public static final int REQUEST_CODE_REDPACKET = 99;

    public static final String CONTACT_USER = "contact_user";
    public static final String CUSTOMER_SERVICE = "is_customer_service";
    public static final String IS_ON_LINE = "is_on_line";
    /**
     * Request code for AtSomeoneUI, which opens when '@' is typed in a group. Its result skips the
     * result-code check in onActivityResult, and postSetAtSome inserts the chosen name into the
     * input.
     */
    public static final int SELECT_AT_SOMONE = 212;

    public static final String FROM_CHATTING_ACTIVITY = "from_chatting_activity";
    public static final String TAG = "RongXin.ChattingFragment";
    public static final String IS_FILE_TRANSFER = "is_file_transfer";

    public static final String THREAD_ID = "thread_id";
    /**
     * initActivityState reads this key as a literal with a default of -1, and the value drives the
     * unread tip built by initHistoryView.
     */
    public static final String UNREAD_COUNT = "conversation_unReadCount";

    public static final String LIMIT_STATE = "is_cancel_limit";

    public ListView mSearchListView;
    public ChattingSearchAdapter mSearchAdapter;

    /**
     * The host activity implements this, and onAttach captures it. It supplies the attachment
     * panel items and takes the panel clicks this fragment does not handle itself.
     */
    public interface OnChattingAttachListener {

        /**
         * initItems passes isFileTransfer as isAttachPanel, and the returned items fill the app
         * panel.
         */
        List<AppPanelControl.Item> onGetPanelValue(boolean isAttachPanel);

        /**
         * OnOnChattingPanelImpl.onPanleItemClick returns this method's result.
         */
        boolean onPanelItemClick(int group, int pos, String title);

    }

    /**
     * Album picker request. onActivityResult sends the picked images through ImageDispose on the
     * worker thread and sends each picked video through the presenter.
     */
    public static final int REQUEST_CODE_LOAD_IMAGE = 4;


    public static final int REQUEST_VIEW_CARD = 6;

    public static final int REQUEST_CODE_VIDEO = 10;

    //拍摄照片或视频
    public static final int REQUEST_CODE_VIDEO_OR_PICTURE = 5;
    /**
     * Rich photo request. The returned path and content go through checkPreviewImage, which sends
     * only while the preview preference is set.
     */
    public static final int REQUEST_CODE_SEND_RICH = 9;


    /**
     * Proximity sensor source. onResume registers it, onPause removes its callback and onDestroy
     * drops it, and its events arrive in onSensorEvent.
     */
    private SensorController mSensorController;


    /**
     * Reflection handles to AbsListView's private fling runnable and its endFling method.
     * stopScroll uses them to halt a running fling before jumping to the last row.
     */
    private static Field mFlingEndField;
    private static Method mFlingEndMethod;

    static {
        // 获得私有成员变量mFlingRunnable
        try {
            // If either lookup throws, the catch sets mFlingEndMethod to null, and stopScroll then
            // skips the call.
            mFlingEndField = AbsListView.class.getDeclaredField("mFlingRunnable");
            mFlingEndField.setAccessible(true);
            // 获得私有成员变量mFlingRunnable的私有方法endFling()
            mFlingEndMethod = mFlingEndField.getType().getDeclaredMethod("endFling");
            mFlingEndMethod.setAccessible(true);
        } catch (Exception e) {
            mFlingEndMethod = null;
        }
    }

    private KPSwitchRootFrameLayout chattingRootView;
    private ImageButton mBiaoqing;

    /**
     * Pull-down wrapper around the list. Its top refresh loads older messages through
     * mOnRefreshAdapterDataListener, and the top and bottom listeners report the list edges to it.
     */
    private RXPullDownView mPullDownView;
    /** 会话列表 */
    private RXMessageListView mListView;
    private TextView mEmptyView;
    /**
     * Inflated in initView. After a top refresh its height is added to the pull-down top height to
     * find the offset of the restored row.
     */
    private View mListViewHeadView;
    /**
     * 历史消息提示控件
     */
    private TextView mHistoryTipsView;
    /**
     * 历史消息提示
     */
    private View mHistoryView;
    private Toolbar mToolbar;
    private ImageView mVoice;
    /**
     * Handler on the background looper created in onActivityCreated. Its first job loads the emoji
     * table when it is empty, and onDestroy clears its queue.
     */
    private Handler mVoiceHandler;
    /**
     * Input footer holding the text bar and the emoji, voice and app panels. initView or
     * switchFooter sets it and onDestroy sets it to null, so code that can run after destroy
     * checks it first.
     */
    public CCPChattingFooter2 mChattingFooter;
    private LinearLayout mContentLayout;
    private LinearLayout mLlEmotion;

    /**
     * Number of messages loaded per page.
     * Rows loaded on first open. It is raised by setLocateMsgId and lowered nowhere in this class.
     * Page size for the first message load. onMsgInit resets it to 18 after a located-message
     * jump.
     */
    private int mDefaultLoadCount = 18;

    /** 会话ID*/
    private long mThread = -1;

    /**
     * Created on the first openContextMenu call and reused after that.
     */
    private RXContentMenuHelper mContentMenuHelper;


    /**
     * onDestroy clears its thread handler's queue and sets it to null.
     */
    private ECHandlerHelper mHandlerHelper = new ECHandlerHelper();

    private TextView mLayoutMaskText;
    private View mMsgLayoutMask;

    /**
     * Handler on the main looper; onDestroy removes its callbacks and sets it to null.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Footer bar listener for sending, voice toggling, burn mode and the enlarge action.
     * initPanelView also hands it to KPSwitchConflictUtil, and onDestroy releases it.
     */
    private OnChattingFooterImpl mChattingFooterImpl = new OnChattingFooterImpl(getActivity());
    /**
     * Handles attachment panel items such as album, camera, file, location and rich photo.
     */
    private OnOnChattingPanelImpl mChattingPanelImpl = new OnOnChattingPanelImpl();
    /**
     * Sends an emoji picked from the cloud list as an image message.
     */
    private OnEmojiCloudClickImpl mEmojiClouldImpl = new OnEmojiCloudClickImpl();

    /**
     * Dropdown under the top banner that lists the banners after the first one. initPopupWindow
     * builds it.
     */
    private PopupWindow mPopWindow;

    /**
     * Target file for the system camera. The REQUEST_CODE_TAKE_PICTURE result reads it back.
     */
    private File mTmpFile;
    /**
     * onScroll sets this to true while the list is not showing its last row. It decides whether
     * incoming messages raise the new-message mask.
     */
    private boolean isViewMode = false;
    private LinearLayout llWaterMarkBg;

    /**
     * Static, so it outlives this screen. In this class only onActivityResult changes it, clearing
     * it when a result is not accepted.
     */
    public static boolean isFireMsg = false;


    /**
     * Overlay that plays the falling-emoji animation. A chatting_content_anim broadcast starts it,
     * and so does sending text that contains the greeting string.
     */
    private EmojiRainFrameLayout mEmojiRain ;

    /**
     * Whether the peer is a friend. It feeds the isCanChat rule in initEmployeeStatus and
     * reInitEmployeeStatus.
     */
    private boolean isFriend = false;

    /**
     * Static helpers that move the list. Each marks the target row checked before it moves. The
     * isSmooth flag is only logged, so setSelection and setSelectionFromTop jump without
     * animation.
     */
    private static class SmoothScrollToPosition {

        /**
         * Puts the row at position textAreaHeight pixels below the top of the list. A null list is
         * ignored.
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
         * Unlike the other helpers there is no null check, so listView must not be null. The row
         * is selected at once and then smooth-scrolled in a posted runnable, after layout has
         * applied the jump.
         */
        static void smoothScrollToPosition(final ListView listView, final int position) {



            // Example: first visible row 30 and target 5 give 30 - 5 = 25, which is at least 10,
            // and 5 is below 10, so the selection goes to 10 and is then set to 5 on the next
            // line.
            if (listView.getFirstVisiblePosition() - position >= 10 && position < 10) {
                listView.setSelection(10);
            }
            listView.setSelection(position);
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.smoothScrollToPosition(position);
                }
            });
        }


    }

    /**
     * Sends the chosen file's absolute path as an image message, with the burn, file-transfer and
     * original flags as passed. It is silent when there is no presenter.
     */
    private class OnEmojiCloudClickImpl implements OnEmojiCloudClickListener {

        @Override
        public void onEmojiCloudClick(File file) {
            if (mPresenter == null) {
                return;
            }

            mPresenter.handleSendImageMessage(mRecipients, file.getAbsolutePath(), null, false, isFileTransfer, false);
        }
    }

    /**
     * Static, so one recipient value is shared by every ChattingFragment instance, including the
     * emoji cloud sender.
     * Static, so every instance of this fragment shares one recipient; opening a second chat
     * overwrites the value seen by the first.
     * Static, so it is shared by every instance of this fragment and outlives any one of them.
     * Static, so all instances of this fragment share one recipient value.
     * Static, so every instance shares one value, and each call to initActivityState overwrites
     * it.
     * Static, so the current recipient is shared by every instance of this fragment.
     * Static, so the static location helpers can read it without an instance. It is shared by
     * every instance of this fragment.
     * Static, so every instance of this fragment shares one recipient; the value set last is the
     * one all of them send to.
     */
    private static String mRecipients;
    /** Recipient of this instance; copied back into mRecipients when this chat starts again. */
    private String mChatRecipients;
    public boolean mAtSomeone = false;

    /**
     * onDragging sets this to true and onCancel clears it.
     */
    public boolean mIsDraging = false;

    /**
     * Room number of the location share that this screen last found or opened. onDestroy passes it
     * to quitShareLocationRoom, which sends the quit request and resets it to an empty string.
     */
    private static String locationRoomNoCurrent = "";

    private RelativeLayout mRlBottomLayout;

    /**
     * Created in initView with the static recipient. Many callbacks check it for null because
     * broadcasts and callbacks can arrive before initView or after onDestroy.
     */
    private ChattingListAdapter mChattingAdapter;
    private ImageView mBackgroundView;
    private IndicatorView indEmoji;
    /**
     * The fields from ed_input to vpEmoji belong to the enlarged input sheet. Each call to
     * showBottomEnlargeInput inflates a new sheet and assigns them again.
     */
    private EmojiconEditText ed_input; //编辑框
    private ImageView iv_emoji;
    private ImageView iv_send;

    private WrapContentHeightViewPager vpEmoji;
    private View mSearchContentView;
    private View mSearchContentBg;
    /**
     * Read from the intent. When it is set, onActivityCreated works out the row of the searched
     * message and only logs it.
     */
    private boolean isShowSearchChatResult ;

    private ChattingHeaderAdapter chattingHeaderAdapter;
    private TextView chatting_first_header_center_tv;
    private ImageView chatting_first_header_left_iv;
    private View chatting_first_header_right_arrow_fy;
    private ImageView chatting_first_header_right_arrow_iv;
    private TextView chatting_first_header_right_num_tv;
    /**
     * Conversation row that holds the drafts. Its inside draft is the text of the enlarged input
     * sheet, and a non-empty inside draft shows the footer's dot.
     */
    private RXConversation draftrxConversation;
    private boolean isFileTransfer;// 是否为文件传输会话
    /**
     * Message to jump to on first open, read from the intent. It stays set, so onMsgInit keeps
     * taking the located path for later loads too.
     */
    private String locateMsgId;
    /**
     * Number of messages in the session created at or before the located message. onMsgInit
     * subtracts it from the loaded count to get the row to select.
     */
    private int locateMsgIndex;
    /**
     * Container of the top banner. getLocationRoomByUser adds the location banner only once this
     * is found, so initFirstHeader must run first.
     */
    private FrameLayout locationShare_tv;
    /**
     * Null when the host activity does not implement the interface. In that case initItems adds no
     * panel items and onPanleItemClick returns false.
     */
    private OnChattingAttachListener mAttachListener;
    private Looper mChattingLooper;
    /**
     * enterSearch sets it and exitSearch clears it. The back handlers read it through
     * isEnterSearchMode.
     */
    private boolean mEnterSearchMode;
    /**
     * Multi-select bar and its helper. onChattingMoreMenuClick creates both on first use, so most
     * checks treat a null helper as not being in multi-select mode.
     */
    ChattingFooterMoreBtnBar mMoreBtnBar;
    ChattingMoreBtnBarHelper mMoreHelper;
    /**
     * Keyboard layout listener. A null value means it is not attached, which keeps
     * attachKeyboardListener from attaching it twice. onPause detaches it and sets it back to
     * null.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;
    private View mask;


    /**
     * Pages of the emoji pager in the enlarged sheet. buildEmojiData clears and rebuilds them each
     * time the sheet opens.
     */
    private List<EmojiGrid> emojiGrids = new ArrayList<EmojiGrid>();


    public static final int REQUEST_CODE_TAKE_PICTURE = 3;
    public static final int REQUEST_CODE_TAKE_LOCATION = 17;

    /**
     * Loads older messages on a pull from the top. When everything is already loaded it pins row 1
     * below the top view. Otherwise it reloads with a larger size and puts the reader back on the
     * message they were looking at. Every path returns true.
     */
    private RXPullDownView.OnStartTopRefreshListener mOnRefreshAdapterDataListener = new RXPullDownView.OnStartTopRefreshListener() {


        @Override
        public boolean startTopRefresh() {
            if (mPullDownView != null) {
                mPullDownView.setTopViewVisibility(true);
            }
            // A finishing activity returns without loading, so the adapter is not refreshed while
            // the screen is closing.
            if (getActivity() == null || getActivity().isFinishing()) {
                return true;
            }
            // Everything is already loaded: row 1 goes just below the pull-down top view and no
            // query is made.
            if(mChattingAdapter.isTop()) {
                LogUtil.i(TAG, "pullDownView showTopAll on set position 1, set pullDownView.getTopHeight() " + mPullDownView.getTopViewHeight());
                SmoothScrollToPosition.setSelectionFromTop(mListView, 1, mPullDownView.getTopViewHeight(), false);
                mPullDownView.setIsTopShowAll(true);
                return true;
            }
            // The count before the reload. The difference after the reload tells how many older
            // rows were added above the current ones.
            int preCount = mChattingAdapter.getCount();
            mChattingAdapter.initSize(18);
            // onScrollStateChanged blocks adapter notifications while the list scrolls, so they
            // are turned on again here or the reload would not reach the list.
            getChattingAdapter().forbidNotify(false);
            mChattingAdapter.onChanged(getRecipients(), false);
            int nowCount = mChattingAdapter.getCount();
            if (nowCount > preCount) {
                int addCount = nowCount - preCount;
                mChattingAdapter.checkTimeShower(addCount);
                // Example: 18 rows before and 36 after give addCount 18, so row 19 is selected
                // below the header and top view heights, which keeps the previously first message
                // in place.
                int targetPosition = addCount + 1;

                LogUtil.i(TAG, "pullDownView nowCount > preCount on set position " + targetPosition + ", set pullDownView.getTopHeight() " + (mListViewHeadView.getHeight() + mPullDownView.getTopViewHeight()));
                SmoothScrollToPosition.setSelectionFromTop(mListView, targetPosition, mListViewHeadView.getHeight() + mPullDownView.getTopViewHeight(), false);

            }
            return true;
        }
    };
    private boolean mHandlerDelChar = false;

    /**
     * Tells the pull-down view that the list is at its end. Both conditions must hold: the last
     * child's bottom is inside the list height, and the last visible row is the adapter's last
     * item. An empty list has no child and reports false.
     */
    private RXPullDownView.OnViewScrollBottomListener mOnListViewBottomListener = new RXPullDownView.OnViewScrollBottomListener() {
        @Override
        public boolean isViewBottom() {
            View view = mListView.getChildAt(mListView.getChildCount() - 1);

            if (view == null) {
                return false;
            }

            if (view.getBottom() <= mListView.getHeight()) {
                if (mListView.getLastVisiblePosition() == mListView.getAdapter().getCount() - 1) {
                    return true;
                }
            }

            return false;
        }
    };

    /**
     * At the top only when row 0 is attached and its top edge touches the list top. A list
     * scrolled by even one pixel reports false.
     */
    private RXPullDownView.OnViewScrollTopListener mOnListViewTopListener = new RXPullDownView.OnViewScrollTopListener() {
        @Override
        public boolean isViewTop() {
            View view = mListView.getFirstVisiblePosition() == 0 ? mListView.getChildAt(0) : null;
            return view != null && view.getTop() == 0;

        }
    };


    private InnerOnSendMessageListener mInnerOnSendMessageListener = new InnerOnSendMessageListener();

    /**
     * Forwards upload progress and transfer speed to the adapter by message id. onResume registers
     * it with the IMChattingHelper singleton.
     */
    private class InnerOnSendMessageListener implements IMChattingHelper.OnSendMessageListener {

        @Override
        public void onProgress(String id, long total, long current) {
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

    /**
     * Runs ImageDispose off the main thread through postRunnOnThead, so rotating and measuring
     * images does not block the UI.
     */
    private ECHandlerHelper mHandlerLooper = new ECHandlerHelper();

    /** 通知的时间*/
    private ECTimerHandler mUpdateNotify;
    /**
     * Banners for the top header, at most one per flag. In this class flag 1 is location sharing,
     * 2 is the group meeting and 5 is the mute notice. The first entry is shown inline and the
     * rest go in the dropdown.
     */
    private List<ChattingHeaderBean> chattingHeaderBeanList = new ArrayList<>();
    /**
     * Background thread for voice recording work. onDestroy quits it.
     */
    private HandlerThread thread;

    /** 未读消息条数*/
    private int mNewsCount = 0;

    /**
     * Set from the employee status: "4" sets isFreeze and "3" sets isDeparture.
     */
    private boolean isFreeze = false;//冻结
    private boolean isDeparture = false;//离开
    private String confId;//会议id
    private boolean isGroupTransfer = false; //权限转让
    /**
     * True after getMeetInfo finds a meeting in this group. While it is set, the group call panel
     * item only shows a toast.
     */
    private boolean isExistMeet = false;
    private PowerManager.WakeLock wakeLock = null;
    private boolean isWakeLockHolde = false;
    /**
     * Set in onResume. Sensor events within 500 ticks after it change the speaker but not the
     * screen.
     */
    private long mOnSensorEventTime = 0;
    /**
     * Same value as the platform's PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, used by
     * setScreenEnable to let the proximity sensor turn the screen off.
     */
    private int PROXIMITY_SCREEN_OFF_WAKE_LOCK = 32;
    /**
     * Runs once, the first time the main queue goes idle after onActivityCreated; returning false
     * removes it. This defers background loading and panel setup until the first frame is done.
     */
    private MessageQueue.IdleHandler mQueueIdleHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {

            try {
                SharedPreferences sp = ECPreferences.getSharedPreferences();
                // The preference under "chatbg" plus the user id holds an image path, and
                // BitmapDrawable loads it from there. Any failure is only logged.
                String background = sp.getString("chatbg" + AppMgr.getUserId(), null);
                if (!TextUtils.isEmpty(background)) {
                    LinearLayout chatting_bg_ll = (LinearLayout) findViewById(R.id.chatting_bg_ll);
                    Drawable drawable = new BitmapDrawable(background);
                    chatting_bg_ll.setBackgroundDrawable(drawable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The smiley and voice panels are built here, off the startup path, rather than in
            // initView.
            mChattingFooter.initSmileyPanel();
            mChattingFooter.initVoicePanel();

            LaunchTimer.endRecord("ListView.initSmileyPanel");

            // When unread counts are shown, the total unread count goes into the back slot after
            // 20 ms, and zero shows as an empty string.
            if (RXConfig.MESSAGE_NOTICE_READ_COUNT) {
                ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        int count = IMPluginManager.getUnReadMsgCount();
                        String action = count == 0 ? "" : (count + "");
                        setActionleft(action);

                    }
                }, 20);
            }
            LogUtil.d("RongXin.ChattingFragment", "mQueueIdleHandler----------");
            return false;
        }
    };

    /**
     * Set once the WRITE state has been sent, so typing sends it only once. An emptied input, a
     * sent message and onPause clear it.
     */
    private boolean inputText = false;

    /**
     * 历史消息提示位
     */
    private int mHistoryCount; // 会话未读条数

    private final String LAST_KEYBOARD_HEIGHT = "last_keyboard_height";

    /**
     * Screen title. Groups replace it with the group name, and the chat-state broadcast restores
     * the title to it.
     */
    private String mUsername;

    /**
     * Popup that shows the new-message count while the user reads older messages. initView creates
     * it with MATCH_PARENT width and WRAP_CONTENT height.
     */
    private PopupWindow mPopupWindow;

    private TextView tv_is_can_speak_hint;
    private ImageView iv_close;
    private View contentView;
    private String device_name  ;

    /**
     * Directory record of the peer in single chats. It is null for groups, for file transfer and
     * when the lookup finds nothing.
     */
    private RXEmployee employee;
    /**
     * Despite its name, true means the user may not chat: the panels, the call icon and onCanClick
     * all refuse while it is set. Example: a non-friend employee at level 10 seen from inside the
     * company sets it, while a non-friend at another level seen from inside leaves it false.
     */
    private boolean isCanChat = false;

    //是否已加入群组
    private boolean isJoinGroup = true;

    //是否已解散
    private boolean isGroupDismiss = false;
    /**
     * 是否已经开始录制了语音
     */
    private boolean isVoiceRecording = false;
    private TextView mTvGroupConfHint;

    /**
     * The enlarged input sheet. The back key dismisses it before leaving the screen.
     */
    private BottomSheetDialog mBottomSheetDialog;

    /**
     * True while the header dropdown is open, so add_Or_remove_HeaderItem also refreshes the
     * dropdown's contents.
     */
    private boolean isShowPopupWindow = false;

    /**
     * Starts the launch timer, so the later endRecord calls measure the time from construction.
     */
    public ChattingFragment() {
        LaunchTimer.startRecord();
        LaunchTimer.endRecord("ChattingFragment ");
    }


    /**
     * Builds the long-press menu for one message row. The row position comes from the view's tag
     * and is stored as the group id of each item, so OnActionMenuSelected can fetch the message
     * again. Items added here are 6 delete, 7 more and 8 quote, and the row type's own menu can
     * add others.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        ViewHolderTag tag = (ViewHolderTag) view.getTag();
        if (tag == null) {
            return;
        }
        int position = tag.position;
        if (position < 0) {
            return;
        }
        // The menu is skipped while the message is still sending, so no actions apply to half-sent
        // messages.
        RXMessage msg = mChattingAdapter.getItem(position);
        if (msg == null) {
            return;
        }
        if (msg.getMsgStatus().equals(ECMessage.MessageStatus.SENDING)) {
            return;
        }
        // The row type decides which row class builds its own entries. Extended user-data types
        // refine it below.
        int defaultType = ChattingsRowUtils.getChattingMessageType(msg.getType(), msg);
        boolean sender = msg.getDirection() == ECMessage.Direction.SEND;
        UserData.messagType msgType = msg.getMessageType();


        // Messages with an extended type take the quote entry only for final-URL text and
        // reference messages. Plain messages take it for TXT, IMAGE and RICH_TEXT. The quote entry
        // is never offered in burn mode.
        if (msgType != null && msgType != UserData.messagType.None) {
            defaultType = ChattingsRowUtils.getMessageExType(defaultType, msg.getType(), msgType);
            if (msgType == UserData.messagType.MultiMsg) {
                if (sender && msg.isFileTransfer()) {


                }
            }
            if (msgType== UserData.messagType.TxtFinalUrlMsg ){
                if (com.yuntongxun.plugin.common.RXConfig.MENU_ID_QUOTE) {
                    if (!getChattingFooter().getChattingFooterBar().isBurnMode())
                        menu.add(position, 8, menu.size(), R.string.app_quote);
                }
            }
            if (msgType== UserData.messagType.Reference){
                if (com.yuntongxun.plugin.common.RXConfig.MENU_ID_QUOTE) {
                    if (!getChattingFooter().getChattingFooterBar().isBurnMode())
                        menu.add(position, 8, menu.size(), R.string.app_quote);
                }
            }
        } else {
            switch (msg.getType()) {
                case TXT:
                    defaultType = ChattingsRowUtils.getChattingMessageType(msg.getType(), msg.getUserData(), msg);
                    // Type 14 is drawn with the receive-side row, so its menu is built as if the
                    // message had been received.
                    if (defaultType == 14) {
                        sender = false;
                    }
                    if (com.yuntongxun.plugin.common.RXConfig.MENU_ID_QUOTE) {
                        if (!getChattingFooter().getChattingFooterBar().isBurnMode())
                            menu.add(position, 8, menu.size(), R.string.app_quote);
                    }
                    break;
                case IMAGE:
                    if (com.yuntongxun.plugin.common.RXConfig.MENU_ID_QUOTE) {
                        if (!getChattingFooter().getChattingFooterBar().isBurnMode())
                            menu.add(position, 8, menu.size(), R.string.app_quote);
                    }
                    break;

                case RICH_TEXT:
                    if (com.yuntongxun.plugin.common.RXConfig.MENU_ID_QUOTE) {
                        if (!getChattingFooter().getChattingFooterBar().isBurnMode())
                            menu.add(position, 8, menu.size(), R.string.app_quote);
                    }
                    break;
                default:
                    break;
            }
        }

        // A row that returns true has built the full menu itself, so the shared entries below are
        // skipped.
        if (mChattingAdapter.getBaseChattingRow(defaultType, sender).onCreateRowContextMenu(menu, view, msg)) {
            return;
        }
        // Delete is offered for every message that gets this far.
        menu.add(position, 6, menu.size(), R.string.app_delete);
        // Online working files stop after delete, without the More entry.
        if (FileTransferHelper.getInstance().isWorkOnlineFile(msg.getUserData())) {
            return;
        }

        // Burn, conference share and location share messages get delete but no More, which keeps
        // them out of multi-select.
        if (msgType != null) {
            if (UserData.messagType.BurnMsg_OPEN == msgType || UserData.messagType.BurnMsg == msgType
                    || UserData.messagType.TYPE_CONFSHARE == msgType
                    || UserData.messagType.TYPE_LocationShareMsg == msgType) {
                return;
            }
        }

        menu.add(position, 7, menu.size(), R.string.app_more);
    }

    /**
     * Enters multi-select mode starting from msg. It inflates the More bar stub and creates the
     * helper on first use, then hides the keyboard so the bar is not covered.
     */
    public void onChattingMoreMenuClick(RXMessage msg) {
        if (mMoreHelper == null) {

            if (mMoreBtnBar == null) {
                initViewStub(R.id.ytx_footer_more_vs);
                mMoreBtnBar = (ChattingFooterMoreBtnBar) findViewById(R.id.ytx_chatting_more);
            }

            mMoreHelper = new ChattingMoreBtnBarHelper(this, mMoreBtnBar, mChattingAdapter, mChattingFooter);
            mMoreHelper.setPresenter(getPresenter());
        }
        mMoreHelper.startMoreModel(msg);
        if (mChattingFooter != null) {
            mChattingFooter.hideInputMethod();
        }
    }

    /**
     * Asks for confirmation and then deletes. When the server id is empty the row is also deleted
     * by its local id. The delete by server id runs in both cases.
     */
    public void doDelMsgTips(final RXMessage msg) {

        RXAlertDialog alertDialog = RXDialogMgr.showDialog(getActivity(), null, getString(R.string.app_delete_tips), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (BackwardSupportUtil.isNullOrNil(msg.getMsgId())) {
                    DBECMessageTools.getInstance().delMessage(msg.getId().longValue());
                }
                DBECMessageTools.getInstance().delMessage(msg.getMsgId());
            }
        }, null);

        if (alertDialog != null) {
            alertDialog.show();
        }
    }

    /**
     * Registers the view with the menu helper. The helper builds the menu through
     * onCreateContextMenu and routes picks to OnActionMenuSelected.
     */
    @Override
    public void openContextMenu(View view) {
        if (mContentMenuHelper == null) {
            mContentMenuHelper = new RXContentMenuHelper(getActivity());
        }
        mContentMenuHelper.registerListenerForView(view, this, this);
    }

    /**
     * Runs the picked long-press action. The group id is the adapter position set in
     * onCreateContextMenu, and a negative id or a missing message does nothing.
     */
    @Override
    public void OnActionMenuSelected(MenuItem item, int sourceType) {
        int groupId = item.getGroupId();
        if (groupId < 0) {
            return;
        }
        final RXMessage message = mChattingAdapter.getItem(groupId);
        if (message == null) {
            return;
        }
        switch (item.getItemId()) {
            case 1:
                try {
                    // Copy applies only to TXT messages; other types fall through silently.
                    if (message.getType() == ECMessage.Type.TXT) {
                        ECTextMessageBody textMessage = (ECTextMessageBody) message
                                .getBody();
                        ClipboardUtils.copyFromEdit(getActivity(),
                                getString(R.string.app_pic), textMessage.getMessage());

                        ToastUtil.showMessage(R.string.app_copy_ok);
                    }

                } catch (Exception e) {
                    LogUtil.e("RongXin.ChattingFragment", "clip.setText error ");
                }
                return;

            case 2:
                // A merged chat history can be forwarded only after it has been opened, which
                // gives it a local file.
                if (message.isMultiMessage()) {
                    ECFileMessageBody favoriteMsgBody = (ECFileMessageBody) message.getBody();

                    if (favoriteMsgBody.getLocalUrl() == null || favoriteMsgBody.getLocalUrl().equals("")) {
                        ToastUtil.showMessage(R.string.im_unchecked_chat_history_cannot_be_forwarded);
                        return;
                    }
                }

                // A file with a negative length takes its length from the "length" field of its
                // user-data JSON, used only when it is positive. Parse errors are logged and the
                // forward still goes ahead.
                if (message.getType() == ECMessage.Type.FILE) {
                    ECFileMessageBody fileBody = (ECFileMessageBody) message.getBody();
                    if (fileBody.getLength() < 0) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(message.getUserData());
                            String length = jsonObject.getString("length");
                            long l = Long.valueOf(length);
                            if (l > 0) {
                                fileBody.setLength(l);
                            }
                        } catch (JSONException e) {
                            LogUtil.e("RongXin.ChattingFragment", e.getMessage());
                        } catch (NumberFormatException e) {
                            LogUtil.e("RongXin.ChattingFragment", e.getMessage());
                        }
                    }
                }
                ForwardHelper.getInstance().startForwardSingleMessage(getActivity(), message);
                break;
            case 4:
                IMPluginManager.getManager().favoriteECMessage(getActivity(), message.toMessage());

                break;
            case 5:
                //  2分钟内才能走撤销
                if (System.currentTimeMillis() - message.getCreatedTime() > 1000 * 60 * 2) {
                    // The server answers the revoke with codes of its own: 200 inserts a notice
                    // and updates the stored message, and 580033 means the time limit has passed
                    // on the server side.
                    ToastUtil.showMessage(R.string.comm_can_only_withdraw_messages_within_2_minutes);
                    return;
                }
                IMChattingHelper.getInstance().revokeMessage(message, new ECChatManager.OnRevokeMessageListener() {
                    @Override
                    public void onRevokeMessage(ECError ecError, ECMessage ecMessage) {
                        LogUtil.d("RongXin.ChattingFragment", "revokeMessage ecError code " + ecError.errorCode);
                        // TXT messages get a text-specific revoke notice and other types a generic
                        // one, and then the stored message is updated.
                        if (ecError.errorCode == 200) {
                            if (message.getType() == ECMessage.Type.TXT)
                                IMChattingHelper.insertRevokeTxtNoticeMsg(message);
                            else
                                IMChattingHelper.insertRevokeNoticeMsg(message);
                            DBECMessageTools.getInstance().update(message);
                        } else if (ecError.errorCode == 580033) {
                            //超过两分钟无法撤回

                            ToastUtil.showMessage(R.string.comm_can_only_withdraw_messages_within_2_minutes);
                        } else {
                            ToastUtil.showMessage(R.string.comm_message_recall_failed);
                        }
                    }
                });
                break;
            case 6:
                doDelMsgTips(message);
                break;
            case 7:
                onChattingMoreMenuClick(message);
                break;
            case 8:
                // Quoting sets the reference, closes the enlarge view and brings up the keyboard
                // after 50 ms, unless the keyboard is already showing.
                mChattingFooter.setReferenceMessage(message);
                mChattingFooter.setEnlargeInputShow(false);
                if (isSoftShowing()) {
                    return;
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSoftKeyboard();
                    }
                }, 50);
                break;
            case 9:
                if (message.getType() == ECMessage.Type.IMAGE) {
                    ECImageMessageBody imageMessageBody = (ECImageMessageBody) message.getBody();

                    // Adds the image as a custom emoji. The posting dialog stays up until the
                    // upload reports success or failure.
                    showPostingDialog();

                    EmojiPersonHelper.getInstance().uploadEmoji(imageMessageBody.getLocalUrl(), new EmojiPersonHelper.OnUploadEmojiCallback() {
                        @Override
                        public void onUploadEmojiSuccess(EmojiPerson person) {
                            ToastUtil.showMessage(R.string.ytx_emoji_add_success);
                            dismissDialog();
                        }

                        @Override
                        public void onUploadEmojiFailure() {
                            ToastUtil.showMessage(R.string.ytx_emoji_add_failure);
                            dismissDialog();
                        }
                    });
                }

                break;
            case 10:
                // Sets the message as the footer's push message, then shows the keyboard after 50
                // ms as the quote action does.
                mChattingFooter.setPushMessage(message);
                if (isSoftShowing()) {
                    return;
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSoftKeyboard();
                    }
                }, 50);
                break;
            case 11:

                // Marks the message as a to-do locally with "1", then syncs that one message id
                // for the current user.
                message.setIsToDoListMsg("1");
                DBECMessageTools.getInstance().update(message,false);

                List<String> list = new ArrayList<>(1);
                list.add(message.getMsgId());
                IMChattingHelper.getInstance().sendToDoListMsgSync(AppMgr.getUserId(),list,"1" );
                break;
        }
    }

    /**
     * The keyboard counts as showing when the window's visible bottom is above the decor bottom by
     * more than the soft button bar. Example: decor 2000, visible bottom 1200 and bar 0 give 800,
     * which is not 0, so it returns true.
     */
    private boolean isSoftShowing() {
        int screenHeight = getCurrentActivity().getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        getCurrentActivity().getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(rect);
        return screenHeight - rect.bottom - getSoftButtonsBarHeight() != 0;
    }

    // 底部虚拟按键栏的高度
    private int getSoftButtonsBarHeight() {
        // The height of the navigation bar as real screen height minus usable height. Example:
        // real 2340 and usable 2200 give 140, and a device without a bar gives 0.
        DisplayMetrics metrics = new DisplayMetrics();
        // 这个方法获取可能不是真实屏幕的高度
        getCurrentActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        // 获取当前屏幕的真实高度
        getCurrentActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        return realHeight > usableHeight ? realHeight - usableHeight : 0;
    }

    /**
     * Only logs. Callers pair it with mMoreHelper.quitSearch, which does the actual exit.
     */
    public void exitSearchMode() {
        LogUtil.d("RongXin.ChattingFragment", "exit edit search mode");
    }

    public boolean isFileTransfer() {
        return isFileTransfer;
    }


    @Override
    public ListView getListView() {
        return mListView;
    }

    /**
     * Decided from the static mRecipients, so the answer follows whichever chat set that value
     * last.
     */
    @Override
    public boolean isPeerChat() {
        return BackwardSupportUtil.isPeerChat(mRecipients);
    }

    @Override
    public Activity getCurrentActivity() {
        return getActivity();
    }


    @Override
    public BaseAdapter getBaseAdapter() {
        return mChattingAdapter;
    }

    @Override
    public View.OnClickListener getOnClickListener() {
        return mChattingAdapter.getOnClickListener();
    }

    @Override
    public View.OnLongClickListener getOnLongClickListener() {
        return mChattingAdapter.getOnLongClickListener();
    }

    /**
     * False before initView has created the adapter.
     */
    @Override
    public boolean isSelectMode() {
        return mChattingAdapter != null && mChattingAdapter.isChoiceModel();
    }

    @Override
    public int getLayoutId() {

        return R.layout.ytx_chatting_activity;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LaunchTimer.endRecord("start onAttach");
        // A host that implements the interface becomes the source of panel items and the handler
        // of panel clicks; any other host leaves it null.
        if (context instanceof OnChattingAttachListener) {
            mAttachListener = (OnChattingAttachListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LaunchTimer.endRecord("start onCreate ");
        super.onCreate(savedInstanceState);
        LaunchTimer.endRecord("onCreate ");
        LaunchTimer.endRecord("start initActivityState");
        // initActivityState runs before any view exists because initView needs the recipient. It
        // may finish the activity when the recipient is empty or is the user.
        initActivityState();
        LaunchTimer.endRecord("end initActivityState");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LaunchTimer.endRecord("start onCreateView");
        // The root gets layout params of MATCH_PARENT in both directions when the base class set
        // none, and buildEmojiData later reads this width.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        android.view.ViewGroup.LayoutParams p = contentView.getLayoutParams();
        android.view.ViewGroup.LayoutParams lp;
        if (p == null) {
            lp = new android.view.ViewGroup.LayoutParams(-1, -1);
        } else {
            lp = p;
        }
        contentView.setLayoutParams(lp);
        LaunchTimer.endRecord("end onCreateView");
        return contentView;
    }

    public void initCustomTopBar() {

        // Group transfer sessions only hide the footer, with no menu items at all.
        if (isGroupTransfer) {
            hideChatFooterUI();
            return;
        }
        // The phone icon in slot 1 appears only in a single chat with someone else, outside file
        // transfer, when a directory record exists.
        if (com.yuntongxun.plugin.common.RXConfig.CHAT_SHOW_RIGHT_PHONE_ICON) {
            if (!AppMgr.getUserId().equals(mRecipients)&&!isFileTransfer&&!isPeerChat()&&employee!=null){
                setActionMenuItem(1, R.mipmap.title_bar_bohao, new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Tapping is ignored during a call. Freeze and departure show a toast, and
                        // a blocked chat refuses without one.
                        if (IMPluginManager.getManager().isCalling()) {
                            return false;
                        }
                        if (IMPluginManager.getManager().onImBindViewListener != null) {
                            if (isFreeze) {
                                ToastUtil.showMessage(R.string.chatting_already_isFreeze);
                                return false;
                            }
                            if (isDeparture) {
                                ToastUtil.showMessage(R.string.chatting_already_departure);
                                return false;
                            }
                            if (isCanChat){
                                return false;
                            }
                            showCallDialog();
                        }

                        return true;
                    }
                });
            }

        }
        // For groups the title and member count come from the local group table, and the count
        // shows as 0 when the user has left.
        if (isPeerChat()) {
            // 群组聊天auto init topbar
            ECGroup group = DBECGroupTools.getInstance().getECGroup(mRecipients);
            if (group != null) {
                setActionBarTitle(group.getName());
                setActionBarSupplementTitle("(" + (isJoinGroup ? group.getCount() : 0) + ")");
                mUsername = group.getName();
            }
        }
        // -1 means no More icon. That is the case for a group the user has left, for a chat with
        // oneself and for file transfer.
        int moreIcon;
        if (isPeerChat()) {
            moreIcon = isJoinGroup ? R.drawable.addressbook_btn_more_normal : -1;
        } else {

            moreIcon = AppMgr.getUserId().equals(mRecipients) || isFileTransfer ?
                    -1 : R.drawable.addressbook_btn_more_normal;
        }

        if (moreIcon != -1) {
            setActionMenuItem(0, moreIcon, "", new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (!isPeerChat()) {
                        if (isDeparture) {
                            ToastUtil.showMessage(R.string.chatting_already_departure);
                            return false;
                        }
                        if (isFreeze) {
                            ToastUtil.showMessage(R.string.chatting_already_isFreeze);
                            return false;
                        }
                        hideSoftKeyboard();
                        Intent it = new Intent(getActivity(), SinglePersonInfo.class);
                        it.putExtra("recipients", mRecipients);
                        // Both info screens use REQUEST_VIEW_CARD.
                        startActivityForResult(it, REQUEST_VIEW_CARD);
                        return true;

                    }
                    // 聊天室详情
                    hideSoftKeyboard();
                    // Disabled so that a second tap cannot open a second info screen.
                    // onActivityResult turns slot 0 back on for any result.
                    setSingleActionMenuItemEnabled(0, false);
                    Intent it = new Intent(getActivity(), GroupInfoActivity.class);
                    it.putExtra("group_id", mRecipients);
                    startActivityForResult(it, REQUEST_VIEW_CARD);
                    return true;
                }
            });
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The order matters here. initView needs the recipient, initEmployeeStatus sets the
        // freeze, departure and blocked flags, and initPanelView reads those flags to decide
        // whether to attach the panels.
        LogUtil.d("RongXin.ChattingFragment", "onActivityCreated");
        super.initSwipeBack();
        super.onActivityCreated(savedInstanceState);
        // Background thread for voice work. Its looper also feeds mVoiceHandler, and onDestroy
        // quits both.
        thread = new HandlerThread("RongXin.ChattingVoiceRecord", 10);
        thread.start();
        mChattingLooper = thread.getLooper();
        mVoiceHandler = new Handler(mChattingLooper);
        // The emoji table is loaded off the main thread, and only when it is still empty.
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
        // The row of the searched message is computed and only logged here.
        if (isShowSearchChatResult) {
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
        // Every action registered here is dispatched in handleReceiver. Adding an action needs a
        // branch there too.
        registerReceiver(new String[]{"com.yuntonxun.ecdemo.ACTION_GROUP_DEL", "com.yuntongxun.action.intent.chatting_content_anim", "com.egfbank.imhengxin_update_redpacket",
                "com.yuntongxun.action.intent.action_message_revoke", "com.yuntongxun.rongxin_chat_state", "com.yuntongxun.action.intent.ACTION_GROUP_STATUS_CHANGE",
                "com.yuntongxun.action.intent.ACTION_MSG_COUNT_NOTICE_SET_MUTE", CASIntent.DOWNLOAD_ENTERPRISE_SUCCESS, "com.yuntongxun.laidian.intent.ACTION_INIT_EMEPLOYEE_INFO",
                "com.yuntongxun.action.intent.ACTION_MSG_GROUP_NOTICE_NEWS",
                "com.yuntongxun.action.intent.ACTION_SUN_FLOWER_CODE",
                "com.yuntongxun.action.intent.ACTION_LOCATION_SHARE",
                "com.yuntongxun.laidian.intent.ACTION_INIT_CLIENT_USER_INFO"});
        // mHistoryCount comes from the intent's unread count, with -1 when none was given.
        initHistoryView(mHistoryCount);
        mPresenter.initUserState(mRecipients, isPeerChat(), isFileTransfer);

        // A read receipt goes out on open, unless the chat is file transfer or read status updates
        // are off.
        if (!isFileTransfer && RXConfig.UPDATE_MESSAGE_READ_STATUS) {
            mPresenter.handleSendReadMessage(mRecipients);
        }
        mToolbar = getToolbar();
        setNavigationOnClickListener(null);
        // The back button first leaves search inside multi-select, then leaves multi-select, and
        // only then sends a read receipt and closes.
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMoreHelper != null && mMoreHelper.isChattingMoreMode() && isEnterSearchMode()) {
                    exitSearchMode();
                    mMoreHelper.quitSearch();
                    return;
                }
                if (mMoreHelper != null && mMoreHelper.isChattingMoreMode() && !isEnterSearchMode()) {
                    mMoreHelper.exitChattingMoreMode();
                    return;
                }
                if (!isFileTransfer && RXConfig.UPDATE_MESSAGE_READ_STATUS) {
                    mPresenter.handleSendReadMessage(mRecipients);
                }
                hideSoftKeyboard();
                markFinish(true);
                finish();
            }
        });
        LaunchTimer.endRecord("chatfra");
        // Deferred setup (background, smiley and voice panels, unread count) waits for the first
        // idle moment of the main queue.
        Looper.myQueue().addIdleHandler(mQueueIdleHandler);
    }

    @Override
    public void onDestroy() {
        // Releases everything this screen created or registered. Listeners go first, so that
        // callbacks arriving during teardown do not reach views that are being released.
        super.onDestroy();
        IMChattingHelper.getInstance().setOnDownLoadListener(null);
        // Stops database change callbacks to the adapter.
        DBECMessageTools.getInstance().unregisterObserver(mChattingAdapter);
        // A voice recording still running is stopped, so it does not outlive the screen.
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
        // The list is detached from the adapter inside this check, which relies on mListView
        // having been set whenever the adapter exists.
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
        // Restoring the screen releases any proximity wake lock before the sensor callback is
        // removed.
        if (mSensorController != null) {
            LogUtil.d("RongXin.ChattingFragment", "removeSensorCallBack");
            setScreenEnable(true);
            mSensorController.removeSensorCallback();
            mSensorController = null;
        }
        mChattingPanelImpl = null;
        mPullDownView = null;
        // An empty contact id records that no chat is open any more.
        setChattingContactId("");
        System.gc();
        // Leaves the location share room that this screen joined or found, then tells the location
        // screen to close.
        quitShareLocationRoom(locationRoomNoCurrent);
        RongXinApplicationContext.sendBroadcast("com.yuntongxun.action.intent.ACTION_LOCATION_SHARE_ACTIVITY_DESTROY");
    }

    private void initView() {
        // Builds the views in order: watermark, message list, new-message popup, pull-down view,
        // footer, adapter, draft dot, refresh timer, top banner and location banner.
        mVoice = (ImageView) this.findViewById(R.id.chatting_mode_btn);
        chattingRootView = (KPSwitchRootFrameLayout) findViewById(R.id.test_rootview);

        mEmojiRain = (EmojiRainFrameLayout) findViewById(R.id.rain);
        llWaterMarkBg = (LinearLayout) findViewById(R.id.ll_water_mark);
        // When a watermark is configured it is drawn behind the messages.
        WaterMark mark = WaterMarkUtils.getHighWaterMark(getContext(), getResources().getColor(R.color.water_mark_high_bg), getResources().getColor(R.color.water_mark_high_content), (int) getResources().getDimension(R.dimen.size_big), (int) getResources().getDimension(R.dimen.watermark_hor_padding), (int) getResources().getDimension(R.dimen.watermark_ver_padding));
        if(mark != null){
            llWaterMarkBg.setBackground(mark.getBitmapDrawable());
        }

        // 1.初始化聊天记录
        mListView = (RXMessageListView) this.findViewById(R.id.chatting_history_lv);
        // TRANSCRIPT_MODE_NORMAL keeps the list at the bottom for new messages while the last row
        // is visible. Unfocusable rows let long presses reach the context menu.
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

        // Touching the list hides the keyboard and bottom panels. Returning false lets the list
        // still scroll.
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
        // Changes under 50 px are ignored. Example: 1200 to 1180 is ignored, while a keyboard
        // taking it from 1200 to 700 jumps to the end. Multi-select mode keeps its place.
        mListView.setOnSizeChangedListener(new RXMessageListView.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                LogUtil.d("RongXin.ChattingFragment", "MsgListView onSizeChanged width %d , height %d ," +
                        "oldWidth %d , oldHeight %d ", w, h, oldw, oldh);

                if (Math.abs(h - oldh) < 50) {
                    LogUtil.d("RongXin.ChattingFragment", "MsgListView Ignore height changes and do not perform scrolling");
                    return;
                }

                if (mMoreHelper != null && mMoreHelper.isChattingMoreMode()) {
                    return;
                }

                SmoothScrollToPosition.setSelection(mListView, mListView.getCount(), false);
            }
        });

        // The new-message popup. Touching it hides it and jumps to the last message.
        mMsgLayoutMask = getActivity().getLayoutInflater().inflate(R.layout.ytx_include_message_newmask, null);
        mLayoutMaskText = (TextView) mMsgLayoutMask.findViewById(R.id.layout_mask_text);
        mPopupWindow = new RXPopupWindow(mMsgLayoutMask, -1, -2);// 创建mPopupWindow对象，分别为所需的布局界面，宽度，高度
        LaunchTimer.endRecord("mPopupWindow");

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
        // Starts with older messages assumed to exist. onMsgInit and onScroll set the show-all
        // flags once the real counts are known.
        mPullDownView.setTopViewVisibility(true);
        mPullDownView.setIsTopShowAll(false);
        mPullDownView.setIsBottomShowAll(true);
        // 设置下拉刷新监听事件
        mPullDownView.setOnStartTopRefreshListener(mOnRefreshAdapterDataListener);

        mPullDownView.setOnViewScrollTopListener(mOnListViewTopListener);
        mPullDownView.setOnViewScrollBottomListener(mOnListViewBottomListener);


        // 3.初始化聊天面板
        this.mChattingFooter = (CCPChattingFooter2) this.findViewById(R.id.nav_footer);

        // For the recipient value "-999" the footer and its bar are both hidden.
        if (mRecipients != null && "-999".equals(mRecipients)) {
            this.mChattingFooter.getChattingFooterBar().setVisibility(View.GONE);
            this.mChattingFooter.setVisibility(View.GONE);
        }


        // 4. 初始化聊天界面适配器
        mChattingAdapter = new ChattingListAdapter(this, mRecipients, -1L, this, this);
        setLocateMsgId(locateMsgId);
        mChattingAdapter.setDefaultLoadCount(mDefaultLoadCount);
        mListView.setAdapter(mChattingAdapter);
        LaunchTimer.endRecord("ListView.setAdapter");
        // 5. 初始化Footer控件
        if (mChattingFooter != null) {
            mChattingFooter.setOnEmojiCloudClickListener(mEmojiClouldImpl);
            // The default app panel is chosen first, and then the footer switches to it.
            mChattingFooter.switchChattingPanel(SmileyPanel.APP_PANEL_NAME_DEFAULT);
            mChattingFooter.switchChattingPanel();
            LaunchTimer.endRecord("ListView.switchChattingPanel");
            // 注册Footer监听事件
            initChattingFooter(this, mChattingFooter, ChattingFragment.mRecipients, isPeerChat(), mChattingFooterImpl, mChattingPanelImpl);
            LaunchTimer.endRecord("initChattingFooter");

            // A non-empty inside draft, the text left in the enlarged sheet, shows a dot on the
            // footer bar.
            draftrxConversation = DBRXConversationTools.getInstance().queryConversionBySessionId(mRecipients);
            if(draftrxConversation != null && !TextUtil.isEmpty(draftrxConversation.getInsideDraft())) {
                mChattingFooter.getChattingFooterBar().setIvDotShow(true);
            }else {
                mChattingFooter.getChattingFooterBar().setIvDotShow(false);
            }
        }

        mTvGroupConfHint = (TextView) this.findViewById(R.id.tv_group_conf_hint);
        // Started in onStart every 5000 ms and stopped in onStop. Each tick sends a read receipt
        // and refreshes the peer's state.
        mUpdateNotify = new ECTimerHandler(new ECTimerHandler.CallBack() {

            @Override
            public boolean onTimerExpired() {
                if (mPresenter != null) {
                    mPresenter.handleSendReadMessage(mRecipients);
                    mPresenter.initUserState(mRecipients, isPeerChat(), isFileTransfer);
                }
                return true;
            }
        }, true);

        // The banner views must exist before getLocationRoomByUser, whose callback adds the
        // location banner only when locationShare_tv is set.
        initFirstHeader();

        getLocationRoomByUser();
        tv_is_can_speak_hint = (TextView) findViewById(R.id.tv_is_can_speak_hint);
    }
    public void setLocateMsgId(String messageId) {
        // Stores the id, then for a known message counts the session's messages created at or
        // before it. Example: 40 such messages against a load size of 18 raise the first load to
        // 40, so the located message is inside it.
        locateMsgId = messageId;
        if (TextUtils.isEmpty(messageId)) {
            return;
        }
        // An unknown id leaves locateMsgIndex and the load size unchanged.
        RXMessage rxMessage = DBECMessageTools.getInstance().getECMessage(messageId);
        if (rxMessage == null) {
            return;
        }

        // 思路 查询小于等于该条消息时间的总条数
        locateMsgIndex = DBECMessageTools.getInstance().getCountByEndTime(rxMessage.getSid(),
                rxMessage.getCreatedTime());
        LogUtil.d("RongXin.ChattingFragment", DateUtil.DateToString(new Date(rxMessage.getMsgTime()), DateStyle.YYYY_MM_DD_HH_MM_CN));
        LogUtil.d("RongXin.ChattingFragment", DateUtil.DateToString(new Date(rxMessage.getCreatedTime()), DateStyle.YYYY_MM_DD_HH_MM_CN));
        if (locateMsgIndex > mDefaultLoadCount) {
            mDefaultLoadCount = locateMsgIndex;
        }
    }

    private void initEmployeeStatus() {

        // Sets the title, then works out whether chatting is allowed. For single chats off the
        // RongXin platform the directory decides. Groups ask the server, and file transfer only
        // needs the top bar.
        String title = isFileTransfer ? getString(R.string.transfer_file_name) : mUsername;
        setActionBarTitle(title);

        // Only single chats off the RongXin platform, other than file transfer, look up the
        // employee record.
        if (!RXConfig.isRongXinPlatform() && !isPeerChat() && !isFileTransfer) {
            LogUtil.e("ytx_debug", "进来的账号 = " + mRecipients);
            employee = IMPluginManager.getManager().queryEmployeeByAccount(mRecipients);
            isFriend = IMPluginManager.getManager().queryIsFriendByAccount(mRecipients);
            isFreeze =  employee != null && employee.getUserStatus() != null && employee.getUserStatus().equals("4");
            isDeparture = employee != null && employee.getUserStatus() != null && employee.getUserStatus().equals("3");
            LogUtil.i("RongXin.ChattingFragment", "isFriend = " + isFriend + "  isFreeze =" + isFreeze + "  isDeparture =" + isDeparture);

            // 只有在成员等级已知时才重新计算聊天限制
            if (employee != null && employee.getLevel() != null) {
                // The three clauses reduce to: not a friend, and either the employee level is 10
                // or the current user is an outer account. Example: level 5 seen from outside by a
                // non-friend gives true, and level 5 seen from inside gives false. The level must
                // be numeric because parseInt throws otherwise.
                isCanChat = employee != null && Integer.parseInt(employee.getLevel()) == 10 && !AppMgr.isOuter() && !isFriend ||
                        employee != null && Integer.parseInt(employee.getLevel()) != 10 && AppMgr.isOuter() && !isFriend ||
                        employee != null && Integer.parseInt(employee.getLevel()) == 10 && AppMgr.isOuter() && !isFriend;
            }

            // The footer bar shows the freeze, blocked or departure state instead of normal input.
            getChattingFooter().getChattingFooterBar().setAccountStatus(isFreeze, isCanChat, isDeparture);

            initCustomTopBar();

            if (isFreeze) {
                ToastUtil.showMessage(R.string.chatting_already_isFreeze);
            } else if (isDeparture) {
                ToastUtil.showMessage(R.string.chatting_already_departure);
            }
        } else {
            // Group membership is checked asynchronously, so initPanelView has already run with
            // the default flags when the answer arrives.
            if (isPeerChat()) {
                queryGroupInfo();
            } else if (isFileTransfer) {
                initCustomTopBar();
            }
        }
    }

    /**
     * 获取群组成员，查看自己是否仍在群内以及群是否已解散
     */
    private void queryGroupInfo() {
        // Falls back to the SDK's group manager when the service has none. With neither available,
        // membership is not checked.
        ECGroupManager groupManager = GroupMemberService.getInstance().obtainGroupManager();
        if (groupManager == null) {
            groupManager = ECDevice.getECGroupManager();
        }
        if (groupManager != null) {
            groupManager.queryGroupMembers(mRecipients, new ECGroupManager.OnQueryGroupMembersListener() {
                @Override
                public void onQueryGroupMembersComplete(ECError error, List<ECGroupMember> members) {
                    // The loop writes false for each member before the current user, and on
                    // finding the user writes true, stores the member and refreshes the title.
                    for (ECGroupMember ecGroupMember : members) {
                        if (!ecGroupMember.getVoipAccount().equals(AppMgr.getUserId())) {
                            DBECGroupTools.getInstance().updateJoinStatus(mRecipients, false);
                        } else {
                            //更新群成员信息
                            DBECGroupTools.getInstance().updateJoinStatus(mRecipients, true);
                            RXGroupMember member = RXGroupMember.build(ecGroupMember);
                            DBRXGroupMemberTools.getInstance().insert(member, true);
                            onSyncGroupInfo(mRecipients);
                            break;
                        }
                    }

                    // Membership is then read again from the manager, and the result overrides
                    // what the loop wrote.
                    isJoinGroup = IMPluginManager.getManager().queryIsJoinGroupByGroupId(mRecipients);
                    DBECGroupTools.getInstance().updateJoinStatus(mRecipients, isJoinGroup);
                    isGroupDismiss = IMPluginManager.getManager().queryIsHasGroupByGroupId(mRecipients);
                    // The footer bar takes the joined and dismissed state so input can be refused
                    // with the right message.
                    if (getChattingFooter() != null && getChattingFooter().getChattingFooterBar() != null) {
                        getChattingFooter().getChattingFooterBar().setAccountStatus(isJoinGroup);
                        getChattingFooter().getChattingFooterBar().setGroupDismiss(isGroupDismiss);
                    }

                    if (!isJoinGroup) {
                        setSingleActionMenuItemVisibility(0, false);
                    }
                    // The top bar is built only now, because the More icon depends on isJoinGroup.
                    initCustomTopBar();
                }
            });
        }
    }

    private void reInitEmployeeStatus() {
        // Same directory check as initEmployeeStatus for single chats, but it does not rebuild the
        // top bar. A finished directory download triggers it.
        if (!RXConfig.isRongXinPlatform() && !isPeerChat() && !isFileTransfer) {
            LogUtil.e("ytx_debug", "进来的账号 = " + mRecipients);
            employee = IMPluginManager.getManager().queryEmployeeByAccount(mRecipients);
            isFriend = IMPluginManager.getManager().queryIsFriendByAccount(mRecipients);
            isFreeze =  employee != null && employee.getUserStatus() != null && employee.getUserStatus().equals("4");
            isDeparture = employee != null && employee.getUserStatus() != null && employee.getUserStatus().equals("3");
            LogUtil.i("RongXin.ChattingFragment", "isFriend = " + isFriend + "  isFreeze =" + isFreeze + "  isDeparture =" + isDeparture);

            if (employee != null && employee.getLevel() != null) {
                isCanChat = employee != null && Integer.parseInt(employee.getLevel()) == 10 && !AppMgr.isOuter() && !isFriend ||
                            employee != null && Integer.parseInt(employee.getLevel()) != 10 && AppMgr.isOuter() && !isFriend ||
                            employee != null && Integer.parseInt(employee.getLevel()) == 10 && AppMgr.isOuter() && !isFriend;
            }

            getChattingFooter().getChattingFooterBar().setAccountStatus(isFreeze, isCanChat, isDeparture);

            if (isFreeze) {
                ToastUtil.showMessage(R.string.chatting_already_isFreeze);
            } else if (isDeparture) {
                ToastUtil.showMessage(R.string.chatting_already_departure);
            }
        }
    }

    /**
     * Inflates the stub if it is still in the layout. Once inflated, the stub is gone from the
     * tree, so later calls find nothing and return null.
     */
    private ViewStub initViewStub(int viewStubId) {
        ViewStub stub = (ViewStub)findViewById(viewStubId);
        if(stub != null) {
            stub.inflate();
        }
        return stub;
    }

    /**
     * Multi-select mode keeps the footer hidden whatever isShow says.
     */
    public void switchFooter(boolean isShow) {
        if(mChattingFooter == null) {
            mChattingFooter = ((CCPChattingFooter2)findViewById(R.id.nav_footer));
        }
        mChattingFooter.setVisibility(isShow ? View.VISIBLE : View.GONE);

        if(mMoreHelper != null && mMoreHelper.isChattingMoreMode()) {
            mChattingFooter.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the in-chat search. The stub is inflated only on the first entry. Picking a result
     * leaves search and moves the main list to that message.
     */
    public void enterSearch() {
        boolean isEmpty = (mSearchContentView == null);
        LogUtil.v("RongXin.ChattingFragment", "enter edit search mode, search stub view is null ? " + isEmpty);
        if(isEmpty) {
            initViewStub(R.id.ytx_search_chat_content_ly);
        }
        mEnterSearchMode = true;
        mSearchContentView = (findViewById(R.id.ytx_search_content));
        mSearchContentView.setVisibility(View.VISIBLE);
        mSearchListView = (ListView)findViewById(R.id.ytx_search_chat_content_lv);
        mEmptyView = (TextView) findViewById(R.id.ytx_empty_search_result_tv);
        mSearchContentBg = findViewById(R.id.ytx_search_chat_content_bg);

        mListView.setFocusable(false);
        mListView.setFocusableInTouchMode(false);
        mEmptyView.setVisibility(View.GONE);
        mSearchListView.setVisibility(View.VISIBLE);
                // A result without a session or a creation time only leaves search.
                mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View v, final int position, long id) {
                                RXMessage msg = mSearchAdapter.getItem(position);
                if(msg == null || msg.getSid() <= 0) {
                    return;
                }
                exitSearch();
                if(mMoreHelper != null) {
                    mMoreHelper.performSearchModeClick(msg);
                }
                if(msg.getCreatedTime() <= 0) {
                    return;
                }


                // Auto-scrolling to the bottom is turned off so that the refresh does not pull the
                // list away from the picked message.
                mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                mPullDownView.setIsTopShowAll(false);
                mPullDownView.setIsBottomShowAll(false);

                // The picked message's row is its count in the loaded list. Selecting it after the
                // refresh puts it on screen.
                final int selection = mChattingAdapter.getMessageCount(msg.getId(), false);
                mChattingAdapter.notifyChanged();
                mListView.clearFocus();
                mListView.requestFocusFromTouch();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.i("RongXin.ChattingFragment", "on search click, click position " + position + ", set selection " + selection);
                        SmoothScrollToPosition.setSelection(mListView, selection, false);
                    }
                });
            }
        });

        mSearchListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                return false;
            }
        });
        mSearchAdapter = new ChattingSearchAdapter(getActivity(), mThread);
        mSearchAdapter.setOnSearchResultListener(new ChattingSearchAdapter.OnSearchResultListener() {
            @Override
            public void onResult(int count) {
                dealWithSearch(count);
            }
        });
        mSearchListView.setAdapter(mSearchAdapter);
        // -1 sets the idle state: the main list visible under the dim search background.
        dealWithSearch(-1);
    }

    /**
     * count above 0 shows the results, 0 shows the empty text, and a negative count shows the main
     * list under the background before a search.
     */
    public void dealWithSearch(int count) {
        if(count > 0) {
            mSearchListView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
            mSearchContentBg.setVisibility(View.GONE);
        } else if(count == 0) {
            mSearchListView.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            mSearchContentBg.setVisibility(View.GONE);
        } else {
            mSearchListView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            mSearchContentBg.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Hides every search view and restores the main list. Views never inflated are skipped.
     */
    public void exitSearch() {
        mEnterSearchMode = false;
        if(mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
        if(mSearchContentView != null) {
            mSearchContentView.setVisibility(View.GONE);
        }
        if(mSearchContentBg != null) {
            mSearchContentBg.setVisibility(View.GONE);
        }

        if(mSearchListView != null) {
            mSearchListView.setVisibility(View.GONE);
        }
        if(mListView != null) {
            mListView.setVisibility(View.VISIBLE);
        }
        hideSoftKeyboard();
    }

    public final boolean isEnterSearchMode() {
        return mEnterSearchMode;
    }

    /**
     * Shows the action bar items outside multi-select and hides them inside it. Before the helper
     * exists nothing changes.
     */
    public void triggerActionMenu() {
        LogUtil.d("RongXin.ChattingFragment", "trigger title icon, in show mode");
        if (mMoreHelper != null) {
            if (!mMoreHelper.isChattingMoreMode()) {
                setAllActionBarMenuItemVisibility(true);
            } else {
                setAllActionBarMenuItemVisibility(false);
            }
        }
    }


    private void initBackground() {
        if(mChattingAdapter == null) {
            LogUtil.e("RongXin.ChattingFragment", "initBackground, adapter is not initialized properly");
        }
    }

    private void setBackgroundColor(int color) {
        if(mBackgroundView == null) {
            View visibleView = findViewById(R.id.chatting_bg_ll);
            if(visibleView != null) {
                visibleView.setBackgroundColor(color);
            }
            return;
        }
        mBackgroundView.setImageDrawable(new ColorDrawable(color));
    }

    private int getChattingPureColor() {
        return getResources().getColor(R.color.ytx_chatting_bg_purecolor);
    }

    /**
     * When true, the adapter is set on the list again and the selection goes to the row count,
     * which brings the newest message into view.
     */
    private void onPrepareScrollToPosition(boolean isNeedAttention) {
        if(isNeedAttention) {
                if (mListView != null) {
                    mListView.post(new Runnable() {
                        @Override
                        public void run() {
                            mListView.setAdapter(mChattingAdapter);
                            SmoothScrollToPosition.setSelection(mListView, mListView.getCount(), false);
                        }
                    });
                }

        }
    }


    private void initPanelView() {
        LaunchTimer.endRecord("start initPanelView");
        // A blocked chat gets no keyboard or panel switching at all.
        if (isFreeze || isCanChat || isDeparture || !isJoinGroup || isGroupDismiss) {
            return;
        }

        // The panel conflict helper is given the footer listener.
        KPSwitchConflictUtil.setChattingFotterImpl(mChattingFooterImpl);

        attachKeyboardListener();


        /**
         *  针对ListView和Panel的的处理
         */
        attachPanelSwitch();
    }

    /**
     * Attaches once while the field is null. onPause detaches it and clears the field, so onResume
     * can attach it again.
     */
    private void attachKeyboardListener() {
        if (mOnGlobalLayoutListener == null) {
            mOnGlobalLayoutListener = KeyboardUtil.attach(getActivity(), mChattingFooter.mChattingBottomPanel, new KeyboardUtil.OnKeyboardShowingListener() {
                @Override
                public void onKeyboardShowing(boolean show) {
                    LogUtil.d("RongXin.ChattingFragment", "onKeyboardShowing show %b", show);
                }

                @Override
                public void onPrepareShow(boolean show) {
                    LogUtil.d("RongXin.ChattingFragment", "onPrepareShow show %b", show);
                }
            });
        }
    }

    /**
     * Links the emoji, app and voice panels to their trigger buttons so that the keyboard and the
     * panels replace each other instead of overlapping.
     */
    private void attachPanelSwitch() {
        KPSwitchConflictUtil.attach(mChattingFooter.mChattingBottomPanel, mChattingFooter.mEditText, new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(boolean showPanel, View view) {
                LogUtil.d("RongXin.ChattingFragment", " onClickSwitch " + showPanel);
                // 图标Panel切换回调
                mChattingFooter.showIconTab(showPanel, view);
                // Showing a panel forces keyboard mode, so the voice button state resets, and the
                // edit box keeps focus in both cases.
                if (showPanel) {
                    mChattingFooter.switchChattingMode(CCPChattingFooter2.CHATTING_MODE_KEYBORD);
                    mChattingFooter.mEditText.requestFocus();
                } else {
                    mChattingFooter.mEditText.requestFocus();
                }


                // The recent-image bubble is refreshed on every switch, so it can offer the newest
                // photo.
                RecentImageBubble recentImageBubble = mChattingFooter.getRecentImageBubble();
                if (recentImageBubble != null) {
                    recentImageBubble.initRecent();
                    recentImageBubble.postRecentImage();
                }

                // The emoji panel is hidden whenever the app panel is visible, so only one of them
                // shows.
                if (mChattingFooter.mAppPanel.isPanelVisible()) {
                    mChattingFooter.mChatFooterPanel.setVisibility(View.GONE);
                }
                hideMsgLayoutMask();
            }

            @Override
            public void onPrepareSwitch(boolean show) {
                LogUtil.d("RongXin.ChattingFragment", "onPrepareSwitch show %b", show);
            }

            // Checked before any switch, in this order: frozen, departed, blocked (without a
            // toast), dismissed group, not a member. A false return cancels the switch.
            @Override
            public boolean onCanClick(View view) {

                // 如果被冻结不能聊天 , 弹出冻结提示

                if (isFreeze) {
                    ToastUtil.showMessage(R.string.chatting_already_isFreeze);
                    return false;
                }

                // 如果已经注销不能聊天 , 弹出注销提示
                if (isDeparture) {
                    ToastUtil.showMessage(R.string.chatting_already_departure);
                    return false;
                }

                if (isCanChat) {
                    return false;
                }

                if (isGroupDismiss) {
                    ToastUtil.showMessage(R.string.str_has_no_group_tip);
                    return false;
                }

                if (!isJoinGroup) {
                    ToastUtil.showMessage(R.string.str_not_in_group_tip);
                    return false;
                }
                return true;
            }
        }, new KPSwitchConflictUtil.SubPanelAndTrigger(mChattingFooter.mChatFooterPanel,
                        mChattingFooter.getChattingFooterBar().getEmojiIconBtn()),
                new KPSwitchConflictUtil.SubPanelAndTrigger(mChattingFooter.mAppPanel,
                        mChattingFooter.getChattingFooterBar().getChattingAttachBtn()),
                new KPSwitchConflictUtil.SubPanelAndTrigger(mChattingFooter.mChatFootVoicePanel,
                        mChattingFooter.getChattingFooterBar().getChattingModeButton()));
        LaunchTimer.endRecord("end initPanelView");

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Sets up the footer for one chat. The parameter mRecipients hides the static field of the
     * same name, so the voice and text callbacks keep the value passed in. Saved drafts, including
     * quoted messages, are restored before the text watcher is added.
     */
    public void initChattingFooter(final ChattingFragment context, CCPChattingFooter2 ccpChattingFooter,
                                   final String mRecipients, final boolean isGroup,
                                   CCPChattingFooterBar.OnChattingFooterListener footerListener,
                                   CCPChattingFooter2.OnChattingPanelClickListener panelClickListener) {

        // Panel items from the host are added before the app panel refreshes.
        initItems();
        ccpChattingFooter.refreshAppPanel();
        ccpChattingFooter.setActivity(getActivity());
        RXUserSetting rxUserSetting = DBRXUserSettingTools.getInstance().getUserSetting(mRecipients);
        // Burn mode is restored from the user setting, but stays off while LOGIN_FACE is set.
        if (rxUserSetting != null) {
            ccpChattingFooter.switc2BurnhMode(!RXConfig.LOGIN_FACE && rxUserSetting.getBurnAutoDeleteMode());
        }
        ccpChattingFooter.hideBottomPanel();
        ccpChattingFooter.setOnChattingFooterLinstener(footerListener);
        // The host activity must be a ChattingActivity, because the recorder needs it.
        ccpChattingFooter.setRecordVoiceListener(new RecordVoiceImpl((ChattingActivity) getActivity(), new RecordVoiceImpl.RecordCallBack() {

            @Override
            public String getMessageRecipients() {
                return mRecipients;
            }

            @Override
            public boolean isBurnMode() {
                return getChattingFooter().getChattingFooterBar().isBurnMode();
            }

            // Before recording, playback stops and the screen is kept on.
            @Override
            public void onPrepareRecord() {
                stopPlayVoice();
                if (mChattingAdapter != null) {
                    mChattingAdapter.notifyDataSetChanged();
                }
                keepScreenOnState(true);
            }

            @Override
            public void notifyRecordState(ChattingPresenter.ImUserState state) {
                mPresenter.handleSendUserStateMessage(String.valueOf(state.ordinal()), mRecipients);
            }

            @Override
            public void notifyVoiceRecordMode(int mode) {
                // Modes 2 and 3 count as recording. While recording, the home button and menu
                // slots 0 and 1 are disabled so the recording cannot be interrupted.
                isVoiceRecording = mode == 2 || mode == 3;
                setDisplayHomeActionMenuEnabled(!isVoiceRecording);
                setSingleActionMenuItemEnabled(0, !isVoiceRecording);
                setSingleActionMenuItemEnabled(1, !isVoiceRecording);
                ccpChattingFooter.changeVoiceRecordMode(mode);
            }

            @Override
            public void displayAmplitude(double amplitude) {
                ccpChattingFooter.displayAmplitude(amplitude);
            }

            @Override
            public void onSendMessage(ECMessage msg) {
                mPresenter.sendFileMsg(msg, mRecipients, getChattingFooter().getChattingFooterBar().isBurnMode(), isFileTransfer, false);
            }
        }));
        ccpChattingFooter.setOnChattingPanelClickListener(panelClickListener);
        String conversationDraft = DBRXConversationTools.getInstance().getConversationDraft(
                mRecipients);
        if (!TextUtils.isEmpty(conversationDraft)) {

            // A draft whose sMsgType is "30" holds a quoted message. It is parsed back into a
            // QuoteModel and rebuilt as the footer's reference message.
            if (UserData.getInstance().getValuetByKey(conversationDraft,
                    "sMsgType").equals("30")) {
                QuoteModel quoteBean = null;

                quoteBean = JsonUtil.parseJsonToBean(conversationDraft, QuoteModel.class);

                if (quoteBean != null) {
                    RXMessage rxMessage = new RXMessage();

                    // The rebuilt body follows the quoted type, matched by the ordinal of
                    // ECMessage.Type. STATE is shown as TXT with its user data.
                    if (quoteBean.getReferenceType() == ECMessage.Type.STATE.ordinal()) {
                        rxMessage.setType(ECMessage.Type.TXT);
                        ECTextMessageBody body = new ECTextMessageBody();
                        body.setMessage(quoteBean.getMsgContent());
                        rxMessage.setUserData(quoteBean.getUserData());
                        rxMessage.setBody(body);
                    } else if (quoteBean.getReferenceType() == ECMessage.Type.TXT.ordinal()) {
                        rxMessage.setType(ECMessage.Type.TXT);
                        ECTextMessageBody body = new ECTextMessageBody();
                        body.setMessage(quoteBean.getMsgContent());
                        rxMessage.setBody(body);
                    } else if (quoteBean.getReferenceType() == ECMessage.Type.IMAGE.ordinal()) {
                        rxMessage.setType(ECMessage.Type.IMAGE);
                        ECImageMessageBody body = new ECImageMessageBody();
                        body.setRemoteUrl(quoteBean.getUrl());
                        body.setLocalUrl(quoteBean.getLocalUrl());
                        rxMessage.setBody(body);
                    } else if (quoteBean.getReferenceType() == ECMessage.Type.FILE.ordinal()) {
                        rxMessage.setType(ECMessage.Type.FILE);
                        ECFileMessageBody body = new ECFileMessageBody();
                        body.setFileName(quoteBean.getFileName());
                        rxMessage.setBody(body);
                    } else if (quoteBean.getReferenceType() == ECMessage.Type.RICH_TEXT.ordinal()) {
                        rxMessage.setType(ECMessage.Type.RICH_TEXT);
                        ECPreviewMessageBody previewMessageBody = new ECPreviewMessageBody();
                        previewMessageBody.setUrl(quoteBean.getUrl());
                        previewMessageBody.setTitle(quoteBean.getMsgContent());
                        rxMessage.setUserData(quoteBean.getUserData());
                        rxMessage.setBody(previewMessageBody);
                    }
                    rxMessage.setFrom(quoteBean.getForm());
                    ccpChattingFooter.setReferenceMessage(rxMessage);
                }
            }

            // The draft's "msg" text goes back into the input, and the keyboard opens whenever a
            // draft existed.
            if (!TextUtil.isEmpty(UserData.getInstance().getValuetByKey(conversationDraft, "msg"))) {
                ccpChattingFooter.setEditText(UserData.getInstance().getValuetByKey(conversationDraft, "msg"));
            }
            context.showSoftKeyboard();
        }
        ccpChattingFooter.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                LogUtil.d("RongXin.ChattingFragment", "[onTextChanged]");
                String msgText = String.valueOf(s);
                // The inserted text runs from start to start + count. Example: "hi" becoming "hi@"
                // gives start 2 and count 1, so the inserted text is "@".
                int i = start + count;
                String newCreat = msgText.substring(start, i);
                // A typed '@' in a group opens the member picker. It does not when the content is
                // unchanged or while a name is being inserted, which keeps postSetAtSome from
                // reopening it.
                if ("@".equals(newCreat) && isGroup
                        && !msgText.equals(ccpChattingFooter.getLastContent()) && !ccpChattingFooter.isSetAtSomeoneing()) {

                    // The insert position is just after the '@', where postSetAtSome will put the
                    // chosen name.
                    ccpChattingFooter.setLastContent(msgText);
                    // 记住@ 的位置
                    ccpChattingFooter.setInsertPos(start + 1);
                    // 从联系人列表选择要@的人
                    boolean _atflag = msgText != null && start >= 0 && msgText.length() >= start;
                    if (_atflag) { // 弹出@界面
                        Intent intent = new Intent();
                        intent.setClass(context.getActivity(), AtSomeoneUI.class);
                        intent.putExtra("extra_group_id", mRecipients);
                        intent.putExtra("extra_purpose_type", 0);
                        context.startActivityForResult(intent, SELECT_AT_SOMONE);
                        //收软件键盘
                        context.hideSoftKeyboard();
                    }
                } else if (!msgText.equals(ccpChattingFooter.getLastContent())) {
                    ccpChattingFooter.setLastContent(msgText);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Groups send no typing state. Clearing the text also clears the @ list.
                if (isPeerChat()) {
                    if (TextUtil.isEmpty(s)) {
                        ccpChattingFooter.clearSomeBody();
                    }
                    return;
                }
                if (TextUtils.isEmpty(s)) {
                    String state = String.valueOf(ChattingPresenter.ImUserState.NONE.ordinal());
                    mPresenter.handleSendUserStateMessage(state, mRecipients);
                    inputText = false;
                } else {
                    // WRITE is sent once per burst of typing. An empty input sends NONE and clears
                    // the flag.
                    if (inputText) {
                        return;
                    }
                    inputText = true;
                    String state = String.valueOf(ChattingPresenter.ImUserState.WRITE.ordinal());
                    mPresenter.handleSendUserStateMessage(state, mRecipients);
                }
            }
        });
        // Tapping the recent-image bubble opens the photo preview, which returns under request
        // code 3021.
        ccpChattingFooter.setRecentImageListener(new RecentImageBubble.OnRecentImageClickListener() {
            @Override
            public void onRecentImage(String img) {
                LogUtil.d("RongXin.ChattingFragment", "onRecentImage " + img);
                doPreviewPhoto(img);
            }
        });

    }

    /**
     * Adds the host's panel items. Exceptions are only printed, so a failing host leaves the panel
     * without its items.
     */
    private void initItems() {
        try {
            LogUtil.d("RongXin.ChattingFragment", "[initItems] " + mAttachListener);
            if (mAttachListener != null) {
                addItems(mAttachListener.onGetPanelValue(isFileTransfer));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initHistoryView(int unReadCount) {
        // The jump-back tip appears only with at least 10 unread messages, and the count shown is
        // capped at 999. Example: 1500 unread show as 999.
        mHistoryView = findViewById(R.id.chatting_goback_history_layout);
        // 小于10条，不显示
        if (unReadCount < 10) {
            mHistoryView.setVisibility(View.GONE);
        } else {
            mHistoryTipsView = (TextView) findViewById(R.id.chatting_goback_history_tv);
            if (unReadCount <= 999) {
                mHistoryTipsView.setText(String.format(getString(R.string.chatting_history_go_back_tip), unReadCount));
            } else {
                mHistoryTipsView.setText(String.format(getString(R.string.chatting_history_go_back_tip), 999));
            }

            // The number of messages already read: the total in the thread minus the unread count.
            // Example: 100 total and 30 unread give 70.
            final int msgCount = DBECMessageTools.getInstance().getCount(mThread) - unReadCount;

            mHistoryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onHistoryViewClick();

                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    LogUtil.d("RongXin.ChattingFragment", "preCount= " + mChattingAdapter.getCount()
                            + ", totalCount=" + mChattingAdapter.getTotalCount() + ", msgCount =" + msgCount);
                    // A negative value is clamped to 0. The load size becomes fromCount minus
                    // that, and the reload brings in the unread messages.
                    int markHistoryPosition = msgCount > 0 ? msgCount : 0;
                    // 标记初始化化的大小，然后重新加载数据
                    int initSize = mChattingAdapter.fromCount - markHistoryPosition;
                    LogUtil.d("RongXin.ChattingFragment", "markHistoryPosition= " + markHistoryPosition + " fromCount " + mChattingAdapter.fromCount + " , initSize :" + initSize);
                    mChattingAdapter.initSize(initSize);
                    mChattingAdapter.onChanged(getRecipients(), false);
                    // Example: 50 rows after the reload with 30 unread mark row 20 as the first
                    // unread message.
                    int position = mChattingAdapter.getCount() - unReadCount;
                    mChattingAdapter.markHistoryPosition(position);
                    SmoothScrollToPosition.smoothScrollToPosition(mListView, position);
                }
            });

            // The tip slides in from the right over 300 ms, unless it is already visible. It stays
            // unclickable until the animation ends.
            mHistoryView.post(new Runnable() {
                @Override
                public void run() {
                    if (mHistoryView != null
                            && mHistoryView.getVisibility() == View.VISIBLE) {
                        return;
                    }

                    LogUtil.d("RongXin.ChattingFragment", "TranslateAnimation " + mHistoryView.getWidth());

                    Animation animation = new TranslateAnimation(mHistoryView.getWidth(), 0, 0, 0);
                    animation.setDuration(300);
                    animation.setInterpolator(AnimationUtils.loadInterpolator(getActivity(), android.R.anim.accelerate_interpolator));
                    mHistoryView.startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            mHistoryView.setClickable(false);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mHistoryView.setClickable(true);
                            mHistoryView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }
            });
        }
    }


    /**
     * Setting -1 stops onScrollStateChanged from checking the count again, and the tip slides out
     * if it is showing.
     */
    private void onHistoryViewClick() {
        mHistoryCount = -1;
        if (mHistoryView == null) {
            return;
        }

        if (mHistoryView.getVisibility() == View.VISIBLE) {
            Animation animation = new TranslateAnimation(0, mHistoryView.getWidth(), 0, 0);
            animation.setDuration(300);
            animation.setInterpolator(AnimationUtils.loadInterpolator(getActivity(), android.R.anim.accelerate_interpolator));
            mHistoryView.startAnimation(animation);
        }
        mHistoryView.setVisibility(View.GONE);
    }

    /**
     * Hides the keyboard and all bottom panels.
     */
    public void hideBottom() {
        hideSoftKeyboard();
        if (mChattingFooter != null) {
            mChattingFooter.hideBottomPanel();
        }
    }

    private void initActivityState() {
        // Reads the launching intent. An empty recipient shows a toast and closes the screen, a
        // chat with oneself closes silently, and otherwise the thread id is looked up.
        Intent intent = getActivity().getIntent();
        isFileTransfer = intent.getBooleanExtra("is_file_transfer", false);
        mRecipients = intent.getStringExtra("recipients");
        mChatRecipients = mRecipients;
        mUsername = intent.getStringExtra("contact_user");
        mHistoryCount = intent.getIntExtra("conversation_unReadCount", -1);
        device_name = intent.getStringExtra("is_on_line");
        locateMsgId = intent.getStringExtra("locate_msg_id");
        isShowSearchChatResult = intent.getBooleanExtra("show_search_chat_content_result", false);
        // The recipient "zcgroup_helper" marks a group transfer session, which gets no footer.
        isGroupTransfer = "zcgroup_helper".equals(mRecipients);
        if(TextUtils.isEmpty(mRecipients)) {
            ToastUtil.showMessage(R.string.im_contact_account_does_not_exist);
            markFinish(true);
            finish();
            return;
        }

        if(mRecipients.equals(AppMgr.getUserId())) {
            markFinish(true);
            finish();
            return;
        }
        LogUtil.d("RongXin.ChattingFragment", "begin chatting recipients " + mRecipients);
        // File transfer sessions use a fixed session key instead of the recipient.
        mThread = DBRXConversationTools.getInstance().getThreadId(isFileTransfer ? "~ytxfa" : mRecipients);
    }



    public ChattingListAdapter getChattingAdapter() {
        return mChattingAdapter;
    }

    public CCPChattingFooter2 getChattingFooter() {
        return mChattingFooter;
    }



    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When the list settles at the very top, older messages load on their own. Once the loaded
        // rows cover the unread count, the jump-back tip is removed.
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            View firstView = mListView.getFirstVisiblePosition() == 0 ? mListView.getChildAt(0) : null;
            if(firstView != null && firstView.getTop() == 0) {
                LogUtil.d("RongXin.ChattingFragment", "doLoadingView auto pull");
                mPullDownView.forceTopLoadData(true);
            }
            if(mChattingAdapter != null && mHistoryCount != -1) {
                if(mChattingAdapter.getCount() >= mHistoryCount) {
                    onHistoryViewClick();
                }
            }
            // Notifications come back on when scrolling stops, and messages received during the
            // scroll are shown now.
            getChattingAdapter().forbidNotify(false);
            if (getChattingAdapter().isReceviceMessage()) {
                getChattingAdapter().notifyChange();
            }
        }else {
            // Data changes are held back while the list moves, so incoming messages do not
            // relayout it in the middle of a fling.
            getChattingAdapter().forbidNotify(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the bottom panels, then the enlarged sheet, then search or
        // multi-select. Only after that is the screen marked to finish and the key passed on.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            LogUtil.d("RongXin.ChattingFragment", "keycode back , chatfooter mode: " + mChattingFooter.getMode());

            if(!mChattingFooter.isButtomPanelNotVisibility()){
                hideBottom();
                return true;
            }

            if (mBottomSheetDialog != null && mBottomSheetDialog.isShowing()) {
                mBottomSheetDialog.dismiss();
                return true;
            }

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if(mMoreHelper != null && mMoreHelper.isChattingMoreMode()) {
                    if(isEnterSearchMode()) {
                        exitSearchMode();
                        mMoreHelper.quitSearch();
                        return true;
                    }
                    mMoreHelper.exitChattingMoreMode();
                    return true;
                }
            }
            markFinish(true);
        } else if((KeyEvent.KEYCODE_DEL == keyCode)) {
            // Deleting the separator after an @name removes the whole name. Example: "hi @Ann"
            // plus U+2005 with the cursor after it cuts from the '@' at index 3, leaving "hi ".
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                mHandlerDelChar = mChattingFooter.getCharAtCursor() == '\u2005';
            }
            if (event.getAction() == KeyEvent.ACTION_UP && mHandlerDelChar) {
                mHandlerDelChar = false;
                int selector = mChattingFooter.getSelectionStart();
                String lastText = mChattingFooter.getLastText().substring(0, selector);
                int index = lastText.lastIndexOf('@');
                if(index < lastText.length() && index >= 0) {
                    delAtSomeBody(lastText.substring(index , selector));
                    mChattingFooter.setLastText(lastText.substring(0, index) + mChattingFooter.getLastText().substring(selector));
                }
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    private void delAtSomeBody (String name) {
        if (TextUtils.isEmpty(name)) {
            return ;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first row 10 and 8 visible of 20 give 18, which is not 20, so the user is
        // reading older messages.
        if(firstVisibleItem + visibleItemCount != totalItemCount) {
            isViewMode = true;
        }else {
            isViewMode = false;
        }

        // The show-all state of the pull-down view follows whether the adapter has loaded the top
        // of the history.
        if(mPullDownView != null) {
            if (!mChattingAdapter.isTop()){
                mPullDownView.setIsTopShowAll(false);
            }else {
                mPullDownView.setIsTopShowAll(true);
            }
        }

        if(!isViewMode) {
            hideMsgLayoutMask();
        }
    }

    public boolean isViewMode() {
        return isViewMode;
    }
    @Override
    public void onStop() {
        // Uses this instance's own recipient while stopping, so the draft and listeners belong to
        // this chat, then puts the previous value back.
        String currentRecipients = mRecipients;
        mRecipients = mChatRecipients;
        super.onStop();
        // Outside voice mode (mode 2) the keyboard state is recorded as shown.
        if (mChattingFooter.mChattingMode != 2) {
            KPSwitchConflictUtil.setKeyboardState(true);
        }
        onPrepareStop();
        if(isPeerChat()) {
            GroupMemberService.removeListener(this);
            GroupService.removeListener(this);
        }
        if(mUpdateNotify != null) {
            mUpdateNotify.stopTimer();
        }
        mRecipients = currentRecipients;
    }

    @Override
    public void onStart() {
        // Sets the static recipient to this instance's value before anything reads it, since
        // another chat may have changed it.
        super.onStart();
        mRecipients = mChatRecipients;
        if(isPeerChat()) {
            // Group info is synced only while the user is a member. Listeners and the meeting
            // banner apply to every group.
            if(isJoinGroup) {
                GroupService.syncGroupInfo(mRecipients);
            }
            GroupMemberService.addListener(this);
            GroupService.addListener(this);
            getMeetInfo(getRecipients());
        }
        if(mUpdateNotify != null) {
            mUpdateNotify.startTimer(5 * 1000L);
        }
    }

    /**
     * Shows a meeting banner when the group has a meeting running. A dismissed group gets no
     * request.
     */
    private void getMeetInfo(String recipients) {
        if (TextUtil.isEmpty(recipients)) {
            return;
        }
        isGroupDismiss = IMPluginManager.getManager().queryIsHasGroupByGroupId(recipients);
        if (isGroupDismiss) {
            return;
        }
        IMRequestUtils.getMeetInfo(RXConfig.REST_HOST, RXConfig.APP_ID, RXConfig.APP_TOKEN, recipients, new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // An empty body removes the meeting banner.
                if (response.body() == null) {
                    hideHeader(false, 2);
                    return;
                }
                String statusCode = response.body().get("statusCode").getAsString();
                // "000000" means success. The meeting id is kept and isExistMeet is set.
                if (response.isSuccessful() && "000000".equals(statusCode)) {
                    JsonArray members = response.body().get("members").getAsJsonArray();
                    confId = response.body().get("confId").getAsString();
                    isExistMeet = true;
                    StringBuilder sb = new StringBuilder();
                    // At most the first two names are joined with 、. Example: A, B and C give
                    // "A、B", a single A gives "A", and an empty list gives the waiting text.
                    for (int i = 0; i < members.size(); i++) {
                        JsonObject jsonObject = members.get(i).getAsJsonObject();
                        String userName = jsonObject.get("userName").getAsString();
                        sb.append(userName);
                        if (i == 1 || i == members.size() - 1) {
                            break;
                        }
                        sb.append("、");
                    }

                    if (!TextUtil.isEmpty(sb)) {
                        add_Or_remove_HeaderItem(true,getString(R.string.im_group_conf_hint, sb),R.drawable.im_c_tel,2,"");
                    }else {
                        add_Or_remove_HeaderItem(true,getString(R.string.waiting_for_people_to_join),R.drawable.im_c_tel,2,"");
                    }
                    //小窗口模式不显示会议入口
                    if(RXConfig.isVoipSmallWindows){
                        hideHeader(false, 2);
                    }
                }else {
                    hideHeader(false,2);
                }
                // Status "590122" clears isExistMeet, so the group call item works again.
                if (statusCode.equals("590122")) {
                    isExistMeet = false;
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e("TAG", "onFailure: ");
            }
        });

    }


    private void onPrepareStop() {
        LogUtil.d("RongXin.ChattingFragment", "onPrepareStop ");
        // Saves the reference message and the typed text together as this conversation's draft.
        // The lock is on the class because the static recipient is shared by every instance.
        synchronized (ChattingFragment.class) {
            RXMessage referenceMessage = mChattingFooter.getChattingFooterBar().getReferenceMessage();
            String chattingText = mChattingFooter.getEditText();
            DBRXConversationTools.getInstance().saveConversationDraft(mRecipients, DataUtil.getQuoteUserData(referenceMessage, chattingText));
        }
    }



    public String getRecipients() {
        return mRecipients;
    }

    /**
     * Download finished. The adapter updates the row that belongs to the message.
     */
    @Override
    public void done(String msg, boolean success, String filePath) {
        if(mChattingAdapter != null) {
            mChattingAdapter.notifyDataProgress(msg, success, filePath);
        }
    }

    /**
     * Download progress, forwarded to the adapter by message id.
     */
    @Override
    public void onProgress(String msg, long total, long progress) {
        if(mChattingAdapter != null) {
            mChattingAdapter.notifyDataProgress(msg, total, progress);
        }
    }
    
    /**
     * 重新编辑
     */
    @Override
    public void chattingReEditeClick(RXMessage message) {
        // 会话编辑
        UserData userData = UserData.getInstance();
        // Only messages whose user data has a "re_edit" entry can be re-edited.
        userData.setUserData(message.getUserData());
        if (userData.mUserDataMap.isEmpty() || !userData.containsKey("re_edit")) {
            return;
        }

        String new_edite = null;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.clearSpans();
        builder.append(mChattingFooter.getEditText());
        // The entry is JSON with "reedit" for the text and "at" for a comma-separated list of
        // names. Text containing the business card label is refused.
        String jsonString = userData.getResultJson(message.getUserData(), "re_edit");
        Map<?, ?> map = JsonUtil.parseJsonToMap(jsonString);
        new_edite = (String) map.get("reedit");
        // 过滤个人名片
        if(new_edite.contains(getString(R.string.app_panel_personcard))){
            ToastUtil.showMessage(R.string.im_personal_business_card_cannot_be_re_edited);
            return;
        }
        // The @ targets are restored before the text, so sending keeps them.
        String ayString = (String) map.get("at");
        if (!TextUtil.isEmpty(ayString)) {
            mChattingFooter.setAtSomeone(ayString.split(","));
        }

        if (!TextUtil.isEmpty(new_edite)) {
            builder.append(new_edite);
            // The re-edit text is appended to the current input. Example: 1000 typed characters
            // plus 30 re-edit characters give 1030, which is refused and leaves the input as it
            // was.
            if (builder.toString().length() >= 1024) {
                ToastUtil.showMessage(R.string.im_length_exceeds_the_maximum_limit);
                return;
            }
            mChattingFooter.setEditText(builder.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LaunchTimer.endRecord(" start onResume");
        // Both listeners are held by the IMChattingHelper singleton, so the chat resumed last
        // receives progress and download events.
        IMChattingHelper.getInstance().setOnSendMessageListener(mInnerOnSendMessageListener);
        IMChattingHelper.getInstance().setOnDownLoadListener(this);
        // Applies the chat background saved in the user setting.
        setBackGround(mListView);
        setChattingSessionRead();
        if(mChattingAdapter != null) {
            // Group members' display names are shown only when this group's setting asks for them.
            mChattingAdapter.setShowGroupMemberDisplayName(isPeerChat() && DBRXUserSettingTools.getInstance().checkIsShowNickName(mRecipients));
            mChattingAdapter.setUsername(mRecipients);
            mChattingAdapter.onResume();
        }
        // Opening the chat clears its @ marks and the stored @ preference.
        DBRXUserSettingTools.getInstance().clearAtSession(mRecipients);
        try {
            ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_AT, "", true);
        } catch (InvalidClassException e) {
            e.printStackTrace();
        }
        // Records the recipient of the chat that is now open.
        setChattingContactId(mRecipients);
        RXNotificationMgr.onUpdateMsgUnreadCounts(RongXinApplicationContext.getContext());
        RXNotificationMgr.forceCancelNotification();
        // Any wake lock left over is released before the sensor is registered again.
        setScreenEnable(true);
        if(mSensorController != null) {
            LogUtil.d("RongXin.ChattingFragment", "onResume setSensorCallBack");
            mSensorController.registerSensorCallback(this);
        }
        mOnSensorEventTime = BackwardSupportUtil.currentTicks();
        // The keyboard listener is attached again only while chatting is allowed, the same
        // condition initPanelView uses.
        if (mChattingFooter != null && !(isFreeze || isCanChat || isDeparture || !isJoinGroup || isGroupDismiss)) {
            attachKeyboardListener();
        }
        LaunchTimer.endRecord(" end onResume");

    }

    @Override
    public void onPause() {
        super.onPause();
        // Tells the peer that typing stopped and resets the once-per-burst flag.
        mPresenter.handleSendUserStateMessage(ChattingPresenter.ImUserState.NONE.ordinal() + "",mRecipients);
        inputText = false;

        mChattingAdapter.onPause();
        // Detaches the keyboard listener and clears the field, so onResume can attach it again.
        if(mOnGlobalLayoutListener != null) {
            KeyboardUtil.detach(getActivity(), mOnGlobalLayoutListener);
            mOnGlobalLayoutListener = null;
        }
        LogUtil.e("RongXin.ChattingFragment", "ChattingFragment onPause ");
        stopPlayVoice();
        setChattingContactId("");
        if(mSensorController != null) {
            LogUtil.d("RongXin.ChattingFragment", "onPause removeSensorCallBack");
            setScreenEnable(true);
            mSensorController.removeSensorCallback();
        }
        
    }
    
    
    /**
     * Stores the open chat's id, or an empty string when none is open. A storage failure is only
     * printed.
     */
    private void setChattingContactId(String contactId){
        try {
            ECPreferences.savePreference(ECPreferenceSettings.SETTING_CHATTING_CONTACTID, contactId, true);
        } catch (InvalidClassException e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * Sends the image only while the preview preference is set, and resets it to false first. Each
     * preview therefore sends once.
     */
    private void checkPreviewImage(String path , String content){
        if(TextUtils.isEmpty(path)) {
            return;
        }
        Boolean isPreview = ECPreferences.getSharedPreferences().getBoolean(ECPreferenceSettings.SETTINGS_PREVIEW_SELECTED.getId(), (Boolean) ECPreferenceSettings.SETTINGS_PREVIEW_SELECTED.getDefaultValue());
        if(isPreview) { 
            try {
                ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_PREVIEW_SELECTED, Boolean.FALSE, true);
                mPresenter.handleSendImageMessage(mRecipients, path, content,getChattingFooter().getChattingFooterBar().isBurnMode(),isFileTransfer , false);
            } catch (InvalidClassException e) {
                e.printStackTrace();
            }
        }
    }

    public void showMsgLayoutMask() {
        // The popup shows only while the user reads older messages and it is hidden. It sits at
        // the bottom-right, x 0, at footer height plus virtual bar height plus 15 px, and the
        // counter restarts.
        if (isViewMode && !mMsgLayoutMask.isShown()) {
            mMsgLayoutMask.setVisibility(View.VISIBLE);
            int[] location = new int[2];
            int x = location[0];
            int y = mChattingFooter.getHeight() + DemoUtils.getVirtualBarHeigh(getActivity()) + 15;
            mChattingFooter.getLocationOnScreen(location);
            mPopupWindow.showAtLocation(mChattingFooter, Gravity.BOTTOM | Gravity.RIGHT, x, y);
            mNewsCount = 0;
        }
        // Example: the first message after the popup opens shows 1, and the next one while it
        // stays open shows 2.
        mNewsCount++;
        mLayoutMaskText.setText(String.format(getString(R.string.chatting_new_msg_tip), mNewsCount));
        // If the user is back at the bottom, the mask goes away at once.
        if (!isViewMode) {
            hideMsgLayoutMask();
        }
    }
    /**
     * Hides the mask only if it is showing, and restarts the count.
     */
    private void hideMsgLayoutMask() {
        if (mMsgLayoutMask != null && mMsgLayoutMask.isShown()) {
            mMsgLayoutMask.setVisibility(View.GONE);
            mPopupWindow.dismiss();
            mNewsCount = 0;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        LogUtil.d("RongXin.ChattingFragment", "onActivityResult: "
                + "requestCode=" + requestCode
                + ", resultCode=" + resultCode
                + ", data=" + intent);

        // Slot 0 was disabled when the group info screen opened, and any result turns it back on.
        setSingleActionMenuItemEnabled(0, true);

        // For every request except 42 and SELECT_AT_SOMONE, a result other than RESULT_OK or 9
        // ends here, clearing the local-photo preference flag and isFireMsg. Requests 42 and
        // SELECT_AT_SOMONE ignore the result code and stop only when no intent came back.
        if (requestCode != 42 && requestCode != SELECT_AT_SOMONE) {
            if(resultCode != Activity.RESULT_OK && resultCode != 9) {
                LogUtil.d("onActivityResult: bail due to resultCode=" + resultCode);
                boolean isLocalPhoto = ECPreferences.getSharedPreferences().getBoolean(MediasPreviewActivity.IS_LOCAL_PHOTO, false);
                if (isLocalPhoto) {
                    ECPreferences.getSharedPreferencesEditor().putBoolean(MediasPreviewActivity.IS_LOCAL_PHOTO, false).commit();
                }
                isFireMsg = false;
                return;
            }
        } else if (intent == null) {
            return;
        }

        // REQUEST_VIEW_CARD closes this screen only when the returned intent carries the quit flag.
        if (requestCode == REQUEST_VIEW_CARD) {
            if (intent.getBooleanExtra("com.yuntongxun.rongxin_quit", false)) {
                markFinish(true);
                finish();
            }
            return;
        } else if(requestCode == 2) {
            if(intent == null) {
                return;
            }
            ArrayList<String> lists = intent.getStringArrayListExtra("picker_result");
            if(lists != null && !lists.isEmpty()) {
                final String path = lists.get(0);
                new File(path).exists();
            }
            return;
        } else if (intent != null && 42 == requestCode) {
            mPresenter.handleSendFileAttachMessage(this , intent);
            return;
        }

        // REQUEST_CODE_TAKE_PICTURE, REQUEST_CODE_LOAD_IMAGE and 3021 fall through to the image and
        // camera handling below. Every other code is handled inside this block and returns.
        if (requestCode != REQUEST_CODE_TAKE_PICTURE && requestCode != REQUEST_CODE_LOAD_IMAGE && requestCode != 3021) {
            if (requestCode == SELECT_AT_SOMONE) {
                String selectUser = intent.getStringExtra("select_conv_user");
                if (TextUtils.isEmpty(selectUser)) {
                    mChattingFooter.setAtSomebody("");
                    LogUtil.d("RongXin.ChattingFragment", "@ [nobody]");
                    return;
                }
                LogUtil.d("RongXin.ChattingFragment", "@ " + selectUser);
                // Picking the group's own id means @everyone. Other picks show the member's
                // nickname, and the id is kept for the send.
                if (isPeerChat() && mRecipients.equals(selectUser)) {
                    mChattingFooter.setAtSomebody(getString(R.string.im_everyone));
                } else {
                    mChattingFooter.setAtSomebody(IMPluginHelper.initNickName(getActivity(), selectUser));
                }
                mChattingFooter.putSomebody(selectUser);
                postSetAtSome(true);
                return;
            }

            // The location screen returns the address, coordinates (0 when missing) and a map
            // screenshot path. All of them go into one location message.
            if (requestCode == REQUEST_CODE_TAKE_LOCATION && intent != null) {
                String title = intent.getStringExtra("com.yuntongxun.rongxin.location_addr");
                float lat = intent.getFloatExtra("com.yuntongxun.rongxin.location_lat", 0.f);
                float lng = intent.getFloatExtra("com.yuntongxun.rongxin.location_lng", 0.f);
                String imagePath = intent.getStringExtra("com.yuntongxun.rongxin.location_shot_map");
                mPresenter.handleSendLocationMessage(mRecipients, title ,lat , lng  , imagePath);
                return;
            }

            if (requestCode == REQUEST_CODE_SEND_RICH && intent != null) {
                String path = intent.getStringExtra("path");
                String content = intent.getStringExtra("content");
                if (!TextUtil.isEmpty(path)) {
                    checkPreviewImage(path, content);
                }
                return;
            }

            // REQUEST_CODE_VIDEO does not return here. None of the later checks match it, so it
            // ends at the shared return.
            if (requestCode == REQUEST_CODE_VIDEO && intent != null) {
                mPresenter.handleVideoRecordSend(mRecipients, intent, isFileTransfer);
            }

            // Type 0 means a photo: its file must exist and is processed by ImageDispose. Any
            // other type is sent as a recorded video.
            if (requestCode == REQUEST_CODE_VIDEO_OR_PICTURE && intent != null) {
                int type = intent.getIntExtra("type", 0);
                if (0 == type) {
                    List<Uri> mSelectedImages = new ArrayList<>();
                    String fileUrl = intent.getStringExtra("file_url");
                    if (TextUtil.isEmpty(fileUrl)) {
                        ToastUtil.showMessage(R.string.ytx_abnormal_picture);
                        return;
                    }
                    File file = new File(fileUrl);
                    if (!file.exists()) {
                        ToastUtil.showMessage(R.string.ytx_abnormal_picture);
                        return;
                    }
                    mSelectedImages.add(Uri.fromFile(file));
                    if (mHandlerLooper != null) {
                        mHandlerLooper.postRunnOnThead(new ImageDispose(mSelectedImages));
                    }
                } else {
                    mPresenter.handleVideoRecordSend(mRecipients , intent , isFileTransfer);
                }
            }

            if(requestCode == REQUEST_CODE_REDPACKET && intent != null) {
                IMRedPacketManager.getInstance().getOnIMRedPacketListener().onIMSendRedPacketMessage(getActivity(), intent, mRecipients,
                        getChattingFooter().getAtSomeBodyArray());
            }
            return;
        }

        if (requestCode == REQUEST_CODE_LOAD_IMAGE) {
            if (intent == null) {
                return;
            }
            // Takes the list of images, or the single image under OUT_PUT when the list is
            // missing.
            List<Uri> mSelectedImages = intent.getParcelableArrayListExtra("OUT_PUT_IMAGES");
            if (mSelectedImages == null) {
                Uri uri = intent.getParcelableExtra("OUT_PUT");
                if (uri == null) {
                    return;
                }
                mSelectedImages = new ArrayList<>();
                mSelectedImages.add(uri);
            }

            if (!mSelectedImages.isEmpty() && mHandlerLooper != null) {
                mHandlerLooper.postRunnOnThead(new ImageDispose(mSelectedImages));
            }

            // Each picked video is sent with the same intent after its "file_url" is set to that
            // video's path.
            List<Uri> selectedVideo = intent.getParcelableArrayListExtra("OUT_PUT_VIDEOS");
            if(selectedVideo != null && !selectedVideo.isEmpty()) {
                for(Uri uri : selectedVideo) {
                    intent.putExtra("file_url", uri.getPath());
                    mPresenter.handleVideoRecordSend(mRecipients, intent, isFileTransfer);
                }
            }
        } else if (requestCode == REQUEST_CODE_TAKE_PICTURE) {
            // The camera wrote straight to mTmpFile, and the photo goes to preview before it is
            // sent.
            if (resultCode == Activity.RESULT_OK) {
                if (mTmpFile == null || !mTmpFile.exists()) {
                    ToastUtil.showMessage(R.string.ytx_abnormal_picture);
                    return;
                }
                doPreviewPhoto(mTmpFile.getAbsolutePath());
            } else if (mTmpFile != null && mTmpFile.exists()) {
                mTmpFile.delete();
            }
        } else {
            // The preview (3021) returns the final path under "data". It must exist to be sent.
            if (intent == null) {
                return;
            }

            List<Uri> mSelectedImages = new ArrayList<>();
            final String dataInfo = intent.getStringExtra("data");
            if (TextUtil.isEmpty(dataInfo)) {
                ToastUtil.showMessage(R.string.ytx_abnormal_picture);
                return;
            }

            File file = new File(dataInfo);
            if (!file.exists()) {
                ToastUtil.showMessage(R.string.ytx_abnormal_picture);
                return;
            }

            mSelectedImages.add(Uri.fromFile(file));
            if (mHandlerLooper != null) {
                mHandlerLooper.postRunnOnThead(new ImageDispose(mSelectedImages));
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, final int[] grantResults) {
        // The request codes match the permission requests made here: 32 phone, 21 location for
        // sending, 25 camera, 33 location sharing. The last three read grantResults[1], so two
        // permissions must have been requested.
        switch (requestCode) {
            case 32:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    handleSystemCall();
                }
                break;
            case 21:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED){
                    goToMap();
                }
                break;
            case 25:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED){
                    handleTakingPictureIntent();
                }
                break;
            case 33:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED){
                    goToLocationShareMap(getContext() , mRecipients , isPeerChat());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Ignores other groups. Refreshes the title, the member count (0 after leaving) and the mute
     * banner from the local tables.
     */
    @Override
    public void onSyncGroupInfo(String groupId) {
        if(groupId == null || !groupId.equals(mRecipients)) {
            return;
        }
        ECGroup group = DBECGroupTools.getInstance().getECGroup(groupId);
        if(group != null) {
            setActionBarTitle(group.getName());
            String supplyMemberCount = "(" + (isJoinGroup?group.getCount():0) + ")";
            setActionBarSupplementTitle(supplyMemberCount);
            mUsername = group.getName();
            group.getOwner();
            DBRXGroupMemberTools mGroupMemberTools = DBRXGroupMemberTools.getInstance();
            boolean isAdminCens = mGroupMemberTools.isAdministratorOfGroup(group.getGroupId(), AppMgr.getUserId());
            // A group with speaking forbidden and a user who is not an admin blocks the footer.
            // See setTv_is_can_speak_hint.
            setTv_is_can_speak_hint(!group.isForbid(),isAdminCens);
        }
    }

    /**
     * Closes the screen only when the deleted group is this chat.
     */
    @Override
    public void onGroupDel(String groupId) {
        if(groupId == null || !groupId.equals(mRecipients)) {
            return;
        }
        markFinish(true);
        finish();
    }

    /**
     * While the title shows the peer-is-typing text, the stored name is returned instead.
     */
    public CharSequence getUsername() {
        if(getActionBarTitle().equals(getString(R.string.ytx_begin_inputted))){
            return mUsername;
        }
        return getActionBarTitle();
    }

    /**
     * The subtitle shows the peer's state on every platform except ChicTalk.
     */
    @Override
    public void onSyncUserState(String username) {
        if(!RXConfig.isChicTalkPlatform()) {
            setActionBarSubTitle(username);
        }
    }

    @Override
    public void moreActionComplete() {
        if(mMoreHelper != null) {
            mMoreHelper.exitChattingMoreMode();
        }
    }

    @Override
    public Context getCurrentContext() {
        return getContext();
    }

    /**
     * Called after the first load. Without a located message, the list scrolls to the end only
     * when the whole history fit in the load. With one, the row is selected after 500 ms.
     */
    @Override
    public void onMsgInit(final int count) {
        if(TextUtils.isEmpty(locateMsgId)) {
            onPrepareScrollToPosition(count <= mDefaultLoadCount);
        } else {
            // Setting the adapter again rebinds every row. When a to-do message is pending, rows
            // animate.
            mListView.postDelayed(new Runnable() {
                public void run() {
                    if(!TextUtils.isEmpty(IMPluginManager.msgIdToDoList)){
                        mChattingAdapter.setStartAnimation(true);
                    }
                    mListView.setAdapter(mChattingAdapter);
                    if(!TextUtils.isEmpty(IMPluginManager.msgIdToDoList)){
                        mChattingAdapter.notifyDataSetChanged();
                    }
                    // Example: count 18 with locateMsgIndex 5 selects row 13. With a raised load
                    // size of 40 and index 40, row 0 is selected.
                    if(count <= mDefaultLoadCount) {
                        SmoothScrollToPosition.setSelection(mListView, count - locateMsgIndex, false);
                    } else {
                        SmoothScrollToPosition.setSelection(mListView, mDefaultLoadCount - locateMsgIndex, false);
                    }
                    // The load size goes back to one page after the jump, so later pulls load 18
                    // at a time.
                    mDefaultLoadCount = 18;
                }
            }, 500);
        }
        // This runs before the delayed reset, so it still compares against the raised load size.
        if(mPullDownView != null && count < mDefaultLoadCount) {
            mPullDownView.setIsTopShowAll(true);
            mPullDownView.setTopViewVisibility(false);
        }
    }

    @Override
    public void onMsgChange(int lastMsgIndex) {
        // Follows new messages only when the reader was on the previous last row. Example: last
        // visible row 19 with the new lastMsgIndex 20 scrolls down.
        if(mListView.getLastVisiblePosition() + 1 == lastMsgIndex) {
            onPrepareScrollToPosition(true);
        }
        if(mPullDownView != null && lastMsgIndex < mDefaultLoadCount) {
            mPullDownView.setIsTopShowAll(true);
            mPullDownView.setTopViewVisibility(false);
        }
    }

    private void postSetAtSome(boolean showKeyboard) {
        // Inserts the chosen name and a U+2005 separator at the saved position, clamped to the
        // text length. Example: "hi @" at position 4 with "Ann" puts the cursor at 4 + 1 + 3 = 8.
        String atSome = mChattingFooter.getAtSomebody();
        if (!TextUtils.isEmpty(atSome)) {
            String oldString = mChattingFooter.getLastText();
            int position = mChattingFooter.getInsertPos();
            if (position > oldString.length())
                position = oldString.length();
            String newText = oldString.substring(0, position)
                    + atSome
                    + "\u2005"
                    + oldString.substring(position,
                    oldString.length());
            int newPosition = position + 1
                    + atSome.length();
            // Setting the last content to the new text first makes the text watcher see no change,
            // so the '@' does not reopen the picker. It is cleared afterwards.
            mChattingFooter.setLastContent(newText);
            mChattingFooter.setLastText(newText, newPosition, false);
            mChattingFooter.setLastContent(null);
            if(showKeyboard) {
                showSoftKeyboard();
            }
        }
    }

    /**
     * The OK button also empties the input. Touching outside does not dismiss the dialog.
     */
    private void canotSendEmptyMessage() {
        RXAlertDialog alertDialog = RXDialogMgr.showDialog(getActivity(), R.string.app_tip,
                R.string.chatting_empty_message_cant_be_sent, R.string.app_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mChattingFooter.setEditTextNull();
                    }
                });
        if(alertDialog != null) {
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        // Dispatches the broadcasts registered in onActivityCreated. Those tied to a chat act only
        // when their id matches the static recipient.
        if (intent == null || TextUtil.isEmpty(intent.getAction())) {
            LogUtil.e("RongXin.ChattingFragment", " handleReceiver intent or action null " + intent);
            return;
        }
        LogUtil.d("RongXin.ChattingFragment", " handleReceiver " + intent.getAction());

        // A dissolved group removes the meeting banner and asks before closing.
        if ("com.yuntonxun.ecdemo.ACTION_GROUP_DEL".equals(intent.getAction()) && intent.hasExtra("group_id")) {
            String groupId = intent.getStringExtra("group_id");
            if (groupId == null || !groupId.equals(mRecipients)) {
                return;
            }
            hideHeader(false, 2);
            RXAlertDialog dialog = RXDialogMgr.showDialog(getActivity(), getString(R.string.app_tip), getString(R.string.group_is_dismiss), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    markFinish(true);
                    finish();
                }

            }, null);
            if (dialog != null) {
                dialog.show();
            }
        } else if (intent.getAction().equals("com.yuntongxun.action.intent.chatting_content_anim")) {

            // The same five emoji fall as when the greeting is sent, but for 3000 ms with drops
            // every 400 ms.
            final int drawbles[] = {R.drawable.emoji_1_3, R.drawable.emoji_2_3, R.drawable.emoji_3_3, R.drawable.emoji_4_3, R.drawable.emoji_5_3};
            mEmojiRain.addEmoji(drawbles);
            mEmojiRain.setPer(10);
            mEmojiRain.setDuration(3000);
            mEmojiRain.setDropDuration(2000);
            mEmojiRain.setDropFrequency(400);
            mEmojiRain.startDropping();

        } else if (intent.getAction().equals("com.egfbank.imhengxin_update_redpacket")) {
            mChattingAdapter.notifyChange();
        } else if (intent.getAction().equals("com.yuntongxun.action.intent.action_message_revoke")) {
            // When the voice now playing belongs to the revoked message, playback pauses.
            String revokeMsgId = intent.getStringExtra("revokeMsgId");
            if (!TextUtil.isEmpty(revokeMsgId)) {
                if (MediaPlayTools.getInstance().isPlaying()) {
                    int position = MediaPlayTools.getInstance().mVoicePosition;
                    if (position != -1) {
                        RXMessage item = mChattingAdapter.getItem(position);
                        if (item != null && item.getMsgId() != null) {
                            if (revokeMsgId.equals(item.getMsgId())) {
                                mChattingAdapter.palyPause();
                            }
                        }
                    }
                }
            }
        } else if ("com.yuntongxun.rongxin_chat_state".equals(intent.getAction())) {
            // Typing and recording states apply only to single chats, and only when they come from
            // the current peer.
            if (!RXConfig.SHOW_CHAT_USER_STATE) {
                return;
            }
            if (isPeerChat()) {
                return;
            }
            String state = intent.getStringExtra("chat_state");
            String recipients = intent.getStringExtra("chat_state_from");
            if (mRecipients != null && !mRecipients.equals(recipients)) {
                LogUtil.i("RongXin.ChattingFragment", "Is not a status message sent by the current chat object");
                return;
            }
            try {
                // A state that is not numeric throws, and the exception is caught without changing
                // the title.
                if (!TextUtils.isEmpty(state) && Integer.parseInt(state) == ChattingPresenter.ImUserState.WRITE.ordinal()) {
                    setActionBarTitle(getString(R.string.ytx_begin_inputted));
                } else if (!TextUtils.isEmpty(state) && Integer.parseInt(state) == ChattingPresenter.ImUserState.RECORD_VOICE.ordinal()) {
                    setActionBarTitle(getString(R.string.ytx_begin_recordings));
                } else {
                    setActionBarTitle(mUsername);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("com.yuntongxun.action.intent.ACTION_GROUP_STATUS_CHANGE".equals(intent.getAction())) {
            // A status change for this group runs the full membership check again.
            String recipients = intent.getStringExtra("groupId");

            if (mRecipients.equals(recipients))
                this.initEmployeeStatus();

        } else if ("com.yuntongxun.action.intent.ACTION_MSG_COUNT_NOTICE_SET_MUTE".equals(intent.getAction())) {
            // Updates the unread count in the back slot; zero shows as an empty string.
            int msgCount = intent.getIntExtra("msgCount", 0);
            if (RXConfig.MESSAGE_NOTICE_READ_COUNT) {
                setActionleft(msgCount == 0 ? "" : msgCount + "");
            }

        } else if (CASIntent.DOWNLOAD_ENTERPRISE_SUCCESS.equals(intent.getAction())) {

            // After the directory download, the blocked flags are worked out again and the rows
            // refreshed, with new names.
            Log.e("wang", "聊天界面收到通讯录下载成功广播");
            reInitEmployeeStatus();
            mChattingAdapter.notifyChange();

        } else if ("com.yuntongxun.laidian.intent.ACTION_INIT_EMEPLOYEE_INFO".equals(intent.getAction())) {
            Log.e("wang", "聊天界面收到员工信息请求成功广播");
            ChattingListAdapter adapter = this.mChattingAdapter;
            if (adapter != null)
                adapter.notifyChange();
        } else if ("com.yuntongxun.action.intent.ACTION_MSG_GROUP_NOTICE_NEWS".equals(intent.getAction())) {
            // News for this group refreshes the meeting banner and group info, and news without a
            // group id refreshes the meeting banner only.
            String groupId = intent.getStringExtra("groupId");
            if (!TextUtil.isEmpty(groupId)) {
                if (groupId.equals(mRecipients)) {
                    getMeetInfo(mRecipients);
                    GroupService.syncGroupInfo(mRecipients);
                }
            }

            if (TextUtil.isEmpty(groupId)) {
                getMeetInfo(getRecipients());
            }

            // Both extras must be present for the mute banner to change.
            if (intent.hasExtra("group_member_is_can_speak") && intent.hasExtra("member_is_administrator")) {
                boolean isAdmin = intent.getBooleanExtra("member_is_administrator", false);
                boolean isCanSpeak = intent.getBooleanExtra("group_member_is_can_speak", true);
                setTv_is_can_speak_hint(isCanSpeak, isAdmin);
            }

            if (intent.hasExtra("com.yuntongxun.im.KEY_GroupDeclared")) {
                String content = intent.getStringExtra("com.yuntongxun.im.KEY_GroupDeclared");
                String groupNotice = "@" + getString(R.string.im_everyone) + "\n" + getString(R.string.str_group_notice_tips) + ":\n" + content;
                // A notice is sent as an @everyone text message only when a target user comes with
                // it; otherwise the @ state is cleared and nothing is sent.
                String single = intent.getStringExtra("select_conv_user");
                if (TextUtils.isEmpty(single)) {
                    mChattingFooter.setAtSomebody("");
                    LogUtil.d("RongXin.ChattingFragment", "@ [nobody]");
                    return;
                } else {
                    LogUtil.d("RongXin.ChattingFragment", "@ " + single);
                    if (isPeerChat() && mRecipients.equals(single)) {
                        mChattingFooter.setAtSomebody(getString(R.string.im_everyone));
                    } else {
                        mChattingFooter.setAtSomebody(IMPluginHelper.initNickName(getActivity(), single));
                    }
                    mChattingFooter.putSomebody(single);
                }

                if (mPresenter != null) {
                    mPresenter.handleSendUserStateMessage(String.valueOf(ChattingPresenter.ImUserState.NONE.ordinal()), mRecipients);
                    mPresenter.handleSendTextMessage(groupNotice, mRecipients, false, isFileTransfer, mChattingFooter.getAtSomeBodyArray());
                }
            }
        } else if ("com.yuntongxun.laidian.intent.ACTION_INIT_CLIENT_USER_INFO".equals(intent.getAction())) {

            // A new name for this chat's contact replaces the title. The rows refresh whatever the
            // sender.
            String contactName = intent.getStringExtra("contact_user");
            String recipients = intent.getStringExtra("recipients");
            if (!TextUtil.isEmpty(contactName) && mRecipients.equals(recipients)) {
                mUsername = contactName;
                setActionBarTitle(mUsername);
            }
            ChattingListAdapter adapter = this.mChattingAdapter;
            if (adapter != null)
                adapter.notifyChange();

        } else if ("com.yuntongxun.action.intent.ACTION_SUN_FLOWER_CODE".equals(intent.getAction())) {

            // Opens the code dialog for the recipient carried in the broadcast.
            String recipients = intent.getStringExtra("mRecipients");
            Intent sunCodeIntent = new Intent(getActivity(), RXSunCodeDialog.class);
            sunCodeIntent.putExtra("mRecipients", recipients);
            getActivity().startActivity(sunCodeIntent);

        } else if ("com.yuntongxun.action.intent.ACTION_LOCATION_SHARE".equals(intent.getAction())) {

            // The extra holds JSON for a location share event. Events are ignored when the session
            // differs, unless no recipient is set.
            String userJson = intent.getStringExtra("com.yuntongxun.action.intent.ACTION_LOCATION_SHARE");
            LocSLocationShareUserData bean = JSON.parseObject(userJson, LocSLocationShareUserData.class);
            if (bean == null) {
                return;
            }
            String recipients = intent.getStringExtra("sessionId");
            if (mRecipients == null || mRecipients.equals(recipients)) {
                int type = bean.getType();
                // Type 1 fetches the room again and shows the banner, and type 5 removes the
                // banner and clears the flag. Types 2 to 4 change nothing here.
                switch (type) {
                    case 1:
                        getLocationRoomByUser();
                        break;
                    case 2:
                    case 3:
                    case 4:
                        break;
                    case 5:
                        hideHeader(false, 1);
                        isClickLocationTxtRow = false;
                        mChattingAdapter.notifyChange();
                        break;
                }

            }
        }
    }

    /**
     * 设置聊天界面、群组已读标记
     */
    private void setChattingSessionRead() {
        DBRXConversationTools.getInstance().setChattingSessionRead(mThread);
    }

    /**
     * Calls the private endFling on the list's fling runnable. Any exception, including when the
     * runnable is not set, is caught and ignored.
     */
    public static void stopScroll(ListView listView) {
        if (mFlingEndMethod != null) {
            try {
                mFlingEndMethod.invoke(mFlingEndField.get(listView));
            } catch (Exception e) {
            }
        }
    }

    private void scrollListViewToLast() {
        if (mListView == null) {
            return;
        }
        stopScroll(mListView);
        // Waits 100 ms so the adapter's new row is laid out before the jump. With more than one
        // row the last row is aligned to the top edge.
        mListView.postDelayed(new Runnable() {
            public void run() {
                int lastVisiblePosition = mListView
                        .getLastVisiblePosition();
                int lastPosition = mListView.getCount() - 1;
                LogUtil.v("RongXin.ChattingFragment" + "ChattingFooterEventImpl",
                        "last visible/adapter=" + lastVisiblePosition + "/"
                                + lastPosition);
                if (mListView.getCount() > 1) {
                    SmoothScrollToPosition.setSelectionFromTop(mListView, lastPosition, 0, true);
                } else {
                    SmoothScrollToPosition.setSelection(mListView, lastPosition, true);
                }
            }
        }, 100);
    }

    /**
     * With storage permission, opens the picker for up to 9 items without the camera and with the
     * original-size option. Without it, asks for the permission.
     */
    private void handleSelectImageIntent() {
        if (EasyPermissionsEx.hasPermissions(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PhotoPicker.PhotoPickerBuilder builder = PhotoPicker.builder();
            if (RXConfig.SHOW_LOCAL_VIDEO) {
                // Videos are offered only outside burn mode. Pictures and videos are each limited
                // to 9; results return under REQUEST_CODE_LOAD_IMAGE.
                if (!mChattingFooter.getChattingFooterBar().isBurnMode()) {
                    builder.containVideo(true).limitVideo(9);
                }
            }
            builder.showCamera(false).showOriginal(true).limit(9).start(getActivity(), this, REQUEST_CODE_LOAD_IMAGE);
        } else {
            EasyPermissionsEx.requestPermissions(getContext(), getString(R.string.rationaleSDCard), 16, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Opens the small-video camera by class name. Burn mode allows capture only, and every result
     * arrives under REQUEST_CODE_VIDEO_OR_PICTURE.
     */
    private void handleTakingPictureIntent() {
        if (EasyPermissionsEx.hasPermissions(getContext(), PermissionActivity.needPermissionsJoin)) {
            if (CheckUtil.isCameraUseable()) {
                Intent intent = new Intent();
                intent.setClassName(getActivity(), "com.yuntongxun.plugin_smallvideo.CameraActivity");
                // Burn messages cannot be videos, so the camera is limited to still photos there.
                if (mChattingFooter.getChattingFooterBar().isBurnMode()) {
                    intent.putExtra("camera_button_state", CameraActivity.BUTTON_STATE_ONLY_CAPTURE);
                } else {
                    intent.putExtra("camera_button_state", 0x103);
                }
                startActivityForResult(intent, REQUEST_CODE_VIDEO_OR_PICTURE);
            } else {
                CheckUtil.setCameraPermission(getContext());
            }
        } else {
            EasyPermissionsEx.requestPermissions(getContext(), getString(R.string.rationaleCamera), 25, PermissionActivity.needPermissionsJoin);
        }
    }

    /**
     * With storage permission, opens the file explorer under request code 42; otherwise asks for
     * the permission.
     */
    private void handleSelectFileIntent() {
        if (EasyPermissionsEx.hasPermissions(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Intent intent = new Intent(getActivity(), FileExplorerActivity.class);
            startActivityForResult(intent, 42);
        } else {
            EasyPermissionsEx.requestPermissions(getContext(), getString(R.string.rationaleSDCard), 16, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Opens the system camera with mTmpFile as its output file, and shows a toast when no camera
     * app exists.
     */
    private void handleSelectPhotoIntent() {
        if (EasyPermissionsEx.hasPermissions(getContext(), PermissionActivity.needPermissionsCamera)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                // mTmpFile keeps the target file so the result for REQUEST_CODE_TAKE_PICTURE can find
                // the captured photo.
                mTmpFile = PhotoPicker.createFile(getActivity().getApplicationContext());
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
                startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
            } else {
                Toast.makeText(getActivity().getApplicationContext(), R.string.picker_msg_no_camera, Toast.LENGTH_SHORT).show();
            }
        } else {
            EasyPermissionsEx.requestPermissions(getContext(), getString(R.string.rationaleCamera), 17, PermissionActivity.needPermissionsCamera);
        }
    }

    public void doResendMsgRetryTips(final RXMessage msg, int fail) {
        // 发送失败的消息，重新发送
        RXAlertDialog dialog = RXDialogMgr.showDialog(getActivity(),
                getString(R.string.chatting_resend_title),
                getString(R.string.chatting_resend_content),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Restores the forward data before resending, so the message keeps its
                        // forward and file-transfer details.
                        ForwardHelper.getInstance().prepareMultiUserData(msg, isFileTransfer());
                        IMChattingHelper.getInstance().reSendECMessage(msg);
                    }
                }, null);
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Keeps the screen on while a recording runs. onPrepareRecord turns it on.
     */
    private void keepScreenOnState(boolean isOn) {
        if (mListView != null) {
            mListView.setKeepScreenOn(isOn);
        }
    }

    /**
     * Before a presenter exists this returns a new, unstored one, so each call gives a different
     * instance.
     */
    @Override
    public ChattingPresenter getPresenter() {
        if (mPresenter != null) {
            return mPresenter;
        }
        return new ChattingPresenter();
    }

    /**
     * Adds items to the footer's app panel.
     */
    public void addItems(final AppPanelControl.Item... items) {
        mChattingFooter.addItems(items);
    }

    public void addItems(List<AppPanelControl.Item> mItems) {
        mChattingFooter.addItems(mItems);
        LogUtil.d("RongXin.ChattingFragment", "[addItems] " + mAttachListener);
    }

    /**
     * The location permission set depends on whether the device runs Android Q or later. Once
     * granted, the map opens, and the request uses code 21.
     */
    private void handleLocation() {
        if (EasyPermissionsEx.
                hasPermissions(getContext(), Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? PermissionActivity.needPermissionsLocationsQ : PermissionActivity.needPermissionsLocations)) {
            goToMap();
        } else {
            EasyPermissionsEx.requestPermissions(getContext(), getString(R.string.rationaleLocation), 21,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? PermissionActivity.needPermissionsLocationsQ : PermissionActivity.needPermissionsLocations);
        }
    }

    private void goToMap() {

        // The static callback saves the map screenshot into the matching message 500 ms later on
        // the UI thread.
        LocationPlugin.mOnLocationCallback = new LocationPlugin.OnLocationCallback() {
            @Override
            public void onUpdateMapShot(String fileId, final String savePath, final Bitmap bmp) {

                final String finId = fileId;
                ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.d("RongXin.ChattingFragment", " onMapScreenShot run " + finId);
                        DBECMessageTools.getInstance().updateLocationMapShot(finId, savePath, bmp);
                    }
                }, 500l);

            }
        };
        Intent intent = new Intent();
        // The isTaiWanVersion flag selects MapsActivity; otherwise RongXinProxyUI opens. Both
        // return under REQUEST_CODE_TAKE_LOCATION.
        if (RXConfig.isTaiWanVersion) {
            intent.setClass(getActivity(), MapsActivity.class);
        } else {
            intent.setClass(getActivity(), RongXinProxyUI.class);
        }
        startActivityForResult(intent, REQUEST_CODE_TAKE_LOCATION);
    }

    /**
     * Emoji clicks in the enlarged sheet. Delete sends a real DEL down and up through the input
     * connection, so the editor removes whole emoji the way a key press does.
     */
    class onEmojiItemClick implements EmojiGrid.OnEmojiItemClickListener {
        @Override
        public void onEmojiItemClick(int page, String unicode) {
            CCPChattingFooter2.input(ed_input, unicode);
        }

        @Override
        public void onEmojiDelClick() {
            if (ed_input != null && ed_input.getInputConnection() != null) {
                ed_input.getInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                ed_input.getInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
        }

    }

    /**
     * Static, so it uses the static recipient. Once granted, the location share map opens, and the
     * request uses code 33.
     */
    public static void handleLocation(Context context, boolean isPeerChat) {
        if (EasyPermissionsEx.hasPermissions(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? PermissionActivity.needPermissionsLocationsQ : PermissionActivity.needPermissionsLocations)) {
            goToLocationShareMap(context, mRecipients, isPeerChat);
        } else {
            // 33: 定位权限请求码
            EasyPermissionsEx.requestPermissions(context, context.getString(R.string.rationaleLocation), 33, Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? PermissionActivity.needPermissionsLocationsQ : PermissionActivity.needPermissionsLocations);
        }
    }

    private static void goToLocationShareMap(Context context, final String recipients, final boolean isPeerChat) {
        // Host, app id and token come from the preferences, since this static method has no
        // instance config.
        final String REST_HOST = ECPreferences.getSharedPreferences().getString("config_rest_host", "");
        final String APP_ID = ECPreferences.getSharedPreferences().getString("config_appid", "");
        final String APP_TOKEN = ECPreferences.getSharedPreferences().getString("config_apptoken", "");
        IMRequestUtils.getLocationRoomByUser(REST_HOST, APP_ID, APP_TOKEN, AppMgr.getUserId(), recipients, new retrofit2.Callback <LocSCreateShareLocationRoomResponse>() {
            @Override
            public void onResponse(Call <LocSCreateShareLocationRoomResponse> call, Response <LocSCreateShareLocationRoomResponse> response) {
                if (response != null && response.body() != null) {
                    LocSCreateShareLocationRoomResponse mShareLocationRoomResponse = response.body();
                    if (mShareLocationRoomResponse != null) {
                        // An existing room is joined before the share screen opens with its
                        // number. With no room, or a failing status, the screen opens with an
                        // empty number. Network failures open nothing.
                        if (mShareLocationRoomResponse.getStatusCode().equals("000000")) {
                            List <LocSCreateShareLocationRoomResponse.DataBean> dataList = mShareLocationRoomResponse.getData();
                            if (dataList != null && dataList.size() > 0) {
                                final String locationRoomNo = dataList.get(0).getLocationRoomNoX();
                                IMRequestUtils.joinShareLocationRoom(REST_HOST, APP_ID, APP_TOKEN, AppMgr.getUserId(), locationRoomNo, new retrofit2.Callback <LocSCreateShareLocationRoomResponse>() {
                                    @Override
                                    public void onResponse(Call <LocSCreateShareLocationRoomResponse> call, Response <LocSCreateShareLocationRoomResponse> response) {
                                        goLocationShareActivity(context, recipients, isPeerChat, locationRoomNo);
                                    }

                                    @Override
                                    public void onFailure(Call <LocSCreateShareLocationRoomResponse> call, Throwable t) {

                                    }
                                });
                            } else {
                                goLocationShareActivity(context, recipients, isPeerChat, "");
                            }
                        } else {
                            goLocationShareActivity(context, recipients, isPeerChat, "");
                            LogUtil.d("RongXin.ChattingFragment", mShareLocationRoomResponse.getStatusMsg() + mShareLocationRoomResponse.getStatusCode());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call <LocSCreateShareLocationRoomResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Records the room number so that onDestroy can quit it.
     */
    private static void goLocationShareActivity(Context context, final String recipients, final boolean isPeerChat, String locationRoomNo) {
        TencentLocationUtil.initTencentLocationManager(RongXinApplicationContext.getContext());
        Intent intent = new Intent();
        intent.setClass(context, LocationShareActivity.class);
        intent.putExtra("isPeerChat", isPeerChat);
        intent.putExtra("recipients", recipients);
        intent.putExtra("locationRoomNo", locationRoomNo);
        locationRoomNoCurrent = locationRoomNo;
        context.startActivity(intent);
    }

    private void buildEmojiData() {
        emojiGrids.clear();
        // Pages of 20 emoji: size / 20 uses integer division before 0.1 is added and the result
        // rounded up. Example: 105 emoji give 5 + 0.1, so 6 pages, and 99 give 4 + 0.1, so 5.
        int totalPage = (int) Math.ceil(EmoticonUtil.getEmojiSize() / 20 + 0.1);
        // The root width set in onCreateView is used as the grid width, and the grid has 7
        // columns.
        int width = contentView.getLayoutParams().width;
        for (int i = 0; i < totalPage; i++) {
            EmojiGrid view = new EmojiGrid(getContext());
            view.initEmojiGrid(20, i, totalPage, i + 1, 7, width);
            view.setOnEmojiItemClickListener(new onEmojiItemClick());
            emojiGrids.add(view);
        }
        EmojiVpAdapter adapter = new EmojiVpAdapter(emojiGrids);
        vpEmoji.setAdapter(adapter);
        indEmoji.setIndicatorCount(vpEmoji.getAdapter().getCount());
        indEmoji.setCurrentIndicator(vpEmoji.getCurrentItem());
        vpEmoji.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indEmoji.setCurrentIndicator(position);
            }
        });
    }

    //编辑框ui
    private void showBottomEnlargeInput(ImageView imageView) {
        // Builds the enlarged input sheet each time it opens. Its text comes from three sources,
        // the saved draft's "msg", the inside draft and the footer text, chosen by the cases
        // below.
        mBottomSheetDialog = new BottomSheetDialog(getCurrentActivity(), R.style.BottomSheetDialog);
        View enlargeView = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.chatting_enlarge_input_view, null);
        mContentLayout = enlargeView.findViewById(R.id.ll_content);
        ed_input = enlargeView.findViewById(R.id.ed_input);
        vpEmoji = enlargeView.findViewById(R.id.vp_emoji);
        indEmoji = enlargeView.findViewById(R.id.ind_emoji);
        ImageView iv_down = enlargeView.findViewById(R.id.iv_dismiss);
        ImageView ivEmoji = enlargeView.findViewById(R.id.iv_emoji);
        ImageView ivSend = enlargeView.findViewById(R.id.iv_send);

        // Reloaded so that the cases below see the latest draft.
        draftrxConversation = DBRXConversationTools.getInstance().queryConversionBySessionId(mRecipients);
        String draftChattingFooterBar = mChattingFooter.getLastText();
        String ziduan = ed_input.getText().toString();
        if (draftrxConversation != null) {
            String draft = TextUtil.isEmpty(draftrxConversation.getDraft()) ? "" : draftrxConversation.getDraft();
            String draftMsg = TextUtil.isEmpty(UserData.getInstance().getValuetByKey(draft, "msg")) ? "" : UserData.getInstance().getValuetByKey(draft, "msg");
            // The case checks run in order and a later match overwrites an earlier one. A draft
            // with '@' prefers the footer text, or the inside draft when there is one. Drafts
            // moved into the sheet are cleared from the draft field.
            if (draftMsg.contains("@") && TextUtil.isEmpty(draftrxConversation.getInsideDraft())) {
                ed_input.setText(draftChattingFooterBar);
                ed_input.setSelection(draftChattingFooterBar.length());
                draftrxConversation.setInsideDraft(draftChattingFooterBar);
                draftrxConversation.setDraft("");
                DBRXConversationTools.getInstance().update(draftrxConversation);
                mChattingFooter.getChattingFooterBar().clearDraftText();
            }
            if (draftMsg.contains("@") && !TextUtil.isEmpty(draftrxConversation.getInsideDraft())) {
                ed_input.setText(draftrxConversation.getInsideDraft());
                ed_input.setSelection(draftrxConversation.getInsideDraft().length());
                draftrxConversation.setInsideDraft(draftrxConversation.getInsideDraft());
                draftrxConversation.setDraft("");
                DBRXConversationTools.getInstance().update(draftrxConversation);
            }
            // A plain draft moves into the inside draft when that is empty. Otherwise the inside
            // draft wins.
            if (!draftMsg.contains("@") && !TextUtil.isEmpty(draftMsg) && TextUtil.isEmpty(draftrxConversation.getInsideDraft())) {
                ed_input.setText(draftMsg);
                ed_input.setSelection(draftMsg.length());
                draftrxConversation.setInsideDraft(draftMsg);
                draftrxConversation.setDraft("");
                DBRXConversationTools.getInstance().update(draftrxConversation);
                mChattingFooter.getChattingFooterBar().clearDraftText();
            }
            if (!draftMsg.contains("@") && !TextUtil.isEmpty(draftMsg) && !TextUtil.isEmpty(draftrxConversation.getInsideDraft())) {
                ed_input.setText(draftrxConversation.getInsideDraft());
            }
            if (!draftMsg.contains("@") && TextUtil.isEmpty(draftMsg) && !TextUtil.isEmpty(draftrxConversation.getInsideDraft())) {
                ed_input.setText(draftrxConversation.getInsideDraft());
            }
            // Footer text with no inside draft is moved into the sheet, and the footer is cleared.
            if (!draftMsg.contains("@") && !TextUtil.isEmpty(draftChattingFooterBar) && TextUtil.isEmpty(draftrxConversation.getInsideDraft())) {
                ed_input.setText(draftChattingFooterBar);
                mChattingFooter.getChattingFooterBar().clearDraftText();
            }
        } else {
            // With no conversation row, the footer text is used when the sheet is empty. The
            // footer is cleared only when the text has no '@'.
            if (!TextUtil.isEmpty(draftChattingFooterBar) && draftChattingFooterBar.contains("@") && TextUtil.isEmpty(ziduan)) {
                ed_input.setText(draftChattingFooterBar);
            }
            if (!draftChattingFooterBar.contains("@") && !TextUtil.isEmpty(draftChattingFooterBar) && TextUtil.isEmpty(ziduan)) {
                ed_input.setText(draftChattingFooterBar);
                mChattingFooter.getChattingFooterBar().clearDraftText();
            }
        }
        mRlBottomLayout = enlargeView.findViewById(R.id.bottom_layout);
        mLlEmotion = enlargeView.findViewById(R.id.rlEmotion);
        mask = enlargeView.findViewById(R.id.mask);
        mask.setVisibility(View.GONE);
        buildEmojiData();

        // Toggles between the keyboard and the emoji area, locking the content height first so the
        // sheet does not jump.
        ivEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLlEmotion.isShown()) {
                    if (mRlBottomLayout.isShown()) {
                        lockContentHeight();//显示软件盘时，锁定内容高度，防止跳闪。
                        hideBottomLayout(true);//隐藏表情布局，显示软件盘。
                    } else {
                        if (isSoftInputShown()) {//同上
                            lockContentHeight();
                            showBottomLayout();//隐藏软件盘，显示表情布局。
                        } else {
                            showBottomLayout();//两者都没显示，直接显示表情布局。
                        }
                    }
                } else {
                    mLlEmotion.setVisibility(View.VISIBLE);
                    if (mRlBottomLayout.isShown()) {
                        lockContentHeight();//显示软件盘时，锁定内容高度，防止跳闪。
                        hideBottomLayout(true);//隐藏表情布局，显示软件盘。
                    } else {
                        if (isSoftInputShown()) {//同上
                            lockContentHeight();
                            showBottomLayout();//隐藏软件盘，显示表情布局。
                        } else {
                            showBottomLayout();//两者都没显示，直接显示表情布局。
                        }
                    }
                }

            }
        });

        ivSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insideInputSend();
            }
        });
        iv_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                mBottomSheetDialog.dismiss();
            }
        });
        // On dismiss the text is kept as the inside draft, creating the conversation row if
        // needed. The footer icon passed in shows only while text remains.
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                String aa = ed_input.getText().toString();
                if (!TextUtil.isEmpty(aa)) {
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                }
                if (draftrxConversation != null) {
                    draftrxConversation.setInsideDraft(aa);
                    DBRXConversationTools.getInstance().update(draftrxConversation);
                } else {
                    RXConversation draftrxconversation = DBRXConversationTools.getInstance().getOrCreateSessionId(mRecipients);
                    draftrxconversation.setInsideDraft(aa);
                    DBRXConversationTools.getInstance().insert(draftrxconversation);
                }


            }
        });
        // A tap while the emoji area shows brings the keyboard back. Otherwise the emoji area
        // opens at the keyboard height.
        ed_input.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && mRlBottomLayout.isShown()) {
                    //表情布局已显示时，隐藏表情布局并显示软键盘
                    lockContentHeight();
                    hideBottomLayout(true);
                    ed_input.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 200L);
                } else {
                    lockContentHeight();//显示软件盘时，锁定内容高度，防止跳闪
                    showBottomLayout();
                    mLlEmotion.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
        // Sets the inflated layout as the sheet's content and shows the sheet.
        mBottomSheetDialog.contentView(enlargeView);

        mBottomSheetDialog.show();
    }

    private void insideInputSend() {
        // Text that is empty or only whitespace is refused with a dialog.
        String note = ed_input.getText().toString();
        if (TextUtil.isEmpty(note) || (note.trim().length() == 0 && note.length() != 0)) {
            //内容不能为空
            canotSendEmptyMessage();
            return;
        }

        // Tells the peer that typing stopped, then sends plain text: no burn mode and no quote,
        // with the footer's @ list.
        mPresenter.handleSendUserStateMessage(String.valueOf(ChattingPresenter.ImUserState.NONE.ordinal()), mRecipients);
        mPresenter.handleSendTextMessage(note, mRecipients, false, isFileTransfer, mChattingFooter.getAtSomeBodyArray());
        if (draftrxConversation != null) {
            draftrxConversation.setInsideDraft("");
            DBRXConversationTools.getInstance().update(draftrxConversation);
        }
        // After 200 ms the sheet input is cleared, the sheet is dismissed and the list jumps to
        // the newest message.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ed_input.clearComposingText();
                ed_input.setText("");
                mBottomSheetDialog.dismiss();
                scrollListViewToLast();
            }
        }, 200);
    }

    /**
     * 隐藏底部布局
     */
    private void hideChatFooterUI() {
        // Hides the whole footer, as used for group transfer sessions.
        updateChatFooterUI(false);
    }

    /**
     * 更新底部布局
     */
    private void updateChatFooterUI(final boolean isShow) {
        if (mChattingFooter != null) {
            mChattingFooter.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Pauses any voice playback through the adapter.
     */
    private void stopPlayVoice() {
        if (mChattingAdapter != null) {
            mChattingAdapter.palyPause();
        }
    }

    private void lockContentHeight() {
        // Fixes the sheet content at its current pixel height with weight 0, so showing the
        // keyboard or the emoji area does not resize it. unlockContentHeightDelayed sets the
        // weight back to 1.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentLayout.getLayoutParams();
        params.height = mContentLayout.getHeight();
        params.weight = 0.0F;
    }

    /**
     * 选择隐藏表情布局，可显示键盘(如果想隐藏键盘，自己在下面添加)
     */
    public void hideBottomLayout(boolean showKeyboard) {
        // Only acts while the emoji area is showing.
        if (mRlBottomLayout.isShown()) {
            if (showKeyboard) {//显示键盘
                showSoftKeyboard();
            }
        }
    }

    /**
     * 延迟解锁内容高度
     */
    public void unlockContentHeightDelayed() {
        ed_input.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((LinearLayout.LayoutParams) mContentLayout.getLayoutParams()).weight = 1.0F;
            }
        }, 200L);
    }

    /**
     * 显示表情旁布局
     */
    private void showBottomLayout() {
        // The emoji area takes the keyboard's height. Without a visible keyboard it uses the saved
        // height, or else 270 dp.
        int h = getSupportSoftInputHeight();//获取键盘高度，或者说是表情布局显示的高度
        if (h == 0) {
            h = ECPreferences.getSharedPreferences().getInt("soft_input_height", dip2Px(270));//默认270
        }
        //隐藏软件盘
        hideSoftKeyboard();
        mRlBottomLayout.getLayoutParams().height = h;
        mRlBottomLayout.setVisibility(View.VISIBLE);//显示表情布局
    }

    /**
     * 获取表情高度(即为软件盘高度)
     */
    private int getSupportSoftInputHeight() {
        // Keyboard height is the root height minus the visible bottom, minus the navigation bar
        // when one exists. Example: 2340 - 1400 = 940, minus 126 gives 814, which is saved for
        // later.
        Activity activity = getCurrentActivity();

        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        //获取根视图的高度
        int screenHeight = activity.getWindow().getDecorView().getRootView().getHeight();
        //减去可见区域的bottom
        int softInputHeight = screenHeight - r.bottom;

        if (isNavigationBarExist(activity)) {
            int realSoftInputHeight = softInputHeight - getNavigationHeight(activity);
            softInputHeight = realSoftInputHeight;
        }

        if (softInputHeight > 0) {
            ECPreferences.getSharedPreferencesEditor().putInt("soft_input_height", softInputHeight).commit();//记录输入键盘或表情框的高度
        }
        return softInputHeight;
    }

    /**
     * 是否存在底部导航栏
     */
    public boolean isNavigationBarExist(Activity activity) {
        // Looks for a decor child whose resource entry name is navigationBarBackground. Children
        // without an id are skipped.
        ViewGroup vp = (ViewGroup) activity.getWindow().getDecorView();
        if (vp != null) {
            for (int i = 0; i < vp.getChildCount(); i++) {
                vp.getChildAt(i).getContext().getPackageName();
                if (vp.getChildAt(i).getId() != -1) {
                    String id = activity.getResources().getResourceEntryName(vp.getChildAt(i).getId());
                    if ("navigationBarBackground".equals(id)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 获取虚拟键盘高度
     */
    public int getNavigationHeight(Context context) {
        // Reads the system navigation_bar_height dimension, and gives 0 when it is missing or the
        // context is null.
        if (context == null) {
            return 0;
        } else {
            Resources rs = context.getResources();
            int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
            return id > 0 ? rs.getDimensionPixelSize(id) : 0;
        }
    }

    /**
     * 是否显示软件盘
     */
    public boolean isSoftInputShown() {
        // Also saves the height as a side effect whenever it is positive.
        return getSupportSoftInputHeight() != 0;
    }

    /**
     * dp转px
     */
    public int dip2Px(int dpVal) {
        // Adds 0.5 before truncating, so the result is rounded. Example: 270 dp at density 3 gives
        // 810.
        return (int) (dpVal * getCurrentActivity().getApplicationContext().getResources().getDisplayMetrics().density + 0.5F);
    }

    @Override
    public void onSynsGroupMember(String groupId) { //群人员变化
        if (mChattingAdapter != null)
            mChattingAdapter.notifyChange();
    }

    /**
     * A background starting with "#" is a color and one starting with "/" is an image file. A
     * setting without a background leaves the view unchanged.
     */
    private void setBackGround(View view) {
        RXUserSetting setting = DBRXUserSettingTools.getInstance().getUserSetting(mRecipients);
        if (setting != null) {
            String background = setting.getBackground();
            if (background == null) {
                return;
            }
            // parseColor throws on a malformed color string.
            if (background.startsWith("#")) {
                int backgroundColor = Color.parseColor(background);
                view.setBackgroundColor(backgroundColor);
            }else if(background.startsWith("/")) {
                Bitmap bitmap = BitmapFactory.decodeFile(background);
                if(bitmap!= null) {
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        view.setBackgroundDrawable(drawable);
                    } else {
                        view.setBackgroundDrawable(drawable);
                    }
                }
            }
        }
    }

    public void setScreenEnable(boolean isOn) {
        // false acquires the proximity wake lock once, and true releases it if it is held.
        // Repeated calls have no further effect.
        if (!isOn) {
            if (null == wakeLock) {
                isWakeLockHolde = true;
                PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PROXIMITY_SCREEN_OFF_WAKE_LOCK, "screen Lock");
                wakeLock.acquire();
            }
        } else {
            if (null != wakeLock && wakeLock.isHeld()) {
                isWakeLockHolde = false;
                wakeLock.release();
                wakeLock = null;
            }
        }
    }

    @Override
    public void onSensorEvent(boolean isOn) {
        // Acts only while a voice message is playing. The screen goes dark near the ear, and the
        // speaker follows the sensor unless the headset setting is on.
        if (MediaPlayTools.getInstance().mVoicePosition != -1) {
            // Events within 500 ticks after onResume do not toggle the screen, but still switch
            // the speaker.
            if (BackwardSupportUtil.currentTicks() - mOnSensorEventTime < 500) {
                LogUtil.e("RongXin.ChattingFragment", "onSensorEvent time interval too small");
            } else {
                LogUtil.d("RongXin.ChattingFragment", "onSensorEvent, isOn: " + isOn);
                setScreenEnable(isOn);
            }
            boolean speakerSetting =
                    ECPreferences.getSharedPreferences().getBoolean(ECPreferenceSettings.SETTINGS_USE_HEAD_SET.getId(),
                            (Boolean) ECPreferenceSettings.SETTINGS_USE_HEAD_SET.getDefaultValue());
            if (speakerSetting) {
                return;
            }
            MediaPlayTools.getInstance().setSpeakerOn(isOn);
        }
    }

    /**
     * Opens the image preview by class name. Its result comes back under 3021 with the final path
     * in "data".
     */
    public void doPreviewPhoto(String imagePath) {
        Intent preview = new Intent();
        preview.setClassName(getActivity(), "com.yuntongxun.plugin.gallery.ui.ImagePreviewActivity");
        preview.putExtra("image_path", imagePath);
        startActivityForResult(preview, 3021);
    }

    /**
     * Tracks the swipe-back drag.
     */
    @Override
    public void onDragging() {
        super.onDragging();
        mIsDraging = true;
    }

    @Override
    public void onCancel() {
        super.onCancel();
        mIsDraging = false;
    }


    /**
     * Shows the employee's mobile number, or the recipient id when there is no directory record,
     * and calls after confirmation.
     */
    private void showCallDialog() {
        String mobile;
        if (employee == null) {
            mobile = mRecipients;
        } else {
            mobile = employee.getMtel();
        }

        new RXAlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.ytx_call_dialog, mobile))
                .setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handleSystemCall();
                    }
                })
                .setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();
    }

    /**
     * Starts the call only with CALL_PHONE permission. Otherwise it requests the permission with
     * code 32, and the grant calls this method again.
     */
    private void handleSystemCall() {
        String call = Manifest.permission.CALL_PHONE;
        if (EasyPermissionsEx.hasPermissions(getContext(), call)) {
            IMPluginManager.getManager().onImBindViewListener.onStartSystemCall(getActivity(), mRecipients
                    , mUsername);
        } else {
            EasyPermissionsEx.requestPermissions(getContext(), getString(R.string.rationalePhoneState), 32, call);

        }
    }

    /**
     * Asks the server whether the user and this recipient share a location room.
     */
    private void getLocationRoomByUser() {
        IMRequestUtils.getLocationRoomByUser(ECPreferences.getSharedPreferences().
                        getString("config_rest_host", ""),
                ECPreferences.getSharedPreferences().getString("config_appid", ""),
                ECPreferences.getSharedPreferences().
                        getString("config_apptoken", ""),
                AppMgr.getUserId(), mRecipients,
                new retrofit2.Callback<LocSCreateShareLocationRoomResponse>() {
            @Override
            public void onResponse(Call<LocSCreateShareLocationRoomResponse> call, Response<LocSCreateShareLocationRoomResponse> response) {
                LogUtil.d("RongXin.ChattingFragment", "getLocationRoomByUser [onResponse] " + response);
                if (response == null || response.body() == null) {
                    return;
                }
                LocSCreateShareLocationRoomResponse tempBody = response.body();
                if (tempBody == null) return;
                if (tempBody.getStatusCode().equals("000000")) {
                    List<LocSCreateShareLocationRoomResponse.DataBean> listData = tempBody.getData();
                    // When a room exists and the banner views are ready, the location row is
                    // flagged, flag 1 is shown with the room number, and that room becomes the one
                    // onDestroy quits.
                    if (listData != null && listData.size() > 0) {
                        if (null != locationShare_tv) {
                            isClickLocationTxtRow = true;
                            mChattingAdapter.notifyChange();
                            LocSCreateShareLocationRoomResponse.DataBean bean = listData.get(0);
                            add_Or_remove_HeaderItem(true, getString(R.string.comm_loc_share), R.drawable.im_location_share_visible_left, 1,
                                    bean.getLocationRoomNoX());
                            if (bean != null) {
                                locationRoomNoCurrent = bean.getLocationRoomNoX();
                            }
                        }
                    }else {
                        hideHeader(false, 1);
                        isClickLocationTxtRow = false;
                        mChattingAdapter.notifyChange();
                    }

                } else {
                    LogUtil.d("RongXin.ChattingFragment", tempBody.getStatusMsg() + tempBody.getStatusCode());
                }
            }

            @Override
            public void onFailure(Call<LocSCreateShareLocationRoomResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Does nothing without network or without a room number.
     */
    private void quitShareLocationRoom(final String locationRoomNo) {
        LogUtil.d("RongXin.ChattingFragment", "quitShareLocationRoom locationRoomNo: " + locationRoomNo);
        if(!NetWorkUtils.IsNetWorkEnable(getActivity())){
            return;
        }
        if (TextUtils.isEmpty(locationRoomNo)) {
            return;
        }
        IMRequestUtils.quitShareLocationRoom(ECPreferences.getSharedPreferences().
                        getString("config_rest_host", ""),
                ECPreferences.getSharedPreferences().getString("config_appid", ""),
                ECPreferences.getSharedPreferences().
                        getString("config_apptoken", ""),
                AppMgr.getUserId(), locationRoomNo,
                new retrofit2.Callback<LocSCreateShareLocationRoomResponse>() {
            @Override
            public void onResponse(Call<LocSCreateShareLocationRoomResponse> call, Response<LocSCreateShareLocationRoomResponse> response) {
                LogUtil.d("RongXin.ChattingFragment", "quitShareLocationRoom [onResponse] " + response);
                if (response == null || response.body() == null) {
                    return;
                }
                LocSCreateShareLocationRoomResponse tempBody = response.body();
                if (tempBody == null) return;
                if (tempBody.getStatusCode().equals("000000")) {
                    LogUtil.d("RongXin.ChattingFragment", "quitShareLocationRoom success");
                } else {
                    LogUtil.d("RongXin.ChattingFragment", tempBody.getStatusMsg() + tempBody.getStatusCode());
                }
            }

            @Override
            public void onFailure(Call<LocSCreateShareLocationRoomResponse> call, Throwable t) {

            }
        });
        // The room number is reset as soon as the request is sent, not when the response arrives.
        locationRoomNoCurrent = "";

    }


    /**
     * Callers pass whether speaking is allowed and whether the user is an admin. When both are
     * false the footer swallows touches and banner flag 5 shows; otherwise the banner is removed.
     */
    private void setTv_is_can_speak_hint(boolean isNotspeak, boolean isCanspeak) {
        if(getChattingFooter() ==null){
            return;
        }
        if (!isCanspeak && !isNotspeak) {
            getChattingFooter().setOnInterceptTouchEvent(true);
            add_Or_remove_HeaderItem(true, getContext().getString(R.string.im_group_member_is_can_speak_hint), 0, 5, "");
        } else {
            getChattingFooter().setOnInterceptTouchEvent(false);
            hideHeader(false, 5);
        }


    }

    /**
     * Builds the dropdown that lists the banners after the first. Dismissing it rotates the arrow
     * back from 90 to 0 degrees.
     */
    private void initPopupWindow() {
        View timeView = LayoutInflater.from(getContext()).inflate(R.layout.chatting_header_container_popuview, null);
        RecyclerView recyclerView = (RecyclerView) timeView.findViewById(R.id.chatting_header_ry);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        chattingHeaderAdapter = new ChattingHeaderAdapter();
        recyclerView.setAdapter(chattingHeaderAdapter);
        mPopWindow = new PopupWindow(timeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setFocusable(true);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowPopupWindow = false;
                rotateAnim(chatting_first_header_right_arrow_iv, 90f, 0f);
            }
        });
    }

    /**
     * Shows the dropdown under the banner with every entry but the first, and a tapped entry
     * closes it and runs that entry's action.
     */
    private void showHeaderPopup() {
        isShowPopupWindow = true;
        if (mPopWindow != null && locationShare_tv != null) {
            mPopWindow.showAsDropDown(locationShare_tv);
            mPopWindow.setFocusable(true);
            notifyHeaderAdapter(chattingHeaderBeanList);
            chattingHeaderAdapter.setOnItemClickListern(new ChattingHeaderAdapter.OnItemClickListern() {
                @Override
                public void onItemClick(ChattingHeaderBean beanItem) {
                    mPopWindow.dismiss();
                    goActivityByFlag(beanItem);
                }
            });
        }

    }

    /**
     * 增加删除HEADER View
     *
     * @param isAdd
     * @param txtString
     * @param imgUrlID
     * @param flag
     * @param locationRoomNo
     */
    private void add_Or_remove_HeaderItem(boolean isAdd, String txtString, int imgUrlID, int flag, String locationRoomNo) {
        // Adds or updates the banner with this flag, or removes it, then redraws the header from
        // the list. An update keeps the icon and changes the title and room number.
        ChattingHeaderBean chattingHeaderBean = null;
        if (isAdd) {
            for (ChattingHeaderBean tempBean : chattingHeaderBeanList
            ) {
                if (tempBean.getFlag() == flag) {
                    chattingHeaderBean = tempBean;
                    break;
                }
            }
            if (chattingHeaderBean == null) {
                chattingHeaderBean = new ChattingHeaderBean();
                chattingHeaderBean.setTitle(txtString);
                chattingHeaderBean.setResId(imgUrlID);
                chattingHeaderBean.setFlag(flag);
                chattingHeaderBean.setLocationRoomNoX(locationRoomNo);
                chattingHeaderBeanList.add(chattingHeaderBean);
            } else {
                chattingHeaderBean.setTitle(txtString);
                chattingHeaderBean.setLocationRoomNoX(locationRoomNo);
            }
        } else {
            for (ChattingHeaderBean temp : chattingHeaderBeanList
            ) {
                if (temp.getFlag() == flag) {
                    chattingHeaderBean = temp;
                    break;
                }
            }
            if (chattingHeaderBean != null && chattingHeaderBeanList.contains(chattingHeaderBean)) {
                chattingHeaderBeanList.remove(chattingHeaderBean);
            }
        }
        // One banner hides the arrow. More banners show "+" with the total count, so 3 banners
        // show "+3" although the dropdown lists 2.
        int tempSize = chattingHeaderBeanList.size();
        if (tempSize >= 1) {
            if (tempSize == 1) {
                chatting_first_header_right_arrow_fy.setVisibility(View.INVISIBLE);
            } else {
                chatting_first_header_right_num_tv.setText("+" + tempSize);
                chatting_first_header_right_arrow_fy.setVisibility(View.VISIBLE);
            }
            chatting_first_header_right_arrow_fy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mPopWindow.isShowing()) {
                        mPopWindow.dismiss();
                    } else {
                        rotateAnim(chatting_first_header_right_arrow_iv, 0f, 90f);
                        showHeaderPopup();
                    }
                }
            });
            // The first banner is drawn inline, and tapping it runs its action.
            chattingHeaderBean = chattingHeaderBeanList.get(0);
            chatting_first_header_left_iv.setBackgroundResource(chattingHeaderBean.getResId());
            chatting_first_header_center_tv.setText(chattingHeaderBean.getTitle());
            final ChattingHeaderBean tempBean = chattingHeaderBean;
            locationShare_tv.setVisibility(View.VISIBLE);
            locationShare_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goActivityByFlag(tempBean);
                }
            });
            // An open dropdown is refreshed so it matches the new list.
            if (isShowPopupWindow) {
                notifyHeaderAdapter(chattingHeaderBeanList);
            }

        } else {
            locationShare_tv.setVisibility(View.GONE);
        }

    }

    /**
     * 隐藏顶部header
     *
     * @param isGone
     * @param headerFlag
     */
    private void hideHeader(boolean isGone, int headerFlag) {
        // Removes the banner with the given flag.
        add_Or_remove_HeaderItem(false, "", 0, headerFlag, "");
    }

    /**
     * 初始化首个header
     */
    private void initFirstHeader() {
        // Finds the banner views and builds the dropdown. It must run before anything adds a
        // banner.
        locationShare_tv = (FrameLayout) findViewById(R.id.locationShare_tv);
        chatting_first_header_left_iv = (ImageView) findViewById(R.id.chatting_first_header_left_iv);
        chatting_first_header_right_arrow_iv = (ImageView) findViewById(R.id.chatting_first_header_right_arrow_iv);
        chatting_first_header_center_tv = (TextView) findViewById(R.id.chatting_first_header_center_tv);
        chatting_first_header_right_arrow_fy = findViewById(R.id.chatting_first_header_right_arrow_fy);
        chatting_first_header_right_num_tv = (TextView) findViewById(R.id.chatting_first_header_right_num_tv);
        chatting_first_header_right_arrow_fy.setVisibility(View.INVISIBLE);
        initPopupWindow();
    }

    /**
     * 执行跳转的
     *
     * @param clickAction
     */
    private void goActivityByFlag(ChattingHeaderBean clickAction) {
        // Flag 1 joins the shared location room and then opens the share map. Flag 2 opens the
        // group meeting unless the user is already in one.
        if (clickAction == null) return;
        int flag = clickAction.getFlag();
        switch (flag) {
            case 1:
                if(TextUtil.isEmpty(clickAction.getLocationRoomNoX())){
                    return;
                }
                IMRequestUtils.joinShareLocationRoom(ECPreferences.getSharedPreferences().
                                getString("config_rest_host", ""),
                        ECPreferences.getSharedPreferences().getString("config_appid", ""),
                        ECPreferences.getSharedPreferences().
                                getString("config_apptoken", ""),
                        AppMgr.getUserId(), clickAction.getLocationRoomNoX(),
                        new retrofit2.Callback<LocSCreateShareLocationRoomResponse>() {
                    @Override
                    public void onResponse(Call<LocSCreateShareLocationRoomResponse> call, Response<LocSCreateShareLocationRoomResponse> response) {
                        handleLocation(getContext(), isPeerChat());
                    }

                    @Override
                    public void onFailure(Call<LocSCreateShareLocationRoomResponse> call, Throwable t) {

                    }
                });

                break;
            case 2:
                if (RongXinApplicationContext.isMeeting) {
                    ConfToasty.normal(getString(R.string.comm_is_inmeeting));
                } else {
                    IMPluginManager.getManager().getOnGroupmeetListerner().goToConfMeeting(getActivity(), mRecipients);
                }
                break;
            default:
                break;


        }
    }

    /**
     * 旋转箭头动画
     *
     * @param view
     * @param fromD
     * @param endD
     */
    private void rotateAnim(View view, float fromD, float endD) {
        // Rotates around the view's centre over 300 ms. fillAfter keeps the final angle after the
        // animation ends.
        RotateAnimation rotate = new RotateAnimation(fromD,
                endD, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setFillAfter(true);
        view.startAnimation(rotate);
    }

    /**
     * The dropdown shows every banner except the first, which is already drawn inline.
     */
    private void notifyHeaderAdapter(List<ChattingHeaderBean> chattingHeaderBeanList) {
        int tempSize = chattingHeaderBeanList.size();
        List<ChattingHeaderBean> headerTempBeanList = new ArrayList<>(tempSize - 1);
        for (int index = 0; index < tempSize; index++) {
            if (index != 0) {
                headerTempBeanList.add(chattingHeaderBeanList.get(index));
            }
        }
        chattingHeaderAdapter.setChattingHeaderBeanList(headerTempBeanList);
    }

    @Override
    public void onSyncGroup() {

    }

    @Override
    public void onError(ECError error) {

    }

    @Override
    public boolean hasActionBar() {
        return true;
    }

    /**
     * Handles the footer bar's actions. Only send, attach, voice, pause and enlarge do anything
     * here.
     */
    public class OnChattingFooterImpl implements CCPChattingFooterBar.OnChattingFooterListener {
        Activity mActivity;

        MediaPlayTools instance;

        public OnChattingFooterImpl(Activity activity) {
            this.mActivity = activity;
            this.instance = MediaPlayTools.getInstance();
        }

        @Override
        public void onResume() {
        }

        @Override
        public void release() {
            this.mActivity = null;
        }

        /**
         * Text that is null or blank gets the empty-message dialog.
         */
        @Override
        public void OnSendTextMessageRequest(CharSequence charSequence, RXMessage refMsg) {
            if (charSequence == null || charSequence.toString().trim().length() <= 0) {
                canotSendEmptyMessage();
            } else {
                LogUtil.d("RongXin.ChattingFragment", "OnSendTextMessageRequest text:" + charSequence);
                // Text containing the greeting string starts the falling-emoji animation for 5 s,
                // with drops every 500 ms.
                if (charSequence.toString().contains(getString(R.string.im_merry_christmas))) {
                    //发送包含圣诞祝福的文字时，出现emoji下落效果。
                    int[] drawables = {R.drawable.emoji_1_3, R.drawable.emoji_2_3, R.drawable.emoji_3_3,
                            R.drawable.emoji_4_3, R.drawable.emoji_5_3};
                    mEmojiRain.addEmoji(drawables);
                    mEmojiRain.setPer(10);
                    mEmojiRain.setDuration(5 * 1000);
                    mEmojiRain.setDropDuration(2 * 1000);
                    mEmojiRain.setDropFrequency(500);
                    mEmojiRain.startDropping();
                }

                mPresenter.handleSendUserStateMessage(String.valueOf(ChattingPresenter.ImUserState.WRITE.ordinal()), mRecipients);
                inputText = false;
                // A reference message turns the send into a quote. Both paths use the footer's
                // burn mode and @ list.
                if (refMsg == null) {
                    mPresenter.handleSendTextMessage(charSequence, mRecipients,
                            getChattingFooter().getChattingFooterBar().isBurnMode(),
                            isFileTransfer, mChattingFooter.getAtSomeBodyArray());
                } else {
                    mPresenter.handleSendQuoteMessage(getActivity(), charSequence, mRecipients,
                            getChattingFooter().getChattingFooterBar().isBurnMode(),
                            isFileTransfer, mChattingFooter.getAtSomeBodyArray(), refMsg);
                }

                // Clears the @ list after sending and jumps to the newest message.
                mChattingFooter.clearSomeBody();
                scrollListViewToLast();
            }
        }

        @Override
        public void OnSendCustomEmojiRequest(int emojiType, String emojiCode) {
        }

        @Override
        public void OnEmojiDelRequest() {
        }

        @Override
        public void OnInEditMode() {
        }

        @Override
        public void OnUpdateTextOutBoxRequest(CharSequence source) {
        }

        @Override
        public void onPause() {
            stopPlayVoice();
        }

        @Override
        public void chattingCameraBtnClick(ImageButton btn) {

        }

        @Override
        public void chattingPicBtnClick(ImageButton btn) {
        }

        /**
         * The checked state is stored as this chat's burn mode. A setting without a username is
         * inserted as a new row for the recipient.
         */
        @Override
        public void onChattingAttachClick(boolean checked) {
            RXUserSetting setting = DBRXUserSettingTools.getInstance().getUserSetting(mRecipients);
            setting.setBurnAutoDeleteMode(checked);
            if (TextUtil.isEmpty(setting.getUsername())) {
                setting.setUsername(mRecipients);
                DBRXUserSettingTools.getInstance().insert(setting);
            } else {
                DBRXUserSettingTools.getInstance().update(setting);
            }
        }

        @Override
        public void onChattingVoiceClick(boolean checked) {
            mChattingFooter.showSmileIcon(true);
            // 2: voice mode, 1: text mode
            if (mChattingFooter.mChattingMode != CCPChattingFooter2.CHATTING_MODE_VOICE) {
                mChattingFooter.switchChattingMode(CCPChattingFooter2.CHATTING_MODE_VOICE);
                KPSwitchConflictUtil.setKeyboardState(true);
            } else {
                mChattingFooter.switchChattingMode(CCPChattingFooter2.CHATTING_MODE_KEYBORD);
            }
        }

        @Override
        public void onChattingEnlargeClick(ImageView v) {
            showBottomEnlargeInput(v);
        }

    }

    /**
     * Handles the attachment panel's items, hiding the bottom panel before each action.
     */
    private class OnOnChattingPanelImpl implements CCPChattingFooter2.OnChattingPanelClickListener {
        private void hideBottomPanel() {
            mChattingFooter.hideBottomPanel();
        }

        @Override
        public void OnTakingPictureRequest() {
            if (IMPluginManager.getManager().isCalling()) {
                return;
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
            hideBottomPanel();
            handleLocation();
        }

        /**
         * Opens the rich photo screen for this recipient.
         */
        @Override
        public void OnSendRichText() {
            hideBottomPanel();
            Intent mIntent = new Intent(getActivity(), SendRichPhotoActivity.class);
            // The extra key "reciever" and REQUEST_CODE_SEND_RICH must match what SendRichPhotoActivity
            // reads and what the result handler checks.
            mIntent.putExtra("reciever", mRecipients);
            startActivityForResult(mIntent, REQUEST_CODE_SEND_RICH);
        }

        /**
         * Quotes are cleared when entering burn mode, matching the long-press menu, which offers
         * no quote in burn mode.
         */
        @Override
        public void OnChangeBurnMode() {
            getChattingFooter().switc2BurnhMode(true);
            getChattingFooter().getChattingFooterBar().clearReferenceInfo();
        }

        @Override
        public void OnSelectPhotoRequest() {
            if (IMPluginManager.getManager().isVideoVoIPCalling() ||
                    IMPluginManager.getManager().isVideoMetting()) {
                return;
            }
            hideBottomPanel();
            handleTakingPictureIntent();
        }

        /**
         * In burn mode, asks for camera (1) or album (2) and routes the choice to the matching
         * request.
         */
        @Override
        public void OnBurnImageRequest() {
            if (mChattingFooter.getChattingFooterBar().isBurnMode()) {
                RXContentMenuHelper helper = new RXContentMenuHelper(getActivity());
                helper.setOnCreateActionMenuListener(new ActionMenu.OnCreateActionMenuListener() {
                    @Override
                    public void OnCreateActionMenu(ActionMenu menu) {
                        menu.add(1, R.string.take_photo_with_camera);
                        menu.add(2, R.string.select_photo_from_album);
                    }
                });

                helper.setOnActionMenuItemSelectedListener(new ActionMenu.OnActionMenuItemSelectedListener() {
                    @Override
                    public void OnActionMenuSelected(MenuItem item, int position) {
                        switch (item.getItemId()) {
                            case 1:
                                OnSelectPhotoRequest();
                                break;
                            case 2:
                                OnSelectImageReuqest();
                                break;
                            default:
                                break;
                        }
                    }
                });
                helper.show();
            }
        }

        @Override
        public void onLocationShareClickRequest() {
            hideBottomPanel();
            handleLocation(getContext(), isPeerChat());
        }

        /**
         * While a group meeting exists, the group call item only shows a toast and reports the
         * click as handled.
         */
        @Override
        public boolean onPanleItemClick(int index, int mContentId, String title) {
            if (isExistMeet && title.equals(getString(R.string.app_panel_group_call))) {
                ToastUtil.showMessage(getString(R.string.group_calls_already_exist));
                return true;
            }
            hideBottomPanel();
            return mAttachListener != null && mAttachListener.onPanelItemClick(index, mContentId, title);
        }
    }

    /**
     * Prepares picked or captured images and sends each as an image message. It runs on
     * mHandlerLooper's thread.
     */
    public class ImageDispose implements Runnable {

        List<Uri> mPaths;

        public ImageDispose(List<Uri> paths) {
            this.mPaths = paths;
        }

        @Override
        public void run() {
            LogUtil.d("RongXin.ChattingFragment", "ImageDispose run, paths size: %d, thread: %s", mPaths == null ? 0 : mPaths.size(), Thread.currentThread().getName());
            if (mPaths == null || mPaths.size() == 0) {
                return;
            }

            // Each entry is skipped when it has no path or its file is missing.
            for (Uri uri : mPaths) {
                if (uri == null || TextUtil.isEmpty(uri.getPath())) {
                    continue;
                }

                LogUtil.d("RongXin.ChattingFragment", "ImageDispose echo image path:%s", uri.getPath());
                // 对生成的临时图片进行旋转角度值的判断,如果存在进行缓存图片的角度值对齐处理
                File file = new File(uri.getPath());
                if (!file.exists()) {
                    continue;
                }

                // A photo whose rotation is not 0 is re-saved upright over the same file before it
                // is measured and sent.
                if (DemoUtils.getBitmapDegrees(uri.getPath()) != 0) {
                    DemoUtils.saveBmpToPath(DemoUtils.degreeBitmap(BitmapFactory.decodeFile(uri.getPath()),
                            DemoUtils.getBitmapDegrees(uri.getPath())), file.getAbsolutePath());
                }

                // Files over 15 MB (15 * 1024 * 1024 = 15728640 bytes) are skipped with a toast.
                File cutFileForPath = new File(uri.getPath());
                //判断发送原图是否大于15M
                if (cutFileForPath.length() > 15 * 1024 * 1024) {
                    ToastUtil.showMessage(R.string.im_origin_img_limit_15);
                    continue;
                }
                String path = cutFileForPath.getAbsolutePath();
                RXImgInfo imgInfo = null;
                // GIFs get their own image info so they keep their frames, and other images get
                // the standard one.
                if (path.endsWith(".gif")) {
                    imgInfo = DBRXImgInfoTools.getInstance().createGIFImgInfo(path);
                } else {
                    imgInfo = DBRXImgInfoTools.getInstance().createImgInfo(path);
                }

                if (imgInfo == null) {
                    continue;
                }

                String bigImgPath = imgInfo.getBigImgPath();
                if (TextUtil.isEmpty(bigImgPath)) {
                    continue;
                }

                // The path sent is the image directory plus "/" plus the big image name from the
                // image info.
                StringBuilder sb = new StringBuilder();
                sb.append(FileAccessor.getImagePathName());
                sb.append("/");
                sb.append(bigImgPath);

                // Burn mode and the original-image flag are read for each image. A missing
                // original flag counts as false.
                boolean isBurnMode = getChattingFooter().getChattingFooterBar() != null && getChattingFooter().getChattingFooterBar().isBurnMode();
                if (mPresenter != null) {
                    boolean isOriginalImg = imgInfo.getOriginalImg() == null ? false : imgInfo.getOriginalImg();
                    mPresenter.handleSendImageMessage(mRecipients, sb.toString(), null, isBurnMode, isFileTransfer, isOriginalImg);
                }
            }

            // After the loop the list jumps to the newest message, and the local-photo flag from
            // the album preview is reset.
            scrollListViewToLast();
            //根据标记从相册选中的图片后,置空标记.
            if (ECPreferences.getSharedPreferences().getBoolean(MediasPreviewActivity.IS_LOCAL_PHOTO, false)) {
                ECPreferences.getSharedPreferencesEditor().putBoolean(MediasPreviewActivity.IS_LOCAL_PHOTO, false).commit();
            }
        }

    }
}
