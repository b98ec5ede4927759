/*
 * Turns chat messages into Favorite records and removes favorites. Each build method fills in the
 * sender account, a JSON string of type-specific fields (the domain), a FavoriteManager type
 * constant and a favoriteMsgId. That id is the lower-cased MD5Util.md5 digest of either the
 * message id or the media URL. The list overload of buildFavoriteFromMessage picks one of these
 * builders from each message's type, and the single-message overload wraps it. deleteFavorite runs
 * the other way: it asks the server first and only then removes the local database row.
 */
package com.yuntongxun.plugin.favorite.helper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECLocationMessageBody;
import com.yuntongxun.ecsdk.im.ECPreviewMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVideoMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.Base64;
import com.yuntongxun.plugin.common.common.utils.MD5Util;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.favorite.R;
import com.yuntongxun.plugin.favorite.dao.DBFavoriteTools;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;
import com.yuntongxun.plugin.favorite.net.FavoriteRequestUtil;
import com.yuntongxun.plugin.okhttp.SimpleCallBack;
import com.yuntongxun.plugin.okhttp.pbsbase.ResponseHead;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 构建收藏数据
 */

public class FavoriteBuildHelper {

    public static Favorite buildTxtFavorite(String content, String fromAccount) {
        // Passes an empty message id, so the favorite's favoriteMsgId is an empty string rather
        // than a digest.
        return buildTxtFavorite(content, fromAccount, "");
    }

    /**
     * 构建文本收藏
     *
     * @param content     文本内容
     * @param fromAccount 发送者账号
     * @param msgId       消息ID
     */
    public static Favorite buildTxtFavorite(String content, String fromAccount, String msgId) {
        Favorite favorite = new Favorite();
        favorite.setFromAccount(fromAccount);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("content", content);
        favorite.setDomain(jsonObject.toString());
        favorite.setType(FavoriteManager.TYPE_TXT);
        // Text favorites are keyed by the message id, not the content, so two messages with the
        // same text get different keys; a null or empty id gives an empty key instead of being
        // hashed.
        favorite.setFavoriteMsgId(TextUtils.isEmpty(msgId) ? "" : MD5Util.md5(msgId).toLowerCase());
        return favorite;
    }

    /**
     * 构建图片收藏
     *
     * @param url         图片链接
     * @param fromAccount 发送者账号
     */
    public static Favorite buildImageFavorite(String url, String fromAccount) {
        Favorite favorite = new Favorite();
        favorite.setFromAccount(fromAccount);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("url", url);
        favorite.setDomain(jsonObject.toString());
        favorite.setType(FavoriteManager.TYPE_IMAGE);
        // Images are keyed by their URL, so collecting the same picture from two messages yields
        // the same favoriteMsgId; buildFavoriteFromMessage rejects empty remote URLs before
        // calling here.
        favorite.setFavoriteMsgId(MD5Util.md5(url).toLowerCase());
        return favorite;
    }

    /**
     * 构建图文混合收藏
     *
     * @param content     内容
     * @param url         链接
     * @param fromAccount 来源账号
     * @param msgId       消息ID
     */
    public static Favorite buildRichImageFavorite(String content, String url, String fromAccount, String msgId) {
        Favorite favorite = new Favorite();
        favorite.setFromAccount(fromAccount);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("content", content);
        jsonObject.put("url", url);
        favorite.setDomain(jsonObject.toString());
        favorite.setType(FavoriteManager.TYPE_RICH_IMAGE);
        // Keyed by message id like plain text, even though a URL is present, so the key does not
        // follow the picture.
        favorite.setFavoriteMsgId(TextUtils.isEmpty(msgId) ? "" : MD5Util.md5(msgId).toLowerCase());
        return favorite;
    }

