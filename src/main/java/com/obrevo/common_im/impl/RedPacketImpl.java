/*
 * Connects the chat module to a red packet payment SDK. init hands the SDK a sign-refresh
 * listener, a base URL and scan listeners, and registers chat panel items that open the red packet
 * and transfer screens. The start and open methods build RedPacketInfo and TokenData extras for
 * the SDK activities. The handle and send methods turn SDK results into chat messages whose JSON
 * user data carries flags such as is_money_msg, is_open_money_msg and money_is_transfer_message.
 * The is and get methods read those same keys back, so the writers and readers must keep the key
 * names in step. Shared state lives in one lazily created instance: pending scan callbacks, the
 * last sign token and a cached group member list.
 */
package com.obrevo.common_im.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECCmdMessageBody;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.AbsRongXinActivity;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.common.RedPacketUtil;
import com.yuntongxun.plugin.im.common.base.RongXinPortraitureUtils;
import com.yuntongxun.plugin.im.dao.bean.RXGroupMember;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXGroupMemberTools;
import com.yuntongxun.plugin.im.manager.IMPanel;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.manager.OnIMPanelClickListener;
import com.yuntongxun.plugin.im.manager.OnIMRedPacketListener;
import com.yuntongxun.plugin.im.ui.chatting.fragment.ChattingFragment;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.plugin.login.common.UserManager;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;
import com.yuntongxun.plugin.okhttp.network.DataRequester;
import com.ralnebex.redpacketsdk.RPOpenScanListener;
import com.ralnebex.redpacketsdk.RPRefreshSignListener;
import com.ralnebex.redpacketsdk.RPScanIDCallback;
import com.ralnebex.redpacketsdk.RPValueCallback;
import com.ralnebex.redpacketsdk.RedPacket;
import com.ralnebex.redpacketsdk.bean.RPUserBean;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketsdk.bean.TokenData;
import com.ralnebex.redpacketui.callback.GroupMemberCallback;
import com.ralnebex.redpacketui.callback.NotifyGroupMemberCallback;
import com.ralnebex.redpacketui.ui.activity.RPChangeActivity;
import com.ralnebex.redpacketui.ui.activity.RPRedPacketActivity;
import com.ralnebex.redpacketui.ui.activity.RPTransferActivity;
import com.ralnebex.redpacketui.ui.activity.RPTransferDetailActivity;
import com.ralnebex.redpacketui.utils.RPGroupMemberUtil;
import com.ralnebex.redpacketui.utils.RPOpenPacketUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketImpl implements OnIMRedPacketListener {
    /**
     * Single shared instance, built on the first getInstance call and reused after that.
     */
    private static RedPacketImpl instance;
    private static final String TAG = ChattingImpl.class.getSimpleName();
    /**
     * Holds the callback most recently passed to requestSign; each response answers its own
     * captured callback instead.
     */
    private RPValueCallback<TokenData> mRPValueCallback;
    private boolean hasSign;
    /**
     * One token object reused across sign responses; every successful response overwrites its
     * partner, user id, timestamp and sign fields.
     */
    private TokenData mTokenData;
    /**
     * Set when the SDK asks for an ID scan and answered later by setScanResultIDNumber. It stays
     * set after use, so a later result goes to the last stored callback.
     */
    private RPScanIDCallback rpScanIDCallback;
    /**
     * Set when the SDK asks for a bank card scan and answered later by setScanResultCardNumber;
     * like the ID callback, it is kept after use.
     */
    private RPValueCallback<String> rpBankScanCallback;
    /**
     * Static counter shown in the open logs and incremented by startChangeActivity, so it keeps
     * counting across calls for the life of the process.
     */
    private static int openCount = 1;
    /**
     * Guards panel registration, so calling init again does not add the red packet and transfer
     * items a second time.
     */
    private boolean panelsAdded;
    /**
     * Members of the group most recently passed to setGroupMember. Each call clears and refills
     * it, and the SDK member callbacks read it when they run, not when they were registered.
     */
    private final List<RXGroupMember> memberList = new ArrayList<>();

    private RedPacketImpl() {
    }

    /**
     * Lazily creates the singleton. The second null check inside the lock stops two threads that
     * both passed the first check from each building an instance.
     */
    public static RedPacketImpl getInstance() {
        if (instance == null) {
            synchronized (RedPacketImpl.class) {
                if (instance == null) {
                    instance = new RedPacketImpl();
                }

            }
        }
        return instance;
    }

    //初始化红包sdk
    @Override
    public void init() {
        //初始化sdk
        LogUtil.e(TAG, "init");
        // Selects sign-based authentication, which is why a refresh listener that supplies sign
        // tokens is installed right after.
        RedPacket.getInstance().initContext(RongXinApplicationContext.getContext(), "AUTH_METHOD_SIGN");
        RedPacket.getInstance().setDebugMode(true);
        RedPacket.getInstance().setRefreshSignListener(new RPRefreshSignListener() {
            //在onRefreshSign中，调用自己封装的网络请求方法，获取服务器返回的签名信息
            @Override
            public void onRefreshSign(RPValueCallback<TokenData> callback) {
                //刷新的签名通过callback回传给sdk
                LogUtil.e(TAG, "onRefreshSign");
                // Forwards the SDK's callback unchanged; requestSign answers it asynchronously
                // once the HTTP reply arrives.
                requestSign(RongXinApplicationContext.getContext(), AppMgr.getUserId(), callback);
            }
        });
        // The host comes from configuration, and https is always prefixed here, so RED_PACKET_IP
        // must be a bare host with no scheme.
        RedPacket.getInstance().initBaseUrl("https://" + RXConfig.RED_PACKET_IP);
        LogUtil.e(TAG, "initbaseUrl() == " + "https://" + RXConfig.RED_PACKET_IP);
        //打开扫码界面 设置监听
        RedPacket.getInstance().setRPOpenScanListener(new RPOpenScanListener() {
            @Override
            public void onOpenBankScan(RPValueCallback<String> rpValueCallback) {
                // Not answered here: the callback is parked until the app's own scanner reports a
                // card number through setScanResultCardNumber.
                rpBankScanCallback = rpValueCallback;
            }

            @Override
            public void onOpenIDScan(RPScanIDCallback rpScanIDCallback) {
                // Parked the same way until setScanResultIDNumber delivers a name and an ID
                // number.
                RedPacketImpl.this.rpScanIDCallback = rpScanIDCallback;
            }
        });
        // The chat panel's red packet and transfer items (the chat hands its recipient to the click).
        if (!panelsAdded) {
            // Set before the panels are added, so even a re-entrant init call skips a second
            // registration.
            panelsAdded = true;
            Context ctx = RongXinApplicationContext.getContext();
            // The red packet item appears in both chat types. The click casts its context to
            // Activity, so it must come from an Activity. It uses account[0], the current chat's
            // recipient, and passes isPeerChat of that account as the third argument.
            IMPluginManager.getManager().addPanel(new IMPanel.PanelBuilder(ctx.getString(R.string.ytx_hengxinluckymoney),
                    R.drawable.app_panel_red_packet_icon, IMPanel.PANELTYPE.BOTH).setOnIMPannelClickListener(new OnIMPanelClickListener() {
                @Override
                public void onIMPanelClick(Context context, String... account) {
                    RedPacketUtil.getInstance().startOpenRedPacket((Activity) context, account[0], BackwardSupportUtil.isPeerChat(account[0]));
                }
            }).build());
            // The transfer item is registered for single chats only and passes the recipient
            // account on to startTransfer.
            IMPluginManager.getManager().addPanel(new IMPanel.PanelBuilder(ctx.getString(R.string.attach_transfer),
                    R.drawable.app_panel_transfer_icon, IMPanel.PANELTYPE.SINGLECHAT).setOnIMPannelClickListener(new OnIMPanelClickListener() {
                @Override
                public void onIMPanelClick(Context context, String... account) {
                    RedPacketUtil.getInstance().startTransfer((Activity) context, account[0]);
                }
            }).build());
        }


    }

    /**
     * 用户银行卡扫描之后调用
     */
    @Override
    public void setScanResultCardNumber(String cardNumber) {
        // Does nothing when no bank scan was requested, so a stray scan result is dropped.
        if (rpBankScanCallback != null) {
            rpBankScanCallback.onSuccess(cardNumber);
        }
    }

    /**
     * 用户身份证扫描之后调用
     */
    @Override
    public void setScanResultIDNumber(String realName, String idNumber) {
        // Does nothing when no ID scan was requested.
        if (rpScanIDCallback != null) {
            rpScanIDCallback.onSuccess(realName, idNumber);
        }
    }

    @Override
    public void setGroupMember(final String groupId) {
        //实现获取群成员的方法，将获取到的群成员集合回调
        memberList.clear();
        // The local database is tried first. The server query runs only when it yields no members.
        DBRXGroupMemberTools.getInstance().getGroupMembers(groupId, memberList, null, "");
        if (memberList.size() <= 0) {
            // This query is asynchronous. If it succeeds, it later replaces the listener
            // registered just below with one built from the server list, because whichever
            // registration runs last wins.
            getGruopMember(groupId);
        }
        // Registered right away, so the SDK can use the locally cached members before any server
        // reply arrives.
        RPGroupMemberUtil.getInstance().setGroupMemberListener(new NotifyGroupMemberCallback() {
            @Override
            public void getGroupMember(String groupId, GroupMemberCallback callback) {
                //将群成员的信息回调
                List<RPUserBean> list = new ArrayList<>();
                // Skips null entries, members without an account and the current user, because a
                // user cannot pick themselves as a red packet target.
                for (int i = 0; i < memberList.size(); i++) {
                    RXGroupMember member = memberList.get(i);
                    if (member == null) {
                        continue;
                    }
                    if (TextUtil.isEmpty(member.getVoipAccount())) {
                        continue;
                    }
                    if (!AppMgr.getUserId().equals(member.getVoipAccount())) {
                        RPUserBean rpUserBean = new RPUserBean();
                        // A missing avatar becomes the placeholder "none" and a missing display
                        // name falls back to the account. For example, account u2 with an empty
                        // name gives nickname u2 and avatar "none".
                        rpUserBean.userAvatar = TextUtil.isEmpty(member.getAvaterUrl()) ? "none" : member.getAvaterUrl();
                        rpUserBean.userNickname = TextUtil.isEmpty(member.getDisplayName()) ? member.getVoipAccount() : member.getDisplayName();
                        rpUserBean.userId = member.getVoipAccount();
                        list.add(rpUserBean);
                    }
                }
                callback.setGroupMember(list);
            }


            @Override
            public void showGroupAvatar(ImageView imageView) {
                //实现展示群头像的方法
                RongXinPortraitureUtils.initRongxinPortraiture(imageView.getContext(), imageView, groupId);
            }
        });
    }

    //群聊和单聊的红包都通过这个入口
    @Override
    public void startOpenRedPacket(Activity mContext, String account, boolean isGroup) {
        // Entry point for both single and group red packets, and the panel click reaches it. The
        // current user's employee record is required; without it the user sees a toast and no
        // screen opens.
        RedPacketInfo redPacketInfo = new RedPacketInfo();
        RXEmployee rxEmployee = IMPluginManager.getManager().queryEmployeeByAccount(AppMgr.getUserId());
        if (rxEmployee == null) {
            ToastUtil.showMessage("数据未加载完毕");
            return;
        }
        String avatarUrl = rxEmployee != null ? rxEmployee.getUrl() : "";
        String userName = rxEmployee.getUnm();
        // The sender nickname falls back to the mobile number when the record has no name.
        String nickName = TextUtils.isEmpty(userName) ? AppMgr.getMobile() : userName;
        redPacketInfo.fromAvatarUrl = avatarUrl;
        redPacketInfo.fromNickName = nickName;
        //chatType == 1 表示单聊红包，chatType == 2 表示群聊红包
        if (!isGroup) {
            redPacketInfo.toUserId = account;
            redPacketInfo.chatType = 1;
        } else {
            // A group packet needs the group in the local database. If it is absent, the call only
            // logs and returns, and no screen opens.
            ECGroup group = DBECGroupTools.getInstance().getECGroup(account);
            if (group == null) {
                LogUtil.e(TAG, "startOpenRedPacket()  ecGroup is null");
                return;
            }
            redPacketInfo.toGroupId = group.getGroupId();
            redPacketInfo.chatType = 2;
            // The group member count is taken from the local group record, so it may lag behind
            // the server.
            redPacketInfo.groupMemberCount = group.getCount();
            // Prepares the member list that the SDK uses to pick an exclusive receiver inside the
            // group.
            initSettings(account, isGroup);
        }
        Intent intent = new Intent(mContext, RPRedPacketActivity.class);
        intent.putExtra("red_packet_info", redPacketInfo);
        TokenData tokenData = new TokenData();
        // Only appUserId is filled in, and it comes from the employee record's phone field.
        tokenData.appUserId = rxEmployee.getMtel();
        LogUtil.e(TAG, "startOpenRedPacket  第" + openCount + "次 tookenData " + tokenData);
        intent.putExtra("token_data", tokenData);
        // The sending screen's result returns to the caller under REQUEST_CODE_SEND_MONEY.
        // handleSendRedPacketMessage reads extras such as money_greeting and ID from that kind of
        // result Intent.
        mContext.startActivityForResult(intent, RedPacketUtil.REQUEST_CODE_SEND_MONEY);
    }

    @Override
    public void openRedPacket(final AbsRongXinActivity mContext, RXMessage mMessage) {
        if (mMessage == null) {
            ToastUtil.showMessage("数据未加载完毕");
            return;
        }
        final String sessionId = mMessage.getSessionId();
        // Group chats are recognised purely by a session id starting with g or G.
        boolean isGroup = sessionId.toLowerCase().startsWith("g");
        RedPacketInfo redPacketInfo = new RedPacketInfo();
        // Reads the payload that handleSendRedPacketMessage wrote: ID, money_type_special and
        // special_money_receiver_id.
        JSONObject userData = RedPacketUtil.getInstance().isRedPacketMessage(mMessage);
        String id = userData.optString("ID");//红包 ID
        String moneyTypeSpecial = userData.optString("money_type_special");//指定类型
        final String specialMoneyReceiverId = userData.optString("special_money_receiver_id");//指定谁收

        RXEmployee rxEmployee = IMPluginManager.getManager().queryEmployeeByAccount(AppMgr.getUserId());
        // The exclusive receiver's record is looked up once and kept final.
        final RXEmployee employeeSessionId = IMPluginManager.getManager().queryEmployeeByAccount(specialMoneyReceiverId);

        if (rxEmployee != null) {
            String avatarUrl = rxEmployee.getUrl();
            redPacketInfo.toAvatarUrl = avatarUrl;
        }
        // The opener's nickname falls back to the user id when no user name is set.
        redPacketInfo.toNickName = TextUtils.isEmpty(AppMgr.getUserName()) ? AppMgr.getUserId() : AppMgr.getUserName();
        //收到的红包为 RECEIVE，发出的红包为 SEND
        if (mMessage.getDirection() == ECMessage.Direction.RECEIVE) {
            redPacketInfo.moneyMsgDirect = "RECEIVE";
        } else {
            redPacketInfo.moneyMsgDirect = "SEND";
        }
        redPacketInfo.chatType = isGroup ? 2 : 1;
        redPacketInfo.redPacketId = id;

        // For the exclusive type "member", the named receiver's record supplies a nickname and
        // avatar. If the record is missing, the raw id and an empty avatar are used, and the
        // opener is set as the target.
        if (!TextUtils.isEmpty(moneyTypeSpecial) && moneyTypeSpecial.equals("member")) {
            RXEmployee employee = IMPluginManager.getManager().queryEmployeeByAccount(specialMoneyReceiverId);
            redPacketInfo.specialNickname = employee != null ? employee.getUnm() : specialMoneyReceiverId;
            redPacketInfo.specialAvatarUrl = employee != null ? employee.getUrl() : "";
            redPacketInfo.toUserId = AppMgr.getUserId();
        }

        TokenData tokenData = new TokenData();
        // The token user id is the employee phone, or the plugin user's phone when no record
        // exists.
        tokenData.appUserId = rxEmployee != null ? rxEmployee.getMtel() : AppMgr.getPluginUser().getUserPhone();

        // The SDK opens the packet and reports back through this callback. Loading and dialog
        // calls rely on the AbsRongXinActivity helpers of the passed screen.
        RPOpenPacketUtil.getInstance().openRedPacket(redPacketInfo, tokenData, mContext, new RPOpenPacketUtil.RPOpenPacketCallBack() {
            @Override
            public void onSuccess(String senderId, String senderNickname, String senderAvatar) {
                // The nickname supplied by the SDK is sent as the sender nickname.
                sendRedPacketAckMessage(mContext, senderId, sessionId, senderNickname);
            }

            @Override
            public void showLoading() {
                // The dialog text has to be set before the posting dialog is shown.
                mContext.initDialog(R.string.ytx_loading);
                mContext.showPostingDialog();
            }

            @Override
            public void hideLoading() {
                mContext.dismissDialog();
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                // SDK error messages are shown as a short toast; nothing else is retried or
                // recorded.
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void sendRedPacketAckMessage(Context context, String senderId, String sessionId, String sender_nickname) {
        // Writes the acknowledgment payload that getRedPacketAckMessageUserData and isMyAckMessage
        // read back; is_open_money_msg is the key they test.
        JSONObject userData = new JSONObject();
        try {
            final String text;
            userData.put("is_open_money_msg", true);//是否是开启红包消息，一定要传这个字段
            userData.put("money_sender", sender_nickname);
            userData.put("money_sender_id", senderId);
            userData.put("money_receiver", AppMgr.getUserName());
            userData.put("money_receiver_id", AppMgr.getUserId());
            // When the sender id is the current user, the plain take-money text is used. Otherwise
            // the other string is formatted with the sender nickname, so a packet from A reads as
            // taking A's money.
            text = senderId.equals(AppMgr.getUserId()) ? context.getResources().getString(R.string.money_msg_take_money) : String.format(context.getResources().getString(R.string.money_msg_take_someone_money), sender_nickname);

            // With the flag mapping of prepareCmdMessage, this sends with offline push, save and
            // hint off and sync on.
            ECMessage unReadMessage = prepareCmdMessage(sessionId, text, userData.toString(), false, true, false, false);
            IMChattingHelper.getInstance().sendECMessage(unReadMessage);
            //增加显示条目
            final Intent intent = new Intent("android.net.conn.MSG_CHANGEE");
            // Broadcasts the built message so a listening chat screen can add it as a visible
            // entry.
            intent.putExtra("msg", unReadMessage);
            RongXinApplicationContext.sendBroadcast(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openTransfer(Context context, RXMessage mMessage) {
        // The catch is broad: a missing money_transfer_amount or money_transfer_time key, or a
        // non-transfer message for which isTransferMsg returns null, only logs and opens no
        // screen.
        try {
            if (mMessage == null) {
                ToastUtil.showMessage("数据未加载完毕");
                return;
            }
            JSONObject userData = RedPacketUtil.getInstance().isTransferMsg(mMessage);
            String amount = userData.getString("money_transfer_amount");
            String transferTime = userData.getString("money_transfer_time");
            final String userName = AppMgr.getUserName();
            String nickName = TextUtils.isEmpty(userName) ? AppMgr.getUserId() : userName;
            String moneyMsgDirect = mMessage.getDirection() == ECMessage.Direction.RECEIVE ? "RECEIVE" : "SEND";
            RedPacketInfo redPacketInfo = new RedPacketInfo();
            redPacketInfo.moneyMsgDirect = moneyMsgDirect;
            redPacketInfo.redPacketAmount = amount;
            redPacketInfo.fromNickName = nickName;
            // The placeholder "none" stands for no avatar, as in the member list.
            redPacketInfo.fromAvatarUrl = "none";
            redPacketInfo.transferTime = transferTime;
            //获取token
            TokenData tokenData = new TokenData();
            // Unlike the other entry points, the token user id here is always the mobile number.
            tokenData.appUserId = AppMgr.getMobile();

            Intent intent = new Intent(context, RPTransferDetailActivity.class);
            intent.putExtra("red_packet_info", redPacketInfo);
            intent.putExtra("token_data", tokenData);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startTransfer(Activity mContext, String account) {
        // The receiver's employee record must exist; otherwise the user sees a toast and the
        // transfer screen does not open.
        RXEmployee rxEmployee = IMPluginManager.getManager().queryEmployeeByAccount(account);
        if (rxEmployee == null) {
            ToastUtil.showMessage("数据未加载完毕");
            return;
        }
        RedPacketInfo redPacketInfo = new RedPacketInfo();
        RXEmployee sender = IMPluginManager.getManager().queryEmployeeByAccount(AppMgr.getUserId());
        String userName = sender != null ? sender.getUnm() : null;
        // The sender nickname falls back to the mobile number when there is no sender record or
        // its name is empty.
        String nickName = TextUtils.isEmpty(userName) ? AppMgr.getMobile() : userName;
        redPacketInfo.fromAvatarUrl = "none";
        redPacketInfo.fromNickName = nickName;
        //toUserId  =  转账接收者id
        redPacketInfo.toUserId = account;

        if (rxEmployee != null) {
            redPacketInfo.toNickName = rxEmployee.getUnm();
            redPacketInfo.toAvatarUrl = rxEmployee.getUrl();
        } else {
            redPacketInfo.toNickName = account;
        }

        TokenData tokenData = new TokenData();
        // Uses the sender's phone when a record exists and the mobile number otherwise.
        tokenData.appUserId = sender != null ? sender.getMtel() : AppMgr.getMobile();
        Intent intent = new Intent(mContext, RPTransferActivity.class);
        intent.putExtra("red_packet_info", redPacketInfo);
        intent.putExtra("token_data", tokenData);
        // The result returns to the caller under REQUEST_CODE_SEND_TRANSFER, whose extras
        // handleSendTransferMessage reads.
        mContext.startActivityForResult(intent, RedPacketUtil.REQUEST_CODE_SEND_TRANSFER);
    }

    @Override
    public void startChangeActivity(Activity mContext) {
        // The change screen needs the current user's record; without it the user sees a toast and
        // the screen does not open.
        RXEmployee rxEmployee = IMPluginManager.getManager().queryEmployeeByAccount(AppMgr.getUserId());
        if (rxEmployee == null) {
            ToastUtil.showMessage("数据未加载完毕");
            return;
        }
        String nickName = rxEmployee.getUnm();
        String avatarUrl = rxEmployee.getUrl();
        Intent intent = new Intent(mContext, RPChangeActivity.class);
        RedPacketInfo redPacketInfo = new RedPacketInfo();
        redPacketInfo.fromNickName = nickName;
        redPacketInfo.fromAvatarUrl = avatarUrl;
        intent.putExtra("red_packet_info", redPacketInfo);
        TokenData tokenData = new TokenData();
        tokenData.appUserId = rxEmployee.getMtel();
        intent.putExtra("token_data", tokenData);
        LogUtil.e(TAG, "startChangeActivity 第" + openCount + "次 tookenData " + tokenData);
        // Increments the shared counter that the open logs print.
        openCount++;
        if (!hasSign)
            hasSign = true;
        mContext.startActivity(intent);
    }

    @Override
    public JSONObject isRedPacketMessage(RXMessage message) {
        String userData = message.getUserData();
        // A cheap substring test runs before any JSON parsing, so most ordinary messages return
        // null without being parsed.
        if (TextUtils.isEmpty(userData))
            return null;
        if (userData.indexOf("is_money_msg") == -1)
            return null;
        JSONObject object = null;
        try {
            JSONObject parsed = new JSONObject(userData);
            // Returns the parsed object only when is_money_msg is true. org.json also accepts the
            // string "true" here. Malformed JSON is logged and yields null.
            if (parsed.has("is_money_msg") && parsed.getBoolean("is_money_msg")) {
                object = parsed;
            }
        } catch (JSONException e) {
            Log.e("JSONException", e.toString());
        }
        return object;
    }

    @Override
    public JSONObject getRedPacketAckMessageUserData(RXMessage message) {
        // Only command and text messages are examined; other types always return null.
        if (message.getType() == ECMessage.Type.CMD || message.getType() == ECMessage.Type.TXT) {
            String userData = message.getUserData();
            if (isRedPacketAckMessage(userData)) {
                try {
                    JSONObject jSONObject = new JSONObject(userData);
                    // optBoolean treats a missing or non-boolean value as false, so only a real
                    // true flag returns the object.
                    if (jSONObject.has("is_open_money_msg") && jSONObject.optBoolean("is_open_money_msg")) {
                        return jSONObject;
                    }
                    return null;
                } catch (JSONException e) {
                    Log.e("JSONException", e.toString());
                }
            }
        }
        return null;
    }

    @Override
    public boolean isRedPacketAckMessage(String userData) {
        if (TextUtils.isEmpty(userData))
            return false;
        // A substring check only, so any user data that merely mentions the key passes; callers
        // that need certainty parse it, as getRedPacketAckMessageUserData does.
        return userData.indexOf("is_open_money_msg") != -1;
    }

    @Override
    public JSONObject isTransferMsg(RXMessage message) {
        // A null message is logged and gives null, unlike isRedPacketMessage, which expects a
        // non-null message.
        if (message == null) {
            LogUtil.e(TAG, " isTransferMsg msg is null");
            return null;
        }
        String userData = message.getUserData();
        if (TextUtils.isEmpty(userData))
            return null;
        if (userData.indexOf("money_is_transfer_message") == -1)
            return null;
        JSONObject object = null;
        try {
            JSONObject parsed = new JSONObject(userData);
            // Same rule as isRedPacketMessage: the parsed object is returned only when
            // money_is_transfer_message is true.
            if (parsed.has("money_is_transfer_message") && parsed.getBoolean("money_is_transfer_message")) {
                object = parsed;
            }
        } catch (JSONException e) {
            Log.e("JSONException", e.toString());
        }
        return object;
    }

    /**
     * 是否是当前用户可见的消息
     * 抢到红包的成员、发起红包成员可以看见，非红包回执消息均可见
     *
     * @param message
     * @return
     */
    @Override
    public boolean isMyAckMessage(RXMessage message, String accountId) {
        // Messages that are not acknowledgments are visible to everyone.
        JSONObject moneyAck = getRedPacketAckMessageUserData(message);
        if (moneyAck == null) {
            return true;
        }
        String moneyReceiverId = moneyAck.optString("money_receiver_id");
        String moneySenderId = moneyAck.optString("money_sender_id");
        // An acknowledgment is visible only to its sender or receiver. If A's packet is opened by
        // B, then A and B see it and C gets false. accountId must not be null, since equals is
        // called on it.
        if (!accountId.equals(moneyReceiverId) && !accountId.equals(moneySenderId)) {
            return false;
        }
        return true;
    }

    @Override
    public void handleSendRedPacketMessage(Context context, Intent data, String sessionId) {
        // A cancelled SDK screen gives null data, and then nothing is sent.
        if (data == null)
            return;
        try {
            String greeting = data.getStringExtra("money_greeting");
            String id = data.getStringExtra("ID");
            String receiverId = data.getStringExtra("money_receiver_id");
            String moneyType = data.getStringExtra("red_packet_type");

            // The visible text is the red packet label in brackets followed by the greeting; a
            // null greeting appears as the text null.
            String text = "[" + context.getResources().getString(R.string.ytx_hengxinluckymoney) + "]" + greeting;

            JSONObject userData = new JSONObject();
            // These keys are what isRedPacketMessage and openRedPacket read back, so renaming any
            // of them breaks recognition of sent packets.
            userData.put("is_money_msg", true);
            userData.put("money_sponsor_name", context.getResources().getString(R.string.ytx_hengxinluckymoney));
            userData.put("money_greeting", greeting);
            userData.put("ID", id);
            userData.put("money_type_special", moneyType);
            userData.put("special_money_receiver_id", receiverId);
            ECMessage ecMessage = ECMessage.createECMessage(ECMessage.Type.TXT);
            ecMessage.setTo(sessionId);
            ecMessage.setUserData(userData.toString());
            ECTextMessageBody body = new ECTextMessageBody(text);
            ecMessage.setBody(body);
            // The id returned by the send call is stored on the message after sending.
            long packageId = IMChattingHelper.getInstance().sendECMessage(ecMessage);
            ecMessage.setId(packageId);

            // Tells listeners that a red packet or transfer message was just sent.
            RongXinApplicationContext.sendBroadcast("com.egfbank.imhengxin_update_redpacket");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleSendTransferMessage(Context context, Intent data, String sessionId) {
        if (data == null)
            return;
        try {
            String amount = data.getStringExtra("money_transfer_amount");
            String transferTime = data.getStringExtra("money_transfer_time");

            // The transfer text is only the bracketed label; the amount and time travel in user
            // data.
            String text = "[" + context.getResources().getString(R.string.attach_transfer) + "]";

            JSONObject userData = new JSONObject();
            // Keys match what isTransferMsg and openTransfer read, including the two fields that
            // openTransfer requires.
            userData.put("money_is_transfer_message", true);
            userData.put("money_transfer_amount", amount);
            userData.put("money_transfer_time", transferTime);

            ECMessage ecMessage = ECMessage.createECMessage(ECMessage.Type.TXT);
            ecMessage.setTo(sessionId);
            ecMessage.setUserData(userData.toString());
            ECTextMessageBody body = new ECTextMessageBody(text);
            ecMessage.setBody(body);
            long packageId = IMChattingHelper.getInstance().sendECMessage(ecMessage);
            ecMessage.setId(packageId);
            RongXinApplicationContext.sendBroadcast("com.egfbank.imhengxin_update_redpacket");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initSettings(String account, boolean isGroup) {
        // Only group packets need the member list; single chats skip it.
        if (isGroup) {
            setGroupMember(account);
        }
    }

    @Override
    public void getGruopMember(String groupId) {
        // When the IM SDK provides no group manager, the query is skipped without any callback.
        ECGroupManager ecGroupManager = ECDevice.getECGroupManager();
        if (ecGroupManager == null) {
            return;
        }
        ecGroupManager.queryGroupMembers(groupId, new ECGroupManager.OnQueryGroupMembersListener() {
            @Override
            public void onQueryGroupMembersComplete(ECError ecError, List<ECGroupMember> list) {
                // Only error code 200 with a non-null list replaces the member listener. On
                // failure the listener already registered stays in place.
                if (ecError.errorCode == 200 && list != null) {
                    RPGroupMemberUtil.getInstance().setGroupMemberListener(new NotifyGroupMemberCallback() {
                        @Override
                        public void getGroupMember(String s, GroupMemberCallback groupMemberCallback) {
                            List<RPUserBean> groupMember = new ArrayList<>();
                            RPUserBean rpUserBean = null;
                            for (int i = 0; i < list.size(); i++) {
                                rpUserBean = new RPUserBean();
                                ECGroupMember member = list.get(i);
                                rpUserBean.userId = member.getVoipAccount();
                                //过滤掉自己
                                if (!rpUserBean.userId.equals(AppMgr.getUserId())) {
                                    // Avatars come from memberList as it stands when the SDK asks.
                                    // Members with no local match keep a null avatar rather than
                                    // the "none" placeholder.
                                    for (RXGroupMember local : memberList) {
                                        if (rpUserBean.userId.equals(local.getVoipAccount())) {
                                            rpUserBean.userAvatar = local.getAvaterUrl();
                                        }
                                    }
                                    // The nickname falls back to the account when the server gives
                                    // no display name.
                                    rpUserBean.userNickname = TextUtils.isEmpty(member.getDisplayName()) ? member.getVoipAccount() : member.getDisplayName();
                                    groupMember.add(rpUserBean);
                                }

                            }
                            initGroupMember(groupMemberCallback, s, groupMember);
                        }

                        @Override
                        public void showGroupAvatar(ImageView imageView) {
                            // Shows a fixed group icon instead of the group's own portrait.
                            imageView.setImageResource(R.drawable.rp_group_everyone);
                        }
                    });
                } else {
                    Log.e("ECSDK_Demo", "sync group detail fail , errorCode=" + ecError.errorCode);
                    return;
                }
            }
        });
    }

    @Override
    public void onIMSendRedPacketMessage(Context context, Intent data, String account, String[] mentionedPhones) {
        // Sending with mentioned phones is delegated to ChattingUtils.
        ChattingUtils.sendRedPacketMessage(context, data, account, mentionedPhones);
    }

    @Override
    public void onIMOpenRedPacket(FragmentActivity mContext, RXMessage msg, boolean isGroup) {
        RXClientInfo clientInfo = UserManager.getClientInfo();
        com.alibaba.fastjson.JSONObject userData = msg.isRedPacketMessage();

        String avatarUrl = clientInfo.getPhotourl();
        String nickName = clientInfo.getUsername();
        String specialMoneyReceiverId = userData.getString("special_money_receiver_id");
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        String accountId = AppMgr.getUserId();
        jsonObject.put("current_id", accountId);
    }

    @Override
    public void onIMStartRedPacketActivityForResult(ChattingFragment chattingFragment, com.alibaba.fastjson.JSONObject jsonObject, int i) {
    }

    @Override
    public void onIMStartChangeActivity(Context context, String phtotoUrl, String userName, String nickName) {

    }


    @Override
    public com.alibaba.fastjson.JSONObject onIMIsRedPacketMessage(RXMessage msg) {
        // Delegates to the message's own fastjson check, which is separate from the org.json
        // isRedPacketMessage above.
        return msg.isRedPacketMessage();
    }

    @Override
    public com.alibaba.fastjson.JSONObject onIMIsRedPacketAckMessage(RXMessage msg) {
        // Also delegates to the message, not to isRedPacketAckMessage of this class.
        return msg.isRedPacketAckMessage();
    }


    /**
     * Asks the app server for a sign token on behalf of the SDK and answers the given callback
     * from the HTTP listener.
     */
    public void requestSign(Context context, String username, RPValueCallback<TokenData> rpValueCallback) {
        // The callback is also kept in a field, but each response answers the callback of its own
        // request.
        mRPValueCallback = rpValueCallback;
        final RPValueCallback<TokenData> requestCallback = rpValueCallback;
        InputStream blackCerInputStream = null;
        try {
            String requestBaseUrl = (System.getProperty("rsperson.server") != null ? System.getProperty("rsperson.server") : "https://rpv2.ralnebex.com") + "/api/sign?duid=" + username;
            // The certificate asset is optional; the request goes out without it.
            if (java.util.Arrays.asList(context.getAssets().list("")).contains("rpserver.cer")) {
                blackCerInputStream = context.getAssets().open("rpserver.cer");
            }

            // 接口调用
            Map<String, Object> requestParam = new HashMap<String, Object>();
            requestParam.put("account", username);
            LogUtil.e(TAG, "requestSign userId ==" + username);
            // Wraps the account in the Request/head/body envelope built by buildRequestJSONBody.
            JSONObject jsonObject = buildRequestJSONBody(requestParam);
            LogUtil.e(TAG, jsonObject.toString() + "request setMonthCalendar");
            DataRequester.withDefaultHttps(context).setUrl(RXConfig.BASE_URL + "redPacket/getRedPacketSign")
                    .setBody(jsonObject)
                    .setOnRequestLitener(new DataRequester.OnRequestListener() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            LogUtil.e(TAG, "requestSign response received");
                            // An empty or null reply is answered with onError and an empty error
                            // code.
                            if (jsonObject != null && jsonObject.length() > 0) {
                                String partner = jsonObject.optString("partner");
                                String userId = jsonObject.optString("user_id");
                                String timestamp = jsonObject.optString("timestamp");
                                String sign = jsonObject.optString("sign");
                                LogUtil.e(TAG, "requestSign partner == " + userId);
                                LogUtil.e(TAG, "requestSign success == " + userId);
                                LogUtil.e(TAG, "requestSign timestamp == " + userId);
                                LogUtil.e(TAG, "requestSign sign == " + userId);
                                // The shared token is created on the first successful reply and
                                // updated in place afterwards.
                                if (mTokenData == null) {
                                    mTokenData = new TokenData();
                                }

                                mTokenData.authPartner = partner;
                                mTokenData.appUserId = userId;
                                mTokenData.timestamp = timestamp;
                                mTokenData.authSign = sign;

                                // Every success hands the same shared token object to the SDK.
                                requestCallback.onSuccess(mTokenData);

                            } else {
                                requestCallback.onError("", "sign data is  null");
                            }
                        }

                        @Override
                        public void OnFail(String errorNo, String errorMsg) {
                            // A failed request shows a toast and answers the SDK with the error.
                            ToastUtil.showMessage("错误信息： " + errorNo + errorMsg);
                            requestCallback.onError(errorNo, errorMsg);
                        }
                    }).requestJson();
        } catch (IOException e) {
            LogUtil.e(TAG, "IOException" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (blackCerInputStream != null) {
                try {
                    blackCerInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();

                }
            }
        }
    }

    /**
     * Builds the envelope {"Request":{"head":{useragent,reqtime},"body":{...}}}. For example,
     * {account:u1} becomes a body of {"account":"u1"}, next to a useragent like
     * Android;release;model.
     */
    public static JSONObject buildRequestJSONBody(Map<String, Object> param) {
        try {
            // 构建 head
            JSONObject jsonHead = new JSONObject();
            jsonHead.put("useragent", "Android;" + android.os.Build.VERSION.RELEASE + ";" + android.os.Build.MODEL);
            jsonHead.put("reqtime", DateUtil.getDefaultFormat());
            // 构建 body
            JSONObject jsonBody = new JSONObject();
            // A null map still gives an empty body object, not a missing one.
            if (param != null) {
                for (Map.Entry<String, Object> entry : param.entrySet()) {
                    jsonBody.put(entry.getKey(), entry.getValue());
                }
            }
            //构建 request
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("head", jsonHead);
            jsonRequest.put("body", jsonBody);
            //构建整体结构
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("Request", jsonRequest);
            return jSONObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns null only when JSON building throws.
        return null;
    }


    /**
     * Builds an outgoing command message from the current user to sessionId, stamped with the
     * current time.
     */
    public ECMessage prepareCmdMessage(String sessionId, CharSequence messageContent,
                                       String data, boolean save, boolean handle, boolean mostPush,
                                       boolean isTransparent) {
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.CMD);
        msg.setFrom(AppMgr.getUserId());
        msg.setMsgTime(System.currentTimeMillis());
        msg.setTo(sessionId);
        msg.setSessionId(sessionId);
        msg.setDirection(ECMessage.Direction.SEND);
        msg.setUserData(data);

        ECCmdMessageBody cmdBody = new ECCmdMessageBody(messageContent.toString());
        // The flags map in order onto the body: save to offline push, handle to sync, mostPush to
        // save and isTransparent to hint. Callers must follow this mapping, not the parameter
        // names.
        cmdBody.setIsOfflinePush(save);
        cmdBody.setIsSyncMsg(handle);
        cmdBody.setIsSave(mostPush);
        cmdBody.setIsHint(isTransparent);
        msg.setBody(cmdBody);
        return msg;
    }


    private void initGroupMember(GroupMemberCallback groupMemberCallback, String groupId, List<RPUserBean> data) {
        // Hands the finished list to the SDK's member callback.
        groupMemberCallback.setGroupMember(data);
    }

}
