/*
 * Sends the login plugin's calls to the PBS server through a Retrofit service interface. Each
 * public method builds a request model from its arguments and from values read from AppMgr or
 * RongXinApplicationContext, wraps it with build, and enqueues it on a service that getService
 * creates for that call. Results come back only through the caller's callback. doClientAuth is the
 * one call with two reply paths, and initURLConfig is the one that makes no network call: it turns
 * server address lists into an XML document for ECDevice.initServer. No state is kept between
 * calls apart from the log tag.
 */
package com.yuntongxun.plugin.login.net;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.Base64;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.login.common.LoginCheckUtils;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;
import com.yuntongxun.plugin.login.net.model.CheckSMSCode;
import com.yuntongxun.plugin.login.net.model.ClientAuth;
import com.yuntongxun.plugin.login.net.model.FeedBack;
import com.yuntongxun.plugin.login.net.model.GetConfigInfo;
import com.yuntongxun.plugin.login.net.model.GetEnvironmentConfigResp;
import com.yuntongxun.plugin.login.net.model.GetImgCode;
import com.yuntongxun.plugin.login.net.model.GetVOIPUserInfo;
import com.yuntongxun.plugin.login.net.model.GetVerifyCodeResp;
import com.yuntongxun.plugin.login.net.model.GetVersion;
import com.yuntongxun.plugin.login.net.model.ImgCodeBase;
import com.yuntongxun.plugin.login.net.model.SetUserInfo;
import com.yuntongxun.plugin.login.net.model.UpdateClientInfo;
import com.yuntongxun.plugin.login.net.model.UpdatePwd;
import com.yuntongxun.plugin.login.net.model.UpdatePwdInfo;
import com.yuntongxun.plugin.login.net.model.VerifyCode;
import com.yuntongxun.plugin.login.net.model.VersionInfo;
import com.yuntongxun.plugin.login.net.model.VoipUserInfoList;
import com.yuntongxun.plugin.okhttp.SimpleCallBack;
import com.yuntongxun.plugin.okhttp.common.BaseRequestService;
import com.yuntongxun.plugin.okhttp.pbsbase.Request;
import com.yuntongxun.plugin.okhttp.pbsbase.RequestBean;
import com.yuntongxun.plugin.okhttp.pbsbase.Response;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * The login plugin's gateway to the PBS server: builds each request body, wraps it in the
 * Request envelope and enqueues it. Results reach the callbacks asynchronously.
 */
public class UserRequestUtils {

    /**
     * Log tag shared by every method here, used in the parse and company id error logs and in the
     * initURLConfig debug line.
     */
    private static final String TAG = LogUtil.getLogUtilsTag(UserRequestUtils.class);

    /**
     * The service is built on each call, so a changed PBS address (RXConfig.BASE_URL) is used.
     */
    private static UserRequestService getService() {
        return BaseRequestService.getRequestPBSService().create(UserRequestService.class);
    }

    /**
     * Every request body goes through this envelope, so each service method receives Request
     * wrapping RequestBean wrapping the body.
     */
    private static <T> Request<T> build(T body) {
        return new Request<>(new RequestBean<>(body));
    }

    /**
     * Client auth (login, register). A SimpleCallBack receives the unwrapped head and body; any
     * other Callback receives the whole reply {"Response":{head,body}} as a fastjson JSONObject.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void doClientAuth(String compId, String account, LoginCheckUtils.PurposeType type, String codeKey,
                                    String imgCode, String faceImgBase64, String pwd, final Callback callback) {
        // A null purpose type is sent as a null field rather than failing on value().
        ClientAuth clientAuth = new ClientAuth(compId, account, type == null ? null : type.value(), codeKey, imgCode,
                pwd, faceImgBase64, RongXinApplicationContext.getVersion(), null, "0");
        // The callback type picks the service method: SimpleCallBack gets the typed reply from
        // clientAuthResp, and any other callback falls through to the raw ResponseBody path below.
        if (callback instanceof SimpleCallBack) {
            getService().clientAuthResp(build(clientAuth)).enqueue((SimpleCallBack) callback);
            return;
        }
        getService().clientAuth(build(clientAuth)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                // json stays null if the body is missing or fails to parse, and a null json is
                // still delivered as a successful reply.
                JSONObject json = null;
                try {
                    if (response.body() != null) {
                        // The body is read and parsed even when callback is null, so it is
                        // consumed on every reply.
                        json = JSON.parseObject(response.body().string());
                    }
                } catch (Exception e) {
                    LogUtil.printErrStackTrace(TAG, e, "doClientAuth parse");
                }
                if (callback == null) {
                    return;
                }
                // A non-2xx reply keeps its error body and raw response, so the caller can still
                // read the HTTP status and message.
                if (response.isSuccessful()) {
                    callback.onResponse(call, retrofit2.Response.success(json, response.raw()));
                } else {
                    callback.onResponse(call, retrofit2.Response.error(response.errorBody(), response.raw()));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failures go straight to the caller unchanged, and a null callback drops
                // them silently.
                if (callback != null) {
                    callback.onFailure(call, t);
                }
            }
        });
    }

    public static void getImgCode(String codeKey, SimpleCallBack<ImgCodeBase> callBack) {
        getService().getImgCode(build(new GetImgCode(codeKey))).enqueue(callBack);
    }

    /**
     * Takes a plain Callback rather than SimpleCallBack, so the caller receives the whole Response
     * wrapper of GetVerifyCodeResp.
     */
    public static void getVerifyCode(String compId, String flag, String type, String mobile, String codeKey,
                                     String imgCode, Callback<Response<GetVerifyCodeResp>> callback) {
        VerifyCode verifyCode = new VerifyCode(compId, flag, type, mobile, codeKey, imgCode);
        getService().getVerifyCode(build(verifyCode)).enqueue(callback);
    }

