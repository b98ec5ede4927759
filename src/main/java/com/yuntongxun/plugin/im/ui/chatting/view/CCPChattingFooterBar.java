/*
 * A chat input footer: it inflates a layout of camera, picture, expand, voice-mode, emoji, more,
 * send and file buttons, an emoji text field and a quoted-message strip. Button presses go to a
 * ChattingFooterBarClickListener, but only after checks against account and group status flags
 * that the host sets. Press-and-hold voice recording runs through a touch listener that
 * startVoiceRec attaches and that reports to an OnRecordVoiceListener. The host then drives a
 * popup and a 60-second countdown through changeVoiceRecordMode. Burn mode swaps icons and hides
 * several buttons, and non-blank input swaps the more button for the send button. release()
 * detaches listeners and nulls views.
 */
package com.yuntongxun.plugin.im.ui.chatting.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.StatFs;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECPreviewMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.GetVoipManager;
import com.yuntongxun.plugin.common.common.OnReturnVoipCallback;
import com.yuntongxun.plugin.common.common.utils.ConfToasty;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.FileUtils;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.emoji.EmojiconEditText;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.kpswitch.util.KPSwitchConflictUtil;
import com.yuntongxun.plugin.im.manager.IMPluginManager;

import java.io.File;

/**
 * 聊天底部操作条
 */
public final class CCPChattingFooterBar extends LinearLayout {
    private final static String TAG = "CCPChattingFooterBar";
    /**
     * Upward slide limit, in the touch event's pixel units measured from the record button's top,
     * for switching the popup to mode 3. Because the test is <=, y = -60 already crosses it and y
     * = -59 does not.
     */
    private static final int VOICE_CANCEL_DISTANCE = 60;

    private LinearLayout mRootView;
    private ImageButton chatting_mode_camera; //相机
    private ImageButton btn_pic; //图片
    /**
     * Wrapper toggled by setEnlargeInputShow, switchBurnMode and clearReferenceInfo. The expand
     * button itself is looked up separately, and only its click handler is kept.
     */
    private RelativeLayout rl_enlarge;
    /**
     * Passed to the listener on expand clicks in place of the button, and shown or hidden by
     * setIvDotShow.
     */
    private ImageView iv_dot;
    /**
     * The emoji, voice-mode and more buttons keep a drawable id as a tag under smile_tag,
     * voice_tag and more_tag. showIconTab compares these tags, not the images, so changing an icon
     * without its tag changes what the next toggle does.
     */
    private ImageButton mEmojiIconBtn;
    private ImageButton mChattingModeButton;
    /**
     * Set to GONE in both branches of switchBurnMode. Its click still forwards mEmojiIconBtn to
     * the listener.
     */
    private ImageButton mBurnEmojiIconBtn;
    private ImageButton mChattingAttachBtn;   //更多
    /**
     * Shown only in burn mode, with a close icon. Clicking it leaves burn mode.
     */
    private ImageButton mBurnChattingAttach;
    /**
     * Alternates with mChattingAttachBtn under enableChattingSend, and is nulled by release.
     */
    private ImageButton mChattingSend;
    private EmojiconEditText mEditText;
    private ImageButton chatting_file_btn;   //文件

    /**
     * Strip above the input that shows a quoted message: sender name, a text summary and, for
     * files, a type icon. Its delete icon clears it.
     */
    private RelativeLayout referenceLayout;
    private TextView referenceNameTV;
    private TextView referenceContentTV;
    private ImageView referenceContentIV;
    private ImageView referenceDeleteIV;
    /**
     * Message quoted with the next send. It is set by setReferenceMessage or setPushMessage, read
     * by the host through getReferenceMessage, and dropped after each send click that reaches a
     * listener.
     */
    private RXMessage referenceMessage;

    /**
     * Starts false. setEmojiIconEnabled returns early when asked for the value already held.
     */
    private boolean mEmojiIconEnabled;
    private InputMethodManager mInputMethodManager;

    /**
     * Burn-after-reading flag, which drives icons, colors and which buttons are visible. A click
     * on the burn close button forces it back to false.
     */
    private boolean burnMode = false;

    /**
     * Last keyboard state recorded by setKeyBordShow. hideInputMethod sets it to false.
     */
    private boolean mShowKeyBord;

    /**
     * Press-to-speak button from this layout. Only its text, color and background change here, and
     * switchChattingMode keeps it GONE in both modes. The recording touch listener goes on the
     * button passed to startVoiceRec instead.
     */
    private Button audioRecordButton;
    private Animation inDoorAnimation;                    // view显示时动画
    private Animation outDoorAnimation;                   // view隐藏时动画
    /**
     * Null while no countdown exists. startClocking replaces it, and stopClocking cancels and
     * clears it.
     */
    private CountDownTimer mCountdownTimer;               // 录音倒计时，60s
    /**
     * Wrapper around the host's TextWatcher, kept so that release can remove it.
     */
    private ChattingInputTextWatcher mChattingInputTextWatcher;
    /**
     * Receives all button presses. When null, gated buttons still run their status checks and hide
     * the keyboard, but notify nobody.
     */
    private ChattingFooterBarClickListener chattingFooterBarClickListener;
    /**
     * Receives recording requests. When null, a touch down leaves isRecording false and starts
     * nothing.
     */
    private OnRecordVoiceListener recordVoiceListener;
    /**
     * Created by changeVoiceRecordMode(1) and reused after that. Modes 2, 4 and 5 and
     * displayAmplitude expect it to exist already, and release sets it to null.
     */
    private RecordVoicePopupWindow popupWindow;
    /**
     * Timestamp used by the touch listener's 1000 ms check. It is written only inside that check.
     */
    private long currentTimeMillis = 0;
    /**
     * True means text goes out through the send button, so send replaces more. It is read from the
     * enter-key preference in init and set true by the text watcher on any non-blank input.
     */
    private boolean mDisableEnterKey = false;
    /**
     * Stops a second touch-down from starting another recording. It is cleared on ACTION_UP and
     * ACTION_CANCEL.
     */
    private boolean isRecording = false;  //语音是否已经开始

    /**
     * Touch handler for the hold-to-talk button. The storage, free-space, timing and ongoing-call
     * checks run first on every event, including MOVE and UP, and a failed check returns false
     * without touching recording state. Apart from a repeated DOWN during recording, the handler
     * returns false, so the button keeps its normal touch handling.
     */
    private final OnTouchListener mOnVoiceRecTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // With no external storage the handler shows a toast and drops the event.
            if (!FileAccessor.isExistExternalStore()) {
                ToastUtil.showMessage(R.string.media_ejected);
                return false;
            }
            // Free space is counted in whole MB and anything under 10 is refused. With 4096-byte
            // blocks, 2560 free blocks give 10 MB and pass, while 2559 give 9 and fail.
            long availaleSize = getAvailaleSize();
            if (availaleSize < 10) {
                LogUtil.d(LogUtil.getLogUtilsTag(CCPChattingFooter2.class), "sdcard no memory ");
                ToastUtil.showMessage(R.string.media_no_memory);
                return false;
            }

