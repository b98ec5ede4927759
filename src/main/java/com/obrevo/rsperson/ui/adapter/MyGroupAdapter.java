/*
 * Lists group members with a name, portrait and checkbox. The checkbox appears only while
 * mCanCheck is on, and its checked state always follows the item's selected flag. setCanCheck only
 * stores the mode, so the caller must notify the adapter before visible rows change.
 */
package com.obrevo.rsperson.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.rsperson.R;
import com.obrevo.rsperson.entity.RXOrganizationEntity;
import com.yuntongxun.plugin.im.common.base.RongXinPortraitureUtils;

import java.util.List;

/**
 * 我的群组 适配器
 *
 */

public class MyGroupAdapter extends BaseQuickAdapter<RXOrganizationEntity,BaseViewHolder> {

    /**
     * Multi-select mode flag. It is false by default, so checkboxes start hidden.
     */
    private boolean mCanCheck;

    public MyGroupAdapter(int layoutResId, List<RXOrganizationEntity> data) {
        super(layoutResId,data);
    }

    public MyGroupAdapter(List<RXOrganizationEntity> data) {
        super(data);
    }

    public MyGroupAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, RXOrganizationEntity item) {

        CheckBox checkBox = helper.getView(R.id.item_my_group_layout_cb_check);
        if(mCanCheck){
            checkBox.setVisibility(View.VISIBLE);
        }else{
            checkBox.setVisibility(View.GONE);
        }
        // The checked state is set even while the box is hidden, so the marks are already correct
        // when selection mode is turned on and rows are refreshed.
        checkBox.setChecked(item.isSelected());

        helper.setText(R.id.item_my_group_layout_tv_name,item.getEmployee().getUnm());
        // The portrait is resolved from the employee's account by the IM plugin helper.
        RongXinPortraitureUtils.initRongxinPortraiture(mContext,(ImageView)helper.getView(R.id.item_my_group_layout_iv_image),
                item.getEmployee().getAccount());
    }

    public boolean isCanCheck() {
        return mCanCheck;
    }

    public void setCanCheck(boolean canCheck) {
        mCanCheck = canCheck;
    }
}
