package com.yuntongxun.plugin.gallery.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * A thumbnail loaded in the background. Paths are file paths, or "thumb://id:path" /
 * "vthumb://id:path" for a picture / video of MediaStore.
 */
public class BackupImageView extends ImageView {

    public BackupImageView(Context context) {
        super(context);
    }

    public BackupImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setImage(String path, String filter, Drawable placeholder) {
        if (path == null) {
            setImageDrawable(placeholder);
            return;
        }
        if (path.startsWith("thumb://") || path.startsWith("vthumb://")) {
            int colon = path.indexOf(':', path.indexOf("//") + 2);
            path = colon > 0 ? path.substring(colon + 1) : path;
        }
        Glide.with(getContext()).load(new File(path)).placeholder(placeholder).centerCrop().into(this);
    }

    private int mOrientation;

    /**
     * Orientation of the picture in degrees (MediaStore). The loader turns pictures by the file's
     * own orientation, which is the same, so the value is only kept.
     */
    public void setOrientation(int orientation, boolean invalidate) {
        mOrientation = orientation;
        if (invalidate) {
            invalidate();
        }
    }
}
