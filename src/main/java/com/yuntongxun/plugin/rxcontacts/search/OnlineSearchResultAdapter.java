/*
 * Displays online employee search results in a RecyclerView, followed by one extra footer row at
 * the end that reflects the paging mode. getItemCount and getItemViewType together make the last
 * position the footer (type -1) and every earlier one an employee row (type 1). onCreateViewHolder
 * inflates the matching layout and onBindViewHolder fills it. The footer's look is driven by the
 * mode held in the base adapter, which the owning screen switches between 0, 1 and 2. Row taps and
 * long presses are forwarded, by adapter position, to the base adapter's item listener.
 */
package com.yuntongxun.plugin.rxcontacts.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.plugin.common.adapter.BaseRecycleViewAdapter;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.view.recycleview.LoadViewHolder;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.R;
import com.yuntongxun.plugin.rxcontacts.RXPhotoGlideHelper;

public class OnlineSearchResultAdapter extends BaseRecycleViewAdapter<RXEmployee, RecyclerView
        .ViewHolder> {

    /**
     * Used to inflate both row layouts and to load avatar photos.
     */
    private Context context;

    public OnlineSearchResultAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The extra one is the footer, so the count is never zero: with 3 employees it returns 4,
        // and an empty list still yields the single footer.
        return datas.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the final position is the footer; for example, with 3 employees position 3 gives -1
        // and positions 0 to 2 give 1.
        if (position + 1 == getItemCount()) {
            return -1;
        } else {
            return 1;
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == -1) {
            LoadViewHolder loadViewHolder = (LoadViewHolder) holder;
            switch (getMode()) {
                // Mode 1 means more pages may follow, so the footer shows the loading view and
                // hides the empty view.
                case 1:
                    loadViewHolder.rootLayout.setVisibility(View.VISIBLE);
                    loadViewHolder.loadingLayout.setVisibility(View.VISIBLE);
                    loadViewHolder.emptyLayout.setVisibility(View.GONE);
                    break;
                case 0: // 加载完成
                    loadViewHolder.rootLayout.setVisibility(View.GONE);
                    break;
                case 2:// 没有数据显示
                    loadViewHolder.rootLayout.setVisibility(View.VISIBLE);
                    loadViewHolder.loadingLayout.setVisibility(View.GONE);
                    loadViewHolder.emptyLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        } else {
            EmployeeListViewHolder employeeViewHolder = (EmployeeListViewHolder) holder;
            // Footer positions are handled in the branch above, so position here is always below
            // datas.size().
            RXEmployee operation = datas.get(position);
            if(operation != null){
                RXPhotoGlideHelper.display(context, operation, employeeViewHolder.avatar);
                employeeViewHolder.nameTv.setText(operation.getUnm());
                employeeViewHolder.accountTv.setText(operation.getMtel());

                // Visibility is set in both branches because holders are recycled; a row without a
                // department must not keep the label from a previous binding.
                if(!TextUtil.isEmpty(operation.getDepartmentName())){
                    employeeViewHolder.pemissionTv.setText(" | " + operation.getDepartmentName());
                    employeeViewHolder.pemissionTv.setVisibility(View.VISIBLE);
                }else{
                    employeeViewHolder.pemissionTv.setVisibility(View.GONE);
                }

            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == -1) {
            View view = LayoutInflater.from(context).
                    inflate(R.layout.ytx_load_more_view, parent, false);
            holder = new LoadViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.mobile_contact_list_item,
                    parent, false);
            holder = new EmployeeListViewHolder(view);
        }
        return holder;
    }


    /**
     * Row holder for employee items. Its listeners read the position at the moment of the click
     * rather than at binding, so they stay correct after items shift.
     */
    public class EmployeeListViewHolder extends RecyclerView.ViewHolder {
        public EmployeeListViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.avatar_iv);
            nameTv = (TextView) itemView.findViewById(R.id.name_tv);
            accountTv = (TextView) itemView.findViewById(R.id.account);
            tvCatalog = (TextView) itemView.findViewById(R.id.contactitem_catalog);
            pemissionTv = (TextView) itemView.findViewById(R.id.pemission);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemListener != null){
                        itemListener.onItemClick(getAdapterPosition());
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(itemListener != null){
                        itemListener.onItemLongClick(getAdapterPosition());
                    }
                    // Returning true consumes the long press even when no listener is set, so no
                    // ordinary click follows it.
                    return true;
                }
            });
        }

        public ImageView avatar;
        public TextView nameTv;
        public TextView accountTv;
        public TextView tvCatalog;
        public TextView pemissionTv;
    }
}
