/*
 * Shows the user's own emojis as a grid whose first cell is a fixed "add" button, followed by one
 * image per EmojiPerson. Position 0 is the add cell and position n maps to list index n - 1, so
 * the grid has one more cell than the list has entries. Tapping the add cell calls the add
 * listener. Tapping any other cell goes through an EmojiCloudClickListenerImpl built from that
 * entry's URL.
 */
package com.yuntongxun.plugin.emoji.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.emoji.EmojiCloudClickListenerImpl;
import com.yuntongxun.plugin.emoji.OnEmojiCloudClickListener;
import com.yuntongxun.plugin.emoji.R;
import com.yuntongxun.plugin.emoji.dao.bean.EmojiPerson;

import java.util.List;

public class EmojiPersonAdapter extends RecyclerView.Adapter<EmojiViewHolder> {

    private static final String TAG = LogUtil.getLogUtilsTag(EmojiPersonAdapter.class);
    private List<EmojiPerson> mData;
    private View.OnClickListener mAddClickListener;
    private OnEmojiCloudClickListener mEmojiCloudClickListener;

    public void setAddClickListener(View.OnClickListener listener) {
        this.mAddClickListener = listener;
    }

    public void setEmojiCloudClickListener(OnEmojiCloudClickListener listener) {
        this.mEmojiCloudClickListener = listener;
    }

    public void setData(List<EmojiPerson> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public EmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ytx_emoji_expression_item, null);
        return new EmojiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EmojiViewHolder holder, int position) {
        // Position 0 is the add cell even when the list is null or empty.
        if (position == 0) {
            holder.mImage.setImageResource(R.drawable.ytx_emoji_icon_add);
            holder.itemView.setOnClickListener(mAddClickListener);
        } else {
            // Index shifted by one for the add cell: position 3 reads mData.get(2).
            EmojiPerson data = mData.get(position - 1);
            EmojiCloudClickListenerImpl listener = new EmojiCloudClickListenerImpl(data.getEmoUrl());
            listener.setEmojiCloudClickListener(mEmojiCloudClickListener);
            holder.itemView.setOnClickListener(listener);
            // Every entry loads through GlideHelper; unlike EmojiPackageAdapter, there is no
            // separate GIF branch here.
            GlideHelper.displayImage(holder.mImage.getContext(), data.getEmoUrl(), holder.mImage);
        }

    }

    @Override
    public int getItemCount() {
        // For example, 4 entries give 5 cells, and a null list gives only the add cell.
        return mData != null ? mData.size() + 1 : 1;
    }
}
