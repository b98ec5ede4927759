/*
 * Prepares image files for chat messages and stores their RXImgInfo rows keyed by local message
 * id. createImgInfo copies or re-encodes a picture into the image directory from FileAccessor,
 * applies the rotation read from the file, then writes a small JPEG thumbnail. createGIFImgInfo
 * copies a GIF unchanged and writes the same kind of thumbnail. Both return an RXImgInfo they have
 * not saved, holding file names relative to that directory, or null when a step fails.
 */
package com.yuntongxun.plugin.im.dao.dbtools;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.DeviceUtils;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.FileUtils;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.gallery.MediasPreviewActivity;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;
import com.yuntongxun.plugin.im.dao.bean.RXImgInfo;
import com.yuntongxun.plugin.im.dao.bean.RXImgInfoDao;

import java.io.File;
import java.util.List;

import org.greenrobot.greendao.YTXAbstractDao;

/**
 * 数据库方法操作层，对应一个表对象
 */

public class DBRXImgInfoTools extends DaoHelper<RXImgInfo> {

    private static volatile DBRXImgInfoTools mInstance;

    private DBRXImgInfoTools() {
    }

    public static DBRXImgInfoTools getInstance() {
        if (mInstance == null) {
            synchronized (DBRXImgInfoTools.class) {
                if (mInstance == null) {
                    mInstance = new DBRXImgInfoTools();
                }
            }
        }
        return mInstance;
    }

    @Override
    protected YTXAbstractDao initDao() {
        return DaoMasterHelper.getInstance().getDao(RXImgInfo.class);
    }

    @Override
    protected void resetDao() {
        mInstance = null;
    }

    /**
     * Returns the first row whose MsgLocalId equals msgId, or null when there is none.
     */
    public RXImgInfo getImgInfo(String msgId) {
        List<RXImgInfo> list = query(RXImgInfoDao.Properties.MsgLocalId.eq(msgId));
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }


    /**
     * Deletes every row with this message id in one call.
     */
    public void delImgInfo(String msgId) {
        List<RXImgInfo> list = query(RXImgInfoDao.Properties.MsgLocalId.eq(msgId));
        if (list != null && list.size() > 0) {
            delete(list);
        }
    }


    /**
     * Fills info in place from the cursor's current row, starting at column 0, so the cursor needs
     * the table's full column layout, as SELECT * gives. Does nothing when dao is not an
     * RXImgInfoDao.
     */
    public void buildEntity(RXImgInfo info, Cursor cursor) {
        if (dao instanceof RXImgInfoDao) {
            ((RXImgInfoDao) dao).readEntity(cursor, info, 0);
        }
    }

