/*
 * A chat-screen footer built on LinearLayout. It inflates a footer bar (text box, mode, emoji,
 * attach and send buttons) and a bottom frame that holds an app-plugin panel, plus a smiley panel
 * and a voice panel that are each created on first use. Clicks from the bar arrive through
 * mChattingFooterBarClickListener, which switches the visible panel, moves focus, shows or hides
 * the soft keyboard and forwards requests to two host listeners. Panel height comes from a saved
 * keyboard-height preference or a density-based default. A list of @-mentioned member ids is kept
 * in shared preferences as a JSON array and filtered against the text when a message is sent. The
 * host should call setActivity to let panel switches change the window's soft-input mode, and
 * should forward onPause and onDestroy.
 */
package com.yuntongxun.plugin.im.ui.chatting.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.emoji.EmojiconEditText;
import com.yuntongxun.plugin.emoji.OnEmojiCloudClickListener;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.kpswitch.widget.KPSwitchPanelFrameLayout;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.ui.chatting.AppPanelControl;
import com.yuntongxun.plugin.im.ui.chatting.RecentImageBubble;
import com.yuntongxun.plugin.uikit.view.ChatFooterPanel;
import com.yuntongxun.plugin.uikit.view.EmojiGrid;
import com.yuntongxun.plugin.uikit.view.SmileyPanel;
import com.yuntongxun.plugin.uikit.view.VoicePanel;

