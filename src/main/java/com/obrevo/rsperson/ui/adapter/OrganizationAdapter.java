/*
 * Multi-type adapter over OrganizationEntity.DataBean. Item types 2, 0 and 1 map to the
 * organization, department and staff layouts, and convert binds the same name and connector-line
 * views for every type.
 */
package com.obrevo.rsperson.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.rsperson.R;
import com.obrevo.rsperson.entity.OrganizationEntity;

import java.util.List;

public class OrganizationAdapter extends BaseMultiItemQuickAdapter<OrganizationEntity.DataBean, BaseViewHolder> {

    public OrganizationAdapter(List<OrganizationEntity.DataBean> data) {
        super(data);
        addItemType(2, R.layout.item_organization_layout);
        addItemType(0, R.layout.item_department_layout);
        addItemType(1, R.layout.item_same_department_staff_layout);

    }

    @Override
    protected void convert(BaseViewHolder helper, OrganizationEntity.DataBean item) {
        helper.setText(R.id.item_organization_layout_tv_name, item.getName());
        // Layout position includes header rows, so matching mData.size() lands on the last item
        // only when exactly one header precedes the data. A match hides the line with INVISIBLE,
        // and other rows restore it.
        if (helper.getLayoutPosition() == mData.size()) {
            helper.getView(R.id.item_organization_layout_left_bottom_line).setVisibility(View.INVISIBLE);
        } else {
            helper.getView(R.id.item_organization_layout_left_bottom_line).setVisibility(View.VISIBLE);
        }
    }

}
