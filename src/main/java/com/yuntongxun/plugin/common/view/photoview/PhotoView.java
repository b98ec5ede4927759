/*
 * An ImageView that hands its matrix, touches and layout changes to a PhotoViewAttacher created in
 * the constructor, and tells the attacher to fit again whenever the image is replaced. Each
 * setImage override therefore drops any zoom through update.
 */
package com.yuntongxun.plugin.common.view.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view for looking at a picture: pinch or double-tap to zoom, drag to pan (see
 * PhotoViewAttacher).
 */
public class PhotoView extends AppCompatImageView {

    private PhotoViewAttacher mAttacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAttacher = new PhotoViewAttacher(this);
    }

    public float getScale() {
        return mAttacher.getScale();
    }

    /** Fits the picture this way again and drops any zoom. */
    public void setScaleFitCenter(ScaleType scaleType) {
        // A null or MATRIX type keeps the previous fit but still drops the zoom.
        mAttacher.setScaleType(scaleType);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        mAttacher.setOnPhotoTapListener(listener);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The check covers calls made by the super constructor, for example for an XML src, which
        // run before mAttacher is assigned.
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }
}
