/*
 * Shows group members with a checkbox each, for picking members. A row gets a letter header when
 * it is the first to start with its first character, plus name, phone, department and avatar. Taps
 * and long presses go to an optional listener with the adapter position. Every checkbox is made
 * visible and its enabled state is never changed here; its checked state only mirrors whether the
 * member's VoIP account is in the set passed to the constructor.
 */
package com.yuntongxun.plugin.im.ui.sort;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.emoji.EmojiconTextView;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXGroupMember;

import java.util.HashSet;
import java.util.List;

/**
 * 描述:联系人选择列表展示Adapter
 */
public class SortMemberAdapter extends RecyclerView.Adapter<SortMemberAdapter.ViewHolder> {
    private List<SortModel> mData;

    private Context mContext;

    private boolean mIsShowNickName;

    private OnViewClickListener mOnViewClickListener;

    private LayoutInflater mInflater;

    /**
     * Caller-owned selection set, read on each bind; null leaves every box unchecked.
     */
    private  HashSet<String> mAlreadySelects ;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView category_tv;
        CheckBox checkBox;
        ImageView select_iv;
        ImageView mAvatar;
        TextView department_tv;
        EmojiconTextView name_tv;
        TextView role_tv;
        TextView phone_tv;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public SortMemberAdapter(Context context, List<SortModel> list, boolean isShowNickName,
                             HashSet<String> alreadySelects) {
        mInflater = LayoutInflater.from(context);
        mData = list;
        mIsShowNickName = isShowNickName;
        mAlreadySelects = alreadySelects;
        mContext =context;
    }

    @Override
    public SortMemberAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.ytx_new_members_list_item, parent, false);
        SortMemberAdapter.ViewHolder holder = new SortMemberAdapter.ViewHolder(v);
        holder.category_tv = (TextView) v.findViewById(R.id.ytx_catalog);
        holder.mAvatar = (ImageView) v.findViewById(R.id.ytx_avatar);
        holder.name_tv = (EmojiconTextView) v.findViewById(R.id.ytx_name);
        holder.department_tv = (TextView)v.findViewById(R.id.department_tv);
        holder.phone_tv = (TextView) v.findViewById(R.id.ytx_phone);
        holder.checkBox = (CheckBox) v.findViewById(R.id.ytx_select_cb);
        holder.select_iv = (ImageView) v.findViewById(R.id.ytx_select_iv);
        holder.role_tv = (TextView)v.findViewById(R.id.role_tv);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The adapter position is used for data lookups and captured in the click handlers.
        int pos = holder.getAdapterPosition();

        int section = getSectionForPosition(pos);

        // Example: letters "B", "C", "C" show headers on rows 0 and 1 only, since row 2's first
        // character first appears at row 1.
        if(pos == getPositionForSection(section)){
            holder.category_tv.setVisibility(View.VISIBLE);
            holder.category_tv.setText(mData.get(pos).getLetters());
        }else{
            holder.category_tv.setVisibility(View.GONE);
        }

        // Handlers are attached only if a listener was set before this bind.
        if (mOnViewClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnViewClickListener.onItemClick(holder.itemView, pos);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnViewClickListener.onItemLongClick(holder.itemView, pos);
                    return true;
                }
            });

        }

        RXGroupMember _rxGroupMember = mData.get(pos).getRxGroupMember();
        // When nicknames are off, the employee name is written into the member's display name and
        // stays there.
        _rxGroupMember.setDisplayName(mIsShowNickName
                ? _rxGroupMember.getDisplayName()
                : _rxGroupMember.getEmployeeName());
        // Set visible on every bind, so the box shows whatever the layout's default is.
        holder.checkBox.setVisibility(View.VISIBLE);
        holder.name_tv.setText(_rxGroupMember.getDisplayName());
        holder.phone_tv.setText(TextUtil.isEmpty(_rxGroupMember.getDnm())?"":_rxGroupMember.getDnm());
        holder.department_tv.setText(TextUtil.isEmpty(_rxGroupMember.getUp())?"":" | " + _rxGroupMember.getUp());
        GlideHelper.display(mContext, _rxGroupMember.getAvaterUrl(),
                _rxGroupMember.getAvaterMd5(),
                _rxGroupMember.getEmployeeName(),
                _rxGroupMember.getVoipAccount(),
                holder.mAvatar);
        // Set on every bind because a recycled holder keeps the previous row's check.
        holder.checkBox.setChecked(isAlreadySelect(_rxGroupMember.getVoipAccount()));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * 设置条目点击监听
     */
    public void setOnItemClickListener( OnViewClickListener listener) {
        mOnViewClickListener = listener;
    }


    /**
     * 当列表数据发生变化时,调用此方法来更新列表
     */
    public void updateList(List<SortModel> list) {
        // The new list is kept by reference, and the old one is no longer read.
        mData = list;
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        return mData.get(position);
    }


    /**
     * The section key is the char code of the first letter; empty letters throw.
     */
    public int getSectionForPosition(int position) {
        return mData.get(position).getLetters().charAt(0);
    }


    /**
     * Linear scan for the first row with that key. It returns -1 if none matches, which bind never
     * hits, since its key comes from a row in the list.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getItemCount(); i++) {
            if (mData.get(i).getLetters().charAt(0) == section) {
                return i;
            }
        }

        return -1;
    }

    public interface  OnViewClickListener {
        /**
         * 条目点击
         * @param view 条目View。
         * @param position 适配器中的索引值。
         */
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    /***成员是否已经选中过了*/
    public boolean isAlreadySelect(String vocId){
        // An empty or null account, or a null set, counts as not selected.
        if(!TextUtil.isEmpty(vocId) && mAlreadySelects != null){
            return mAlreadySelects.contains(vocId);
        }
        return false;
    }
}
