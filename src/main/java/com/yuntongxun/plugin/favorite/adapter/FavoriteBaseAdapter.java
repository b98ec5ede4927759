/*
 * Builds a multi-type RecyclerView adapter for Favorite items by registering one view delegate for
 * each kind of favorite. The base adapter uses these delegates to render each item. Registration
 * order is text, image, url, voice, video, file, multi, default, then location.
 */
package com.yuntongxun.plugin.favorite.adapter;

import android.content.Context;

import com.yuntongxun.plugin.common.adapter.recyclerview.MultiItemTypeAdapter;
import com.yuntongxun.plugin.favorite.adapter.delegate.FavoriteDefaultDelegate;
import com.yuntongxun.plugin.favorite.adapter.delegate.FavoriteFileDelegate;
import com.yuntongxun.plugin.favorite.adapter.delegate.FavoriteImageDelegate;
import com.yuntongxun.plugin.favorite.adapter.delegate.FavoriteLocationDelegate;
import com.yuntongxun.plugin.favorite.adapter.delegate.FavoriteMultiDelegate;
import com.yuntongxun.plugin.favorite.adapter.delegate.FavoriteTxtDelegate;
import com.yuntongxun.plugin.favorite.adapter.delegate.FavoriteUrlDelegate;
import com.yuntongxun.plugin.favorite.adapter.delegate.FavoriteVideoDelegate;
import com.yuntongxun.plugin.favorite.adapter.delegate.FavoriteVoiceDelegate;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;

import java.util.List;

public class FavoriteBaseAdapter extends MultiItemTypeAdapter<Favorite> {

    public FavoriteBaseAdapter(Context context, List<Favorite> datas, boolean isMultiMode) {
        super(context, datas, true);
        // Every delegate receives the context and the multi-select flag given to this constructor.
        addItemViewDelegate(new FavoriteTxtDelegate(context, isMultiMode));
        addItemViewDelegate(new FavoriteImageDelegate(context, isMultiMode));
        addItemViewDelegate(new FavoriteUrlDelegate(context, isMultiMode));
        addItemViewDelegate(new FavoriteVoiceDelegate(context, isMultiMode));
        addItemViewDelegate(new FavoriteVideoDelegate(context, isMultiMode));
        addItemViewDelegate(new FavoriteFileDelegate(context, isMultiMode));
        addItemViewDelegate(new FavoriteMultiDelegate(context, isMultiMode));
        addItemViewDelegate(new FavoriteDefaultDelegate(context, isMultiMode));
        addItemViewDelegate(new FavoriteLocationDelegate(context, isMultiMode));
    }

    /**
     * The two-argument form builds the adapter with multi-select mode off.
     */
    public FavoriteBaseAdapter(Context context, List<Favorite> datas) {
        this(context, datas, false);
    }
}
