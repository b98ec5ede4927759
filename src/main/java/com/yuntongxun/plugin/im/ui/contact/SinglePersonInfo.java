/*
 * Shows the settings screen for a one-to-one chat, identified by the "recipients" intent extra:
 * avatar, nickname, mute and pin switches, history links, complaint entry, and a button that turns
 * the chat into a group. Switch clicks send requests through ECDevice or IMChattingHelper, and the
 * UI and the RXUserSetting row are updated only when the SDK callback or a matching broadcast
 * arrives. Broadcasts reach onHandleReceiver for the actions listed in getReceiverAction. Leaving
 * by the navigation button returns a result telling ChattingActivity whether to reload after a
 * clear.
 */
package com.yuntongxun.plugin.im.ui.contact;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.manager.BaseManager;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.common.view.SettingItem;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXUserSetting;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXUserSettingTools;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.manager.OnCreateGroupStateListener;
import com.yuntongxun.plugin.im.manager.OnReturnIdsCallback;
import com.yuntongxun.plugin.im.manager.RETURN_TYPE;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivity;
import com.yuntongxun.plugin.im.ui.chatting.SelectChatInfoActivity;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.plugin.im.ui.history.FileHistoryActivity;
import com.yuntongxun.plugin.im.ui.history.MessageHistoryActivity;

public class SinglePersonInfo extends ECSuperActivity implements View.OnClickListener {

    /**
     * Checked means muted, the inverse of the stored newMsgNotification flag.
     */
    private SettingItem mNewsNotify;
    private SettingItem mTopChat;
    private TextView nameTV;
    private ImageView head;
    private ImageView add;


    /**
     * Sent back by goBack as the reload extra; becomes true only after a delete that throws
     * nothing.
     */
    private boolean mClearChatmsg = false;//用于标记是否已经清除聊天消息

