/*
 * Displays plain-text favorites: the shared header from FavoriteDelegate, followed by the item's
 * content in the text layout's CCPTextView.
 */
package com.yuntongxun.plugin.favorite.adapter.delegate;

import android.content.Context;

import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.emoji.CCPTextView;
import com.yuntongxun.plugin.favorite.R;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;
import com.yuntongxun.plugin.favorite.helper.FavoriteManager;

/**
 * 收藏文字消息
 *
 */

public class FavoriteTxtDelegate extends FavoriteDelegate {
    public FavoriteTxtDelegate(Context context, boolean isSearch) {
        super(context);
        this.search = isSearch;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.layout_favorite_txt_body;
    }

    @Override
    public boolean isForViewType(Favorite item, int position) {
        // Only TYPE_TXT items match, and FavoriteDefaultDelegate rejects this type, so the two
        // delegates never compete for the same item.
        if (item != null && FavoriteManager.TYPE_TXT.equals(item.getType())) {
          return true;
        }

        return false;
    }

    @Override
    public void convert(ViewHolder holder, Favorite item, int position) {
        super.convert(holder, item, position);
        CCPTextView text = holder.getView(R.id.text);
        // The content is shown as it is, without setHighLight keyword marking.
        text.setText(item.getContent());
    }

    @Override
    public void refresh(ViewHolder holder, Favorite item, int position, Object o) {

    }
}
