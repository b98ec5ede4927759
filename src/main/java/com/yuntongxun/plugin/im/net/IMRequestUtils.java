/*
 * Builds and sends the IM plugin's HTTP requests through Retrofit, with one static method per
 * server call and no instance state. Most methods follow the same path: take a timestamp, sign it
 * as the upper-case MD5 of appId + appToken + timestamp, get a Retrofit from BaseRequestService
 * for the REST host, fill a request model, create an IMRequestService proxy and enqueue the call
 * with the caller's Callback. Other calls go to the PBS, circle or file-space services without a
 * sig argument. PBS bodies are either wrapped in Request/RequestBean envelopes or sent as plain
 * models. A few public methods wrap a private overload to add their own result handling, such as
 * caching the timed mute rule in preferences or only logging the outcome.
 */
package com.yuntongxun.plugin.im.net;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.common.utils.CheckUtil;
import com.yuntongxun.plugin.common.common.utils.ConfToasty;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.MD5Util;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.common.entity.SetMsgRuleByTimeRequest;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.SelectBroadBean;
import com.yuntongxun.plugin.im.manager.OnSetMsgRuleByTimeCallback;
import com.yuntongxun.plugin.im.net.model.AddGroupRequest;
import com.yuntongxun.plugin.im.net.model.CreateFileSpaceListRequest;
import com.yuntongxun.plugin.im.net.model.DelFileRequest;
import com.yuntongxun.plugin.im.net.model.FileListRequest;
import com.yuntongxun.plugin.im.net.model.GetClientHistroyMsgRequest;
import com.yuntongxun.plugin.im.net.model.GetClientHistroyMsgResponse;
import com.yuntongxun.plugin.im.net.model.GetConfigInfoIM;
import com.yuntongxun.plugin.im.net.model.GetEncryptCodeResponse;
import com.yuntongxun.plugin.im.net.model.GetFileListRequest;
import com.yuntongxun.plugin.im.net.model.GetFileSpaceListRequest;
import com.yuntongxun.plugin.im.net.model.GetKeyByFileNodeIdRequest;
import com.yuntongxun.plugin.im.net.model.GetKeyByFileNodeIdResponse;
import com.yuntongxun.plugin.im.net.model.GetMeetInfoRequest;
import com.yuntongxun.plugin.im.net.model.GetMessageReadStatusRequest;
import com.yuntongxun.plugin.im.net.model.GetMessageReadStatusResponse;
import com.yuntongxun.plugin.im.net.model.GetPushMsgRequest;
import com.yuntongxun.plugin.im.net.model.GetPushMsgV2Request;
import com.yuntongxun.plugin.im.net.model.GetSubScribeRequest;
import com.yuntongxun.plugin.im.net.model.GetSweepCodeResponse;
import com.yuntongxun.plugin.im.net.model.GroupLinkShareRequest;
import com.yuntongxun.plugin.im.net.model.GroupLinkShareResponse;
import com.yuntongxun.plugin.im.net.model.InviteoinGroupRequest;
import com.yuntongxun.plugin.im.net.model.LocSCreateShareLocationRoomRequest;
import com.yuntongxun.plugin.im.net.model.LocSCreateShareLocationRoomResponse;
import com.yuntongxun.plugin.im.net.model.LocSDeleteShareLocationRoomRequest;
import com.yuntongxun.plugin.im.net.model.LocSGetLocationRoomByUserRequest;
import com.yuntongxun.plugin.im.net.model.LocSGetShareLocationMemberListRequest;
import com.yuntongxun.plugin.im.net.model.LocSGetShareLocationMemberListResponse;
import com.yuntongxun.plugin.im.net.model.LocSJoinShareLocationRoomRequest;
import com.yuntongxun.plugin.im.net.model.LocSPostShareLocationDataRequest;
import com.yuntongxun.plugin.im.net.model.ModifyGroupRequest;
import com.yuntongxun.plugin.im.net.model.MsgNoDisturb;
import com.yuntongxun.plugin.im.net.model.MsgRuleRequest;
import com.yuntongxun.plugin.im.net.model.PushBroadcastRequest;
import com.yuntongxun.plugin.im.net.model.ReNameFileSpaceRequest;
import com.yuntongxun.plugin.im.net.model.ReqToken;
import com.yuntongxun.plugin.im.net.model.ScanRequest;
import com.yuntongxun.plugin.im.net.model.UpdateJoinGroupRequest;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.plugin.im.ui.rongsheng.SelectBrScopeRequest;
import com.yuntongxun.plugin.okhttp.SimpleCallBack;
import com.yuntongxun.plugin.okhttp.common.BaseRequestService;
import com.yuntongxun.plugin.okhttp.common.RequestAccount;
import com.yuntongxun.plugin.okhttp.pbsbase.Request;
import com.yuntongxun.plugin.okhttp.pbsbase.RequestBean;
import com.yuntongxun.plugin.okhttp.pbsbase.Response;
import com.yuntongxun.plugin.okhttp.pbsbase.ResponseHead;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

/**
 * All members are static, and the only field is the log tag; nothing is stored between calls.
 */
public class IMRequestUtils {

    /**
     * Log tag taken from LogUtil for this class; getMeetInfo's error path logs under the simple
     * class name instead.
     */
    private final static String TAG = LogUtil.getLogUtilsTag(IMRequestUtils.class);

    /**
     * Requests one page of stored chat history for talker, starting from time and moving in the
     * given order. If restHost, appId or appToken is empty, or if no Retrofit can be built, the
     * method returns without ever calling the callback, so callers waiting on it must allow for
     * that silence.
     */
    public static void clientHistroyMsg(String restHost, String appId, String appToken, String talker, int order, String time, Callback<GetClientHistroyMsgResponse> callback) {
        if (TextUtil.isEmpty(restHost) || TextUtil.isEmpty(appId) || TextUtil.isEmpty(appToken)) {
            return;
        }

        // The timestamp is formatted once and passed both into the signature and to
        // getRestRequestRestService, so both use the same time string.
        String currentTime = DateUtil.getDateFormat(System.currentTimeMillis(), DateUtil.sequenceFormat);
        // The signature is the MD5 of appId, appToken and currentTime joined with no separators,
        // then upper-cased. For appId "a1", token "t1" and timestamp ts, the hashed input is
        // "a1t1" followed by ts, so the order of the three parts matters.
        String sig = MD5Util.md5(appId + appToken + currentTime).toUpperCase();

        // This text is only used in the debug log below; it holds host, appId, time and sig.
        String urlString = String.format("restHost %s ,appId %s ,time %s ,sig %s .", restHost, appId, currentTime, sig);

        GetClientHistroyMsgRequest bodyRequest = new GetClientHistroyMsgRequest();

        bodyRequest.setAppId(appId);
        // The page size is fixed at 18 messages; changing it changes how many rows each history
        // page loads.
        bodyRequest.setPageSize(18);
        // userName comes from the logged-in user in AppMgr, not from a parameter, so the query is
        // always made on behalf of the current account.
        bodyRequest.setUserName(AppMgr.getUserId());
        bodyRequest.setTalker(talker);
        bodyRequest.setOrder(order);
        bodyRequest.setTime(time);
        // msgDecompression is set to 1 on every history request.
        bodyRequest.setMsgDecompression(1);
        LogUtil.d(TAG, "[clientHistroyMsg] " + urlString + " body " + bodyRequest.toString());

        // getRestRequestRestService may return null; the check below then skips the request and
        // the callback is never invoked.
        Retrofit retrofit = BaseRequestService.getRestRequestRestService(restHost, appId, currentTime);
        if (null != retrofit) {
            IMRequestService strategyService = retrofit.create(IMRequestService.class);
            // appId and sig are passed as separate arguments next to the body; the generic type
            // must match the model the callback expects.
            Call<GetClientHistroyMsgResponse> call = strategyService.clientHistroyMsg(appId, sig, bodyRequest);
            // enqueue runs the request asynchronously, and Retrofit on Android delivers the result
            // to callback on the main thread by default.
            call.enqueue(callback);
        }
    }

