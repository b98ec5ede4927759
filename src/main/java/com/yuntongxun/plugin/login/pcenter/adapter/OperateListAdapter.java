/*
 * RecyclerView adapter that shows an OperateInfo list as rows of title and image resource and
 * reports row taps through an optional CallBack. The list is used by reference, so clearAdapter
 * empties the caller's own list before redrawing.
 */
package com.yuntongxun.plugin.login.pcenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.plugin.login.R;
import com.yuntongxun.plugin.login.net.model.OperateInfo;

import java.util.ArrayList;

public class OperateListAdapter extends RecyclerView.Adapter<OperateListAdapter.OperateViewHolder> {
    private CallBack callBack;
    private Context context;
    private ArrayList<OperateInfo> list;

    public OperateListAdapter(Context context ,ArrayList<OperateInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public OperateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_operate_layout, parent, false);
        OperateViewHolder viewHolder = new OperateViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(OperateViewHolder holder, int position) {
        // A null entry is skipped: nothing is bound and no click listener is set for that row.
        final OperateInfo info = list.get(position);
        if (info == null) {
            return;
        }

        holder.Operate_title.setText(info.getTitle());
        // getImage() is used as a drawable resource id, not as a path or URL.
        holder.Operate_image.setImageResource(info.getImage());
        // The listener captures this row's info and reads callBack only at tap time. A callback
        // set after binding still receives taps, and with no callback set, taps do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.itemOnClick(info);
                }
            }
        });

    }



    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Empties the list given to the constructor, not a copy, and then redraws all rows.
     */
    public  void clearAdapter(){
        list.clear();
        notifyDataSetChanged();
    }

    public class OperateViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public TextView Operate_title;
        public ImageView Operate_image;

        public OperateViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.Operate_image = (ImageView) itemView.findViewById(R.id.operate_image);
            this.Operate_title = (TextView) itemView.findViewById(R.id.operate_title);
        }
    }


    /**
     * Can be called at any time; passing null stops taps from being delivered.
     */
    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public interface CallBack {
        void itemOnClick(OperateInfo info);
    }



}
