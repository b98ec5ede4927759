/*
 * Shows a notification list in a RecyclerView, backed by a list the caller supplies. Each row
 * binds the title, HTML-filtered content, the creator with a date and time, an optional picture
 * loaded by Glide, and an attachment count. A time label acts as a day header, hidden when the
 * previous row falls on the same day. Taps are published through the public liveData, so observers
 * receive the tapped NotifyUserDataBean.
 */
package com.yuntongxun.plugin.im.housekeeper.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.housekeeper.bean.NotifyUserDataBean;
import com.yuntongxun.plugin.im.housekeeper.helper.HtmlFilterUtil;

import java.util.List;

//通知模块 通知列表页--
public class NotifyListAdapter extends RecyclerView.Adapter<NotifyListAdapter.MyHolder> {
    private Context mContext;
    /**
     * The list is used as passed, so callers that change it must notify the adapter to keep the
     * row count and contents in step.
     */
    private List<NotifyUserDataBean> mList;
    /**
     * Holds the last tapped bean; setValue is called from the click callback, which runs on the
     * main thread as LiveData.setValue requires.
     */
    public MutableLiveData<NotifyUserDataBean> liveData = new MutableLiveData<>();

    public NotifyListAdapter(Context context, List<NotifyUserDataBean> list) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.adapter_notify_list_item, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyHolder holder, int position) {
        final NotifyUserDataBean msg = mList.get(position);

        holder.mTvTitle.setText(msg.getTitle());
        holder.mTvContent.setText(HtmlFilterUtil.getText(msg.getContent()));
        // The numeric createTime is turned into a string and passed to DateUtil.getCurrentTime,
        // and month, day, weekday, hour and minute are all taken from that result.
        String createTimes = String.valueOf(msg.getCreateTime());
        String currentTimes = DateUtil.getCurrentTime(createTimes);
        int month = DateUtil.getMonth(currentTimes);
        int day = DateUtil.getDay(currentTimes);
        String week = DateUtil.toWeek(currentTimes);
        // 时间转换
        String hour = DateUtil.getHour(currentTimes);
        int minute = DateUtil.getMinute(currentTimes);
        // Minutes below 10 are zero-padded, so minute 5 renders as "05"; the hour is a string from
        // DateUtil and is used unchanged.
        holder.mTvCreatorName.setText(msg.getCreatorName() + "  " + month + "月" + day + "日 " + hour + ":" + ((minute < 10) ? ("0" + minute) : minute));
        holder.mTvTime.setText(week + " " + hour + ":" + ((minute < 10) ? ("0" + minute) : minute));

        // An empty URL hides the image. Otherwise Glide shows the default drawable while loading,
        // on error, or for a null model.
        if (TextUtils.isEmpty(msg.getPicUrl())) {
            holder.mIv.setVisibility(View.GONE);
        } else {
            holder.mIv.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(msg.getPicUrl()).error(R.drawable.ic_notify_default).placeholder(R.drawable.ic_notify_default).fallback(R.drawable.ic_notify_default).into(holder.mIv);
        }
        //附件--
        String adjunctNum = msg.getAdjunctNum();
        // The label shows only for a positive count, so "3" shows it and "0" hides it; the
        // emptiness check runs first, so an empty string never reaches parseInt.
        if (!TextUtils.isEmpty(adjunctNum) && Integer.parseInt(adjunctNum) > 0) {
            holder.mTvAdjunctNum.setVisibility(View.VISIBLE);
            holder.mTvAdjunctNum.setText(adjunctNum + "个附件");
        } else {
            holder.mTvAdjunctNum.setVisibility(View.GONE);
        }


        // mTvTime is hidden when this row's getCurrentTimeYMD string equals the previous row's,
        // and shown on row 0 or on a change of day. Every branch sets visibility because holders
        // are recycled.
        if (position > 0) {  //处理时间。
            NotifyUserDataBean b = mList.get(position - 1);
            if (TextUtils.equals(DateUtil.getCurrentTimeYMD(msg.getCreateTime()), DateUtil.getCurrentTimeYMD(b.getCreateTime()))) {
                holder.mTvTime.setVisibility(View.GONE);
            } else {
                holder.mTvTime.setVisibility(View.VISIBLE);
            }
        } else {
            holder.mTvTime.setVisibility(View.VISIBLE);
        }

        // A new listener is created on each bind and captures this row's bean, so a recycled
        // holder reports its current item.
        holder.mLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                liveData.setValue(msg);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Caches the row's views once per inflated item so that binds avoid repeated findViewById
     * calls.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        public TextView mTvCreatorName;
        public TextView mTvTitle;
        public TextView mTvContent;
        public LinearLayout mLl;
        public TextView mTvTime;
        //附件
        public TextView mTvAdjunctNum;
        public ImageView mIv;

        public MyHolder(View itemView) {
            super(itemView);
            mLl = (LinearLayout) itemView.findViewById(R.id.ll);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            mIv = (ImageView) itemView.findViewById(R.id.iv);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mTvContent = (TextView) itemView.findViewById(R.id.tv_content);
            //附件
            mTvAdjunctNum = (TextView) itemView.findViewById(R.id.tv_adjunct_num);
            mTvCreatorName = (TextView) itemView.findViewById(R.id.tv_creator_name);
        }
    }
}
