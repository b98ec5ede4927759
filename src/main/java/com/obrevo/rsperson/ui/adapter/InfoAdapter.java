/*
 * Binds notification messages into rows with a title, content, date, unread marker and type label.
 * The unread marker shows only when the read flag is the string "0". The type label falls back to
 * a fixed reminder text when the item has no group type.
 */
package com.obrevo.rsperson.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.rsperson.R;
import com.obrevo.rsperson.entity.InfoEntity;

import java.util.List;

/**
 * 通知消息 适配器
 *
 */

public class InfoAdapter extends BaseQuickAdapter<InfoEntity.DataBean,BaseViewHolder> {
    public InfoAdapter(int layoutResId,List<InfoEntity.DataBean> list) {
        super(layoutResId,list);
    }

    public InfoAdapter(List<InfoEntity.DataBean> data) {
        super(data);
    }

    public InfoAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, InfoEntity.DataBean item) {
        helper.setText(R.id.item_dkf_info_layout_tv_title,item.getTitle());
        helper.setText(R.id.item_dkf_info_layout_tv_content,item.getContent());
        helper.setText(R.id.item_dkf_info_layout_tv_date,item.getCreateDate());

        // Any value other than "0", including null, hides the marker; for example "1" hides it.
        if(item.getIsRead()!=null && "0".equals(item.getIsRead())){
            helper.getView(R.id.item_dkf_function_layout_info_num).setVisibility(View.VISIBLE);
        }else{
            helper.getView(R.id.item_dkf_function_layout_info_num).setVisibility(View.GONE);
        }

        // getParams() and getExtrasMap() are dereferenced without checks, so every item has to
        // carry both.
        if(item.getParams().getExtrasMap().getGroupType()!= null) {
            helper.setText(R.id.item_dkf_info_layout_tv_type, item.getParams().getExtrasMap().getGroupType());
        }else{
            // "消息提醒" is the label used when the extras carry no group type.
            helper.setText(R.id.item_dkf_info_layout_tv_type, "消息提醒");
        }
    }
}
