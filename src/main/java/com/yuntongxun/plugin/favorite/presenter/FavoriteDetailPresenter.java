/*
 * Presenter behind a favorite detail screen that reports results to the IFavoriteDetailView held
 * in mView. It restores a cached local file path from the database and turns a favorite into an
 * ECMessage for sending, downloading the attachment first when there is no local copy. It also
 * downloads attachments for display. Every view callback is guarded by a null check, so results
 * are dropped when no view is attached.
 */
package com.yuntongxun.plugin.favorite.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.favorite.R;
import com.yuntongxun.plugin.favorite.dao.DBFavoriteTools;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;
import com.yuntongxun.plugin.favorite.helper.FavoriteManager;
import com.yuntongxun.plugin.favorite.presenter.view.IFavoriteDetailView;

import java.io.File;

public class FavoriteDetailPresenter extends BasePresenter<IFavoriteDetailView> {



    /**
     * Copies the stored local path onto the given favorite, matched by favorite id. Nothing
     * changes when the row is missing or its path is empty, so an existing path on the argument is
     * never cleared.
     */
    public void getFavoriteAttachFilePath(Favorite favorite) {
        Favorite tempFavorite =
                DBFavoriteTools.getInstance().getFavoriteById(favorite.getFavoriteId());
        if(tempFavorite == null) {
            return;
        }
        if(!TextUtil.isEmpty(tempFavorite.getLocalPath())) {
            favorite.setLocalPath(tempFavorite.getLocalPath());
        }
    }



    /**
     * Text favorites become a message at once. For an attachment with no local file, the file is
     * downloaded, its path is saved to the database, and the method calls itself again to take the
     * local-file branch. A failed download only shows a toast, and the view receives no message.
     */
    public void buildMessageFromFavorite(Activity activity, final Favorite favorite
            , final String sessionid, final boolean isFileTransfer) {
        ECMessage msg = null;
        if(FavoriteManager.TYPE_TXT.equals(favorite.getType())) {
            msg = FavoriteManager
                    .prepareTXTMessage(sessionid, favorite.getContent(), isFileTransfer);

            if(mView != null) {
                mView.onFavoriteMessagePrepared(msg);
            }
        } else {

            // 附件
            // 先检查本地是否有文件
            if(TextUtils.isEmpty(favorite.getLocalPath()) || !new File(favorite.getLocalPath()).exists()) {
                FavoriteManager.downloadFile(activity,favorite.getUrl()
                        , FavoriteManager.getDownloadPath(favorite.getUrl(), favorite.getType(), favorite.getFileName())
                        , new FavoriteManager.OnDownloadFileListener() {
                            @Override
                            public void onDownloadResult(String localPath) {
                                favorite.setLocalPath(localPath);
                                DBFavoriteTools.getInstance().update(favorite);
                                buildMessageFromFavorite(activity, favorite, sessionid, isFileTransfer);
                            }

                            @Override
                            public void onDownloadFailed() {
                                ToastUtil.showMessage(R.string.ytx_tip_load_favorite_file_failed);
                            }
                        });
            } else {
                ECMessage msg2 = null;
                // Only video, image and rich image are handled here; for any other attachment type
                // msg2 stays null and the view receives null.
                if(FavoriteManager.TYPE_VIDEO.equals(favorite.getType())) {
                    msg2 = FavoriteManager
                            .prepareVideoMessage(sessionid, favorite.getFileSize(), favorite.getLocalPath(), isFileTransfer);
                } else if(FavoriteManager.TYPE_IMAGE.equals(favorite.getType())){
                    msg2 = FavoriteManager
                            .prepareImageMessage(sessionid, favorite.getLocalPath());

                } else if(FavoriteManager.TYPE_RICH_IMAGE.equals(favorite.getType())) {
                    msg2 = FavoriteManager
                            .prepareRichImageMessage(sessionid, favorite.getLocalPath(), favorite.getContent());
                }

                if(mView != null) {
                    mView.onFavoriteMessagePrepared(msg2);
                }
            }
        }



    }

    /**
     * Makes sure an attachment exists locally and reports its path. Without a stored path, it
     * derives one from the url and type with an empty file name. If that file already exists, no
     * download happens and the path is saved and reported at once.
     */
    public void downloadFavoriteAttachFile(Activity activity, final Favorite favorite) {
        String localPath = favorite.getLocalPath();
        if(TextUtil.isEmpty(localPath)) {
            localPath = FavoriteManager.getDownloadPath(favorite.getUrl(), favorite.getType(), "");
        }

        if(!new File(localPath).exists()) {
            FavoriteManager.downloadFile(activity, favorite.getUrl()
                    , localPath
                    , new FavoriteManager.OnDownloadFileListener() {
                        @Override
                        public void onDownloadResult(String localPath) {
                            favorite.setLocalPath(localPath);
                            // The path stored and reported is the one the listener delivers, which
                            // shadows the outer localPath variable.
                            DBFavoriteTools.getInstance().insert(favorite, true);
                            if(mView != null) {
                                mView.onDownloadComplete(localPath);
                            }
                        }

                        @Override
                        public void onDownloadFailed() {
                            if(mView != null) {
                                mView.onDownloadFail();
                            }
                        }
                    });
        } else {
            // The file already exists, so the path is recorded and saved the same way as after a
            // download.
            favorite.setLocalPath(localPath);
            DBFavoriteTools.getInstance().insert(favorite, true);
            if(mView != null) {
                mView.onDownloadComplete(localPath);
            }
        }


    }
}
