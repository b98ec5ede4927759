/*
 * Fills the grid of app shortcuts, one AppListBean per cell. Each bind picks where the icon comes
 * from, drives an unread-count badge from the item's count string, and finally writes the app
 * name.
 */
package com.obrevo.rsperson.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.rsperson.R;
import com.obrevo.rsperson.entity.AppEntity;
import com.obrevo.rsperson.util.ImageUtil;
import com.obrevo.rsperson.util.StringUtil;

import java.util.List;

/**
 * 描述：功能界面列表Adapter
 */
public class OffenUseFunctionAdapter extends BaseQuickAdapter<AppEntity.ResponseBean.BodyBean.AppListBean, BaseViewHolder> {

    public OffenUseFunctionAdapter(int layoutResId, List<AppEntity.ResponseBean.BodyBean.AppListBean> data) {
        super(layoutResId, data);
    }

    public OffenUseFunctionAdapter(List<AppEntity.ResponseBean.BodyBean.AppListBean> data) {
        super(data);
    }

    public OffenUseFunctionAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, AppEntity.ResponseBean.BodyBean.AppListBean item) {
        ImageView ivImage = helper.getView(R.id.item_function_layout_image);
        // Entries whose name begins with "添加常用" take their icon from the resource id in
        // getAddImage(). A null name skips this check and falls to the URL branch, which loads the
        // logo with default_head_image passed for both trailing arguments.
        if (item.getAppName() != null && item.getAppName().startsWith("添加常用")) {
            ivImage.setImageResource(item.getAddImage());
        } else {
            ImageUtil.loadImageUrl(item.getAppLogo(), (ImageView) helper.getView(R.id.item_function_layout_image),
                    R.mipmap.default_head_image, R.mipmap.default_head_image);
        }
        // A null count hides the badge, and any non-null string shows it. Both branches set
        // visibility, so a recycled cell never keeps the previous cell's badge.
        if (item.getCount() != null) {
            helper.getView(R.id.item_function_layout_info_num).setVisibility(View.VISIBLE);
            // When StringUtil.isOver100 accepts the count string, the badge reads "99+"; otherwise
            // the string is shown as given.
            if (StringUtil.isOver100(item.getCount())) {
                helper.setText(R.id.item_function_layout_info_num, "99+");
            }else{
                helper.setText(R.id.item_function_layout_info_num, item.getCount());
            }
        } else {
            helper.getView(R.id.item_function_layout_info_num).setVisibility(View.GONE);
        }
        helper.setText(R.id.item_function_layout_name, item.getAppName());

    }
}
