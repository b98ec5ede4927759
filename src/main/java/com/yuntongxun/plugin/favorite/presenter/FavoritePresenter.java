/*
 * Mediates between the favorites view and three sources: the favorites server, the local favorites
 * database and the IM SDK's media downloader. A refresh asks the server, stores the timestamp from
 * the parse result in loadTime, then reads a page from the database using limit and loadTime and
 * hands it to the view on the main thread. Opening or forwarding a favorite first makes sure a
 * local copy exists, downloading it through ECChatManager when needed and recording the path in
 * the database, before calling back into the view. Every view callback is guarded by a null check
 * on mView, so results that arrive after the view detaches are dropped.
 */
package com.yuntongxun.plugin.favorite.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECVideoMessageBody;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.utils.BitmapUtil;
import com.yuntongxun.plugin.common.common.utils.CheckUtil;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.EasyPermissionsEx;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.favorite.R;
import com.yuntongxun.plugin.favorite.dao.DBFavoriteTools;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;
import com.yuntongxun.plugin.favorite.helper.FavoriteManager;
import com.yuntongxun.plugin.favorite.helper.FavoriteParseHelper;
import com.yuntongxun.plugin.favorite.net.FavoriteRequestUtil;
import com.yuntongxun.plugin.favorite.net.model.GetFavoritesResult;
import com.yuntongxun.plugin.favorite.presenter.view.IFavoriteView;
import com.yuntongxun.plugin.okhttp.SimpleCallBack;
import com.yuntongxun.plugin.okhttp.pbsbase.ResponseHead;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;

public class FavoritePresenter extends BasePresenter<IFavoriteView> {

    /**
     * Page size for database queries. It is static and mutable, so a change applies to every
     * presenter instance.
     */
    public static int limit = 20;
    public static final int TYPE_REFRESH = 1;
    public static final int TYPE_LOAD = 2;
    /**
     * String timestamp cursor passed to queryFavoriteList. It starts at the current time, is
     * replaced by the server parse result on refresh, and is replaced by the last item's time in
     * saveLastFavoriteTime.
     */
    private String loadTime = ""+System.currentTimeMillis();
    /**
     * Used for Glide, dialogs, permission checks and connectivity lookups. doSightDownload casts
     * it to Activity, so it must be one whenever videos are downloaded.
     */
    private Context context;
    public FavoritePresenter(Context context){
        this.context = context;
    }

    /**
     * 获取收藏列表
     */
    public void getFavorites(int type) {
        // Nothing reaches the view unless the server answers with status code 000000, and other
        // codes are ignored. The type argument only decides which view callback the later database
        // read uses.
        FavoriteRequestUtil.getFavorites(new SimpleCallBack<GetFavoritesResult>() {
            @Override
            public void onGetResult(ResponseHead responseHead, GetFavoritesResult bean) {
                if ("000000".equals(responseHead.getStatusCode())) {
                    // The timestamp returned by the parse helper becomes the cursor that
                    // loadFavoriteFromDB passes to the database query.
                    loadTime = FavoriteParseHelper.getInstance().parseLoadFavoriteResult(bean);
                    loadFavoriteFromDB(type);
                }
            }
        });
    }