    /**
     * Wraps the current user in the PBS envelope Request(RequestBean(RequestAccount)) and returns
     * the Retrofit Observable without subscribing. Nothing is sent until the caller subscribes,
     * and the caller also chooses the schedulers.
     */
    public static Observable<Response<GetEncryptCodeResponse>> getEncryptCode() {
        IMRequestService strategyService = BaseRequestService.getRequestPBSService().create(IMRequestService.class);
        RequestAccount account = new RequestAccount(AppMgr.getUserId());
        RequestBean<RequestAccount> requestBean = new RequestBean<>(account);
        Request<RequestAccount> request = new Request<>(requestBean);
        return strategyService.getEncryptCode(request);

    }

    /**
     * Uses the same envelope as getEncryptCode, but the inner model carries both the current user
     * and fileNodeId; the caller must subscribe to the returned Observable to send it.
     */
    public static Observable<Response<GetKeyByFileNodeIdResponse>> getKeyByFileNodeId(String fileNodeId) {
        IMRequestService strategyService = BaseRequestService.getRequestPBSService().create(IMRequestService.class);
        GetKeyByFileNodeIdRequest accountNodeRequest = new GetKeyByFileNodeIdRequest(AppMgr.getUserId(), fileNodeId);
        RequestBean<GetKeyByFileNodeIdRequest> requestBean = new RequestBean<>(accountNodeRequest);
        Request<GetKeyByFileNodeIdRequest> request = new Request<>(requestBean);
        return strategyService.getKeyByFileNodeId(request);

    }

    /**
     * 获取勿扰状态
     */
    public static void getMsgNoDisturb(String restHost, String appId, String appToken, Callback<JSONObject> callback) {
        // No arguments are checked here; whatever restHost and appId hold goes to
        // BaseRequestService, and only a null Retrofit stops the call.
        String currentTime = DateUtil.getDateFormat(System.currentTimeMillis(), DateUtil.sequenceFormat);
        String sig = MD5Util.md5(appId + appToken + currentTime).toUpperCase();

        Retrofit retrofit = BaseRequestService.getRestRequestRestService(restHost, appId, currentTime);
        if (null != retrofit) {
            IMRequestService strategyService = retrofit.create(IMRequestService.class);
            // The body is a MsgNoDisturb holding only the current user id, and the reply is parsed
            // as a fastjson JSONObject.
            Call<JSONObject> call = strategyService.getMsgNoDisturb(appId, sig, new MsgNoDisturb(AppMgr.getUserId()));
            call.enqueue(callback);
        }
    }

    /**
     * description :
     * 群禁言
     */
    public static void setMuteState(String restHost, String appId, String appToken, boolean isMute, Callback<JSONObject> callback) {
        // The time and sig are computed before the request model is built; both must come from the
        // same currentTime that the Retrofit receives.
        String currentTime = DateUtil.getDateFormat(System.currentTimeMillis(), DateUtil.sequenceFormat);
        String sig = MD5Util.md5(appId + appToken + currentTime).toUpperCase();
        Retrofit retrofit = BaseRequestService.getRestRequestRestService(restHost, appId, currentTime);

        MsgRuleRequest request = new MsgRuleRequest();
        request.setUserName(AppMgr.getUserId());
        // isMute drives two fields with one mapping: true sends state "2" and type "2", false
        // sends state "1" and type "1".
        request.setState(isMute ? "2" : "1");
        request.setType(isMute ? "2" : "1");
        if (null != retrofit) {
            IMRequestService strategyService = retrofit.create(IMRequestService.class);
            // Sent through SetMsgRule; the same MsgRuleRequest model, filled differently, also
            // serves setNewMessageNotify and getMuteState.
            Call<JSONObject> call = strategyService.SetMsgRule(appId, sig, request);
            call.enqueue(callback);
        }
    }

    /**
     * description :
     * 设置新消息接受的提示
     */
    public static void setNewMessageNotify(String restHost, String appId, String appToken, boolean IsNotify, Callback<JSONObject> callback) {
        String currentTime = DateUtil.getDateFormat(System.currentTimeMillis(), DateUtil.sequenceFormat);
        String sig = MD5Util.md5(appId + appToken + currentTime).toUpperCase();
        Retrofit retrofit = BaseRequestService.getRestRequestRestService(restHost, appId, currentTime);

        MsgRuleRequest request = new MsgRuleRequest();
        request.setUserName(AppMgr.getUserId());
        // Only state is set, and its mapping differs from setMuteState: IsNotify true sends "2",
        // false sends "3", and type stays unset.
        request.setState(IsNotify ? "2" : "3");
        if (null != retrofit) {
            IMRequestService strategyService = retrofit.create(IMRequestService.class);
            // Goes to the SetNewMessageNotify endpoint rather than SetMsgRule, so these state
            // values are read by a different endpoint than setMuteState's.
            Call<JSONObject> call = strategyService.SetNewMessageNotify(appId, sig, request);
            call.enqueue(callback);
        }
    }

