/*
 * Binds recent contacts, which may be people or groups, into rows with an optional checkbox.
 * mCanCheck controls checkbox visibility for every row, the item's selected flag sets the tick,
 * and the account string chooses between two avatar loaders before the display name is written.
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
import com.yuntongxun.plugin.im.common.base.RongXinPortraitureUtils;

import java.util.List;

/**
 * 描述：最近联系人列表Adapter
 */
public class RecentCommunicateInfoAdapter extends BaseQuickAdapter<RXOrganizationEntity, BaseViewHolder> {

    public RecentCommunicateInfoAdapter(int layoutResId, List<RXOrganizationEntity> data) {
        super(layoutResId, data);
    }

    public RecentCommunicateInfoAdapter(List<RXOrganizationEntity> data) {
        super(data);
    }

    public RecentCommunicateInfoAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Consulted only inside convert, so a change appears on each row the next time that row is
     * bound.
     */
    private boolean mCanCheck;

    @Override
    protected void convert(BaseViewHolder helper, RXOrganizationEntity item) {
        CheckBox cbCheckBox = helper.getView(R.id.item_recent_communicate_info_layout_check_box);
        if (mCanCheck) {
            cbCheckBox.setVisibility(View.VISIBLE);
        } else {
            cbCheckBox.setVisibility(View.GONE);
        }
        // The tick is set from isSelected on every bind, even while the checkbox is hidden, so
        // recycled rows never carry over another item's state.
        cbCheckBox.setChecked(item.isSelected());
        ImageView civ = helper.getView(R.id.item_recent_communicate_info_layout_civ_image);
        // 以"g"开头的账号为群组，使用群组头像
        if (item.getEmployee().getAccount().startsWith("g")) {
            // The account is read without a null check, so every item needs a non-null account.
            // Group accounts go to the imported portrait helper together with mContext and the
            // avatar view.
            RongXinPortraitureUtils.initRongxinPortraiture(mContext, civ, item.getEmployee().getAccount());
        } else {
            ImageUtil.glideLoadHeaderImage(item.getEmployee().getUrl(),
                    item.getEmployee().getAccount(),
                    item.getEmployee().getUnm(), civ);
        }
        helper.setText(R.id.item_recent_communicate_info_layout_tv_name, item.getEmployee().getUnm());
    }

    public boolean isCanCheck() {
        return mCanCheck;
    }

    public void setCanCheck(boolean mCanCheck) {
        this.mCanCheck = mCanCheck;
    }
}
