/*
 * Binds a flat list of PhotoDataBean rows into a RecyclerView where each row is either a date
 * title or a media thumbnail, as decided by the bean's type field in getItemViewType.
 * onCreateViewHolder inflates the title or thumbnail layout for that type, PhotoHolder looks up
 * only the views that layout has, and onBindViewHolder fills them: a title gets the formatted
 * message date, a thumbnail is loaded with Glide from a video or image message body. Taps and long
 * presses on a thumbnail go to the OnVideoClickListener with the row's message and item view.
 */
package com.yuntongxun.plugin.im.ui.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECVideoMessageBody;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.common.common.utils.FileUtils;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoHistoryAdapter extends RecyclerView.Adapter<VideoHistoryAdapter.PhotoHolder> {
    /**
     * Holds every row, titles included; the constructor replaces this with the caller's list by
     * reference, so setData and the caller work on the same list.
     */
    public List<PhotoDataBean> datas = new ArrayList<PhotoDataBean>();
    private String time = "";//时间作为section
    private OnVideoClickListener onVideoClickListener;

    private Context context;

    private HashMap<String, PhotoHolder> mMessageRow = new HashMap<String, PhotoHolder>();

    /**
     * Must match the type values stored in PhotoDataBean: 1 makes a title row, and any other value
     * is treated as a thumbnail by getItemViewType.
     */
    private int TYPE_TITLE = 1;
    private int TYPE_PHOTO = 0;

    public VideoHistoryAdapter(Context context, List<PhotoDataBean> datas, OnVideoClickListener onVideoClickListener) {
        this.datas = datas;
        this.context = context;
        this.onVideoClickListener = onVideoClickListener;
    }

    /**
     * Clears and refills the existing list rather than replacing it, so a list passed to the
     * constructor changes too; passing that same list as datas1 clears it before the copy and
     * leaves it empty.
     */
    public void setData(List<PhotoDataBean> datas1) {
        datas.clear();
        datas.addAll(datas1);
        notifyDataSetChanged();
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        PhotoHolder holder = null;
        View view = null;
        // i is the view type from getItemViewType, so title rows and thumbnail rows never share a
        // holder.
        if (i == TYPE_TITLE) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_video_history_title_item, null, false);
            holder = new PhotoHolder(view, TYPE_TITLE);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_video_history_item, null, false);
            holder = new PhotoHolder(view, TYPE_PHOTO);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(final PhotoHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_TITLE) {
            time = DateUtil.getHistoryVideoTime(this.context, datas.get(position).rxMessage.getMsgTime());
            // The title text is the DateUtil label of this row's message time; the fragment builds
            // the rows so this is the label shared by the thumbnails that follow it.
            holder.titleTV.setText(DateUtil.getHistoryVideoTime(this.context, datas.get(position).rxMessage.getMsgTime()));
        } else {
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RXMessage message = datas.get(position).rxMessage;

            if (message != null) {
                if (message.getType() == ECMessage.Type.VIDEO) {
                    ECVideoMessageBody messageBody = (ECVideoMessageBody) message.getBody();
                    String url = "";
                    // A local thumbnail is the local video path with "_thum" appended; it is used
                    // only when that file exists, otherwise the body's thumbnail URL is used.
                    if (!TextUtil.isEmpty(messageBody.getLocalUrl()) && new File(messageBody.getLocalUrl() + "_thum").exists()) {
                        url = messageBody.getLocalUrl() + "_thum";
                    } else {
                        url = messageBody.getThumbnailUrl();
                    }
                    // The play icon shows only when a thumbnail source was found and
                    // FileUtils.isAudio accepts the remote URL; otherwise it is removed from
                    // layout with GONE.
                    holder.iv_video_player.setVisibility(url != null && !url.equals("") && FileUtils.isAudio(messageBody.getRemoteUrl()) ? View.VISIBLE : View.GONE);
                    // If the chosen source contains a character in the range checked by
                    // isContainChinese, Glide loads the body's thumbnail URL instead;
                    // thumbnail(0.1f) first shows a tenth-size preview.
                    if (isContainChinese(url)) {
                        Glide.with(context).load(messageBody.getThumbnailUrl()).dontAnimate().thumbnail(0.1f).into(holder.image);

                    } else {
                        Glide.with(context).load(url).dontAnimate().thumbnail(0.1f).into(holder.image);

                    }

                } else if (message.getType() == ECMessage.Type.IMAGE) {
                    ECImageMessageBody messageBody = (ECImageMessageBody) message.getBody();
                    String url = messageBody.getThumbnailFileUrl();
                    holder.iv_video_player.setVisibility(View.GONE);
                    // Image rows never show the play icon and fall back to the remote image when
                    // there is no thumbnail file URL.
                    Glide.with(context).load(TextUtil.isEmpty(url) ? messageBody.getRemoteUrl() : url).dontAnimate().into(holder.image);

                }
            }

            // Both listeners look up the message at the position captured at bind time and hand
            // it, with the whole item view, to the listener; the fragment passes that view to its
            // preview call.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onVideoClickListener != null
                            ) {
                        onVideoClickListener.onVideoClick(datas.get(position).rxMessage, holder.itemView);
                    }

                }
            });
            holder.image.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (onVideoClickListener != null
                            ) {
                        onVideoClickListener.onLongImageClick(datas.get(position).rxMessage, holder.itemView);
                    }
                    // Returning true consumes the long press so it is not also delivered as a
                    // click.
                    return true;
                }
            });
        }
    }

    public static boolean isContainChinese(String str) {
        if (TextUtil.isEmpty(str)) {
            return false;
        }
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return this.datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any bean type other than TYPE_TITLE maps to a thumbnail row.
        return datas.get(position).type == TYPE_TITLE ? TYPE_TITLE : TYPE_PHOTO;
    }

    public class PhotoHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView iv_video_player;
        TextView titleTV;
        int type;

        /**
         * Only the views for its own type are looked up, so titleTV is null in thumbnail holders
         * and image and iv_video_player are null in title holders.
         */
        public PhotoHolder(View view, int viewType) {
            super(view);
            type = viewType;
            if (type == TYPE_TITLE) {
                titleTV = (TextView) view.findViewById(R.id.ytx_file_title);
            } else {
                image = (ImageView) view.findViewById(R.id.image);
                iv_video_player = (ImageView) view.findViewById(R.id.iv_video_player);
            }
        }
    }

    /**
     * Implemented by the fragment to open a preview on tap and a context menu on long press.
     */
    public interface OnVideoClickListener {
        void onVideoClick(RXMessage rxMessage, View view);

        void onLongImageClick(RXMessage rxMessage, View view);
    }
}
