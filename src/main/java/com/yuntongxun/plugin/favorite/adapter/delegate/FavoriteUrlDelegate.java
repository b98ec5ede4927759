/*
 * Renders a URL favorite in a list row, claiming only items whose type equals
 * FavoriteManager.TYPE_URL. convert first lets the base delegate bind the shared parts, then fills
 * the title text and thumbnail. The domain string is parsed as JSON only to look for a sendState
 * key. The title, URL and thumbnail values come from the Favorite's own getters.
 */
package com.yuntongxun.plugin.favorite.adapter.delegate;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.emoji.CCPTextView;
import com.yuntongxun.plugin.favorite.R;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;
import com.yuntongxun.plugin.favorite.helper.FavoriteManager;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteUrlDelegate extends FavoriteDelegate {

    public FavoriteUrlDelegate(Context context,boolean search) {
        super(context);
        this.search=search;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.layout_favorite_url_body;
    }

    @Override
    public boolean isForViewType(Favorite item, int position) {
        return item != null && FavoriteManager.TYPE_URL.equals(item.getType());
    }

    @Override
    public void convert(ViewHolder holder, Favorite t, int position) {
        super.convert(holder, t, position);
        ImageView urlView = (ImageView) holder.getView(R.id.urlImageIv);
        CCPTextView urlTitle = (CCPTextView) holder.getView(R.id.urlTitle);
        // When the favorite or its domain is empty, this method leaves the title and image
        // untouched.
        if(t != null && !TextUtils.isEmpty(t.getDomain())) {
            JSONObject object = null;
            try {
                object = new JSONObject(t.getDomain());
                // The image is made visible before branching, so a row reused from a sendState "0"
                // item, where it was hidden, shows a thumbnail again.
                urlView.setVisibility(View.VISIBLE);
                // The comparison below matches only a JSON string "0"; a numeric 0 comes back as
                // an Integer and takes the else branch. An absent key renders the same way as that
                // else branch.
                if(object.has("sendState")) {

                    // send state "0": show the raw url without a thumbnail
                    if("0".equals(object.get("sendState"))) {
                        urlTitle.setText(t.getUrl());
                        urlView.setVisibility(View.GONE);
                    }else {
                        urlTitle.setText(t.getUrlTitle());
                        // Without a thumbnail URL, the launcher icon from DemoUtils is shown
                        // instead.
                        if(TextUtils.isEmpty(t.getUrlThum())) {
                            urlView.setImageResource(DemoUtils.getLauncherIcon(context));
                        }else {
                            // Glide uses the application context, shows the link-failure drawable
                            // while loading and the launcher mipmap on failure, and dontAnimate
                            // skips the fade-in.
                            Glide.with(RongXinApplicationContext.getContext())
                                    .load(t.getUrlThum()).dontAnimate()
                                    .placeholder(R.drawable.icon_linkfailure)
                                    .error(R.mipmap.ytx_theme_icon_launcher)
                                    .into(urlView);
                        }
                    }
                }else {
                    urlTitle.setText(t.getUrlTitle());
                    if(TextUtils.isEmpty(t.getUrlThum())) {
                        urlView.setImageResource(DemoUtils.getLauncherIcon(context));
                    }else {

                        Glide.with(RongXinApplicationContext.getContext())
                                .load(t.getUrlThum()).dontAnimate()
                                .placeholder(R.drawable.icon_linkfailure)
                                .error(R.mipmap.ytx_theme_icon_launcher)
                                .into(urlView);
                    }

                }

            } catch (JSONException e) {
            }

        }
    }

    /**
     * This delegate does no payload-based partial update for URL rows.
     */
    @Override
    public void refresh(ViewHolder viewHolder, Favorite favorite, int position, Object payload) {

    }

}