    public static void checkSMSCode(String account, String mobile, String code, SimpleCallBack<Object> callBack) {
        getService().checkSMSCode(build(new CheckSMSCode(account, mobile, code))).enqueue(callBack);
    }

    public static void updatePwd(String compId, String mobile, String type, String auth, String newPwd, String oldPwd,
                                 SimpleCallBack<UpdatePwdInfo> callBack) {
        UpdatePwd updatePwd = new UpdatePwd(compId, mobile, type, auth, newPwd, oldPwd);
        getService().updatePwd(build(updatePwd)).enqueue(callBack);
    }

    /**
     * Environment config of a licence key (sent as the company id of GetConfigInfo); the reply
     * lists the app servers.
     */
    public static void getEnvironmentConfig(String licenseKey, SimpleCallBack<GetEnvironmentConfigResp> callBack) {
        // Only the company id field is set, and the licence key is passed through as that value.
        GetConfigInfo configInfo = new GetConfigInfo();
        configInfo.setCompId(licenseKey);
        getService().getEnvironmentConfig(build(configInfo)).enqueue(callBack);
    }

    /** One user's details (type 2, a list of one). */
    public static void loadUserInfo(String account, SimpleCallBack<VoipUserInfoList> callBack) {
        List<String> accounts = new ArrayList<>();
        accounts.add(account);
        loadUserInfo(accounts, callBack);
    }

    public static void loadUserInfo(List<String> accounts, SimpleCallBack<VoipUserInfoList> callBack) {
        // The current user's id from AppMgr goes along with the looked-up accounts. An empty list
        // is still sent as is.
        GetVOIPUserInfo userInfo = new GetVOIPUserInfo(2, AppMgr.getUserId(), accounts);
        getService().getVOIPUserInfo(build(userInfo)).enqueue(callBack);
    }

    /** Changes the signature of the given user. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void setUserInfo(RXClientInfo info, String signature, SimpleCallBack callBack) {
        // Only the signature changes; account and user name come from info, and the photo fields
        // are left null.
        SetUserInfo setUserInfo = new SetUserInfo(info.getAccount(), info.getUsername(), signature, null, null);
        getService().setUserInfo(build(setUserInfo)).enqueue(callBack);
    }

    /** Uploads a new avatar; photoType is the picture format (png, jpg). */
    public static void setUserInfo(RXClientInfo info, byte[] photo, String photoType,
                                   SimpleCallBack<UpdateClientInfo> callBack) {
        // The photo bytes are sent as Base64 text, and the format is upper-cased, for example
        // "png" becomes "PNG". A null photoType stays null.
        SetUserInfo setUserInfo = new SetUserInfo(info.getAccount(), info.getUsername(), info.getSignature(),
                Base64.encode(photo), photoType == null ? null : photoType.toUpperCase());
        getService().setUserInfo(build(setUserInfo)).enqueue(callBack);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void feedBack(String content, String pictures, SimpleCallBack callBack) {
        // compId stays null when the company id cannot be parsed as an integer, for example when
        // it is null or non-numeric. The feedback is then sent without it rather than dropped.
        Integer compId = null;
        try {
            compId = Integer.valueOf(AppMgr.getCompanyId());
        } catch (Exception e) {
            LogUtil.e(TAG, "feedBack no company id");
        }
        // User id and app version are read at call time, so feedback always carries the current
        // login and build.
        FeedBack feedBack = new FeedBack(AppMgr.getUserId(), content, pictures, compId,
                RongXinApplicationContext.getVersion(), 1, 1);
        getService().feedBack(build(feedBack)).enqueue(callBack);
    }

    public static void checkUpdate(String account, String version, String type, SimpleCallBack<VersionInfo> callBack) {
        getService().getVersion(build(new GetVersion(account, version, type))).enqueue(callBack);
    }

    /**
     * Hands the IM SDK the connector, LVS and file server addresses ("host:port") of the login.
     */
    public static void initURLConfig(List<String> connector, List<String> lvs, List<String> fileServer) {
        // The XML is built in a fixed order of Connector, LVS and FileServer, each as its own
        // element inside ServerAddr.
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ServerAddr version=\"2\">");
        appendServers(xml, "Connector", connector);
        appendServers(xml, "LVS", lvs);
        appendServers(xml, "FileServer", fileServer);
        xml.append("</ServerAddr>");
        // The SDK's boolean result is only logged, together with the full XML, and is not returned
        // to the caller.
        boolean ret = ECDevice.initServer(RongXinApplicationContext.getContext(), xml.toString());
        LogUtil.d(TAG, "initURLConfig " + ret + " " + xml);
    }

    /**
     * Writes one element named by tag holding a server entry per non-empty address. A null list
     * still produces an empty element, such as <LVS></LVS>.
     */
    private static void appendServers(StringBuilder xml, String tag, List<String> servers) {
        xml.append('<').append(tag).append('>');
        if (servers != null) {
            for (String server : servers) {
                if (TextUtils.isEmpty(server)) {
                    continue;
                }
                int colon = server.lastIndexOf(':');
                // With no colon, or a colon only at index 0, the whole string is the host and the
                // port is empty. For example, ":80" gives host ":80" and port "".
                String host = colon > 0 ? server.substring(0, colon) : server;
                String port = colon > 0 ? server.substring(colon + 1) : "";
                xml.append("<server><host>").append(host).append("</host><port>").append(port)
                        .append("</port></server>");
            }
        }
        xml.append("</").append(tag).append('>');
    }
}
