/*
 * Binds one staff row per RXOrganization in a single-layout list, reading every field from the
 * item's employee. Each bind writes the company and name texts and hands the URL, account and
 * display name to ImageUtil for the avatar. It then shows or collapses the position and department
 * labels depending on whether their values are present.
 */
package com.obrevo.rsperson.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.rsperson.R;
import com.obrevo.rsperson.util.ImageUtil;
import com.yuntongxun.plugin.rxcontacts.enterprise.stub.RXOrganization;

import java.util.List;

/**
 * 描述：同一部门人员列表Adapter
 */
public class NewSameDepartmentAdapter extends BaseQuickAdapter<RXOrganization, BaseViewHolder> {

    public NewSameDepartmentAdapter(int layoutResId, List<RXOrganization> data) {
        super(layoutResId, data);
    }

    public NewSameDepartmentAdapter(List<RXOrganization> data) {
        super(data);
    }

    public NewSameDepartmentAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, RXOrganization item) {
        // The department name goes into the company label here and again into the department label
        // below, so both show the same string when it is set.
        helper.setText(R.id.item_same_department_staff_layout_tv_company, item.getEmployee().getDepartmentName());
        helper.setText(R.id.item_same_department_staff_layout_tv_name, item.getEmployee().getUnm());
        ImageView circleImageView = helper.getView(R.id.item_same_department_staff_layout_civ_image);
        ImageUtil.glideLoadHeaderImage(item.getEmployee().getUrl(),
                item.getEmployee().getAccount(), item.getEmployee().getUnm(), circleImageView);
        TextView tvPos = helper.getView(R.id.item_same_department_staff_layout_tv_pos);
        // Null and empty positions both collapse the label with GONE, so the row drops that line
        // instead of keeping blank space. A recycled row is made VISIBLE again when the next item
        // has a value.
        if ((item.getEmployee().getUp() != null) && !"".equals(item.getEmployee().getUp())) {
            tvPos.setText(item.getEmployee().getUp());
            tvPos.setVisibility(View.VISIBLE);
        } else {
            tvPos.setVisibility(View.GONE);

        }
        TextView tvDepartment = helper.getView(R.id.item_same_department_staff_layout_tv_department);
        // The department label follows the same rule: null or "" hides it, and any other string
        // shows it.
        if ((item.getEmployee().getDepartmentName() != null) && !"".equals(item.getEmployee().getDepartmentName())) {
            tvDepartment.setText(item.getEmployee().getDepartmentName());
            tvDepartment.setVisibility(View.VISIBLE);
        } else {
            tvDepartment.setVisibility(View.GONE);
        }
    }


}
