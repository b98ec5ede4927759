/*
 * Shows header entries as a vertical list of rows, each an icon and a title, built in code without
 * a layout file. The caller gives the entries through setChattingHeaderBeanList and a click
 * listener through setOnItemClickListern. Binding then hands the tapped entry's bean to that
 * listener.
 */
package com.yuntongxun.plugin.im.ui.chatting.listview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * List of the header entries beyond the first, shown in the popup under the chat's header strip.
 */
public class ChattingHeaderAdapter extends RecyclerView.Adapter<ChattingHeaderAdapter.HeaderHolder> {

    public interface OnItemClickListern {
        void onItemClick(ChattingHeaderBean beanItem);
    }

    /**
     * Starts empty so getItemCount works before any list is set; the setter keeps the caller's
     * list itself, not a copy.
     */
    private List<ChattingHeaderBean> mList = new ArrayList<>();
    private OnItemClickListern mListener;

    public void setChattingHeaderBeanList(List<ChattingHeaderBean> list) {
        // A null list becomes an empty one, so the adapter shows no rows instead of failing in
        // getItemCount.
        mList = list == null ? new ArrayList<ChattingHeaderBean>() : list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListern(OnItemClickListern listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public HeaderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // Padding is 12 dp converted to pixels and truncated; at density 2.0 it is 24 px, so the
        // icon below is 48 by 48 px and the title starts 24 px to its right.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.HORIZONTAL);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setPadding(padding, padding, padding, padding);
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView icon = new ImageView(context);
        int size = 2 * padding;
        item.addView(icon, new LinearLayout.LayoutParams(size, size));
        TextView title = new TextView(context);
        title.setPadding(padding, 0, 0, 0);
        item.addView(title);
        return new HeaderHolder(item, icon, title);
    }

    @Override
    public void onBindViewHolder(@NonNull HeaderHolder holder, int position) {
        final ChattingHeaderBean bean = mList.get(position);
        // Resource 0 clears the icon, so a recycled row does not keep the picture of the entry it
        // showed before.
        if (bean.getResId() != 0) {
            holder.icon.setBackgroundResource(bean.getResId());
        } else {
            holder.icon.setBackgroundResource(0);
        }
        holder.title.setText(bean.getTitle());
        // A new listener is set on every bind so a recycled row reports the bean it now shows;
        // mListener is read at tap time, so a listener set after binding still gets the click.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        HeaderHolder(View itemView, ImageView icon, TextView title) {
            super(itemView);
            this.icon = icon;
            this.title = title;
        }
    }
}
