/*
 * Fills same-department staff rows from SameDepartmentEntity.DataBean, one person per row.
 * Company, name, department and position go straight into four labels, and the photo loads through
 * ImageUtil with default_head_image as both fallbacks.
 */
package com.obrevo.rsperson.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.rsperson.R;
import com.obrevo.rsperson.entity.SameDepartmentEntity;
import com.obrevo.rsperson.util.ImageUtil;

import java.util.List;

/**
 * 描述：同一部门人员列表Adapter
 */
public class SameDepartmentAdapter extends BaseQuickAdapter<SameDepartmentEntity.DataBean, BaseViewHolder> {

    public SameDepartmentAdapter(int layoutResId, List<SameDepartmentEntity.DataBean> data) {
        super(layoutResId, data);
    }

    public SameDepartmentAdapter(List<SameDepartmentEntity.DataBean> data) {
        super(data);
    }

    public SameDepartmentAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, SameDepartmentEntity.DataBean item) {
        // No label is hidden or collapsed here, so a missing value leaves its label in place in
        // the row.
        helper.setText(R.id.item_same_department_staff_layout_tv_company, item.getCmpnyName());
        helper.setText(R.id.item_same_department_staff_layout_tv_name, item.getName());
        helper.setText(R.id.item_same_department_staff_layout_tv_department, item.getDeptName());
        helper.setText(R.id.item_same_department_staff_layout_tv_pos, item.getPosnName());
        ImageUtil.loadImageUrl(item.getPhoto(),
                (ImageView) helper.getView(R.id.item_same_department_staff_layout_civ_image),
                R.mipmap.default_head_image, R.mipmap.default_head_image);
    }

}
