/*
 * Multi-type adapter for the old organization list: the DataBean's item type chooses among the
 * organization, department and same-department staff layouts. Every row then gets its name and
 * connector line set by the same code.
 */
package com.obrevo.rsperson.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.rsperson.R;
import com.obrevo.rsperson.entity.OldOrganizationEntity;

import java.util.List;

public class OldOrganizationAdapter extends BaseMultiItemQuickAdapter<OldOrganizationEntity.DataBean, BaseViewHolder> {

    public OldOrganizationAdapter(List<OldOrganizationEntity.DataBean> data) {
        super(data);
        addItemType(1, R.layout.item_organization_layout);
        addItemType(2, R.layout.item_department_layout);
        addItemType(3, R.layout.item_same_department_staff_layout);

    }

    @Override
    protected void convert(BaseViewHolder helper, OldOrganizationEntity.DataBean item) {
        // Concatenating with "" turns a null name into the text "null" instead of passing null to
        // setText.
        helper.setText(R.id.item_organization_layout_tv_name, "" + item.getName());
        // The bottom line becomes INVISIBLE, keeping its space, only where the layout position
        // equals the list size; other rows get it back as VISIBLE.
        if (helper.getLayoutPosition() == mData.size()) {
            helper.getView(R.id.item_organization_layout_left_bottom_line).setVisibility(View.INVISIBLE);
        } else {
            helper.getView(R.id.item_organization_layout_left_bottom_line).setVisibility(View.VISIBLE);
        }
    }

}
