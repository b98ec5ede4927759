/*
 * Caches the avatar, name and delete-icon views of one group-member cell so they are looked up
 * once per holder.
 */
package com.yuntongxun.plugin.im.ui.group.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.plugin.im.R;

public class GroupMemberViewHolder extends RecyclerView.ViewHolder {

    /**
     * This field hides the inherited ViewHolder.itemView; both refer to memberView.
     */
    public View itemView;
    public ImageView avatar;
    public TextView nameTv;
    /**
     * Package-private, so only classes in this package can reach the delete icon.
     */
    ImageView delIcon;

    public GroupMemberViewHolder(View memberView, int viewType) {
        super(memberView);
        this.itemView = memberView;
        this.avatar = (ImageView) this.itemView.findViewById(R.id.ytx_avatar_iv);
        this.nameTv = (TextView) this.itemView.findViewById(R.id.ytx_name_tv);
        delIcon = (ImageView) this.itemView.findViewById(R.id.ytx_del);
    }
}
