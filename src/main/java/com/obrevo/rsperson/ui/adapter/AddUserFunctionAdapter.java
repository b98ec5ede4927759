/*
 * Binds app entries into rows for choosing functions. Each row shows the app's name, a checkbox
 * that mirrors the item's selected flag, and the app logo loaded from a URL. The adapter only
 * reads the items, so whatever changes the selected flag must refresh the row before the checkbox
 * follows.
 */
package com.obrevo.rsperson.ui.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.rsperson.R;
import com.obrevo.rsperson.entity.AppEntity;
import com.obrevo.rsperson.util.ImageUtil;

import java.util.List;

public class AddUserFunctionAdapter extends BaseQuickAdapter<AppEntity.ResponseBean.BodyBean.AppListBean,BaseViewHolder> {
    public AddUserFunctionAdapter(int layoutResId,List<AppEntity.ResponseBean.BodyBean.AppListBean> list) {
        super(layoutResId,list);
    }

    public AddUserFunctionAdapter(List<AppEntity.ResponseBean.BodyBean.AppListBean> data) {
        super(data);
    }

    public AddUserFunctionAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, AppEntity.ResponseBean.BodyBean.AppListBean item) {
        helper.setText(R.id.item_add_use_function_layout_tv_name,item.getAppName());

        CheckBox cb = (CheckBox) helper.getView(R.id.item_add_use_function_layout_checkbox);
        // Both branches set the checkbox because a recycled row still carries the checked state of
        // the item it showed before.
        if(item.isSelected()){
            cb.setChecked(true);
        }else {
            cb.setChecked(false);
        }

        // The default head image is given for both image arguments, so a missing logo and a
        // loading logo look the same.
        ImageUtil.loadImageUrl(item.getAppLogo(),(ImageView)helper.getView(R.id.item_add_use_function_layout_iv_image),
                R.mipmap.default_head_image,R.mipmap.default_head_image);
    }
}
