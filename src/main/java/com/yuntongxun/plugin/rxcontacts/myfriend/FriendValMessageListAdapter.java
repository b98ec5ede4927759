/*
 * Binds friend-request messages to rows showing an avatar, the sender's name, the request text and
 * a status label. Status 1 turns the label into plain grey "added" text with no click action.
 * Status 2 turns it into a blue accept button that reports the row's position to the
 * OnOperateListener. Taps and long presses on the whole row go to the base adapter's itemListener.
 * Every callback passes getAdapterPosition read at event time, and the owner uses it to index its
 * own list.
 */
package com.yuntongxun.plugin.rxcontacts.myfriend;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.plugin.common.adapter.BaseRecycleViewAdapter;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.rxcontacts.R;
import com.yuntongxun.plugin.rxcontacts.RXPhotoGlideHelper;
import com.yuntongxun.plugin.rxcontacts.dao.bean.RXFriendValMessage;

/**
 * 好友申请消息列表适配器
 */
public class FriendValMessageListAdapter extends BaseRecycleViewAdapter<RXFriendValMessage, FriendValMessageListAdapter.NewsFriendsListViewHolder> {
    private ECSuperActivity context;
    private OnOperateListener onOperateListener;

    public FriendValMessageListAdapter(ECSuperActivity context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // datas comes from the base adapter and is set through setDatas by the owner.
        return datas.size();
    }

    @Override
    public void onBindViewHolder(final NewsFriendsListViewHolder holder, int position) {
        RXFriendValMessage valMessage = datas.get(position);
        // A null entry is skipped, so the recycled holder keeps whatever it last displayed.
        if (null != valMessage) {
            RXPhotoGlideHelper.display(context, valMessage.getUrl(), valMessage.getPhotoMD5(), valMessage.getUserName(), valMessage.getAccount(), holder.avatar);
            holder.nameTv.setText(valMessage.getUserName());
            holder.accountTv.setText(valMessage.getMessage());
            int status = valMessage.getStatus();

            switch (status) {
                // 已是好友
                case 1:
                    holder.istoadd.setText(context.getString(R.string.ytx_status_added));
                    // The click listener and background are cleared because holders are recycled;
                    // a holder last bound as status 2 would otherwise keep the blue accept button
                    // and its handler.
                    holder.istoadd.setOnClickListener(null);
                    holder.istoadd.setBackgroundDrawable(null);
                    holder.istoadd.setTextColor(context.getResources().getColor(R.color.hint_text_color));
                    break;

                // 收到申请，可接受
                case 2:
                    holder.istoadd.setBackgroundResource(R.drawable.ytx_btn_style_blue);
                    holder.istoadd.setText(context.getString(R.string.ytx_status_accept));
                    holder.istoadd.setTextColor(Color.WHITE);
                    // A new listener is attached on each bind, and it reads the holder's position
                    // only when clicked.
                    holder.istoadd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != onOperateListener) {
                                // getAdapterPosition is read at click time, not at bind time, so
                                // the index stays right after rows above it are removed with
                                // notifyItemRemoved.
                                onOperateListener.onOpearteAddFriend(holder.getAdapterPosition());
                            }
                        }
                    });
                    break;
            }
        }
    }

    @Override
    public FriendValMessageListAdapter.NewsFriendsListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false applies the parent's layout params
        // while leaving RecyclerView to add the view.
        View view = LayoutInflater.from(context).inflate(R.layout.new_friends_list_item, parent, false);
        FriendValMessageListAdapter.NewsFriendsListViewHolder viewHolder = new NewsFriendsListViewHolder(view);
        return viewHolder;
    }

    public void setOnOperateListener(OnOperateListener onOperateListener) {
        this.onOperateListener = onOperateListener;
    }

    /**
     * Implemented by the list activity, which runs the accept for the reported row.
     */
    public interface OnOperateListener {
        void onOpearteAddFriend(int position);
    }

    public class NewsFriendsListViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;
        public TextView nameTv;
        public TextView accountTv;
        public TextView istoadd;

        public NewsFriendsListViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.avatar_iv);
            nameTv = (TextView) itemView.findViewById(R.id.name_tv);
            accountTv = (TextView) itemView.findViewById(R.id.account);
            istoadd = (TextView) itemView.findViewById(R.id.istoadd);

            // Row listeners are attached once per holder, not on each bind, and forward the
            // current position to itemListener when it is set.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != itemListener) {
                        itemListener.onItemClick(getAdapterPosition());
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (null != itemListener) {
                        itemListener.onItemLongClick(getAdapterPosition());
                    }
                    // A long press is always reported as consumed, even when no itemListener is
                    // set.
                    return true;
                }
            });
        }
    }
}
