/*
 * Static entry points that build typed emoji requests and send them asynchronously through one
 * shared Retrofit service. Each method wraps its request object in RequestBean and then Request,
 * and enqueues the call. The caller's callback gets the response or failure, and nothing is
 * returned to the caller. User-scoped requests read the user id from AppMgr at call time, so they
 * follow whoever is signed in when the call is made.
 */
package com.yuntongxun.plugin.emoji.net;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.emoji.dao.bean.EmojiPackageDetail;
import com.yuntongxun.plugin.emoji.dao.bean.EmojiPerson;
import com.yuntongxun.plugin.emoji.model.AddPersonEmojiReq;
import com.yuntongxun.plugin.emoji.model.GetCompListReq;
import com.yuntongxun.plugin.emoji.model.GetCompListResp;
import com.yuntongxun.plugin.emoji.model.GetPackageDetailReq;
import com.yuntongxun.plugin.emoji.model.GetPersonListReq;
import com.yuntongxun.plugin.emoji.model.GetPersonListResp;
import com.yuntongxun.plugin.okhttp.common.BaseRequestService;
import com.yuntongxun.plugin.okhttp.pbsbase.Request;
import com.yuntongxun.plugin.okhttp.pbsbase.RequestBean;
import com.yuntongxun.plugin.okhttp.pbsbase.Response;

import java.util.List;
import java.util.Objects;

import retrofit2.Callback;

public class EmojiRequestUtil {

    private static final String TAG = LogUtil.getLogUtilsTag(EmojiRequestUtil.class);

    /**
     * Created once when the class loads, from the shared base service, and reused by every method.
     */
    private static EmojiRequestService mService = BaseRequestService.getRequestPBSService()
            .create(EmojiRequestService.class);

    public static void getCompEmojiList(Callback<Response<GetCompListResp>> callback) {
        int companyId;
        try {
            // A null company id throws from requireNonNull, and a non-numeric one such as "abc"
            // throws NumberFormatException. Both are logged and fall back to company 1.
            companyId = Integer.parseInt(Objects.requireNonNull(AppMgr.getCompanyId()));
        } catch (Exception e) {
            LogUtil.printErrStackTrace(TAG, e, "parseInt");
            companyId = 1;
        }
        GetCompListReq compListReq = new GetCompListReq(companyId, 1, 100);
        mService.getCompList(new Request<>(new RequestBean<>(compListReq))).enqueue(callback);
    }

    public static void getPackageDetail(int pkgId, Callback<Response<List<EmojiPackageDetail>>> callback) {
        GetPackageDetailReq detailReq = new GetPackageDetailReq(pkgId);
        // The package id is sent exactly as given; no check for zero or negative values happens
        // here.
        mService.getPackageDetail(new Request<>(new RequestBean<>(detailReq))).enqueue(callback);
    }

    public static void addPersonEmoji(String filePath, String fileType,
            Callback<Response<EmojiPerson>> callback) {
        // The file type is passed through as given, alongside the file path as the emoji content.
        AddPersonEmojiReq addPersonEmojiReq = new AddPersonEmojiReq(AppMgr.getUserId(), filePath, fileType);
        mService.addPersonEmoji(new Request<>(new RequestBean<>(addPersonEmojiReq))).enqueue(callback);
    }

    public static void getPersonEmojiList(Callback<Response<GetPersonListResp>> callback) {
        GetPersonListReq req = new GetPersonListReq(AppMgr.getUserId(), 1, 200);
        mService.getPersonList(new Request<>(new RequestBean<>(req))).enqueue(callback);
    }
}
