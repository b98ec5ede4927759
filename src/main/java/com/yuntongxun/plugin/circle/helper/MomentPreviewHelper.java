/*
 * Installs a listener, bound to one MultiImageView and its moment, as ImagePreViewMgr's static
 * preview listener. The preview screen uses it to ask for the on-screen view of the picture at a
 * position and build an ImageEntry from it. Because the field is static, each call replaces the
 * previous listener, so only the grid bound most recently can answer. The view is found by
 * comparing child view ids with the picture URL's hashCode, looking at direct children and one
 * level inside child ViewGroups.
 */
package com.yuntongxun.plugin.circle.helper;

import android.view.View;
import android.view.ViewGroup;

import com.yuntongxun.plugin.circle.dao.bean.Moment;
import com.yuntongxun.plugin.circle.view.imageView.MultiImageView;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.ui.tools.ImagePreViewMgr;

public class MomentPreviewHelper {

    private static final String TAG = "RongXin.MomentPreviewHelper";

    public static void setPreviewClickListener(final MultiImageView multiImageView, final Moment moment) {
        ImagePreViewMgr.mOnPreviewImageListener = new ImagePreViewMgr.OnPreviewImageListener() {
            @Override
            public ImagePreViewMgr.ImageEntry onPreviewImage(String url) {
                // Lookup by URL always returns null; only the position-based lookup below is
                // supported.
                return null;
            }

            @Override
            public ImagePreViewMgr.ImageEntry onPreviewImage(int position) {
                // Missing data yields an empty ImageEntry rather than null, so callers always get
                // an object.
                if (multiImageView == null || moment == null
                        || moment.parseFileUrls() == null
                        || moment.parseFileUrls().isEmpty()) {
                    LogUtil.v(TAG, "jorstin onPreviewImage position " + position + " nil");
                    return new ImagePreViewMgr.ImageEntry();
                }
                // Positions past the end are clamped to the last picture; for example, with 4
                // URLs, position 6 becomes 3.
                if (position >= moment.parseFileUrls().size()) {
                    position = moment.parseFileUrls().size() - 1;
                }
                String url = moment.parseFileUrls().get(position);
                if (BackwardSupportUtil.isNullOrNil(url)) {
                    LogUtil.v(TAG, "jorstin onPreviewImage position " + position + " url nil");
                    return new ImagePreViewMgr.ImageEntry();
                }

                View srcView = null;
                // The outer loop stops once srcView is set, because the inner break only leaves
                // the inner loop.
                for (int index = 0; index < multiImageView.getChildCount() && srcView == null; index++) {
                    View v = multiImageView.getChildAt(index);
                    if (v instanceof ViewGroup) {
                        ViewGroup vg = (ViewGroup) v;
                        for (int position1 = 0; position1 < vg.getChildCount(); position1++) {
                            View view = vg.getChildAt(position1);
                            // A view matches only if its id equals the URL's hashCode; if two URLs
                            // share a hash, the first view found wins.
                            if (view.getId() == url.hashCode()) {
                                srcView = view;
                                break;
                            }
                        }
                        // A ViewGroup's own id is never compared; only its direct children are.
                        continue;
                    }
                    if (v.getId() == url.hashCode()) {
                        srcView = v;
                        break;
                    }
                }

                if (srcView == null) {
                    LogUtil.v(TAG, "jorstin onPreviewImage position " + position + " srcView nil");
                    return new ImagePreViewMgr.ImageEntry();
                }
                // Builds the entry from the matched on-screen view.
                return ImagePreViewMgr.buildImageEntry(srcView);
            }
        };
    }
}
