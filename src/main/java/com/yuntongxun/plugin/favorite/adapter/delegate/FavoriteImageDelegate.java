/*
 * Renders image and rich-image favorites as an optional caption taken from the item content plus
 * the picture loaded through Glide. A URL ending in "_thum" has that suffix removed before
 * loading. URLs containing ".gif" go through Glide's GIF decoder, and all others go through
 * GlideHelper with the same failure placeholder.
 */
package com.yuntongxun.plugin.favorite.adapter.delegate;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.favorite.R;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;
import com.yuntongxun.plugin.favorite.helper.FavoriteManager;

/**
 * 收藏图片消息
 */

public class FavoriteImageDelegate extends FavoriteDelegate {
    public FavoriteImageDelegate(Context context, boolean isSearch) {
        super(context);
        this.search = isSearch;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.layout_favorite_image_body;
    }

    @Override
    public boolean isForViewType(Favorite item, int position) {
        // Plain and rich images share this layout and binding.
        if (item != null && (FavoriteManager.TYPE_IMAGE.equals(item.getType()) || FavoriteManager.TYPE_RICH_IMAGE.equals(item.getType()))) {
            return true;
        }

        return false;
    }

    @Override
    public void convert(ViewHolder holder, Favorite item, int position) {
        super.convert(holder, item, position);
        ImageView imageView = holder.getView(R.id.imageView);
        TextView text = holder.getView(R.id.text);
        if (item != null) {
            // The caption is both hidden and shown explicitly, so a reused row never keeps the
            // visibility set by its previous item.
            if (TextUtils.isEmpty(item.getContent())) {
                text.setVisibility(View.GONE);
            } else {
                text.setVisibility(View.VISIBLE);
                text.setText(item.getContent());
            }
            String url = item.getUrl();
            // Example: "abc.jpg_thum" loses its last five characters and becomes "abc.jpg". The
            // shortened URL is written back into the item, so later binds see it without the
            // suffix.
            if (url != null && url.endsWith("_thum")) {
                url = url.substring(0, url.length() - 5);//去掉_thum
                item.setUrl(url);
            }
            // This is a substring test, so ".gif" anywhere in the URL, not only at the end,
            // selects the animated path.
            if (!TextUtil.isEmpty(item.getUrl()) && item.getUrl().contains(".gif")) {
                // RESOURCE caches the decoded result on disk, and dontAnimate skips the transition
                // from placeholder to image.
                Glide
                        .with(context)
                        .asGif()
                        .load(item.getUrl())
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .placeholder(R.drawable.circle_image_load_fail)
                        .dontAnimate()
                        .into(imageView);
            } else {
                GlideHelper.displayImage(context, item.getUrl(), imageView, R.drawable.circle_image_load_fail);
            }

        }
    }

    @Override
    public void refresh(ViewHolder holder, Favorite item, int position, Object o) {
    }
}