    /**
     * Returns null when the source fails checkFile, the image directory is unavailable, or the
     * resize, rotation or thumbnail step fails.
     */
    public RXImgInfo createImgInfo(String imgPath) {
        RXImgInfo imgInfo = null;
        if (!FileUtils.checkFile(imgPath)) {
            return imgInfo;
        }

        if (FileAccessor.getImagePathName() == null) {
            return imgInfo;
        }

        int rotateDegree = 0;
        // Rotation is read from the file except on devices matched by the two DeviceUtils checks,
        // where it stays 0 and no rotation step runs.
        if (!DeviceUtils.isXiaomiDevices() && !DeviceUtils.isHuaweiDevices()) {
            rotateDegree = DemoUtils.getBitmapDegrees(imgPath);
        }
        // The name is an MD5 of the current time followed by the path, so the same picture chosen
        // twice gets different names. tMp keeps the name without the .jpg suffix for the copy and
        // rename calls.
        String bigImgName = DemoUtils.md5(System.currentTimeMillis() + imgPath);
        String tMp = bigImgName;

        String originalPath = imgPath;
        bigImgName += ".jpg";

        LogUtil.d(LogUtil.getLogUtilsTag(getClass()), "original img path = " + originalPath);

        BitmapFactory.Options options = DemoUtils.getBitmapOptions(originalPath);
        final String DIRPATH = FileAccessor.getImagePathName().getAbsolutePath();

        // When the flag under MediasPreviewActivity.IS_LOCAL_PHOTO is set, the picture is copied
        // byte for byte whatever its size.
        boolean isLocalPhoto = ECPreferences.getSharedPreferences().getBoolean(MediasPreviewActivity.IS_LOCAL_PHOTO, false);

        if (isLocalPhoto) {
            byte[] data = FileUtils.readFlieToByte(originalPath, 0, FileUtils.decodeFileLength(originalPath));

            FileUtils.copyFile(DIRPATH, tMp, ".jpg", data);

        } else {
            // A picture is copied unchanged only at 204800 bytes or less and, when its size was
            // read, no side over 960. Example: 150 KB at 800x600 is copied; 150 KB at 1200x800 or
            // 300 KB at any size is re-encoded as JPEG at quality 80 with 612 and 816 as size
            // bounds.
            if (FileUtils.decodeFileLength(originalPath) <= 1024 * 200 && (options == null || (options.outHeight <= 960 && options.outWidth <= 960))) {
                byte[] data = FileUtils.readFlieToByte(originalPath, 0, FileUtils.decodeFileLength(originalPath));
                FileUtils.copyFile(DIRPATH, tMp, ".jpg", data);
            } else {
                File file = new File(DIRPATH);
                if (!file.exists()) {
                    file.mkdirs();
                }
                if (!DemoUtils.createThumbnailFromOrig(imgPath, 612, 816, Bitmap.CompressFormat.JPEG, 80, FileAccessor.getImagePathName().getAbsolutePath(), tMp)) {
                    return imgInfo;
                }
                // The re-encoded file is written under tMp, then renamed to bigImgName so the
                // rotation and thumbnail steps find it.
                FileAccessor.renameTo(DIRPATH + File.separator, tMp, bigImgName);
            }
        }
        if (rotateDegree != 0) {
            // Rotation rewrites the stored JPEG under the same name, bigImgName.
            if (!DemoUtils.rotateCreateBitmap(DIRPATH + File.separator + bigImgName, rotateDegree, Bitmap
                    .CompressFormat.JPEG, DIRPATH, bigImgName)) {
                return imgInfo;
            }
        }

        // The thumbnail name hashes tMp with a fresh time, so it differs from the big image's
        // name.
        String thumbPath = DemoUtils.md5(tMp + System.currentTimeMillis());

        File dir = new File(DIRPATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        if (!DemoUtils.createThumbnailFromOrig(DIRPATH + File.separator + bigImgName, 100, 100, Bitmap
                .CompressFormat.JPEG, 60, DIRPATH, thumbPath)) {
            return imgInfo;
        }
        imgInfo = new RXImgInfo();
        imgInfo.setBigImgPath(bigImgName);
        imgInfo.setThumbImgPath(thumbPath);
        imgInfo.setCreateTime(DateUtil.getCurrentTime());
        // TotalLen holds the source file's length, so for a re-encoded picture it is the size
        // before compression.
        imgInfo.setTotalLen(FileUtils.decodeFileLength(originalPath));
        // Records whether the byte-for-byte path chosen by the preference flag was taken.
        imgInfo.setOriginalImg(isLocalPhoto);

        LogUtil.d(LogUtil.getLogUtilsTag(getClass()), "insert: compress img size = " + imgInfo.getTotalLen());

        return imgInfo;
    }
    /**
     * Unlike createImgInfo, this always copies the file unchanged under a .gif name, with no size
     * check or rotation. Only the thumbnail is re-encoded as JPEG, and IsGif marks the result.
     */
    public RXImgInfo createGIFImgInfo(String imgPath) {
        RXImgInfo imgInfo = null;
        if (!FileUtils.checkFile(imgPath)) {
            return imgInfo;
        }

        if (FileAccessor.getImagePathName() == null) {
            return imgInfo;
        }

        String bigImgName = DemoUtils.md5(System.currentTimeMillis() + imgPath);
        String tMp = bigImgName;

        String originalPath = imgPath;
        bigImgName += ".gif";

        LogUtil.d(LogUtil.getLogUtilsTag(getClass()), "original img path = " + originalPath);


        final String DIRPATH = FileAccessor.getImagePathName().getAbsolutePath();
        byte[] data = FileUtils.readFlieToByte(originalPath, 0, FileUtils.decodeFileLength(originalPath));
        FileUtils.copyFile(DIRPATH, tMp, ".gif", data);

        String thumbPath = DemoUtils.md5(tMp + System.currentTimeMillis());

        File dir = new File(DIRPATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // The thumbnail is built from the copied GIF under DIRPATH; a failure returns null after
        // the copy has already been written.
        if (!DemoUtils.createThumbnailFromOrig(DIRPATH + File.separator + bigImgName, 100, 100, Bitmap
                .CompressFormat.JPEG, 60, DIRPATH, thumbPath)) {
            return imgInfo;
        }
        imgInfo = new RXImgInfo();
        imgInfo.setBigImgPath(bigImgName);
        imgInfo.setThumbImgPath(thumbPath);
        imgInfo.setCreateTime(DateUtil.getCurrentTime());
        imgInfo.setTotalLen(FileUtils.decodeFileLength(originalPath));
        imgInfo.setIsGif(true);

        LogUtil.d(LogUtil.getLogUtilsTag(getClass()), "insert: compress img size = " + imgInfo.getTotalLen());

        return imgInfo;
    }
}
