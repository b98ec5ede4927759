/*
 * Shows each notice message of one session as a row with time, title and text. The title and
 * summary come from the message's user data, parsed into a NotifyInfo. As a storage change
 * listener, the adapter posts message 0 to the owner's handler when a message is inserted for its
 * session, or when an insert has no session id. Reloading is left to whatever handles that message
 * and then calls setDatas. Clicks and long clicks are passed by position to the
 * RecycleViewItemListener; mode is only stored here for the owner to read.
 */
package com.yuntongxun.plugin.im.ui.notify;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.plugin.common.adapter.RecycleViewItemListener;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.greendao3.storage.OnMessageChange;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.net.model.NotifyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The application notices of one notify session, oldest first. mode: 0 none, 1 older ones can
 * still be loaded, 2 all loaded. A change of the session's conversation (a new notice) makes the
 * activity reload through its handler (message 0).
 */
public class MsgNotifyListAdapter extends RecyclerView.Adapter<MsgNotifyListAdapter.NotifyHolder>
        implements OnMessageChange {

    private final Context mContext;
    private final String mSessionId;
    private final Handler mHandler;
    /**
     * setDatas keeps the caller's list instance instead of copying it, and turns a null argument
     * into an empty list.
     */
    private List<RXMessage> mDatas = new ArrayList<>();
    /**
     * Stored and returned only; nothing in this adapter reads it.
     */
    private int mMode;
    private RecycleViewItemListener mItemListener;

    public MsgNotifyListAdapter(Context context, String sessionId, Handler handler) {
        mContext = context;
        mSessionId = sessionId;
        mHandler = handler;
    }

    public List<RXMessage> getDatas() {
        return mDatas;
    }

    public void setDatas(List<RXMessage> datas) {
        mDatas = datas == null ? new ArrayList<RXMessage>() : datas;
        notifyDataSetChanged();
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setItemListener(RecycleViewItemListener itemListener) {
        mItemListener = itemListener;
    }

    @Override
    public NotifyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ytx_notify_list_item, parent, false);
        return new NotifyHolder(view);
    }

    @Override
    public void onBindViewHolder(NotifyHolder holder, final int position) {
        RXMessage message = mDatas.get(position);
        // Empty user data skips parsing and goes to the fallback branch, as does a null result
        // from parseMessage.
        NotifyInfo info = TextUtils.isEmpty(message.getUserData()) ? null
                : MsgNotifyHelper.getInstance().parseMessage(message.getUserData());
        // msgTime is used when it is positive; otherwise createdTime is used. For example, a
        // message with msgTime 0 shows its creation time.
        long time = message.getMsgTime() > 0 ? message.getMsgTime() : message.getCreatedTime();
        holder.timeTv.setText(DateUtil.getDateFormat(time, DateUtil.sdf_minute));
        if (info != null) {
            // The title prefers contTitle over title, and the content prefers summaryList over
            // subTitle.
            holder.titleTv.setText(TextUtils.isEmpty(info.getContTitle()) ? info.getTitle() : info.getContTitle());
            holder.contentTv.setText(TextUtils.isEmpty(info.getSummaryList()) ? info.getSubTitle() : info.getSummaryList());
        } else {
            // Without parsed info, the fixed title and the message's plain text are shown.
            holder.titleTv.setText(MsgNotifyHelper.titleDes);
            holder.contentTv.setText(message.getText());
        }
        // Listeners are set again on every bind, so each one holds the position this row was bound
        // at.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemListener != null) {
                    mItemListener.onItemClick(position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without a listener this returns false, so the long press is not consumed.
                return mItemListener != null && mItemListener.onItemLongClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public void onChanged(String sessionId, boolean insert) {
        // Updates are ignored; only inserts count. A null session id is treated as affecting this
        // session too.
        if (insert && mHandler != null && (sessionId == null || sessionId.equals(mSessionId))) {
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Looks up the three row views once for each inflated row.
     */
    static class NotifyHolder extends RecyclerView.ViewHolder {
        final TextView timeTv;
        final TextView titleTv;
        final TextView contentTv;

        NotifyHolder(View itemView) {
            super(itemView);
            timeTv = (TextView) itemView.findViewById(R.id.notify_time_tv);
            titleTv = (TextView) itemView.findViewById(R.id.notify_title_tv);
            contentTv = (TextView) itemView.findViewById(R.id.notify_content_tv);
        }
    }
}
