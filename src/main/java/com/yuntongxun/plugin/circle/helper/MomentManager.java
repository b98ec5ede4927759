/*
 * Serves as the entry point of the moments plugin. Static helpers start its screens with intent
 * extras keyed by the EXTRA_ constants, compress or thumbnail local images into the app image
 * directory, upload and publish a recorded video, and open a moment's pictures, link or video.
 * Favorite and post-delegate actions go to an ICircleCallBack stored on the shared instance by
 * init. They do nothing until init has run. The shared instance also keeps per-moment integer
 * state keyed by moment id, plus a refresh-complete listener that handleFinishRefreshCircle
 * notifies.
 */
package com.yuntongxun.plugin.circle.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.yuntongxun.plugin.circle.MomentActivity;
import com.yuntongxun.plugin.circle.MomentDetailsActivity;
import com.yuntongxun.plugin.circle.MomentMessageActivity;
import com.yuntongxun.plugin.circle.MomentPictureGalleryPagerActivity;
import com.yuntongxun.plugin.circle.MomentPictureInfo;
import com.yuntongxun.plugin.circle.PostActivity;
import com.yuntongxun.plugin.circle.PublishMomentActivity;
import com.yuntongxun.plugin.circle.dao.bean.Moment;
import com.yuntongxun.plugin.circle.prsenter.PublishPresenter;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.FileUtils;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.ui.tools.ImagePreViewMgr;
import com.yuntongxun.plugin.common.view.webview.WebOpenHelper;
import com.yuntongxun.plugin.gallery.MediasPreviewActivity;
import com.yuntongxun.plugin.gallery.picture.PictureInfo;
import com.yuntongxun.plugin.gallery.picture.ViewPictureActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MomentManager {

    /**
     * These keys are the contract with the started activities, which must read the extras under
     * the same names.
     */
    public static final String EXTRA_ACCOUNT = "extra_account";
    public static final String EXTRA_USER_NAME = "extra_user_name";

    public static final String EXTRA_MOMENT_ID = "extra_moment_id";

    public static final String EXTRA_PUBLISH_TYPE = "extra_publish_type";

    public static final String EXTRA_SHARE_URL = "extra_share_url";

    public static final String EXTRA_SHARE_TITLE = "extra_share_title";
    public static final String EXTRA_SHARE_DESC = "extra_share_desc";

    public static final String EXTRA_SHARE_CDN_URL = "extra_share_cdn_url";

    public static final String SHARE_QR_PATH = "share_qr_path";

    public static final String EXTRA_SELECTED_PICTURES = "extra_selected_pictures";
    public static final String EXTRA_POSITION = "extra_position";
    public static final String EXTRA_TYPE = "extra_type";

    private static MomentManager instance;

    private ICircleCallBack callBack;

    /**
     * Lives on the singleton, so entries last across screens until clearMomentSpreadStateMap is
     * called. Callers get the live map, not a copy.
     */
    private HashMap<Long, Integer> momentSpreadStateMap = new HashMap<>();

    private OnMomentRefreshCompleteListener refreshCompleteListener;

    public static MomentManager getInstance() {
        if (instance == null) {
            synchronized (MomentManager.class) {
                if (instance == null) {
                    instance = new MomentManager();
                }
            }
        }
        return instance;
    }

    public void init(ICircleCallBack callBack) {
        // Writes to the shared instance rather than to this, which is where the static favorite
        // and postNewDelegate helpers read the callback.
        getInstance().callBack = callBack;
    }

    public HashMap<Long, Integer> getMomentSpreadStateMap() {
        return momentSpreadStateMap;
    }

    public void clearMomentSpreadStateMap() {
        if (momentSpreadStateMap != null) momentSpreadStateMap.clear();
    }

    public static void startPosActivity(Context context, String account, String userName) {
        Intent intent = new Intent(context, PostActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, account);
        intent.putExtra(EXTRA_USER_NAME, userName);
        context.startActivity(intent);
    }

    public static void startMomentActivity(Context context) {
        Intent intent = new Intent(context, MomentActivity.class);
        context.startActivity(intent);
    }

    public static void startMomentDetailsActivity(Context context, Long momentId) {
        Intent intent = new Intent(context, MomentDetailsActivity.class);
        intent.putExtra(EXTRA_MOMENT_ID, momentId);
        context.startActivity(intent);
    }

    public static void startPublishMomentActivity(Context context, int type) {
        Intent intent = new Intent(context, PublishMomentActivity.class);
        intent.putExtra(EXTRA_PUBLISH_TYPE, type);
        context.startActivity(intent);
    }

    /**
     * Always sends publish type 5 together with the four share extras; launches with other types
     * go through the overload above and carry no share extras.
     */
    public static void startPublishMomentActivity(Context context, String url, String shareTitle, String shareDesc, String shareCdnUrl) {
        Intent intent = new Intent(context, PublishMomentActivity.class);
        intent.putExtra(EXTRA_PUBLISH_TYPE, 5);
        intent.putExtra(EXTRA_SHARE_URL, url);
        intent.putExtra(EXTRA_SHARE_TITLE, shareTitle);
        intent.putExtra(EXTRA_SHARE_DESC, shareDesc);
        intent.putExtra(EXTRA_SHARE_CDN_URL, shareCdnUrl);
        context.startActivity(intent);
    }

    public static void startMomentMessageActivity(Context context, int type) {
        Intent intent = new Intent(context, MomentMessageActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    /**
     * Needs an Activity because the gallery is started for a result, which comes back to that
     * activity under requestCode.
     */
    public static void startScanMomentPicture(Activity context, ArrayList<MomentPictureInfo> momentPictures, int position, int type, int requestCode) {
        Intent intent = new Intent(context, MomentPictureGalleryPagerActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_SELECTED_PICTURES, momentPictures);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivityForResult(intent, requestCode);

    }

    /**
     * Makes a JPEG copy of the image at path in the image directory and returns its path. It
     * returns null if the source file or image directory is missing, or if rotation fails. The
     * file name is an md5 of the current time plus the path, so compressing the same file twice
     * yields two distinct files.
     */
    public static String compress(String path) {
        int degrees = 0;
        if (!FileUtils.checkFile(path))
            return null;
        if (FileAccessor.getImagePathName() == null) {
            return null;
        }

        degrees = DemoUtils.getBitmapDegrees(path);
        String target = DemoUtils.md5(System.currentTimeMillis() + path);
        String suffix = ".jpg";
        String imageName = target + suffix;

        String parent = FileAccessor.getImagePathName().getAbsolutePath();

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only dimensions are decoded into options here, so no pixel data is loaded at this step.
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        // When the IS_LOCAL_PHOTO preference is true, the original bytes are copied unchanged,
        // with no re-encoding and no rotation.
        boolean isSendOriImg = ECPreferences.getSharedPreferences().getBoolean(MediasPreviewActivity.IS_LOCAL_PHOTO, false);

        if (isSendOriImg) {
            byte[] data = FileUtils.readFlieToByte(path, 0, FileUtils.decodeFileLength(path));
            FileUtils.copyFile(parent, target, suffix, data);
        } else {
            bitmap = BitmapFactory.decodeFile(path);
            boolean saved = false;
            if (bitmap != null) {
                try {
                    // Re-encodes at JPEG quality 70; an IOException is only printed and leaves
                    // saved false.
                    saved = DemoUtils.saveImageFile(bitmap, 70, Bitmap.CompressFormat.JPEG, parent, imageName);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                bitmap.recycle();
                bitmap = null;
            }
            // If decoding or saving failed, the raw bytes are copied instead, so a file is still
            // produced under the target name.
            if (!saved) {
                byte[] data = FileUtils.readFlieToByte(path, 0, FileUtils.decodeFileLength(path));
                FileUtils.copyFile(parent, target, suffix, data);
            }
            // A non-zero rotation from getBitmapDegrees, for example 90, is applied to the saved
            // file under the same name; if that rotation fails, the method returns null even
            // though a file was written.
            if (degrees != 0) {
                String filePath = parent + File.separator + imageName;
                boolean isTrue = DemoUtils.rotateCreateBitmap(filePath, degrees,
                        Bitmap.CompressFormat.JPEG, parent, imageName);
                if (!isTrue) {
                    return null;
                }
            }
        }
        return FileAccessor.getImagePathName() + "/" + imageName;
    }

    /**
     * 根据文件大小和尺寸生成缩略图，无需压缩时返回原图路径
     */
    public static String createThumbImg(final String originalImg, boolean isOriginalPhoto) {
        // Returns the original path unchanged in these cases: an .mp4 file, an original photo
        // under 3 MB, or a small image. Otherwise it writes a scaled JPEG thumbnail and returns
        // that path, or null on a missing file, missing directory or failed thumbnail. A .gif
        // source keeps a .gif file name.
        if (!FileUtils.checkFile(originalImg))
            return null;
        if (FileAccessor.getImagePathName() == null) {
            return null;
        }
        if (originalImg.endsWith(".mp4")) {
            return originalImg;
        }

        String suffix = ".jpg";
        if (originalImg.endsWith(".gif"))
            suffix = ".gif";
        String target = DemoUtils.md5(System.currentTimeMillis() + originalImg);
        String imageName = target + suffix;
        BitmapFactory.Options options = DemoUtils.getBitmapOptions(originalImg);
        String parent = FileAccessor.getImagePathName().getAbsolutePath();
        LogUtil.d("RongXin.MomentManager", "original img path = " + originalImg);
        File mImagePath = new File(parent);

        // The directory must exist before createThumbnailFromOrig writes into it.
        if (!mImagePath.exists()) {
            mImagePath.mkdirs();
        }
        long length = FileUtils.decodeFileLength(originalImg);
        // With isOriginalPhoto set, any file under 3145728 bytes (3 MB) is returned as is, whatever
        // its dimensions.
        boolean keepOriginal = isOriginalPhoto && length < 3145728;
        if (keepOriginal) {
            return originalImg;
        }

        // Small means at most 204800 bytes (200 KB) and both sides at most 960, or unreadable
        // dimensions. For example, a 150 KB 800x600 image is kept as is, while a 150 KB 1200x900
        // image is thumbnailed.
        if (length <= 204800 && (options == null || (options.outHeight <= 960 && options.outWidth <= 960))) {

            return originalImg;
        }
        // Scales into a 612x816 box at JPEG quality 90, writing into the same directory as parent.
        if (!DemoUtils.createThumbnailFromOrig(originalImg, 612, 816, Bitmap.CompressFormat.JPEG, 90, FileAccessor.getImagePathName().getAbsolutePath(), imageName))
            return null;
        return parent + File.separator + imageName;
    }

    /**
     * Reads the video path from the file_url extra, uploads it as .mp4, and publishes the result
     * as a sight moment once the upload succeeds. If the extra is absent, file stays empty and
     * goes through the same existence check, which returns early when no file is found.
     */
    public static void handlePublishSightMoment(final Context context, Intent intent) {
        String file = "";
        if (intent.hasExtra("file_url")) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                file = bundle.getString("file_url");
            }
        }
        File temp = new File(file);
        if (!temp.exists()) {
            return;
        }
        try {
            // The upload reports back through the listener; any exception thrown while starting it
            // is printed and swallowed, so the caller gets no failure signal.
            UpLoadHelper.upLoadFile(context, file, ".mp4", false, new UpLoadHelper.OnUploadPictureListener() {
                @Override
                public void OnUpLoadComplete(String remotePath, String cdnPath, boolean isOk) {
                    // A failed upload only logs, and nothing is published.
                    if (!isOk) {
                        LogUtil.e("RongXin.MomentManager", "sight upload failed, path = " + remotePath);
                        return;
                    }
                    PublishPresenter.UploadEntry entry = PublishPresenter.UploadEntry.build(cdnPath, remotePath, 1);
                    new PublishPresenter(context).publishSight(6, entry);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the second parsed URL when there are at least two and the first otherwise; for
     * example, ["a", "b"] opens "b". The moment subject is passed along with the URL.
     */
    public static void startUrl(Context context, Moment item) {
        List<String> urls = item.parseFileUrls();
        if (urls != null && urls.size() > 0) {
            String url = urls.size() >= 2 ? urls.get(1) : urls.get(0);
            WebOpenHelper.startOpenUrl(context, url, item.getSubject());
        }
    }


    /**
     * Each favorite helper passes straight to the callback from init, and is a no-op before init.
     */
    public static void favoriteMomentSight(Context context, Moment moment) {
        if (getInstance().callBack != null) getInstance().callBack.favoriteSight(context, moment);
    }

    public static void favoriteMomentPicture(Context context, Moment moment, int position) {
        if (getInstance().callBack != null)
            getInstance().callBack.favoritePicture(context, moment, position);
    }

    public static void favoriteContent(Context context, Moment moment) {
        if (getInstance().callBack != null) getInstance().callBack.favoriteContent(context, moment);
    }

    public static void favoriteUrl(Context context, Moment moment) {
        if (getInstance().callBack != null) getInstance().callBack.favoriteUrl(context, moment);
    }

    public static void postNewDelegate(Context context) {
        if (getInstance().callBack != null) getInstance().callBack.postNewDelegate(context);
    }

    /**
     * Does nothing unless setRefreshCompleteListener has been called; only the last listener set
     * is notified.
     */
    public void handleFinishRefreshCircle() {
        if (refreshCompleteListener != null) refreshCompleteListener.onRefreshMomentComplete();
    }

    /**
     * Builds one PictureInfo per parsed URL, in order, with index 0, 1 and so on. URLs ending in
     * _thum are stored as the thumbnail, and that suffix is stripped for the full image, so
     * "a.jpg_thum" becomes "a.jpg". The viewer opens at position with type 3, and nothing happens
     * when the moment has no URLs.
     */
    public static void viewMomentPicture(Context context, Moment item, int position) {
        List<String> fileUrls = item.parseFileUrls();
        if (fileUrls != null && fileUrls.size() > 0) {
            ArrayList<PictureInfo> pics = new ArrayList<PictureInfo>();
            int index = 0;
            for (String url : fileUrls) {
                String bigUrl = url;
                if (url != null && url.endsWith("_thum"))
                    bigUrl = url.substring(0, url.length() - "_thum".length());
                PictureInfo pictureInfo = new PictureInfo(bigUrl, url, index, item.getSender(), item.getUserName());
                pics.add(pictureInfo);
                index++;
            }
            Intent intent = new Intent(context, ViewPictureActivity.class);
            intent.putExtra(EXTRA_TYPE, 3);
            intent.putParcelableArrayListExtra(EXTRA_SELECTED_PICTURES, pics);
            intent.putExtra(EXTRA_POSITION, position);
            context.startActivity(intent);
        }
    }

    /**
     * Builds the same picture list as the overload above but starts the viewer through
     * ImagePreViewMgr with the tapped view, which is the view the preview transition starts from.
     */
    public static void viewMomentPicture(View view, Context context, Moment item, int position) {
        List<String> fileUrls = item.parseFileUrls();
        if (fileUrls != null && fileUrls.size() > 0) {
            ArrayList<PictureInfo> pics = new ArrayList<PictureInfo>();
            int index = 0;
            for (String url : fileUrls) {
                String bigUrl = url;
                if (url != null && url.endsWith("_thum"))
                    bigUrl = url.substring(0, url.length() - "_thum".length());
                PictureInfo pictureInfo = new PictureInfo(bigUrl, url, index, item.getSender(), item.getUserName());
                pics.add(pictureInfo);
                index++;
            }
            Intent intent = new Intent(context, ViewPictureActivity.class);
            intent.putExtra(EXTRA_TYPE, 3);
            intent.putParcelableArrayListExtra(EXTRA_SELECTED_PICTURES, pics);
            intent.putExtra(EXTRA_POSITION, position);
            ImagePreViewMgr.startPreViewAnimationActivity(context, view, intent);
        }
    }

    public void setRefreshCompleteListener(OnMomentRefreshCompleteListener refreshCompleteListener) {
        this.refreshCompleteListener = refreshCompleteListener;
    }

    /**
     * Prefers a local copy in the video directory named md5(path) plus .mp4; if that file does not
     * exist, the player gets the original path. The player activity is named by a class-name
     * string resolved within the given context's package.
     */
    public static void startMomentSight(View view, Context context, String path, String sightThumnailUrl) {
        String videoName = DemoUtils.md5(path);
        String videoSuffix = ".mp4";
        String videoUrl = new File(FileAccessor.getVideoPathName(), videoName + videoSuffix)
                .getAbsolutePath();
        File sightFile = new File(videoUrl);
        Intent intent = new Intent();
        if (videoUrl.endsWith(videoSuffix) && sightFile.exists()) {
            intent.putExtra("com.yuntongxun.rongxin.sightUrl", videoUrl);
        } else {
            intent.putExtra("com.yuntongxun.rongxin.sightUrl", path);
        }
        intent.setClassName(context, "com.yuntongxun.plugin.im.ui.sight.SightVideoPlayUI");
        intent.putExtra("com.yuntongxun.rongxin.sighThumbnailUrl", sightThumnailUrl);
        intent.putExtra("com.yuntongxun.rongxin.sightType", true);
        ImagePreViewMgr.startPreViewAnimationActivity(context, view, intent);
    }
}
