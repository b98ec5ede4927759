/*
 * Shows the emojis of one package as a RecyclerView grid of images, each row inflated from the
 * same item layout and held by an EmojiViewHolder. The caller supplies the list and a shared click
 * listener. Binding wraps each item's URL in an EmojiCloudClickListenerImpl that forwards to that
 * listener, then loads the image: URLs ending in "gif" go to Glide as animated GIFs, and any other
 * URL goes to GlideHelper.
 */
package com.yuntongxun.plugin.emoji.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.emoji.EmojiCloudClickListenerImpl;
import com.yuntongxun.plugin.emoji.OnEmojiCloudClickListener;
import com.yuntongxun.plugin.emoji.R;
import com.yuntongxun.plugin.emoji.dao.bean.EmojiPackageDetail;

import java.util.List;

public class EmojiPackageAdapter extends RecyclerView.Adapter<EmojiViewHolder> {

    /**
     * Null until setDataList is called; getItemCount treats null as an empty grid.
     */
    private List<EmojiPackageDetail> mDataList;
    private OnEmojiCloudClickListener mEmojiCloudClickListener;

    /**
     * The listener is read at bind time, so rows bound before this call keep whatever listener was
     * set when they were bound.
     */
    public void setEmojiCloudClickListener(OnEmojiCloudClickListener listener) {
        this.mEmojiCloudClickListener = listener;
    }

    public void setDataList(List<EmojiPackageDetail> dataList) {
        this.mDataList = dataList;
        // The whole list is replaced, so every row is redrawn.
        notifyDataSetChanged();
    }

    @Override
    public EmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, layout parameters declared on the item's root view are not applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ytx_emoji_expression_item, null);
        return new EmojiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EmojiViewHolder holder, int position) {
        EmojiPackageDetail detail = mDataList.get(position);
        // A fresh listener on each bind makes a recycled holder report the URL of its current item
        // rather than its previous one.
        EmojiCloudClickListenerImpl listener = new EmojiCloudClickListenerImpl(detail.getEmoUrl());
        listener.setEmojiCloudClickListener(mEmojiCloudClickListener);
        holder.itemView.setOnClickListener(listener);
        // The suffix check is case-sensitive, so a URL ending in "GIF" takes the GlideHelper path.
        if (detail.getEmoUrl().endsWith("gif")) {
            Glide.with(holder.mImage.getContext()).asGif().load(detail.getEmoUrl()).into(holder.mImage);
        } else {
            GlideHelper.displayImage(holder.mImage.getContext(), detail.getEmoUrl(), holder.mImage);
        }

    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }
}
