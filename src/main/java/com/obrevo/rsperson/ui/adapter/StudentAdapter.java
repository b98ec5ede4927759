/*
 * Binds each Student's id, name and age to three text views in its row.
 */
package com.obrevo.rsperson.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.rsperson.R;
import com.obrevo.rsperson.entity.Student;

import java.util.List;

public class StudentAdapter extends BaseQuickAdapter<Student, BaseViewHolder> {
    public StudentAdapter(int layoutResId, List<Student> data) {
        super(layoutResId, data);
    }

    public StudentAdapter(List<Student> data) {
        super(data);
    }

    public StudentAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Student item) {
        // Concatenating with "" passes a String, so setText takes its text overload rather than an
        // overload that reads an int as a string resource id.
        helper.setText(R.id.item_student_list_tv_id, "" + item.id);
        helper.setText(R.id.item_student_list_tv_name, item.name);
        helper.setText(R.id.item_student_list_tv_age, "" + item.age);
    }
}
