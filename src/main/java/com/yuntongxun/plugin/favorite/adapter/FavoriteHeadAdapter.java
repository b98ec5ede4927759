/*
 * Wraps another RecyclerView adapter and places one FavoriteHeadView above its items, letting
 * callers set that header's type-selection listener.
 */
package com.yuntongxun.plugin.favorite.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.plugin.common.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.yuntongxun.plugin.favorite.view.FavoriteHeadView;

public class FavoriteHeadAdapter extends HeaderAndFooterWrapper {

    private Context context;
    private FavoriteHeadView favoriteHeadView;

    public FavoriteHeadAdapter(Context context, RecyclerView.Adapter adapter) {
        super(adapter);
        this.context = context;
        // The header is created and added only once, here; setOnFavoriteTypeSelected only replaces
        // its listener.
        favoriteHeadView = new FavoriteHeadView(context);
        addHeaderView(favoriteHeadView);
    }

    public void setOnFavoriteTypeSelected(FavoriteHeadView.OnFavoriteTypeSelectedListener listener) {
        favoriteHeadView.setOnFavoriteTypeSelectedListener(listener);
    }
}
