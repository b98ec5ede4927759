/*
 * Binds moments whose msgType is 0. After the shared MomentDelegate binding, it fills a
 * MultiImageView from the moment's parsed file URLs and routes image taps and long presses to
 * IMomentView. The last URL list shown is kept as the view's tag, so a rebind with the same URLs
 * leaves the images alone. A payload refresh rebinds only the praise and comment lists.
 */
package com.yuntongxun.plugin.circle.adapter.moment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.yuntongxun.plugin.circle.R;
import com.yuntongxun.plugin.circle.dao.bean.Moment;
import com.yuntongxun.plugin.circle.helper.MomentPreviewHelper;
import com.yuntongxun.plugin.circle.view.imageView.MultiImageView;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * @Description: ${图文混排消息类型点赞正文adapter}
 */
public class MomentPictureDelegate extends MomentDelegate {

    private static final String TAG = "RongXin.MomentPictureDelegate";

    public MomentPictureDelegate(Activity context, IMomentView iMomentView) {
        super(context, iMomentView);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.layout_item_moment_picture;
    }

    @Override
    public boolean isForViewType(Moment item, int position) {
        // A null item matches no type here.
        if (item == null) {
            return false;
        }
        // 0 为图片类型
        return item.getMsgType() == 0;
    }

    @Override
    public void convert(ViewHolder holder, Moment moment, int position) {
        super.convert(holder, moment, position);
        //设置图片
        setPictureMoment(holder, moment, position);
    }

    /**
     * The payload is ignored, so any partial refresh redraws only praise and comments and leaves
     * the header, text and images as bound.
     */
    @Override
    public void refresh(ViewHolder holder, Moment moment, int position, Object payload) {
        //设置点赞评论列表
        setPraiseAndComment(holder, moment, position);
    }

    /**
     * 设置图片
     * @param holder View
     * @param moment 说说
     * @param position 位置
     */
    private void setPictureMoment(ViewHolder holder, final Moment moment, int position) {
        final MultiImageView imageView = holder.getView(R.id.multiImageView);

        // With no file URL the view is hidden and its tag cleared, so the next moment bound here
        // with images never matches a stale list and is made visible again.
        if (TextUtils.isEmpty(moment.getFileUrl())) {
            imageView.setVisibility(View.GONE);
            imageView.setTag(null);
        }
        else {
            final List<String> fileUrls = moment.parseFileUrls();
            // The tag holds the URL list last bound to this view. An equal list skips resetting
            // the images, which avoids reloading them on every rebind.
            if (!isListEqual(fileUrls, (List<String>) imageView.getTag())) {
                imageView.setTag(fileUrls);
                imageView.setVisibility(View.VISIBLE);
                imageView.setList(fileUrls);
            }
                // The listener is replaced on every bind, even when setList was skipped, so taps
                // report the moment now in this row.
                imageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // setPreviewClickListener runs before the IMomentView callback. The
                        // position here is the tapped image's index, not the row's.
                        MomentPreviewHelper.setPreviewClickListener(imageView, moment);
                        if (iMomentView != null) {
                            iMomentView.onImageClick(view, moment, position);
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                        if (iMomentView != null) {
                            iMomentView.onImageLongClick(moment, position);
                        }
                    }
                });
        }
    }

    /**
     * 判断两个集合是否大小相同且互相包含对方的所有元素
     *
     * @param list1 集合1
     * @param list2 集合2
     * @return true：元素相同，false：元素不同
     */
    public static boolean isListEqual(List<?> list1, List<?> list2) {
        // The same reference, including two nulls, is equal. The next checks reject a one-sided
        // null.
        if (list1 == list2) {
            return true;
        }
        if (list1 == null && list2 == null) {
            return true;
        }
        if (list1 == null || list2 == null) {
            return false;
        }
        if (list1.size() != list2.size()) {
            return false;
        }
        // The lists are compared as values, ignoring order: equal sizes plus mutual containment by
        // equals. For example, [a, b] equals [b, a], and [a, a, b] equals [a, b, b], since both
        // have size 3 and each element occurs in the other. The check is quadratic in size.
        for (Object t : list1) {
            if (!list2.contains(t)) {
                return false;
            }
        }
        for (Object t : list2) {
            if (!list1.contains(t)) {
                return false;
            }
        }
        return true;
    }
}