import java.io.InvalidClassException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CCPChattingFooter2 extends LinearLayout {
    private static final String TAG = LogUtil.getLogUtilsTag(CCPChattingFooter2.class);
    /**
     * Stays null until initChattingFooterPanel runs, through switchChattingPanel(String) or the
     * emoji branch of setMode, and becomes null again after onDestroy. initSmileyPanel
     * dereferences it without a check.
     */
    public ChatFooterPanel mChatFooterPanel;// 表情面板
    /**
     * Created only by initVoiceChattingFooter, through switchChattingPanel(). initVoicePanel
     * dereferences it, so that call must come first.
     */
    public ChatFooterPanel mChatFootVoicePanel;//语音面板
    public InputMethodManager mInputMethodManager; //  软件盘

    /**
     * The frame that holds the app panel and the lazily added smiley and voice panels.
     * isButtomPanelNotVisibility tests its visibility, and the attach handler uses that test to
     * choose between opening and closing.
     */
    public KPSwitchPanelFrameLayout mChattingBottomPanel; // 底部面板

    public AppPanel mAppPanel; // 发送插件面板

    public View mVoicePanel; // 发送语音面板

    public View mChattingFooterView; // 整体底部

    public EmojiconEditText mEditText; // 输入框

    /**
     * Holds CHATTING_MODE_KEYBORD or CHATTING_MODE_VOICE. It is written by switchChattingMode and
     * displaySmileyPanel, and read by the app-panel paths, which switch a voice footer back to
     * keyboard mode.
     */
    public int mChattingMode; // 聊天模式
    private ImageButton mChattingModeButton; // 聊天模式按钮 语音 与 键盘切换

    /**
     * Only ever set to true in this class, when the attach button opens the app panel. Callers can
     * read or reset it.
     */
    public boolean mPendingShowPlaceHolder;
    private CCPChattingFooterBar.OnChattingFooterListener mChattingFooterLinstener;
    private OnChattingPanelClickListener mChattingPanelClickListener;
    private OnEmojiCloudClickListener mOnEmojiCloudClickListener;
    private RecentImageBubble mRecentImageBubble;

    private Context mContext;
    private Activity thisActivity;

    /**
     * Holds the mention text, member and insert position. The host reads and writes these through
     * the setLastContent, setInsertPos and setAtSomebody accessor pairs.
     */
    private InsertSomeone mInsertSomeone;
    /**
     * Member ids restored from preferences in initChatFooter and written back by putSomebody and
     * clearSomeBody. Duplicates are kept.
     */
    private List<String> mAtSomeone;
    /**
     * A scratch list that getAtSomeBodyArray rebuilds on each call.
     */
    private List<String> mAtSomeone_send;
    /**
     * True only while setLastText is inside mEditText.setText, so text watchers fired by that call
     * can tell it apart from typing.
     */
    private boolean mSetAtSomeone = false;

    public static final int CHATTING_MODE_KEYBORD = 1;//键盘
    public static final int CHATTING_MODE_VOICE = 2;//语音

    /**
     * One Rect shared by onWindowFocusChanged and getInputBottom. Each getGlobalVisibleRect call
     * overwrites it, so read it right after filling it.
     */
    private Rect tmp = new Rect();
    /**
     * The bottom edge of the footer's visible rect, captured on first window focus. It is 0 before
     * that, so getDistanceFromInputToBottom is negative and both visibility checks return false.
     */
    private int mScreenHeight;
    private boolean mShowKeyBord;

    private CCPChattingFooterBar chattingFooterBar;

    /**
     * A plain holder for the mention state. insetPosition starts at 0, and the two strings start
     * as null until set.
     */
    public class InsertSomeone {
        String lastContent;
        String someBody;
        int insetPosition = 0;
    }

    public CCPChattingFooterBar getChattingFooterBar() {
        return chattingFooterBar;
    }

    /**
     * Inserts emoji at the cursor and replaces any selection, whichever way it was dragged. For
     * example, start 5 and end 2 replace characters 2 to 5. With no cursor (start < 0) it appends
     * instead. A null field or emoji does nothing.
     */
    public static void input(EditText editText, String emoji) {
        if (editText == null || emoji == null) {
            return;
        }
        int selectionStart = editText.getSelectionStart();
        int selectionEnd = editText.getSelectionEnd();
        if (selectionStart < 0) {
            editText.append(emoji);
        } else {
            editText.getText().replace(Math.min(selectionStart, selectionEnd),
                    Math.max(selectionStart, selectionEnd), emoji, 0, emoji.length());
        }
    }

    public CCPChattingFooter2(Context context) {
        this(context, null);
    }

    /**
     * The other constructors end here. Only context and attrs reach super, and the layout is built
     * at once, so every view field is set before the constructor returns.
     */
    public CCPChattingFooter2(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        mContext = context;
        mInputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        initChatFooter(context);
    }

    public CCPChattingFooter2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * A pixel threshold. The input box must sit more than this far above the captured screen
     * bottom before a panel or keyboard counts as visible.
     */
    public final int DISTANCE_SLOP = 180;

    /**
     * Order matters here. inflate must run before any findViewById, and initAppPanel must assign
     * mAppPanel before setBottomPanelHeight calls mAppPanel.setPanelHeight.
     */
    private void initChatFooter(Context mContext) {
        long st = System.currentTimeMillis();
        mChattingFooterView = inflate(mContext, R.layout.ccp_chatting_footer2, this);
        chattingFooterBar = (CCPChattingFooterBar) findViewById(R.id.chatting_foot_bar_group);
        chattingFooterBar.setChattingFooterBarClickListener(mChattingFooterBarClickListener);

        mVoicePanel = mChattingFooterView.findViewById(R.id.ll_voice_area);
        mEditText = (EmojiconEditText) findViewById(R.id.chatting_content_et);
        mEditText.setVerticalScrollBarEnabled(true);
        mChattingBottomPanel = (KPSwitchPanelFrameLayout) findViewById(R.id.chatting_bottom_panel);
        mChattingModeButton = (ImageButton) findViewById(R.id.chatting_mode_btn);

        mInsertSomeone = new InsertSomeone();
        mAtSomeone = new ArrayList<String>();
        mAtSomeone_send = new ArrayList<String>();

        // The stored value is a JSON array of member ids. An empty or missing value skips parsing
        // and leaves mAtSomeone empty.
        String savedMember = ECPreferences.getSharedPreferences().getString(
                ECPreferenceSettings.SETTINGS_AT_MEMBER.getId(), "");

        if (!TextUtils.isEmpty(savedMember)) {
            JSONArray jsonArray = JSONArray.parseArray(savedMember);
            String[] savedArray = new String[jsonArray.size()];
            jsonArray.toArray(savedArray);
            mAtSomeone.addAll(Arrays.asList(savedArray));
        }

        chattingFooterBar.setVoiceRecordBtnTips(R.string.voice_press_speak);
        initAppPanel();

        // Any value of 0 or less makes setBottomPanelHeight compute a default height.
        setBottomPanelHeight(-1);

        LogUtil.i(TAG, "init time:" + (System.currentTimeMillis() - st));

    }

    /**
     * Default is 320 dp in pixels, rounded: density 2.0 gives (int)(640 + 0.5) = 640. The saved
     * keyboard height wins when present. During init, setBottomPanelHeight(-1) replaces this
     * height right after, with its own 250 dp fallback. The method is also called again when
     * mAppPanel is null.
     */
    private void initAppPanel() {
        mAppPanel = (AppPanel) findViewById(R.id.chatting_app_panel);
        DisplayMetrics dm = RongXinApplicationContext.getContext().getResources().getDisplayMetrics();
        float density = dm.density;
        int defaultDefaultHeight = (int) (density * 320 + 0.5f);
        int h = ECPreferences.getSharedPreferences().getInt(ECPreferenceSettings.SETTINGS_KEYBORD_HEIGHT.getId(), defaultDefaultHeight);
        mAppPanel.setOnAppPanelItemClickListener(mAppPanelItemClickListener);
        mAppPanel.setPanelHeight(h);
    }

    /**
     * 表情加载标志
     */
    private boolean mInit = false;

    /**
     * 初始化表情面板
     */
    public final void initSmileyPanel() {
        // mInit makes onResume run on the smiley panel at most once through this method. The
        // displaySmileyPanel path calls onResume each time without this guard.
        if (!mInit) {
            mChatFooterPanel.onResume();
            mInit = true;
        }
    }

    private boolean isInitVoice = false;

    public final void initVoicePanel() {
        // The same once-only guard for the voice panel. It needs switchChattingPanel() to have
        // created mChatFootVoicePanel first.
        if (!isInitVoice) {
            mChatFootVoicePanel.onResume();
            isInitVoice = true;
        }
    }


    public void setRecentImageListener(
            RecentImageBubble.OnRecentImageClickListener clickListener) {
        // Builds a new bubble on each call, anchored to the root view, and replaces any earlier
        // one.
        mRecentImageBubble = new RecentImageBubble(getContext(),
                getRootView(), this, clickListener);
    }

    public RecentImageBubble getRecentImageBubble() {
        return mRecentImageBubble;
    }

    /**
     * 显示表情选框界面
     */
    public final void displaySmileyPanel() {
        // The field is set to keyboard mode directly, without switchChattingMode, so the bar's own
        // mode is left unchanged. The panel opens through the voice/21 branch of setMode.
        mChattingMode = CHATTING_MODE_KEYBORD;
        mEditText.setVisibility(View.VISIBLE);
        if (null != mChatFooterPanel) {
            mChatFooterPanel.reset();
        }
        // 21: 打开表情面板
        setMode(CHATTING_MODE_VOICE, 21, true);
    }

    /**
     * Hides the keyboard for this view's window and records it as not shown.
     */
    public void hideInputMethod() {
        hideSoftInputFromWindow(this);
        setKeyBordShow(false);
    }

    /**
     * 按需初始化表情面板
     */
    public final void switchChattingPanel(String type) {
        // Only emptiness of type is checked. Any non-empty value creates the smiley panel once.
        if (TextUtils.isEmpty(type)) {
            return;
        }

        if (mChatFooterPanel == null) {
            initChattingFooterPanel();
        }
    }


    /**
     * 初始化语音面板
     */
    public final void switchChattingPanel() {
        if (null == mChatFootVoicePanel) {
            initVoiceChattingFooter();
        }
    }

    public void setActivity(Activity activity) {
        this.thisActivity = activity;
    }

    /**
     * Uses the view's application window token with no flags. A null manager or any exception just
     * returns, with the exception's trace printed.
     */
    public void hideSoftInputFromWindow(View view) {
        try {
            InputMethodManager iMM = (InputMethodManager) view.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (iMM == null) {
                return;
            }
            iMM.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化表情面板
     */
    private void initChattingFooterPanel() {
        if (null == mChatFooterPanel) {
            mChatFooterPanel = new SmileyPanel(getContext(), null);
        }

        mChatFooterPanel.setOnEmojiItemClickListener(mEmojiItemClickListener);
        mChatFooterPanel.setOnEmojiCloudClickListener(mOnEmojiCloudClickListener);
        if (null != mChattingBottomPanel) {
            mChattingBottomPanel.addView(mChatFooterPanel, KPSwitchPanelFrameLayout.LayoutParams.MATCH_PARENT, KPSwitchPanelFrameLayout.LayoutParams.MATCH_PARENT);
        }

        if (mEditText.getText().length() > 0) {
        }
    }

    private void initVoiceChattingFooter() {
        if (null == mChatFootVoicePanel) {
            mChatFootVoicePanel = new VoicePanel(getContext(), null);
        }

        mChatFootVoicePanel.setOnVoiceLongPressListener(mVoiceBtnLongPressClickListener);
        if (null != mChattingBottomPanel) {
            mChattingBottomPanel.addView(mChatFootVoicePanel, KPSwitchPanelFrameLayout.LayoutParams.MATCH_PARENT, KPSwitchPanelFrameLayout.LayoutParams.MATCH_PARENT);
        }

    }

    /**
     * Hides the frame and every child panel that exists, and turns the emoji icon off. Keyboard
     * mode and hideBottomPanel use this.
     */
    private void hideChatFooterPanel() {
        mChattingBottomPanel.setVisibility(View.GONE);
        mAppPanel.setVisibility(View.GONE);
        if (null != mChatFooterPanel) {
            mChatFooterPanel.setVisibility(View.GONE);
        }

        if (null != mChatFootVoicePanel) {
            mChatFootVoicePanel.setVisibility(View.GONE);
        }

        chattingFooterBar.setEmojiIconEnabled(false);
    }

    /**
     * Leaves the frame's visibility unchanged. Only the voice panel, if created, is shown inside
     * it.
     */
    private void hideChatFooterPanelInVoiceCondition() {
        mAppPanel.setVisibility(View.GONE);
        if (null != mChatFooterPanel) {
            mChatFooterPanel.setVisibility(View.GONE);
        }

        if (null != mChatFootVoicePanel) {
            mChatFootVoicePanel.setVisibility(View.VISIBLE);
        }

        chattingFooterBar.setEmojiIconEnabled(false);
    }

    private void requestFocusEditText(boolean on) {
        if (on) {
            mEditText.requestFocus();
        } else {
            mEditText.clearFocus();
        }
    }


    public final void clearEditText() {
        if (mEditText == null)
            return;
        mEditText.setText("");
    }


    public final void setEditText(CharSequence sequence) {
        chattingFooterBar.setEditText(sequence);
    }


    public final String getEditText() {
        return chattingFooterBar.getEditText();
    }

    /**
     * Records the keyboard state. hideInputMethod passes false here.
     */
    private void setKeyBordShow(boolean shown) {
        mShowKeyBord = shown;
        if (shown)
            return;

        LogUtil.d(TAG, "set Show KeyBord " + mShowKeyBord);
        mShowKeyBord = shown;
    }

    /**
     * Keeps the local mode field and the footer bar's mode in step.
     */
    public void switchChattingMode(int mode) {

        mChattingMode = mode;

        chattingFooterBar.switchChattingMode(mode);

    }

    public void showSmileIcon(boolean isShow) {
        chattingFooterBar.showSmileIcon(isShow);
    }


    public void showIconTab(boolean isEnable, View attachAnchor) {
        chattingFooterBar.showIconTab(isEnable, attachAnchor);
    }


    /**
     * Asks the system input method to show the keyboard for mEditText.
     */
    public void showInputKeyBord() {
        InputMethodManager inputManager = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mEditText, 2);
    }




    /*-----------------------------------key board & panel status ------------------------------    */
    public boolean isPanelVisible() {
        // Example: screen bottom 1920 and input bottom 1000 give a distance of 920, which is over
        // 180. With the bottom panel visible, the result is true. If the panel is hidden, the
        // result is false.
        return getDistanceFromInputToBottom() > DISTANCE_SLOP && !isButtomPanelNotVisibility() || getDistanceFromInputToBottom() > (mChattingBottomPanel.getHeight() + DISTANCE_SLOP) && !isButtomPanelNotVisibility();
    }

    public boolean isKeyboardVisible() {
        // True when the distance is over the slop with the panel visible, or over the app panel
        // height plus the slop with it hidden. Example: panel hidden, app panel 640, distance 900
        // > 820, so true.
        return getDistanceFromInputToBottom() > DISTANCE_SLOP && !isButtomPanelNotVisibility() || getDistanceFromInputToBottom() > mAppPanel.getHeight() + DISTANCE_SLOP && isButtomPanelNotVisibility();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Captured once, on the first focus gain after which the value is positive. Later
        // rotations or resizes do not refresh it.
        if (hasWindowFocus && mScreenHeight <= 0) {
            mChattingFooterView.getGlobalVisibleRect(tmp);
            mScreenHeight = tmp.bottom;
        }

    }

    public int getDistanceFromInputToBottom() {
        return mScreenHeight - getInputBottom();
    }

    private int getInputBottom() {
        mEditText.getGlobalVisibleRect(tmp);
        return tmp.bottom;
    }

    public boolean isButtomPanelNotVisibility() {
        return mChattingBottomPanel.getVisibility() != View.VISIBLE;
    }

    /**
     * A non-positive height selects a default. In landscape (width ≥ height) it is 250 dp. In
     * portrait it is the saved keyboard height, or 250 dp if none is saved. Density 3.0 gives
     * (int)(750 + 0.5) = 750. The panel's existing LayoutParams object has its height changed in
     * place. The app panel always gets the same height.
     */
    private void setBottomPanelHeight(int height) {
        if (height <= 0) {
            int[] formatContainer = getDisplayScreenMetrics();
            if (formatContainer[0] >= formatContainer[1]) {
                DisplayMetrics dm = RongXinApplicationContext.getContext().getResources().getDisplayMetrics();
                float density = dm.density;
                int defaultDefaultHeight = (int) (density * 250 + 0.5f);
                height = defaultDefaultHeight;
            } else {
                DisplayMetrics dm = RongXinApplicationContext.getContext().getResources().getDisplayMetrics();
                float density = dm.density;
                int defaultDefaultHeight = (int) (density * 250 + 0.5f);
                height = ECPreferences.getSharedPreferences().getInt(ECPreferenceSettings.SETTINGS_KEYBORD_HEIGHT.getId(), defaultDefaultHeight);
            }
        }
        if (height > 0 && mChattingBottomPanel != null) {
            LogUtil.d(TAG, "set bottom panel height: " + height);
            ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height);
            if (mChattingBottomPanel.getLayoutParams() != null) {
                lp = mChattingBottomPanel.getLayoutParams();
            }
            lp.height = height;
        }
        mAppPanel.setPanelHeight(height);
    }

    /**
     * Returns {width, height} in pixels. It uses the Activity's display metrics when the context
     * is an Activity, otherwise the window service's default display.
     */
    private int[] getDisplayScreenMetrics() {
        // 获取屏幕信息
        int[] screenSize = new int[2];
        if (getContext() instanceof Activity) {
            DisplayMetrics dm2 = new DisplayMetrics();
            ((Activity) getContext()).getWindowManager().getDefaultDisplay()
                    .getMetrics(dm2);
            screenSize[0] = dm2.widthPixels;
            screenSize[1] = dm2.heightPixels;
            return screenSize;
        } else {
            WindowManager windowMgr = (WindowManager) getContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = windowMgr.getDefaultDisplay();
            screenSize[0] = display.getWidth();
            screenSize[1] = display.getHeight();
        }
        return screenSize;
    }

    public void displayAmplitude(double amplitude) {
        // The bar is null after onDestroy, so amplitude updates arriving later are dropped.
        if (chattingFooterBar == null)
            return;
        chattingFooterBar.displayAmplitude(amplitude);
    }

    public void changeVoiceRecordMode(int type) {
        // Same null guard as displayAmplitude.
        if (chattingFooterBar == null)
            return;
        chattingFooterBar.changeVoiceRecordMode(type);
    }

    public final void setOnEditTextDragListener(OnDragListener listener) {
        mEditText.setOnDragListener(listener);

    }

    /**
     * @param listener the onChattingFooterLinstener to set
     */
    public final void setOnChattingFooterLinstener(
            CCPChattingFooterBar.OnChattingFooterListener listener) {
        mChattingFooterLinstener = listener;
    }

    public void setRecordVoiceListener(CCPChattingFooterBar.OnRecordVoiceListener listener) {
        chattingFooterBar.setRecordVoiceListener(listener);
    }

    /**
     * @param listener onChattingPanelClickListener
     */
    public final void setOnChattingPanelClickListener(OnChattingPanelClickListener listener) {
        mChattingPanelClickListener = listener;

    }

    /**
     * Only read when the smiley panel is created.
     */
    public void setOnEmojiCloudClickListener(OnEmojiCloudClickListener listener) {
        mOnEmojiCloudClickListener = listener;
    }

    /**
     * Watchers are attached through the bar, not directly to mEditText.
     */
    public final void addTextChangedListener(TextWatcher textWatcher) {
        chattingFooterBar.addTextChangedListener(textWatcher);
    }

    public final void addTextFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener) {
        mEditText.setOnFocusChangeListener(onFocusChangeListener);
    }

    public final void setEditTextNull() {
        mEditText.setText(null);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }


    /**
     * Takes the else branch of setMode: opt 20 hides every panel, and the emoji icon is turned
     * off. The attach button is then shown again.
     */
    public final void hideBottomPanel() {
        // 20: 隐藏底部面板
        setMode(CHATTING_MODE_VOICE, 20, false);
        chattingFooterBar.showAttachBtn(true);
    }


    /**
     * Passes true for hasSysMsg, so keyboard mode enables Send when there is text.
     */
    public void setMode(int mode) {
        setMode(mode, true);
    }



    public int getMode() {
        return 0;
    }

    /**
     * In keyboard mode: focus the box, hide panels, and enable Send only if hasSysMsg is true and
     * the box has text. In voice mode: Send is disabled, and setMode(0, -1, false) only turns the
     * emoji icon off, since -1 is neither 20 nor 21. Any other mode only makes the footer visible.
     */
    public final void setMode(int mode, boolean hasSysMsg) {
        switchChattingMode(mode);
        switch (mode) {
            case CHATTING_MODE_KEYBORD:
                requestFocusEditText(true);
                hideChatFooterPanel();
                if (hasSysMsg && mEditText.length() > 0) {
                    chattingFooterBar.enableChattingSend(true);
                } else {
                    chattingFooterBar.enableChattingSend(false);
                }
                break;
            case CHATTING_MODE_VOICE:
                chattingFooterBar.enableChattingSend(false);
                setMode(0, -1, false);
                setVisibility(View.VISIBLE);
                break;
            default:
                setVisibility(View.VISIBLE);
                break;
        }
    }

    public final void refreshAppPanel() {
        mAppPanel.refreshAppPanel();
    }

    /**
     * opt selects the action by the codes in the comments: 20 hide the bottom panel, 21 open the
     * emoji panel, 22 open the app panel. With showEmojiPanel false, only opt 20 hides the panels,
     * and any opt but 21 turns the emoji icon off.
     */
    private void setMode(int mode, int opt, boolean showEmojiPanel) {
        if (showEmojiPanel) {
            switch (mode) {
                case CHATTING_MODE_KEYBORD:

                    requestFocusEditText(true);

                    // Shows the keyboard with no flags after focusing the box.
                    mInputMethodManager.showSoftInput(mEditText, 0);
                    break;
                case CHATTING_MODE_VOICE:
                    if (opt == 22) {
                        // 打开APP行为面板
                        if (null == mAppPanel) {
                            initAppPanel();
                        }
                        mAppPanel.initFlipperRotateMe();

                        if (null != mChatFooterPanel) {
                            mChatFooterPanel.setVisibility(View.GONE);
                        }
                        // The window is set not to resize for the keyboard while the panel becomes
                        // visible, then set back to resize mode. Both calls are skipped when
                        // setActivity was never called.
                        if (null != thisActivity)
                            thisActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                        mAppPanel.setVisibility(View.VISIBLE);
                        if (null != thisActivity)
                            thisActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        requestFocusEditText(false);


                        // 如果是属于语音模式的先切换到键盘模式
                        if (mChattingMode == CHATTING_MODE_VOICE) {
                            switchChattingMode(CHATTING_MODE_KEYBORD);
                        }

                    } else if (opt == 21) {
                        // 打开表情面板, 手动隐藏软件盘
                        if (null != mAppPanel) {
                            mAppPanel.setVisibility(View.GONE);
                        }
                        if (null != mChatFootVoicePanel) {
                            mChatFootVoicePanel.setVisibility(View.GONE);
                        }

                        // Created here on first use. Unlike initSmileyPanel, onResume runs on
                        // every open.
                        if (null == mChatFooterPanel) {
                            initChattingFooterPanel();
                        }

                        mChatFooterPanel.onResume();

                        if (null != mChatFooterPanel) {
                            mChatFooterPanel.setVisibility(View.VISIBLE);
                        }
                        chattingFooterBar.setEmojiIconEnabled(true);
                        requestFocusEditText(true);
                        // The box keeps focus but the keyboard is hidden, so the emoji panel takes
                        // its place inside the bottom frame made visible next.
                        hideInputMethod();
                        mChattingBottomPanel.setVisibility(View.VISIBLE);
                    }

                    break;
                // Reached with mode 0 or any unknown mode. It shows the app panel and the bottom
                // frame, with the same soft-input-mode switching as above.
                default:
                    if (opt != 21) {
                        chattingFooterBar.setEmojiIconEnabled(false);
                    }
                    if (!showEmojiPanel && mode == 0) {
                        chattingFooterBar.setEmojiIconEnabled(false);
                    }
                    if (null != thisActivity)
                        thisActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                    mAppPanel.setVisibility(View.VISIBLE);
                    mChattingBottomPanel.setVisibility(View.VISIBLE);
                    if (null != thisActivity)
                        thisActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    break;
            }
        } else {
            if (opt == 20) {
                hideChatFooterPanel();
            }

            if (opt != 21) {
                chattingFooterBar.setEmojiIconEnabled(false);
            }
        }
    }

    /**
     * Only the smiley panel is paused. The voice and app panels are not paused.
     */
    public final void onPause() {
        if (mChatFooterPanel != null) {
            mChatFooterPanel.onPause();
        }
    }

    /**
     * Afterwards the app panel, bar and smiley panel are null. Most methods here dereference them
     * without checks, so only the guarded ones (displayAmplitude, changeVoiceRecordMode,
     * switc2BurnhMode, onPause) should run after this.
     */
    public void onDestroy() {
        this.mAppPanel = null;
        if (mChatFooterPanel != null) {
            mChatFooterPanel.onDestroy();
            mChatFooterPanel = null;
        }
        if (chattingFooterBar != null) {
            chattingFooterBar.release();
            chattingFooterBar = null;
        }

        mChattingModeButton.setOnClickListener(null);
        mChattingModeButton = null;

        mChattingFooterLinstener = null;
        mChattingPanelClickListener = null;
    }

    /**
     * 阅后即焚模式
     */
    public void switc2BurnhMode(boolean isTargeted) {
        // The null check lets this be called after onDestroy.
        if (chattingFooterBar != null) {
            chattingFooterBar.switchBurnMode(isTargeted);
        }
    }

    /*-----------------------------------listener or callback ------------------------------    */


    private CCPChattingFooterBar.ChattingFooterBarClickListener mChattingFooterBarClickListener = new CCPChattingFooterBar.ChattingFooterBarClickListener() {

        // Shows the voice panel inside the bottom frame and tells the host that voice mode was
        // chosen.
        @Override
        public void chattingModeBtnClick(ImageButton chattingModeBtn) {
            hideChatFooterPanelInVoiceCondition();

            if (mChattingFooterLinstener != null) {
                mChattingFooterLinstener.onChattingVoiceClick(true);
            }
        }

        @Override
        public void chattingSmileClick(ImageButton chattingFaceBtn) {
            // In burn mode the smile button acts as an image picker and never opens the emoji
            // panel.
            if (chattingFooterBar.isBurnMode()) {
                if (mChattingPanelClickListener != null) {
                    mChattingPanelClickListener.OnSelectImageReuqest();
                }
                return;
            }
            displaySmileyPanel();
        }

        @Override
        public void chattingSmileBurnClick(ImageButton imagePicTip) {
            if (mChattingPanelClickListener != null) {
                mChattingPanelClickListener.OnBurnImageRequest();
            }
        }

        @Override
        public void chattingSendBtnClick(ImageButton chattingSendBtn) {
            LogUtil.d(TAG, "send msg onClick");

            String inputContent = mEditText.getText().toString();
            // Text made only of whitespace, such as "  ", is not sent. An empty string "" passes
            // this check and still goes to the host.
            if (inputContent.trim().length() == 0 && inputContent.length() != 0) {
                LogUtil.d(TAG, "empty message cant be sent");
                return;
            }

            if (mChattingFooterLinstener != null) {
                // The bar's reference message is passed along with the text, and the host decides
                // what to send.
                mChattingFooterLinstener.OnSendTextMessageRequest(inputContent, chattingFooterBar.getReferenceMessage());
            }
            if (chattingFooterBar.isBurnMode()) {
                chattingFooterBar.setEnlargeInputShow(false);
            } else {
                // The enlarge-input control is hidden after sending in burn mode and shown
                // otherwise.
                chattingFooterBar.setEnlargeInputShow(true);
            }
            // Dropping the composing span before clearing keeps the input method's pending text
            // from coming back into the emptied box.
            mEditText.clearComposingText();
            mEditText.setText("");
        }

        @Override
        public void chattingAttachClick(ImageButton chattingAttachBtn) {

            if (mChattingFooterLinstener != null) {
                mChattingFooterLinstener.onChattingAttachClick(chattingFooterBar.isBurnMode());
                mChattingFooterLinstener.OnInEditMode();
            }


            if (chattingFooterBar.isBurnMode()) {
                hideBottomPanel();
                return;
            }

            if (isButtomPanelNotVisibility()) {//展示插件面板

                mPendingShowPlaceHolder = true;

                hideInputMethod();

                if (mAppPanel == null)
                    initAppPanel();

                // The app panel is raised above its siblings in the frame and the smiley panel is
                // hidden, so only the app panel shows.
                mAppPanel.initFlipperRotateMe();
                mAppPanel.bringToFront();
                if (null != mChatFooterPanel) {
                    mChatFooterPanel.setVisibility(View.GONE);
                }
                if (null != thisActivity)
                    thisActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                mAppPanel.setVisibility(View.VISIBLE);
                if (null != thisActivity)
                    thisActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                requestFocusEditText(false);


                // 如果是属于语音模式的先切换到键盘模式
                if (mChattingMode == CHATTING_MODE_VOICE) {
                    switchChattingMode(CHATTING_MODE_KEYBORD);
                }
                if (null != thisActivity)
                    thisActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                mChattingBottomPanel.setVisibility(View.VISIBLE);
                mAppPanel.setVisibility(View.VISIBLE);
                if (null != thisActivity)
                    thisActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            } else {//隐藏
                if (null != mChatFooterPanel && mChatFooterPanel.getVisibility() == View.VISIBLE) {
                    if (null != thisActivity)
                        thisActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                    mChatFooterPanel.setVisibility(View.GONE);
                    mAppPanel.setVisibility(View.VISIBLE);
                    if (null != thisActivity)
                        thisActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    // The else branch of setMode with opt 22: nothing is hidden and the emoji icon
                    // is turned off.
                    setMode(0, 22, false);
                } else {
                    hideChatFooterPanel();
                    requestFocusEditText(true);
                    mInputMethodManager.showSoftInput(mEditText, 0);
                }
            }
        }

        @Override
        public void chattingAttachBurnClick(ImageButton chattingAttachBtn) {
            if (mChattingFooterLinstener != null) {
                mChattingFooterLinstener.onChattingAttachClick(chattingFooterBar.isBurnMode());
                mChattingFooterLinstener.OnInEditMode();
            }
            switchChattingMode(CHATTING_MODE_KEYBORD);
            showInputKeyBord();
        }

        @Override
        public void onEditTextTouch(View view, MotionEvent event) {
            if (mChattingFooterLinstener != null) {
                mChattingFooterLinstener.OnInEditMode();
                if (chattingFooterBar.getCurrentEditextIsFocus()) {
                    chattingFooterBar.showSmileIcon(true);
                }
            }
        }

        @Override
        public void onEditTextTouch(View view) {
            if (mChattingFooterLinstener != null) {
                mChattingFooterLinstener.OnInEditMode();
                if (chattingFooterBar.getCurrentEditextIsFocus()) {
                    chattingFooterBar.showSmileIcon(true);
                }
            }
        }

        @Override
        public void chattingEnlargeBtnClick(ImageView showEnlargeBtn) {
            if (mChattingFooterLinstener != null) {
                mChattingFooterLinstener.onChattingEnlargeClick(showEnlargeBtn);
            }
        }

        @Override
        public void chattingPicBtnClick(ImageButton chattingPicBtn) {
            if (mChattingPanelClickListener != null) {
                mChattingPanelClickListener.OnSelectImageReuqest();
            }
        }

        @Override
        public void chattingCameraBtnClick(ImageButton chattingCameraBtn) {
            if (mChattingPanelClickListener != null) {
                mChattingPanelClickListener.OnSelectPhotoRequest();
            }
        }

        @Override
        public void chattingFileBtnClick(ImageButton chattingFileBtn) {
            if (mChattingPanelClickListener != null) {
                mChattingPanelClickListener.OnSelectFileRequest();
            }
        }
    };


    /**
     * 插件面板点击事件
     */
    private final AppPanel.OnAppPanelItemClickListener mAppPanelItemClickListener = new AppPanel.OnAppPanelItemClickListener() {
        @Override
        public void OnTakingPictureClick() {
            if (mChattingPanelClickListener != null) {
                mChattingPanelClickListener.OnTakingPictureRequest();
            }
        }

        @Override
        public void OnSelectImageClick() {
            if (mChattingPanelClickListener != null) {
                mChattingPanelClickListener.OnSelectImageReuqest();
            }
        }

        @Override
        public void OnSelectFileClick() {
            if (mChattingPanelClickListener != null) {
                mChattingPanelClickListener.OnSelectFileRequest();
            }
        }

        @Override
        public void OnSendRichTextClick() {
            if (mChattingPanelClickListener != null) {
                mChattingPanelClickListener.OnSendRichText();
            }
        }

        @Override
        public void OnChangeBurnMode() {
            if (mChattingPanelClickListener != null) {
                mChattingPanelClickListener.OnChangeBurnMode();
            }
        }

        @Override
        public void OnSelectPhotoClick() {
            if (mChattingPanelClickListener != null) {
                mChattingPanelClickListener.OnSelectPhotoRequest();
            }
        }


        @Override
        public void onLocationShareClick() {
            if (mChattingPanelClickListener != null) {
                mChattingPanelClickListener.onLocationShareClickRequest();
            }
        }

        @Override
        public void onLocationClick() {
            if (mChattingPanelClickListener != null) {
                mChattingPanelClickListener.OnSelectLocationRequest();
            }
        }

        @Override
        public boolean onPanleItemClick(int position, int type, final String label) {
            if (mChattingPanelClickListener != null) {
                return mChattingPanelClickListener.onPanleItemClick(position, type, label);
            }
            return false;
        }


    };

    /**
     * 表情点击
     */
    private final EmojiGrid.OnEmojiItemClickListener mEmojiItemClickListener = new EmojiGrid.OnEmojiItemClickListener() {
        @Override
        public void onEmojiItemClick(int id, String emoji) {
            // Inserts at the cursor through input, replacing any selection.
            input(mEditText, emoji);
        }

        @Override
        public void onEmojiDelClick() {
            // A DEL key-down then key-up is sent through the box's input connection, so the
            // deletion acts like the keyboard's own delete key.
            mEditText.getInputConnection().sendKeyEvent(
                    new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));

            mEditText.getInputConnection().sendKeyEvent(
                    new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        }

    };

    private final VoicePanel.IVoiceLongPressClickListner mVoiceBtnLongPressClickListener = new VoicePanel.IVoiceLongPressClickListner() {
        @Override
        public void onSetImageViewOnTouch(Button voiceBtn) {
            // The voice panel's long press starts recording in the bar, tied to the pressed
            // button.
            chattingFooterBar.startVoiceRec(voiceBtn);
        }
    };

    /**
     * Implemented by the host. Each method is called from a footer bar or app panel click, and
     * nothing here runs in its place.
     */
    public interface OnChattingPanelClickListener {
        void OnTakingPictureRequest();

        void OnSelectPhotoRequest();

        void OnSelectImageReuqest();

        void OnSelectFileRequest();

        void OnSendRichText();

        void OnBurnImageRequest();

        void OnChangeBurnMode();

        void OnSelectLocationRequest();

        void onLocationShareClickRequest();

        boolean onPanleItemClick(int position, int type, String label);
    }

    /*-----------------------------------listener or callback ------------------------------    */

    /**
     * Text of the input field, "" when there is none.
     */
    public String getLastText() {
        // Never returns null. A missing box or missing text gives "".
        if (mEditText == null || mEditText.getText() == null) {
            return "";
        }
        return mEditText.getText().toString();
    }

    public int getSelectionStart() {
        if (mEditText == null) {
            return 0;
        }
        // Clamps the "no cursor" value -1 to 0. A missing box also gives 0.
        return Math.max(0, mEditText.getSelectionStart());
    }

    /**
     * The character just before the cursor, or 0 at the start of the field.
     */
    public char getCharAtCursor() {
        // Example: text "hi @" with the cursor at 4 gives '@'. A cursor at 0, or past the text
        // length, gives 0.
        int selection = getSelectionStart();
        String text = getLastText();
        if (selection <= 0 || selection > text.length()) {
            return 0;
        }
        return text.charAt(selection - 1);
    }

    public void setLastText(String text) {
        // Passing -1 puts the cursor at the end of the text.
        setLastText(text, -1, true);
    }

    public void setLastText(final String lastTxt, final int pos, boolean needCheck) {
        if (needCheck) {
            // With needCheck, null or empty text clears the box and returns. Without it, the text
            // is set as given.
            if (lastTxt == null || lastTxt.length() == 0 || mEditText == null) {
                mEditText.setText("");
                return;
            }
        }
        // The flag brackets only setText, so watchers fired by that call can see the change came
        // from code.
        mSetAtSomeone = true;
        mEditText.setText(lastTxt);
        mSetAtSomeone = false;
        // Example: "abc" with pos 2 puts the cursor after "ab". With pos -1 or pos 9 it goes to
        // the end, at 3.
        if (pos >= 0 && pos <= mEditText.getText().length()) {
            mEditText.setSelection(pos);
        } else {
            mEditText.setSelection(mEditText.getText().length());
        }
    }

    public void setLastContent(String lastContent) {
        mInsertSomeone.lastContent = lastContent;
    }

    public String getLastContent() {
        return mInsertSomeone.lastContent;
    }


    public int getInsertPos() {
        return mInsertSomeone.insetPosition;
    }

    public void setInsertPos(int position) {
        mInsertSomeone.insetPosition = position;

    }

    public boolean isSetAtSomeoneing() {
        return mSetAtSomeone;
    }

    public String getAtSomebody() {

        return mInsertSomeone.someBody;

    }

    public void clearSomeBody() {
        // Does nothing when the list is already empty. Otherwise it clears the list and the stored
        // JSON. A save failure is printed and the in-memory list stays cleared.
        if (mAtSomeone != null && !mAtSomeone.isEmpty()) {
            mAtSomeone.clear();
            try {
                ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_AT_MEMBER, "", true);
            } catch (InvalidClassException e) {
                e.printStackTrace();
            }
        }
    }

    public void setAtSomebody(String someBody) {
        mInsertSomeone.someBody = someBody;
    }

    public void setAtSomeone(String[] atSomebodies) {
        // Replaces the list in memory only. Nothing is written to preferences.
        mAtSomeone.clear();
        mAtSomeone.addAll(Arrays.asList(atSomebodies));
    }

    public void putSomebody(String someBody) {

        // Appends even if the id is already present, then saves the whole list as a JSON array. A
        // save failure is printed and the id stays in memory.
        mAtSomeone.add(someBody);
        if (mAtSomeone.size() > 0) {
            JSONArray array = null;
            List<Object> names = new ArrayList<Object>();
            names.addAll(mAtSomeone);
            array = new JSONArray(names);
            try {
                ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_AT_MEMBER, array.toString(), true);
            } catch (InvalidClassException e) {
                e.printStackTrace();
            }

        }
    }

    public String[] getAtSomeBodyArray() {
        // Returns null, not an empty array, when no members are held.
        if (mAtSomeone == null || mAtSomeone.isEmpty()) {
            return null;
        }
        mAtSomeone_send.clear();
        for (int i = 0; i < mAtSomeone.size(); i++) {
            String name = IMPluginHelper.initNickName(getContext(), mAtSomeone.get(i));
            // A member is kept if its nickname appears after an "@" in the box, or if its id
            // starts with "g" in either case. Example: ids ["u1","G2"] with u1 named "Tom" and the
            // text "@Tom hi" keep both ids.
            if ((!TextUtil.isEmpty(name) && mEditText.getText().toString().contains("@" + name)) ||
                    mAtSomeone.get(i).toLowerCase().startsWith("g")) {
                mAtSomeone_send.add(mAtSomeone.get(i));
            }
        }
        String[] ret = new String[mAtSomeone_send.size()];
        // Copies the filtered ids into an array the same size as mAtSomeone_send.
        for (int i = 0; i < mAtSomeone_send.size(); i++) {
            String at = mAtSomeone_send.get(i);
            if (!TextUtils.isEmpty(at + "")) {
                ret[i] = at + "";
            }
        }
        return ret;
    }


    public void addItems(AppPanelControl.Item... items) {
        // Passes items to the app panel. This fails after onDestroy, because mAppPanel is null
        // then.
        mAppPanel.addItems(items);
    }

    public void addItems(List<AppPanelControl.Item> items) {
        mAppPanel.addItems(items);
    }

    public void setReferenceMessage(RXMessage message) {
        chattingFooterBar.setReferenceMessage(message);
    }

    public void setPushMessage(RXMessage message) {
        chattingFooterBar.setPushMessage(message);
    }

    public void setEnlargeInputShow(boolean show) {
        chattingFooterBar.setEnlargeInputShow(show);
    }


    /**
     * False by default. When set to true, onInterceptTouchEvent claims every touch, so child views
     * such as the buttons and the box no longer get touch events.
     */
    private boolean isOnInterceptTouchEvent = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isOnInterceptTouchEvent();
    }

    public boolean isOnInterceptTouchEvent() {
        return isOnInterceptTouchEvent;
    }

    public void setOnInterceptTouchEvent(boolean onInterceptTouchEvent) {
        isOnInterceptTouchEvent = onInterceptTouchEvent;
    }
}
