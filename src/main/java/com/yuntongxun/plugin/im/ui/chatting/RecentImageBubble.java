/*
 * Offers the most recent photo as a small bubble above the chat footer, so one tap can hand its
 * original path to a listener. initRecent must run first: it picks the newest image, records its
 * path so the same image is never offered twice, and prepares the bitmap. show, or postRecentImage
 * for deferred display, then opens the popup only when that bitmap exists. Tapping the bubble,
 * calling hide, or a 10-second timeout closes it and clears the bitmap.
 */
package com.yuntongxun.plugin.im.ui.chatting;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.ui.base.CCPPopupWindow;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.kpswitch.util.KeyboardUtil;

import java.util.ArrayList;

public class RecentImageBubble {

    /**
     * Newest image chosen by initRecent; its orignal path is what a tap reports.
     */
    private RecentPhotoTips.RecentImage mRecentImage;

    public static final String FILENAME = "pic_path";

    public static final String FILEKEY = "pic_path";

    private Context mContext;
    private RecentPhotoTips mRecentPhotoTips;

    private ImageView mImageView = null;

    private View parent, alignView;
    private CCPPopupWindow mPopupWindow;

    public static final float DISPLAY_WIDTH = 200;
    public static final float DISPLAY_HEIGHT = 200;

    private SharedPreferences mSharedPreferences;
    private OnRecentImageClickListener mListener;

    private View mContentView;

    /**
     * Thumbnail prepared by initRecent; null means show does nothing, and every close resets it so
     * a stale image is never shown again.
     */
    private Bitmap bitmap = null;

    /**
     * Only the latest auto-hide task may close the popup, so a timer from an earlier show cannot
     * cut a later one short.
     */
    private Runnable mHideRunnable;

    public RecentImageBubble(Context context, View parent, View alignView, OnRecentImageClickListener listener) {
        super();
        this.mRecentPhotoTips = new RecentPhotoTips(context);
        this.parent = parent;
        this.alignView = alignView;
        this.mContext = context;
        this.mListener = listener;
        // This file holds one key, the path most recently offered or set.
        mSharedPreferences = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        mContentView = View.inflate(context, R.layout.ytx_chatting_footer_recent_image_bubble, null);
        mImageView = mContentView.findViewById(R.id.ytx_recent_image_iv);
        mPopupWindow = new CCPPopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);


        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null && mRecentImage != null) {
                    mListener.onRecentImage(mRecentImage.orignal);
                }
                bitmap = null;
                if(mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Defers show to a later main-thread message, after work already queued on the UI thread.
     */
    public void postRecentImage() {
        final RecentHandler h = new RecentHandler(Looper.getMainLooper());
        ECHandlerHelper.postRunnOnUI(new Runnable() {
            @Override
            public void run() {
                h.sendEmptyMessage(0);
            }
        });
    }

    public class RecentHandler extends Handler {
        public RecentHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            show();
        }
    }



    /**
     * Leaves mRecentImage and bitmap set for show, or returns early with nothing to display.
     */
    public void initRecent() {
        ArrayList<RecentPhotoTips.RecentImage> images = mRecentPhotoTips.getRecentImages();
        if(images == null || images.isEmpty()) {
            return;
        }

        mRecentImage = images.get(0);
        if(mRecentImage == null || BackwardSupportUtil.isNullOrNil(mRecentImage.orignal)) {
            return;
        }

        // Null when nothing has been recorded yet, so the first recent image passes this check.
        String path = mSharedPreferences.getString(FILEKEY, null);

        // Only offer an image not shown before and taken within the last 30 seconds
        if(mRecentImage.orignal.equals(path)
                || System.currentTimeMillis() - mRecentImage.time > 30 * 1000) {
            bitmap = null;
            return;
        }

        // The path is recorded before decoding, so an image is skipped next time even if decoding
        // fails.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        if(editor != null) {
            editor.putString(FILEKEY, mRecentImage.orignal).apply();
        }


        // A stored thumbnail is used at full size; otherwise the original is subsampled by
        // decodeBitmap, then scaled to 70 %.
        if(!BackwardSupportUtil.isNullOrNil(mRecentImage.thumbUrl)) {
            bitmap = BitmapFactory.decodeFile(mRecentImage.thumbUrl);
            return;
        } else {
            bitmap = decodeBitmap(mRecentImage.orignal);
            if(bitmap == null) {
                return;
            }
            Matrix matrix = new Matrix();
            matrix.setScale(0.7f, 0.7f);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        }
    }

    /**
     * Marks a path as already offered, so initRecent will skip that image.
     */
    public void setRecentImage(String url) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        if (editor != null) {
            editor.putString(FILEKEY, url).apply();
        }
    }

    public void hide() {
        if (mPopupWindow == null) {
            return;
        }

        bitmap = null;
        mPopupWindow.dismiss();
    }

    public void show() {
        if(mImageView == null || mRecentImage == null || bitmap == null
                || mPopupWindow == null || parent == null || alignView == null) {
            return;
        }

        mImageView.setImageBitmap(bitmap);
        // If alignView is under 200 px tall, the keyboard height is added. For example, 150 plus
        // an 800 keyboard gives 950; the virtual bar height is then added, and the bubble sits 10
        // px from the right edge.
        int yOffset = alignView.getHeight();
        if(yOffset < 200) {
            yOffset += KeyboardUtil.getKeyboardHeight(mContext);
        }

        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.RIGHT, 10, yOffset + DemoUtils.getVirtualBarHeigh(mContext));
        mHideRunnable = new Runnable() {
            @Override
            public void run() {
                if(mHideRunnable == this) {
                    hide();
                }
            }
        };
        // Closes the popup after 10 000 ms unless a newer show has replaced this task.
        ECHandlerHelper.postDelayedRunnOnUI(mHideRunnable, 10000);
    }

    /**
     * A first pass reads only the bounds, then the real decode uses the computed sample size.
     */
    public Bitmap decodeBitmap(String path) {
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, op);
        // For example, a 1000×600 image gives ratios 5 and 3, so inSampleSize is 5. If either
        // ratio is 1 or less, the image is decoded at full size.
        int wRatio = (int) Math.ceil(op.outWidth / DISPLAY_WIDTH);
        int hRatio = (int) Math.ceil(op.outHeight / DISPLAY_HEIGHT);
        if(wRatio > 1 && hRatio > 1) {
            if(wRatio > hRatio) {
                op.inSampleSize = wRatio;
            } else {
                op.inSampleSize = hRatio;
            }
        }
        op.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(path, op);
    }


    /**
     * Receives the original file path of the tapped image.
     */
    public interface OnRecentImageClickListener {
        void onRecentImage(String url);
    }
}
