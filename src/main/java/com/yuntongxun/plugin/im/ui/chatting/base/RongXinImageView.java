/*
 * Loads images with Glide into a view and runs each decoded bitmap through a private
 * transformation that sizes it, center-crops it over a black background and cuts it to the shape
 * of a mask resource. The mask id comes from the first styleable attribute or from
 * setMaskResource, and it is read when a display call builds its transformation, so it must be set
 * before that call. Requested sizes come from the layout params, while the video-mode
 * transformation instead follows the view's laid-out size. Only the url-only displayMask reports
 * completion through the registered listener.
 */
package com.yuntongxun.plugin.im.ui.chatting.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.util.Util;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.DensityUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 预览图片增加蒙版
 *
 */
public class RongXinImageView extends AppCompatImageView {
    private static final String TAG = "RongXin.RongXinImageView";
    /**
     * Resource id of the mask drawable; 0 means no mask, because decoding id 0 yields no bitmap in
     * the transformation constructor.
     */
    private int mMaskResId;

    private OnImageBitmapReadyListener mListener;

    public RongXinImageView(final Context context) {
        this(context, null);
    }

    /**
     * Returns the explicit layout width, or Integer.MIN_VALUE for MATCH_PARENT, WRAP_CONTENT or 0,
     * which Glide's override treats as the original size. Throws if no layout params are set yet.
     */
    public int getDisplayWidth() {
        ViewGroup.LayoutParams params = getLayoutParams();
        int width = params.width;
        if (params.width > 0) {
            return width;
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Same rule as getDisplayWidth, applied to the layout height.
     */
    public int getDisplayHeight() {
        ViewGroup.LayoutParams params = getLayoutParams();
        int height = params.height;
        if (params.height > 0) {
            return height;
        }
        return Integer.MIN_VALUE;
    }

    public RongXinImageView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, com.yuntongxun.plugin.im.R.styleable.RongXinImageView, 0, 0);
        if (a != null) {
            // Index 0 is the first attribute of the RongXinImageView styleable; a missing
            // attribute leaves the id at 0.
            mMaskResId = a.getResourceId(0, 0);
            a.recycle();
        }
    }

    public void setMaskResource(int maskResId) {
        this.mMaskResId = maskResId;
    }

