/*
 * Shows the chain of departments opened so far, one department name per entry. The last entry is
 * grey with no arrow, and earlier entries use the theme colour with an arrow after them.
 */
package com.obrevo.rsperson.ui.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.rsperson.R;
import com.obrevo.rsperson.entity.RXOrganizationEntity;

import java.util.List;

/**
 * 组织架构树路径 适配器
 *
 */

public class NewBranchPathAdapter extends BaseQuickAdapter<RXOrganizationEntity, BaseViewHolder> {

    public NewBranchPathAdapter(int layoutResId, List<RXOrganizationEntity> data) {
        super(layoutResId,data);
    }

    public NewBranchPathAdapter(List<RXOrganizationEntity> data) {
        super(data);
    }

    public NewBranchPathAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, RXOrganizationEntity item) {
        TextView tvName = helper.getView(R.id.item_organization_path_tv_name);
        // item.getDepartment() must be non-null for every path entry.
        helper.setText(R.id.item_organization_path_tv_name,item.getDepartment().getDnm());

        // For a path of three departments, positions 0 and 1 get the theme colour and an arrow,
        // while position 2 gets #878787 and no arrow. Both branches set colour and visibility so
        // recycled views are fully reset.
        if(helper.getLayoutPosition() == mData.size() - 1){
            tvName.setTextColor(Color.parseColor("#878787"));
            helper.getView(R.id.item_organization_path_iv_right_arrow).setVisibility(View.GONE);
        }else{
            tvName.setTextColor(mContext.getResources().getColor(R.color.appTheme));
            helper.getView(R.id.item_organization_path_iv_right_arrow).setVisibility(View.VISIBLE);
        }
    }
}
