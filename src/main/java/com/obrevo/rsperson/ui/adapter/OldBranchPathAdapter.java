/*
 * Shows the breadcrumb path through the old organization tree, one DataBean name per segment, with
 * a right arrow after each segment except the last.
 */
package com.obrevo.rsperson.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.rsperson.R;
import com.obrevo.rsperson.entity.OldOrganizationEntity;

import java.util.List;

/**
 * 描述：通讯录列表Adapter
 */
public class OldBranchPathAdapter extends BaseQuickAdapter<OldOrganizationEntity.DataBean, BaseViewHolder> {

    public OldBranchPathAdapter(int layoutResId, List<OldOrganizationEntity.DataBean> data) {
        super(layoutResId, data);
    }

    public OldBranchPathAdapter(List<OldOrganizationEntity.DataBean> data) {
        super(data);
    }

    public OldBranchPathAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, OldOrganizationEntity.DataBean item) {
        helper.setText(R.id.item_organization_path_tv_name, item.getName());
        // The arrow is hidden only at position size minus one. With a path of three entries,
        // positions 0 and 1 keep the arrow and position 2 hides it. Both branches set visibility,
        // so recycled rows are reset.
        if (helper.getLayoutPosition() == mData.size() - 1) {
            helper.getView(R.id.item_organization_path_iv_right_arrow).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.item_organization_path_iv_right_arrow).setVisibility(View.VISIBLE);
        }
    }

}
