/*
 * Backs a list of selected employees, one row each with avatar, name, phone, a bracketed getUp
 * value and a delete icon. The adapter keeps the list reference it was given, so removals made by
 * the caller show after notifyDataSetChanged. getView reuses a tagged row when one is offered, and
 * otherwise inflates and tags a new one.
 */
package com.yuntongxun.plugin.rxcontacts.selectcontacts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.R;
import com.yuntongxun.plugin.rxcontacts.RXPhotoGlideHelper;

import java.util.ArrayList;

/**
 * 已选联系人列表的适配器
 */

public class SelectedContactAdapter extends BaseAdapter {
    private Context context;

    private ArrayList<RXEmployee> list;
    /**
     * Scratch reference to the holder of the row currently being bound; it is reassigned on every
     * getView call.
     */
    private ViewHolder mContactViewHolder;

    public SelectedContactAdapter(Context context, ArrayList<RXEmployee> list) {
        this.context = context;
        this.list = list;

    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public RXEmployee getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view without a tag cannot supply a holder, so it is replaced by a fresh
        // inflation.
        if(convertView==null||convertView.getTag()==null){

            convertView = View.inflate(context, R.layout.mobile_contact_list_delete_item, null);
            mContactViewHolder = new ViewHolder();

            mContactViewHolder.mAvatar = (ImageView) convertView.findViewById(R.id.avatar_iv);
            mContactViewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            mContactViewHolder.account = (TextView) convertView.findViewById(R.id.account);
            mContactViewHolder.pemission = (TextView) convertView.findViewById(R.id.pemission);
            mContactViewHolder.delete_iv = (ImageView) convertView.findViewById(R.id.contactitem_select_iv);

            convertView.setTag(mContactViewHolder);
        }else{

            mContactViewHolder = (ViewHolder) convertView.getTag();
        }

        final RXEmployee employee = list.get(position);
        mContactViewHolder.delete_iv.setImageResource(R.drawable.ld_phone_delete);

        RXPhotoGlideHelper.display(context, employee, mContactViewHolder.mAvatar);

        // When the name is null, the phone number is shown in its place.
        if (employee.getUnm() != null) {
            mContactViewHolder.name_tv.setText(employee.getUnm());
        } else {
            mContactViewHolder.name_tv.setText(employee.getMtel());
        }
        mContactViewHolder.pemission.setText("(" + employee.getUp() + ")");
        // Concatenating with an empty string turns the phone value into text even when it is null.
        mContactViewHolder.account.setText("" + employee.getMtel());
        return convertView;
    }

    class ViewHolder {
        ImageView mAvatar;
        TextView name_tv;
        TextView account;
        TextView pemission;
        ImageView delete_iv;
    }


}
