/*
 * Lets the user write a validation message and send a friend request to the account passed in
 * EXTRA_ACCOUNT. The text field is pre-filled with a greeting formatted with the current user's
 * name. Pressing send hides the keyboard, builds a CMD message, hands it to the enterprise
 * callback and closes the screen without waiting for any result.
 */
package com.yuntongxun.plugin.rxcontacts.myfriend;

import android.os.Bundle;
import android.view.MenuItem;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECCmdMessageBody;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.PluginUser;
import com.yuntongxun.plugin.common.common.base.CCPClearEditText;
import com.yuntongxun.plugin.common.common.menu.ActionMenuItem;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;
import com.yuntongxun.plugin.rxcontacts.R;
import com.yuntongxun.plugin.rxcontacts.common.EnterpriseManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求添加好友验证界面
 */
public class FriendsValidationActivity extends ECSuperActivity {
    /**
     * Intent key for the target account; if the extra is missing, account stays null and that null
     * is used as the recipient and session id.
     */
    public static final String EXTRA_ACCOUNT = "extra_account";

    private CCPClearEditText messageEt;


    private RXClientInfo clientInfo;
    private String account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        setActionBarTitle(getString(R.string.ytx_friend_validation));
        setActionMenuItem(0, getString(R.string.app_send), new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                hideSoftKeyboard();
                // The screen closes right after the message is handed off, so a send that fails
                // later is not reported here.
                sendFriendMessage(account, 2, messageEt.getText().toString());
                finish();
                return false;
            }
        }, ActionMenuItem.ActionType.BUTTON);

    }

    private void initView() {
        this.account = getIntent().getStringExtra(EXTRA_ACCOUNT);

        PluginUser pluginUser = AppMgr.getPluginUser();
        messageEt = (CCPClearEditText) findViewById(R.id.search_et);
        // The greeting is pre-filled only when a user name is known, and the cursor is then placed
        // at the end of the text.
        if (null != pluginUser && null != pluginUser.getUserName()) {
            messageEt.setText(getString(R.string.ytx_friend_validation_fmt, pluginUser.getUserName()));
            messageEt.setSelection(messageEt.getText().length());
        }
        showSoftKeyboard();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_friends_validation;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    public void sendFriendMessage(String toAccount, int validationType, String message) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The sender account and type fields travel in the JSON user data, while the command
            // body below carries only the typed text.
            jsonObject.put("sMsgType", "25");
            jsonObject.put("account", AppMgr.getUserId());
            jsonObject.put("status", "1");
            jsonObject.put("msg", message);
            String msg = jsonObject.toString();


            ECMessage cmdMsg = ECMessage.createECMessage(ECMessage.Type.CMD);
            cmdMsg.setFrom(AppMgr.getUserId());
            cmdMsg.setMsgTime(System.currentTimeMillis());
            // The target account serves as both recipient and session id.
            cmdMsg.setTo(toAccount);
            cmdMsg.setSessionId(toAccount);
            cmdMsg.setDirection(ECMessage.Direction.SEND);
            cmdMsg.setUserData(msg);
            ECCmdMessageBody messageBody = new ECCmdMessageBody(message);
            messageBody.setIsSyncMsg(true);
            messageBody.setIsSave(true);
            messageBody.setIsHint(false);
            messageBody.setOffLineRule(ECCmdMessageBody.OFFLINE_RULE.OFFLINE_NOPUSH);
            cmdMsg.setBody(messageBody);

            // Building the message only prepares it; the enterprise callback does the actual send.
            EnterpriseManager.getEnterpriseCallBack().onSendEcmessage(cmdMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
