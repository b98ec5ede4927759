/*
 * Static entry points for the circle requests. Each public method builds a request model for the
 * current user from AppMgr, gets the Retrofit service and enqueues the call with the caller's
 * Callback. When BaseRequestService has no Retrofit instance, every request method returns without
 * enqueuing, so the callback is never invoked. getAuth supplies the path token for all calls.
 * getPosts is the only method that sends a hand-built {"Request":{"head","body"}} envelope, which
 * it builds with buildRequestJSONBody.
 */
package com.yuntongxun.plugin.circle.net;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.circle.dao.DBPraiseTools;
import com.yuntongxun.plugin.circle.dao.bean.Comment;
import com.yuntongxun.plugin.circle.dao.bean.Moment;
import com.yuntongxun.plugin.circle.dao.bean.Praise;
import com.yuntongxun.plugin.circle.net.model.CommentAction;
import com.yuntongxun.plugin.circle.net.model.DelCommentAction;
import com.yuntongxun.plugin.circle.net.model.GetMomentList;
import com.yuntongxun.plugin.circle.net.model.MomentAction;
import com.yuntongxun.plugin.circle.net.model.PublishMoment;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.MD5Util;
import com.yuntongxun.plugin.login.common.UserManager;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;
import com.yuntongxun.plugin.okhttp.common.BaseRequestService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

/**
 * 圈子业务网络请求工具类
 */
public class CircleRequestUtil {

    /**
     * Stays null when BaseRequestService returns no circle Retrofit instance; every request method
     * checks it before sending.
     */
    private CircleRequestService mCircleRequestService = null;

    private CircleRequestUtil() {
        Retrofit requestCircleService = BaseRequestService.getRequestCircleService();
        if (requestCircleService != null) {
            mCircleRequestService = requestCircleService.create(CircleRequestService.class);
        }
    }

    public static CircleRequestUtil mInstance;

    /**
     * Each call constructs a new CircleRequestUtil, so the Retrofit service is recreated and
     * mInstance is overwritten every time. Request methods reach this twice per request: once for
     * the null check and once for the call.
     */
    private static CircleRequestUtil getInstance() {
        mInstance = new CircleRequestUtil();
        return mInstance;
    }


    private static CircleRequestService getCircleRequestService() {
        return getInstance().mCircleRequestService;
    }

    /**
     * 发布微圈
     *
     * @param message 内容
     */
    public static void publishMoment(int msgtype, int levels, String message, String location, List<String> image_urls,
                                     Callback callback) {
        // The domain bean carries the message type, a constant 0 and levels, in that order.
        PublishMoment publishMoment = new PublishMoment(AppMgr.getUserId(), location, message, new PublishMoment.DomainBean(msgtype,
                0, levels), image_urls);
        if (getCircleRequestService() != null) {
            Call<JSONObject> call = getCircleRequestService().publishMoment(getAuth(), publishMoment);
            call.enqueue(callback);
        }
    }

    /**
     * 获取微圈列表
     */
    public static void getMomentList(long msgId, int limit, int type, Callback callback) {
        // The last known message, praise and comment ids are read per user from shared
        // preferences, under keys such as LOCAL_MSG_ID_1001 for user 1001. Each defaults to 0 and
        // is widened to long for the domain bean, together with type.
        long local_msg_id = ECPreferences.getSharedPreferences().getInt("LOCAL_MSG_ID_" + AppMgr.getUserId(), 0);
        long local_praise_id = ECPreferences.getSharedPreferences().getInt("LOCAL_PRAISE_ID_" + AppMgr.getUserId(), 0);
        long local_comment_id = ECPreferences.getSharedPreferences().getInt("LOCAL_COMMENT_ID_" + AppMgr.getUserId(), 0);
        GetMomentList getMomentList = new GetMomentList(AppMgr.getUserId(), msgId, limit, new GetMomentList.DomainBean(local_msg_id,
                local_praise_id, local_comment_id, type));
        if (getCircleRequestService() != null) {
            Call<JSONObject> call = getCircleRequestService().getMomentList(getAuth(), getMomentList);
            call.enqueue(callback);
        }
    }

    /**
     * 获取微圈详情
     */
    public static void getMoment(long msgId, Callback callback) {
        MomentAction momentAction = new MomentAction(AppMgr.getUserId(), msgId);
        if (getCircleRequestService() != null) {
            Call<JSONObject> call = getCircleRequestService().getMoment(getAuth(), momentAction);
            call.enqueue(callback);
        }
    }

    /**
     * 删除微圈
     */
    public static void deleteMoment(Moment moment, Callback callback) {
        MomentAction deleteMoment = new MomentAction(AppMgr.getUserId(), moment.getId());
        if (getCircleRequestService() != null) {
            Call<JSONObject> call = getCircleRequestService().deleteMoment(getAuth(), deleteMoment);
            call.enqueue(callback);
        }
    }

    /**
     * 点赞 || 取消点赞
     */
    public static void praiseAction(Moment moment, Callback callback) {
        if (getCircleRequestService() != null) {
            Call<JSONObject> call = null;
            // Toggle: an already praised moment is un-praised by sending the id of the user's own
            // praise record from the local database, not the moment id, so this relies on
            // querySelfPraise finding that record. Otherwise the moment id is sent to the praise
            // endpoint.
            if (moment.isPraise()) {
                Praise praise = DBPraiseTools.getInstance().querySelfPraise("" + moment.getId());
                MomentAction daletePraiseAction = new MomentAction(AppMgr.getUserId(), praise.getId());
                call = getCircleRequestService().deletePraiseAction(getAuth(), daletePraiseAction);
            } else {
                MomentAction praiseAction = new MomentAction(AppMgr.getUserId(), moment.getId());
                call = getCircleRequestService().praiseAction(getAuth(), praiseAction);
            }
            call.enqueue(callback);
        }
    }

