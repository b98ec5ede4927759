/*
 * Renders the old contact directory as a multi-type list, where each DataBean's item type selects
 * a branch, department or staff layout. convert switches on the same type value to fill only the
 * views that layout holds.
 */
package com.obrevo.rsperson.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.rsperson.R;
import com.obrevo.rsperson.entity.OldOrganizationEntity;
import com.obrevo.rsperson.util.ImageUtil;

import java.util.List;

/**
 * 描述：通讯录列表Adapter
 */
public class OldBranchAdapter extends BaseMultiItemQuickAdapter<OldOrganizationEntity.DataBean, BaseViewHolder> {


    public OldBranchAdapter(List<OldOrganizationEntity.DataBean> data) {
        super(data);
        addItemType(1, R.layout.item_branch_layout);
        addItemType(2, R.layout.item_department_layout);
        addItemType(3, R.layout.item_staff_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, OldOrganizationEntity.DataBean item) {
        // Types 1 and 2 write only the name, with type 2 prefixed by "部门-". Type 3 also loads the
        // photo with default_head_image for both fallbacks and writes the position name.
        switch (item.getItemType()) {
            case 1:
                helper.setText(R.id.item_organization_layout_tv_name, item.getName());
                break;
            case 2:
                helper.setText(R.id.item_branch_layout_tv_name, "部门-" + item.getName());
                break;
            case 3:
                helper.setText(R.id.item_staff_layout_tv_name, item.getName());
                ImageUtil.loadImageUrl(item.getPhoto(), (ImageView) helper.getView(R.id.item_staff_layout_civ_image),
                        R.mipmap.default_head_image, R.mipmap.default_head_image);
                helper.setText(R.id.item_staff_layout_tv_pos, item.getPosnName());
                break;
        }
    }

}
