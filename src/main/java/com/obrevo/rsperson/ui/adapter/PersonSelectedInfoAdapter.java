/*
 * Lists the people already picked in a selector. Each RXOrganizationEntity's employee name, avatar
 * and position are bound into a row that carries a delete icon.
 */
package com.obrevo.rsperson.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.rsperson.R;
import com.obrevo.rsperson.entity.RXOrganizationEntity;
import com.obrevo.rsperson.util.ImageUtil;

import java.util.List;

public class PersonSelectedInfoAdapter extends BaseQuickAdapter<RXOrganizationEntity, BaseViewHolder> {

    public PersonSelectedInfoAdapter(int layoutResId, List<RXOrganizationEntity> data) {
        super(layoutResId, data);
    }

    public PersonSelectedInfoAdapter(List<RXOrganizationEntity> data) {
        super(data);
    }

    public PersonSelectedInfoAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, RXOrganizationEntity item) {
        ImageView civ = helper.getView(R.id.item_selected_person_layout_civ_image);
        helper.setText(R.id.item_selected_person_layout_tv_name, item.getEmployee().getUnm());
        ImageUtil.glideLoadHeaderImage(item.getEmployee().getUrl(),
                item.getEmployee().getAccount(), item.getEmployee().getUnm(), civ);
        helper.setText(R.id.item_selected_person_layout_tv_pos, item.getEmployee().getUp());
        // Registering the delete icon as a child click sends taps on it to the adapter's
        // OnItemChildClickListener with this row's position, separately from taps on the whole
        // row. This adapter removes nothing itself.
        helper.addOnClickListener(R.id.item_selected_person_layout_iv_delete);
    }

}
