/*
 * Shows a path of organization nodes as a chain of names, with an arrow after each name except the
 * last.
 */
package com.obrevo.rsperson.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.rsperson.R;
import com.obrevo.rsperson.entity.OrganizationEntity;

import java.util.List;

/**
 * 组织架构树路径 适配器
 *
 */

public class BranchPathAdapter extends BaseQuickAdapter<OrganizationEntity.DataBean, BaseViewHolder> {

    public BranchPathAdapter(int layoutResId, List<OrganizationEntity.DataBean> data) {
        super(layoutResId,data);
    }

    public BranchPathAdapter(List<OrganizationEntity.DataBean> data) {
        super(data);
    }

    public BranchPathAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrganizationEntity.DataBean item) {
        helper.setText(R.id.item_organization_path_tv_name,item.getName());

        // With three path entries, positions 0 and 1 show the arrow and position 2 hides it. The
        // else branch restores the arrow on recycled views that last held the final entry.
        if(helper.getLayoutPosition() == mData.size() - 1){
            helper.getView(R.id.item_organization_path_iv_right_arrow).setVisibility(View.GONE);
        }else{
            helper.getView(R.id.item_organization_path_iv_right_arrow).setVisibility(View.VISIBLE);
        }
    }
}
