package com.yuntongxun.plugin.im.ui.chatting.fragment;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECPreviewMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.LaunchTimer;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.common.ui.tools.SensorController;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.bean.RXUserSetting;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXUserSettingTools;
import com.yuntongxun.plugin.im.kpswitch.util.KPSwitchConflictUtil;
import com.yuntongxun.plugin.im.kpswitch.util.KeyboardUtil;
import com.yuntongxun.plugin.im.manager.ChattingReEditeClickListener;
import com.yuntongxun.plugin.im.net.model.QuoteModel;
import com.yuntongxun.plugin.im.presentercore.presenter.ChattingPresenter;
import com.yuntongxun.plugin.im.presentercore.view.IChattingView;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivity;
import com.yuntongxun.plugin.im.ui.chatting.ChattingListAdapter;
import com.yuntongxun.plugin.im.ui.chatting.RecentImageBubble;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.plugin.im.ui.chatting.view.CCPChattingFooter2;
import com.yuntongxun.plugin.im.ui.chatting.view.CCPChattingFooterBar;
import com.yuntongxun.plugin.im.ui.chatting.view.RXMessageListView;
import com.yuntongxun.plugin.im.ui.chatting.view.RecordVoiceImpl;
import com.yuntongxun.plugin.im.ui.contact.AtSomeoneUI;
import com.yuntongxun.plugin.im.ui.group.model.GroupMemberService;
import com.yuntongxun.plugin.im.ui.group.model.GroupService;
import com.yuntongxun.plugin.okhttp.common.JsonUtil;