    /**
     * 评论
     */
    public static void commentAction(Moment commentingMsg, Comment comment, String commentContent, Callback callback) {
        CommentAction commentAction = null;
        // A reply to a comment whose author account is non-empty passes that account as the reply
        // target. A null comment or an empty account makes this a top-level comment on the moment.
        if (null != comment && !TextUtils.isEmpty(comment.getAccount())) {
            commentAction = new CommentAction(AppMgr.getUserId(), comment.getAccount(), commentingMsg.getId().longValue(),
                    commentContent);
        } else {
            commentAction = new CommentAction(AppMgr.getUserId(), commentingMsg.getId().longValue(), commentContent);
        }
        if (getCircleRequestService() != null) {
            Call<JSONObject> call = getCircleRequestService().commentAction(getAuth(), commentAction);
            call.enqueue(callback);
        }
    }

    /**
     * 删除评论
     */
    public static void deleteCommentAction(Comment comment, Callback callback) {
        DelCommentAction deleteCommentAction = new DelCommentAction(AppMgr.getUserId(), comment.getId());
        if (getCircleRequestService() != null) {
            Call<JSONObject> call = getCircleRequestService().deleteCommentAction(getAuth(), deleteCommentAction);
            call.enqueue(callback);
        }
    }

    /**
     * 获取指定好友的朋友圈
     */
    public static void getPosts(String to_account, long msgid, long lastModifiedSeq, int limit,
                                Callback callback) {
        if (getCircleRequestService() != null) {
            // Unlike the other requests, this body is built by hand. account, msgId and limit sit
            // at the top level, and a nested domain object holds lMsgId (the lastModifiedSeq
            // argument) and friend_account.
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("account", AppMgr.getUserId());
            paramsMap.put("msgId", msgid);
            paramsMap.put("limit", limit);

            Map<String, Object> domainMap = new HashMap<String, Object>();
            domainMap.put("lMsgId", lastModifiedSeq);
            domainMap.put("friend_account", to_account);
            paramsMap.put("domain", buildRequestBody(domainMap));

            // Wrapped as {"Request":{"head":{useragent,reqtime},"body":{...}}} before sending.
            JSONObject jsonObject = buildRequestJSONBody(paramsMap);
            Call<JSONObject> call = getCircleRequestService().getPostList(getAuth(), jsonObject);
            call.enqueue(callback);
        }
    }

    /**
     * 获取类目
     */
    public static void getAllCategory(Callback callback) {
        if (getCircleRequestService() != null) {
            Call<JSONObject> call = getCircleRequestService().getAllCategory(getAuth());
            call.enqueue(callback);
        }

    }

    /**
     * The token is the upper-cased MD5 hex of the account followed by the client password; for
     * example, account 1001 with password abc hashes the string "1001abc". Missing client info, or
     * an empty account or password, yields an empty string.
     */
    public static String getAuth() {
        RXClientInfo clientInfo = UserManager.getClientInfo();
        if (clientInfo == null || TextUtils.isEmpty(clientInfo.getAccount())
            || TextUtils.isEmpty(clientInfo.getClientPwd())) {
            return "";
        }
        return MD5Util.md5(clientInfo.getAccount() + clientInfo.getClientPwd()).toUpperCase();
    }


    /**
     * Copies each map entry into a new fastjson JSONObject, storing the values as given without
     * conversion.
     */
    public static JSONObject buildRequestBody(Map<String, Object> bodyMap) {
        JSONObject body = new JSONObject();
        Set<Map.Entry<String, Object>> bodyEntrySet = bodyMap.entrySet();
        for (Map.Entry<String, Object> entry : bodyEntrySet) {
            body.put(entry.getKey(), entry.getValue());
        }
        return body;
    }

    /**
     * Builds {"Request":{"head":...,"body":...}}. head.useragent is
     * Android;<release>;<codename>;<app version>;<model>, and head.reqtime is the time in
     * DateUtil's default format. A null bodyMap gives an empty body.
     */
    public static JSONObject buildRequestJSONBody(Map<String, Object> bodyMap) {
        JSONObject head = new JSONObject();
        String useragent = "";
        String model = Build.MODEL;
        String versionBase = android.os.Build.VERSION.CODENAME;
        String versionRelease = android.os.Build.VERSION.RELEASE;
        String packageName = RongXinApplicationContext.getVersion();
        useragent = "Android" + ";" + versionRelease + ";" + versionBase + ";" + packageName + ";" + model;
        head.put("useragent", useragent);
        head.put("reqtime", DateUtil.getDefaultFormat());

        JSONObject body = new JSONObject();
        if (bodyMap != null) {
            Set<Map.Entry<String, Object>> bodyEntrySet = bodyMap.entrySet();
            for (Map.Entry<String, Object> entry : bodyEntrySet) {
                body.put(entry.getKey(), entry.getValue());
            }
        }

        JSONObject request = new JSONObject();
        request.put("head", head);
        request.put("body", body);

        JSONObject jobjSon = new JSONObject();
        jobjSon.put("Request", request);
        return jobjSon;
    }

}
