/*
 * Receives a broadcast that asks for the enterprise address book to be downloaded, and reports
 * failures back as a failure broadcast. onReceive checks the intent, the application context and
 * the package, then takes one of two paths. The internal path refreshes friends, the other contact
 * sources, departments and the enterprise book. The other path downloads the book with an account
 * and client password. Both enterprise downloads end in newEnterpriseCallBack, which hands a
 * successful result to insertDepartmentNdEmployee to be stored off the main thread. The static
 * isDownloading flag blocks overlapping requests until a success or failure path clears it.
 */
package com.yuntongxun.plugin.rxcontacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.CASIntent;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.greendao3.helper.RXDepartment;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.login.common.UserManager;
import com.yuntongxun.plugin.login.dao.DBRXClientInfoTools;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;
import com.yuntongxun.plugin.okhttp.SimpleCallBack;
import com.yuntongxun.plugin.okhttp.pbsbase.Response;
import com.yuntongxun.plugin.okhttp.pbsbase.ResponseHead;
import com.yuntongxun.plugin.rxcontacts.common.EnterpriseManager;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXDepartmentTools;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.plugin.rxcontacts.localcontacts.ContactsCache;
import com.yuntongxun.plugin.rxcontacts.myfriend.FriendHelper;
import com.yuntongxun.plugin.rxcontacts.net.EnterpriseRequestUtils;
import com.yuntongxun.plugin.rxcontacts.net.bean.DepartResponse;
import com.yuntongxun.plugin.rxcontacts.net.bean.EnterpriseResponse;
import com.yuntongxun.plugin.rxcontacts.net.model.BaseEnterpriseMode;
import com.yuntongxun.plugin.rxcontacts.net.model.IEnterpriseMode;
import com.yuntongxun.plugin.rxcontacts.specialfocus.presenter.SFPresenter;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Download Contacts Receiver for http request Contacts
 * <p>
 * Note: when receiver Contacts only trigger one time.
 * <p>default null constructor for bind framework</p>
 */
public class DownloadContactsReceiver extends BroadcastReceiver {

    private static final String TAG = LogUtil.getLogUtilsTag(DownloadContactsReceiver.class);
    /**
     * Static, so one in-progress guard is shared by every receiver instance in the process. It is
     * set in onReceive and cleared by sendBroadcastDownloadFail, by the big address book early
     * return and by the success consumer in insertDepartmentNdEmployee.
     */
    private static boolean isDownloading = false;
    /**
     * Strategy that writes departments and employees. It is created lazily on the first successful
     * server response and read later from an io thread.
     */
    private IEnterpriseMode mode;

    /**
     * Each guard below ends with a failure broadcast carrying code "-1" and a distinct message
     * resource, so a listener can tell which check failed.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || TextUtil.isEmpty(intent.getAction())) {
            LogUtil.e("[onReceiver] intent or action is null...");
            sendBroadcastDownloadFail("-1", context.getString(R.string.comm_parameter_error_1));
            return;
        }
        LogUtil.e(TAG, "[onReceive]" + intent.getAction() + ",currentThread " + Thread.currentThread() + ",package:" + intent.getPackage());
        if (RongXinApplicationContext.getContext() == null) {
            LogUtil.e(TAG, "[onReceive] Context is null, fuck off...");
            sendBroadcastDownloadFail("-1", context.getString(R.string.comm_parameter_error_2));
            return;
        }
        if (TextUtil.isEmpty(RongXinApplicationContext.getPackageName())) {
            LogUtil.e(TAG, "[onReceive] Context packageName is null error, fuck off...");
            sendBroadcastDownloadFail("-1", context.getString(R.string.comm_parameter_error_3));
            return;
        }
        // Only intents explicitly addressed to this application's own package are processed. An
        // intent with no package fails here as well, because equals on null is false.
        if (!RongXinApplicationContext.getPackageName().equals(intent.getPackage())) {
            LogUtil.e(TAG, "[onReceive] Global package and intent package unlike, fuck off...");
            sendBroadcastDownloadFail("-1", context.getString(R.string.comm_parameter_error_4));
            return;
        }

        // get data
        Uri data = intent.getData();
        if (data == null) {
            LogUtil.e(TAG, "[onReceive] Intent data is null, fuck off...");
            sendBroadcastDownloadFail("-1", context.getString(R.string.comm_parameter_error_5));
            return;
        }

        // query parameters and extras may carry the client password, keep them out of the log
        Uri logData = data.buildUpon().clearQuery().build();
        LogUtil.d(TAG, "[onReceiver] data String is " + logData.toString());
        LogUtil.d(TAG, "[onReceiver] data toUri is " + new Intent(intent).setData(logData).replaceExtras((Bundle) null).toUri(Intent.URI_INTENT_SCHEME));

        // A second request while one is running is dropped silently, with no failure broadcast, so
        // the running download's result is the only one reported.
        if (isDownloading) {
            LogUtil.e(TAG, "[onReceiver] current dowload contacts,please do not do download it continuously...");
            return;
        }

        // Any other action is only logged, and isDownloading stays unchanged.
        if (intent.getAction().equals("com.yuntongxun.action.intent.downloadenterprise")) {
            LogUtil.d(TAG, "[onReceiver] action:com.yuntongxun.action.intent.downloadenterprise,isDownloading:" + isDownloading + ",this is :" + this);
            isDownloading = true;

            // A missing "internal" query parameter counts as false, so the credential path is the
            // default.
            boolean isInternal = data.getBooleanQueryParameter("internal", false);
            if (isInternal) {
                FriendHelper.getInstance().getFriendList(context , null);
                if (EnterpriseManager.getEnterpriseCallBack() != null) {
                    EnterpriseManager.getEnterpriseCallBack().onRequetOfficialAccount(context, null);
                    EnterpriseManager.getEnterpriseCallBack().onRequestGroup(context);
                    EnterpriseManager.getEnterpriseCallBack().onRequestMsgNoDisturb(context);
                }
                // The refreshes below are started one after another without waiting. The
                // department and enterprise requests run in parallel, and each keeps its own
                // callback.
                new SFPresenter(context).refreshSFContact();
                downLoadDepartment();
                downLoadEnterprise();
                ContactsCache.getInstance().load();
            } else {
                // Query parameters take precedence. An intent extra of the same name is used only
                // when the parameter is absent or empty.
                String account = data.getQueryParameter("account");
                String password = data.getQueryParameter("clientPwd");
                account = TextUtil.isEmpty(account) ? intent.getStringExtra("account") : account;
                password = TextUtil.isEmpty(password) ? intent.getStringExtra("clientPwd") : password;
                downLoadEnterprise(account, password);
            }
        } else {
            LogUtil.d(TAG, "[onReceiver] Context action is fail over...");
        }
    }

    /**
     * if failure to  receiver Contacts broadcast Fail
     *
     * @param code    error code
     * @param message error Msg
     */
    private void sendBroadcastDownloadFail(String code, String message) {
        // Listeners read the "errorCode" and "errorMsg" extras. Sending this broadcast also
        // releases the download guard, so the next request can start.
        Intent intent = new Intent(CASIntent.DOWNLOAD_ENTERPRISE_FAILURE);
        intent.putExtra("errorCode", code);
        intent.putExtra("errorMsg", message);
        RongXinApplicationContext.sendBroadcast(intent);
        isDownloading = false;
    }

