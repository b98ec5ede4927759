/*
 * Binds selectable staff rows for an employee picker from RXOrganizationEntity items. The shared
 * mCanCheck flag decides whether checkboxes appear. Each bind then applies three item flags in a
 * fixed order (selected, disabled, already-in-group), and each later flag overrides the checkbox
 * state, background and row enablement set by the earlier ones.
 */
package com.obrevo.rsperson.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.rsperson.R;
import com.obrevo.rsperson.entity.RXOrganizationEntity;
import com.obrevo.rsperson.util.ImageUtil;

import java.util.List;

public class RXEmployeeAdapter extends BaseQuickAdapter<RXOrganizationEntity, BaseViewHolder> {

    public RXEmployeeAdapter(int layoutResId, List<RXOrganizationEntity> data) {
        super(layoutResId, data);
    }

    public RXEmployeeAdapter(List<RXOrganizationEntity> data) {
        super(data);
    }

    public RXEmployeeAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Read on every bind, so rows already on screen keep the old checkbox visibility until they
     * are bound again, for example after notifyDataSetChanged.
     */
    private boolean mCanCheck;

    @Override
    protected void convert(BaseViewHolder helper, RXOrganizationEntity item) {
        CheckBox cbCheckBox = helper.getView(R.id.item_staff_layout_cb_check_box);
        if (mCanCheck) {
             cbCheckBox.setVisibility(View.VISIBLE);
        } else {
             cbCheckBox.setVisibility(View.GONE);
        }
        // The default background is reset on every bind because the disabled and in-group branches
        // swap in other images, and a recycled view would otherwise keep them.
        cbCheckBox.setBackgroundResource(R.drawable.common_checkbox);
        ImageView circleImageView = helper.getView(R.id.item_staff_layout_civ_image);
        ImageUtil.glideLoadHeaderImage(item.getEmployee().getUrl(),
                item.getEmployee().getAccount(), item.getEmployee().getUnm(), circleImageView);
        helper.setText(R.id.item_staff_layout_tv_name, item.getEmployee().getUnm());
        // Only null hides the position and department labels; an empty string keeps them visible
        // and blank.
        if (item.getEmployee().getUp() != null) {
            helper.setText(R.id.item_staff_layout_tv_pos, item.getEmployee().getUp());
            helper.getView(R.id.item_staff_layout_tv_pos).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.item_staff_layout_tv_pos).setVisibility(View.GONE);
        }
        if (item.getEmployee().getDepartmentName() != null) {
            helper.setText(R.id.item_staff_layout_tv_department, item.getEmployee().getDepartmentName());
            helper.getView(R.id.item_staff_layout_tv_department).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.item_staff_layout_tv_department).setVisibility(View.GONE);
        }
        if (item.isSelected()) {
            cbCheckBox.setChecked(true);
        } else {
            cbCheckBox.setChecked(false);
        }
        // A disabled item is forced unchecked with its row disabled even if selected. For example,
        // selected=true with disabled=true ends unchecked with the not-checked image.
        if (item.isDisabled()) {
            cbCheckBox.setChecked(false);
            helper.getConvertView().setEnabled(false);
            cbCheckBox.setBackgroundResource(R.mipmap.checkbox_not_checked);
        } else {
            helper.getConvertView().setEnabled(true);
        }
        // Group membership overrides both earlier flags. For example, selected=false,
        // disabled=true, inGroup=true ends checked, with the row disabled and the had-checked
        // image.
        if (item.isMemberInGroup()) {
            cbCheckBox.setChecked(true);
            helper.getConvertView().setEnabled(false);
            cbCheckBox.setBackgroundResource(R.mipmap.checkbox_had_checked);
        } else {
            // The guard stops a disabled item, already turned off above, from being switched back
            // on. With both flags false the row ends enabled.
            if (!item.isDisabled())
                helper.getConvertView().setEnabled(true);
        }
    }

    public boolean isCanCheck() {
        return mCanCheck;
    }

    public void setCanCheck(boolean mCanCheck) {
        this.mCanCheck = mCanCheck;
    }
}