public class ChattingFragment extends CCPFragment<IChattingView, ChattingPresenter> implements
        AbsListView.OnScrollListener, GroupMemberService.OnSynsGroupMemberListener,
        IChattingView, GroupService.Callback, ActionMenu.OnActionMenuItemSelectedListener,
        MessagePageAble, SensorController.OnSensorCallbackListener,
        ChattingListAdapter.OnChattingMsgListener, IMChattingHelper.OnDownLoadListener,
        ChattingReEditeClickListener {

    private RXMessageListView mListView;
    public CCPChattingFooter2 mChattingFooter;
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;
    private ChattingListAdapter mChattingAdapter;
    private OnChattingAttachListener mAttachListener;
    private OnChattingFooterImpl mChattingFooterImpl = new OnChattingFooterImpl(getActivity());

    private boolean isGroupDismiss;
    private long mThread = -1L;

    private boolean isDeparture;

    private boolean isFileTransfer;

    /**
     * 是否已经开始录制了语音
     */
    private boolean isVoiceRecording;

    /**
     * 历史消息提示控件
     */
    private TextView mHistoryTipsView;

    /**
     * 历史消息提示
     */
    private View mHistoryView;

    /**
     * 历史消息提示位
     */
    private int mHistoryCount;

    private static class SmoothScrollToPosition {

        /**
         * 滑动到指定的项
         *
         * @param listView
         * @param pos
         * @param height
         * @param smooth
         */
        static void setSelectionFromTop(final ListView listView, final int pos, int height, boolean smooth) {
            if (listView == null) {
                return;
            }
            LogUtil.i("RongXin.ChattingFragment", "setSelectionFromTop position " + pos + " smooth " + smooth);
            listView.setItemChecked(pos, true);
            listView.setSelectionFromTop(pos, height);
        }

        /**
         * 滑动到指定的项
         *
         * @param listView
         * @param pos
         * @param smooth
         */
        static void setSelection(final ListView listView, final int pos, boolean smooth) {
            if (listView == null) {
                return;
            }
            LogUtil.i("RongXin.ChattingFragment", "setSelection position " + pos + " smooth " + smooth);
            listView.setItemChecked(pos, true);
            listView.setSelection(pos);
        }

        static void smoothScrollToPosition(final ListView listView, final int position) {
            if (listView.getFirstVisiblePosition() - position >= 10) {
                if (position < 10) {
                    listView.setSelection(10);
                }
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


    private void initPanelView() {
        LaunchTimer.endRecord("start initPanelView");
        if (isFreeze || isCanChat || isDeparture || !isJoinGroup || isGroupDismiss) {
            return;
        }

        KPSwitchConflictUtil.setChattingFotterImpl(mChattingFooterImpl);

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


        /**
         *  针对ListView和Panel的的处理
         */
        KPSwitchConflictUtil.attach(mChattingFooter.mChattingBottomPanel, mChattingFooter.mEditText, new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(boolean showPanel, View view) {
                LogUtil.d("RongXin.ChattingFragment", " onClickSwitch " + showPanel);
                // 图标Panel切换回调
                mChattingFooter.showIconTab(showPanel, view);
                if (showPanel) {
                    mChattingFooter.switchChattingMode(1);
                    mChattingFooter.mEditText.requestFocus();
                } else {
                    mChattingFooter.mEditText.requestFocus();
                }


                RecentImageBubble recentImageBubble = mChattingFooter.getRecentImageBubble();
                if (recentImageBubble != null) {
                    recentImageBubble.initRecent();
                    recentImageBubble.postRecentImage();
                }

                if (mChattingFooter.mAppPanel.isPanelVisible()) {
                    mChattingFooter.mChatFooterPanel.setVisibility(View.GONE);
                }
                hideMsgLayoutMask();
            }

            @Override
            public void onPrepareSwitch(boolean show) {
                LogUtil.d("RongXin.ChattingFragment", "onPrepareSwitch show %b", show);
            }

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


    public void initChattingFooter(final ChattingFragment context, CCPChattingFooter2 ccpChattingFooter,
                                   final String mRecipients, final boolean isGroup,
                                   CCPChattingFooterBar.OnChattingFooterListener footerListener,
                                   CCPChattingFooter2.OnChattingPanelClickListener panelClickListener) {

        initItems();
        ccpChattingFooter.refreshAppPanel();
        ccpChattingFooter.setActivity(getActivity());
        RXUserSetting rxUserSetting = DBRXUserSettingTools.getInstance().getUserSetting(mRecipients);
        if (rxUserSetting != null) {
            ccpChattingFooter.switc2BurnhMode(!RXConfig.LOGIN_FACE && rxUserSetting.getBurnAutoDeleteMode());
        }
        ccpChattingFooter.hideBottomPanel();
        ccpChattingFooter.setOnChattingFooterLinstener(footerListener);
        ccpChattingFooter.setRecordVoiceListener(new RecordVoiceImpl((ChattingActivity) getActivity(), new RecordVoiceImpl.RecordCallBack() {

            @Override
            public String getMessageRecipients() {
                return mRecipients;
            }

            @Override
            public boolean isBurnMode() {
                return getChattingFooter().getChattingFooterBar().isBurnMode();
            }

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

            if (UserData.getInstance().getValuetByKey(conversationDraft,
                    "sMsgType").equals("30")) {
                QuoteModel quoteBean = null;

                quoteBean = JsonUtil.parseJsonToBean(conversationDraft, QuoteModel.class);

                if (quoteBean != null) {
                    RXMessage rxMessage = new RXMessage();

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
                int i = start + count;
                String newCreat = msgText.substring(start, i);
                if ("@".equals(newCreat) && isGroup
                        && !msgText.equals(ccpChattingFooter.getLastContent()) && !ccpChattingFooter.isSetAtSomeoneing()) {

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
                        context.startActivityForResult(intent, 212);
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
                    if (inputText) {
                        return;
                    }
                    inputText = true;
                    String state = String.valueOf(ChattingPresenter.ImUserState.WRITE.ordinal());
                    mPresenter.handleSendUserStateMessage(state, mRecipients);
                }
            }
        });
        ccpChattingFooter.setRecentImageListener(new RecentImageBubble.OnRecentImageClickListener() {
            @Override
            public void onRecentImage(String img) {
                LogUtil.d("RongXin.ChattingFragment", "onRecentImage " + img);
                doPreviewPhoto(img);
            }
        });

    }

    private boolean inputText = false;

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

    private boolean isCanChat;
    private boolean isFreeze;
    private boolean isJoinGroup;

    private void initHistoryView(int unReadCount) {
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

            final int msgCount = (int) ((long) DBECMessageTools.getInstance().getCount(mThread) - unReadCount);

            mHistoryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onHistoryViewClick();

                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    LogUtil.d("RongXin.ChattingFragment", "preCount= " + mChattingAdapter.getCount()
                            + ", totalCount=" + mChattingAdapter.getTotalCount() + ", msgCount =" + msgCount);
                    int markHistoryPosition = msgCount > 0 ? msgCount : 0;
                    // 标记初始化化的大小，然后重新加载数据
                    int initSize = mChattingAdapter.fromCount - markHistoryPosition;
                    LogUtil.d("RongXin.ChattingFragment", "markHistoryPosition= " + markHistoryPosition + " fromCount " + mChattingAdapter.fromCount + " , initSize :" + initSize);
                    mChattingAdapter.initSize(initSize);
                    mChattingAdapter.onChanged(getRecipients(), false);
                    int position = mChattingAdapter.getCount() - unReadCount;
                    mChattingAdapter.markHistoryPosition(position);
                    SmoothScrollToPosition.smoothScrollToPosition(mListView, position);
                }
            });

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

    public void hideBottom() {
        hideSoftKeyboard();
        if (mChattingFooter != null) {
            mChattingFooter.hideBottomPanel();
        }
    }

}
