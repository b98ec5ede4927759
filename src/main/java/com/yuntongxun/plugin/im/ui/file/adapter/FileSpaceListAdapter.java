/*
 * Shows a RecyclerView list of file-space entries in which date title rows and file rows are
 * interleaved, each row's kind taken from its item's type field. Unlike the chat file list, it
 * does no local file check and tracks no per-row progress, so the overlay is always hidden. Update
 * times arrive in seconds and are turned into milliseconds before formatting. Row and more-icon
 * clicks go to the listener together with the bound position.
 */
package com.yuntongxun.plugin.im.ui.file.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.common.common.utils.FileUtils;
import com.yuntongxun.plugin.common.common.utils.RongXinTimeUtils;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.view.CircularProgressView;
import com.yuntongxun.plugin.common.view.RoundImageView;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.net.model.FileSpaceListBean;

import java.util.List;

public class FileSpaceListAdapter extends RecyclerView.Adapter<FileSpaceListAdapter.FileHolder> {
    public List<FileSpaceListBean> datas;
    private Context context;
    private String time = "";
    /**
     * Type codes matched against each item's type field; a type of 1 gives a title row and any
     * other value gives a file row.
     */
    private int TYPE_TITLE = 1;
    private int TYPE_FILE = 0;
    private OnFileSpaceClickListener onFileSpaceClickListener;

    /**
     * The list is kept by reference; the listener may be null, since both click handlers check it.
     */
    public FileSpaceListAdapter(Context context, List<FileSpaceListBean> dates,OnFileSpaceClickListener onFileSpaceClickListener) {
        this.datas = dates;
        this.context = context;
        this.onFileSpaceClickListener = onFileSpaceClickListener;
    }

    @Override
    public FileHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if(i == TYPE_TITLE){
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ytx_file_title_item, null, false);
            FileHolder myViewHold = new FileHolder(view,TYPE_TITLE);
            return myViewHold;
        }else{
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ytx_file_list_item, null, false);
            FileHolder myViewHold = new FileHolder(view,TYPE_FILE);
            return myViewHold;
        }
    }

    @Override
    public void onBindViewHolder(final FileHolder holder, final int position) {
        if(getItemViewType(position) == TYPE_TITLE) {//有标题
            // update_time is in seconds, and the 1000L keeps the product in long arithmetic; for
            // example 60 becomes 60000 milliseconds.
            holder.title_tv.setText(DateUtil.getHistoryVideoTime(context,datas.get(position).resultBean.getUpdate_time()*1000L));
        }else{

            // Space entries have no download state here, so the whole overlay, with its ring and
            // badge, stays hidden.
            holder.uploading_view.setVisibility(View.GONE);

            // The icon comes from the entry's type field, not from a file name as in the chat
            // list.
            holder.icon_iv.setImageResource(FileUtils.getFileIcon(datas.get(position).resultBean.getType()));

            // An empty title is replaced by a fixed placeholder text so the row never shows a
            // blank name.
            holder.file_name_tv.setText(TextUtil.isEmpty(datas.get(position).resultBean.getTitle()) ? "无标题" : datas.get(position).resultBean.getTitle());
            // There is no sender to show, so name_tv is hidden; size_tv is never set and keeps the
            // layout's text.
            holder.name_tv.setVisibility(View.GONE);
            holder.time_tv.setText(RongXinTimeUtils.getChattingItemTime(context, datas.get(position).resultBean.getUpdate_time()*1000L, true));
            holder.more_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The listener gets the position captured at bind time along with the item at that
            // index, so it can act on the list entry directly.
            holder.more_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onFileSpaceClickListener != null){
                        onFileSpaceClickListener.onMoreClick(position, datas.get(position), holder.itemView);
                    }
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onFileSpaceClickListener != null){
                        onFileSpaceClickListener.onItemClick(position, datas.get(position), holder.itemView);
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Same rule as the chat file list: only type 1 gives a title row.
        if(datas.get(position).type == TYPE_TITLE){//有标题
            return TYPE_TITLE;
        }else{
            return TYPE_FILE;
        }
    }


    /**
     * Each holder looks up only the views of its own layout, so fields of the other layout stay
     * null, and binding has to branch on the same type.
     */
    public class FileHolder extends RecyclerView.ViewHolder {//自定义ViewHold继承自RecyclerView.ViewHolder
        //利用构造方法传递过来的View setText
        TextView title_tv;
        RoundImageView icon_iv;
        ImageView more_iv;
        ImageView state_iv;
        TextView file_name_tv;
        TextView time_tv;
        TextView name_tv;
        TextView size_tv;
        private View uploading_view;
        private CircularProgressView uploading_cp;//进度
        int type;
        public FileHolder(View convertView,int type) {
            super(convertView);
            this.type = type;
            if (this.type == TYPE_TITLE) {
                title_tv = (TextView) convertView.findViewById(R.id.ytx_file_title);
            } else {
                icon_iv = (RoundImageView) convertView.findViewById(R.id.icon_iv);
                more_iv = (ImageView) convertView.findViewById(R.id.more_iv);
                state_iv = (ImageView) convertView.findViewById(R.id.state_iv);
                file_name_tv = (TextView) convertView.findViewById(R.id.file_name_tv);
                time_tv = (TextView) convertView.findViewById(R.id.time_tv);
                name_tv = (TextView) convertView.findViewById(R.id.name_tv);
                size_tv = (TextView) convertView.findViewById(R.id.size_tv);
                uploading_cp = (CircularProgressView) convertView.findViewById(R.id.uploading_cp);
                uploading_view = convertView.findViewById(R.id.uploading_view);

            }
        }
    }

    /**
     * Like the chat list's listener, except that the adapter position comes first.
     */
    public interface OnFileSpaceClickListener {

        void onItemClick(int position, FileSpaceListBean fileListBean, View view);

        void onMoreClick(int position, FileSpaceListBean fileListBean, View view);
    }

}
