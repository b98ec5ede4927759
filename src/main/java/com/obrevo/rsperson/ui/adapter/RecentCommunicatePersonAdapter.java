/*
 * Binds recent contacts held as RXVoipUserInfo records into rows showing an avatar and a name.
 * Each bind passes the photo URL, account and username to ImageUtil, then writes the name.
 */
package com.obrevo.rsperson.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.rsperson.R;
import com.obrevo.rsperson.util.ImageUtil;
import com.yuntongxun.plugin.login.dao.bean.RXVoipUserInfo;

import java.util.List;

/**
 * 描述：最近联系人列表Adapter
 */
public class RecentCommunicatePersonAdapter extends BaseQuickAdapter<RXVoipUserInfo, BaseViewHolder> {

    public RecentCommunicatePersonAdapter(int layoutResId, List<RXVoipUserInfo> data) {
        super(layoutResId, data);
    }

    public RecentCommunicatePersonAdapter(List<RXVoipUserInfo> data) {
        super(data);
    }

    public RecentCommunicatePersonAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, RXVoipUserInfo item) {
        ImageView circleImageView = helper.getView(R.id.item_recent_communicate_info_layout_civ_image);
        ImageUtil.glideLoadHeaderImage(item.getPhotourl(),
                item.getAccount(), item.getUsername(), circleImageView);
        // The name is set when the username is non-null, and cleared otherwise.
        if (item.getUsername() != null) {
            helper.setText(R.id.item_recent_communicate_info_layout_tv_name, item.getUsername());
        } else {
            // Writing "" explicitly removes text left in a recycled row by the previous item.
            helper.setText(R.id.item_recent_communicate_info_layout_tv_name, "");
        }
    }

}
