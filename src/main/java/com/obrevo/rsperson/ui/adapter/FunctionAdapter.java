/*
 * Binds function entries to cells that show a local image resource and a title, with the count
 * badge always hidden.
 */
package com.obrevo.rsperson.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.rsperson.R;
import com.obrevo.rsperson.entity.NewFunctionEntity;

import java.util.List;

/**
 * 常用功能 适配器
 *
 */

public class FunctionAdapter extends BaseQuickAdapter<NewFunctionEntity, BaseViewHolder> {

    public FunctionAdapter(int layoutResId, List<NewFunctionEntity> data) {
        super(layoutResId,data);
    }

    public FunctionAdapter(List<NewFunctionEntity> data) {
        super(data);
    }

    public FunctionAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewFunctionEntity item) {
        // An item whose image resource id is not positive, or whose title is null, is skipped
        // entirely. Its cell keeps whatever the recycled view last displayed, badge included.
        if(item.getImage()>0 && item.getTitle()!=null){
            helper.setImageResource(R.id.item_function_layout_image,item.getImage());
            helper.setText(R.id.item_function_layout_name,item.getTitle());
            helper.getView(R.id.item_function_layout_info_num).setVisibility(View.GONE);
        }
    }
}