    /**
     * Http Request for Contacts
     *
     * @param account   account
     * @param clientPwd client password
     */
    private void downLoadEnterprise(String account, String clientPwd) {
        // The last sync time is stored per user under "synctime" plus the user id. An empty string
        // is sent when no download has been stored yet for that user.
        String synctime = ECPreferences.getSharedPreferences().getString("synctime" + AppMgr.getUserId(), "");
        LogUtil.e(TAG, "start download new enterprise  time is " + synctime);

        EnterpriseRequestUtils.downloadEnterprise(account, clientPwd, synctime, newEnterpriseCallBack());
    }

    /**
     * Downloads the address book changed since the last sync time (not in the big address book mode).
     */
    private void downLoadEnterprise() {
        // In big address book mode the guard is released here, because no callback will run to
        // release it.
        if (RXConfig.BIG_ADDRESS_BOOK) {
            LogUtil.i(TAG, "Do not download address book in big address book mode");
            isDownloading = false;
            return;
        }
        String synctime = ECPreferences.getSharedPreferences().getString("synctime" + AppMgr.getUserId(), "");
        LogUtil.e(TAG, "start download enterprise time is " + synctime);
        EnterpriseRequestUtils.downloadEnterprise(synctime, newEnterpriseCallBack());
    }

    /**
     * Stores a downloaded address book, or reports the failure.
     */
    private SimpleCallBack<EnterpriseResponse> newEnterpriseCallBack() {
        // Shared by both enterprise download variants, so storage and failure reporting behave the
        // same whichever path started the request.
        return new SimpleCallBack<EnterpriseResponse>() {
            @Override
            public void onGetResult(ResponseHead responseHead, EnterpriseResponse result) {
                LogUtil.e(TAG, "onGetResult 下载企业通讯录--" + responseHead.getStatusCode() + " " + responseHead.getStatusMsg());
                // Only status "000000" counts as success. Any other code is forwarded unchanged,
                // with the server's message, in the failure broadcast.
                if ("000000".equals(responseHead.getStatusCode())) {
                    // Must be set before insertDepartmentNdEmployee, whose background step reads
                    // this field.
                    if (mode == null) {
                        mode = new BaseEnterpriseMode();
                    }
                    insertDepartmentNdEmployee(result);
                } else {
                    sendBroadcastDownloadFail(responseHead.getStatusCode(), responseHead.getStatusMsg());
                }
            }

            @Override
            public void onFailure(Call<Response<EnterpriseResponse>> call, Throwable t) {
                super.onFailure(call, t);
                LogUtil.e("onFailure", "下载企业失败" + t.getMessage());
                // Transport errors are reported with code "-1" and a localized network error
                // message instead of the exception text.
                sendBroadcastDownloadFail("-1", RongXinApplicationContext.getContext().getString(R.string.comm_network_error));
            }
        };
    }