    /**
     * 下载合并转发文件消息并保存
     */
    public void downLoadMultiMessageFile(Activity activity, final List<Favorite> favorites) {
        // pending starts at 1 as a guard held by the loop itself. Each started download adds one,
        // and the decrement after the loop releases the guard. Without the guard, a download
        // finishing before the next one starts could drop the count to 0 and refresh early.
        // Example: with two downloads the count goes 1, 2, 3; their callbacks bring it to 1, and
        // the final decrement reaches 0, refreshing once if either download saved.
        final AtomicInteger pending = new AtomicInteger(1);
        // Counts successful downloads. A refresh happens only when at least one file was saved.
        final AtomicInteger saved = new AtomicInteger();
        for (int finalI = 0; finalI < favorites.size(); finalI++) {
            Favorite favorite = favorites.get(finalI);
            // Only multi-message file favorites without a local path are downloaded. Any other
            // favorite is skipped.
            if (favorites != null && FavoriteManager.TYPE_FILE.equals(favorites.get(finalI).getType()) && CheckUtil.isMultiMessage(favorites.get(finalI).getDomain())) {
                if (TextUtil.isEmpty(favorite.getLocalPath())) {
                    // When no file directory is available, storage permission is requested and the
                    // loop stops. Downloads already started still finish and are still counted.
                    if (FileAccessor.getFilePathName() == null) {
                        FileAccessor.requestStoragePermissions(activity);
                        break;
                    }

                    ECMessage ecMessage = ECMessage.createECMessage(ECMessage.Type.FILE);
                    ECFileMessageBody iMsgBody = new ECFileMessageBody();
                    iMsgBody.setRemoteUrl(favorite.getUrl());
                    // Unlike videos, these files are named from the MD5 of the current time and
                    // the list position, not the URL.
                    File file = new File(FileAccessor.getFilePathName(), DemoUtils.md5(String.valueOf(System.currentTimeMillis()) + "_" + finalI) + ".txt");
                    String localUrl = file.getAbsolutePath();
                    iMsgBody.setLocalUrl(localUrl);
                    ecMessage.setBody(iMsgBody);
                    final int index = finalI;
                    pending.incrementAndGet();
                    ECDevice.getECChatManager().downloadMediaMessage(ecMessage, new ECChatManager.OnDownloadMessageListener() {
                        @Override
                        public void onDownloadMessageComplete(ECError ecError, ECMessage ecMessage) {
                            // Error code 200 is treated as success. The downloaded local path is
                            // then stored in the favorite and written back to the database.
                            if (ecError.errorCode == 200) {
                                ECFileMessageBody fileBody = (ECFileMessageBody) ecMessage.getBody();
                                favorite.setLocalPath(fileBody.getLocalUrl());
                                DBFavoriteTools.getInstance().update(favorite);
                                saved.incrementAndGet();
                            }
                            // 全部下载结束后刷新列表
                            if (pending.decrementAndGet() == 0 && saved.get() > 0) {
                                getFavorites(TYPE_REFRESH);
                            }
                        }

                        @Override
                        public void onProgress(String s, long l, long l1) {

                        }
                    });
                }
            }

        }
        // Releases the loop's guard count. If no download was started, pending goes from 1 to 0
        // here, but saved is 0, so no refresh happens.
        if (pending.decrementAndGet() == 0 && saved.get() > 0) {
            getFavorites(TYPE_REFRESH);
        }

    }


