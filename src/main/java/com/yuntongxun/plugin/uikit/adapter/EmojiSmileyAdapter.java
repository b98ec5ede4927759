/*
 * Binds a list of CCPEmoji entries to a RecyclerView grid of ImageViews and passes taps on to an
 * EmojiGrid.OnEmojiItemClickListener. updateEmoji replaces the list and redraws the whole grid,
 * putting an empty list in place of null; until it is first called, getItemCount reports zero.
 * Each bound cell takes its image from its entry: the delete drawable, a blank for an entry with
 * no description, or the emoji's own resource otherwise. The listener is read at click time, so
 * setting it after cells are bound still takes effect.
 */
package com.yuntongxun.plugin.uikit.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.uikit.bean.CCPEmoji;
import com.yuntongxun.plugin.uikit.util.EmoticonUtil;
import com.yuntongxun.plugin.uikit.view.EmojiGrid;
import com.yuntongxun.pluginuikit.R;

import java.util.ArrayList;

public class EmojiSmileyAdapter extends RecyclerView.Adapter<EmojiSmileyAdapter.ViewHolder> {

    private static final String TAG = LogUtil.getLogUtilsTag(EmojiSmileyAdapter.class);

    private ArrayList<CCPEmoji> emojis;
    private EmojiGrid.OnEmojiItemClickListener mOnEmojiItemClickListener;

    public void setOnEmojiItemClickListener(EmojiGrid.OnEmojiItemClickListener listener) {
        this.mOnEmojiItemClickListener = listener;
    }

    @NonNull
    @Override
    public EmojiSmileyAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Because the parent is null here, the layout parameters from the item layout's root are
        // dropped and the RecyclerView applies its defaults.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ytx_emoji_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EmojiSmileyAdapter.ViewHolder holder, int position) {
        CCPEmoji emoji = emojis.get(position);
        // Null entries show no image and take no clicks.
        if (emoji != null) {
            // The delete key is recognised by its drawable id and keeps a click listener, so the
            // listener receives that id like any other emoji's.
            if (emoji.getId() == R.drawable.ytx_emoji_del_selector) {
                holder.mEmojiView.setImageResource(emoji.getId());
            } else if (TextUtils.isEmpty(emoji.getEmojiDesc())) {
                holder.mEmojiView.setImageDrawable(null);
            } else {

                // Only entries with a description get the CCPEmoji set as the view's tag.
                holder.mEmojiView.setTag(emoji);
                holder.mEmojiView.setImageResource(emoji.getId());
            }

            // Entries with no description also get this listener, so tapping a blank cell still
            // reports that entry's id and name.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtil.d(TAG, "emoji click:%s %s", emoji.getEmojiName(), mOnEmojiItemClickListener);
                    if (mOnEmojiItemClickListener != null) {
                        mOnEmojiItemClickListener.onEmojiItemClick(emoji.getId(), emoji.getEmojiName());
                    }
                }
            });
        } else {
            holder.mEmojiView.setImageDrawable(null);
            // Clearing the listener stops a recycled holder from firing the click of the entry it
            // showed before.
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        if (emojis != null && emojis.size() > 0) {
            return emojis.size();
        }
        return 0;
    }

    public void updateEmoji(ArrayList<CCPEmoji> emoji) {
        this.emojis = emoji;
        LogUtil.d(TAG, "updateEmoji emojis size:%d", emoji == null ? 0 : emoji.size());
        // Replacing null with an empty list keeps onBindViewHolder and getItemCount from reading a
        // null list afterwards.
        if (this.emojis == null) {
            this.emojis = new ArrayList<>();
            LogUtil.e(LogUtil.getLogUtilsTag(EmoticonUtil.class), "EmojiApapter.updateEmoji get emoji list fail, new one");
        }
        notifyDataSetChanged();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mEmojiView;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.mEmojiView = (ImageView) itemView.findViewById(R.id.emoji_id);
        }
    }
}
