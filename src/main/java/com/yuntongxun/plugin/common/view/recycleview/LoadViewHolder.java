package com.yuntongxun.plugin.common.view.recycleview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.plugin.common.R;

/**
 * Holder of the load-more footer row (layout ytx_load_more_view): whole row, loading part,
 * empty part.
 */
public class LoadViewHolder extends RecyclerView.ViewHolder {

    public View rootLayout;
    public View loadingLayout;
    public View emptyLayout;

    public LoadViewHolder(View itemView) {
        super(itemView);
        rootLayout = itemView.findViewById(R.id.rootLayout);
        loadingLayout = itemView.findViewById(R.id.loading_layout);
        emptyLayout = itemView.findViewById(R.id.empty_layout);
    }
}
