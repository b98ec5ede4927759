/*
 * Turns a group's members into one square avatar picture and keeps it as a file named by the MD5
 * of the group id under the avatar directory. Reading, display and deletion all compute that same
 * path, so a missing file is the signal to rebuild. Display goes through initRongxinPortraiture,
 * which shows a placeholder and hands rebuilding to initGroupAvatar on an IO thread. That calls
 * getGroupAvatarBitmap, which reads members from the local database, loads or draws a 120-pixel
 * picture for each, and passes them to createGroupBitSquare to lay out on a 130-pixel canvas.
 * After a successful save a group sync broadcast is sent.
 */
package com.yuntongxun.plugin.im.common.base;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.BitmapUtil;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.common.common.utils.GlideRoundTransformUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.MD5Util;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.greendao3.helper.RXEmployeeDao;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXGroup;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXGroupMemberTools;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.ui.group.model.GroupMemberService;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Static helpers only; nothing is kept between calls except the avatar files and database rows
 * they write.
 */
public class RongXinPortraitureUtils {

    public static final String TAG = "RongXin.RongXinPortraitureUtils";

    /**
     * Decodes the cached file if present; otherwise builds the picture on the calling thread
     * without saving it. Building waits on Glide image loads, so the caller must be off the main
     * thread when the file is missing. Null is possible when the group is unknown or no tile could
     * be made.
     */
    public static Bitmap getGroupAvatar(final Context ctx, final String groupId) {
        String path = FileAccessor.getAvatarPathName() + "/" + DemoUtils.md5(groupId);
        File file = new File(path);
        if (!file.exists()) {
            return getGroupAvatarBitmap(ctx, groupId);
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * A null ImageView is allowed: with no file it still starts generation, and with a file it
     * returns before loading.
     */
    public static void initRongxinPortraiture(final Context ctx, ImageView mPhoto, final String groupId) {
        if (groupId == null) {
            return;
        }
        LogUtil.d(TAG, "[initRongxinPortraiture] groupId " + groupId);

        String path = FileAccessor.getAvatarPathName() + "/" + DemoUtils.md5(groupId);
        File file = new File(path);
        // No cached file yet, so the default group icon is shown now and the file is built in the
        // background; this view is not reloaded when that finishes, only the sync broadcast is
        // sent.
        if (!file.exists()) {
            LogUtil.d(TAG, "[initRongxinPortraiture] not exists,setMonthCalendar generate...");
            if (mPhoto != null) {
                mPhoto.setImageResource(R.mipmap.icon_groups);
            }
            initGroupAvatar(ctx, groupId);
            return;
        }
        LogUtil.d(TAG, "[initRongxinPortraiture] exists...");
        if (mPhoto == null) {
            return;
        }
        ArrayList<String> ids = DBRXGroupMemberTools.getInstance().queryVoipIds(groupId);
        final RXGroup group = DBECGroupTools.getInstance().getECGroup(groupId);
        // The member id list's text form becomes the Glide signature, so the memory-cache key
        // changes when membership changes even though the file path stays the same; the group id
        // is used when no id list comes back. Disk caching is off because the file itself is the
        // cache.
        String judgeSignature = ids == null ? groupId : ids.toString();
        Glide.with(ctx)
                .load(path)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontAnimate()
                .centerCrop()
                .placeholder(R.mipmap.icon_groups)
                .signature(new ObjectKey(BackwardSupportUtil.nullAsNil(judgeSignature)))
                .error(R.mipmap.icon_groups)
                .transform(new GlideRoundTransformUtil(RongXinApplicationContext.getContext())).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                LogUtil.d(TAG, "[initRongxinPortraiture] isFirstResource：" + isFirstResource + e.getRootCauses());
                // A failed load of an existing file regenerates it unless the group is dismissed;
                // when the group row is missing nothing is regenerated here.
                if (group != null) {
                    LogUtil.d(TAG, "[initRongxinPortraiture] group.isDismiss()" + group.isDismiss());
                    if (!group.isDismiss()) {
                        initGroupAvatar(ctx, groupId);
                    }
                }
                // Returning false lets Glide go on to show the error icon.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                // Returning false lets Glide set the drawable on the view itself.
                return false;
            }
        }).into(mPhoto);
    }

    /**
     * The bitmap is built and saved on an IO thread and the result handled on the main thread. If
     * the save step returns null, RxJava 2 treats it as an error, so the error consumer runs
     * instead of the broadcast.
     */
    public static void initGroupAvatar(final Context ctx, final String groupId) {
        Single.just("")
                .map(new Function<Object, String>() {
                    @Override
                    public String apply(Object o) throws Exception {
                        Bitmap groupAvatarBitmap = getGroupAvatarBitmap(ctx, groupId);
                        return BitmapUtil.saveBitmapToLocal(groupId, groupAvatarBitmap);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String path) {
                        LogUtil.d(TAG, "subscribe result path " + path);
                        // Only a non-empty saved path triggers the group sync broadcast.
                        if (!TextUtils.isEmpty(path)) {
                            RongXinApplicationContext.sendBroadcast(new Intent("com.yuntongxun.rongxin.ACTION_SYNC_GROUP"));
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
     * Returns null when the group row is missing, when the member cursor is null (after starting a
     * paged member sync), when no entry remains to draw, or when no tile could be made. Otherwise
     * it also stamps the group with a fresh photo key and writes the row back, so every successful
     * call changes that key.
     */
    public static Bitmap getGroupAvatarBitmap(final Context ctx, final String groupId) {
        final RXGroup group = DBECGroupTools.getInstance().getECGroup(groupId);
        if (group == null) {
            return null;
        }

        boolean isGroupMember;
        // True only when the current user owns the group; this decides below whether the user is
        // added to the tiles.
        isGroupMember = group != null && group.getOwner() != null && group.getOwner().equals(AppMgr.getUserId());


        boolean isJoin = IMPluginManager.getManager().queryIsJoinGroupByGroupId(groupId);
        // The 9 matches the nine-tile limit of the grid. A null cursor means member data is not
        // available locally, so a paged sync is started and nothing is drawn this time.
        Cursor cursor = DBRXGroupMemberTools.getInstance().querySubAll(groupId, 9);
        if (cursor == null) {
            GroupMemberService.synsGroupMemberPage(groupId);
            return null;
        }
        List<String> headerUrlList = new ArrayList<>();
        List<String> nameList = new ArrayList<>();
        List<String> voipAccountList = new ArrayList<>();

        boolean isContain = false;
        while (cursor != null && cursor.moveToNext()) {
            String voip = cursor.getString(0);
            // Column 0 holds the member account. Missing pictures and blank names become the
            // no_photo_ and no_name_ markers, which later choose a drawn default avatar instead of
            // a network load.
            String name = cursor.getString(cursor.getColumnIndex(RXEmployeeDao.Properties.Unm.columnName));
            String headUrl = IMPluginHelper.getHeadUrlbyId(ctx, voip);
            headerUrlList.add(headUrl != null && headUrl.trim().length() > 0 ? headUrl : "no_photo_");
            nameList.add(name != null && !TextUtils.isEmpty(name.trim()) ? name : "no_name_");
            voipAccountList.add(voip);
            // Records whether the current user appears among the rows read.
            if (!isContain) {
                isContain = voip != null && voip.equals(AppMgr.getUserId());
            }
        }

        // An empty result starts a full member sync but does not return, since the owner may still
        // be added below.
        if (cursor == null || cursor.getCount() <= 0) {
            GroupMemberService.synsGroupMember(groupId);
        }
        if (cursor != null) {
            cursor.close();
        }

        // An owner missing from the rows is put first. With nine rows already, the last entry is
        // dropped from all three lists so they stay aligned and the count stays nine: 9 rows
        // become 8 plus the owner.
        if (isGroupMember && !isContain) {
            if (headerUrlList.size() >= 9 && nameList.size() >= 9) {
                headerUrlList.remove(headerUrlList.size() - 1);
                nameList.remove(nameList.size() - 1);
                voipAccountList.remove(voipAccountList.size() - 1);
            }
            String myUrl = IMPluginHelper.getHeadUrlbyId(ctx, AppMgr.getUserId());
            headerUrlList.add(0, (myUrl != null && myUrl.trim().length() > 0) ? myUrl : "no_photo_");
            String myNickName = IMPluginHelper.initNickName(ctx, AppMgr.getUserId());
            nameList.add(0, (myNickName != null && !TextUtils.isEmpty(myNickName.trim())) ? myNickName : "no_name_");
            voipAccountList.add(0, AppMgr.getUserId());
        }
        // This text also feeds the photo key written below.
        String headList = Arrays.toString(headerUrlList.toArray());
        LogUtil.d(TAG, "[initGroupAvatar] call List " + headList
                + "    " + Arrays.toString(nameList.toArray())
                + "    " + Arrays.toString(voipAccountList.toArray()));

        if (headerUrlList.size() < 1) {
            return null;
        }

        List<Bitmap> bitmap = new ArrayList<>();
        String headUrl;
        String nickName;
        Bitmap b;
        String voipAccount;
        // The three lists are index-aligned, so entry i of each describes the same person.
        for (int i = 0; i < headerUrlList.size(); i++) {
            headUrl = headerUrlList.get(i);
            nickName = nameList.get(i);
            voipAccount = voipAccountList.get(i);
            b = null;
            if (headUrl != null) {
                try {
                    if (!headUrl.startsWith("no_photo")) {
                        // Blocking request sized 120 by 120, cropped to fill and rounded; get
                        // waits for the result, which is why this method must run off the main
                        // thread.
                        b = Glide.with(ctx)
                                .asBitmap()
                                .load(headUrl)
                                .transform(new CenterCrop(), new GlideRoundTransformUtil(ctx))
                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate())
                                .into(120, 120)
                                .get();
                    } else {
                        // no photo: draw a default avatar, named only when a real name is known
                        b = drawableToBitmap(GlideHelper.getDefaultDrawable(!nickName.startsWith("no_name") ? nickName : null, voipAccount), 120, 120);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    // A failed load falls back to a drawn default only when a real name is known;
                    // otherwise the member gets no tile.
                    if (nickName != null && !nickName.startsWith("no_name")) {
                        b = drawableToBitmap(GlideHelper.getDefaultDrawable(nickName, voipAccount), 120, 120);
                    }
                }
            } else if (nickName != null && !nickName.startsWith("no_name")) {
                b = drawableToBitmap(GlideHelper.getDefaultDrawable(nickName, voipAccount), 120, 120);
            }
            LogUtil.d(TAG, "[initGroupAvatar] generate bitmap " + b);
            // Members without a bitmap are skipped, so the grid may hold fewer tiles than members.
            if (b != null) {
                bitmap.add(b);
            }
        }
        LogUtil.d(TAG, "[initGroupAvatar] bitmaps size " + bitmap.size());

        if (bitmap.isEmpty()) {
            return null;
        }

        Bitmap groupBitmap = createGroupBitSquare(ctx, 130, 130, bitmap);

        if (group != null) {
            // MD5 of the URL list plus the current tick count, so the key differs on every rebuild
            // even for the same members.
            group.setGroupPhoto(MD5Util.md5(BackwardSupportUtil.nullAsNil(headList) + BackwardSupportUtil.currentTicks()));
        }

        if (group != null && !TextUtil.isEmpty(group.getGroupId())) {
            DBECGroupTools.getInstance().update(group);
        }

        // When the user has not joined the group, its stored join status is written as not joined.
        if (!isJoin) {
            DBECGroupTools.getInstance().updateJoinStatus(groupId, false);
        }
        return groupBitmap;
    }


    /**
     * Draws up to nine bitmaps as a centred grid on a background of the given size. Columns: one
     * for a single bitmap, two for two to four, three for five to nine; any other count also gets
     * one column. When the count does not divide evenly, the first row holds the leftover tiles.
     */
    public static Bitmap createGroupBitSquare(Context mContext, int bgWidth, int bgHeight, List<Bitmap> bitmaps) {

        // spacing between tiles, wider when only one avatar is shown
        int interval;
        if (bitmaps.size() == 1) {
            interval = 20;
        } else {
            interval = 5;
        }

        Bitmap[] bitmapsArr = bitmaps.toArray(new Bitmap[bitmaps.size()]);
        int bmpW = 120;
        int bmpH = 120;
        Bitmap resBitmap = null;
        // Blank 120-pixel template used only to work out the tile size; it is never drawn.
        resBitmap = Bitmap.createBitmap(bmpW, bmpH, Bitmap.Config.ARGB_8888);

        if (resBitmap == null) {
            return null;
        }


        Bitmap bmpTemp = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        int len = bitmapsArr.length;
        Canvas cv = new Canvas(bmpTemp);
        cv.drawColor(Color.parseColor("#DEDFE3"));

        int pCount = 1;

        if (len > 1 && len < 5) {
            pCount = 2;
        } else if (len > 4 && len < 10) {
            pCount = 3;
        } else {
            pCount = 1;
        }

        float scale = (1f / pCount);
        Bitmap bmpTempTemp = scaleBitmap(scale, resBitmap);
        float f = 1;

        //当需要压缩处理的时候
        if (interval > 0) {
            // Tile width is the canvas width minus pCount+1 gaps, split over pCount columns; f
            // shrinks the template to that width and scale keeps the total factor from 120 pixels.
            // For one bitmap on 130 pixels: 130 − 2×20 = 90, f = 90/120 = 0.75, scale = 0.75, tile
            // 90.
            float actualWidth = bgWidth - (pCount + 1) * interval;
            f = (actualWidth / pCount) / bmpTempTemp.getWidth();

            bmpTempTemp = scaleBitmap(f, bmpTempTemp);
            scale *= f;
        }
        // lineCount: tiles in the first row; columnCount: number of rows
        int lineCount;
        int columnCount;
        // For five bitmaps: three columns, remainder 2, so two rows with two tiles in the first
        // and three in the second.
        int remainder = len % pCount;
        if (remainder > 0) {
            columnCount = len / pCount + 1;
            lineCount = remainder;
        } else {
            columnCount = len / pCount;
            lineCount = pCount;
        }

        int childW = bmpTempTemp.getWidth();
        int childH = bmpTempTemp.getHeight();
        // Centres the block: space left after the tiles and their gaps is halved, then one gap is
        // added. For one 90-pixel tile on 130: (130 − (90 + 40)) / 2 + 20 = 20 on both axes.
        int startH = ((bgHeight - (columnCount * childH + (columnCount + 1) * interval)) / 2) + interval;
        int startW = ((bgWidth - (lineCount * childW + (lineCount + 1) * interval)) / 2) + interval;
        int posX = startW;
        int posY = startH;
        Bitmap tempBitmap;
        for (int i = 0; i < bitmapsArr.length; i++) {
            // At most nine tiles are drawn even if more are passed.
            if (i == 9) {
                break;
            }
            // Inputs not exactly 120 by 120 are stretched to it first, so the common scale gives
            // every tile the same size.
            if ((bitmapsArr[i].getWidth() != 120) || (bitmapsArr[i].getHeight() != 120)) {
                Matrix matrixA = new Matrix();
                float scaleWidth = ((float) 120 / bitmapsArr[i].getWidth());
                float scaleHeight = ((float) 120 / bitmapsArr[i].getHeight());
                matrixA.postScale(scaleWidth, scaleHeight);
                tempBitmap = Bitmap.createBitmap(bitmapsArr[i], 0, 0, bitmapsArr[i].getWidth(), bitmapsArr[i].getHeight(), matrixA, true);
            } else {
                tempBitmap = bitmapsArr[i];
            }
            bmpTempTemp = scaleBitmap(scale, tempBitmap);

            cv.drawBitmap(bmpTempTemp, posX, posY, null);

            posX = childW + interval + posX;
            // next row once this one is full or the first row is complete
            if (bgWidth - posX < childW || i == lineCount - 1) {
                posY += childH + interval;
                posX = interval;
            }
            //bitmap的回收
            bmpTempTemp.recycle();
        }

        cv.save();//保存
        cv.restore();
        return bmpTemp;
    }

    /**
     * Crops the top-left square whose side is the shorter edge, then scales it uniformly; a 120×90
     * input yields a 90×90 region times scale.
     */
    private static Bitmap scaleBitmap(float scale, Bitmap resBitmap) {
        //根据设定好的参数建立Matrix
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        //获取最小的边
        int wH = Math.min(resBitmap.getWidth(), resBitmap.getHeight());
        return Bitmap.createBitmap(resBitmap, 0, 0, wH, wH, matrix, true);
    }


    /**
     * Renders a drawable stretched to the requested size; null gives null. Drawables reporting
     * opaque use RGB_565, which has no alpha and half the memory per pixel; others use ARGB_8888.
     */
    public static Bitmap drawableToBitmap(Drawable d, int imgWidth, int imgHeight) {
        if (d == null) return null;
        Bitmap bitmap = Bitmap.createBitmap(imgWidth, imgHeight,
                (d.getOpacity() != PixelFormat.OPAQUE) ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        d.setBounds(0, 0, imgWidth, imgHeight);
        d.draw(canvas);
        return bitmap;
    }


    /**
     * Alternative layout that accepts one to five bitmaps with a non-null first one, fills the
     * square with the group head colour and lets JoinBitmaps place them, passing 0.15f as given.
     */
    private static Bitmap createGroupBitCircle(Context ctx, int bgHeight, List<Bitmap> bitmaps) {
        if (bitmaps.size() < 1 || bitmaps.size() > 5) {
            return null;
        }
        if (bitmaps.get(0) == null) {
            return null;
        }

        Bitmap resBitmap = Bitmap.createBitmap(bgHeight, bgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resBitmap);

        Paint paint = new Paint();
        // 默认色
        paint.setColor(ContextCompat.getColor(ctx, R.color.conversation_group_head_bg));
        //默认背景
        canvas.drawPaint(paint);

        JoinBitmaps.join(canvas, bgHeight, bitmaps, .15f);
        return resBitmap;
    }

    /**
     * Removes the cached avatar so the next display call rebuilds it; a missing file is ignored
     * and the delete result is not checked.
     */
    public static void deleteGroupAvartIfIsExit(final String groupId) {
        String path = FileAccessor.getAvatarPathName() + "/" + DemoUtils.md5(groupId);
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }
}