    /**
     * 构建语音收藏
     *
     * @param url         语音链接
     * @param length      语音长度
     * @param localPath   本地地址
     * @param fromAccount 发送者账号
     */
    public static Favorite buildVoiceFavorite(String url, int length, String localPath, String fromAccount) {
        Favorite favorite = new Favorite();
        favorite.setFromAccount(fromAccount);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("url", url);
        jsonObject.put("length", length);
        favorite.setDomain(jsonObject.toString());
        favorite.setType(FavoriteManager.TYPE_VOICE);
        // The local path is set on the Favorite itself rather than in the domain JSON, as in the
        // video, file and multi builders.
        favorite.setLocalPath(localPath);
        favorite.setFavoriteMsgId(MD5Util.md5(url).toLowerCase());
        return favorite;
    }

    /**
     * 构建视频收藏
     *
     * @param url         视频链接
     * @param length      视频长度
     * @param localPath   本地地址
     * @param fromAccount 发送者账号
     * @param userData    附加字段
     */
    public static Favorite buildVideoFavorite(String url, long length, String localPath, String fromAccount, String userData) {
        Favorite favorite = new Favorite();
        favorite.setFromAccount(fromAccount);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("url", url);
        jsonObject.put("length", length);
        // userData is written only when non-empty, so an ordinary video's domain JSON has no
        // userData key.
        if(!TextUtil.isEmpty(userData)){
            jsonObject.put("userData", userData);
        }
        favorite.setDomain(jsonObject.toString());
        favorite.setType(FavoriteManager.TYPE_VIDEO);
        favorite.setLocalPath(localPath);
        favorite.setFavoriteMsgId(MD5Util.md5(url).toLowerCase());
        return favorite;
    }

    /**
     * 构建地点收藏
     *
     * @param msgId       消息ID
     * @param content     地址名
     * @param latitude    纬度
     * @param longitude   经度
     * @param fromAccount 发送者账号
     */
    public static Favorite buildLocationFavorite(String msgId, String content, double latitude, double longitude, String fromAccount) {
        Favorite favorite = new Favorite();
        favorite.setFromAccount(fromAccount);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("latitude", latitude);
        jsonObject.put("longitude", longitude);
        jsonObject.put("content", content);
        favorite.setDomain(jsonObject.toString());
        favorite.setType(FavoriteManager.TYPE_LOCATION);
        // Keyed by message id like text; coordinates go into the JSON as doubles beside the place
        // name.
        favorite.setFavoriteMsgId(TextUtils.isEmpty(msgId) ? "" : MD5Util.md5(msgId).toLowerCase());
        return favorite;
    }

    /**
     * 构建链接收藏
     *
     * @param url         网页链接
     * @param title       网页标题
     * @param description 网页描述
     * @param imageUrl    网页图片链接
     * @param fromAccount 发送者账号
     */
    public static Favorite buildUrlFavorite(String url, String title, String description, String imageUrl, String fromAccount) {
        Favorite favorite = new Favorite();
        favorite.setFromAccount(fromAccount);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("urlTitle", title);
        jsonObject.put("urlDescription", description);
        jsonObject.put("url", url);
        jsonObject.put("urlThum", imageUrl);
        favorite.setDomain(jsonObject.toString());
        favorite.setType(FavoriteManager.TYPE_URL);
        favorite.setFavoriteMsgId(MD5Util.md5(url).toLowerCase());
        return favorite;
    }

    /**
     * 构建链接收藏
     *
     * @param url         网页链接
     * @param title       网页标题
     * @param description 网页描述
     * @param imageUrl    网页图片链接
     * @param fromAccount 发送者账号
     * @param sendState   发送状态
     */
    public static Favorite buildUrlFavorite(String url, String title, String description, String imageUrl, String fromAccount, String sendState) {
        Favorite favorite = new Favorite();
        favorite.setFromAccount(fromAccount);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("urlTitle", title);
        jsonObject.put("urlDescription", description);
        jsonObject.put("url", url);
        jsonObject.put("urlThum", imageUrl);
        // Same as the five-argument overload except that sendState is also stored in the domain;
        // buildFavoriteFromMessage uses this form for text messages rendered as links.
        jsonObject.put("sendState", sendState);
        favorite.setDomain(jsonObject.toString());
        favorite.setType(FavoriteManager.TYPE_URL);
        favorite.setFavoriteMsgId(MD5Util.md5(url).toLowerCase());
        return favorite;
    }

