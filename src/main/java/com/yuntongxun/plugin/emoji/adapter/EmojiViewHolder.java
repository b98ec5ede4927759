/*
 * Holds the row's single ImageView, found by id once when the row is created so that each bind can
 * reuse it.
 */
package com.yuntongxun.plugin.emoji.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.plugin.emoji.R;

public class EmojiViewHolder extends RecyclerView.ViewHolder {
    public ImageView mImage;

    public EmojiViewHolder(View view) {
        super(view);
        mImage = (ImageView) view.findViewById(R.id.image);
    }

}
