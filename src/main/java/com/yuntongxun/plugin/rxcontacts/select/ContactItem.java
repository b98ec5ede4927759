/*
 * Renders one employee row in a contact selection list, with avatar, name, a tip text, department
 * and an optional checkbox. getConvertViewAdapterView and getViewHolder hand out the item's own
 * ContactView and ViewHolder. createView fills that holder from the inflated layout and tags the
 * view, and bindView reads the employee from the item passed in. Name and department go through
 * getHighLight, which colors the first occurrence of mKeywords, so mKeywords must be set before
 * binding for the highlight to show.
 */
package com.yuntongxun.plugin.rxcontacts.select;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.BaseContactDataItem;
import com.yuntongxun.plugin.rxcontacts.R;
import com.yuntongxun.plugin.rxcontacts.RXPhotoGlideHelper;

public class ContactItem extends BaseContactDataItem {

    private AbsViewHolder mHolder = new ViewHolder();
    private ConvertViewAdapterView mAdapterView = new ContactView();
    /**
     * Search text to highlight; null turns highlighting off.
     */
    public String mKeywords;

    public ContactItem(int viewType) {
        // Passes 2 as the first base constructor argument, where CatalogItem passes 0 and
        // RecentContactItem passes 4.
        super(2, viewType);
    }

    @Override
    public ConvertViewAdapterView getConvertViewAdapterView() {
        return mAdapterView;
    }

    @Override
    public AbsViewHolder getViewHolder() {
        return mHolder;
    }

    @Override
    public void initContext(Context context) {

    }

    private class ContactView extends ConvertViewAdapterView {


        @Override
        protected View createView(Context context, ViewGroup parent) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.ytx_select_ui_listcontactitem, parent, false);
            ViewHolder holder = (ViewHolder) getViewHolder();
            holder.rootView = convertView.findViewById(R.id.ytx_employee_root);
            holder.mAvatar = (ImageView) convertView.findViewById(R.id.ytx_avatar_iv);
            holder.name_tv = (TextView) convertView.findViewById(R.id.ytx_name_tv);
            holder.post = (TextView) convertView.findViewById(R.id.ytx_tips);
            holder.account = (TextView) convertView.findViewById(R.id.ytx_desc);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.ytx_select_cb);
            convertView.setTag(holder);
            return convertView;
        }

        @Override
        protected void bindView(Context context, AbsViewHolder holder, BaseContactDataItem item, boolean isSelected, boolean isChecked) {

            ContactItem employeeItem = (ContactItem) item;
            RXEmployee employee = employeeItem.employee;

            ViewHolder vHolder = (ViewHolder) holder;

            RXPhotoGlideHelper.display(context, employee.getUrl(), employee.getMd5(), employee.getUnm(),
                    employee.getAccount(), vHolder.mAvatar);
            vHolder.name_tv.setText(getHighLight(context, employee.getUnm()));
            // The tip shows " | " followed by the getUp value of the enclosing ContactItem's
            // employee, or nothing when that value is empty.
            vHolder.post.setText(TextUtil.isEmpty(ContactItem.this.employee.getUp()) ? "" : " | " + ContactItem.this.employee.getUp());
            vHolder.account.setText(getHighLight(context, employee.getDepartmentName()));


            // 初始化视图显示逻辑
            if (item.isMultiSelect) {


                // An already selected contact is shown checked and disabled so it cannot be
                // unticked; other rows mirror isChecked and stay clickable.
                if (isSelected) {

                    vHolder.checkBox.setChecked(true);
                    vHolder.checkBox.setEnabled(false);

                } else {

                    vHolder.checkBox.setChecked(isChecked);
                    vHolder.checkBox.setEnabled(true);
                }

                vHolder.checkBox.setVisibility(View.VISIBLE);

            } else {

                // Single-select rows hide the checkbox entirely.
                vHolder.checkBox.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Returns the value as styled text, coloring the first match of mKeywords. For value "Zhang
     * San" and keywords "San", indexOf gives 6 and the span covers 6 to 9. An empty value yields
     * an empty builder, and a null keyword or no match yields the plain text.
     */
    private SpannableStringBuilder getHighLight(Context context, String value) {

        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (TextUtil.isEmpty(value)) {

            return builder;
        }

        builder.append(value);

        if (mKeywords == null) {
            return builder;
        }

        if (!value.contains(mKeywords)) {
            return builder;
        }

        int findIndex = value.indexOf(mKeywords);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.down_file_ring));
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the match uncolored.
        builder.setSpan(colorSpan, findIndex, findIndex + mKeywords.length()
                , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }

    public class ViewHolder extends AbsViewHolder {

        public ImageView mAvatar ;
        public TextView name_tv ;
        TextView post;
        TextView account;
        CheckBox checkBox;
        View rootView ;
    }
}