            // Events within 1000 ms of the stored timestamp are dropped, and the stamp moves to
            // now.
            if (System.currentTimeMillis() - currentTimeMillis <= 1000) {
                LogUtil.d(LogUtil.getLogUtilsTag(CCPChattingFooter2.class), "Invalid click ");
                currentTimeMillis = System.currentTimeMillis();
                return false;
            }

            // No recording starts or proceeds while the plugin manager reports any video or voice
            // meeting or VoIP call.
            if (IMPluginManager.getManager().isVideoMetting()
                    || IMPluginManager.getManager().isVocieMetting()
                    || IMPluginManager.getManager().isVoiceVoIPCalling()
                    || IMPluginManager.getManager().isVideoVoIPCalling()) {
                return false;
            }

            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // A second DOWN during a recording is consumed, so it starts nothing new.
                    if (isRecording) {
                        return true;
                    }
                    // The flag is set only when a listener exists. The listener is asked to
                    // prepare first and then to initialise; the start notice comes later through
                    // changeVoiceRecordMode(2).
                    if (recordVoiceListener != null) {
                        isRecording = true;
                        //开始准备录音
                        recordVoiceListener.onPrepareRecordVoice();
                        //开始录音
                        recordVoiceListener.onRecordVoiceInitRequest();
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Coordinates are relative to the touched button. A point with x <= 0, with x
                    // >= its width, or 60 or more above its top sets popup mode 3; any other point
                    // sets mode 2. For example, on a 300-wide button x = 150, y = -20 gives mode 2
                    // and y = -80 gives mode 3. Nothing happens before the popup exists.
                    if (popupWindow != null) {
                        // 手指移出按钮区域或上滑超过取消距离
                        if (event.getX() <= 0 || event.getY() <= -VOICE_CANCEL_DISTANCE
                                || event.getX() >= voiceImage.getWidth()) {
                            popupWindow.changeRecordMode(3);
                        } else {
                            popupWindow.changeRecordMode(2);
                        }
                    }

                    break;
                // UP and CANCEL are handled the same way: the popup's cancel state picks a cancel
                // request or a stop request. Without a popup only the flag is cleared.
                case MotionEvent.ACTION_UP:
                    //结束录音
                    isRecording = false;
                    if (popupWindow != null) {
                        if (popupWindow.isCancel()) {
                            if (recordVoiceListener != null) {
                                recordVoiceListener.onVoiceRecordCancelRequest();
                            }
                        } else {
                            if (recordVoiceListener != null) {
                                recordVoiceListener.onVoiceRecordStopRequest();
                            }
                        }
                    }
                    break;
                // A cancelled gesture, such as a parent view taking over the touch stream, ends
                // the recording just as lifting the finger does.
                case MotionEvent.ACTION_CANCEL:
                    isRecording = false;
                    if (popupWindow != null) {
                        if (popupWindow.isCancel()) {
                            if (recordVoiceListener != null) {
                                recordVoiceListener.onVoiceRecordCancelRequest();
                            }
                        } else {
                            if (recordVoiceListener != null) {
                                recordVoiceListener.onVoiceRecordStopRequest();
                            }
                        }
                    }
                    break;
            }
            return false;
        }
    };
    /**
     * Button passed to startVoiceRec. Its width bounds the MOVE check.
     */
    private Button voiceImage;
    /**
     * Status gates, checked in this order by most buttons and by the text field: frozen, departed,
     * isCanChat, dismissed group, not in group. Every gate except isCanChat shows a toast, and
     * isCanChat being true blocks silently. isJoinGroup defaults to true and the others to false.
     */
    private boolean isFreeze = false;
    private boolean isCanChat = false;
    private boolean isDeparture = false;
    private boolean isJoinGroup=true;
    private boolean isGroupDismiss=false;

    /**
     * Adds nothing to the base behaviour. Cleanup goes through release().
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Both constructors build the whole view tree through init, so the bar is usable as soon as it
     * is constructed.
     */
    public CCPChattingFooterBar(Context context) {
        super(context);
        init();
    }


    public CCPChattingFooterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * When false, the camera, picture, expand, voice-mode and file buttons show a fixed toast and
     * stop there. The emoji, more and send buttons ignore it.
     */
    private boolean isCanClick=true;

    public void setCanClick(boolean canClick) {
        isCanClick = canClick;
    }

    /**
     * Sets three gate flags together. They take effect on the next click or touch, with no redraw.
     */
    public void setAccountStatus(boolean isFreeze, boolean isCanChat,boolean isDeparture) {
        this.isFreeze = isFreeze;
        this.isCanChat = isCanChat;
        this.isDeparture = isDeparture;
    }

    /**
     * Overload that sets only group membership. False makes gated buttons show the not-in-group
     * toast.
     */
    public void setAccountStatus(boolean isJoin) {
        this.isJoinGroup = isJoin;
    }

    /**
     * True makes gated actions show the dismissed-group toast, which is checked after the account
     * flags.
     */
    public void setGroupDismiss(boolean isGroupDismiss) {
        this.isGroupDismiss = isGroupDismiss;
    }

    /**
     * Builds the view tree and wires the listeners. The layout is inflated with attachToRoot true,
     * so the returned view is this bar and every lookup below searches inside it.
     */
    private void init() {
        mInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rootView = inflater.inflate(R.layout.ccpchatting_footerbar, this, true);
        mRootView = (LinearLayout) rootView.findViewById(R.id.chatting_footer_bar);

        chatting_mode_camera = (ImageButton) rootView.findViewById(R.id.chatting_mode_camera);             //打开相机
        // Camera gate order is click permission, frozen, departed, isCanChat, dismissed, not
        // joined, and the first check that applies ends the click.
        chatting_mode_camera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isCanClick){
                    ConfToasty.success("待开发中");
                    return;
                }
                if(isFreeze){
                    ToastUtil.showMessage(R.string.chatting_already_isFreeze);
                    return;
                }
                if(isDeparture){
                    ToastUtil.showMessage(R.string.chatting_already_departure);
                    return;
                }
                if (isCanChat) {
                    return;
                }
                if (isGroupDismiss) {
                    ToastUtil.showMessage(R.string.str_has_no_group_tip);
                    return;
                }
                if (!isJoinGroup) {
                    ToastUtil.showMessage(R.string.str_not_in_group_tip);
                    return;
                }
                // The keyboard is hidden before notifying, so the listener runs with the soft
                // input already dismissed.
                hideInputMethod();
                if (chattingFooterBarClickListener != null) {
                    chattingFooterBarClickListener.chattingCameraBtnClick(chatting_mode_camera);
                }

            }
        });


        btn_pic = (ImageButton) rootView.findViewById(R.id.chatting_mode_pic);   //聊天图片选择
        // Same gate chain as the camera button, followed by the picture callback.
        btn_pic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isCanClick){
                    ConfToasty.success("待开发中");
                    return;
                }
                if(isFreeze){
                    ToastUtil.showMessage(R.string.chatting_already_isFreeze);
                    return;
                }
                if(isDeparture){
                    ToastUtil.showMessage(R.string.chatting_already_departure);
                    return;
                }
                if (isCanChat) {
                    return;
                }
                if (isGroupDismiss) {
                    ToastUtil.showMessage(R.string.str_has_no_group_tip);
                    return;
                }
                if (!isJoinGroup) {
                    ToastUtil.showMessage(R.string.str_not_in_group_tip);
                    return;
                }
                hideInputMethod();
                if (chattingFooterBarClickListener != null) {
                    chattingFooterBarClickListener.chattingPicBtnClick(btn_pic);
                }

            }
        });

        rl_enlarge = (RelativeLayout) rootView.findViewById(R.id.rl_enlarge);
        ImageButton image_enlarge = (ImageButton) rootView.findViewById(R.id.image_enlarge);       //展开工具窗口
        iv_dot = (ImageView) rootView.findViewById(R.id.iv_dot);
        // Same gate chain again. The listener receives the dot view rather than the expand button.
        image_enlarge.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isCanClick){
                    ConfToasty.success("待开发中");
                    return;
                }
                if(isFreeze){
                    ToastUtil.showMessage(R.string.chatting_already_isFreeze);
                    return;
                }
                if(isDeparture){
                    ToastUtil.showMessage(R.string.chatting_already_departure);
                    return;
                }
                if (isCanChat) {
                    return;
                }
                if (isGroupDismiss) {
                    ToastUtil.showMessage(R.string.str_has_no_group_tip);
                    return;
                }
                if (!isJoinGroup) {
                    ToastUtil.showMessage(R.string.str_not_in_group_tip);
                    return;
                }
                hideInputMethod();
                if (chattingFooterBarClickListener != null) {
                    chattingFooterBarClickListener.chattingEnlargeBtnClick(iv_dot);
                }

            }
        });

        referenceLayout = rootView.findViewById(R.id.reference_layout);
        referenceNameTV = rootView.findViewById(R.id.reference_name_tv);
        referenceContentTV = rootView.findViewById(R.id.reference_content_tv);
        referenceContentIV = rootView.findViewById(R.id.reference_content_iv);
        referenceDeleteIV = rootView.findViewById(R.id.reference_delete_iv);
        // The delete icon drops the quote and restores the expand button outside burn mode.
        referenceDeleteIV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearReferenceInfo();
            }
        });

        mEditText = (EmojiconEditText) rootView.findViewById(R.id.chatting_content_et);
        // Caps input at the app-wide chat length. The filter also applies to text set through
        // setEditText.
        int chatTextLength = AppMgr.getChatTextLength();
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(chatTextLength)});
        // Blocked states act only on ACTION_UP: the cursor is hidden, a toast appears (except for
        // isCanChat) and the event is consumed, so the field skips its normal tap handling. DOWN
        // and MOVE always reach the listener, and returning false keeps the field's default
        // behaviour.
        mEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isFreeze && event.getAction() == MotionEvent.ACTION_UP) {
                    ToastUtil.showMessage(R.string.chatting_already_isFreeze);
                    mEditText.setCursorVisible(false);
                    return true;
                }
                if (isDeparture && event.getAction() == MotionEvent.ACTION_UP) {
                    ToastUtil.showMessage(R.string.chatting_already_departure);
                    mEditText.setCursorVisible(false);
                    return true;
                }
                if (isCanChat && event.getAction() == MotionEvent.ACTION_UP) {
                    mEditText.setCursorVisible(false);
                    return true;
                }
                if (isGroupDismiss && event.getAction() == MotionEvent.ACTION_UP) {
                    ToastUtil.showMessage(R.string.str_has_no_group_tip);
                    mEditText.setCursorVisible(false);
                    return true;
                }
                if (!isJoinGroup && event.getAction() == MotionEvent.ACTION_UP) {
                    ToastUtil.showMessage(R.string.str_not_in_group_tip);
                    mEditText.setCursorVisible(false);
                    return true;
                }
                if (chattingFooterBarClickListener != null) {
                    chattingFooterBarClickListener.onEditTextTouch(v, event);
                }
                return false;
            }
        });
        mChattingModeButton = (ImageButton) rootView.findViewById(R.id.chatting_mode_btn);
        // The initial voice_tag holds the normal voice icon, which showIconTab compares against.
        mChattingModeButton.setTag(R.id.voice_tag, R.drawable.message_icon_voice);
        // Voice-mode button: the full gate chain, then the keyboard is hidden and the mode
        // callback runs.
        mChattingModeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isCanClick){
                    ConfToasty.success("待开发中");
                    return;
                }
                if(isFreeze){
                    ToastUtil.showMessage(R.string.chatting_already_isFreeze);
                    return;
                }
                if(isDeparture){
                    ToastUtil.showMessage(R.string.chatting_already_departure);
                    return;
                }
                if (isCanChat) {
                    return;
                }
                if (isGroupDismiss) {
                    ToastUtil.showMessage(R.string.str_has_no_group_tip);
                    return;
                }
                if (!isJoinGroup) {
                    ToastUtil.showMessage(R.string.str_not_in_group_tip);
                    return;
                }
                hideInputMethod();
                if (chattingFooterBarClickListener != null) {
                    chattingFooterBarClickListener.chattingModeBtnClick(mChattingModeButton);
                }

            }
        });

        mEmojiIconBtn = (ImageButton) rootView.findViewById(R.id.chatting_smiley_btn);
        mEmojiIconBtn.setTag(R.id.smile_tag, R.drawable.message_icon_facialexpression);
        mEmojiIconBtn.setVisibility(View.VISIBLE);
        // The emoji button skips the click-permission check but keeps the status gates. It makes
        // the text field visible and does not hide the keyboard itself.
        mEmojiIconBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isFreeze){
                    ToastUtil.showMessage(R.string.chatting_already_isFreeze);
                    return;
                }
                if(isDeparture){
                    ToastUtil.showMessage(R.string.chatting_already_departure);
                    return;
                }
                if (isCanChat) {
                    return;
                }
                if (isGroupDismiss) {
                    ToastUtil.showMessage(R.string.str_has_no_group_tip);
                    return;
                }
                if (!isJoinGroup) {
                    ToastUtil.showMessage(R.string.str_not_in_group_tip);
                    return;
                }
                mEditText.setVisibility(View.VISIBLE);
                if (chattingFooterBarClickListener != null) {
                    chattingFooterBarClickListener.chattingSmileClick(mEmojiIconBtn);
                }

            }
        });

        mChattingAttachBtn = (ImageButton) rootView.findViewById(R.id.chatting_attach_btn);
        mChattingAttachBtn.setTag(R.id.more_tag, R.drawable.message_icon_more);
        mChattingAttachBtn.setVisibility(View.VISIBLE);
        // More button: status gates, then it leaves burn mode if that is on, then it notifies.
        // switchBurnMode(false) restores the normal icons and buttons before the panel callback
        // runs.
        mChattingAttachBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isFreeze){
                    ToastUtil.showMessage(R.string.chatting_already_isFreeze);
                    return;
                }
                if(isDeparture){
                    ToastUtil.showMessage(R.string.chatting_already_departure);
                    return;
                }
                if (isCanChat) {
                    return;
                }
                if (isGroupDismiss) {
                    ToastUtil.showMessage(R.string.str_has_no_group_tip);
                    return;
                }
                if (!isJoinGroup) {
                    ToastUtil.showMessage(R.string.str_not_in_group_tip);
                    return;
                }
                if (burnMode) {
                    switchBurnMode(false);
                }
                if (chattingFooterBarClickListener != null) {
                    chattingFooterBarClickListener.chattingAttachClick(mChattingAttachBtn);
                }

            }
        });


        mChattingSend = (ImageButton) rootView.findViewById(R.id.chatting_send_btn);
        // Whitespace-only text is ignored: "   " has length 3 but trims to 0, so nothing happens.
        // Empty text still reaches the listener, and no status gates apply to this button.
        mChattingSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String editText = mEditText.getText().toString();
                if (editText.trim().length() == 0 && editText.length() != 0) {
                    return;
                }
                if (chattingFooterBarClickListener != null) {
                    // The quote is cleared only after the listener has handled the send, so the
                    // listener can still read getReferenceMessage().
                    chattingFooterBarClickListener.chattingSendBtnClick(mChattingSend);
                    clearReferenceInfo();
                }

            }
        });

        mBurnEmojiIconBtn = (ImageButton) rootView.findViewById(R.id.chatting_smiley_burn_btn);
        // Passes mEmojiIconBtn, not the burn button, so the listener's view argument is the normal
        // emoji button.
        mBurnEmojiIconBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chattingFooterBarClickListener != null) {
                    chattingFooterBarClickListener.chattingSmileBurnClick(mEmojiIconBtn);
                }

            }
        });

        mBurnChattingAttach = (ImageButton) rootView.findViewById(R.id.chatting_attach_burn_btn);
        // Burn close: it leaves burn mode, lets the listener react and then sets burnMode to false
        // in any case. The intermediate assignment from isBurnMode() leaves the value as it was,
        // so after this click the flag is false.
        mBurnChattingAttach.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (burnMode) {
                    switchBurnMode(false);
                }
                if (chattingFooterBarClickListener != null) {
                    chattingFooterBarClickListener.chattingAttachBurnClick(mChattingAttachBtn);
                    burnMode = isBurnMode();
                }
                burnMode = false;

            }
        });

        audioRecordButton = (Button) rootView.findViewById(R.id.audioRecord);
        // This call runs after the more and send buttons are found, because enableChattingSend
        // returns early while either is null. At this point mDisableEnterKey still holds false and
        // the more button is visible, so the state check returns and only the two animations get
        // loaded.
        enableChattingSend(true);

        // Reads the enter-key setting after the call above, which therefore used the field's
        // default.
        SharedPreferences preferences = ECPreferences.getSharedPreferences();
        mDisableEnterKey = preferences.getBoolean(ECPreferenceSettings.SETTINGS_ENABLE_ENTER_KEY.getId(),
                (Boolean) ECPreferenceSettings.SETTINGS_ENABLE_ENTER_KEY.getDefaultValue());

        chatting_file_btn = (ImageButton) rootView.findViewById(R.id.chatting_file_btn);
        // The file button starts hidden, and setChattingFooterBar null-checks it.
        chatting_file_btn.setVisibility(View.GONE);
        // Only the click-permission check applies to the file button. The status gates are not
        // run.
        chatting_file_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isCanClick){
                    ConfToasty.success("待开发中");
                    return;
                }

                if (chattingFooterBarClickListener != null) {
                    chattingFooterBarClickListener.chattingFileBtnClick(chatting_file_btn);
                }

            }
        });

    }

    /**
     * Clearing fires the text watcher with empty text, which does not switch the send button back.
     */
    public void clearDraftText() {
        mEditText.setText("");
    }

    /**
     * 设置录音按钮触摸事件侦听器
     */
    public void startVoiceRec(Button voiceRecordBtn) {
        // Stores the button that bounds the MOVE check before attaching the listener. From then
        // on, touches on it go through the recording checks.
        voiceImage = voiceRecordBtn;
        voiceRecordBtn.setOnTouchListener(mOnVoiceRecTouchListener);
    }


    /**
     * 显示或隐藏展开工具窗口按钮
     */
    public void setEnlargeInputShow(boolean isVisible) {
        // clearReferenceInfo calls this with the inverse of isBurnMode().
        rl_enlarge.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setIvDotShow(boolean isVisible) {
        iv_dot.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * 获取SD卡的剩余空间（MB）
     */
    private long getAvailaleSize() {
        // The block counts are widened to long before multiplying, so large volumes do not
        // overflow. For example, 8,000,000 blocks × 4096 bytes = 32,768,000,000 bytes, which is
        // 31,250 MB.
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());

        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        long value = availableBlocks * blockSize / 1024 / 1024;
        return value;
    }

    /**
     * 设置语音录音按钮文本
     *
     * @param textId 文本资源id
     */
    public void setVoiceRecordBtnTips(int textId) {
        // Text, color and background follow burnMode at call time, so they go stale if the flag
        // changes later. switchBurnMode calls this again through resetVoiceRecordBtnTips.
        audioRecordButton.setText(textId);
        audioRecordButton.setTextColor(getResources().getColor(
                burnMode ? R.color.burn_remind_tips_color : R.color.base_text_dark_color));
        audioRecordButton.setBackgroundResource(burnMode ? R.drawable.burn_voice_record_btn_bg : R.drawable.voice_record_btn_bg);
    }

    public void resetVoiceRecordBtnTips() {
        setVoiceRecordBtnTips(R.string.voice_press_speak);
    }

    /**
     * 切换输入模式
     *
     * @param mode 1:文本，2：语音
     */
    public void switchChattingMode(int mode) {
        // Both modes end with the text field shown and the record button hidden. Mode 2 also takes
        // focus off the field, and any other value changes nothing.
        switch (mode) {
            case 1: // 文本
                audioRecordButton.setVisibility(View.GONE);
                mEditText.setVisibility(View.VISIBLE);
                break;
            case 2: // 语音

                mEditText.clearFocus();
                mEditText.setVisibility(View.VISIBLE);
                audioRecordButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 将表情、语音、更多按钮恢复为默认图标
     *
     * @param show
     */
    public void showSmileIcon(boolean show) {
        // Whatever show is, this restores the three normal icons and tags. In burn mode the voice
        // image uses the burn icon while its tag stays normal.
        mEmojiIconBtn.setTag(R.id.smile_tag, R.drawable.message_icon_facialexpression);
        mEmojiIconBtn.setImageResource(R.drawable.message_icon_facialexpression);
        mChattingModeButton.setTag(R.id.voice_tag, R.drawable.message_icon_voice);
        mChattingModeButton.setImageResource(isBurnMode() ? R.drawable.message_secretchat_icon_voice : R.drawable.message_icon_voice);
        mChattingAttachBtn.setTag(R.id.more_tag, R.drawable.message_icon_more);
        mChattingAttachBtn.setImageResource(R.drawable.message_icon_more);

    }

    /**
     * 切换表情、语音、更多按钮的默认与按下图标
     *
     * @param show
     */
    public void showAttachBtn(boolean show) {
        // true restores the normal icons, and false sets all three to pressed. In burn mode the
        // voice image stays the burn icon even when its tag says pressed.
        if (show) {
            mEmojiIconBtn.setTag(R.id.smile_tag, R.drawable.message_icon_facialexpression);
            mEmojiIconBtn.setImageResource(R.drawable.message_icon_facialexpression);
            mChattingModeButton.setTag(R.id.voice_tag, R.drawable.message_icon_voice);
            mChattingModeButton.setImageResource(isBurnMode() ? R.drawable.message_secretchat_icon_voice : R.drawable.message_icon_voice);
            mChattingAttachBtn.setTag(R.id.more_tag, R.drawable.message_icon_more);
            mChattingAttachBtn.setImageResource(R.drawable.message_icon_more);
        } else {
            mEmojiIconBtn.setTag(R.id.smile_tag, R.drawable.message_icon_facialexpression_pressed);
            mEmojiIconBtn.setImageResource(R.drawable.message_icon_facialexpression_pressed);
            mChattingModeButton.setTag(R.id.voice_tag, R.drawable.message_icon_voice_pressed);
            mChattingModeButton.setImageResource(isBurnMode() ? R.drawable.message_secretchat_icon_voice : R.drawable.message_icon_voice_pressed);
            mChattingAttachBtn.setTag(R.id.more_tag, R.drawable.message_icon_more_pressed);
            mChattingAttachBtn.setImageResource(R.drawable.message_icon_more_pressed);
        }
    }


    /**
     * 显示指定的子面板，并隐藏其余子面板
     *
     * @param showSubPanel        要显示的子面板
     * @param subPanelAndTriggers 所有子面板与触发按钮的对应关系
     */
    private static void showBoundTriggerSubPanel(View showSubPanel,
                                                KPSwitchConflictUtil.SubPanelAndTrigger[] subPanelAndTriggers) {
        // Every panel other than the target is hidden. The target need not be in the array, and it
        // is made visible only when it is not visible already.
        for (KPSwitchConflictUtil.SubPanelAndTrigger subPanelAndTrigger : subPanelAndTriggers) {
            if (subPanelAndTrigger.subPanelView != showSubPanel) {
                subPanelAndTrigger.subPanelView.setVisibility(GONE);
            }
        }
        if (showSubPanel.getVisibility() != View.VISIBLE) {
            showSubPanel.setVisibility(View.VISIBLE);
        }
    }


    public void showIconTab(boolean show, View view) {
        // The view's default tag must hold the panel it controls, or the cast fails. The clicked
        // button toggles between normal and pressed while its panel is visible, using its stored
        // tag: a pressed tag becomes normal and a normal tag becomes pressed. When its panel is
        // hidden the button goes to normal.
        View content = (View) view.getTag();
        if (view == mEmojiIconBtn) {
            if (content.getVisibility() == View.VISIBLE) {
                if ((Integer) view.getTag(R.id.smile_tag) == R.drawable.message_icon_facialexpression_pressed) {
                    mEmojiIconBtn.setImageResource(R.drawable.message_icon_facialexpression);
                    view.setTag(R.id.smile_tag, R.drawable.message_icon_facialexpression);
                } else {
                    mEmojiIconBtn.setImageResource(R.drawable.message_icon_facialexpression_pressed);
                    view.setTag(R.id.smile_tag, R.drawable.message_icon_facialexpression_pressed);
                }
            } else {
                mEmojiIconBtn.setImageResource(R.drawable.message_icon_facialexpression);
                view.setTag(R.id.smile_tag, R.drawable.message_icon_facialexpression);
            }

        } else {
            // A button other than the one clicked is reset to its normal emoji image.
            mEmojiIconBtn.setImageResource(R.drawable.message_icon_facialexpression);
            view.setTag(R.id.smile_tag, R.drawable.message_icon_facialexpression);
        }

        if (view == mChattingModeButton) {
            // In burn mode the voice icon is fixed to the burn image and its tag is left as it
            // was.
            if (isBurnMode()) {
                mChattingModeButton.setImageResource(R.drawable.message_secretchat_icon_voice);
            } else {
                if (content.getVisibility() == View.VISIBLE) {
                    if ((Integer) view.getTag(R.id.voice_tag) == R.drawable.message_icon_voice_pressed) {
                        mChattingModeButton.setImageResource(R.drawable.message_icon_voice);
                        mChattingModeButton.setTag(R.id.voice_tag, R.drawable.message_icon_voice);
                    } else {
                        mChattingModeButton.setImageResource(R.drawable.message_icon_voice_pressed);
                        mChattingModeButton.setTag(R.id.voice_tag, R.drawable.message_icon_voice_pressed);
                    }
                } else {
                    mChattingModeButton.setImageResource(R.drawable.message_icon_voice);
                    mChattingModeButton.setTag(R.id.voice_tag, R.drawable.message_icon_voice);
                }
            }
        } else {
            if (isBurnMode()) {
                mChattingModeButton.setImageResource(R.drawable.message_secretchat_icon_voice);
            } else {
                mChattingModeButton.setImageResource(R.drawable.message_icon_voice);
                mChattingModeButton.setTag(R.id.voice_tag, R.drawable.message_icon_voice);
            }
        }

        if (view == mChattingAttachBtn) {

            if (content.getVisibility() == View.VISIBLE) {
                if ((Integer) view.getTag(R.id.more_tag) == R.drawable.message_icon_more_pressed) {
                    mChattingAttachBtn.setImageResource(R.drawable.message_icon_more);
                    view.setTag(R.id.more_tag, R.drawable.message_icon_more);
                } else {
                    mChattingAttachBtn.setImageResource(R.drawable.message_icon_more_pressed);
                    view.setTag(R.id.more_tag, R.drawable.message_icon_more_pressed);
                }
            } else {
                mChattingAttachBtn.setImageResource(R.drawable.message_icon_more);
                view.setTag(R.id.more_tag, R.drawable.message_icon_more);
            }

        } else {
            mChattingAttachBtn.setImageResource(R.drawable.message_icon_more);
            view.setTag(R.id.more_tag, R.drawable.message_icon_more);
        }


    }

    /**
     * 音量大小
     */
    public void displayAmplitude(double amplitude) {
        // Forwards the recorder's amplitude. It needs the popup that changeVoiceRecordMode(1)
        // creates.
        popupWindow.displayAmplitude(amplitude);
    }

    /**
     * 改变语音录制模式
     *
     * @param mode 1:长按说话，2:录音中，4:录音时间过短，5:录音结束
     */
    public void changeVoiceRecordMode(int mode) {
        // The expected order is 1 (popup shown), then 2 (recording), then 4 or 5 to finish. Modes
        // 2, 4 and 5 use the popup that mode 1 created, and the footer buttons stay disabled from
        // mode 1 until an end mode restores them.
        switch (mode) {
            // Recording too short: the popup shows mode 4 for 500 ms before closing. The delayed
            // task null-checks the popup because release may clear it during the delay.
            case 4:
                // 停止计时
                stopClocking();
                // 弹出布局
                popupWindow.changeRecordMode(4);
                // 录音时间短，延时500毫秒关闭
                ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        // 消除弹出布局，启用底部按钮
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        setChattingFooterBar(true);
                    }
                }, 500);
                break;
            case 2:
                // The recorder listener gets the start request before the popup and timer switch
                // over, and the footer stays disabled.
                if (recordVoiceListener != null) {
                    recordVoiceListener.onRecordVoiceStartRequest();
                }
                popupWindow.changeRecordMode(2);
                // 开始计时
                startClocking();
                setChattingFooterBar(false);
                break;
            // The popup is built on first use and reused after that. It is shown with this bar as
            // its argument.
            case 1:
                //长按说话状态
                if (popupWindow == null) {
                    popupWindow = new RecordVoicePopupWindow(getContext());
                }
                popupWindow.changeRecordMode(1);
                popupWindow.show(this);
                setChattingFooterBar(false);
                break;
            case 5:
                // 停止计时
                stopClocking();
                // 消除弹出窗口
                popupWindow.dismiss();
                // Mode 5 also resets the press-to-speak label, which mode 4 leaves as it is.
                setVoiceRecordBtnTips(R.string.voice_press_speak);
                setChattingFooterBar(true);
                break;
            default:
                break;
        }
    }

    /**
     * Only the voice-mode, more, emoji and file buttons are toggled. Camera, picture, send and the
     * text field stay usable during recording.
     */
    private void setChattingFooterBar(boolean enable) {
        mChattingModeButton.setEnabled(enable);
        mChattingAttachBtn.setEnabled(enable);
        mEmojiIconBtn.setEnabled(enable);
        if (chatting_file_btn != null) {
            chatting_file_btn.setEnabled(enable);
        }
    }

    /**
     * 启动录音倒计时
     */
    public void startClocking() {
        // 60,000 ms in total with a 1000 ms step, so the popup gets about one tick per second
        // carrying the remaining milliseconds. Reaching zero does nothing here because onFinish is
        // empty; ending the recording is left to the host.
        mCountdownTimer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (popupWindow != null) {
                    popupWindow.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {

            }
        };
        mCountdownTimer.start();
    }

    /**
     * 停止录音倒计时
     */
    public void stopClocking() {
        // Calls the empty onFinish, then cancels and drops the timer. Does nothing when no timer
        // exists.
        if (mCountdownTimer != null) {
            mCountdownTimer.onFinish();
            mCountdownTimer.cancel();
            mCountdownTimer = null;
        }
    }

    /**
     * 是否是阅后即焚消息模式
     */
    public boolean isBurnMode() {
        return burnMode;
    }

    /**
     * 阅后即焚消息模式切换
     *
     * @param switchBurn <code>true</code> 阅后即焚消息模式
     *                   <code>false</code> 取消阅后即焚消息模式
     */
    public void switchBurnMode(boolean switchBurn) {
        // The flag is stored before resetVoiceRecordBtnTips so that the record button picks up
        // matching colors. Entering burn mode hides the normal emoji, more and expand controls and
        // shows the close button with burn icons; leaving restores the normal set. The burn emoji
        // button is hidden in both cases.
        this.burnMode = switchBurn;
        resetVoiceRecordBtnTips();
        if (burnMode) {
            mBurnEmojiIconBtn.setVisibility(View.GONE);
            mBurnChattingAttach.setVisibility(View.VISIBLE);
            mEmojiIconBtn.setVisibility(View.GONE);
            mChattingAttachBtn.setVisibility(View.GONE);
            rl_enlarge.setVisibility(View.GONE);
            chatting_mode_camera.setImageResource(R.drawable.message_secretchat_icon_camera);
            btn_pic.setImageResource(R.drawable.message_secretchat_icon_picture);
            mChattingModeButton.setImageResource(R.drawable.message_secretchat_icon_voice);
            mBurnChattingAttach.setImageResource(R.drawable.message_secretchat_icon_close);
            mChattingSend.setBackgroundResource(R.drawable.im_btn_send_burn);
        } else {
            mBurnEmojiIconBtn.setVisibility(View.GONE);
            mBurnChattingAttach.setVisibility(View.GONE);
            mEmojiIconBtn.setVisibility(View.VISIBLE);
            mChattingAttachBtn.setVisibility(View.VISIBLE);
            rl_enlarge.setVisibility(View.VISIBLE);
            chatting_mode_camera.setImageResource(R.drawable.chatting_panel_camera);
            btn_pic.setImageResource(R.drawable.im_chatting_pic);
            mEmojiIconBtn.setImageResource(R.drawable.message_icon_facialexpression);
            mChattingAttachBtn.setImageResource(R.drawable.message_icon_more);
            mChattingModeButton.setImageResource(R.drawable.message_icon_voice);
            mChattingSend.setBackgroundResource(R.drawable.im_btn_send);
        }
        // Only entering burn mode notifies the listener, and it passes the normal more button.
        if (burnMode) {
            if (chattingFooterBarClickListener != null) {
                chattingFooterBarClickListener.chattingAttachClick(mChattingAttachBtn);
            }
        }
    }

    /**
     * Swaps the more and send buttons according to mDisableEnterKey, whatever enable is. The
     * animations load once and are shortened to 150 ms.
     */
    public void enableChattingSend(boolean enable) {

        if (inDoorAnimation == null) {
            inDoorAnimation = AnimationUtils.loadAnimation(getContext(),
                    R.anim.pop_in);
            inDoorAnimation.setDuration(150);
        }
        if (outDoorAnimation == null) {
            outDoorAnimation = AnimationUtils.loadAnimation(getContext(),
                    R.anim.pop_out);
            outDoorAnimation.setDuration(150);
        }

        // After release these views are null, so beyond loading the animations the call does
        // nothing.
        if (mChattingAttachBtn == null || mChattingSend == null) {
            return;
        }
        // No work is done when the target state already holds: send mode with send visible, or
        // more mode with more visible.
        if ((!mDisableEnterKey && mChattingAttachBtn.getVisibility() == View.VISIBLE)
                || (mDisableEnterKey && mChattingSend.getVisibility() == View.VISIBLE)) {
            return;
        }
        // Send mode animates send in and more out. More mode does the reverse, but keeps more
        // hidden in burn mode.
        if (mDisableEnterKey) {
            mChattingSend.startAnimation(inDoorAnimation);
            mChattingSend.setVisibility(View.VISIBLE);
            mChattingAttachBtn.startAnimation(outDoorAnimation);
            mChattingAttachBtn.setVisibility(View.GONE);
        } else {
            mChattingSend.startAnimation(outDoorAnimation);
            mChattingSend.setVisibility(View.GONE);
            if (!isBurnMode()) {
                mChattingAttachBtn.startAnimation(inDoorAnimation);
                mChattingAttachBtn.setVisibility(View.VISIBLE);
            }
        }
        LogUtil.d(LogUtil.getLogUtilsTag(getClass()), "mDisableEnterKey " + mDisableEnterKey);
        // The parent lays out again so that the space taken or freed by the swap applies.
        mChattingSend.getParent().requestLayout();
    }

    /**
     * 设置待发送内容
     *
     * @param txt 内容
     */
    public final void setEditText(CharSequence txt) {
        // txt must be non-null, because toString is called on it below. Non-empty text puts the
        // cursor at the end and focuses the field.
        mEditText.setText(txt);
        if (!TextUtils.isEmpty(txt)) {
            mEditText.setSelection(txt.length());
            mEditText.requestFocus();
        }
        // Non-blank text shows the send button, and the more button too unless burn mode is on.
        // Whitespace-only text leaves both as they were.
        if (!TextUtils.isEmpty(txt.toString().trim())) {
            if (isBurnMode()) {
                mChattingAttachBtn.setVisibility(View.GONE);
            } else {
                mChattingAttachBtn.setVisibility(View.VISIBLE);
            }
            mChattingSend.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 返回待发送内容
     */
    public final String getEditText() {
        // Returns an empty string after release.
        if (mEditText == null)
            return "";
        return mEditText.getText().toString();
    }


    /**
     * 设置表情按钮是否可用
     *
     * @param showEmoji
     */
    public void setEmojiIconEnabled(boolean showEmoji) {
        // Returns early when the flag already matches the request.
        if (mEmojiIconBtn == null) {
            return;
        }

        if (mEmojiIconEnabled && showEmoji || !mEmojiIconEnabled && !showEmoji) {
            return;
        }
        mEmojiIconEnabled = showEmoji;
        if (mEmojiIconEnabled) {
            mEmojiIconBtn.setImageDrawable(getContext().getResources().getDrawable(R.drawable.message_icon_facialexpression));
        } else {
            mEmojiIconBtn.setImageDrawable(getContext().getResources().getDrawable(R.drawable.message_icon_facialexpression));
        }

    }

    public ImageButton getEmojiIconBtn() {
        return mEmojiIconBtn;
    }

    public ImageButton getChattingAttachBtn() {
        return mChattingAttachBtn;
    }

    public ImageButton getChattingModeButton() {
        return mChattingModeButton;
    }

    public ImageButton getChatting_file_btn() {
        return chatting_file_btn;
    }

    /**
     * Forwards each callback to the host's watcher first, then switches to send mode for non-blank
     * text. Typing "a" gives length 1 and trimmed length 1, so send appears; a single space trims
     * to 0 and changes nothing. Clearing the text does not switch back.
     */
    private class ChattingInputTextWatcher implements TextWatcher {
        private TextWatcher mTextWatcher;

        public ChattingInputTextWatcher(TextWatcher txtWatcher) {
            mTextWatcher = txtWatcher;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            mTextWatcher.beforeTextChanged(s, start, count, after);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mTextWatcher.onTextChanged(s, start, before, count);
        }

        @Override
        public void afterTextChanged(Editable s) {
            mTextWatcher.afterTextChanged(s);
            if (s.length() > 0 && s.toString().trim().length() > 0) {
                mDisableEnterKey = true;
                enableChattingSend(true);

            }
        }
    }

    /**
     * Callbacks for footer taps. Gated buttons call their method only after the status checks
     * pass, and chattingAttachClick is also called on entering burn mode.
     */
    interface ChattingFooterBarClickListener {
        void chattingSmileClick(ImageButton view); // 点击表情

        void chattingSmileBurnClick(ImageButton view);

        void chattingModeBtnClick(ImageButton view); //点击录音

        void chattingSendBtnClick(ImageButton view); // 点击发送

        void chattingAttachClick(ImageButton view);

        void chattingFileBtnClick(ImageButton view); // 点击文件
        void chattingAttachBurnClick(ImageButton view);

        void onEditTextTouch(View view);

        void onEditTextTouch(View view, MotionEvent event);
        void chattingCameraBtnClick(ImageButton imgBtn); //点击相机
        void chattingPicBtnClick(ImageButton imgBtn); //点击相册

        void chattingEnlargeBtnClick(ImageView imgView);//点击展开工具窗口
    }

    public interface OnChattingFooterListener {
        void onChattingVoiceClick(boolean show);

        void onChattingEnlargeClick(ImageView imgView);//点击展开工具窗口

        void onChattingAttachClick(boolean show);

        void OnInEditMode();

        void OnEmojiDelRequest();

        void OnSendCustomEmojiRequest(int groupId, String emojiId);

        void OnSendTextMessageRequest(CharSequence text, RXMessage rxMessage);

        void OnUpdateTextOutBoxRequest(CharSequence text);

        void chattingPicBtnClick(ImageButton imgBtn);

        void chattingCameraBtnClick(ImageButton imgBtn);

        void onPause();

        void onResume();

        void release();
    }

    /**
     * 录音状态请求监听
     */
    public interface OnRecordVoiceListener {
        /**
         * 准备开始录音
         */
        void onPrepareRecordVoice();

        /**
         * 开始录音
         */
        void onRecordVoiceStartRequest();

        /**
         * 结束录音
         */
        void onVoiceRecordStopRequest();

        /**
         * 初始化录音
         */
        void onRecordVoiceInitRequest();

        /**
         * 取消录音
         */
        void onVoiceRecordCancelRequest();
    }

    /**
     * 设置语音按钮录制状态监听
     *
     * @param listener
     */
    public void setRecordVoiceListener(OnRecordVoiceListener listener) {
        // Call order from this bar: onPrepareRecordVoice and then onRecordVoiceInitRequest on
        // touch down, onRecordVoiceStartRequest from changeVoiceRecordMode(2), and then stop or
        // cancel when the finger lifts or the gesture is cancelled while a popup exists.
        recordVoiceListener = listener;
    }

    /**
     * 设置底部栏点击事件监听
     *
     * @param listener
     */
    public void setChattingFooterBarClickListener(ChattingFooterBarClickListener listener) {
        // A new listener applies from the next click. Passing null silences all footer callbacks,
        // and send clicks then also keep the quote.
        chattingFooterBarClickListener = listener;
    }

    /**
     * 反注册该类所有的监听器，属性值
     */
    public void release() {
        // Drops the popup reference, detaches listeners, and nulls the record button, send button,
        // text field, watcher and more button. Afterwards getEditText and enableChattingSend still
        // return normally, but methods that use these views directly must not be called.
        popupWindow = null;
        audioRecordButton.setOnTouchListener(null);
        audioRecordButton.setOnKeyListener(null);
        audioRecordButton = null;
        mChattingSend.setOnClickListener(null);
        mChattingSend = null;

        if (mEditText != null) {
            mEditText.miInputConnection = null;
            mEditText.setOnEditorActionListener(null);
            mEditText.setOnTouchListener(null);
            // Removes only the last wrapper that addTextChangedListener created.
            mEditText.removeTextChangedListener(mChattingInputTextWatcher);
            mEditText.clearComposingText();
            mEditText = null;
        }
        mChattingInputTextWatcher = null;
        mChattingAttachBtn.setOnClickListener(null);
        mChattingAttachBtn = null;

    }


    public boolean getCurrentEditextIsFocus() {
        return mEditText.isFocused();
    }

    /**
     * Gets the input manager from the view's own context and hides the keyboard for the view's
     * window token with no flags. Any exception is printed and swallowed.
     */
    public void hideSoftInputFromWindow(View view) {
        try {
            InputMethodManager imm = (InputMethodManager) view.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) {
                return;
            }
            int flags = 0;
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), flags);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the keyboard for this bar's window and records it as hidden.
     */
    private void hideInputMethod() {
        hideSoftInputFromWindow(this);
        setKeyBordShow(false);
    }

    private void setKeyBordShow(boolean showKeyBord) {
        mShowKeyBord = showKeyBord;
        if (mShowKeyBord) {
            return;
        }
        mShowKeyBord = showKeyBord;
    }
    /**
     * Hides the strip and drops the quote. The expand button comes back only outside burn mode,
     * and this also runs after each forwarded send.
     */
    public void clearReferenceInfo() {
        referenceLayout.setVisibility(GONE);
        referenceMessage = null;
        if(isBurnMode()) {//阅后即焚
            setEnlargeInputShow(false);
        } else {
            setEnlargeInputShow(true);
        }

    }

    public RXMessage getReferenceMessage() {
        return referenceMessage;
    }

    /**
     * null hides the strip and returns. Otherwise the name label is filled when the name callback
     * runs, the summary is picked from the message, and the field is focused with the strip shown.
     */
    public void setReferenceMessage(RXMessage referenceMessage) {
        this.referenceMessage = referenceMessage;

        if (referenceMessage == null) {
            referenceLayout.setVisibility(GONE);
            return;
        }

        UserData.messagType type = referenceMessage.getMessageType();
        GetVoipManager.getInstance().getVoipResult(getContext(), referenceMessage.getForm(), new OnReturnVoipCallback() {
            @Override
            public void returnNames(String name) {
                referenceNameTV.setText(name + "： ");
            }
        });


        // URL text messages are checked first, by their app-level type. A title from the user data
        // gives a bracketed URL label followed by the title; without one, the raw text body is
        // shown.
        if (type == UserData.messagType.TxtUrlMsg || type == UserData.messagType.TxtFinalUrlMsg) {
            String title = UserData.getInstance().getTxtUrlResultByKey(referenceMessage.getUserData(), "title");
            if (TextUtil.isEmpty(title)) {
                referenceContentTV.setText(((ECTextMessageBody) referenceMessage.getBody()).getMessage());
            } else {
                referenceContentTV.setText("[" + getContext().getString(R.string.app_panel_url) + "]" + title);
            }
            referenceContentTV.setVisibility(VISIBLE);
            referenceContentIV.setVisibility(GONE);
        } else {

            // Otherwise the choice follows the SDK type: text shows the body, image a bracketed
            // picture label, file its name plus a type icon, and rich text its title or else its
            // description. Any other type keeps the previous summary and icon visibility.
            if (referenceMessage.getType() == ECMessage.Type.TXT) {
                ECTextMessageBody body = (ECTextMessageBody) referenceMessage.getBody();
                referenceContentTV.setText(TextUtil.isEmpty(body.getMessage()) ? "" : body.getMessage());
                referenceContentTV.setVisibility(VISIBLE);
                referenceContentIV.setVisibility(GONE);
            } else if (referenceMessage.getType() == ECMessage.Type.IMAGE) {
                referenceContentTV.setText("[" + getContext().getString(R.string.app_panel_pic) + "]");
                referenceContentTV.setVisibility(VISIBLE);
                referenceContentIV.setVisibility(GONE);
            } else if (referenceMessage.getType() == ECMessage.Type.FILE) {
                ECFileMessageBody body = (ECFileMessageBody) referenceMessage.getBody();
                String name = body.getFileName();
                referenceContentTV.setText(name);
                // The file icon is the drawable id that FileUtils picks from the file name.
                referenceContentIV.setImageResource(FileUtils.getFileTypeRes(name));
                referenceContentTV.setVisibility(VISIBLE);
                referenceContentIV.setVisibility(VISIBLE);
            } else if (referenceMessage.getType() == ECMessage.Type.RICH_TEXT) {
                ECPreviewMessageBody body = (ECPreviewMessageBody) referenceMessage.getBody();
                String title = body.getTitle();
                if (TextUtil.isEmpty(title)) {
                    referenceContentTV.setText(body.getDescContent());
                } else {
                    referenceContentTV.setText("[" + getContext().getString(R.string.app_panel_url) + "]" + title);
                }
                referenceContentTV.setVisibility(VISIBLE);
                referenceContentIV.setVisibility(GONE);
            }
        }
        // Focuses the input so that the reply can be typed straight away.
        mEditText.requestFocus();
        referenceLayout.setVisibility(VISIBLE);
    }

    /**
     * Same filling rules and storage as setReferenceMessage, so a message set here is also
     * returned by getReferenceMessage and cleared after a send.
     */
    public void setPushMessage(RXMessage referenceMessage) {
        this.referenceMessage = referenceMessage;

        if (referenceMessage == null) {
            referenceLayout.setVisibility(GONE);
            return;
        }

        UserData.messagType type = referenceMessage.getMessageType();

        GetVoipManager.getInstance().getVoipResult(getContext(), referenceMessage.getForm(), new OnReturnVoipCallback() {
            @Override
            public void returnNames(String name) {
                referenceNameTV.setText(name + "： ");
            }
        });


        // Same URL-message handling as in setReferenceMessage, checked before the SDK type.
        if (type == UserData.messagType.TxtUrlMsg || type == UserData.messagType.TxtFinalUrlMsg) {
            String title = UserData.getInstance().getTxtUrlResultByKey(referenceMessage.getUserData(), "title");
            if (TextUtil.isEmpty(title)) {
                referenceContentTV.setText(((ECTextMessageBody) referenceMessage.getBody()).getMessage());
            } else {
                referenceContentTV.setText("[" + getContext().getString(R.string.app_panel_url) + "]" + title);
            }
            referenceContentTV.setVisibility(VISIBLE);
            referenceContentIV.setVisibility(GONE);
        } else {

            if (referenceMessage.getType() == ECMessage.Type.TXT) {
                ECTextMessageBody body = (ECTextMessageBody) referenceMessage.getBody();
                referenceContentTV.setText(TextUtil.isEmpty(body.getMessage()) ? "" : body.getMessage());
                referenceContentTV.setVisibility(VISIBLE);
                referenceContentIV.setVisibility(GONE);
            } else if (referenceMessage.getType() == ECMessage.Type.IMAGE) {
                referenceContentTV.setText("[" + getContext().getString(R.string.app_panel_pic) + "]");
                referenceContentTV.setVisibility(VISIBLE);
                referenceContentIV.setVisibility(GONE);
            } else if (referenceMessage.getType() == ECMessage.Type.FILE) {
                ECFileMessageBody body = (ECFileMessageBody) referenceMessage.getBody();
                String name = body.getFileName();
                referenceContentTV.setText(name);
                referenceContentIV.setImageResource(FileUtils.getFileTypeRes(name));
                referenceContentTV.setVisibility(VISIBLE);
                referenceContentIV.setVisibility(VISIBLE);
            } else if (referenceMessage.getType() == ECMessage.Type.RICH_TEXT) {
                ECPreviewMessageBody body = (ECPreviewMessageBody) referenceMessage.getBody();
                String title = body.getTitle();
                if (TextUtil.isEmpty(title)) {
                    referenceContentTV.setText(body.getDescContent());
                } else {
                    referenceContentTV.setText("[" + getContext().getString(R.string.app_panel_url) + "]" + title);
                }
                referenceContentTV.setVisibility(VISIBLE);
                referenceContentIV.setVisibility(GONE);
            }
        }
        mEditText.requestFocus();
        referenceLayout.setVisibility(VISIBLE);
    }


    /**
     * Each call wraps the watcher and adds it. Earlier wrappers stay attached, but only the latest
     * is kept for release to remove.
     */
    public final void addTextChangedListener(TextWatcher textWatcher) {
        mChattingInputTextWatcher = new ChattingInputTextWatcher(textWatcher);
        mEditText.addTextChangedListener(mChattingInputTextWatcher);
    }
}