    /**
     * 构建文件收藏
     *
     * @param url         文件链接
     * @param fileName    文件名
     * @param fileExt     文件后缀
     * @param fileSize    文件大小
     * @param localPath   本地地址
     * @param fromAccount 发送者账号
     * @param userData    附加字段
     */
    public static Favorite buildFileFavorite(String url, String fileName, String fileExt, long fileSize, String localPath, String fromAccount, String userData) {
        Favorite favorite = new Favorite();
        favorite.setFromAccount(fromAccount);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("url", url);
        jsonObject.put("fileName", fileName);
        jsonObject.put("fileExt", fileExt);
        jsonObject.put("fileSize", fileSize);
        // Unlike the video builder, userData is put here without an emptiness check.
        jsonObject.put("userData", userData);
        favorite.setDomain(jsonObject.toString());
        favorite.setType(FavoriteManager.TYPE_FILE);
        favorite.setLocalPath(localPath);
        favorite.setFavoriteMsgId(MD5Util.md5(url).toLowerCase());
        return favorite;
    }

    /**
     * 构建多媒体收藏
     *
     * @param url         文件链接
     * @param fileName    文件名
     * @param fileExt     文件后缀
     * @param fileSize    文件大小
     * @param localPath   本地地址
     * @param fromAccount 发送者账号
     * @param userData    附加字段
     */
    public static Favorite buildMultiFavorite(String url, String fileName, String fileExt, long fileSize, String localPath, String fromAccount, String userData) {
        Favorite favorite = new Favorite();
        favorite.setFromAccount(fromAccount);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("url", url);
        jsonObject.put("fileName", fileName);
        jsonObject.put("fileExt", fileExt);
        jsonObject.put("fileSize", fileSize);
        // buildFavoriteFromMessage calls this with a userData string it has just re-encoded, and
        // with a null file name and extension.
        jsonObject.put("userData", userData.toString());
        favorite.setDomain(jsonObject.toString());
        // Uses the same TYPE_FILE constant as buildFileFavorite, so the type alone does not set
        // these apart from plain files.
        favorite.setType(FavoriteManager.TYPE_FILE);
        favorite.setLocalPath(localPath);
        favorite.setFavoriteMsgId(MD5Util.md5(url).toLowerCase());
        return favorite;
    }

    /**
     * 删除收藏
     *
     * @param favorite 收藏对象
     */
    public static void deleteFavorite(final Favorite favorite) {
        FavoriteRequestUtil.deleteFavorit(favorite, new SimpleCallBack() {
            @Override
            public void onGetResult(ResponseHead responseHead, Object body) {
                // The local row is deleted only when the response status code equals "000000"; any
                // other code leaves the database unchanged. The delete happens inside the
                // callback, after the request returns.
                if ("000000".equals(responseHead.getStatusCode()))
                    DBFavoriteTools.getInstance().delete(favorite);
            }
        });
    }

    /**
     * 根据消息生成收藏对象
     *
     * @param ecMessage 消息
     */
    public static Favorite buildFavoriteFromMessage(ECMessage ecMessage) {
        List<ECMessage> ecMessages = new ArrayList<>();
        ecMessages.add(ecMessage);
        // Delegates to the list version; both a null result (a rejected message) and an empty list
        // (a type with no favorite form) come back as null.
        List<Favorite> favoritelist = buildFavoriteFromMessage(ecMessages);
        if (favoritelist != null && favoritelist.size() > 0)
            return favoritelist.get(0);
        return null;
    }

