/*
 * Binds a list of RXEmployee records to rows that each show one avatar image. It uses the datas
 * list inherited from the base adapter. Each row is inflated from locs_head_layout_item, and the
 * image is loaded through GlideHelper with the employee's url, md5, name and account.
 */
package com.yuntongxun.plugin.im.ui.chatting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.adapter.BaseRecycleViewAdapter;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.im.R;

class LocSHeadAdapter extends BaseRecycleViewAdapter<RXEmployee,
        RecyclerView.ViewHolder> {
    /**
     * Used only for inflating rows. Image loading uses the application context instead.
     */
    private Context context;
    public LocSHeadAdapter(Context mContext) {
        super();
        context = mContext;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                      int viewType) {
        View _convertView=null;
        _convertView = LayoutInflater.from(context).inflate(R.layout.locs_head_layout_item, parent,false);
        LocsViewHolder _viewHolder = new LocsViewHolder(_convertView);
        return _viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 int position) {
        final LocsViewHolder viewHolder = (LocsViewHolder) holder;
        RXEmployee emp = datas.get(position);
        // A null entry leaves the row untouched, so a reused row keeps whatever image it showed
        // before.
        if (emp != null){
            GlideHelper.display(RongXinApplicationContext.getContext(), emp.getUrl(), emp.getMd5(), emp.getUnm(), emp.getAccount(), viewHolder.getLocs_head_iv());
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the inherited datas list directly.
        return datas.size();
    }

    /**
     * Looks up the image view once per row, so binding does not repeat findViewById.
     */
    public static class LocsViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView locs_head_iv;

        public LocsViewHolder(View view) {
            super(view);
            locs_head_iv = (AppCompatImageView) view.findViewById(R.id.locs_head_iv);
        }

        public AppCompatImageView getLocs_head_iv() {
            return locs_head_iv;
        }
    }
}
