/*
 * Lists group members with a checkbox each, for choosing members to remove. Rows get the same
 * letter headers, labels and avatar as the plain list, and taps go to an optional listener. A
 * row's checkbox is checked when its VoIP account is in a caller-supplied set. It is enabled only
 * by the rules in onBindViewHolder: never for the current user, always for others when the viewer
 * is owner, only for plain members when the viewer is admin, and never otherwise. The adapter only
 * reads the set; changing it and rebinding is left to the caller.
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

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.emoji.EmojiconTextView;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXGroupMember;

import java.util.HashSet;
import java.util.List;

/**
 * 描述:联系人删除列表展示Adapter
 */
public class SortDeleteMemberAdapter extends RecyclerView.Adapter<SortDeleteMemberAdapter.ViewHolder> {
    private List<SortModel> mData;

    private Context mContext;

    private boolean mIsShowNickName;

    /**
     * Viewer's rights, fixed at construction; isOwner is checked first in onBindViewHolder.
     */
    private boolean isAdmin;//是管理员
    private boolean isOwner;//是群主

    private OnViewClickListener mOnViewClickListener;

    private LayoutInflater mInflater;

    /**
     * Shared with the caller by reference, so changes show up on the next bind; null means no row
     * is checked.
     */
    private  HashSet<String> mAlreadySelects ;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTag;
        CheckBox checkBox;
        ImageView mAvatar;
        TextView department_tv;
        TextView tvRole;
        EmojiconTextView name_tv;
        TextView phone_tv;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public SortDeleteMemberAdapter(Context context, List<SortModel> list, boolean isShowNickName,
                                   HashSet<String> alreadySelects, boolean admin, boolean owner) {
        mInflater = LayoutInflater.from(context);
        mData = list;
        mIsShowNickName = isShowNickName;
        mAlreadySelects = alreadySelects;
        mContext =context;
        this.isAdmin = admin;
        this.isOwner = owner;
    }

    @Override
    public SortDeleteMemberAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.ytx_delete_members_list_item, parent, false);
        SortDeleteMemberAdapter.ViewHolder holder = new SortDeleteMemberAdapter.ViewHolder(v);
        holder.tvTag = (TextView) v.findViewById(R.id.ytx_catalog);
        holder.checkBox = (CheckBox) v.findViewById(R.id.ytx_select_cb);
        holder.mAvatar = (ImageView) v.findViewById(R.id.ytx_avatar);
        holder.name_tv = (EmojiconTextView) v.findViewById(R.id.ytx_name);
        holder.department_tv = (TextView)v.findViewById(R.id.department_tv);
        holder.phone_tv = (TextView) v.findViewById(R.id.ytx_phone);
        holder.tvRole = v.findViewById(R.id.tv_role);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Uses the bind argument, not getAdapterPosition, for lookups and in the click handlers.
        int pos = position;

        int section = getSectionForPosition(pos);

        // A header shows only on the first row whose letters start with this row's first
        // character.
        if(pos == getPositionForSection(section)){
            holder.tvTag.setVisibility(View.VISIBLE);
            holder.tvTag.setText(mData.get(pos).getLetters());
        }else{
            holder.tvTag.setVisibility(View.GONE);
        }

        if (mOnViewClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnViewClickListener.onItemClick(holder.itemView, position);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnViewClickListener.onItemLongClick(holder.itemView, position);
                    return true;
                }
            });

        }

        RXGroupMember _rxGroupMember = mData.get(pos).getRxGroupMember();
        // Stores the chosen name back on the member object, so it persists beyond this row.
        _rxGroupMember.setDisplayName(mIsShowNickName
                ? _rxGroupMember.getDisplayName()
                : _rxGroupMember.getEmployeeName());
        holder.name_tv.setText(_rxGroupMember.getDisplayName());
        holder.tvRole.setText(getRoleStr(_rxGroupMember.getRole()));
        holder.phone_tv.setText(TextUtil.isEmpty(_rxGroupMember.getDnm())?"":_rxGroupMember.getDnm());
        holder.department_tv.setText(TextUtil.isEmpty(_rxGroupMember.getUp())?"":" | " + _rxGroupMember.getUp());
        GlideHelper.display(mContext, _rxGroupMember.getAvaterUrl(),
                _rxGroupMember.getAvaterMd5(),
                _rxGroupMember.getEmployeeName(),
                _rxGroupMember.getVoipAccount(),
                holder.mAvatar);

        // Set for every row before the rules below, so even a disabled row keeps the checked state
        // from the set.
        holder.checkBox.setChecked(isAlreadySelect(_rxGroupMember.getVoipAccount()));
        // Each branch below sets both the enabled state and the background, since a recycled
        // holder keeps whatever the previous row left. The current user's own row is always
        // disabled, whatever its role.
        if(AppMgr.getUserId().equals(_rxGroupMember.getVoipAccount())){//自己不能删除
            holder.checkBox.setEnabled(false);
            holder.checkBox.setBackgroundResource(R.drawable.select_button_non_point);
        } else {
            // The owner flag is checked before the admin flag, so owner rights apply when both are
            // true. Every other row is enabled, including the owner's, and its checked state comes
            // from the selection set.
            if (isOwner) {//群主都可以删除
                holder.checkBox.setEnabled(true);
                holder.checkBox.setChecked(isAlreadySelect(_rxGroupMember.getVoipAccount()));
                holder.checkBox.setBackgroundResource(R.drawable.choose_style);
            } else {
                if (isAdmin) {//管理员不可以删除其他群主和管理员
                    // An admin can select only rows whose role is neither 0 nor 1.
                    int role = _rxGroupMember.getRole();
                    // Example: a viewer with admin true and owner false sees a role-2 member
                    // enabled and role-0 or role-1 members disabled.
                    if (role == 0 || role == 1) {
                        holder.checkBox.setEnabled(false);
                        holder.checkBox.setBackgroundResource(R.drawable.select_button_non_point);
                    } else {
                        holder.checkBox.setEnabled(true);
                        holder.checkBox.setChecked(isAlreadySelect(_rxGroupMember.getVoipAccount()));
                        holder.checkBox.setBackgroundResource(R.drawable.choose_style);
                    }
                } else {//普通群员不可以删除其他群员
                    // With neither flag set, every other member's box is disabled and shows only
                    // the checked state from the set.
                    holder.checkBox.setEnabled(false);
                    holder.checkBox.setBackgroundResource(R.drawable.select_button_non_point);
                }
            }
        }
    }

    /**
     * Role 0 gives the owner label, 1 the admin label, and any other role an empty string.
     */
    private String getRoleStr(int role){
        String result = "";
        switch (role){
            case 0:
                result =mContext.getResources().getString(R.string.str_group_owner_tip);
                break;
            case 1:
                result =mContext.getResources().getString(R.string.str_group_admin_tip);
                break;
        }
        return result;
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
        mData = list;
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        return mData.get(position);
    }


    /**
     * Section key: the first character of the row's letters, as an int; empty letters throw.
     */
    public int getSectionForPosition(int position) {
        return mData.get(position).getLetters().charAt(0);
    }


    /**
     * Returns the first row sharing that key, or -1 when no row does.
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
        if(!TextUtil.isEmpty(vocId) && mAlreadySelects != null){
            return mAlreadySelects.contains(vocId);
        }
        return false;
    }
}
