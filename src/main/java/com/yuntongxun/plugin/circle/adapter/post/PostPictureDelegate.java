/*
 * Binds the row for picture posts (message type 0). With no usable image URL, the row shows only
 * the text. Otherwise it loads the first image into a single view, with its "_thum" URL as a
 * thumbnail, next to the text and an image count. Tapping the body opens the post's details by id.
 * The shared date column is bound first by the base class.
 */
package com.yuntongxun.plugin.circle.adapter.post;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.yuntongxun.plugin.circle.R;
import com.yuntongxun.plugin.circle.dao.bean.Post;
import com.yuntongxun.plugin.circle.helper.MomentManager;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.emoji.CCPTextView;

import java.util.List;

public class PostPictureDelegate extends PostDelegate {


    public PostPictureDelegate(Context context) {
        super(context);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.layout_post_item_picture;
    }

    @Override
    public boolean isForViewType(Post item, int position) {
        return null != item && item.getMsgType() == 0;
    }

    @Override
    public void convert(ViewHolder holder, final Post post, int position) {
        // The shared date column must be bound before the body views are set.
        super.convert(holder, post, position);

        ImageView multiImageView = holder.getView(R.id.multiImageView);
        CCPTextView contentTv = holder.getView(R.id.contentTv);
        TextView imageCountTv = holder.getView(R.id.imageCountTv);
        CCPTextView singleContentTv = holder.getView(R.id.singleContentTv);
        LinearLayout imageLayout = holder.getView(R.id.imageLayout);
        View bodyRootView = holder.getView(R.id.image_body_rootView);
        // The captured final post means each click opens the post bound at that moment, since the
        // listener is replaced on every bind.
        bodyRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MomentManager.startMomentDetailsActivity(context, post.getId());
            }
        });
        // With no file URL at all, the image block is hidden and the content goes into the
        // single-text view instead.
        if (TextUtils.isEmpty(post.getFileUrl())) {
            imageLayout.setVisibility(View.GONE);
            singleContentTv.setVisibility(View.VISIBLE);
            singleContentTv.setText(DemoUtils.deleteCRLFOnce(post.getContent()));
        } else {
            // A non-empty file URL can still parse to an empty list; the same text-only layout is
            // used and the method returns before touching any image view.
            List<String> data = post.parseFileUrls();
            int size = data.size();
            if (size <= 0) {
                imageLayout.setVisibility(View.GONE);
                singleContentTv.setVisibility(View.VISIBLE);
                singleContentTv.setText(DemoUtils.deleteCRLFOnce(post.getContent()));
                return;
            } else if (size > 9) {
                data = data.subList(0, 9);
            }

            // Only the first URL is ever loaded, into one image view; the others count toward the
            // number only.
            imageLayout.setVisibility(View.VISIBLE);
            singleContentTv.setVisibility(View.GONE);

            // The "_thum" URL is shown as a thumbnail while the full image loads (a bitmap, as the full image)
            final RequestBuilder<Bitmap> thumbnail = Glide.with(context).asBitmap().load(data.get(0));
            ((RequestBuilder) Glide.with(context).asBitmap().load(data.get(0).replace("_thum", "")).centerCrop()).thumbnail(thumbnail).apply(GlideHelper.option_circle_plugin).into(multiImageView);

            contentTv.setText(DemoUtils.deleteCRLFOnce(post.getContent()));

            // Uses the capped list size, so a post with 12 images shows a count of 9.
            imageCountTv.setText(context.getString(R.string.post_count, data.size()));
        }

    }

    @Override
    public void refresh(ViewHolder holder, Post model, int position, Object payload) {

    }


}
