package com.yuntongxun.plugin.im.ui.chatting.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.helper.FileTransferHelper;
import com.yuntongxun.plugin.common.common.helper.RXContentMenuHelper;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.ClipboardUtils;
import com.yuntongxun.plugin.common.common.utils.LaunchTimer;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.common.ui.tools.SensorController;
import com.yuntongxun.plugin.emoji.dao.bean.EmojiPerson;
import com.yuntongxun.plugin.emoji.presenter.EmojiPersonHelper;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.manager.ChattingReEditeClickListener;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.presentercore.presenter.ChattingPresenter;
import com.yuntongxun.plugin.im.presentercore.view.IChattingView;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.AppPanelControl;
import com.yuntongxun.plugin.im.ui.chatting.ChattingFooterMoreBtnBar;
import com.yuntongxun.plugin.im.ui.chatting.ChattingListAdapter;
import com.yuntongxun.plugin.im.ui.chatting.ChattingMoreBtnBarHelper;
import com.yuntongxun.plugin.im.ui.chatting.ChattingsRowUtils;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.plugin.im.ui.chatting.model.ViewHolderTag;
import com.yuntongxun.plugin.im.ui.chatting.view.CCPChattingFooter2;
import com.yuntongxun.plugin.im.ui.chatting.view.RXMessageListView;
import com.yuntongxun.plugin.im.ui.contact.SinglePersonInfo;
import com.yuntongxun.plugin.im.ui.group.GroupInfoActivity;
import com.yuntongxun.plugin.im.ui.group.model.GroupMemberService;
import com.yuntongxun.plugin.im.ui.group.model.GroupService;
import com.yuntongxun.plugin.im.ui.transmit.ForwardHelper;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat screen fragment: fills the message list, builds the per-message long-press menu and handles
 * its actions, and sets up the top bar for single and group chats.
 */
