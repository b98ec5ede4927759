/*
 * Shows group join requests stored in a database cursor as rows of a RecyclerView, reading each
 * row into a new ProposerMsg when it is bound. The cursor stays null until notifyChanged runs the
 * query, so getItemCount reports zero before that call and again after finish, which closes the
 * cursor and drops the context. notifyChanged closes any previous cursor before it replaces it, so
 * one cursor is open at a time. A click on a row or on its accept button goes to the CallBack
 * given to setCallBack, with the ProposerMsg read for that row.
 */
package com.yuntongxun.plugin.im.ui.chatting;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.common.base.RongXinPortraitureUtils;
import com.yuntongxun.plugin.im.dao.bean.ProposerMsg;
import com.yuntongxun.plugin.im.dao.bean.ProposerMsgDao;
import com.yuntongxun.plugin.im.dao.bean.RXGroup;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBProposerMsgTools;
import com.yuntongxun.plugin.im.ui.chatting.holder.ProposerMsgHolder;

public class ProposerMsgAdapter extends RecyclerView.Adapter {
    private Cursor mCursor;
    private Context context;
    public ProposerMsgAdapter(Context context){
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_proposer_msg, parent, false);;
        return new ProposerMsgHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ProposerMsgHolder proposerHolder = (ProposerMsgHolder) holder;
        // Requests whose group is not in the local group table get only the avatar, with empty
        // texts and no listeners, so only requests for known groups get a name and buttons.
        ProposerMsg item = getItem(position);
        // getItem returns null when the cursor cannot move to this position; the holder then keeps
        // whatever it was last bound with.
        if(item==null){
            return;
        }
        RXGroup ecGroup = DBECGroupTools.getInstance().getECGroup(item.getGroupId());
        if(ecGroup == null){
            RongXinPortraitureUtils.initRongxinPortraiture(context,proposerHolder.avatar,item.getGroupId());
            proposerHolder.nameTv.setText("");
            proposerHolder.descTv.setText("");
            // Holders are recycled, so listeners and texts are reset here; otherwise a row that
            // once showed a known group would keep its old click handlers.
            proposerHolder.llContactItem.setOnClickListener(null);
            proposerHolder.istoadd.setText("");
            proposerHolder.istoadd.setOnClickListener(null);
            proposerHolder.istoadd.setBackgroundDrawable(null);
            return;
        }
        RongXinPortraitureUtils.initRongxinPortraiture(context,proposerHolder.avatar,item.getGroupId());
        proposerHolder.nameTv.setText(ecGroup ==null?"": ecGroup.getName());

        // The captured item is a new object built for this bind, so the callback receives a copy
        // of the row values rather than the live cursor.
        proposerHolder.llContactItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callBack!=null){
                    callBack.onItemClick(item);
                }
            }
        });
        String desc = (item.getNickName() + "申请加入"+ecGroup.getName()+"群组");
        proposerHolder.descTv.setText(desc);
        // Status 0 gets a blue button that calls onPass, and any other status gets a plain grey
        // label with no listener. Each branch sets text, colour, background and listener, so a
        // recycled holder shows nothing left over from the other branch.
        if(item.getStatus()==0){
            proposerHolder.istoadd.setBackgroundResource(R.drawable.ytx_btn_style_blue);
            proposerHolder.istoadd.setText("同意");
            proposerHolder.istoadd.setTextColor(Color.WHITE);
            proposerHolder.istoadd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(callBack!=null){
                        callBack.onPass(item);
                    }
                }
            });
        }else {
            proposerHolder.istoadd.setText("已同意");
            proposerHolder.istoadd.setOnClickListener(null);
            proposerHolder.istoadd.setBackgroundDrawable(null);
            proposerHolder.istoadd.setTextColor(context.getResources().getColor(R.color.hint_text_color));
        }

    }


    /**
     * Moves the shared cursor to the position and copies five columns into a new ProposerMsg, so
     * each call reads the database row again instead of using a cache.
     */
    private ProposerMsg getItem(int position) {
        if (mCursor.moveToPosition(position)) {
            ProposerMsg msg = new ProposerMsg();
            msg.setId(mCursor.getLong(mCursor.getColumnIndex(ProposerMsgDao.Properties.Id.columnName)));
            msg.setProposer(mCursor.getString(mCursor.getColumnIndex(ProposerMsgDao.Properties.Proposer.columnName)));
            msg.setGroupId(mCursor.getString(mCursor.getColumnIndex(ProposerMsgDao.Properties.GroupId.columnName)));
            msg.setStatus(mCursor.getInt(mCursor.getColumnIndex(ProposerMsgDao.Properties.Status.columnName)));
            msg.setNickName(mCursor.getString(mCursor.getColumnIndex(ProposerMsgDao.Properties.NickName.columnName)));
            return msg;
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // Null before the first notifyChanged and after finish, which gives an empty list instead
        // of a crash.
        return mCursor==null?0:mCursor.getCount();
    }

    /**
     * Runs the query again and redraws every row, because a new cursor replaces the whole data
     * set.
     */
    public void notifyChanged(){
        if(mCursor!=null){
            mCursor.close();
            mCursor = null;
        }
        mCursor = DBProposerMsgTools.getInstance().queryProposerMsg();
        notifyDataSetChanged();

    }
    public void finish() {
        if(mCursor!=null){
            mCursor.close();
            mCursor = null;
        }
        context = null;
    }
    private CallBack callBack;
    public void setCallBack(CallBack callBack){
        this.callBack = callBack;
    }
    public interface CallBack{
        void onPass(ProposerMsg proposerMsg);
        void onItemClick(ProposerMsg proposerMsg);
    }
}
