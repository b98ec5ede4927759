/*
 * Binds the row for posts of message type -1, which uses its own layout. It adds a click handler
 * on the operate icon that opens the moment publishing screen. The shared date column is bound
 * first by the base class.
 */
package com.yuntongxun.plugin.circle.adapter.post;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.yuntongxun.plugin.circle.R;
import com.yuntongxun.plugin.circle.dao.bean.Post;
import com.yuntongxun.plugin.circle.helper.MomentManager;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;

public class PostNewDelegate extends PostDelegate {

    public PostNewDelegate(Context context) {
        super(context);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.layout_post_item_new;
    }

    @Override
    public boolean isForViewType(Post item, int position) {
        // Null items are rejected, so a null entry is matched by none of the four delegates.
        return null != item && item.getMsgType() == -1;
    }

    @Override
    public void convert(ViewHolder holder, final Post post, int position) {
        // Binds the shared date column before this row's own views.
        super.convert(holder, post, position);

        ImageView operateIcon = holder.getView(R.id.operateIcon);

        // The listener is set again on every bind, replacing the one from the row's previous post.
        operateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MomentManager.startPublishMomentActivity(context, 0);
            }
        });

    }

    @Override
    public void refresh(ViewHolder holder, Post model, int position, Object payload) {

    }

}
