package com.yuntongxun.plugin.common.ui.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

/**
 * Opens an image preview that zooms out of the tapped thumbnail: the thumbnail's screen
 * rectangle goes to the preview as extras img_gallery_left/top/width/height, and when the preview
 * closes it asks mOnPreviewImageListener where the thumbnail of the page it shows is now.
 */
public class ImagePreViewMgr {

    public static final String EXTRA_LEFT = "img_gallery_left";
    public static final String EXTRA_TOP = "img_gallery_top";
    public static final String EXTRA_WIDTH = "img_gallery_width";
    public static final String EXTRA_HEIGHT = "img_gallery_height";

    /** Answers once, when a preview closes; the preview clears it. */
    public static OnPreviewImageListener mOnPreviewImageListener;

    /** Where a thumbnail is on screen, in px. */
    public static class ImageEntry {
        public int left;
        public int top;
        public int width;
        public int height;

        @Override
        public String toString() {
            return "ImageEntry{left=" + left + ", top=" + top + ", width=" + width + ", height=" + height + '}';
        }
    }

    public interface OnPreviewImageListener {
        ImageEntry onPreviewImage(String id);

        ImageEntry onPreviewImage(int position);
    }

    /** The screen rectangle of the view. */
    public static ImageEntry buildImageEntry(View view) {
        ImageEntry entry = new ImageEntry();
        if (view == null) {
            return entry;
        }
        int[] location = new int[2];
        view.getLocationInWindow(location);
        entry.left = location[0];
        entry.top = location[1];
        entry.width = view.getWidth();
        entry.height = view.getHeight();
        return entry;
    }

    /** The row view of a list position, or null when it is not on screen. */
    public static View getViewByPosition(int position, ListView listView) {
        int first = listView.getFirstVisiblePosition();
        int last = first + listView.getChildCount() - 1;
        if (position < first || position > last) {
            return null;
        }
        return listView.getChildAt(position - first);
    }

    /** Starts the preview with the thumbnail's rectangle and no window animation. */
    public static void startPreViewAnimationActivity(Context context, View view, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        ImageEntry entry = buildImageEntry(view);
        intent.putExtra(EXTRA_LEFT, entry.left);
        intent.putExtra(EXTRA_TOP, entry.top);
        intent.putExtra(EXTRA_WIDTH, entry.width);
        intent.putExtra(EXTRA_HEIGHT, entry.height);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }
}
