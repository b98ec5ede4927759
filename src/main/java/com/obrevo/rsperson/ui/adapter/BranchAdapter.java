/*
 * Renders a mixed organization list in which each item's type picks one of three row layouts: type
 * 2 the branch layout, type 0 the department layout and type 1 the staff layout. convert then
 * fills only the views that exist in that layout. Staff rows also get a photo and a position name.
 */
package com.obrevo.rsperson.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.rsperson.R;
import com.obrevo.rsperson.entity.OrganizationEntity;
import com.obrevo.rsperson.util.ImageUtil;

import java.util.List;

/**
 * 组织架构适配器
 *
 */

public class BranchAdapter extends BaseMultiItemQuickAdapter<OrganizationEntity.DataBean, BaseViewHolder> {

    /**
     * The type-to-layout mapping is registered in the constructor so it exists before the first
     * row is created.
     */
    public BranchAdapter(List<OrganizationEntity.DataBean> data) {
        super(data);
        addItemType(2, R.layout.item_branch_layout);
        addItemType(0, R.layout.item_department_layout);
        addItemType(1, R.layout.item_staff_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrganizationEntity.DataBean item) {
        switch (item.getItemType()) {
            case 2:
                helper.setText(R.id.item_organization_layout_tv_name,item.getName());
                break;
            case 0:
                // Department names carry a "部门-" prefix, so a department named Sales shows as
                // "部门-Sales".
                helper.setText(R.id.item_branch_layout_tv_name,"部门-"+item.getName());
                break;
            case 1:
                helper.setText(R.id.item_staff_layout_tv_name,item.getName());
                ImageUtil.loadImageUrl(item.getPhoto(),(ImageView) helper.getView(R.id.item_staff_layout_civ_image),
                        R.mipmap.default_head_image,R.mipmap.default_head_image);
                helper.setText(R.id.item_staff_layout_tv_pos,item.getPosnName());
                break;
        }
    }
}