    /**
     * 从数据库查询收藏
     *
     * @param type 1 刷新，2 加载更多
     */
    public void loadFavoriteFromDB(int type) {

        // Returns without notifying the view when the query yields null, so the view keeps its
        // current list.
        if(DBFavoriteTools.getInstance().queryFavoriteList(limit, loadTime)==null){
            return;
        }
        // The list is delivered on the Android main thread. Errors are only printed.
        Single.just(DBFavoriteTools.getInstance().queryFavoriteList(limit, loadTime)).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Favorite>>() {
            @Override
            public void accept(List<Favorite> favorites) throws Exception {
                // Type 1 hands the list to the refresh callback and type 2 to the load-more
                // callback. Any other value reads the database without telling the view.
                if (TYPE_REFRESH == type) {
                    if(mView!=null){
                        mView.onRefreshFavorite(favorites);
                    }

                } else if (TYPE_LOAD == type) {
                    if(mView!=null){
                        mView.onLoadFavorite(favorites);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * 删除收藏消息
     */
    public void deleteFavorite(Favorite favorit, int position) {
        // The server delete must succeed (status 000000) before the local row is removed and the
        // view is told which position to drop. On failure both stay as they are.
        FavoriteRequestUtil.deleteFavorit(favorit, new SimpleCallBack() {
            @Override
            public void onGetResult(ResponseHead responseHead, Object bean) {
                if ("000000".equals(responseHead.getStatusCode())) {
                    DBFavoriteTools.getInstance().delete(favorit);
                    if(mView!=null){
                        mView.onDeleteFavorite(favorit, position);
                    }

                }
            }
        });
    }

    /**
     * 下载图片或者小视频
     */
    public void downLoadVideoAndImage(Favorite favorit, int position) {
        // Anything that is not an image type is treated as a video.
        if (FavoriteManager.TYPE_IMAGE.equals(favorit.getType())) {
            downloadImage(favorit);
        } else {
            downloadVideo(favorit);
        }
    }

    /**
     * 下载收藏图片
     */
    private void downloadImage(final Favorite favorit) {

        Glide.with(context).asBitmap().load(favorit.getUrl()).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // A favorite that already has a local path is not saved again.
                if(TextUtil.isEmpty(favorit.getLocalPath())){
                    String localPath = FavoriteManager.getDownloadPath(favorit.getUrl(),favorit.getType(),"");
                    BitmapUtil.saveBitmapToLocalSDCard(resource,localPath );// 保存到本地
                    favorit.setLocalPath(localPath);
                    DBFavoriteTools.getInstance().insert(favorit, true);
                    // An empty path means no storage location is available. Without write
                    // permission the user is asked for it (request code 16); otherwise a toast
                    // reports the path problem.
                    if (TextUtil.isEmpty(localPath)){
                        if(!EasyPermissionsEx.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            EasyPermissionsEx.requestPermissions(context,
                                    context.getString(R.string.rationaleSDCard),16, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        } else{
                            ToastUtil.showMessage(R.string.ytx_path_to_file);

                        }

                    }


                }

            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });

    }

    /**
     * 下载收藏视频
     */
    private void downloadVideo(Favorite favorit) {
        showNetWorkTips(true, favorit);
    }


    /**
     * 下载视频时候检测网络情况
     */
    private void showNetWorkTips(boolean autoDownload, final Favorite favorit) {
        // There are three outcomes. With no connection, an information dialog is shown and nothing
        // downloads. On a non-Wi-Fi connection the user is asked and the download runs only on
        // confirmation. On Wi-Fi it downloads at once when autoDownload is true.
        if (!isConnected(context)) {
            RXAlertDialog dialog = RXDialogMgr.showDialog(context, R.string.app_tip, R.string.voip_net_unavailable,R.string.app_ok,null);
            if (dialog != null) {
                dialog.show();
            }
        } else {
            if (!isWifi(context)) {
                RXAlertDialog dialog = RXDialogMgr.showDialog(context,
                        context.getString(R.string.app_tip),
                        context.getString(R.string.video_down_mobile_net),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                doSightDownload(favorit);
                            }
                        }, null);
                if (dialog != null) {
                    dialog.show();
                }
            } else {
                if (autoDownload) {
                    doSightDownload(favorit);
                }
            }
        }
    }

    private void doSightDownload(final Favorite favorit) {
        ECMessage _msg = ECMessage.createECMessage(ECMessage.Type.VIDEO);
        final ECVideoMessageBody msgBody = new ECVideoMessageBody();
        msgBody.setRemoteUrl(favorit.getUrl());
        // Without a video directory, permission is requested and no download starts. Because
        // context is cast to Activity here, it must be one.
        if (FileAccessor.getVideoPathName() == null) {
            FileAccessor.requestStoragePermissions((Activity) context);
            return;
        }
        // The file is named from the MD5 of the URL, so the same video always maps to the same
        // .mp4 path.
        msgBody.setLocalUrl(new File(FileAccessor.getVideoPathName(), DemoUtils.md5(favorit.getUrl()) + ".mp4").getAbsolutePath());
        _msg.setBody(msgBody);

        ECChatManager manager = ECDevice.getECChatManager();
        // With no chat manager available, the download is dropped without telling the user.
        if (manager == null) {
            return;
        }
        manager.downloadMediaMessage(_msg, new ECChatManager.OnDownloadMessageListener() {
            @Override
            public void onDownloadMessageComplete(ECError err, ECMessage msg) {
                if (err.errorCode == 200) {// 下载成功
                    // A thumbnail is generated from the saved video before the path is recorded in
                    // the favorite and stored in the database.
                    BackwardSupportUtil.generateThumbnail(msgBody.getLocalUrl());
                    favorit.setLocalPath(msgBody.getLocalUrl());
                    DBFavoriteTools.getInstance().insert(favorit, true);

                }
            }

            @Override
            public void onProgress(String s, long l, long l1) {

            }

        });
    }

    /**
     * 检测网络连接
     */
    public boolean isConnected(Context context) {

        // Any exception from the system service lookup yields false.
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info == null) {
                return false;
            }
            return info.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 检测网络类型是否为wifi
     */
    public boolean isWifi(Context context) {
        // Returns true only when the active network is of Wi-Fi type. A null context, a missing
        // service or no active network gives false.
        if (context != null) {

            if (context.getSystemService(Context.CONNECTIVITY_SERVICE) == null) {
                return false;
            }
            ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info == null) {
                return false;
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取列表中最后一条时间
     */
    public void saveLastFavoriteTime(List<Favorite> favorites) {
        // Moves the cursor to the last item's time so the next TYPE_LOAD query continues after it.
        // A null or empty list resets the cursor to the current time, as at construction.
        if (favorites != null && favorites.size() > 0) {
            loadTime = favorites.get(favorites.size() - 1).getTime();
        } else {
            loadTime = ""+System.currentTimeMillis();
        }
    }

    /**
     * 使用收藏消息创建聊天消息
     */
    public void buildMessageFromFavorite(Activity activity,Favorite favorit, String sessionId, boolean groupChat) {
        // Voice favorites cannot be forwarded. A toast is shown and the view receives null so it
        // can end its wait.
        if (FavoriteManager.TYPE_VOICE.equals(favorit.getType())) {
            ToastUtil.showMessage(R.string.ytx_tip_no_forward);
            if(mView!=null){
                mView.onFavoriteMessagePrepared(null);
            }
            return;
        }
        ECMessage ecMessage = null;
        // Text favorites send their content and URL favorites send the URL as plain text. Neither
        // needs a download.
        if (FavoriteManager.TYPE_TXT.equals(favorit.getType())) {
            ecMessage = FavoriteManager.prepareTXTMessage(sessionId, favorit.getContent(), groupChat);
            if(mView!=null){
                mView.onFavoriteMessagePrepared(ecMessage);
            }
        } else if (FavoriteManager.TYPE_URL.equals(favorit.getType())) {
            ecMessage = FavoriteManager.prepareTXTMessage(sessionId, favorit.getUrl(), groupChat);
            if(mView!=null){
                mView.onFavoriteMessagePrepared(ecMessage);
            }
        } else if (FavoriteManager.TYPE_FILE.equals(favorit.getType()) && !CheckUtil.isMultiMessage(favorit.getDomain())) {

            // A plain file is forwarded by remote URL only, with its name and size, and is
            // addressed to sessionId as both session and recipient.
            ecMessage = ECMessage.createECMessage(ECMessage.Type.FILE);
            ECFileMessageBody iMsgBody = new ECFileMessageBody();
            iMsgBody.setRemoteUrl(favorit.getUrl());
            iMsgBody.setFileName(favorit.getFileName());
            iMsgBody.setLength(favorit.getFileSize());
            ecMessage.setBody(iMsgBody);
            ecMessage.setSessionId(sessionId);
            ecMessage.setTo(sessionId);
            if(mView!=null){
                mView.onFavoriteMessagePrepared(ecMessage);
            }
        } else if (FavoriteManager.TYPE_FILE.equals(favorit.getType()) && CheckUtil.isMultiMessage(favorit.getDomain())) {
            // A multi-message file carries its local path and the userData field taken from the
            // domain JSON. Unlike the plain file, it gets no session id or recipient here.
            ecMessage = ECMessage.createECMessage(ECMessage.Type.FILE);
            ECFileMessageBody iMsgBody = new ECFileMessageBody();
            iMsgBody.setRemoteUrl(favorit.getUrl());
            iMsgBody.setLocalUrl(favorit.getLocalPath());
            iMsgBody.setFileName(favorit.getFileName());
            iMsgBody.setLength(favorit.getFileSize());
            ecMessage.setUserData(JSONObject.parseObject(favorit.getDomain()).getString("userData"));
            ecMessage.setBody(iMsgBody);
            if(mView!=null){
                mView.onFavoriteMessagePrepared(ecMessage);
            }
        }else if (FavoriteManager.TYPE_LOCATION.equals(favorit.getType())) {
            try {
                // The domain JSON must hold content, latitude and longitude. If parsing fails, the
                // stack trace is printed and the view is not called.
                org.json.JSONObject jsonObject = new org.json.JSONObject(favorit.getDomain());
                ecMessage = FavoriteManager.prepareLocationMessage(sessionId, jsonObject.getString("content"), jsonObject.getString("latitude"), jsonObject.getString("longitude"));
                if(mView!=null){
                    mView.onFavoriteMessagePrepared(ecMessage);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // The remaining types need a local file. A missing or deleted file triggers a download
            // in message mode (type 1), which calls this method again once the path is stored.
            String localPath = favorit.getLocalPath();

            if (TextUtils.isEmpty(localPath) || !new File(localPath).exists()) {// 需要下载
                downLoadFileFavorite(activity,favorit, 1, sessionId, groupChat);
            } else {
                if (FavoriteManager.TYPE_VIDEO.equals(favorit.getType())) {

                    ecMessage = FavoriteManager.prepareVideoMessage(sessionId, favorit.getFileSize(), favorit.getLocalPath(), groupChat);
                } else if (FavoriteManager.TYPE_IMAGE.equals(favorit.getType())) {
                    ecMessage = FavoriteManager.prepareImageMessage(sessionId, favorit.getLocalPath());
                } else if (FavoriteManager.TYPE_URL.equals(favorit.getType())) {
                    ecMessage = FavoriteManager.prepareRichTextMessage(sessionId,
                            favorit.getUrlTitle(),
                            favorit.getUrlDescription(),
                            favorit.getUrl(),
                            favorit.getUrlThum(),
                            favorit.getLocalPath(),
                            groupChat);
                }
                else if (FavoriteManager.TYPE_RICH_IMAGE.equals(favorit.getType())) {
                    ecMessage = FavoriteManager.prepareRichImageMessage(sessionId, favorit.getLocalPath(), favorit.getContent());
                }
                // A type matched by none of the branches reaches the view as null.
                if(mView!=null){
                    mView.onFavoriteMessagePrepared(ecMessage);
                }
            }
        }

    }


    /**
     * 打开文件收藏，如果有本地文件直接打开文件，如果没有先下载文件消息
     */
    public void openFileFavorite(Activity activity,Favorite favorit) {
        String localPath = favorit.getLocalPath();
        // A recorded path whose file no longer exists counts as missing, so the file is downloaded
        // again in open mode (type 0).
        if (TextUtil.isEmpty(localPath) || !new File(localPath).exists()) {
            downLoadFileFavorite(activity,favorit, 0, "", false);
        } else {
            if(mView!=null){
                mView.onOpenFileFavorite(favorit);
            }
        }
    }

    /**
     * 下载文件收藏
     *
     * @param type    1代表下载完成创建一条消息
     *                0代表下载完成打开文件
     */
    private void downLoadFileFavorite(Activity activity,final Favorite favorit, final int type, final String sessionId, final boolean groupChat) {

        // The target path is built from the URL, type and file name. An empty path means no usable
        // storage: permission is requested or a toast is shown, and the view receives a null
        // result for the given mode.
        final String downloadPath = FavoriteManager.getDownloadPath(favorit.getUrl(),favorit.getType(),favorit.getFileName());
        if (TextUtil.isEmpty(downloadPath)){
            if(!EasyPermissionsEx.hasPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                EasyPermissionsEx.requestPermissions(activity, activity.getString(R.string.rationaleSDCard), 16, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                ToastUtil.showMessage(R.string.ytx_path_to_file);

            }
            if(mView!=null){
                if(type==0){
                    mView.onOpenFileFavorite(null);
                }else if(type==1){
                    mView.onFavoriteMessagePrepared(null);
                }
            }
            return;
        }

        // URL favorites download their thumbnail image; other types download the file itself.
        String downUrl = favorit.getType().equals(FavoriteManager.TYPE_URL)?favorit.getUrlThum():favorit.getUrl();
        // A URL favorite with no thumbnail in message mode saves the launcher icon as its
        // thumbnail and builds the message at once. In open mode it falls through to the download
        // with an empty URL.
        if(TextUtils.isEmpty(downUrl)){
            if(favorit.getType().equals(FavoriteManager.TYPE_URL)){
                if (1==type){
                    Bitmap srcBitmap = BitmapFactory.decodeResource(activity.getResources(), DemoUtils.getLauncherIcon(activity));
                    favorit.setLocalPath(BitmapUtil.saveBitmapToLocalSDCard(srcBitmap,downloadPath));// 保存到本地
                    DBFavoriteTools.getInstance().insert(favorit, true);
                    buildMessageFromFavorite(activity,favorit,sessionId,groupChat);
                    return;
                }
            }
        }

        ECMessage _msg = ECMessage.createECMessage(ECMessage.Type.FILE);
        // The sender account of the download message is taken from the favorite.
        _msg.setFrom(favorit.getFromAccount());
        final ECFileMessageBody msgBody = new ECFileMessageBody();
        msgBody.setRemoteUrl(downUrl);
        msgBody.setLocalUrl(downloadPath);
        _msg.setBody(msgBody);
        ECChatManager manager = ECDevice.getECChatManager();
        // With no chat manager, the method returns without notifying the view.
        if (manager == null) {
            return;
        }
        manager.downloadMediaMessage(_msg, new ECChatManager.OnDownloadMessageListener() {
            @Override
            public void onDownloadMessageComplete(ECError err, ECMessage msg) {
                ECFileMessageBody body = (ECFileMessageBody) msg.getBody();
                // A failure ends the flow with a toast and a null result. URL favorites are the
                // exception: the launcher icon is saved at the local path in place of the
                // thumbnail, so forwarding can go on.
                if (err.errorCode != 200) {
                    if (!favorit.getType().equals(FavoriteManager.TYPE_URL)){
                        ToastUtil.showMessage(R.string.ytx_favorite_file_download_fail);
                        if(mView!=null){
                            if(type==0){
                                mView.onOpenFileFavorite(null);
                            }else if(type==1){
                                mView.onFavoriteMessagePrepared(null);
                            }
                        }
                        return;
                    }else{
                        Bitmap srcBitmap = BitmapFactory.decodeResource(activity.getResources(), DemoUtils.getLauncherIcon(activity));
                        BitmapUtil.saveBitmapToLocalSDCard(srcBitmap,body.getLocalUrl());// 保存到本地
                    }
                }
                // The path is recorded even for the URL fallback. The mode then decides what
                // follows: 0 opens the file through the view, and 1 re-enters
                // buildMessageFromFavorite, which now finds the local file.
                favorit.setLocalPath(body.getLocalUrl());
                DBFavoriteTools.getInstance().insert(favorit, true);
                if(type==0&&mView!=null){
                    mView.onOpenFileFavorite(favorit);
                }else if(type==1){
                    buildMessageFromFavorite(activity,favorit, sessionId, groupChat);
                }
            }

            @Override
            public void onProgress(String s, long l, long l1) {

            }

        });
    }




}
