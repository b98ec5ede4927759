/*
 * Lists members already picked for a group chat, showing each member's name and portrait and
 * exposing a delete icon. Taps on that icon arrive through the base adapter's child-click
 * listener, which the owner of the adapter must register to act on them.
 */
package com.obrevo.rsperson.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.rsperson.R;
import com.obrevo.rsperson.entity.RXOrganizationEntity;
import com.yuntongxun.plugin.im.common.base.RongXinPortraitureUtils;

import java.util.List;

/**
 * 群聊已选中添加成员 适配器
 *
 */

public class GroupSelectedInfoAdapter extends BaseQuickAdapter<RXOrganizationEntity,BaseViewHolder> {

    public GroupSelectedInfoAdapter(int layoutResId, List<RXOrganizationEntity> data) {
        super(layoutResId,data);
    }

    public GroupSelectedInfoAdapter(List<RXOrganizationEntity> data) {
        super(data);
    }

    public GroupSelectedInfoAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, RXOrganizationEntity item) {
        helper.setText(R.id.item_selected_group_info_layout_tv_name,item.getEmployee().getUnm());
        // The portrait is looked up by the employee's account through the IM plugin's helper, not
        // from a URL in the item.
        RongXinPortraitureUtils.initRongxinPortraiture(mContext,(ImageView)helper.getView(R.id.item_selected_group_info_layout_civ_image),
                item.getEmployee().getAccount());

        // Registering this id is what makes the delete icon deliver child-click events for the
        // row.
        helper.addOnClickListener(R.id.item_selected_group_info_layout_iv_delete);
    }
}
