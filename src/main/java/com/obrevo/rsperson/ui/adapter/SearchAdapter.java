/*
 * Shows search results as staff rows. Company, name, department, position and photo are bound from
 * each SearchEntity.DataBean into view ids named for the same-department staff layout.
 */
package com.obrevo.rsperson.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.rsperson.R;
import com.obrevo.rsperson.entity.SearchEntity;
import com.obrevo.rsperson.util.ImageUtil;

import java.util.List;

public class SearchAdapter extends BaseQuickAdapter<SearchEntity.DataBean, BaseViewHolder> {
    /**
     * The layout id passed to these constructors must contain every view id that convert looks up.
     */
    public SearchAdapter(int layoutResId, List<SearchEntity.DataBean> data) {
        super(layoutResId, data);
    }

    public SearchAdapter(List<SearchEntity.DataBean> data) {
        super(data);
    }

    public SearchAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchEntity.DataBean item) {
        helper.setText(R.id.item_same_department_staff_layout_tv_company, item.getCmpnyName());
        helper.setText(R.id.item_same_department_staff_layout_tv_name, item.getName());
        helper.setText(R.id.item_same_department_staff_layout_tv_department, item.getDeptName());
        helper.setText(R.id.item_same_department_staff_layout_tv_pos, item.getPosnName());
        ImageUtil.loadImageUrl(item.getPhoto(),
                (ImageView) helper.getView(R.id.item_same_department_staff_layout_civ_image),
                R.mipmap.default_head_image, R.mipmap.default_head_image);
    }
}
