/*
 * Binds the messages inside one category into rows with a title, content, date and an unread icon.
 * The icon is shown only when the item is not marked read.
 */
package com.obrevo.rsperson.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.rsperson.R;
import com.obrevo.rsperson.entity.InfoTypeListEntity;

import java.util.List;

/**
 * 通知消息 适配器
 *
 */

public class InfoTypeListAdapter extends BaseQuickAdapter<InfoTypeListEntity.DataBeanX.DataBean.ContentBean,BaseViewHolder> {
    public InfoTypeListAdapter(int layoutResId, List<InfoTypeListEntity.DataBeanX.DataBean.ContentBean> list) {
        super(layoutResId,list);
    }

    public InfoTypeListAdapter(List<InfoTypeListEntity.DataBeanX.DataBean.ContentBean> data) {
        super(data);
    }

    public InfoTypeListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, InfoTypeListEntity.DataBeanX.DataBean.ContentBean item) {
        // Title, content and date are shown exactly as the item holds them, with no formatting.
        helper.setText(R.id.item_info_layout_tv_title,item.getTitle());
        helper.setText(R.id.item_info_layout_tv_content,item.getContent());
        helper.setText(R.id.item_info_layout_tv_date,item.getCreateDate());

        // Both branches set visibility because a recycled row would otherwise keep the icon state
        // of the previous item.
        if(item.isIsRead()){
            helper.getView(R.id.item_info_layout_iv_unread).setVisibility(View.GONE);
        }else{
            helper.getView(R.id.item_info_layout_iv_unread).setVisibility(View.VISIBLE);
        }
    }
}
