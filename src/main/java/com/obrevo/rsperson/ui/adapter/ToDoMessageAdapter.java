/*
 * Fills each row of a pending-items list with the request title, the applicant, the applicant time
 * and the workflow name, taken from the nested list bean that the adapter library passes to
 * convert.
 */
package com.obrevo.rsperson.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.rsperson.R;
import com.obrevo.rsperson.entity.ToDoEntity;

import java.util.List;

/**
 * 待办消息
 */
public class ToDoMessageAdapter extends BaseQuickAdapter<ToDoEntity.ResponseBean.BodyBean.ListBean, BaseViewHolder> {
    public ToDoMessageAdapter(int layoutResId, List<ToDoEntity.ResponseBean.BodyBean.ListBean> data) {
        super(layoutResId, data);
    }

    public ToDoMessageAdapter(List<ToDoEntity.ResponseBean.BodyBean.ListBean> data) {
        super(data);
    }

    public ToDoMessageAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ToDoEntity.ResponseBean.BodyBean.ListBean item) {

        // An exception from any getter or setText call is printed and not rethrown, so one bad
        // item does not stop binding; fields set before the throw keep their new text.
        try {
            helper.setText(R.id.item_to_do_message_layout_tv_title, item.getRequestname());
            helper.setText(R.id.item_to_do_message_layout_tv_person_name, item.getApplicant());
            helper.setText(R.id.item_to_do_message_layout_tv_date, item.getApplicantTime());
            helper.setText(R.id.item_to_do_message_layout_tv_type, item.getWorkflowname());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
