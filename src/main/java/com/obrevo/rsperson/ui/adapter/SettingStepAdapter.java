/*
 * Displays a list of drawable resource ids, one per row: the adapter library calls convert for
 * each row, and that row's integer item is set as its image.
 */
package com.obrevo.rsperson.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrevo.rsperson.R;

import java.util.List;

public class SettingStepAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    public SettingStepAdapter(int layoutResId, List<Integer> data) {
        super(layoutResId, data);
    }

    public SettingStepAdapter(List<Integer> data) {
        super(data);
    }

    public SettingStepAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        // The item is used directly as a drawable resource id, so it must name an existing
        // drawable.
        helper.setImageResource(R.id.setting_step_layout_iv_image, item);
    }
}
