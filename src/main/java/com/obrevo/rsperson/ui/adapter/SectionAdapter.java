/*
 * Builds a grouped list of function entries from MySection items, with header sections and content
 * sections in one list. The library calls convertHead for header items and convert for content
 * items, and convert unwraps the AppApplicationListBean held in item.t.
 */
package com.obrevo.rsperson.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.rsperson.R;
import com.obrevo.rsperson.entity.FunctionEntity;
import com.obrevo.rsperson.entity.MySection;
import com.obrevo.rsperson.util.ImageUtil;

import java.util.List;

public class SectionAdapter extends BaseSectionQuickAdapter<MySection, BaseViewHolder> {
    /**
     * layoutResId inflates content rows and sectionHeadResId inflates header rows. The raw List is
     * expected to hold MySection elements.
     */
    public SectionAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    /**
     * Only header items reach this method, so item.header supplies the text and item.t is not
     * read.
     */
    @Override
    protected void convertHead(BaseViewHolder helper, MySection item) {
        helper.setText(R.id.header, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, MySection item) {
        FunctionEntity.DataBean.AppApplicationListBean t = item.t;
        ImageUtil.loadImageUrl(t.getImage(), (ImageView) helper.getView(R.id.item_function_layout_image),
                R.mipmap.default_head_image, R.mipmap.default_head_image);
        helper.setText(R.id.item_function_layout_name, t.getName());
        // Any non-null count string shows the badge as given, without the "99+" cap; null hides
        // it.
        if (t.getCount() != null) {
            helper.getView(R.id.item_function_layout_info_num).setVisibility(View.VISIBLE);
            helper.setText(R.id.item_function_layout_info_num, t.getCount());
        } else {
            helper.getView(R.id.item_function_layout_info_num).setVisibility(View.GONE);
        }

    }
}
