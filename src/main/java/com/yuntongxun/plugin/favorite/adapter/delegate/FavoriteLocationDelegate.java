/*
 * Shows location favorites by reading the location text from the content field of the domain JSON
 * and placing it under the shared header.
 */
package com.yuntongxun.plugin.favorite.adapter.delegate;

import android.content.Context;
import android.widget.TextView;

import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.favorite.R;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;
import com.yuntongxun.plugin.favorite.helper.FavoriteManager;

import org.json.JSONObject;

public class FavoriteLocationDelegate extends FavoriteDelegate {

    public FavoriteLocationDelegate(Context context, boolean isSearch) {
        super(context);
        this.search = isSearch;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.activity_favorite_location_play;
    }

    @Override
    public boolean isForViewType(Favorite item, int position) {
        if (item != null && FavoriteManager.TYPE_LOCATION.equals(item.getType())) {
            return true;
        }
        return false;
    }

    @Override
    public void convert(ViewHolder holder, Favorite item, int position) {
        super.convert(holder, item, position);
        // If the domain is not JSON or has no content key, this gives "" and the location view is
        // left empty.
        String content = getContent(item);
        TextView text = holder.getView(R.id.locationTv);
        text.setText(content);

    }


    /**
     * Parses the domain as JSON and returns its content string. Errors are logged and give "".
     */
    public String getContent(Favorite item) {
        try {
            JSONObject jo = new JSONObject(item.getDomain());
             String content = jo.getString("content");
            return content;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void refresh(ViewHolder holder, Favorite item, int position, Object o) {
    }
}
