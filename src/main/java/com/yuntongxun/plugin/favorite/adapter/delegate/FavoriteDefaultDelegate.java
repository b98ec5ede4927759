/*
 * Acts as the fallback row renderer for favorites that the type checks below do not claim. It
 * draws them with the text layout and a fixed localized "unknown message" string. isForViewType
 * rejects voice, image, rich image, text, URL, video and location types, as well as file items, so
 * only leftover items reach this delegate. FavoriteDelegate.convert fills the shared sender name
 * and time first, and then the body text is set here.
 */
package com.yuntongxun.plugin.favorite.adapter.delegate;

import android.content.Context;

import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.common.common.utils.CheckUtil;
import com.yuntongxun.plugin.emoji.CCPTextView;
import com.yuntongxun.plugin.favorite.R;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;
import com.yuntongxun.plugin.favorite.helper.FavoriteManager;

/**
 * 收藏其他消息
 */

public class FavoriteDefaultDelegate extends FavoriteDelegate {
    /**
     * The isSearch flag goes into the inherited search field; nothing in this class reads it.
     */
    public FavoriteDefaultDelegate(Context context, boolean isSearch) {
        super(context);
        this.search = isSearch;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.layout_favorite_txt_body;
    }

    @Override
    public boolean isForViewType(Favorite item, int position) {
        // Each check returns false early, so reaching the final return means the item matched none
        // of the listed types.
        if (item != null && FavoriteManager.TYPE_VOICE.equals(item.getType())) {
            return false;
        }

        // A file item whose domain lacks the customtype=501 marker and is not a merged message is
        // rejected here.
        if (item != null && FavoriteManager.TYPE_FILE.equals(item.getType()) && !item.getDomain().contains("customtype=501") && !CheckUtil.isMultiMessage(item.getDomain())) {
            return false;
        }

        if (item != null && FavoriteManager.TYPE_FILE.equals(item.getType()) && item.getDomain().contains("customtype=501") || CheckUtil.isMultiMessage(item.getDomain())) {
            return false;
        }

        if (item != null && (FavoriteManager.TYPE_IMAGE.equals(item.getType()) || FavoriteManager.TYPE_RICH_IMAGE.equals(item.getType()))) {
            return false;
        }

        if (item != null && FavoriteManager.TYPE_TXT.equals(item.getType())) {
            return false;
        }

        if (item != null && FavoriteManager.TYPE_URL.equals(item.getType())) {
            return false;
        }

        if (item != null && FavoriteManager.TYPE_VIDEO.equals(item.getType())) {
            return false;
        }

        if (item != null && FavoriteManager.TYPE_LOCATION.equals(item.getType())) {
            return false;
        }

        return true;
    }

    @Override
    public void convert(ViewHolder holder, Favorite item, int position) {
        super.convert(holder, item, position);
        CCPTextView text = holder.getView(R.id.text);
        // The body ignores the item's content and shows a localized placeholder string instead.
        text.setText(RongXinApplicationContext.getContext().getString(R.string.comm_unknown_message));
    }

    /**
     * This does nothing, so a partial update leaves the row exactly as convert drew it.
     */
    @Override
    public void refresh(ViewHolder holder, Favorite item, int position, Object o) {

    }
}
