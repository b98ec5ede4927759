/*
 * Binds the row for sight posts (message type 6). It loads the first file URL as a cover image and
 * shows the post text. Tapping the body opens the post's details by id. The shared date column is
 * bound first by the base class.
 */
package com.yuntongxun.plugin.circle.adapter.post;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yuntongxun.plugin.circle.R;
import com.yuntongxun.plugin.circle.dao.bean.Post;
import com.yuntongxun.plugin.circle.helper.MomentManager;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class PostSightDelegate extends PostDelegate {

    public PostSightDelegate(Context context) {
        super(context);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.layout_post_item_sight;
    }

    @Override
    public boolean isForViewType(Post item, int position) {
        // Message type 6 is routed to this delegate's layout.
        return null != item && item.getMsgType() == 6;
    }

    @Override
    public void convert(ViewHolder holder, final Post post, int position) {
        // Binds the shared date column first.
        super.convert(holder, post, position);

        ImageView videoImageView = holder.getView(R.id.videoImageView);
        View bodyRootView = holder.getView(R.id.video_body_rootView);
        bodyRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MomentManager.startMomentDetailsActivity(context, post.getId());
            }
        });

        // A sight post may carry no file URL. The first URL, if any, is the cover image.
        List<String> fileUrls = post.parseFileUrls();

        // A null model is passed when no URL exists rather than indexing an empty list.
        String first = fileUrls.isEmpty() ? null : fileUrls.get(0);

        // Glide shows the error drawable for a null or failed load, and placeholder and error are
        // the same image, so loading, missing and failed covers all look alike.
        Glide.with(context).asBitmap().load(first).centerCrop().placeholder(R.drawable.circle_image_load_fail).error(R.drawable.circle_image_load_fail).into(videoImageView);

        // Unlike the picture and link rows, the content is set as it is, without
        // DemoUtils.deleteCRLFOnce.
        holder.setText(R.id.contentTv, post.getContent());
    }

    @Override
    public void refresh(ViewHolder holder, Post model, int position, Object payload) {

    }


}
