/*
 * Displays a sorted list of group members in a RecyclerView. Each bound row shows a letter header
 * only when it is the first row whose letters begin with the same character. The row then shows
 * the member's name, role label, phone, department and avatar. Taps and long presses go to an
 * optional listener with the row's adapter position. updateList swaps in a new list and redraws
 * every row; the listener must be set before rows are bound, or those rows get no click handlers.
 */
package com.yuntongxun.plugin.im.ui.sort;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.emoji.EmojiconTextView;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXGroupMember;

import java.util.List;

/**
 * 描述:联系人列表展示Adapter
 */
public class SortAdapter extends RecyclerView.Adapter<SortAdapter.ViewHolder> {
    /**
     * Held by reference, not copied; every lookup reads it by position, and updateList replaces
     * it.
     */
    private List<SortModel> mData;

    private Context mContext;

    /**
     * When false, each bound member's display name is overwritten with the employee name.
     */
    private boolean mIsShowNickName;

    /**
     * While null, bound rows get no click handlers.
     */
    private OnViewClickListener mOnViewClickListener;

    private LayoutInflater mInflater;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mAvatar;
        TextView tvTag;
        TextView department_tv;
        TextView tvRole;
        EmojiconTextView name_tv;
        TextView phone_tv;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public SortAdapter(Context context, List<SortModel> list, boolean isShowNickName) {
        mInflater = LayoutInflater.from(context);
        mData = list;
        mIsShowNickName = isShowNickName;
        mContext =context;
    }

    @Override
    public SortAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.ytx_all_members_list_item, parent, false);
        SortAdapter.ViewHolder holder = new SortAdapter.ViewHolder(v);
        holder.tvTag = (TextView) v.findViewById(R.id.ytx_catalog);
        holder.mAvatar = (ImageView) v.findViewById(R.id.ytx_avatar);
        holder.name_tv = (EmojiconTextView) v.findViewById(R.id.ytx_name);
        holder.department_tv = (TextView)v.findViewById(R.id.department_tv);
        holder.phone_tv = (TextView) v.findViewById(R.id.ytx_phone);
        holder.tvRole = v.findViewById(R.id.tv_role);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The adapter position, not the bind argument, is used for lookups and is captured by the
        // click handlers below.
        int pos = holder.getAdapterPosition();

        int section = getSectionForPosition(pos);

        // Header example: letters "A", "A", "B" give sections 'A', 'A', 'B'. The first match for
        // 'A' is row 0 and for 'B' is row 2, so only rows 0 and 2 show a header. Each bind scans
        // from the start, and empty letters throw in charAt.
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
        // Writes the chosen name back into the shared member object, so other readers of
        // getDisplayName see it too.
        _rxGroupMember.setDisplayName(mIsShowNickName
                ? _rxGroupMember.getDisplayName()
                : _rxGroupMember.getEmployeeName());
        holder.name_tv.setText(_rxGroupMember.getDisplayName());
        holder.tvRole.setText(getRoleStr(_rxGroupMember.getRole()));
        holder.phone_tv.setText(TextUtil.isEmpty(_rxGroupMember.getDnm())?"":_rxGroupMember.getDnm());
        // Empty values print nothing; a department is prefixed with " | " so it reads after the
        // phone text.
        holder.department_tv.setText(TextUtil.isEmpty(_rxGroupMember.getUp())?"":" | "+_rxGroupMember.getUp());
        GlideHelper.display(mContext, _rxGroupMember.getAvaterUrl(),
                _rxGroupMember.getAvaterMd5(),
                _rxGroupMember.getEmployeeName(),
                _rxGroupMember.getVoipAccount(),
                holder.mAvatar);
    }

    /**
     * Role 0 maps to the owner label and 1 to the admin label; any other role gives an empty
     * label.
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


    public int getSectionForPosition(int position) {
        // Returns the first character of the letters as its char code.
        return mData.get(position).getLetters().charAt(0);
    }


    public int getPositionForSection(int section) {
        for (int i = 0; i < getItemCount(); i++) {
            if (mData.get(i).getLetters().charAt(0) == section) {
                return i;
            }
        }

        // Not reached from onBindViewHolder, since its section always comes from a row in the same
        // list.
        return -1;
    }

    /**
     * Positions passed here are the adapter positions captured when the row was bound.
     */
    public interface  OnViewClickListener {
        /**
         * 条目点击
         * @param view 条目View。
         * @param position 适配器中的索引值。
         */
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }
}
