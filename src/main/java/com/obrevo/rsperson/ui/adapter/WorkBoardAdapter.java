/*
 * Shows apps grouped under section headers: header items get their title in convertHead, and every
 * other item is an app entry whose logo, name and optional count badge are set in convert.
 */
package com.obrevo.rsperson.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.rsperson.R;
import com.obrevo.rsperson.entity.AppEntity;
import com.obrevo.rsperson.entity.NewMySection;
import com.obrevo.rsperson.util.ImageUtil;
import com.obrevo.rsperson.util.StringUtil;

import java.util.List;

public class WorkBoardAdapter extends BaseSectionQuickAdapter<NewMySection, BaseViewHolder> {
    /**
     * The raw list holds NewMySection items; the section adapter sends header items to convertHead
     * and the rest to convert.
     */
    public WorkBoardAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, NewMySection item) {
        helper.setText(R.id.header, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewMySection item) {
        AppEntity.ResponseBean.BodyBean.AppListBean appListBean = item.t;

        // The logo is loaded from its URL, with default_head_image passed for both fallback
        // images.
        ImageUtil.loadImageUrl(appListBean.getAppLogo(), (ImageView)helper.getView(R.id.item_function_layout_image), R.mipmap.default_head_image, R.mipmap.default_head_image);
        helper.setText(R.id.item_function_layout_name, appListBean.getAppName());
        // A null count hides the badge; otherwise the badge is shown, and any count for which
        // StringUtil.isOver100 is true reads "99+".
        if (appListBean.getCount() != null){
            helper.getView(R.id.item_function_layout_info_num).setVisibility(View.VISIBLE);

            if (StringUtil.isOver100(appListBean.getCount())){
                helper.setText(R.id.item_function_layout_info_num, "99+");
            }else {
                helper.setText(R.id.item_function_layout_info_num, appListBean.getCount());
            }
        }else {
            helper.getView(R.id.item_function_layout_info_num).setVisibility(View.GONE);
        }
    }
}
