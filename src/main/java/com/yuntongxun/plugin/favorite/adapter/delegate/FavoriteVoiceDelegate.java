/*
 * Renders a voice favorite row for TYPE_VOICE items, showing the recorded length followed by a
 * double-quote sign, so a length of 12 displays as 12".
 */
package com.yuntongxun.plugin.favorite.adapter.delegate;

import android.content.Context;
import android.widget.TextView;

import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.favorite.R;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;
import com.yuntongxun.plugin.favorite.helper.FavoriteManager;

public class FavoriteVoiceDelegate extends FavoriteDelegate {

    public FavoriteVoiceDelegate(Context context,boolean search) {
        super(context);
        this.search=search;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.layout_favorite_voice_body;
    }

    @Override
    public boolean isForViewType(Favorite item, int position) {
        return item != null && FavoriteManager.TYPE_VOICE.equals(item.getType());
    }

    @Override
    public void convert(ViewHolder holder, Favorite t, int position) {
        super.convert(holder, t, position);
        TextView voiceLengthTv = (TextView) holder.getView(R.id.voiceLengthTv);
        voiceLengthTv.setText(t.getLength()+"\"");
    }

    /**
     * Payload-based refresh does nothing for voice rows.
     */
    @Override
    public void refresh(ViewHolder viewHolder, Favorite favorite, int position, Object payload) {

    }
}