    /**
     * 获取  会议详情
     */
    public static void getMeetInfo(final String restHost, final String appId, String appToken, String GroupId, final Callback<JsonObject> callback) {
        String currentTime = DateUtil.getDateFormat(System.currentTimeMillis(), DateUtil.sequenceFormat);
        String sig = MD5Util.md5(appId + appToken + currentTime).toUpperCase();
        Retrofit retrofit = BaseRequestService.getRestRequestRestService(restHost, appId, currentTime);
        GetMeetInfoRequest request = new GetMeetInfoRequest();
        // Only GroupId is filled; getMeetingInfoByUser fills the same model with a user name
        // instead.
        request.setGroupId(GroupId);
        if (null != retrofit) {
            IMRequestService strategyService = retrofit.create(IMRequestService.class);
            // Uses the Observable form of the endpoint rather than a Call; because the type is
            // raw, the emitted item is cast to Gson's JsonObject when the consumer runs.
            Observable getMeetInfo = strategyService.GetMeetingInfo(appId, sig, request);

            // The request runs on the io scheduler and both consumers run on the Android main
            // thread, so callback methods may update the UI.
            getMeetInfo.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonObject>() {
                        @Override
                        public void accept(JsonObject jsonObject) throws Exception {
                            // The Gson object is wrapped in a successful retrofit2.Response so
                            // callers can keep the ordinary Callback interface. The Call argument
                            // is null here and in onFailure, so callbacks must not use it.
                            retrofit2.Response _jsonObject = retrofit2.Response.success(jsonObject);
                            callback.onResponse(null, _jsonObject);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            LogUtil.e(IMRequestUtils.class.getSimpleName(), throwable.getMessage());
                            throwable.printStackTrace();
                            // The failure is logged and printed, then forwarded with a null Call,
                            // just as on the success path.
                            callback.onFailure(null, throwable);
                        }
                    });
        }
    }

    /**
     * 查询我的会议信息
     */
    public static void getMeetingInfoByUser(String restHost, String appId, String appToken, String UserName, Callback<JsonObject> callback) {
        String currentTime = DateUtil.getDateFormat(System.currentTimeMillis(), DateUtil.sequenceFormat);
        String sig = MD5Util.md5(appId + appToken + currentTime).toUpperCase();
        Retrofit retrofit = BaseRequestService.getRestRequestRestService(restHost, appId, currentTime);
        GetMeetInfoRequest request = new GetMeetInfoRequest();
        // Here the model carries the UserName parameter instead of a group id, so one request type
        // serves both meeting lookups.
        request.setUserName(UserName);
        if (null != retrofit) {
            IMRequestService strategyService = retrofit.create(IMRequestService.class);
            // Unlike getMeetInfo, this lookup uses a plain Call, so delivery follows Retrofit's
            // own callback executor.
            Call<JsonObject> call = strategyService.GetMeetingInfoByUser(appId, sig, request);
            call.enqueue(callback);
        }
    }

    /**
     * 获取 全员禁言状态
     */
    public static void getMuteState(String restHost, String appId, String appToken, Callback<JSONObject> callback) {
        String currentTime = DateUtil.getDateFormat(System.currentTimeMillis(), DateUtil.sequenceFormat);
        String sig = MD5Util.md5(appId + appToken + currentTime).toUpperCase();
        Retrofit retrofit = BaseRequestService.getRestRequestRestService(restHost, appId, currentTime);

        MsgRuleRequest request = new MsgRuleRequest();
        // Only userName is set; the model that setMuteState fills with state and type is sent here
        // without them.
        request.setUserName(AppMgr.getUserId());
        if (null != retrofit) {
            IMRequestService strategyService = retrofit.create(IMRequestService.class);
            Call<JSONObject> call = strategyService.GetMsgMute(appId, sig, request);
            call.enqueue(callback);
        }
    }

    /**
     * description :
     * 修改群与群成员角色
     */
    public static void SetModifyGroupAndMemberRole(String restHost, String appId, String appToken, ECGroup group, Callback<JSONObject> callback) {
        String currentTime = DateUtil.getDateFormat(System.currentTimeMillis(), DateUtil.sequenceFormat);
        String sig = MD5Util.md5(appId + appToken + currentTime).toUpperCase();
        Retrofit retrofit = BaseRequestService.getRestRequestRestService(restHost, appId, currentTime);

        ModifyGroupRequest request = new ModifyGroupRequest();
        // group must not be null, since getGroupId is called on it without a check.
        request.setGroupId(group.getGroupId());
        // useracc joins appId and the current user with '#'; for example, appId "a1" and user "u9"
        // give "a1#u9".
        request.setUseracc(appId + "#" + AppMgr.getUserId());
        if (null != retrofit) {
            IMRequestService strategyService = retrofit.create(IMRequestService.class);
            Call<JSONObject> call = strategyService.SetModifyGroupAndMemberRole(appId, sig, request);
            call.enqueue(callback);
        }

    }

    /**
     * 扫码入群
     */
    public static void SweepCode(String data, String restHost, String appId, String appToken, Callback<JSONObject> callback) {

        // All four inputs, including the scanned data, must be non-empty; otherwise the method
        // returns without calling the callback.
        if (TextUtil.isEmpty(restHost) || TextUtil.isEmpty(appId) || TextUtil.isEmpty(appToken) || TextUtil.isEmpty(data)) {
            return;
        }
        final String currentTime = DateUtil.getDateFormat(System.currentTimeMillis(), DateUtil.sequenceFormat);
        final String sig = MD5Util.md5(appId + appToken + currentTime).toUpperCase();

        GetSweepCodeResponse request = new GetSweepCodeResponse();
        try {
            // data is the QR payload as JSON. It must contain the string keys groupId and inviter;
            // if either is missing, getString throws and the catch block reports the failure.
            org.json.JSONObject json = new org.json.JSONObject(data);
            // The members array holds exactly one entry, the current user, who is the person being
            // added by the scan.
            String[] descrator = new String[]{AppMgr.getUserId()};
            // confirm "1" and declared "fromQRCode" are sent unchanged on every scan request.
            request.setConfirm("1");
            request.setDeclared("fromQRCode");
            request.setGroupId(json.getString("groupId"));
            request.setUserName(json.getString("inviter"));   //邀请者
            request.setMembers(descrator);  //被邀请者
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse error is the one failure reported before any network work: onFailure gets a
            // null Call, and the return keeps a half-filled request from being sent.
            callback.onFailure(null, e);
            return;
        }

        String url = String.format("restHost %s ,appId %s ,appToken %s ,time %s ,sig %s .", restHost, appId, appToken, currentTime, sig);

        // If no Retrofit is available the scan is dropped without notifying the callback.
        Retrofit retrofit = BaseRequestService.getRestRequestRestService(restHost, appId, currentTime);
        if (null != retrofit) {
            IMRequestService strategyService = retrofit.create(IMRequestService.class);
            Call<JSONObject> call = strategyService.SweepCode(appId, sig, request);
            call.enqueue(callback);
        }
    }


    /**
     * 阅读回执
     */
    public static void queryMessageReadStatus(ECMessage message, String restHost, String appId, String appToken, int type, int pageNo, Callback<GetMessageReadStatusRequest> callback) {
        // Returns without calling the callback when the message is null or any connection value is
        // empty.
        if (TextUtil.isEmpty(restHost) || TextUtil.isEmpty(appId) || TextUtil.isEmpty(appToken) || null == message) {
            return;
        }
        final String currentTime = DateUtil.getDateFormat(System.currentTimeMillis(), DateUtil.sequenceFormat);
        final String sig = MD5Util.md5(appId + appToken + currentTime).toUpperCase();

        GetMessageReadStatusResponse request = new GetMessageReadStatusResponse();
        // Chooses the message key: when CheckUtil.checkLetter accepts msgId, msgId is sent;
        // otherwise the message's version is sent as a string and msgId is left unset.
        if (CheckUtil.checkLetter(message.getMsgId())) {
            request.setMsgId(message.getMsgId());
        } else {
            request.setVersion(String.valueOf(message.getVersion()));
        }
        // Results come back in pages of 50, and pageNo picks the page; type is forwarded
        // unchanged.
        request.setIsReturnList("1");
        request.setPageSize(50);
        request.setType(type);
        request.setPageNo(pageNo);
        request.setUserName(AppMgr.getUserId());

        String url = String.format("restHost %s ,appId %s ,appToken %s ,time %s ,sig %s .", restHost, appId, appToken, currentTime, sig);

        Retrofit retrofit = BaseRequestService.getRestRequestRestService(restHost, appId, currentTime);
        if (null != retrofit) {
            IMRequestService strategyService = retrofit.create(IMRequestService.class);
            // The body model is GetMessageReadStatusResponse while the reply is parsed into
            // GetMessageReadStatusRequest, so a change to either class affects the opposite
            // direction of the exchange.
            Call<GetMessageReadStatusRequest> call = strategyService.QueryMessageReadStatus(appId, sig, request);
            call.enqueue(callback);
        }
    }

    /**
     * 服务号 添加关注
     */
    public static void setSubScribeUser(String restHost, String appId, String appToken, String userName, String type, String[] publisherUserAcc, Callback<JSONObject> callback) {
        final String currentTime = DateUtil.getDateFormat(System.currentTimeMillis(), DateUtil.sequenceFormat);
        final String sig = MD5Util.md5(appId + appToken + currentTime).toUpperCase();

        Retrofit retrofit = BaseRequestService.getRestRequestRestService(restHost, appId, currentTime);

        GetSubScribeRequest request = new GetSubScribeRequest();
        // useracc is the account passed by the caller, not AppMgr's user; publisherUserAccs and
        // type are forwarded as given.
        request.setUseracc(userName);
        request.setPublisherUserAccs(publisherUserAcc);
        request.setType(type);

        // The service is created and the call enqueued in a single chain, using the Retrofit built
        // above.
        retrofit.create(IMRequestService.class).setModifySubscribe(appId, sig, request).enqueue(callback);
    }

    /**
     * 获取历史文件
     */
    public static void getFileList(String restHost, String appId, String appToken, int type, String keyWord, String time, Callback<GetFileListRequest> callback) {
        try {
            final String currentTime = DateUtil.getDateFormat(System.currentTimeMillis(), DateUtil.sequenceFormat);
            // RXConfig.FILESERVER_ARRAY is a JSON array of server addresses stored as a string. An
            // empty string or an empty array shows a toast and returns without calling the
            // callback.
            String address = RXConfig.FILESERVER_ARRAY;

            if (TextUtils.isEmpty(address)) {
                ToastUtil.showMessage(R.string.ytx_file_server_address_exception);
                return;
            }
            // new JSONArray throws JSONException on malformed text; the catch at the end only
            // prints it, so the callback is not called in that case either.
            JSONArray jsonArray = new JSONArray(address);
            if (jsonArray.length() <= 0) {
                ToastUtil.showMessage(R.string.ytx_file_server_address_exception);
                return;
            }
            // Only the first address is used; any further entries in the array are ignored.
            String fileServer = jsonArray.getString(0);
            Retrofit retrofit = BaseRequestService.getRestRequestRestService(
                    "http://", fileServer, appId, currentTime);

            FileListRequest request = new FileListRequest();
            request.setAppId(appId);
            request.setType(type);
            // Each request asks for a fixed page of 50 entries with order 1, paged by time;
            // keyWord and type are forwarded as given.
            request.setPageSize(50);
            request.setTime(time);
            request.setOrder(1);
            request.setUserName(AppMgr.getUserId());
            request.setKeyword(keyWord);
            // The call passes a constant literal as its first argument together with the body; no
            // MD5 signature is computed for the file server.
            retrofit.create(IMRequestService.class).GetFileList("YOUR_FILE_SERVER_SIG", request).enqueue(callback);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 删除历史文件
     */
    public static void delFileHistory(String id, String appId, Callback<JSONObject> callback) {
        try {
            final String currentTime = DateUtil.getDateFormat(System.currentTimeMillis(), DateUtil.sequenceFormat);
            String address = RXConfig.FILESERVER_ARRAY;

            if (TextUtils.isEmpty(address)) {
                ToastUtil.showMessage(R.string.ytx_file_server_address_exception);
                return;
            }
            // Same address handling as getFileList: an empty or malformed array ends the method
            // without a callback.
            JSONArray jsonArray = new JSONArray(address);
            if (jsonArray.length() <= 0) {
                ToastUtil.showMessage(R.string.ytx_file_server_address_exception);
                return;
            }
            // As in getFileList, only the first configured file server receives the delete.
            String address2 = jsonArray.getString(0);
            Retrofit retrofit = BaseRequestService.getRestRequestRestService(
                    "http://", address2, appId, currentTime);

            DelFileRequest request = new DelFileRequest();
            request.setUserName(AppMgr.getUserId());
            // The delete names the entry by id and is made for the current user through userName.
            request.setId(id);

            retrofit.create(IMRequestService.class).DelHistoryFile("YOUR_FILE_SERVER_SIG", request).enqueue(callback);

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    /**
     * 获取文档列表
     */
    public static void getFileSpaceList(String keyWord, int type, String cursor, String appId, Callback<GetFileSpaceListRequest> callback) {
        final String currentTime = DateUtil.getDateFormat(System.currentTimeMillis(), DateUtil.sequenceFormat);
        final String sig = MD5Util.md5(appId + RXConfig.APP_TOKEN + currentTime).toUpperCase();
        // The file-space Retrofit is built from RXConfig.FILE_SPACE_RUL rather than a host
        // parameter, so every document call here targets that configured address.
        Retrofit retrofit = BaseRequestService.getRestRequestFileService(
                RXConfig.FILE_SPACE_RUL, appId, currentTime);

        // Paging is cursor-based with a fixed limit of 50; cursor, type and keyWord are separate
        // call arguments rather than a body.
        retrofit.create(IMRequestService.class).GetFileSpaceList(cursor, type, 50, keyWord)
                .enqueue(callback);
    }

    /**
     * 新建 文档 或 文件夹
     */
    public static void createFileDocument(String spaceId, String type, String title, String appId, Callback<JSONObject> callback) {
        final String currentTime = DateUtil.getDateFormat(System.currentTimeMillis(), DateUtil.sequenceFormat);
        final String sig = MD5Util.md5(appId + RXConfig.APP_TOKEN + currentTime).toUpperCase();
        Retrofit retrofit = BaseRequestService.getRestRequestFileService(
                RXConfig.FILE_SPACE_RUL, appId, currentTime);

        // The body carries only title and type; spaceId is a separate call argument.
        final CreateFileSpaceListRequest request = new CreateFileSpaceListRequest();
        request.setTitle(title);
        request.setType(type);
        retrofit.create(IMRequestService.class).CreateFileDocument(spaceId, request).enqueue(callback);
    }

    /**
     * 编辑修改标题
     */
    public static void changeDocumentTitle(String spaceId, String userAcc, String title, String appId, Callback<JSONObject> callback) {
        final String currentTime = DateUtil.getDateFormat(System.currentTimeMillis(), DateUtil.sequenceFormat);
        final String sig = MD5Util.md5(appId + RXConfig.APP_TOKEN + currentTime).toUpperCase();
        Retrofit retrofit = BaseRequestService.getRestRequestFileService(
                RXConfig.FILE_SPACE_RUL, appId, currentTime);

        final ReNameFileSpaceRequest request = new ReNameFileSpaceRequest();
        request.setTitle(title);
        // userAcc and spaceId are separate call arguments, and the body holds only the new title.
        retrofit.create(IMRequestService.class).ChangeDocumentTitle(userAcc, spaceId, request).enqueue(callback);
    }

    /**
     * 删除文档
     */
    public static void deleteFileDocument(String spaceId, String userAcc, String appId, Callback<JSONObject> callback) {
        final String currentTime = DateUtil.getDateFormat(System.currentTimeMillis(), DateUtil.sequenceFormat);
        final String sig = MD5Util.md5(appId + RXConfig.APP_TOKEN + currentTime).toUpperCase();
        Retrofit retrofit = BaseRequestService.getRestRequestFileService(
                RXConfig.FILE_SPACE_RUL, appId, currentTime);

        // There is no body: the delete is identified entirely by userAcc and spaceId.
        retrofit.create(IMRequestService.class).DeleteFileDocument(userAcc, spaceId).enqueue(callback);
    }

    public static void getToken(String newToken, Callback callback) {
        IMRequestService strategyService = BaseRequestService.getRequestPBSService().create(IMRequestService.class);
        // newToken is sent together with the current user id inside the PBS envelope. The raw
        // Callback leaves the result type to IMRequestService's declaration.
        ReqToken token = new ReqToken(AppMgr.getUserId(), newToken);
        RequestBean<ReqToken> requestBean = new RequestBean<>(token);
        final Request<ReqToken> request = new Request<>(requestBean);
        strategyService.getToken(request).enqueue(callback);
    }

    /**
     * 轮询扫码结果
     */
    public static void ScanQRCode(String qrContent, String restHost, String appId, String appToken, Callback<Response<JSONObject>> callback) {
        // Returns silently if any connection value is empty; otherwise the request goes to the
        // circle service obtained from getRequestCircleService.
        if (TextUtil.isEmpty(restHost) || TextUtil.isEmpty(appId) || TextUtil.isEmpty(appToken)) {
            return;
        }

        final String currentTime = DateUtil.getDateFormat(System.currentTimeMillis(), DateUtil.sequenceFormat);
        final String sig = MD5Util.md5(appId + appToken + currentTime).toUpperCase();

        ScanRequest request = new ScanRequest();
        // Only the QR content is sent, as the uuid field.
        request.setUuid(qrContent);

        Retrofit retrofit = BaseRequestService.getRequestCircleService();
        if (null != retrofit) {
            IMRequestService strategyService = retrofit.create(IMRequestService.class);
            Call<Response<JSONObject>> call = strategyService.Scan(request);
            call.enqueue(callback);
        }
    }

    /**
     * 确认扫码
     */
    public static void Confirm(String qrContent, String restHost, String appId, String appToken, Callback<Response<JSONObject>> callback) {
        if (TextUtil.isEmpty(restHost) || TextUtil.isEmpty(appId) || TextUtil.isEmpty(appToken)) {
            return;
        }

        final String currentTime = DateUtil.getDateFormat(System.currentTimeMillis(), DateUtil.sequenceFormat);
        final String sig = MD5Util.md5(appId + appToken + currentTime).toUpperCase();

        ScanRequest request = new ScanRequest();
        request.setUuid(qrContent);
        // Uses the same uuid as ScanQRCode and adds the logged-in account and company id from
        // AppMgr to the confirmation.
        request.setAccount(AppMgr.getLoginedAccount());
        request.setCompId(AppMgr.getCompanyId());

        Retrofit retrofit = BaseRequestService.getRequestCircleService();
        if (null != retrofit) {
            IMRequestService strategyService = retrofit.create(IMRequestService.class);
            Call<Response<JSONObject>> call = strategyService.Confirm(request);
            call.enqueue(callback);
        }

    }

    /**
     * Sets a timed mute rule on the server. Only when the reply has statusCode "000000" does it
     * send the in-chat notice, cache the rule and report success; every other outcome reaches
     * failure, if a callback was given.
     */
    public static void setMsgRuleByTime(final String userId, final String state, final String startTime, final String endTime,
                                        final OnSetMsgRuleByTimeCallback onSetMsgRuleByTimeCallback) {
        setMsgRuleByTime(state, startTime, endTime, new Callback<JSONObject>() {

            @Override
            public void onResponse(Call<JSONObject> call, retrofit2.Response<JSONObject> response) {
                // Success requires both an HTTP 2xx response and statusCode equal to "000000"; any
                // other code takes the failure branch.
                if (response.isSuccessful() && response.body().get("statusCode").equals("000000")) {
                    // userId is used only for this in-chat notice, while the server request itself
                    // always names the current user from AppMgr.
                    IMChattingHelper.getInstance().sendMsgNoticeSetMuteAll(userId, state, startTime, endTime);
                    // A new object holding state, startTime and endTime is cached, without
                    // userName, so the stored copy matches what getMsgRuleByTime also writes.
                    SetMsgRuleByTimeRequest request = new SetMsgRuleByTimeRequest();
                    request.setState(state);
                    request.setStartTime(startTime);
                    request.setEndTime(endTime);
                    IMRequestUtils.saveSetMsgRuleByTimeRequest(request);
                    if (onSetMsgRuleByTimeCallback != null) {
                        onSetMsgRuleByTimeCallback.success();
                    }
                } else if (onSetMsgRuleByTimeCallback != null) {
                    // The failure text is the server's statusCode when HTTP succeeded, so a body
                    // with statusCode "112233" gives "112233"; otherwise it is the HTTP status
                    // message.
                    onSetMsgRuleByTimeCallback.failure(response.isSuccessful()
                            ? String.valueOf(response.body().get("statusCode")) : response.message());
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                if (onSetMsgRuleByTimeCallback != null) {
                    // Network errors pass on the throwable's message, which can be null.
                    onSetMsgRuleByTimeCallback.failure(t.getMessage());
                }
            }
        });
    }

    private static void saveSetMsgRuleByTimeRequest(SetMsgRuleByTimeRequest request) {
        // Stores the rule as fastjson text under SET_MSG_Rule_By_Time, replacing any previous
        // value; both the set path and the get path write here.
        AppMgr.savePreference(ECPreferenceSettings.SET_MSG_Rule_By_Time, JSON.toJSONString(request));
    }

    private static void setMsgRuleByTime(final String state, final String startTime, final String endTime, final Callback<JSONObject> callback) {
        // Connection values come from shared preferences under config_rest_host, config_appid and
        // config_apptoken, and default to empty strings when missing.
        final String restHost = ECPreferences.getSharedPreferences().getString("config_rest_host", "");
        final String appId = ECPreferences.getSharedPreferences().getString("config_appid", "");
        final String appToken = ECPreferences.getSharedPreferences().getString("config_apptoken", "");

        String currentTime = DateUtil.getDateFormat(System.currentTimeMillis(), DateUtil.sequenceFormat);
        String sig = MD5Util.md5(appId + appToken + currentTime).toUpperCase();

        Retrofit retrofit = BaseRequestService.getRestRequestRestService(restHost, appId, currentTime);

        // userName is always the current user, while state and the two time bounds are forwarded
        // unchanged.
        SetMsgRuleByTimeRequest request = new SetMsgRuleByTimeRequest();
        request.setUserName(AppMgr.getUserId());
        request.setStartTime(startTime);
        request.setEndTime(endTime);
        request.setState(state);
        if (null != retrofit) {
            IMRequestService strategyService = retrofit.create(IMRequestService.class);
            Call<JSONObject> call = strategyService.SetMsgRuleByTime(appId, sig, request);
            call.enqueue(callback);
        }
    }

    /**
     * Fetches the current timed rule. On statusCode "000000" it caches the body; any other reply,
     * or a network failure, leaves the cached value untouched.
     */
    public static void getMsgRuleByTime(String useraccount) {
        getMsgRuleByTime(useraccount, new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, retrofit2.Response<JSONObject> response) {
                if (response.isSuccessful() && response.body().get("statusCode").equals("000000")) {
                    // The body is turned back into text and re-parsed, so only fields that match
                    // SetMsgRuleByTimeRequest reach the cache.
                    SetMsgRuleByTimeRequest request = JSON.parseObject(response.body().toString(), SetMsgRuleByTimeRequest.class);
                    saveSetMsgRuleByTimeRequest(request);
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {

            }
        });
    }

    private static void getMsgRuleByTime(String useraccount, final Callback<JSONObject> callback) {
        final String restHost = ECPreferences.getSharedPreferences().getString("config_rest_host", "");
        final String appId = ECPreferences.getSharedPreferences().getString("config_appid", "");
        final String appToken = ECPreferences.getSharedPreferences().getString("config_apptoken", "");

        String currentTime = DateUtil.getDateFormat(System.currentTimeMillis(), DateUtil.sequenceFormat);
        String sig = MD5Util.md5(appId + appToken + currentTime).toUpperCase();

        Retrofit retrofit = BaseRequestService.getRestRequestRestService(restHost, appId, currentTime);

        SetMsgRuleByTimeRequest request = new SetMsgRuleByTimeRequest();
        // The query body names only the current user from AppMgr.
        request.setUserName(AppMgr.getUserId());
        if (null != retrofit) {
            IMRequestService strategyService = retrofit.create(IMRequestService.class);
            Call<JSONObject> call = strategyService.GetMsgRuleByTime(appId, sig, request);
            call.enqueue(callback);
        }
    }

    /**
     * 创建共享位置房间
     */
    public static void createShareLocationRoom(String restHost, String appId, String appToken, String locationGroupName,
                                               String groupId, Callback<LocSCreateShareLocationRoomResponse> callback) {
        String currentTime = DateUtil.getDateFormat(System.currentTimeMillis(), DateUtil.sequenceFormat);
        String sig = MD5Util.md5(appId + appToken + currentTime).toUpperCase();

        Retrofit retrofit = BaseRequestService.getRestRequestRestService(restHost, appId, currentTime);

        LocSCreateShareLocationRoomRequest request = new LocSCreateShareLocationRoomRequest();
        // creator is the current user, while locationGroupName travels in the userName field
        // together with groupId.
        request.setCreator(AppMgr.getUserId());
        request.setUserName(locationGroupName);
        request.setGroupId(groupId);
        if (null != retrofit) {
            IMRequestService strategyService = retrofit.create(IMRequestService.class);
            Call<LocSCreateShareLocationRoomResponse> call = strategyService.createShareLocationRoom(appId, sig, request);
            call.enqueue(callback);
        }
    }

    /**
     * 删除共享位置房间
     */
    public static void deleteShareLocationRoom(String restHost, String appId, String appToken,
                                               String rid, String locationRoomNo, Callback<LocSCreateShareLocationRoomResponse> callback) {
        String currentTime = DateUtil.getDateFormat(System.currentTimeMillis(), DateUtil.sequenceFormat);
        String sig = MD5Util.md5(appId + appToken + currentTime).toUpperCase();

        Retrofit retrofit = BaseRequestService.getRestRequestRestService(restHost, appId, currentTime);

        LocSDeleteShareLocationRoomRequest request = new LocSDeleteShareLocationRoomRequest();
        // rid is sent in userName next to the room number that identifies the room.
        request.setUserName(rid);
        request.setLocationRoomNo(locationRoomNo);
        if (null != retrofit) {
            IMRequestService strategyService = retrofit.create(IMRequestService.class);
            // Delete, quit, user lookup, join and post all parse their reply into
            // LocSCreateShareLocationRoomResponse, the same type used for room creation.
            Call<LocSCreateShareLocationRoomResponse> call = strategyService.deleteShareLocationRoom(appId, sig, request);
            call.enqueue(callback);
        }
    }

    /**
     * 获取共享位置房间成员列表
     */
    public static void getShareLocationMemberList(String restHost, String appId, String appToken,
                                                  String rid, String locationRoomNo, Callback<LocSGetShareLocationMemberListResponse> callback) {
        String currentTime = DateUtil.getDateFormat(System.currentTimeMillis(), DateUtil.sequenceFormat);
        String sig = MD5Util.md5(appId + appToken + currentTime).toUpperCase();

        Retrofit retrofit = BaseRequestService.getRestRequestRestService(restHost, appId, currentTime);

        LocSGetShareLocationMemberListRequest request = new LocSGetShareLocationMemberListRequest();
        // Same two fields as delete, but the reply is parsed into the member-list response type.
        request.setUserName(rid);
        request.setLocationRoomNo(locationRoomNo);
        if (null != retrofit) {
            IMRequestService strategyService = retrofit.create(IMRequestService.class);
            Call<LocSGetShareLocationMemberListResponse> call = strategyService.getShareLocationMemberList(appId, sig, request);
            call.enqueue(callback);
        }
    }

    /**
     * 退出共享位置房间
     */
    public static void quitShareLocationRoom(String restHost, String appId, String appToken,
                                             String rid, String locationRoomNo, Callback<LocSCreateShareLocationRoomResponse> callback) {
        String currentTime = DateUtil.getDateFormat(System.currentTimeMillis(), DateUtil.sequenceFormat);
        String sig = MD5Util.md5(appId + appToken + currentTime).toUpperCase();

        Retrofit retrofit = BaseRequestService.getRestRequestRestService(restHost, appId, currentTime);

        // Quitting reuses the delete request model; only the endpoint, quitShareLocationRoom,
        // differs from deleteShareLocationRoom.
        LocSDeleteShareLocationRoomRequest request = new LocSDeleteShareLocationRoomRequest();
        request.setUserName(rid);
        request.setLocationRoomNo(locationRoomNo);
        if (null != retrofit) {
            IMRequestService strategyService = retrofit.create(IMRequestService.class);
            Call<LocSCreateShareLocationRoomResponse> call = strategyService.quitShareLocationRoom(appId, sig, request);
            call.enqueue(callback);
        }
    }

    /**
     * 查询用户的共享位置房间
     */
    public static void getLocationRoomByUser(String restHost, String appId, String appToken,
                                             String useraccount, String session, Callback<LocSCreateShareLocationRoomResponse> callback) {
        String currentTime = DateUtil.getDateFormat(System.currentTimeMillis(), DateUtil.sequenceFormat);
        String sig = MD5Util.md5(appId + appToken + currentTime).toUpperCase();

        Retrofit retrofit = BaseRequestService.getRestRequestRestService(restHost, appId, currentTime);

        LocSGetLocationRoomByUserRequest request = new LocSGetLocationRoomByUserRequest();
        request.setUserName(useraccount);
        // session is forwarded alongside the account given by the caller.
        request.setSession(session);
        if (null != retrofit) {
            IMRequestService strategyService = retrofit.create(IMRequestService.class);
            Call<LocSCreateShareLocationRoomResponse> call = strategyService.getLocationRoomByUser(appId, sig, request);
            call.enqueue(callback);
        }
    }

    /**
     * 加入共享位置房间
     */
    public static void joinShareLocationRoom(String restHost, String appId, String appToken,
                                             String rid, String locationRoomNo, Callback<LocSCreateShareLocationRoomResponse> callback) {
        String currentTime = DateUtil.getDateFormat(System.currentTimeMillis(), DateUtil.sequenceFormat);
        String sig = MD5Util.md5(appId + appToken + currentTime).toUpperCase();

        Retrofit retrofit = BaseRequestService.getRestRequestRestService(restHost, appId, currentTime);

        // Joining uses its own request model but fills the same two fields as delete and quit.
        LocSJoinShareLocationRoomRequest request = new LocSJoinShareLocationRoomRequest();
        request.setUserName(rid);
        request.setLocationRoomNo(locationRoomNo);
        if (null != retrofit) {
            IMRequestService strategyService = retrofit.create(IMRequestService.class);
            Call<LocSCreateShareLocationRoomResponse> call = strategyService.joinShareLocationRoom(appId, sig, request);
            call.enqueue(callback);
        }
    }

    /**
     * 共享位置数据入库
     */
    public static void postShareLocationData(String restHost, String appId, String appToken,
                                             String rid, String locationRoomNo, String location, Callback<LocSCreateShareLocationRoomResponse> callback) {
        String currentTime = DateUtil.getDateFormat(System.currentTimeMillis(), DateUtil.sequenceFormat);
        String sig = MD5Util.md5(appId + appToken + currentTime).toUpperCase();

        Retrofit retrofit = BaseRequestService.getRestRequestRestService(restHost, appId, currentTime);

        LocSPostShareLocationDataRequest request = new LocSPostShareLocationDataRequest();
        request.setUserName(rid);
        request.setLocationRoomNo(locationRoomNo);
        // location is passed through as a single string, exactly as the caller formatted it.
        request.setLocation(location);
        if (null != retrofit) {
            IMRequestService strategyService = retrofit.create(IMRequestService.class);
            Call<LocSCreateShareLocationRoomResponse> call = strategyService.postShareLocationData(appId, sig, request);
            call.enqueue(callback);
        }
    }

    /**
     * The caller builds the GetPushMsgRequest; this method only signs it and sends it. The raw
     * Callback enforces no response type.
     */
    public static void pushMsg(String restHost, String appId, String appToken, GetPushMsgRequest request, Callback callback) {
        String currentTime = DateUtil.getDateFormat(System.currentTimeMillis(), DateUtil.sequenceFormat);
        String sig = MD5Util.md5(appId + appToken + currentTime).toUpperCase();

        Retrofit retrofit = BaseRequestService.getRestRequestRestService(restHost, appId, currentTime);

        if (null != retrofit) {
            IMRequestService strategyService = retrofit.create(IMRequestService.class);
            strategyService.PushMsg(appId, sig, request).enqueue(callback);
        }
    }

    /**
     * Sends a prepared V2 push through the PBS service with no signature; a null Retrofit drops it
     * without notifying the callback.
     */
    private static void pushMsgV2(GetPushMsgV2Request request, Callback<Response<JSONObject>> callback) {
        Retrofit retrofit = BaseRequestService.getRequestPBSService();

        if (null != retrofit) {
            IMRequestService strategyService = retrofit.create(IMRequestService.class);
            Call<Response<JSONObject>> call = strategyService.PushMsgV2(request);
            call.enqueue(callback);
        }
    }

    /**
     * Builds a group-invite push for the receivers and sends it without reporting back to the
     * caller; the outcome is only logged or shown.
     */
    public static void pushMsgV2(List<String> receivers, String sender, String compId, String senderName, String groupName, String groupId, String groupInfo) {
        GetPushMsgV2Request request = new GetPushMsgV2Request();
        request.setReceiver(receivers);
        request.setSender(sender);
        request.setCompId(compId);
        // The message text fills the invite template with senderName first and groupName second.
        String format = String.format("%s邀请您加入群%s", senderName, groupName);
        request.setMsgContent(format);
        try {
            // msgDomain is a fastjson object serialized to text, holding the group and sender
            // fields plus the sMsgType and message-type keys.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("groupId", groupId);
            jsonObject.put("groupName", groupName);
            jsonObject.put("groupInfo", groupInfo);
            jsonObject.put("sender", sender);
            jsonObject.put("senderName", senderName);
            jsonObject.put("sMsgType", "104");
            jsonObject.put("com.yuntongxun.rongxin.message_type", UserData.messagType.TYPE_HGroupInvite);
            request.setMsgDomain(jsonObject.toString());
        } catch (com.alibaba.fastjson.JSONException e) {
            LogUtil.e(TAG, e.getMessage());
        }
        // msgType 26, pushType 1, receiveType 1 and an empty extOpts are sent unchanged on every
        // invite push.
        request.setMsgType(26);
        request.setPushType(1);
        request.setReceiveType(1);
        request.setExtOpts("");
        IMRequestUtils.pushMsgV2(request, new SimpleCallBack<JSONObject>() {
            @Override
            public void onGetResult(ResponseHead head, JSONObject result) {
                // A head statusCode of "000000" is logged as success; anything else is logged as
                // failure with the status message.
                if ("000000".equals(head.getStatusCode())) {
                    LogUtil.d(TAG, "pushMsgV2------" + "success " + head.getStatusMsg());
                } else {
                    LogUtil.e(TAG, "pushMsgV2------" + "failure " + head.getStatusMsg());
                }
            }

            @Override
            protected void onFail(Throwable ex) {
                ConfToasty.success(TAG + " pushMsgV2--------" + ex.getMessage());
            }
        });
    }

    public static void updateJoinGroup(String groupId, String inviter, int inviterResult,
                                       Callback<JSONObject> callback) {
        // groupId, inviter and inviterResult are forwarded to the PBS service as given, with no
        // user lookup.
        UpdateJoinGroupRequest request = new UpdateJoinGroupRequest();
        request.setGroupId(groupId);
        request.setInviter(inviter);
        request.setInviterResult(inviterResult);
        Retrofit retrofit = BaseRequestService.getRequestPBSService();
        if (null != retrofit) {
            IMRequestService strategyService = retrofit.create(IMRequestService.class);
            Call<JSONObject> call = strategyService.updateJoinGroup(request);
            call.enqueue(callback);
        }
    }

    /**
     * Wraps the private overload with a callback that only logs, so callers get no result back.
     */
    public static void inviteJoinGroup(String groupId, String groupName, String inviter, String[] levelHigh, String[] levelLow) {
        inviteJoinGroup(groupId, groupName, inviter, levelHigh, levelLow, new SimpleCallBack<JSONObject>() {
            @Override
            public void onGetResult(ResponseHead head, JSONObject result) {
                if ("000000".equals(head.getStatusCode())) {
                    LogUtil.d(TAG, "inviteJoinGroup------" + "success " + head.getStatusMsg());
                } else {
                    LogUtil.e(TAG, "inviteJoinGroup------" + "failure " + head.getStatusMsg());
                }
            }

            @Override
            protected void onFail(Throwable ex) {
                LogUtil.e(TAG, "inviteJoinGroup--------" + ex.getMessage());
            }
        });
    }

    /**
     * levelHigh and levelLow are two separate member arrays passed through as given.
     */
    private static void inviteJoinGroup(String groupId, String groupName, String inviter, String[] levelHigh, String[] levelLow,
                                        Callback<Response<JSONObject>> callback) {
        InviteoinGroupRequest request = new InviteoinGroupRequest();
        request.setGroupId(groupId);
        request.setGroupName(groupName);
        request.setInviter(inviter);
        request.setLevelHigh(levelHigh);
        request.setLevelLow(levelLow);
        Retrofit retrofit = BaseRequestService.getRequestPBSService();
        if (null != retrofit) {
            IMRequestService strategyService = retrofit.create(IMRequestService.class);
            Call<Response<JSONObject>> call = strategyService.inviteJoinGroup(request);
            call.enqueue(callback);
        }
    }

    /**
     * Every field comes from the caller, including deptId; no current-user lookup happens here.
     */
    public static void addGroup(String account, String applicant, int deptId, String groupId, String groupName, String groupReason, Callback<Response<JSONObject>> callback) {
        AddGroupRequest request = new AddGroupRequest();
        request.setAccount(account);
        request.setApplicant(applicant);
        request.setDeptId(deptId);
        request.setGroupId(groupId);
        request.setGroupName(groupName);
        request.setGroupReason(groupReason);
        Retrofit retrofit = BaseRequestService.getRequestPBSService();
        if (null != retrofit) {
            IMRequestService strategyService = retrofit.create(IMRequestService.class);
            Call<Response<JSONObject>> call = strategyService.addGroup(request);
            call.enqueue(callback);
        }
    }

    /**
     * Sends the caller-built broadcast request through PBS unchanged; a null Retrofit drops it
     * without notifying the callback.
     */
    public static void pushBroadcast(PushBroadcastRequest request, Callback<Response<JSONObject>> callback) {
        Retrofit retrofit = BaseRequestService.getRequestPBSService();
        if (null != retrofit) {
            IMRequestService strategyService = retrofit.create(IMRequestService.class);
            Call<Response<JSONObject>> call = strategyService.pushBroadcast(request);
            call.enqueue(callback);
        }
    }

    /**
     * The reply body is parsed as a list of SelectBroadBean inside the PBS Response wrapper.
     */
    public static void getRsBroadcastScopeList(String account, Callback<Response<List<SelectBroadBean>>> callback) {
        SelectBrScopeRequest request = new SelectBrScopeRequest();
        request.setAccount(account);
        Retrofit retrofit = BaseRequestService.getRequestPBSService();
        if (null != retrofit) {
            IMRequestService strategyService = retrofit.create(IMRequestService.class);
            Call<Response<List<SelectBroadBean>>> call = strategyService.getRsBroadcastScopeList(request);
            call.enqueue(callback);
        }
    }

    public static void getGroupLinkShareAddr(String groupId, Callback<GroupLinkShareResponse> callback) {
        // Reads connection settings from shared preferences, as the timed-rule calls do, then
        // signs and requests the share link for groupId.
        final String restHost = ECPreferences.getSharedPreferences().getString("config_rest_host", "");
        final String appId = ECPreferences.getSharedPreferences().getString("config_appid", "");
        final String appToken = ECPreferences.getSharedPreferences().getString("config_apptoken", "");

        String currentTime = DateUtil.getDateFormat(System.currentTimeMillis(), DateUtil.sequenceFormat);
        String sig = MD5Util.md5(appId + appToken + currentTime).toUpperCase();

        Retrofit retrofit = BaseRequestService.getRestRequestRestService(restHost, appId, currentTime);

        GroupLinkShareRequest request = new GroupLinkShareRequest();
        request.setGroupId(groupId);
        if (null != retrofit) {
            IMRequestService strategyService = retrofit.create(IMRequestService.class);
            Call<GroupLinkShareResponse> call = strategyService.getGroupLinkShareAddr(appId, sig, request);
            call.enqueue(callback);
        }
    }

    /**
     * The request carries only the company id from AppMgr; the raw Call and Callback leave the
     * response type to IMRequestService.
     */
    public static void getConfig(Callback callback) {
        IMRequestService strategyService = BaseRequestService.getRequestPBSService().create(IMRequestService.class);
        GetConfigInfoIM request = new GetConfigInfoIM();
        request.setCompId(AppMgr.getCompanyId());
        Call call = strategyService.getConfig(request);
        call.enqueue(callback);
    }
}