    private String recipients;//聊天接收者账号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.str_chat_info_title);
        setNavigationOnClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                goBack();
                return false;
            }
        });
        initView();

    }


    private void initView() {
        // The whole screen depends on this account, so with no account the activity closes before
        // any view is wired.
        recipients = getIntent().getStringExtra("recipients");
        if (TextUtil.isEmpty(recipients)) {
            finish();
            return;
        }
        mNewsNotify = (SettingItem) findViewById(R.id.news_notify);
        mTopChat = (SettingItem) findViewById(R.id.top_chat);

        head = (ImageView) findViewById(R.id.member_head);
        head.setOnClickListener(this);
        IMPluginHelper.initAvatarBindCallBack(this, head, recipients);


        nameTV = (TextView) findViewById(R.id.member_name);

        nameTV.setText(IMPluginHelper.initNickName(this, recipients));

        add = (ImageView) findViewById(R.id.add);
        // The add-member button is shown and clickable only when the plugin manager says this
        // account can chat.
        if (IMPluginManager.getManager().isCanChat(recipients)) {
            add.setVisibility(View.VISIBLE);
            add.setOnClickListener(this);
        } else {
            add.setVisibility(View.GONE);
        }

        //设置新消息提醒
        mNewsNotify.getCheckedTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks the SDK to set mute to the opposite of the current switch state; the switch
                // itself is not flipped here but only in the callback, so a failed request leaves
                // it unchanged.
                ECDevice.setMuteNotification(recipients, !mNewsNotify.isChecked(), new ECDevice.OnSetDisturbListener() {
                    @Override
                    public void onResult(ECError error) {
                        // Code 200 is the only result treated as success; anything else shows the
                        // generic failure toast.
                        if (error.errorCode == 200) {
                            updateNewsNotifyStatus(!mNewsNotify.isChecked());
                            if (RXConfig.MSG_NOTICE_SET_SINGLE_MUTE) {
                                IMChattingHelper.getInstance().sendMsgNoticeSetMute(recipients, !mNewsNotify.isChecked());
                            }
                        } else {
                            ToastUtil.showMessage(R.string.comm_operation_failed);
                        }
                    }
                });

            }
        });
        //设置聊天置顶
        mTopChat.getCheckedTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requests the opposite pin state with type "0"; the switch is flipped later, when
                // the action_set_sticky_on_top broadcast with type "0" arrives in
                // onHandleReceiver.
                IMChattingHelper.getInstance().setStickyTopStatus(!mTopChat.isChecked(), recipients, "0");
            }
        });
        //清除聊天记录
        findViewById(R.id.clear_msg).setVisibility(View.GONE);
        findViewById(R.id.clear_msg).setOnClickListener(this);


        //查找聊天记录
        findViewById(R.id.select_chatinfo).setOnClickListener(this);
        //消息记录
        findViewById(R.id.news_history).setOnClickListener(this);
        //文件记录
        findViewById(R.id.news_file_history).setOnClickListener(this);
        //投诉
        findViewById(R.id.complaint_single_chat).setOnClickListener(this);
        //初始化消息设置
        initBaseChatEnableSetting();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_single_person_info;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.member_head) {
            if (recipients != null) {
                IMPluginHelper.initAvatarClickListener(this, recipients);
            }
        } else if (id == R.id.clear_msg) {

            RXAlertDialog dialog = new RXAlertDialog.Builder(this)
                    .setTitle(R.string.app_tip)
                    .setMessage(R.string.fmt_delcontactmsg_confirm)
                    .setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try {
                                // Deletes the stored conversation for this account; the true
                                // argument is passed through to DBRXConversationTools unchanged.
                                DBRXConversationTools.getInstance().deleteChatting(recipients, true);
                                ToastUtil.showMessage(R.string.im_clear_msg_success);
                                mClearChatmsg = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    })
                    .setPositiveColor(Color.RED)
                    .setNegativeButton(R.string.app_cancel, null)
                    .create();

            if (null != dialog) {
                // Registers the dialog with RXDialogMgr against this activity before showing it.
                RXDialogMgr.putDialog(this, dialog);
                dialog.show();
            }

        } else if (id == R.id.select_chatinfo) {

            // Hands the account to the search screen and closes this one, so going back from
            // search skips this screen.
            Intent intent = new Intent(getApplicationContext(), SelectChatInfoActivity.class);
            intent.putExtra("recipients", recipients);
            startActivity(intent);
            finish();
        } else if (id == R.id.news_history) {
            Intent historyIntent = new Intent(this, MessageHistoryActivity.class);
            historyIntent.putExtra("extra_talker", recipients);
            historyIntent.putExtra("extra_is_group", false);
            // The history screens receive the nickname already shown in nameTV instead of looking
            // it up again.
            historyIntent.putExtra("extra_name", nameTV.getText().toString());
            startActivity(historyIntent);
        } else if (id == R.id.news_file_history) {
            Intent fileHistoryIntent = new Intent(this, FileHistoryActivity.class);
            fileHistoryIntent.putExtra("extra_talker", recipients);
            fileHistoryIntent.putExtra("extra_is_group", false);
            fileHistoryIntent.putExtra("extra_name", nameTV.getText().toString());
            startActivity(fileHistoryIntent);
        } else if (id == R.id.add) {
            if (IMPluginManager.getManager().onReturnIdsClickListener != null) {
                // Opens the host app's picker with the current partner pre-filled, asking for user
                // ids to add; nothing happens when no picker listener is registered.
                IMPluginManager.getManager().onReturnIdsClickListener.onReturnIdsClick(this, new String[]{recipients}, RETURN_TYPE.ADDMEMBER_USERID, true, new OnReturnIdsCallback() {
                    @Override
                    public void returnIds(String... ids) {
                        // Builds the member list as the picked ids plus the current partner at the
                        // end, e.g. picked [a, b] gives [a, b, recipients].
                        String[] baochi = new String[ids.length + 1];
                        for (int i = 0; i < ids.length; i++) {
                            baochi[i] = ids[i];
                        }
                        baochi[ids.length] = recipients;
                        IMPluginManager.getManager().startGroupChat(SinglePersonInfo.this, new OnCreateGroupStateListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onCompleted(String groupID) {

                                ToastUtil.showMessage(R.string.ytx_create_group_success);
                                //加上名字
                                String groupName = groupID;
                                if (IMPluginManager.getManager().onImBindViewListener != null) {
                                    groupName = IMPluginHelper.initNickName(SinglePersonInfo.this, AppMgr.getUserId());
                                    groupName = groupName + "创建的群组";

                                }


                                //如果群id一样，则不在跳转
                                if (!DBECMessageTools.getInstance().isChattingCurrent(groupID)) {
                                    if (ChattingActivity.activity != null) {
                                        ChattingActivity.activity.finish();
                                    }

                                    IMChattingHelper.getInstance().startConversationActivity(SinglePersonInfo.this, groupID, groupName);
                                }
                                // This screen closes after a successful creation whether or not a
                                // new chat was opened.
                                finish();

                            }

                            @Override
                            public void onFailed(int i) {

                            }


                        }, baochi);

                    }
                }, "1");

            }
        } else if (id == R.id.complaint_single_chat) {
            if (BaseManager.getInstance().getComplaintListener() != null) {
                // Only opens the complaint screen when a complaint listener has been registered
                // with BaseManager.
                BaseManager.getInstance().getComplaintListener().onOpenComplaintActivity(getActivity());
            }
        }
    }

    private void goBack() {
        // Returns RESULT_OK with the clear flag so the chat screen can decide to reload its
        // messages.
        Intent intent = new Intent();
        intent.setClass(this, ChattingActivity.class);
        intent.putExtra("com.yuntongxun.rongxin_reload", mClearChatmsg);
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected String[] getReceiverAction() {
        // Broadcast actions this screen reacts to; onHandleReceiver compares against the same
        // three strings.
        return new String[]{
                "com.yuntongxun.action.intent.action_set_sticky_on_top",
                "com.yuntongxun.action.intent.action_sticky_on_top",
                "com.yuntongxun.action.intent.ACTION_MSG_NOTICE_SET_MUTE",
        };
    }

    @Override
    public void onHandleReceiver(Context context, Intent intent) {
        super.onHandleReceiver(context, intent);
        // Intents without an action are ignored after the base class has handled them.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }

        if ("com.yuntongxun.action.intent.action_set_sticky_on_top".equals(intent.getAction())) {
            String type = intent.getStringExtra("type");
            // Only pin results of type "0" are handled, the type this screen sends in its pin
            // request.
            if (TextUtil.isEmpty(type) || !type.equals("0")) {
                return;
            }
            updateStickeyTopStatus(intent);
            return;
        }

        if ("com.yuntongxun.action.intent.action_sticky_on_top".equals(intent.getAction())) {
            // Pin changes made elsewhere are applied only when they name this screen's account.
            String userName = intent.getStringExtra("userName");
            if (userName.equals(recipients)) {
                updateStickeyTopStatus(intent);
            }
            return;
        }
        if ("com.yuntongxun.action.intent.ACTION_MSG_NOTICE_SET_MUTE".equals(intent.getAction())) {
            String userName = intent.getStringExtra("userName");
            if (TextUtil.isEmpty(userName)) {
                return;
            }
            // Mute changes for peer-chat names, as judged by BackwardSupportUtil.isPeerChat, and
            // for other accounts are ignored here.
            if (BackwardSupportUtil.isPeerChat(userName)) {
                return;
            }
            if (userName.equals(recipients)) {
                // A missing isMute extra is read as muted.
                boolean isMute = intent.getBooleanExtra("isMute", true);
                updateNewsNotifyStatus(isMute);
            }
            return;
        }
    }

    /**
     * Loads the stored setting for this account and sets both switches from it. An empty username
     * marks a setting with no row yet, so the account is filled in and the setting inserted,
     * letting later update calls find it.
     */
    private void initBaseChatEnableSetting() {
        RXUserSetting uSetting = DBRXUserSettingTools.getInstance().getUserSetting(recipients);
        mNewsNotify.setChecked(!uSetting.getNewMsgNotification());
        if (!TextUtil.isEmpty(uSetting.getUsername())) {
            //不处理
        } else {
            uSetting.setUsername(recipients);
            DBRXUserSettingTools.getInstance().insert(uSetting);
        }
        mTopChat.setChecked(uSetting.getStickyTop());

    }

    /**
     * Flips the pin switch instead of setting it from the extra, so it relies on each broadcast
     * standing for exactly one change, while the database stores the "checked" extra (default
     * false) with a fresh timestamp in milliseconds.
     */
    private void updateStickeyTopStatus(Intent intent) {
        boolean checked = intent.getBooleanExtra("checked", false);
        mTopChat.toggle();
        RXUserSetting uSetting = DBRXUserSettingTools.getInstance().getUserSetting(recipients);
        uSetting.setStickyTop(checked);
        uSetting.setUpdateTime(System.currentTimeMillis() + "");
        uSetting.setUsername(recipients);
        DBRXUserSettingTools.getInstance().update(uSetting);
    }

    /**
     * Flips the mute switch and stores the inverse of isMute as the notification flag, e.g. isMute
     * true saves newMsgNotification false; public so other code can keep the switch and database
     * in step.
     */
    public void updateNewsNotifyStatus(boolean isMute) {
        mNewsNotify.toggle();
        RXUserSetting uSetting = DBRXUserSettingTools.getInstance().getUserSetting(recipients);
        uSetting.setNewMsgNotification(!isMute);
        uSetting.setUsername(recipients);
        DBRXUserSettingTools.getInstance().update(uSetting);

    }
}