    /**
     * Downloads department records using the same stored sync time. It neither broadcasts nor
     * touches isDownloading, so the enterprise download alone decides when the guard is released.
     */
    private void downLoadDepartment(){
        String synctime = ECPreferences.getSharedPreferences().getString("synctime" + AppMgr.getUserId(), "");
        LogUtil.e(TAG, "start download enterprise time is " + synctime);
        EnterpriseRequestUtils.getAllDepartInfo(synctime, new Callback() {
            @Override
            public void onResponse(Call call, retrofit2.Response response) {
                // A null response, an unsuccessful HTTP status, a null body and a transport
                // failure all end the request without any side effect.
                if(response == null){
                    return;
                }
                Object object = response.body();
                if(response.isSuccessful() && object != null){
                    // The body's string form is parsed with fastjson into DepartResponse and then
                    // converted into department entities for the database.
                    DepartResponse departResponse = JSON.parseObject(object.toString(),DepartResponse.class);
                    List<RXDepartment> list = departResponse.toDepartment();
                    DBRXDepartmentTools.getInstance().insert(list, true);
                }
            }
            @Override
            public void onFailure(Call call, Throwable t) {
            }
        });

    }

    /**
     * Writes the downloaded book on an io thread and handles the outcome on the main thread. Any
     * error in the chain ends with a failure broadcast.
     */
    public void insertDepartmentNdEmployee(final EnterpriseResponse result) {
        try {
            Single.just(result).subscribeOn(Schedulers.io()).map(new Function<EnterpriseResponse, Boolean>() {
                @Override
                public Boolean apply(EnterpriseResponse enterpriseResponse) throws Exception {
                    LogUtil.e(TAG, "[insertDepartmentNdEmployee] fun1 call currentThread " + Thread.currentThread().getName());
                    boolean lastSuccess = false;
                    try {
                        // Relies on newEnterpriseCallBack having assigned the mode field before
                        // this chain was started.
                        IEnterpriseMode mode = DownloadContactsReceiver.this.mode;
                        lastSuccess = mode.insertDepartmentNdEmployee(enterpriseResponse);
                        // The new sync time is saved only after the insert returns without
                        // throwing. A failed insert therefore leaves the old value, and the next
                        // request asks from that older point.
                        ECPreferences.getSharedPreferencesEditor().putString("synctime" + AppMgr.getUserId(), result.getSynctime()).apply();
                        LogUtil.d(TAG, "update  synctime " + result.getSynctime());
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Rethrowing turns the Single into an error, which routes to the throwable
                        // consumer below instead of the success consumer.
                        throw e;
                    }
                    return lastSuccess;
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) {
                    LogUtil.e(TAG, "[insertDepartmentNdEmployee] action1 call currentThread " + Thread.currentThread().getName());
                    boolean lastSuccess = aBoolean;
                    // A false result from the insert is logged as a change to the address book.
                    // Only then is the cached self entry refreshed and the success broadcast sent;
                    // a true result just releases the guard.
                    if (!lastSuccess) {
                        LogUtil.e(TAG, "通讯录变化了......");
                        // Removing the current user from the helper cache before querying the
                        // database keeps later lookups from serving the old entry.
                        RXContactHelper.getInstance().removeEmployee(AppMgr.getUserId());
                        RXEmployee contact = DBRXEmployeeTools.getInstance().queryEmployeeByAccount(AppMgr.getUserId());
                        RXClientInfo clientInfo = UserManager.getClientInfo(false);
                        // The stored client info is updated only when both records exist.
                        // Signature, name, photo URL, photo md5 and mobile number are copied from
                        // the downloaded employee.
                        if (contact != null && clientInfo != null) {
                            LogUtil.e(TAG, "update self userinfo from employee:" + contact.toString());
                            LogUtil.e(TAG, "update self userinfo current:" + clientInfo.toString());
                            clientInfo.setSignature(contact.getSign());
                            clientInfo.setUsername(contact.getUnm());
                            clientInfo.setPhotourl(contact.getUrl());
                            clientInfo.setPhotomd5(contact.getMd5());
                            clientInfo.setPhonenum(contact.getMtel());
                            DBRXClientInfoTools.getInstance().update(clientInfo);
                        }
                        RongXinApplicationContext.sendBroadcast(CASIntent.DOWNLOAD_ENTERPRISE_SUCCESS);
                    }
                    LogUtil.e(TAG, "[insertDepartmentNdEmployee] insert to sqlite success!");
                    isDownloading = false;
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    throwable.printStackTrace();
                    // Uses the exception message as errorMsg, which may be null, and releases the
                    // guard through sendBroadcastDownloadFail.
                    sendBroadcastDownloadFail("-1", throwable.getMessage());
                }
            });
        } catch (Exception e) {
            // Only catches exceptions thrown while the chain is being built. Errors during
            // execution reach the throwable consumer instead.
            e.printStackTrace();
        }

    }

}
