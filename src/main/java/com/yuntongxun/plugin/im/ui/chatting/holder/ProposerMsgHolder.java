/*
 * Holds the views of one proposer row in a RecyclerView list, looking each one up once in the
 * constructor so the binding adapter can set them without repeated findViewById calls.
 */
package com.yuntongxun.plugin.im.ui.chatting.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.plugin.im.R;

public class ProposerMsgHolder extends RecyclerView.ViewHolder {
    public ImageView avatar;
    public TextView nameTv;
    public TextView descTv;
    public TextView istoadd;
    public View ll_cb;
    public View itemView;
    public LinearLayout llContactItem;


    public ProposerMsgHolder(View itemView) {
        super(itemView);
        // The itemView field hides the one inherited from RecyclerView.ViewHolder, but both refer
        // to the same view.
        this.itemView=itemView;
        avatar = (ImageView) this.itemView.findViewById(R.id.avatar_iv);
        nameTv = (TextView) this.itemView.findViewById(R.id.group_name);
        descTv = (TextView) this.itemView.findViewById(R.id.txt_desc);
        istoadd = (TextView) this.itemView.findViewById(R.id.istoadd);
        ll_cb = this.itemView.findViewById(R.id.ll_cb);
        llContactItem = (LinearLayout) this.itemView.findViewById(R.id.contact_item_ll);
    }

}