    /**
     * 根据消息列表生成收藏对象列表，失败时返回null
     *
     * @param message 消息列表
     */
    public static List<Favorite> buildFavoriteFromMessage(List<ECMessage> message) {
        // Results keep the input order, and messages that produce no favorite are skipped, so the
        // list can be shorter than the input.
        ArrayList<Favorite> favoritelist = new ArrayList<>();
        for (ECMessage ecMessage : message) {
            Favorite favorite = null;
            // The type is compared by enum ordinal against each ECMessage.Type constant in the
            // chain below.
            int type = ecMessage.getType().ordinal();
            // User data with a GroupNotice key aborts the whole batch: a toast is shown and null
            // is returned, discarding favorites already built for earlier messages.
            if (ecMessage.getUserData() != null && UserData.build(ecMessage.getUserData()).containsKey("GroupNotice")) {
                ToastUtil.showMessage(R.string.ytx_favorite_revoke_failed);
                return null;
            }
            if (type == ECMessage.Type.TXT.ordinal()) {
                String userData = ecMessage.getUserData();
                // Text the client rendered as a link preview becomes a URL favorite built from
                // fields stored in user data rather than from the message body.
                if (isTxtFinalUrlMessage(userData)) {
                    String title = UserData.getInstance().getTxtUrlResultByKey(userData, "title");
                    String description = UserData.getInstance().getTxtUrlResultByKey(userData, "desc");
                    String imageUrl = UserData.getInstance().getTxtUrlResultByKey(userData, "img");
                    String url = UserData.getInstance().getTxtUrlResultByKey(userData, "url");
                    String sendState = UserData.getInstance().getTxtUrlResultByKey(userData, "sendState");
                    // The sender recorded here is the current user's id, not the message's sender
                    // account.
                    favorite = buildUrlFavorite(url, title, description, imageUrl, AppMgr.getUserId(), sendState);
                } else {
                    favorite = buildTxtFavorite(((ECTextMessageBody) ecMessage.getBody()).getMessage(), ecMessage.getForm(), ecMessage.getMsgId());
                }
            } else if (type == ECMessage.Type.IMAGE.ordinal()) {
                String userData = ecMessage.getUserData();
                String content = "";
                if (!TextUtils.isEmpty(userData)) {
                    // A non-empty content value in user data marks an image sent with text, which
                    // becomes a rich-image favorite instead of a plain image.
                    content = UserData.getInstance().getValuetByKey(userData, "content");
                }
                if (!TextUtils.isEmpty(content)) {
                    try {
                        // The content is stored Base64-encoded; if decoding throws, the
                        // still-encoded value is kept as the text.
                        content = new String(Base64.decode(content));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Both image branches need a remote URL; a missing one aborts the whole batch
                    // with a failure toast, as in the voice, video and file branches below.
                    String url = ((ECImageMessageBody) ecMessage.getBody()).getRemoteUrl();
                    if (TextUtil.isEmpty(url)) {
                        ToastUtil.showMessage(R.string.ytx_favorite_failed);
                        return null;
                    }
                    favorite = buildRichImageFavorite(content, url, ecMessage.getForm(), ecMessage.getMsgId());
                } else {
                    String url = ((ECImageMessageBody) ecMessage.getBody()).getRemoteUrl();
                    if (TextUtil.isEmpty(url)) {
                        ToastUtil.showMessage(R.string.ytx_favorite_failed);
                        return null;
                    }
                    favorite = buildImageFavorite(url, ecMessage.getForm());
                }
            } else if (type == ECMessage.Type.VOICE.ordinal()) {
                ECVoiceMessageBody voice = (ECVoiceMessageBody) ecMessage.getBody();
                if (TextUtil.isEmpty(voice.getRemoteUrl())) {
                    ToastUtil.showMessage(R.string.ytx_favorite_failed);
                    return null;
                }
                favorite = buildVoiceFavorite(voice.getRemoteUrl(), voice.getDuration(), voice.getLocalUrl(), ecMessage.getForm());
            } else if (type == ECMessage.Type.VIDEO.ordinal()) {
                ECVideoMessageBody video = (ECVideoMessageBody) ecMessage.getBody();
                if (TextUtil.isEmpty(video.getRemoteUrl())) {
                    ToastUtil.showMessage(R.string.ytx_favorite_failed);
                    return null;
                }
                favorite = buildVideoFavorite(video.getRemoteUrl(), video.getLength(), video.getLocalUrl(), ecMessage.getForm(), ecMessage.getUserData());
                // Video is the only branch that also copies the raw message id onto the favorite.
                favorite.setMsgId(ecMessage.getMsgId());
            } else if (type == ECMessage.Type.FILE.ordinal()) {
                ECFileMessageBody file = (ECFileMessageBody) ecMessage.getBody();
                if (TextUtil.isEmpty(file.getRemoteUrl())) {
                    ToastUtil.showMessage(R.string.ytx_favorite_failed);
                    return null;
                }
                // User data containing customtype=501 sends the file to the multi-media builder;
                // other files pass their user data through unchanged.
                if (ecMessage.getUserData() != null && ecMessage.getUserData().contains("customtype=501")) {
                    try {
                        // Keeps everything after the first comma; with no comma, indexOf gives -1,
                        // so the start is 0 and the whole string is kept. For example,
                        // "customtype=501,abc" yields "abc".
                        String userDataTmpBase64 = ecMessage.getUserData().substring(ecMessage.getUserData().indexOf(",") + 1, ecMessage.getUserData().length());
                        String userData = new String(userDataTmpBase64);
                        // The payload is Base64-encoded from its UTF-8 bytes and the
                        // customtype=501 prefix is put back, so "abc" becomes "customtype=501,"
                        // followed by the encoding of "abc".
                        userData = "customtype=501,"+Base64.encode(userData.getBytes("utf-8")).toString();
                        // An empty sender falls back to the current user's id, as in the plain
                        // file branch.
                        favorite = buildMultiFavorite(file.getRemoteUrl(), null, null, file.getLength(), file.getLocalUrl(), TextUtil.isEmpty(ecMessage.getForm()) ? AppMgr.getUserId() : ecMessage.getForm(), userData);
                    } catch (UnsupportedEncodingException e) {
                        // If UTF-8 is reported unsupported, favorite stays null and the message is
                        // skipped rather than failing the batch.
                        e.printStackTrace();
                    }
                } else {
                    favorite = buildFileFavorite(file.getRemoteUrl(), file.getFileName(), file.getFileExt(), file.getLength(), file.getLocalUrl(), TextUtil.isEmpty(ecMessage.getForm()) ? AppMgr.getUserId() : ecMessage.getForm(), ecMessage.getUserData());
                }
            } else if (type == ECMessage.Type.RICH_TEXT.ordinal()) {
                ECPreviewMessageBody previewMessageBody = (ECPreviewMessageBody) ecMessage.getBody();
                // The preview's thumbnail URL is preferred; when it is empty, the body's remote
                // URL is used as the image.
                favorite = buildUrlFavorite(previewMessageBody.getUrl(), previewMessageBody.getTitle(), previewMessageBody.getDescContent(), TextUtil.isEmpty(previewMessageBody.getThumbnailFileUrl()) ? previewMessageBody.getRemoteUrl() : previewMessageBody.getThumbnailFileUrl(), ecMessage.getForm());
            } else if (type == ECMessage.Type.LOCATION.ordinal()) {
                ECLocationMessageBody location = (ECLocationMessageBody) ecMessage.getBody();
                // The location title becomes the content text, and the message id is passed so the
                // key is derived from it.
                favorite = buildLocationFavorite(ecMessage.getMsgId(), location.getTitle(), location.getLatitude(), location.getLongitude(), ecMessage.getForm());
            }
            // The "~ytxfa" sender account is replaced by the current user's id before the favorite
            // is returned.
            // A message type with no favorite form (e.g. a call) is left out.
            if (favorite == null) {
                continue;
            }
            if (favorite.getFromAccount() != null && favorite.getFromAccount().equals("~ytxfa")) {
                favorite.setFromAccount(AppMgr.getUserId());
            }
            favoritelist.add(favorite);
        }
        return favoritelist;
    }

    /**
     * 判断一条文本消息是不是经过客户端渲染处理的链接
     *
     * @param userData 附加字段
     * @return true：是经过客户端渲染处理的链接，反之则不是
     */
    public static boolean isTxtFinalUrlMessage(String userData) {
        // The substring test runs first, so the key lookup happens only when sMsgType appears
        // somewhere in the user data.
        if (!TextUtils.isEmpty(userData) && userData.contains("sMsgType")) {
            try {
                // Only the exact value "27" counts. Any exception from the lookup or the
                // comparison, including a null result, is caught below and leads to false.
                if (UserData.getInstance().getTxtUrlResultByKey(userData, "sMsgType").equals("27")) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
