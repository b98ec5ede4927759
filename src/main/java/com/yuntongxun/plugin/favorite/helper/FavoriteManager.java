/*
 * Static entry points for the favorites feature. They open the favorites list, upload new
 * favorites, download favorite content to local paths, open viewers for pictures, locations and
 * files, and build outgoing ECMessage objects of each kind. Uploads go through
 * FavoriteRequestUtil; addFavorite also stores the returned ids in the local favorites database.
 * Forwarding and file or multi-item viewing are handed to an IFavorite callback held in one static
 * field, so setFavoriteCallBack must be called before those methods do anything. The image prepare
 * methods share the UserData singleton and clear it before appending.
 */
package com.yuntongxun.plugin.favorite.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import com.loopj.android.http.YTXAsyncHttpClient;
import com.loopj.android.http.YTXBinaryHttpResponseHandler;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECLocationMessageBody;
import com.yuntongxun.ecsdk.im.ECPreviewMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVideoMessageBody;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.helper.FileTransferHelper;
import com.yuntongxun.plugin.common.common.utils.Base64;
import com.yuntongxun.plugin.common.common.utils.BitmapUtil;
import com.yuntongxun.plugin.common.common.utils.ConfToasty;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.EasyPermissionsEx;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.FileUtils;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.common.ui.AbsRongXinActivity;
import com.yuntongxun.plugin.common.ui.tools.ImagePreViewMgr;
import com.yuntongxun.plugin.common.view.webview.WebOpenHelper;
import com.yuntongxun.plugin.favorite.R;
import com.yuntongxun.plugin.favorite.dao.DBFavoriteTools;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;
import com.yuntongxun.plugin.favorite.net.FavoriteRequestUtil;
import com.yuntongxun.plugin.favorite.net.model.AddFavoriteResult;
import com.yuntongxun.plugin.favorite.ui.FavoriteListActivity;
import com.yuntongxun.plugin.gallery.picture.PictureInfo;
import com.yuntongxun.plugin.gallery.picture.ViewPictureActivity;
import com.yuntongxun.plugin.okhttp.SimpleCallBack;
import com.yuntongxun.plugin.okhttp.pbsbase.ResponseHead;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteManager {
    /**
     * Favorite type codes, kept as strings; getDownloadPath compares a favorite's type against
     * them to choose a folder and extension.
     */
    public static final String TYPE_TXT = "1";// 文本
    public static final String TYPE_IMAGE = "2";// 图片
    public static final String TYPE_URL = "3";// url
    public static final String TYPE_VOICE = "4";// 语音
    public static final String TYPE_VIDEO = "5";// 视频
    public static final String TYPE_RICH_IMAGE = "6";// 图文混排
    public static final String TYPE_FILE = "7";// 文件
    public static final String TYPE_LOCATION = "8";// 位置
    /**
     * Values for EXTRA_TYPE. startFavoriteListActivity passes whichever mode it is given, while
     * startSelectFavorite always passes FAVORITE_MODE_SEND along with the session id and
     * file-transfer flag.
     */
    public static final int FAVORITE_MODE_LIST = 0;//收藏列表
    public static final int FAVORITE_MODE_SEND = 1;// Send favorite to other
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_FAVORITE = "extra_favorite";//收藏内容
    public static final String EXTRA_SESSION_ID = "extra_session_id";//会话
    public static final String EXTRA_IS_FILE_TRANSFER = "extra_is_file_transfer";// 是否是文件传输助手

    /**
     * Single process-wide callback. Every forward and view delegate below checks it and does
     * nothing while it is null.
     */
    private static IFavorite favoriteCallBack;

    /**
     * Display a list of favorites
     */
    public static void startFavoriteListActivity(Context context, int mode) {
        Intent intent = new Intent(context, FavoriteListActivity.class);
        intent.putExtra(EXTRA_TYPE, mode);
        context.startActivity(intent);
    }

    public static void startSelectFavorite(Context context, String sessionId, boolean isFileTransfer) {
        Intent intent = new Intent(context, FavoriteListActivity.class);
        intent.putExtra(EXTRA_TYPE, FAVORITE_MODE_SEND);
        intent.putExtra(EXTRA_SESSION_ID, sessionId);
        intent.putExtra(EXTRA_IS_FILE_TRANSFER, isFileTransfer);
        context.startActivity(intent);
    }

    /**
     * Wraps one favorite in a list so it goes through the same batch upload and id mapping as a
     * list.
     */
    public static void addFavorite(Favorite favorite) {
        List<Favorite> favoriteList = new ArrayList<>();
        favoriteList.add(favorite);
        addFavorite(favoriteList);
    }

    public static void addFavorite(final List<Favorite> favoriteList) {
        FavoriteRequestUtil.addFavorite(favoriteList, new SimpleCallBack<AddFavoriteResult>() {
            @Override
            public void onGetResult(ResponseHead head, final AddFavoriteResult model) {
                // Only status 000000 counts as success; with any other code nothing is written to
                // the local database.
                if ("000000".equals(head.getStatusCode())) {
                    ToastUtil.showMessage(R.string.ytx_favorite_add);
                    // 收藏成功后更新本地favorite ids
                    if (model != null) {
                        List<String> favoriteIds = model.getCollectIds();
                        // Returned ids are matched to favorites by position, so they are used only
                        // when the counts agree. For example, two favorites and ids [a, b] give
                        // the first favorite id a and the second id b, both with the one
                        // createTime from the response. Any count mismatch skips the local insert
                        // entirely.
                        if (favoriteIds != null && favoriteIds.size() == favoriteList.size()) {
                            for (int i = 0; i < favoriteList.size(); i++) {
                                Favorite favorite = favoriteList.get(i);
                                favorite.setTime(model.getCreateTime());
                                favorite.setFavoriteId(favoriteIds.get(i));
                                DBFavoriteTools.getInstance().insert(favorite, true);
                            }

                        }
                    }

                } else {
                    // Status 901551 gets the ytx_favorited message instead of the generic failure
                    // message.
                    if ("901551".equals(head.getStatusCode())) {
                        ToastUtil.showMessage(R.string.ytx_favorited);
                    } else {
                        ToastUtil.showMessage(R.string.ytx_favorite_failed);
                    }
                }
            }
        });
    }

    /**
     * If called by the plugin
     *
     * @param favorite
     */
    public static void addFavoritePlugin(Favorite favorite) {
        List<Favorite> favoriteList = new ArrayList<>();
        favoriteList.add(favorite);
        addFavoritePlugin(favoriteList);
    }

    /**
     * If called by the plugin
     *
     * @param favoriteList
     */
    public static void addFavoritePlugin(final List<Favorite> favoriteList) {
        // Same upload as addFavorite, but the returned ids are not written to the local database,
        // and success is shown through ConfToasty rather than ToastUtil.
        FavoriteRequestUtil.addFavorite(favoriteList, new SimpleCallBack<AddFavoriteResult>() {
            @Override
            public void onGetResult(ResponseHead head, final AddFavoriteResult model) {
                if ("000000".equals(head.getStatusCode())) {
                    ConfToasty.success(RongXinApplicationContext.getContext().getString(R.string.ytx_favorite_add));
                } else {
                    if ("901551".equals(head.getStatusCode())) {
                        ConfToasty.success(RongXinApplicationContext.getContext().getString(R.string.ytx_favorited));
                    } else {
                        ToastUtil.showMessage(R.string.ytx_favorite_failed);
                    }
                }
            }
        });
    }

    public static void startUrl(Context context, String url, String title) {
        WebOpenHelper.startOpenUrl(context, url, title);
    }

    /**
     * Downloads url into localPath and reports the path through the listener. The listener may be
     * null, in which case the result is dropped.
     */
    public static void downloadFile(Activity activity, String url, String localPath, final OnDownloadFileListener onDownloadFileListener) {
        // When either argument is empty, no request is made. An empty localPath first asks for
        // storage permission with request code 16, or, if it is already granted, shows a path
        // message.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(localPath)) {
            if (TextUtils.isEmpty(localPath)) {
                if (!EasyPermissionsEx.hasPermissions(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    EasyPermissionsEx.requestPermissions(activity, activity.getString(R.string.rationaleSDCard), 16, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    ToastUtil.showMessage(R.string.ytx_path_to_file);
                }
            }
            // With a listener, a fallback file is produced instead: the launcher icon is saved as
            // a timestamped .jpg under the image message folder, and that path is reported as the
            // result.
            if (onDownloadFileListener != null) {
                // 默认头像
                localPath = FileAccessor.IMESSAGE_IMAGE + "/" + System.currentTimeMillis() + ".jpg";
                Bitmap bitmap = BitmapFactory.decodeResource(RongXinApplicationContext.getContext().getResources(), DemoUtils.getLauncherIcon());
                BitmapUtil.saveBitmapToLocalSDCard(bitmap, localPath);
                onDownloadFileListener.onDownloadResult(localPath);
            }
            return;
        }

        // Copied into a final local so the anonymous handler can read it.
        final String filePath = localPath;
        YTXAsyncHttpClient httpClient = new YTXAsyncHttpClient();
        // Timeout of 10 seconds.
        httpClient.setTimeout(10 * 1000);
        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            httpClient.setSSLSocketFactory(sf);

            // Content types the binary handler will accept for the response body.
            String[] allowedTypes = new String[]{"*/", ".*",
                    "application/octet-stream", "image/jpeg", "image/png",
                    "image/gif"};

            httpClient.get(url, new YTXBinaryHttpResponseHandler(allowedTypes) {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                    // The body is written to filePath only on HTTP 200. The listener gets the path
                    // after the file is written, or onDownloadFailed if writing throws.
                    if (statusCode == 200) {
                        try {
                            File file = new File(filePath);
                            InputStream is = new ByteArrayInputStream(binaryData);
                            FileUtils.write2SDFromInput(file, is);
                            is.close();
                            if (onDownloadFileListener != null) {
                                onDownloadFileListener.onDownloadResult(filePath);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            if (onDownloadFileListener != null) {
                                onDownloadFileListener.onDownloadFailed();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                    if (onDownloadFileListener != null) {
                        onDownloadFileListener.onDownloadFailed();
                    }
                }
            });


        } catch (Exception e) {
            // Exceptions while setting up the client are only logged, and the listener is not
            // notified.
            e.printStackTrace();
        }


    }

    /**
     * 下载路径
     */
    public static String getDownloadPath(String url, String type, String fileName) {
        // Picks the folder and extension by type. Voice gets .amr and video gets .mp4, both under
        // millisecond-timestamp names; files keep fileName. Types 2, 3 and 6 get .gif when url
        // ends with .gif and .jpg otherwise, so type 2 with a .gif url yields <image
        // dir>/<millis>.gif. url must be non-null for those three types, and any other type
        // returns an empty string.
        if (TYPE_VOICE.equals(type)) {
            return FileAccessor.getVoicePathName().getAbsolutePath() + "/" + System.currentTimeMillis() + ".amr";
        } else if (TYPE_VIDEO.equals(type)) {
            return FileAccessor.getVideoPathName().getAbsolutePath() + "/" + System.currentTimeMillis() + ".mp4";
        } else if (TYPE_FILE.equals(type)) {
            return FileAccessor.getFilePathName().getAbsolutePath() + "/" + fileName;
        } else if (TYPE_IMAGE.equals(type) || TYPE_URL.equals(type) || TYPE_RICH_IMAGE.equals(type)) {
            File f = FileAccessor.getImagePathName();
            if (url.endsWith(".gif")) {
                return f.getAbsolutePath() + "/" + System.currentTimeMillis() + ".gif";
            }
            return f.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
        }
        return "";
    }

    /**
     * Forwarding happens only when a callback is registered; otherwise the call does nothing.
     */
    public static void forwardFavoriteToSingle(Activity activity, ECMessage message, String sessionId, boolean isFileTransfer) {
        if (favoriteCallBack != null) {
            favoriteCallBack.forwardFavoriteToSingle(activity, message, sessionId, isFileTransfer);
        }
    }

    public static void forwardFavoriteToMulti(Activity activity, ECMessage message) {
        if (favoriteCallBack != null) {
            favoriteCallBack.forwardFavoriteToMulti(activity, message);
        }
    }

    public static void viewMultiFavorite(Activity activity, final Favorite favorite) {
        // Rebuilds a FILE message from the stored favorite, with its domain JSON as the user data,
        // so the registered viewer can open it as it would a file message.
        ECMessage message = ECMessage.createECMessage(ECMessage.Type.FILE);
        ECFileMessageBody body = new ECFileMessageBody();
        body.setRemoteUrl(favorite.getUrl());
        body.setLocalUrl(favorite.getLocalPath());
        String fileName = favorite.getFileName();
        body.setFileName(fileName);
        body.setLength(favorite.getFileSize());
        message.setUserData(favorite.getDomain());
        message.setBody(body);

        if (favoriteCallBack != null) {
            favoriteCallBack.viewMultiFavorite(activity, message);
        }
    }

    public static void viewLocationFavorite(Activity activity, final Favorite favorite) {
        Intent intent = new Intent();
        try {
            // domain must be JSON with content, latitude and longitude, where latitude and
            // longitude are strings parsed to doubles. A JSON error is only logged, and the map
            // screen still opens without these extras.
            JSONObject domain = new JSONObject(favorite.getDomain());
            String content = domain.getString("content");
            String lat = domain.getString("latitude");
            String lng = domain.getString("longitude");
            intent.putExtra("com.yuntongxun.rongxin.location_lat", (Double.valueOf(lat)));
            intent.putExtra("com.yuntongxun.rongxin.location_lng", (Double.valueOf(lng)));
            intent.putExtra("com.yuntongxun.rongxin.location_addr", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The map screen is started by class name, so the chosen activity must be present in the
        // app. TRADITIONAL_CHINESE selects the Google Maps activity; any other value selects the
        // proxy screen.
        if (AppMgr.getMapFunction().equals(RXConfig.TRADITIONAL_CHINESE)) {
            intent.setClassName(activity, "com.yuntongxun.plugin.location.ui.googleMap.MapsActivity");
        } else {
            intent.setClassName(activity, "com.yuntongxun.plugin.location.ui.RongXinProxyUI");
        }
        activity.startActivity(intent);
    }

    public static void viewFavoritePicture(Activity activity, View view, String localPath, String bigUrl, Favorite favorite) {
        // The preview gets a one-item list shown at position 0. localPath and bigUrl are each
        // passed twice to PictureInfo, and the favorite's type is passed as its display setting.
        ArrayList<PictureInfo> dataItems = new ArrayList<>();
        PictureInfo pictureInfo = new PictureInfo(localPath, localPath, 0, bigUrl, bigUrl);
        pictureInfo.setDisplay(favorite.getType());
        dataItems.add(pictureInfo);
        Intent intent = new Intent(activity, ViewPictureActivity.class);
        intent.putExtra("extra_type", 2);
        intent.putParcelableArrayListExtra("extra_selected_pictures", dataItems);
        intent.putExtra("extra_position", 0);
        ImagePreViewMgr.startPreViewAnimationActivity(activity, view, intent);

    }

    /**
     * 构建发送文本的ECMessage
     */
    public static ECMessage prepareTXTMessage(String to, CharSequence text, boolean userDataContainsSessionId) {
        // to serves as both recipient and session id. With the flag set, the user data is the
        // string formatted by FileTransferHelper.
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
        msg.setTo(to);
        msg.setSessionId(to);
        ECTextMessageBody body = new ECTextMessageBody(text.toString());
        msg.setBody(body);
        if (userDataContainsSessionId) {
            msg.setUserData(FileTransferHelper.getInstance().formatUserData());
        }
        return msg;
    }

    public static ECMessage prepareImageMessage(String to, String path) {
        // Returns null when the file is missing, so callers must check before sending.
        if (!new File(path).exists()) {
            return null;
        }
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.IMAGE);
        msg.setTo(to);
        msg.setSessionId(to);
        ECImageMessageBody body = new ECImageMessageBody();
        body.setFileName(DemoUtils.getFilename(path));
        body.setFileExt(DemoUtils.getExtensionName(path));
        body.setLocalUrl(path);
        msg.setBody(body);
        UserData userData = UserData.getInstance();
        // UserData is a shared singleton, so it is cleared first; otherwise keys appended for an
        // earlier message would be carried into this one.
        userData.clear();

        BitmapFactory.Options options = DemoUtils.getBitmapOptions(path);
        // 图片
        userData.appendUserData("imginfo", "outWidth://" + options.outWidth + ",outHeight://" + options
                .outHeight + ",THUMBNAIL://");
        msg.setUserData(userData.create());
        return msg;
    }

    /**
     * 本地文件path
     * content 图文混排的文本内容
     */
    public static ECMessage prepareRichImageMessage(String to, String path, String content) {
        // Returns null when the file is missing.
        if (!new File(path).exists()) {
            return null;
        }
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.IMAGE);
        msg.setTo(to);
        msg.setSessionId(to);
        ECImageMessageBody body = new ECImageMessageBody();
        body.setFileName(DemoUtils.getFilename(path));
        body.setFileExt(DemoUtils.getExtensionName(path));
        body.setLocalUrl(path);
        msg.setBody(body);
        UserData userData = UserData.getInstance();
        userData.clear();

        BitmapFactory.Options options;
        // 图文消息
        JSONObject json = new JSONObject();
        try {
            // With text, the content is Base64-encoded and put into a JSON object together with
            // sMsgType 11 and the same imginfo string.
            if (!TextUtil.isEmpty(content)) {

                String encode = Base64.encode(content.getBytes());
                json.put("content", encode);
                json.put("sMsgType", "11");
                options = DemoUtils.getBitmapOptions(path);
                // 图片
                json.put("imginfo", "outWidth://" + options.outWidth + ",outHeight://" + options
                        .outHeight + ",THUMBNAIL://");


            } else {
                // 图片
                if (!TextUtil.isEmpty(content)) {
                    userData.appendUserData("Rich_text", Base64.encode(content.getBytes()));
                }
                options = DemoUtils.getBitmapOptions(path);
                userData.appendUserData("imginfo", "outWidth://" + options.outWidth + ",outHeight://" + options
                        .outHeight + ",THUMBNAIL://");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Without text the image info is in userData, with text in json.
        msg.setUserData(TextUtil.isEmpty(content) ? userData.create() : json.toString().replace("\\", ""));
        return msg;
    }

    public static ECMessage prepareLocationMessage(String to, String address, String latitude, String longitude) {

        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.LOCATION);
        msg.setTo(to);
        msg.setSessionId(to);
        // latitude and longitude must be numeric strings; Double.valueOf throws on anything else,
        // including null.
        ECLocationMessageBody body = new ECLocationMessageBody(Double.valueOf(latitude), Double.valueOf(longitude));
        body.setTitle(address);
        msg.setBody(body);
        return msg;
    }

    /**
     * 构建发送视频消息
     */
    public static ECMessage prepareVideoMessage(String to, Long duration, String filepath, boolean userContainsSessionId) {
        // An empty path returns null.
        if (TextUtils.isEmpty(filepath)) {
            return null;
        }
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.VIDEO);
        msg.setTo(to);
        msg.setSessionId(to);
        ECVideoMessageBody body = new ECVideoMessageBody();
        body.setFileName(DemoUtils.getFilename(filepath));
        body.setFileExt(DemoUtils.getExtensionName(filepath));
        body.setLocalUrl(filepath);

        // duration takes priority as the body length; when it is null, the file size in bytes is
        // used instead.
        if (duration == null) {
            body.setLength(new File(filepath).length());
        } else {
            body.setLength(duration);
        }
        msg.setBody(body);
        if (userContainsSessionId) {
            msg.setUserData(FileTransferHelper.getInstance().formatUserData());
        }
        // A thumbnail is generated from the local file before the message is returned.
        BackwardSupportUtil.generateThumbnail(body.getLocalUrl());
        return msg;
    }

    /**
     * 文件消息传递
     */
    public static ECMessage prepareFileAttachMessage(String to, Long duration, String filepath, String filename, String userData) {
        if (TextUtils.isEmpty(filepath)) {
            return null;
        }
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.FILE);
        msg.setTo(to);
        msg.setSessionId(to);
        ECFileMessageBody body = new ECFileMessageBody();
        body.setFileName(filename);
        body.setFileExt(DemoUtils.getExtensionName(filepath));
        body.setLocalUrl(filepath);

        File file = new File(filepath);
        // Compression is flagged when four fifths of the file size still exceeds duration. A
        // 1000-byte file with duration 700 gives 800 > 700, so it is compressible; duration 900 or
        // null gives false.
        if (duration != null && (file.length() * 4L / 5L) > duration) {
            // 该文件可被压缩
            body.setIsCompress(true);
        } else {
            // 不可压缩
            body.setIsCompress(false);
        }

        // Same length rule as prepareVideoMessage: duration if given, otherwise the file size.
        if (duration == null) {
            body.setLength(file.length());
        } else {
            body.setLength(duration);
        }
        msg.setUserData(userData);
        msg.setBody(body);
        return msg;
    }

    /**
     * 发送url类型消息
     */
    public static ECMessage prepareRichTextMessage(String to, String title,
                                                   String description, String content, String thumbnailUrl,
                                                   String localFilePath, boolean userDataContainsSessionId) {
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.RICH_TEXT);
        msg.setSessionId(to);
        msg.setTo(to);
        ECPreviewMessageBody body = new ECPreviewMessageBody();
        // content is the link itself, and thumbnailUrl serves as both the thumbnail and the remote
        // URL.
        body.setUrl(content);
        body.setTitle(title);
        body.setDescContent(description);
        body.setThumbnailFileUrl(thumbnailUrl);
        body.setLocalUrl(localFilePath);
        body.setRemoteUrl(thumbnailUrl);
        msg.setBody(body);
        if (userDataContainsSessionId) {
            msg.setUserData(FileTransferHelper.getInstance().formatUserData());
        }
        return msg;
    }

    public static void doViewFilePreviewIntent(AbsRongXinActivity activity, Favorite favorite) {
        String ecUserData = null;
        JSONObject domain = null;
        try {
            // userData takes precedence over messageUserData; if neither is present, the callback
            // receives null. If domain is not valid JSON, the callback is never called.
            domain = new JSONObject(favorite.getDomain());
            if (!domain.isNull("userData")) {
                ecUserData = domain.getString("userData");
            } else if (!domain.isNull("messageUserData")) {
                ecUserData = domain.getString("messageUserData");
            }
            if (favoriteCallBack != null) {
                favoriteCallBack.doViewFilePreviewIntent(activity, favorite.getLocalPath(), ecUserData, favorite.getUrl());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * A later call replaces the earlier callback, and passing null turns every delegating method
     * back into a no-op.
     */
    public static void setFavoriteCallBack(IFavorite callBack) {
        favoriteCallBack = callBack;
    }

    /**
     * Receives either the local path that downloadFile wrote or a failure notice.
     */
    public interface OnDownloadFileListener {
        void onDownloadResult(String localPath);

        void onDownloadFailed();
    }

}
