/*
 * Renders the organization tree for browsing and for picking members. Each item's type selects a
 * branch (2), department (0) or staff (1) row layout, and staff rows show a name, avatar, optional
 * department and position. The shared mCanCheck flag puts the list into multi-select mode, which
 * reveals checkboxes and department names on staff rows. Per-item disabled and member-in-group
 * flags can override the checkbox and disable the row. setCanCheck only stores the flag, so the
 * list must be refreshed to show the change.
 */
package com.obrevo.rsperson.ui.adapter;

import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.rsperson.R;
import com.obrevo.rsperson.entity.RXOrganizationEntity;
import com.obrevo.rsperson.util.ImageUtil;

import java.util.List;

/**
 * 组织架构适配器
 *
 */

public class NewBranchAdapter extends BaseMultiItemQuickAdapter<RXOrganizationEntity, BaseViewHolder> {

    /*** 是否在多选模式中  是 - 显示checkbox  否 - 隐藏checkbox */
    private boolean mCanCheck;

    /**
     * The codes registered here must match the values that items return from getItemType.
     */
    public NewBranchAdapter(List<RXOrganizationEntity> data) {
        super(data);
        addItemType(2, R.layout.item_branch_layout);
        addItemType(0, R.layout.item_department_layout);
        addItemType(1, R.layout.item_staff_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, RXOrganizationEntity item) {
        // Types 0 and 2 need a non-null department and type 1 a non-null employee. Any exception
        // during binding is caught and logged, and the row's texts, checkbox and enabled state are cleared.
        try {
            switch (item.getItemType()) {
                case 2:
                    helper.setText(R.id.item_organization_layout_tv_name, item.getDepartment().getDnm());
                    break;
                case 0:
                    //  部门
                    helper.setText(R.id.item_branch_layout_tv_name, item.getDepartment().getDnm());
                    break;
                case 1:
                    //  员工
                    helper.setText(R.id.item_staff_layout_tv_name, item.getEmployee().getUnm());

                    ImageView iv = helper.getView(R.id.item_staff_layout_civ_image);
                    ImageUtil.glideLoadHeaderImage(
                            item.getEmployee().getUrl(),
                            item.getEmployee().getAccount(),
                            item.getEmployee().getUnm(),
                            iv);

                    TextView tvDepartmentName = helper.getView(R.id.item_staff_layout_tv_department);
                    // The department name appears only when it is non-empty and selection mode is
                    // on. For example, "Finance" with mCanCheck false stays hidden.
                    if (item.getEmployee().getDepartmentName() != null && !"".equals(item.getEmployee().getDepartmentName())) {
                        if (mCanCheck) {
                            tvDepartmentName.setText(item.getEmployee().getDepartmentName());
                            tvDepartmentName.setVisibility(View.VISIBLE);
                        } else {
                            tvDepartmentName.setVisibility(View.GONE);
                        }
                    } else {
                        tvDepartmentName.setVisibility(View.GONE);
                    }

                    TextView tvPos = helper.getView(R.id.item_staff_layout_tv_pos);
                    // Position text shows only when it is non-null and non-empty; otherwise it is
                    // hidden, so a recycled row drops the previous employee's position.
                    if (item.getEmployee().getUp() != null && !"".equals(item.getEmployee().getUp())) {
                        tvPos.setText(item.getEmployee().getUp());
                        tvPos.setVisibility(View.VISIBLE);
                    } else {
                        tvPos.setVisibility(View.GONE);
                    }
                    break;
            }

            // This checkbox step runs for the rows whose layout has the checkbox (staff rows).
            CheckBox cb = helper.getView(R.id.item_staff_layout_cb_check_box);
            // When the row's layout has no checkbox view, getView yields null and binding ends
            // here.
            if (cb == null) {
                return;
            }
            // The normal drawable is restored first because the disabled and in-group steps below
            // replace it, and a recycled box would otherwise keep that replacement.
            cb.setBackgroundResource(R.drawable.common_checkbox);
            if (mCanCheck) {
                cb.setVisibility(View.VISIBLE);
                if (item.isSelected()) {
                    cb.setChecked(true);
                } else {
                    cb.setChecked(false);
                }
            } else {
                cb.setVisibility(View.GONE);
            }


            // A disabled item is forced unchecked and its whole row is disabled, even outside
            // selection mode.
            if (item.isDisabled()) {
                cb.setChecked(false);
                helper.getConvertView().setEnabled(false);
                cb.setBackgroundResource(R.mipmap.checkbox_not_checked);
            } else {
                helper.getConvertView().setEnabled(true);
            }

            // This runs after the disabled step, so it wins: an item that is both disabled and in
            // the group ends up checked, disabled and shown with the checked image. The else-if
            // keeps a disabled item's row disabled.
            if (item.isMemberInGroup()) {
                cb.setChecked(true);
                helper.getConvertView().setEnabled(false);
                cb.setBackgroundResource(R.mipmap.checkbox_had_checked);
            } else if (!item.isDisabled()) {
                helper.getConvertView().setEnabled(true);
            }
        } catch (Exception e) {
            Log.w("NewBranchAdapter", "Failed to bind organization item", e);
            // All three layouts' text ids are listed because any of the layouts may be in use; ids
            // the row lacks return null and are skipped.
            for (int id : new int[]{R.id.item_organization_layout_tv_name, R.id.item_branch_layout_tv_name,
                    R.id.item_staff_layout_tv_name, R.id.item_staff_layout_tv_department, R.id.item_staff_layout_tv_pos}) {
                TextView tv = helper.getView(id);
                if (tv != null) {
                    tv.setText("");
                }
            }
            CheckBox cb = helper.getView(R.id.item_staff_layout_cb_check_box);
            if (cb != null) {
                cb.setChecked(false);
                cb.setVisibility(View.GONE);
            }
            helper.getConvertView().setEnabled(false);
        }
    }

    public void setCanCheck(boolean canCheck) {
        mCanCheck = canCheck;
    }

    public boolean isCanCheck() {
        return mCanCheck;
    }
}
