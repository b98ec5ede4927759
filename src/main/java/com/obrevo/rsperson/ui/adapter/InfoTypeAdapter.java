/*
 * Shows message categories, each with an icon loaded from a URL, a category name and a badge for
 * its count. The badge is visible only for positive counts, and its text is always kept in step
 * with the item.
 */
package com.obrevo.rsperson.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.rsperson.R;
import com.obrevo.rsperson.entity.InfoTypeEntity;
import com.obrevo.rsperson.ui.view.CustomRoundImageView;
import com.obrevo.rsperson.util.ImageUtil;

import java.util.List;

/**
 * 消息分类 适配器
 *
 */

public class InfoTypeAdapter extends BaseQuickAdapter<InfoTypeEntity.DataBean.MsgClassBean,BaseViewHolder> {

    public InfoTypeAdapter(int layoutResId,List<InfoTypeEntity.DataBean.MsgClassBean> list) {
        super(layoutResId, list);
    }

    public InfoTypeAdapter(List<InfoTypeEntity.DataBean.MsgClassBean> data) {
        super(data);
    }

    public InfoTypeAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, InfoTypeEntity.DataBean.MsgClassBean item) {
        CustomRoundImageView image = helper.getView(R.id.item_info_type_layout_image);
        // The launcher icon serves as the fallback image for both image arguments.
        ImageUtil.loadImageUrl(item.getMoveLocn(),image,R.mipmap.ic_launcher,R.mipmap.ic_launcher);

        helper.setText(R.id.item_info_type_layout_name,item.getClassifyName());
        TextView infoNum = helper.getView(R.id.item_function_layout_info_num);
        // A count of 3 shows the badge reading "3". A count of 0 makes it INVISIBLE, which keeps
        // its space in the layout, unlike GONE.
        if(item.getCount() > 0){
            infoNum.setVisibility(View.VISIBLE);
            // Concatenating with "" turns the int into text. Passing the int directly to setText
            // would be read as a string resource id.
            infoNum.setText(""+item.getCount());
        }else{
            infoNum.setVisibility(View.INVISIBLE);
            // The text is updated even while the badge is hidden, so the view never shows a stale
            // count when it reappears.
            infoNum.setText(""+item.getCount());
        }
    }
}