public class ChattingFragment extends CCPFragment<IChattingView, ChattingPresenter> implements AbsListView.OnScrollListener, GroupMemberService.OnSynsGroupMemberListener,
        IChattingView, GroupService.Callback,
        ActionMenu.OnActionMenuItemSelectedListener, MessagePageAble,
        SensorController.OnSensorCallbackListener, ChattingListAdapter.OnChattingMsgListener,
        IMChattingHelper.OnDownLoadListener, ChattingReEditeClickListener {

    public CCPChattingFooter2 mChattingFooter;

    private boolean isFreeze;
    private boolean isDeparture;

    private boolean isFileTransfer;
    private String mUsername;
    private RXEmployee employee;
    private boolean isCanChat;


    private OnChattingAttachListener mAttachListener;

    public interface OnChattingAttachListener {

        List<AppPanelControl.Item> onGetPanelValue(boolean isGroup);

        boolean onPanelItemClick(int id, int type, String id1);
    }

    private View contentView;
    /**
     * Static, so every instance of this fragment shares one recipient; opening a second chat
     * overwrites the value seen by the first.
     */
    private static String mRecipients;

    private boolean isJoinGroup;
    private boolean isGroupTransfer;
    private ChattingListAdapter mChattingAdapter;
    private RXMessageListView mListView;
    ChattingMoreBtnBarHelper mMoreHelper;
    ChattingFooterMoreBtnBar mMoreBtnBar;

    private RXContentMenuHelper mContentMenuHelper;


    /**
     * The menu group id is set to the adapter position of the message, and OnActionMenuSelected
     * reads it back as that position. Item ids: 6 delete, 7 more, 8 quote; the quote entry is
     * added before the row's own items.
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
        RXMessage msg = mChattingAdapter.getItem(position);
        if (msg == null) {
            return;
        }
        // A message that is still sending gets no menu at all.
        if (msg.getMsgStatus().equals(ECMessage.MessageStatus.SENDING)) {
            return;
        }
        int defaultType = ChattingsRowUtils.getChattingMessageType(msg.getType(), msg);
        boolean sender = msg.getDirection() == ECMessage.Direction.SEND;
        UserData.messagType msgType = msg.getMessageType();


        // Extended message kinds carried in user data replace the row type computed from the SDK
        // type, so the matching row builds its own menu.
        if (msgType != null && msgType != UserData.messagType.None) {
            defaultType = ChattingsRowUtils.getMessageExType(defaultType, ECMessage.Type.TXT, msgType);
            if (msgType == UserData.messagType.MultiMsg) {
                if (sender && msg.isFileTransfer()) {


                }
            }
            if (msgType== UserData.messagType.TxtFinalUrlMsg ){
                if (com.yuntongxun.plugin.common.RXConfig.MENU_ID_QUOTE) {
                    // Quote is offered only when the config flag is on and the footer is not in
                    // burn mode.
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
                    // Row type 14 is always looked up with the receive-side row, even for messages
                    // this user sent.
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

        // If the row adds its own complete menu, delete and more are not added here.
        if (mChattingAdapter.getBaseChattingRow(defaultType, sender).onCreateRowContextMenu(menu, view, msg)) {
            return;
        }
        // Online work-file messages stop after delete and get no "more" entry.
        menu.add(position, 6, menu.size(), R.string.app_delete);
        if (FileTransferHelper.getInstance().isWorkOnlineFile(msg.getUserData())) {
            return;
        }

        // Burn, conference-share and location-share messages can be deleted but get no "more"
        // entry.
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
     * The more-bar view stub is inflated and its helper is built only on first use; later calls
     * reuse the same helper. The keyboard is hidden so the bar is not covered.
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
     * Nothing is deleted until the positive button of the confirmation dialog is pressed.
     */
    public void doDelMsgTips(final RXMessage msg) {

        RXAlertDialog alertDialog = RXDialogMgr.showDialog(getActivity(), null, getString(R.string.app_delete_tips), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A message with no server id is removed by its local database id.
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

    @Override
    public void openContextMenu(View view) {
        if (mContentMenuHelper == null) {
            mContentMenuHelper = new RXContentMenuHelper(getActivity());
        }
        mContentMenuHelper.registerListenerForView(view, this, this);
    }

    /**
     * Ids here must match the ones added in onCreateContextMenu and by the rows. A negative group
     * id or a position with no message in the adapter is ignored.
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
                    // Only text bodies are copied; other types fall through silently. Any failure
                    // is logged and the menu simply closes.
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
                // A merged chat-history message can be forwarded only after its file exists
                // locally; an empty local path blocks forwarding.
                if (message.isMultiMessage()) {
                    ECFileMessageBody favoriteMsgBody = (ECFileMessageBody) message.getBody();

                    if (favoriteMsgBody.getLocalUrl() == null || favoriteMsgBody.getLocalUrl().equals("")) {
                        ToastUtil.showMessage(R.string.im_unchecked_chat_history_cannot_be_forwarded);
                        return;
                    }
                }

                if (message.getType() == ECMessage.Type.FILE) {
                    ECFileMessageBody fileBody = (ECFileMessageBody) message.getBody();
                    // A negative file length is restored from the "length" field in user data,
                    // e.g. {"length":"2048"} sets 2048. Zero or negative values, missing keys and
                    // unparsable numbers leave the length unchanged.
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
                    ToastUtil.showMessage(R.string.comm_can_only_withdraw_messages_within_2_minutes);
                    return;
                }
                IMChattingHelper.getInstance().revokeMessage(message, new ECChatManager.OnRevokeMessageListener() {
                    @Override
                    public void onRevokeMessage(ECError ecError, ECMessage ecMessage) {
                        LogUtil.d("RongXin.ChattingFragment", "revokeMessage ecError code " + ecError.errorCode);
                        // On code 200 a recall notice is inserted, with a separate variant for
                        // text messages, and the stored message is updated.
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
                // Quoting also collapses the enlarged input. The keyboard is shown 50 ms later
                // only when it is not already visible.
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

                    // The posting dialog is dismissed in both the success and the failure
                    // callback. Only image messages can be added as emoji.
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

                // The message is flagged locally first, then the server is told with a one-element
                // id list for the current user.
                message.setIsToDoListMsg("1");
                DBECMessageTools.getInstance().update(message,false);

                List<String> list = new ArrayList<>(1);
                list.add(message.getMsgId());
                IMChattingHelper.getInstance().sendToDoListMsgSync(AppMgr.getUserId(),list,"1" );
                break;
        }
    }

    /**
     * Treats any gap between the bottom of the decor view and the visible frame, beyond the
     * navigation bar, as the soft keyboard. Example: decor 2340, navigation bar 126, visible
     * bottom 2214 gives 0, so no keyboard; a visible bottom of 1300 gives 914, so a keyboard is
     * showing.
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
        DisplayMetrics metrics = new DisplayMetrics();
        // 这个方法获取可能不是真实屏幕的高度
        getCurrentActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        // 获取当前屏幕的真实高度
        getCurrentActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        return realHeight > usableHeight ? realHeight - usableHeight : 0;
    }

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
        // The panel listener is set only when the host activity implements the interface;
        // otherwise it stays null.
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
        initActivityState();
        LaunchTimer.endRecord("end initActivityState");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * A content view without layout params gets MATCH_PARENT in both directions (-1, -1). Existing
     * params are kept.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LaunchTimer.endRecord("start onCreateView");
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

    /**
     * A group-transfer chat hides the footer and gets no top-bar buttons or title.
     */
    public void initCustomTopBar() {

        if (isGroupTransfer) {
            hideChatFooterUI();
            return;
        }
        if (com.yuntongxun.plugin.common.RXConfig.CHAT_SHOW_RIGHT_PHONE_ICON) {
            // The call button is shown only in a single chat with someone else, not in file
            // transfer, and only once the employee record is loaded.
            if (!AppMgr.getUserId().equals(mRecipients)&&!isFileTransfer&&!isPeerChat()&&employee!=null){
                setActionMenuItem(1, R.mipmap.title_bar_bohao, new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // No new call is started while one is already in progress. Frozen or
                        // departed contacts show a toast and are not called.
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
        if (isPeerChat()) {
            // 群组聊天auto init topbar
            ECGroup group = DBECGroupTools.getInstance().getECGroup(mRecipients);
            if (group != null) {
                setActionBarTitle(group.getName());
                // The member count is shown only after joining; otherwise "(0)" is displayed.
                setActionBarSupplementTitle("(" + (isJoinGroup ? group.getCount() : 0) + ")");
                mUsername = group.getName();
            }
        }
        int moreIcon;
        if (isPeerChat()) {
            // -1 means no "more" button. Groups get it only after joining; single chats lose it
            // when chatting with oneself or in file transfer.
            moreIcon = isJoinGroup ? R.drawable.addressbook_btn_more_normal : -1;
        } else {

            moreIcon = AppMgr.getUserId().equals(mRecipients) || isFileTransfer ?
                    -1 : R.drawable.addressbook_btn_more_normal;
        }

        if (moreIcon != -1) {
            setActionMenuItem(0, moreIcon, "", new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // In a single chat the button opens the contact's info page, unless the
                    // contact has left or is frozen.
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
                        // Both info screens use request code 6.
                        startActivityForResult(it, 6);
                        return true;

                    }
                    // 聊天室详情
                    hideSoftKeyboard();
                    // Menu item 0 is disabled just before the group info screen opens.
                    setSingleActionMenuItemEnabled(0, false);
                    Intent it = new Intent(getActivity(), GroupInfoActivity.class);
                    it.putExtra("group_id", mRecipients);
                    startActivityForResult(it, 6);
                    return true;
                }
            });
        }

    }

}
