/*
 * Implements the chat plugin's callback interfaces through one shared instance, linking IM screens
 * to the app's contact database, route-based navigation and REST calls. Name and avatar lookups
 * read local employee records first. When a name is missing, they start an asynchronous user-info
 * fetch whose callback writes employee and department rows and then broadcasts an intent so
 * screens can redraw. Contact picking and forwarding store the caller's callback in the singleton
 * and open a selection screen; the chosen ids come back later through the static setResult, which
 * fires that callback once and clears it. QR-code handlers post the scanned content to the server
 * and turn status codes into toasts or into opening the group chat, while account deletion and
 * password changes log out and return to the login screen.
 */
package com.obrevo.common_im.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.google.zxing.Result;
import com.obrevo.common_im.R;
import com.obrevo.common_im.transfer.RXConfirmDialog;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.plugin.circle.helper.UpLoadHelper;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.OnReturnVoipCallback;
import com.yuntongxun.plugin.common.common.manager.BaseClickListener;
import com.yuntongxun.plugin.common.common.manager.ComplaintListener;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.AbsRongXinActivity;
import com.yuntongxun.plugin.common.ui.tools.DoubleTapFilter;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;
import com.yuntongxun.plugin.favorite.helper.FavoriteBuildHelper;
import com.yuntongxun.plugin.favorite.helper.FavoriteManager;
import com.yuntongxun.plugin.greendao3.helper.OnReturnSearchCallback;
import com.yuntongxun.plugin.greendao3.helper.OnSearchContactListen;
import com.yuntongxun.plugin.greendao3.helper.RXDepartment;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.im.common.RXNotificationMgr;
import com.yuntongxun.plugin.im.dao.bean.RXGroupMember;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXGroupMemberTools;
import com.yuntongxun.plugin.im.group.ConfirmJoinGroupActivity;
import com.yuntongxun.plugin.im.housekeeper.listener.OnShowHouseKeeperListener;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.manager.OfficialAccountListener;
import com.yuntongxun.plugin.im.manager.OnAccountStatusListener;
import com.yuntongxun.plugin.im.manager.OnCanChatListener;
import com.yuntongxun.plugin.im.manager.OnCollectClickListener;
import com.yuntongxun.plugin.im.manager.OnExitChattingActivity;
import com.yuntongxun.plugin.im.manager.OnIMBindViewListener;
import com.yuntongxun.plugin.im.manager.OnMessageCallback;
import com.yuntongxun.plugin.im.manager.OnMessageClickListener;
import com.yuntongxun.plugin.im.manager.OnQRCodeListener;
import com.yuntongxun.plugin.im.manager.OnQueryStatusByAccountListener;
import com.yuntongxun.plugin.im.manager.OnReturnIdsCallback;
import com.yuntongxun.plugin.im.manager.OnReturnIdsClickListener;
import com.yuntongxun.plugin.im.manager.OnSendFileMessageListener;
import com.yuntongxun.plugin.im.manager.OnSendFileMessagePreviewListener;
import com.yuntongxun.plugin.im.manager.OnSyncGroupMemberListener;
import com.yuntongxun.plugin.im.manager.OnUplodeFileListener;
import com.yuntongxun.plugin.im.manager.RETURN_TYPE;
import com.yuntongxun.plugin.im.net.IMRequestUtils;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivity;
import com.yuntongxun.plugin.im.ui.group.OnGroupShareCodeListerner;
import com.yuntongxun.plugin.im.ui.group.OnGroupmeetListerner;
import com.yuntongxun.plugin.login.account.LoginActivity;
import com.yuntongxun.plugin.login.dao.DBRXClientInfoTools;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;
import com.yuntongxun.plugin.login.dao.bean.RXVoipUserInfo;
import com.yuntongxun.plugin.login.net.UserRequestUtils;
import com.yuntongxun.plugin.login.net.model.VoipUserInfoList;
import com.yuntongxun.plugin.okhttp.SimpleCallBack;
import com.yuntongxun.plugin.okhttp.pbsbase.ResponseHead;
import com.yuntongxun.plugin.rxcontacts.RXContactHelper;
import com.yuntongxun.plugin.rxcontacts.RXPhotoGlideHelper;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXDepartmentTools;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXFriendTools;
import com.yuntongxun.plugin.rxcontacts.dao.DBSpecialFocusContactTools;
import com.yuntongxun.plugin.zxing.GroupQRCodeListener;
import com.yuntongxun.plugin.zxing.OnScanQRCodeListener;
import com.yuntongxun.plugin.zxing.ZXingHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChattingImpl implements
        OnReturnIdsClickListener,
        OnIMBindViewListener,
        OnMessageClickListener,
        OnCollectClickListener,
        OnQRCodeListener,
        OnAccountStatusListener,
        OnQueryStatusByAccountListener,
        OfficialAccountListener,
        OnSendFileMessagePreviewListener,
        OnExitChattingActivity,
        GroupQRCodeListener,
        OnGroupShareCodeListerner,
        OnUplodeFileListener,
        OnCanChatListener,
        OnSyncGroupMemberListener,
        OnShowHouseKeeperListener,
        OnGroupmeetListerner,
        OnSearchContactListen,
        BaseClickListener, ComplaintListener {

    /**
     * Created lazily by getInstance. It is volatile so that a thread seeing it non-null under the
     * double-checked locking below also sees a fully constructed object.
     */
    private static volatile ChattingImpl instance;
    /**
     * Holds one pending result callback. Each picking and forwarding entry point overwrites it and
     * setResult consumes it, so if two callers start before a result arrives, only the most recent
     * one is answered.
     */
    private OnReturnIdsCallback monReturnIdsCallback;
    private static final String TAG = ChattingImpl.class.getSimpleName();

    private ChattingImpl() {
    }

    /**
     * Double-checked locking: the unsynchronized test skips the lock once the instance exists, and
     * the second test inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static ChattingImpl getInstance() {
        if (instance == null) {
            synchronized (ChattingImpl.class) {
                if (instance == null) {
                    instance = new ChattingImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Called once the user has chosen. It passes the ids to the pending callback and then clears
     * it, so a callback fires at most once and a later call with no new registration does nothing.
     */
    public static void setResult(String... strings) {
        if (getInstance() == null) {
            return;
        }
        if (getInstance().monReturnIdsCallback == null) {
            return;
        }
        getInstance().monReturnIdsCallback.returnIds(strings);
        getInstance().monReturnIdsCallback = null;

    }


    public static final String EXTRA_PUBLISH_TYPE = "extra_publish_type";
    public static final int QR_TYPE = 7;

    /**
     * Stores the callback first so setResult can answer it. Only for the ADDMEMBER_USERID type
     * does it open the branch picker, with the existing member ids bundled under "ids" and src 3.
     * For any other type the callback is kept but no screen opens.
     */
    @Override
    public void onReturnIdsClick(Context context, String[] existMemberId, RETURN_TYPE type, boolean existMustMember, OnReturnIdsCallback returnIdsCallback, String... mustMemberId) {
        monReturnIdsCallback = returnIdsCallback;
        if(type == RETURN_TYPE.ADDMEMBER_USERID){
            ArrayList<String> mlistExist = new ArrayList<>();
            // existMemberId must be non-null on this path, since iterating a null array throws.
            for (String id : existMemberId) {
                mlistExist.add(id);
            }
            Bundle bundle = new Bundle();
            bundle.putCharSequenceArray("ids",existMemberId);
            ARouter.getInstance().build("/app/BranchActivity")
                    .withInt("src", 3)
                    .withBundle("bundle", bundle).navigation();
        }
    }

    /**
     * Registers the callback and opens the forwarding contact picker. The message list is not read
     * here, and the chosen ids return later through setResult.
     */
    @Override
    public void onForwardAction(Context context, List<RXMessage> mForwardMessageList, OnReturnIdsCallback returnIdsCallback) {
        monReturnIdsCallback = returnIdsCallback;
        ARouter.getInstance().build("/app/TransmitSelectContactActivity").navigation();
    }

    /**
     * Behaves exactly as onForwardAction; the one-by-one mode is not told apart at this level.
     */
    @Override
    public void onOneByOneForwardAction(Context context, List<RXMessage> mForwardMessageList, OnReturnIdsCallback returnIdsCallback) {
        monReturnIdsCallback = returnIdsCallback;
        ARouter.getInstance().build("/app/TransmitSelectContactActivity").navigation();
    }

    /**
     * Returns the local display name, or the account itself when none is stored, so the UI always
     * has text to show. An empty or null account is returned unchanged. When the name is missing
     * and queryRXEmployee allows a lookup, an asynchronous refresh starts through the registered
     * bind listener, and its broadcast later lets views redraw. Example: account "u1" with no
     * stored name returns "u1" at once.
     */
    @Override
    public String onBindNickName(final Context context, final String account) {
        LogUtil.d(TAG, "onBindNickName " + account);
        if (TextUtils.isEmpty(account)) {
            return account;
        }
        String userName = RXContactHelper.getInstance().getUserName(account);
        LogUtil.d(TAG, "onBindNickName " + userName + " ,userId " + account);
        if (BackwardSupportUtil.isNullOrNil(userName)) {
            if (RXContactHelper.getInstance().queryRXEmployee(account) && IMPluginManager.getManager().onImBindViewListener != null) {
                LogUtil.d(TAG, "onBindNickName onImBindViewListener init......");
                IMPluginManager.getManager().onImBindViewListener.onUpdateaAcountInfo(RongXinApplicationContext.getContext(), account);
            }
        }
        return BackwardSupportUtil.isNullOrNil(userName) ? account : userName;
    }

    /**
     * Callback form of onBindNickName; nothing is reported when userId is empty or the callback is
     * null. A stored name is returned at once. With no stored name and queryRXEmployee false, the
     * empty name is passed back as is. Otherwise the answer comes later from the callback overload
     * of onUpdateaAcountInfo, and if no bind listener is registered the callback is never called.
     */
    @Override
    public void onGetNickName(final Context context, final String userId, OnReturnVoipCallback callback) {
        if (TextUtils.isEmpty(userId) || callback == null) {
            return;
        }
        String userName = RXContactHelper.getInstance().getUserName(userId);
        LogUtil.d(TAG, "onBindNickName " + userName + " ,userId " + userId);
        if (BackwardSupportUtil.isNullOrNil(userName)) {
            if (RXContactHelper.getInstance().queryRXEmployee(userId)) {
                if (IMPluginManager.getManager().onImBindViewListener != null) {
                    IMPluginManager.getManager().onImBindViewListener.onUpdateaAcountInfo(RongXinApplicationContext.getContext(), userId, callback);
                }
            } else {
                callback.returnNames(userName);
            }
        } else {
            callback.returnNames(userName);
        }
    }

    /**
     * Prefers the member's group-specific display name and falls back to onBindNickName on the
     * name argument when the group record has none.
     */
    @Override
    public String onBindGroupDisplayName(Context context, String account, String name) {
        String groupDisplayName = DBRXGroupMemberTools.getInstance().queryECGroupMemberDisplayNameByAccount(account, name);
        return TextUtil.isEmpty(groupDisplayName) ? onBindNickName(context, name) : groupDisplayName;
    }

    /**
     * Fetches one user's info from the server and caches it. A non-success status or null body
     * records false through saveRXEmployeeQuery. An empty list, or a first entry whose account
     * differs from the requested one, changes nothing; only the first entry is ever used. On
     * success the employee row is written, then a department row if there is a department id. The
     * employee is then handed to RXContactHelper.saveRXEmployee, and ACTION_INIT_CLIENT_USER_INFO
     * is broadcast.
     */
    @Override
    public void onUpdateaAcountInfo(final Context context, final String account) {
        UserRequestUtils.loadUserInfo(account, new SimpleCallBack<VoipUserInfoList>() {
            @Override
            public void onGetResult(ResponseHead head, VoipUserInfoList result) {
                if (!"000000".equals(head.getStatusCode()) || result == null) {
                    RXContactHelper.getInstance().saveRXEmployeeQuery(account, false);
                    return;
                }
                if (result.getVoipinfo() == null || result.getVoipinfo().size() <= 0) {
                    return;
                }
                List<RXVoipUserInfo> rxVoipUserInfos = result.getVoipinfo();
                RXVoipUserInfo clientInfo = rxVoipUserInfos.get(0);
                if (!account.equals(clientInfo.getAccount())) {
                    return;
                }
                RXEmployee currInfo = new RXEmployee();
                currInfo = clientInfo.toEmployee(currInfo);
                DBRXEmployeeTools.getInstance().insert(currInfo);
                // A user without a department id gets no department row.
                if (!TextUtil.isEmpty(currInfo.getUdid())) {
                    RXDepartment department = new RXDepartment();
                    // The department id is parsed as a long, so udid must be a numeric string
                    // here.
                    department.setDid(Long.parseLong(currInfo.getUdid()));
                    department.setDnm(currInfo.getDepartmentName());
                    DBRXDepartmentTools.getInstance().insert(department);
                }
                RXContactHelper.getInstance().saveRXEmployee(account, currInfo);
                Intent intent = new Intent();
                intent.setAction("com.yuntongxun.laidian.intent.ACTION_INIT_CLIENT_USER_INFO");
                RongXinApplicationContext.sendBroadcast(intent);
            }
        });
    }

    /**
     * Does the same fetch and caching as the two-argument overload, but reports a name to the
     * callback instead of broadcasting. It passes back the account itself on a failed status or
     * null body, and the employee's getUnm value on success. An empty list or a mismatched first
     * entry returns without calling the callback, so callers cannot count on always getting an
     * answer.
     */
    @Override
    public void onUpdateaAcountInfo(final Context context, final String account, final OnReturnVoipCallback returnVoipCallback) {
        UserRequestUtils.loadUserInfo(account, new SimpleCallBack<VoipUserInfoList>() {
            @Override
            public void onGetResult(ResponseHead head, VoipUserInfoList result) {
                if (!"000000".equals(head.getStatusCode()) || result == null) {
                    RXContactHelper.getInstance().saveRXEmployeeQuery(account, false);
                    // Called without a null check, so a non-null callback is a precondition of
                    // this overload.
                    returnVoipCallback.returnNames(account);
                    return;
                }
                if (result.getVoipinfo() == null || result.getVoipinfo().size() <= 0) {
                    return;
                }
                List<RXVoipUserInfo> rxVoipUserInfos = result.getVoipinfo();
                RXVoipUserInfo clientInfo = rxVoipUserInfos.get(0);
                if (!account.equals(clientInfo.getAccount())) {
                    return;
                }
                RXEmployee currInfo = new RXEmployee();
                currInfo = clientInfo.toEmployee(currInfo);
                DBRXEmployeeTools.getInstance().insert(currInfo);
                if (!TextUtil.isEmpty(currInfo.getUdid())) {
                    RXDepartment department = new RXDepartment();
                    department.setDid(Long.parseLong(currInfo.getUdid()));
                    department.setDnm(currInfo.getDepartmentName());
                    DBRXDepartmentTools.getInstance().insert(department);
                }
                RXContactHelper.getInstance().saveRXEmployee(account, currInfo);
                if (returnVoipCallback != null) {
                    returnVoipCallback.returnNames(currInfo.getUnm());
                }
            }
        });

    }

    /**
     * True when getRXEmployee(account, true) yields a record, false otherwise.
     */
    @Override
    public boolean isLocalEmployeExit(String account) {
        RXEmployee staffInfo = RXContactHelper.getInstance().getRXEmployee(account, true);
        return (staffInfo != null);
    }

    /**
     * Ignores null and the "~ytxfa" account. For any other account it opens the staff detail route
     * keyed by "emplId" and starts a server refresh, whose broadcast goes out once the fetched
     * data is stored.
     */
    @Override
    public void OnAvatarClickListener(Context context, String account) {
        //头像点击
        if (account != null && !"~ytxfa".equals(account)) {
            ARouter.getInstance().build("/app/StaffDetailActivity")
                    .withString("emplId", account)
                    .navigation();
            onUpdateaAcountInfo(context, account);
        }
    }

    /**
     * Returns the stored avatar URL, or an empty string when no employee record exists for the id.
     */
    @Override
    public String onBindAvatarByUrl(Context context, String userId) {
        LogUtil.d(TAG, "onBindAvatarByUrl " + userId);
        RXEmployee employee = RXContactHelper.getInstance().getRXEmployee(userId);
        if (employee == null) {
            LogUtil.d(TAG, "employee is null");
            return "";
        }
        LogUtil.d(TAG, "onBindAvatarByUrl" + employee.toString());
        return employee.getUrl();
    }

    /**
     * Refreshes only the photo URL, photo md5 and signature of an existing user and never creates
     * rows. The client-info row is updated first and the employee row second, so a missing
     * client-info row stops the method before the employee row is touched. After the employee
     * update, the department row is written again if a department id exists, and
     * ACTION_INIT_CLIENT_USER_INFO is broadcast.
     */
    @Override
    public void onUpdateUserInfo(Context context, final String userId) {
        UserRequestUtils.loadUserInfo(userId, new SimpleCallBack<VoipUserInfoList>() {
            @Override
            public void onGetResult(ResponseHead head, VoipUserInfoList result) {
                if (!"000000".equals(head.getStatusCode()) || result == null) {
                    return;
                }
                if (result.getVoipinfo() == null || result.getVoipinfo().size() <= 0) {
                    return;
                }
                List<RXVoipUserInfo> rxVoipUserInfos = result.getVoipinfo();
                RXVoipUserInfo clientInfo = rxVoipUserInfos.get(0);
                if (!userId.equals(clientInfo.getAccount())) {
                    return;
                }
                RXClientInfo clientInfo01 = DBRXClientInfoTools.getInstance().queryClientInfo(clientInfo.getAccount());
                if (clientInfo01 == null) {
                    return;
                }
                clientInfo01.setPhotourl(clientInfo.getPhotourl());
                clientInfo01.setPhotomd5(clientInfo.getUrlmd5());
                clientInfo01.setSignature(clientInfo.getSignature());
                DBRXClientInfoTools.getInstance().update(clientInfo01);
                RXEmployee userInfo = DBRXEmployeeTools.getInstance().queryEmployeeByAccount(clientInfo.getAccount());
                if (userInfo == null) {
                    return;
                }
                userInfo.setUrl(clientInfo.getPhotourl());
                userInfo.setMd5(clientInfo.getUrlmd5());
                userInfo.setSign(clientInfo.getSignature());
                DBRXEmployeeTools.getInstance().update(userInfo);
                if (!TextUtil.isEmpty(userInfo.getUdid())) {
                    RXDepartment department = new RXDepartment();
                    department.setDid(Long.parseLong(userInfo.getUdid()));
                    department.setDnm(userInfo.getDepartmentName());
                    DBRXDepartmentTools.getInstance().insert(department);
                }
                Intent intent = new Intent();
                intent.setAction("com.yuntongxun.laidian.intent.ACTION_INIT_CLIENT_USER_INFO");
                RongXinApplicationContext.sendBroadcast(intent);
            }
        });
    }

    public static final String SHARE_QR_PATH = "share_qr_path";

    @Override
    public void onBindAvatarView(final Context context, final ImageView mImageView, final String userId) {
        LogUtil.d(TAG, "onBindAvatarView " + userId);
        // The "zcgroup_helper" id gets the bundled group-helper drawable. Any other id is loaded
        // through RXPhotoGlideHelper, then the name check is posted to the UI thread so this
        // binding call returns without doing the lookup itself.
        if ("zcgroup_helper".equals(userId)) {
            Glide.with(context).
                    load(R.drawable.grouphelper).
                    placeholder(R.drawable.grouphelper).into(mImageView);
        } else {
            RXPhotoGlideHelper.display(context, userId, mImageView, false);
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    updateEmployee(userId);
                }
            });
        }
    }


    /**
     * Synchronized on the singleton, so concurrent posts run the lookup one at a time. Starts the
     * same asynchronous account refresh as onBindNickName when no name is stored and
     * queryRXEmployee permits it.
     */
    private synchronized void updateEmployee(String userId) {
        String userName = RXContactHelper.getInstance().getUserName(userId);
        LogUtil.d(TAG, "onBindAvatarView " + userName + " ,userId " + userId);
        if (BackwardSupportUtil.isNullOrNil(userName)) {
            if (RXContactHelper.getInstance().queryRXEmployee(userId) && IMPluginManager.getManager().onImBindViewListener != null) {
                LogUtil.d(TAG, "onBindAvatarView onImBindViewListener init......");
                IMPluginManager.getManager().onImBindViewListener.onUpdateaAcountInfo(RongXinApplicationContext.getContext(), userId);
            }
        }
    }


    /**
     * Builds a favorite from one message and saves it. A null message, or one FavoriteBuildHelper
     * returns null for, is skipped.
     */
    @Override
    public void OnCollectClick(Activity activity, ECMessage message) {
        if (message != null) {
            Favorite favorite = FavoriteBuildHelper.buildFavoriteFromMessage(message);
            if (favorite != null) {
                FavoriteManager.addFavoritePlugin(favorite);
            }
        }
    }

    /**
     * Batch version; the list goes straight to the builder with no null or empty check here.
     */
    @Override
    public void OnCollectClick(Activity activity, List<ECMessage> messages) {
        List<Favorite> favorites = FavoriteBuildHelper.buildFavoriteFromMessage(messages);
        FavoriteManager.addFavoritePlugin(favorites);
    }

    @Override
    public void onStartScanQRCode(Context activity, String account, OnScanQRCodeListener onScanQRCodeListener) {
        ZXingHelper.getInstance().startScanQRCode(activity, account, onScanQRCodeListener);
    }

    @Override
    public void onStartQRResultCode(Context context, Result result) {
        ZXingHelper.getInstance().startQRCodeResult(context, result);
    }

    @Override
    public void onGroupShareCode(Context context, String code) {
    }


    /**
     * Departure of the logged-in user routes to onAccountFreeze, which does nothing in this class.
     * For anyone else the local employee record gets status "3". The friend entry and the
     * special-focus entry are then each removed only if present, so a repeated notice for the same
     * account finds nothing left to delete.
     */
    @Override
    public void onUserDeparture(final String account) {
        //员工离职通知，如果是自己离职账号处于冻结状态
        if (AppMgr.getUserId().equals(account)) {
            onAccountFreeze(account);
        } else {
            //其他员工离职，标记离职状态,双向删除
            RXEmployee employee = DBRXEmployeeTools.getInstance().innerQueryEmployeeByAccount(account);
            if (employee != null) {
                employee.setUserStatus("3");
                DBRXEmployeeTools.getInstance().update(employee);
            }
            //删除好友
            if (DBRXFriendTools.getInstance().isFriendExit(account)) {
                DBRXFriendTools.getInstance().delFriend(account);
            }
            //删除特别关注
            if (DBSpecialFocusContactTools.getInstance().isSpecialFocusByPhoneNum(account)) {
                DBSpecialFocusContactTools.getInstance().deleteSingleSpecialFocusContacts(account);
            }
        }
    }

    @Override
    public void onAccountFreeze(String account) {
    }

    /**
     * 账号被删除，注销并返回登录界面
     */
    @Override
    public void onAccountDel(String account) {
        // Logs out without notifying and clears local login state only inside the logout callback,
        // so the login screen opens after the SDK session has ended. FLAG_ACTIVITY_NEW_TASK is
        // needed because the start comes from the application context rather than an activity.
        // CLEAR_TOP finishes any screens above an existing login screen in the task.
        ECDevice.logout(ECDevice.NotifyMode.NOT_NOTIFY, new ECDevice.OnLogoutListener() {
            @Override
            public void onLogout() {

                RXNotificationMgr.forceCancelNotification();
                DoubleTapFilter.clear();
                AppMgr.savePreference(ECPreferenceSettings.SETTINGS_REGIST_ISACTIVE, false);

                Intent intent = new Intent();
                intent.setClass(RongXinApplicationContext.getContext(), LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                RongXinApplicationContext.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public void onUpdatePassword(String account) {
        // Same logout sequence as onAccountDel, except the login intent carries an
        // "update_password" extra set to true.
        ECDevice.logout(ECDevice.NotifyMode.NOT_NOTIFY, new ECDevice.OnLogoutListener() {
            @Override
            public void onLogout() {

                RXNotificationMgr.forceCancelNotification();
                DoubleTapFilter.clear();
                AppMgr.savePreference(ECPreferenceSettings.SETTINGS_REGIST_ISACTIVE, false);

                Intent intent = new Intent();
                intent.setClass(RongXinApplicationContext.getContext(), LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("update_password", true);
                RongXinApplicationContext.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public boolean onQueryIsFriends(String friendId) {
        return DBRXFriendTools.getInstance().isFriendExit(friendId);
    }

    @Override
    public boolean onQueryIsJoinGroup(String groupId) {
        return DBECGroupTools.getInstance().isJoinGroup(groupId);
    }

    /**
     * Returns DBECGroupTools.isGroupDismiss for the id, so callers receive that method's answer
     * directly.
     */
    @Override
    public boolean onQueryIsHasGroup(String groupId) {
        return DBECGroupTools.getInstance().isGroupDismiss(groupId);
    }

    @Override
    public void previewFileMessage(final Context context, File file, String card, boolean manForFriend, final OnSendFileMessageListener sendFileMessageListener) {
        // Shows a confirm dialog before a file is sent. The retransmit field shows "~ytxfa" when
        // manForFriend is set and the card otherwise. The preview line is the localized file label
        // followed by DemoUtils.getFilename of the absolute path. Text input is disabled, and the
        // send listener runs only when the dialog reports a confirmed click; with a null listener,
        // confirming does nothing.
        RXConfirmDialog.Builder mBuilder = new RXConfirmDialog.Builder(context);
        if (manForFriend) {
            mBuilder.setRetransmit("~ytxfa");
        } else {
            mBuilder.setRetransmit(card);
        }
        mBuilder.setPreview(context.getString(R.string.app_file) + DemoUtils.getFilename(file.getAbsolutePath()));
        mBuilder.setPositiveText(R.string.app_send)
                .setInputEnable(false)
                .setOnConfirmListener(new RXConfirmDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(boolean isCorrect, String text, int requestCode) {
                        if (isCorrect) {
                            if (sendFileMessageListener != null) {
                                sendFileMessageListener.onSendFileMessage();
                            }
                        }
                    }
                }).mAlertDialog.show();
    }

    /**
     * Only opens the login screen, clearing activities above it. Unlike onAccountDel, it neither
     * logs out nor resets preferences.
     */
    @Override
    public void exitChattingActivity() {
        Intent intent = new Intent();
        intent.setClass(RongXinApplicationContext.getContext(), LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RongXinApplicationContext.getContext().startActivity(intent);
    }

    /**
     * Posts the scanned content with host, app id and token read from shared preferences, each
     * defaulting to an empty string when unset. Only a successful HTTP response is examined. Two
     * specific status codes each get their own toast, any other code except "000000" gets the
     * invalid-code toast, and "000000" shows nothing. An unsuccessful HTTP response also shows
     * nothing, while a network failure shows the invalid-code toast.
     */
    @Override
    public void onQRCodeListener(final String result) {
        if (result == null || result.equals("")) {
            return;
        }
        //扫描二维码接口
        IMRequestUtils.SweepCode(result,
                ECPreferences.getSharedPreferences().getString("config_rest_host", ""),
                ECPreferences.getSharedPreferences().getString("config_appid", ""),
                ECPreferences.getSharedPreferences().getString("config_apptoken", ""),

                new Callback<JSONObject>() {
                    @Override
                    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                        if (response.isSuccessful() && response.body().get("statusCode").equals("590038")) {
                            //二维码重复使用


                            ToastUtil.showMessage(R.string.group_qr_repeat_title);
                        } else if (response.isSuccessful() && response.body().get("statusCode").equals("590019")) {
                            //群组解散

                            ToastUtil.showMessage(R.string.group_qr_dissolve_title);
                        } else if (response.isSuccessful() && !response.body().get("statusCode").equals("000000")) {
                            //二维码失效
                            ToastUtil.showMessage(R.string.group_qr_fall_title);

                        }
                    }

                    @Override
                    public void onFailure(Call<JSONObject> call, Throwable t) {
                        //二维码失效

                        ToastUtil.showMessage(R.string.group_qr_fall_title);
                    }
                });
    }

    /**
     * Decides what tapping a group QR code does; userId is used as the group id, since it is
     * passed to isJoinGroup. If the group is not joined locally, the join confirmation screen
     * opens with the scanned content. If it is joined and the logged-in account has a member row,
     * the chat opens through startSingChat, which finishes the calling activity. If it is joined
     * but that member row is missing, the confirmation screen opens as well.
     */
    @Override
    public void onQRCodeCheckListener(final Context context, final String userId, final String result) {
        if (result == null || result.equals("")) {
            return;
        }
        if(TextUtil.isEmpty(userId)){
            return;
        }
        //点击二维码群聊以前判断是否是群成员
        RXGroupMember rxGroupMember = DBRXGroupMemberTools.getInstance().queryECGroupMemberByAccount(userId, AppMgr.getLoginedAccount());

        if (!DBECGroupTools.getInstance().isJoinGroup(userId)) {  //false不是群成员时候
            //弹出确认进群界面

            Intent intent = new Intent();
            intent.setClassName(context, ConfirmJoinGroupActivity.class.getName());
            intent.putExtra("result", result);
            context.startActivity(intent);

        } else if (rxGroupMember != null) {//如果是群成员，进群

            // context must be an Activity on this path; any other Context type fails the cast.
            Activity activity = (Activity) context;
            if (activity != null) {
                startSingChat(activity, userId, false);
            }
        } else {
            Intent intent = new Intent();
            intent.setClassName(context, ConfirmJoinGroupActivity.class.getName());
            intent.putExtra("result", result);
            context.startActivity(intent);
        }

    }

    /**
     * Join flow that takes the host, app id and token from RXConfig instead of stored preferences.
     * When the context is a ConfirmJoinGroupActivity, its callBack runs first on every response.
     * On status "000000" the group chat then opens for userId and callBack runs once more. Other
     * status codes map to the same toasts as the one-argument overload, and any other context gets
     * no navigation on success.
     */
    @Override
    public void onQRCodeListener(final Context context, final String result, final String userId) {
        if (result == null || result.equals("")) {
            return;
        }
        if (TextUtil.isEmpty(userId)) {
            return;
        }
        //扫描二维码接口
        IMRequestUtils.SweepCode(result, RXConfig.REST_HOST, RXConfig.APP_ID,
                RXConfig.APP_TOKEN, new Callback<JSONObject>() {
                    @Override
                    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                        {
                            if (context instanceof ConfirmJoinGroupActivity){
                                ((ConfirmJoinGroupActivity) context).callBack();
                            }
                            if (response.isSuccessful() && response.body().get("statusCode").equals("000000")) {
                                //二维码已经进群


                                if (context instanceof ConfirmJoinGroupActivity) {
                                    ConfirmJoinGroupActivity activity = (ConfirmJoinGroupActivity) context;
                                    startSingChat(activity, userId, false);
                                    ((ConfirmJoinGroupActivity) context).callBack();
                                }
                            } else if (response.isSuccessful() && response.body().get("statusCode").equals("590038")) {
                                //二维码重复使用

                                ToastUtil.showMessage(R.string.group_qr_repeat_title);
                            } else if (response.isSuccessful() && response.body().get("statusCode").equals("590019")) {
                                //群组解散

                                ToastUtil.showMessage(R.string.group_qr_dissolve_title);
                            } else if (response.isSuccessful() && !response.body().get("statusCode").equals("000000")) {
                                //二维码失效
                                ToastUtil.showMessage(R.string.group_qr_fall_title);

                            }
                        }
                    }

                    // A network failure is reported as an invalid code, and the confirmation
                    // screen's callBack is not called on this path.
                    @Override
                    public void onFailure(Call<JSONObject> call, Throwable t) {
                        //二维码失效

                        ToastUtil.showMessage(R.string.group_qr_fall_title);
                    }
                });
    }

    /**
     * First step of QR login. It requires uuid, token and result to be non-empty but sends only
     * the uuid. On status "000000" it broadcasts ACTION_SCAN_QRCODE_LOGIN carrying the uuid;
     * otherwise the server's status message is shown as a toast. The callback's result parameter
     * shadows the method's result argument.
     */
    @Override
    public void onQRCodeLoginListener(final Context context, final String result, final String uuid, String token) {
        //判断是否获得二维码内容
        if (TextUtil.isEmpty(uuid) || TextUtil.isEmpty(token) || TextUtil.isEmpty(result)) {
            return;
        }
        IMRequestUtils.ScanQRCode(uuid, RXConfig.CIRCLE_IP, RXConfig.APP_ID, RXConfig.APP_TOKEN, new SimpleCallBack<JSONObject>() {
            @Override
            public void onGetResult(ResponseHead head, JSONObject result) {
                if ("000000".equals(head.getStatusCode())) {
                    Intent intent = new Intent();
                    intent.setAction("com.yuntongxun.action.intent.ACTION_SCAN_QRCODE_LOGIN");
                    intent.putExtra("uuid", uuid);
                    RongXinApplicationContext.sendBroadcast(intent);
                } else {
                    ToastUtil.showMessage(head.getStatusMsg());
                }
            }
        });
    }

    /**
     * Second step of QR login, sending the confirmation for the same uuid used in
     * onQRCodeLoginListener. An empty uuid sends nothing, and only a non-success status has a
     * visible effect: a toast with the server message.
     */
    public void onConfirmLogin(String uuid) {
        if (TextUtil.isEmpty(uuid)) {
            return;
        }
        IMRequestUtils.Confirm(uuid, RXConfig.CIRCLE_IP, RXConfig.APP_ID, RXConfig.APP_TOKEN, new SimpleCallBack<JSONObject>() {
            @Override
            public void onGetResult(ResponseHead head, JSONObject result) {
                if (!"000000".equals(head.getStatusCode())) {
                    ToastUtil.showMessage(head.getStatusMsg());
                    return;
                }
            }
        });

    }

    @Override
    public void onLiveClick(AbsRongXinActivity context, RXMessage message) {

    }

    @Override
    public void onWbssClick(String data) {
    }

    @Override
    public void onShowouseKeeperUI(Context context, String account) {
    }

    @Override
    public void onWorkOnlineFileClick(String url) {
    }

    @Override
    public void onShowView(Context context, String account, String data) {
    }

    @Override
    public void onStartSystemCall(Context context, String account, String phone) {
    }

    /**
     * Chat is allowed only when the account is non-empty and has a local employee record; a
     * missing record means false. The check passes a key built from the logged-in user's level,
     * the target's level and "chat". It also passes the target's level joined to the logged-in
     * account with "&&"; for example, level "2" and logged-in account "me" give "2&&me".
     */
    @Override
    public boolean canChat(String account) {
        if (TextUtil.isEmpty(account)) {
            return false;
        }
        RXEmployee employee = DBRXEmployeeTools.getInstance().queryEmployeeByAccount(account);
        if (employee != null) {
            String level = employee.getPersonLevel();
            boolean isCanChat = RXContactHelper.getInstance().isContainLv(DemoUtils.getLvKey(AppMgr.getMyLevel(), level, "chat"), level + "&&" + AppMgr.getLoginedAccount(), account);
            return isCanChat;
        }
        return false;
    }

    @Override
    public void onSyncGroupMemberInfo(final String account) {


        // Writes every returned entry as an employee row, passing true to the insert. A department
        // row follows only when the udid parses as a long. Long.parseLong throws
        // NumberFormatException for null, empty or non-numeric values, and continue then skips
        // only that entry's department, since its employee is already written.
        // ACTION_INIT_EMEPLOYEE_INFO is broadcast only when at least one entry came back; a failed
        // status or null body sends nothing.
        UserRequestUtils.loadUserInfo(account, new SimpleCallBack<VoipUserInfoList>() {
            @Override
            public void onGetResult(ResponseHead head, VoipUserInfoList result) {
                if (!"000000".equals(head.getStatusCode()) || result == null) {
                    return;
                }
                List<RXVoipUserInfo> voipinfos = result.getVoipinfo();
                if (voipinfos != null && !voipinfos.isEmpty()) {

                    for (RXVoipUserInfo member : voipinfos) {
                        RXEmployee for_up_employee = new RXEmployee();
                        DBRXEmployeeTools.getInstance().insert(member.toEmployee(for_up_employee), true);

                        //同步部门信息
                        RXDepartment department = new RXDepartment();
                        try {
                            department.setDid(Long.parseLong(for_up_employee.getUdid()));
                        } catch (NumberFormatException e) {
                            continue;
                        }
                        department.setDnm(for_up_employee.getDepartmentName());
                        DBRXDepartmentTools.getInstance().insert(department);

                    }
                    Intent intent = new Intent();
                    intent.setAction("com.yuntongxun.laidian.intent.ACTION_INIT_EMEPLOYEE_INFO");
                    RongXinApplicationContext.sendBroadcast(intent);
                }
            }
        });
    }

    @Override
    public void onSyncGroupMembersInfo(List<String> accounts) {


        // Batch form of onSyncGroupMemberInfo with the same per-entry employee and department
        // handling. Unlike the single-account form, ACTION_INIT_BATCH_EMEPLOYEE_INFO is broadcast
        // on every onGetResult, failed or empty included, so listeners get a completion signal for
        // each batch request.
        UserRequestUtils.loadUserInfo(accounts, new SimpleCallBack<VoipUserInfoList>() {
            @Override
            public void onGetResult(ResponseHead head, VoipUserInfoList result) {
                if ("000000".equals(head.getStatusCode()) && result != null) {
                    List<RXVoipUserInfo> voipinfos = result.getVoipinfo();
                    if (voipinfos != null && !voipinfos.isEmpty()) {
                        for (RXVoipUserInfo member : voipinfos) {
                            RXEmployee for_up_employee = new RXEmployee();
                            DBRXEmployeeTools.getInstance().insert(member.toEmployee(for_up_employee), true);

                            //同步部门信息
                            RXDepartment department = new RXDepartment();
                            try {
                                department.setDid(Long.parseLong(for_up_employee.getUdid()));
                            } catch (NumberFormatException e) {
                                continue;
                            }
                            department.setDnm(for_up_employee.getDepartmentName());
                            DBRXDepartmentTools.getInstance().insert(department);

                        }
                    }
                }
                Intent intent = new Intent();
                intent.setAction("com.yuntongxun.laidian.intent.ACTION_INIT_BATCH_EMEPLOYEE_INFO");
                RongXinApplicationContext.sendBroadcast(intent);
            }
        });

    }

    /**
     * Opens ChattingActivity for userId and finishes the calling activity. For ids
     * BackwardSupportUtil.isPeerChat accepts, the title is the local group's name, or the id
     * itself when no group row exists; otherwise it is the nickname from IMPluginHelper. Any
     * exception is printed and not rethrown.
     */
    public void startSingChat(Activity activity, String userId, boolean isFileTransfer) {
        try {
            Intent intent = new Intent(activity, ChattingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String name;

            {
                if (BackwardSupportUtil.isPeerChat(userId)) {
                    ECGroup group = DBECGroupTools.getInstance().getECGroup(userId);
                    name = group != null ? group.getName() : userId;
                } else {
                    name = IMPluginHelper.initNickName(activity, userId);
                }
            }
            intent.putExtra("recipients", userId);
            intent.putExtra("contact_user", name);
            intent.putExtra("is_file_transfer", isFileTransfer);
            activity.startActivity(intent);
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onUplodeFile(Context context, final RXMessage message, final OnMessageCallback returnMessageCallback) {

        // Uploads the file message's local file, passing ".txt" to the uploader. On success the
        // returned URL becomes the message's remote URL with every "_thum" removed, so
        // "x_thum.pdf" becomes "x.pdf", and the message is handed back. A failed upload never
        // calls returnMessageCallback. A body that is not an ECFileMessageBody fails the cast
        // inside the try and is only printed.
        try {
            final ECFileMessageBody body = (ECFileMessageBody) message.getBody();
            UpLoadHelper.upLoadFile(context, body.getLocalUrl(), ".txt", false, new UpLoadHelper.OnUploadPictureListener() {
                @Override
                public void OnUpLoadComplete(String url, String nameLocal, boolean issuccess) {
                    if (issuccess) {
                        body.setRemoteUrl(url.replace("_thum", ""));
                        returnMessageCallback.returnMessage(message);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as startSingChat, but the calling activity stays open after the chat starts.
     */
    public void startSingChatNoClose(Activity activity, String userId, boolean isFileTransfer) {
        try {
            Intent intent = new Intent(activity, ChattingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            String name;
            if (BackwardSupportUtil.isPeerChat(userId)) {
                ECGroup group = DBECGroupTools.getInstance().getECGroup(userId);
                name = group != null ? group.getName() : userId;
            } else {
                name = IMPluginHelper.initNickName(activity, userId);
            }
            intent.putExtra("recipients", userId);
            intent.putExtra("contact_user", name);
            intent.putExtra("is_file_transfer", isFileTransfer);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void goToConfMeeting(Context context, String meetingNo) {
    }

    /**
     * Contact search is not served here. The callback always gets an empty key, null results and
     * false, and it must be non-null.
     */
    @Override
    public void onSearchContact(Context context, String content, int pageIndex, int pageCount, OnReturnSearchCallback searchCallback) {
        searchCallback.returnSearchContact("", null, false);
    }

    /**
     * Null or empty URLs are ignored. URLs starting with the fixed meeting-service prefix go to
     * the system VIEW intent so another installed app can handle them. Every other URL opens in
     * the in-app WebView route with its header shown.
     */
    @Override
    public void onOpenWebView(Context context, String url) {
        if (url == null || url.length() <= 0) {
            return;
        }
        boolean isMeeting = url.startsWith("https://meeting.tencent.com");
        if (isMeeting) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            context.startActivity(intent);
        } else {
            ARouter.getInstance().build("/app/WebView")
                    .withString("url", url)
                    .withBoolean("hasHeader", true)
                    .navigation();
        }

    }

    @Override
    public void onOpenComplaintActivity(Context context) {
        // The URL is the "rsperson.server" system property, or a fixed default host when it is
        // unset, followed by "/#/suggestion"; for example, base "B" gives "B/#/suggestion". The
        // WebView opens without its header.
        ARouter.getInstance().build("/app/WebView")
                .withString("url", (System.getProperty("rsperson.server") != null ? System.getProperty("rsperson.server") : "https://app.example") + "/#/suggestion")
                .withBoolean("hasHeader", false)
                .navigation();
    }

    /**
     * Inserts a record only when none exists for the account; an existing record is left
     * unchanged.
     */
    public void saveOrUpdateEmployee(String account, String nickName, String url) {
        RXEmployee currInfo = new RXEmployee();
        currInfo.setAccount(account);
        currInfo.setUnm(nickName);
        currInfo.setUrl(url);
        // Only account, nickname and URL are set, so an inserted row carries no other fields.
        if (DBRXEmployeeTools.getInstance().queryEmployeeByAccount(account) == null) {
            DBRXEmployeeTools.getInstance().insert(currInfo);
        }


    }

    /**
     * Returns an empty string for any account id and type.
     */
    @Override
    public String initOfficialAccountParam(final String officialAccount_id, final int type) {
        return "";
    }


}
