/*
 * Shows a RecyclerView list of chat file messages in which date header rows and file rows are
 * interleaved, each row's kind taken from its item's type field. File rows compare the file stored
 * under the local file directory with the size the message records, and show either a plain row or
 * a translucent overlay with a download badge; they also name the group or the sender. Each bound
 * file row is remembered by message id, so the two notifyDataProgress overloads can later change
 * that row's progress ring and badge directly without rebinding. Clicks on a row or its more icon
 * go to the listener given at construction, when it is not null.
 */
package com.yuntongxun.plugin.im.ui.file.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.OnReturnVoipCallback;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.FileUtils;
import com.yuntongxun.plugin.common.common.utils.RongXinTimeUtils;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.view.CircularProgressView;
import com.yuntongxun.plugin.common.view.RoundImageView;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.net.model.FileListBean;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileHolder> {
    public List<FileListBean> datas;
    private Context context;
    private String time = "";
    /**
     * View type codes, compared with each item's type field in getItemViewType: an item whose type
     * is 1 becomes a title row, and any other value becomes a file row.
     */
    private int TYPE_TITLE = 1;
    private int TYPE_FILE = 0;
    private FileListAdapter.OnVideoClickListener onVideoClickListener;
    /**
     * Holds the holder last bound for each message id. A later bind of the same id replaces the
     * entry, and rebinding a holder to another id drops its previous entry.
     */
    private HashMap<String, FileListAdapter.FileHolder> Row = new HashMap<>();

    /**
     * The list is held by reference, not copied, so a caller that changes it must notify the
     * adapter itself; the listener may be null, because every click handler checks it first.
     */
    public FileListAdapter(Context context, List<FileListBean> dates, FileListAdapter.OnVideoClickListener onVideoClickListener) {
        this.datas = dates;
        this.context = context;
        this.onVideoClickListener = onVideoClickListener;
    }

    @Override
    public FileListAdapter.FileHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The type code decides both the layout and which views FileHolder looks up, so a holder
        // only ever suits rows of its own type.
        if (i == TYPE_TITLE) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ytx_file_title_item, null, false);
            FileListAdapter.FileHolder myViewHold = new FileListAdapter.FileHolder(view, TYPE_TITLE);
            return myViewHold;
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ytx_file_list_item, null, false);
            FileListAdapter.FileHolder myViewHold = new FileListAdapter.FileHolder(view, TYPE_FILE);
            return myViewHold;
        }
    }

    @Override
    public void onBindViewHolder(final FileListAdapter.FileHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_TITLE) {    //有标题

            holder.title_tv.setText(DateUtil.getHistoryVideoTime(context, datas.get(position).resultBean.getCreateTime()));
        } else {

            //获取文件路径
            String path = FileAccessor.getFilePathName().getAbsolutePath() + "/" + (TextUtil.isEmpty(datas.get(position).resultBean.getMsgFileName())
                    ? datas.get(position).resultBean.getMsgTime()
                    : datas.get(position).resultBean.getMsgTime() + "/" + datas.get(position).resultBean.getMsgFileName());

            // The expected local path is the file directory, then msgTime, then '/' and the file
            // name when a name exists; for example msgTime 123 with name a.pdf gives
            // dir/123/a.pdf, and an empty name gives dir/123.
            if (!TextUtils.isEmpty(path)) {

                File f = new File(path);

                if (f.exists()) {

                    // Only a local file whose length exactly equals the recorded message size
                    // counts as downloaded and gets no overlay; a file of any other length is
                    // shown the same way as a missing one.
                    if (datas.get(position).resultBean.getMsgFileSize() == new File(path).length()) {
                        holder.uploading_cp.setVisibility(View.GONE);
                        holder.state_iv.setVisibility(View.GONE);
                        holder.uploading_view.setBackgroundColor(Color.TRANSPARENT);
                    } else {
                        holder.uploading_cp.setVisibility(View.GONE);
                        holder.state_iv.setVisibility(View.VISIBLE);
                        holder.uploading_view.setBackgroundColor(context.getResources().getColor(R.color.translucent01));
                        holder.state_iv.setImageResource(R.mipmap.icon_downloadfile_hover);

                    }
                } else {
                    // No local file: the progress ring stays hidden and the download badge and
                    // translucent overlay show, so the row needs downloading.
                    holder.uploading_cp.setVisibility(View.GONE);
                    holder.state_iv.setVisibility(View.VISIBLE);
                    holder.uploading_view.setBackgroundColor(context.getResources().getColor(R.color.translucent01));
                    holder.state_iv.setImageResource(R.mipmap.icon_downloadfile_hover);

                }
            }

            // The type icon is picked from the file name, and the same name is shown as the row
            // title.
            holder.icon_iv.setImageResource(FileUtils.getFileTypeRes(datas.get(position).resultBean.getMsgFileName()));
            holder.file_name_tv.setText(datas.get(position).resultBean.getMsgFileName());
            //群聊
            if (BackwardSupportUtil.isPeerChat(datas.get(position).resultBean.getGroupId())) {
                // The name comes from the stored group record. If no record exists, name_tv is
                // cleared.
                ECGroup ecGroup = DBECGroupTools.getInstance().getECGroup(datas.get(position).resultBean.getGroupId());

                // A null record leaves the name blank instead of keeping text from a row this
                // holder showed earlier.
                if (ecGroup != null){
                    holder.name_tv.setText(ecGroup.getName());
                } else {
                    holder.name_tv.setText("");
                }

            } else {//单聊

                // For one-to-one chats the sender's nickname arrives through this callback and is
                // put into the str_file_receive_name format string.
                IMPluginHelper.getNickName(context, datas.get(position).resultBean.getMsgSender(), new OnReturnVoipCallback() {
                    @Override
                    public void returnNames(String name) {

                        holder.name_tv.setText(context.getString(R.string.str_file_receive_name, name));

                    }
                });

            }
            // The size shown is the size recorded in the message, not the length of any local
            // file.
            holder.size_tv.setText(FileUtils.formatFileLength(datas.get(position).resultBean.getMsgFileSize()));

            // createTime is passed as it is, while FileSpaceListAdapter multiplies its seconds by
            // 1000 first.
            holder.time_tv.setText(RongXinTimeUtils.getChattingItemTime(context, datas.get(position).resultBean.getCreateTime(), true));
            holder.more_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Both click handlers capture the position given at bind time and pass the item at
            // that index together with the whole row view.
            holder.more_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onVideoClickListener != null) {
                        onVideoClickListener.onMoreClick(datas.get(position), holder.itemView);
                    }
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onVideoClickListener != null) {
                        onVideoClickListener.onItemClick(datas.get(position), holder.itemView);
                    }
                }
            });

            // Title rows never reach this registration, so the progress calls can only find file
            // holders.
            Row.values().remove(holder);
            Row.put(datas.get(position).resultBean.getMsgId(), holder);
        }
    }

    @Override
    public int getItemCount() {
        // Title rows are entries of the same list, so the count includes them.
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (datas.get(position).type == TYPE_TITLE) {//有标题
            return TYPE_TITLE;
        } else {
            return TYPE_FILE;
        }
    }

    /**
     * Only the views of its own layout are looked up: in a title holder every file-row field stays
     * null, and in a file holder title_tv stays null, so binding must branch on the same view
     * type.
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

        public FileHolder(View convertView, int type) {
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
     * Puts the message's row into the finished state a bind gives when the local length matches
     * the recorded size. It hides the ring and badge and clears the overlay. Nothing happens when
     * msgId has no registered holder or the holder has no progress ring.
     */
    public void notifyDataProgress(String msgId, boolean isSuccess, String newFaceId) {
        FileListAdapter.FileHolder fileHolder = Row.get(msgId);
        if (fileHolder != null) {
            if (fileHolder.uploading_cp == null) {
                return;
            }
            fileHolder.uploading_cp.setVisibility(View.GONE);
            fileHolder.state_iv.setVisibility(View.GONE);
            fileHolder.uploading_view.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * The percentage is progress*100 divided by totalLength in floating point; for example 512 of
     * 2048 bytes gives 25.0. The badge switches to the pause icon, but its visibility is left as
     * it was.
     */
    public void notifyDataProgress(String msgId, long totalLength, long progress) {
        FileListAdapter.FileHolder fileHolder = Row.get(msgId);
        if (fileHolder != null) {
            if (fileHolder.uploading_cp == null) {
                return;
            }

            fileHolder.uploading_cp.setVisibility(View.VISIBLE);
            fileHolder.uploading_cp.setProgress((float) (progress * 100) / totalLength);
            fileHolder.state_iv.setImageResource(R.mipmap.icon_downloadfile_pause_hover);
        }
    }

    /**
     * onItemClick fires for a tap on the whole row and onMoreClick for the more icon; both receive
     * the bound bean and the row view.
     */
    public interface OnVideoClickListener {

        void onItemClick(FileListBean fileListBean, View view);

        void onMoreClick(FileListBean fileListBean, View view);
    }

}