    /**
     * Any url containing ".gif" anywhere, not only as a suffix, is sent to the GIF path.
     * Exceptions raised while building the request are printed and swallowed, so the view simply
     * keeps its previous image.
     */
    public void displayMask(Context context, String thumbUrl, String url) {

        try {

            if (!TextUtil.isEmpty(url) && url.contains(".gif")) {
                displayMaskGif(context, thumbUrl, url);

            } else {

                RequestBuilder<Drawable> builder = null;

                // With a thumbnail url, Glide loads it alongside the full image and shows it until
                // the full image arrives.
                if (!BackwardSupportUtil.isNullOrNil(thumbUrl)) {
                    RequestBuilder<Drawable> thumbnailRequest = Glide.with(context).load(thumbUrl);
                    builder = Glide.with(context).load(url).thumbnail(thumbnailRequest);
                } else {
                    builder = Glide.with(context).load(url);
                }
                // isVideo is false here, so the transformation sizes output from the image itself,
                // not from the view. RESOURCE caches only the transformed result on disk, keyed in
                // part by the transformation's cache key.
                RequestOptions requestOptions = RequestOptions
                        .bitmapTransform(new RXMaskImageTransformation(context, this, mMaskResId, false))
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .override(getDisplayWidth(), getDisplayHeight());
                builder.apply(requestOptions).into(new ImageViewTarget<Drawable>(this) {
                    @Override
                    protected void setResource(Drawable drawable) {
                        setImageDrawable(drawable);
                        // The masked bitmap may differ in size from the previous drawable, so
                        // layout is requested again for wrap-content sizing.
                        requestLayout();
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as the static image path but decodes as GifDrawable; Glide applies the bitmap
     * transformation to each frame. It uses the default target, so no layout request and no
     * listener callback follow.
     */
    public void displayMaskGif(Context context, String thumbUrl, String url) {

        RequestBuilder<GifDrawable> builder = null;

        if (!BackwardSupportUtil.isNullOrNil(thumbUrl)) {
            RequestBuilder<GifDrawable> thumbnailRequest = Glide.with(context)
                    .asGif()
                    .load(thumbUrl);
            builder = Glide.with(context)
                    .asGif()
                    .load(url)
                    .thumbnail(thumbnailRequest);
        } else {
            builder = Glide.with(context)
                    .asGif()
                    .load(url);
        }
        RequestOptions requestOptions = RequestOptions
                .bitmapTransform(new RXMaskImageTransformation(context, this, mMaskResId, false))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .override(getDisplayWidth(), getDisplayHeight());
        builder.apply(requestOptions).into(this);
    }

    /**
     * Video-mode load: the transformation fills the view's current size once it is laid out. ALL
     * caches both the source data and the transformed result.
     */
    public void displayMask(Context context, String url) {
        try {
            RequestOptions requestOptions = RequestOptions
                    .bitmapTransform(new RXMaskImageTransformation(context, this, mMaskResId, true))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(getDisplayWidth(), getDisplayHeight());
            Glide.with(context)
                    .load(url)
                    .apply(requestOptions)
                    .into(new ImageViewTarget<Drawable>(this) {
                        @Override
                        protected void setResource(Drawable drawable) {
                            setImageDrawable(drawable);
                            if (mListener != null) {
                                // Fires only after the full image is set; this is the sole place
                                // the listener is called.
                                mListener.onBitmapReady();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示缩略图
     * @param context
     * @param resId
     */
    public void displayMask(Context context, int resId) {
        try {
            RequestOptions requestOptions = RequestOptions
                    .bitmapTransform(new RXMaskImageTransformation(context, this, mMaskResId, true))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(getDisplayWidth(), getDisplayHeight());
            Glide.with(context)
                    .load(resId)
                    .apply(requestOptions)
                    .into(new ImageViewTarget<Drawable>(this) {
                        @Override
                        protected void setResource(Drawable drawable) {
                            setImageDrawable(drawable);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 图片加载回调
     */
    public interface OnImageBitmapReadyListener {

        void onBitmapReady();
    }

    public void setOnImageBitmapReadyListener(final OnImageBitmapReadyListener listener) {
        mListener = listener;
    }

    private static class RXMaskImageTransformation implements Transformation<Bitmap> {

        private static final String ID = "com.bumptech.glide.transformations.RXMaskImageTransformation";

        private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

        /**
         * Glide's shared pool; output bitmaps are taken from it and returned to it through the
         * BitmapResource.
         */
        private BitmapPool mBitmapPool;
        private Context mContext;
        /**
         * Static and only read here, so every instance compares and hashes with the same value.
         */
        private static float radius;
        private static Paint sMaskingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Paint mPaint;

        /**
         * Decoded mask; drawn raw at its own size when it carries no nine-patch chunk.
         */
        private Bitmap mMaskBmp;
        /**
         * Set only for compiled nine-patch masks, so the mask stretches to fill the output instead
         * of being drawn at its own size.
         */
        private NinePatchDrawable mMaskDrawable;

        /**
         * Created lazily on the first plain-bitmap mask draw and reused afterwards.
         */
        private Paint mMaskPaint;

        private Matrix mMatrix;

        private int mMaskId;
        private ImageView mImageView;
        /**
         * True for the resource and url-only loads, which size output to the view rather than to
         * the image.
         */
        private boolean isVideo = false;

        static {
            sMaskingPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }

        RXMaskImageTransformation(Context context, BitmapPool pool, int mask) {
            mBitmapPool = pool;
            mContext = context.getApplicationContext();
            mMaskId = mask;
            mMatrix = new Matrix();
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // A mask that cannot be decoded, such as 0, leaves no mask. A nine-patch chunk is present only
            // for a compiled nine-patch; otherwise the raw bitmap is used as the mask.
            mMaskBmp = BitmapFactory.decodeResource(context.getResources(), mask);
            byte[] chunk = mMaskBmp != null ? mMaskBmp.getNinePatchChunk() : null;
            if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
                mMaskDrawable = new NinePatchDrawable(context.getResources(), mMaskBmp, chunk, new Rect(), null);
            }
        }

        RXMaskImageTransformation(final Context context, final ImageView imageView, int mask, boolean isVideo) {
            // Takes the pool from the Glide singleton, so every display call builds a new
            // transformation and decodes the mask again.
            this(context, Glide.get(context).getBitmapPool(), mask);
            mImageView = imageView;
            this.isVideo = isVideo;

        }

        @Override
        public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
            // In video mode the output takes the view's current size; before the view is laid out
            // with a nonzero width and height, the image's own sizing is used instead.
            Bitmap source = resource.get();
            int originalWidth = mImageView.getWidth();
            int originalHeight = mImageView.getHeight();
            //set original width and height

            if (!isVideo || originalWidth <= 0 || originalHeight <= 0) {
                originalWidth = source.getWidth();
                originalHeight = source.getHeight();
                float density = DensityUtil.getDensity(RongXinApplicationContext.getContext());
                float maxSize = 150 * density;
                float sizeRatio = 1;
                if (originalWidth >= maxSize || originalHeight >= maxSize) {
                    if (originalHeight > originalWidth) {
                        sizeRatio = maxSize / originalHeight;
                    } else {
                        sizeRatio = maxSize / originalWidth;
                    }
                    originalWidth = (int) (originalWidth * sizeRatio);
                    originalHeight = (int) (originalHeight * sizeRatio);
                }

                float minSize = 75 * density;
                if (originalWidth < minSize) {
                    LogUtil.d(TAG, "pic to small width is " + originalWidth);
                    originalWidth = (int) minSize;

                }
                if (originalHeight < minSize) {
                    LogUtil.d(TAG, "pic to small height is" + originalHeight);
                    originalHeight = (int) minSize;
                }

            }


            //定义bitmaoToCanvas
            Bitmap bitmapToCanvas = null;

            // Reuses a pooled ARGB_8888 bitmap of the target size when one exists, otherwise
            // allocates a new one.
            bitmapToCanvas = mBitmapPool.get(originalWidth, originalHeight, Bitmap.Config.ARGB_8888);
            if (bitmapToCanvas == null) {
                bitmapToCanvas = Bitmap.createBitmap(originalWidth, originalHeight, Bitmap.Config.ARGB_8888);
            }
            boolean dirtyBitmap = bitmapToCanvas != null
                    && bitmapToCanvas.getWidth() == originalWidth
                    && bitmapToCanvas.getHeight() == originalHeight;

            // fill the background when the bitmap has the target size
            Canvas canvas = new Canvas(bitmapToCanvas);
            // Filling black hides leftover pixels from a reused pooled bitmap and shows in the
            // bars left when the scaled source leaves gaps.
            if (dirtyBitmap) {
                canvas.drawColor(Color.BLACK);
            }

            float dx = 0;
            float dy = 0;
            float scale;
            int sourceWidth = source.getWidth();
            int sourceHeight = source.getHeight();
            // Center-crop: compares aspect ratios by cross-multiplying to avoid division, then
            // scales so the source covers both sides and centers the overflow. With a 100x800
            // source and a 150x300 target, 30000 is not greater than 120000, so scale = 1.5 and dy
            // = (300 - 1200) * 0.5 = -450, keeping the middle band.
            if (sourceWidth * originalHeight > originalWidth * sourceHeight) {
                scale = (float) originalHeight / (float) sourceHeight;
                dx = (originalWidth - sourceWidth * scale) * 0.5f;
            } else {
                scale = (float) originalWidth / (float) sourceWidth;
                dy = (originalHeight - sourceHeight * scale) * 0.5f;
            }

            mMatrix.reset();
            mMatrix.setScale(scale, scale);
            // Offsets are rounded to whole pixels before translating, so the image lands on pixel
            // boundaries.
            mMatrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));

            // Save and restore keep the scaling matrix from also applying to the mask drawn next.
            canvas.save();
            canvas.concat(mMatrix);
            canvas.drawBitmap(source, 0, 0, mPaint);
            canvas.restore();

            if (mMaskDrawable != null) {
                // DST_IN keeps the already drawn image only where the mask is opaque, scaling its
                // alpha by the mask's alpha. The nine-patch is stretched across the whole output.
                mMaskDrawable.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                mMaskDrawable.setBounds(0, 0, originalWidth, originalHeight);
                mMaskDrawable.draw(canvas);
            } else if (mMaskBmp != null) {
                if (mMaskPaint == null) {
                    mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                }
                // A plain mask is drawn unscaled from the top-left corner, so only the region it
                // covers keeps the image; pixels outside it become transparent.
                canvas.drawBitmap(mMaskBmp, 0, 0, mMaskPaint);
            }


            // Wrapping with the pool lets Glide return the bitmap to it when the resource is
            // released.
            return BitmapResource.obtain(bitmapToCanvas, mBitmapPool);
        }

        @Override
        public boolean equals(Object o) {
            // Transformations with the same mask id and video mode are equal, so Glide can share
            // memory-cache entries between requests that build separate instances.
            return o instanceof RXMaskImageTransformation
                    && ((RXMaskImageTransformation) o).radius == radius
                    && ((RXMaskImageTransformation) o).mMaskId == mMaskId
                    && ((RXMaskImageTransformation) o).isVideo == isVideo;
        }

        @Override
        public int hashCode() {
            // Combines the same three values that equals compares, keeping equal instances on
            // equal hash codes.
            return Util.hashCode(ID.hashCode(), Util.hashCode(radius, Util.hashCode(mMaskId, Util.hashCode(isVideo))));
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            messageDigest.update(ID_BYTES);
            // Nine bytes: four for the float radius, four for the mask id and one for the video
            // flag, so disk-cache keys differ whenever any of them differ.
            messageDigest.update(ByteBuffer.allocate(9).putFloat(radius).putInt(mMaskId).put((byte) (isVideo ? 1 : 0)).array());

        }
    }
}
