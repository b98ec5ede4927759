/*
 * Binds each language name to a row and shows the check icon only on the row whose position equals
 * selectPosition, which the activity sets on start and on each click.
 */
package com.yuntongxun.plugin.login.pcenter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.adapter.recyclerview.CommonAdapter;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.login.R;

import java.util.List;

/**
 * 语言切换显示
 */

public class LanguageListAdapter extends CommonAdapter<String> {

    /**
     * Row 0 is marked until the activity sets the position from the saved locale.
     */
    private int selectPosition = 0;

    public LanguageListAdapter(Context context, int layoutId, List<String> datas) {
        super(context, layoutId, datas, true);
    }


    @Override
    protected void convert(ViewHolder holder, String languageName, int position) {
        TextView languageNameTv = holder.getView(R.id.language_name_tv);
        ImageView selectLanguageIcon = holder.getView(R.id.select_language_icon);
        if (!TextUtil.isEmpty(languageName)) {
            languageNameTv.setText(languageName);
            if (position == selectPosition) {
                selectLanguageIcon.setVisibility(View.VISIBLE);
            } else {
                selectLanguageIcon.setVisibility(View.GONE);
            }
        }
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        // Rebinds every row, so one call both clears the mark on the previous row and sets it on
        // the new one.
        notifyDataSetChanged();
    }
}
