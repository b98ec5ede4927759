/*
 * Binds the row for link posts (message type 5). The optional post text sits above a link body
 * made of the subject and a preview image. The parsed file URLs decide whether the link body
 * appears and whether a preview is loaded or the launcher icon is used. Tapping the body opens the
 * post's details by id. The shared date column is bound first by the base class.
 */
package com.yuntongxun.plugin.circle.adapter.post;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yuntongxun.plugin.circle.R;
import com.yuntongxun.plugin.circle.dao.bean.Post;
import com.yuntongxun.plugin.circle.helper.MomentManager;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.emoji.CCPTextView;

import java.util.List;

public class PostUrlDelegate extends PostDelegate {

    public PostUrlDelegate(Context context) {
        super(context);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.layout_post_item_url;
    }

    @Override
    public boolean isForViewType(Post item, int position) {
        // Message type 5 is routed to this link layout.
        return null != item && item.getMsgType() == 5;
    }

    @Override
    public void convert(ViewHolder holder, final Post post, int position) {
        super.convert(holder, post, position);

        ImageView urlImageIv = holder.getView(R.id.urlImageIv);
        TextView urlContentTv = holder.getView(R.id.urlContentTv);
        LinearLayout urlBody = holder.getView(R.id.urlBody);
        CCPTextView contentTv = holder.getView(R.id.contentTv);
        View bodyRootView = holder.getView(R.id.url_body_rootView);
        bodyRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MomentManager.startMomentDetailsActivity(context, post.getId());
            }
        });

        // Empty content hides the text view and clears it so a recycled row shows no stale text.
        if (TextUtils.isEmpty(post.getContent())) {
            contentTv.setText("");
            contentTv.setVisibility(View.GONE);
        } else {
            contentTv.setText(DemoUtils.deleteCRLFOnce(post.getContent()));
            contentTv.setVisibility(View.VISIBLE);
        }



        List<String> fileUrls = post.parseFileUrls();

        // Resets the image before any branch so the recycled view starts from a plain colour.
        urlImageIv.setImageResource(R.color.darkGrey);

        // With no parsed URLs the whole link body is hidden, subject included.
        if (fileUrls.size() <= 0) {
            urlBody.setVisibility(View.GONE);
        } else {
            urlBody.setVisibility(View.VISIBLE);
            urlContentTv.setText(post.getSubject());
            // Two or more URLs load the first as the preview, e.g. two URLs load the first;
            // exactly one URL gets the launcher icon directly, with no network load.
            if (fileUrls.size() >= 2) {

                String previewImage = fileUrls.get(0);

                // The launcher icon serves as both placeholder and error image, so a slow or
                // failed preview looks like the one-URL case.
                Glide.with(context).asBitmap().load(previewImage).placeholder(DemoUtils.getLauncherIcon(context)).error(DemoUtils.getLauncherIcon(context)).into(urlImageIv);

            } else {
                urlImageIv.setImageResource(DemoUtils.getLauncherIcon(context));
            }
        }


    }


    @Override
    public void refresh(ViewHolder holder, Post model, int position, Object payload) {

    }


}
