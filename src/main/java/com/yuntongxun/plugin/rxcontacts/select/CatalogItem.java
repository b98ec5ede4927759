/*
 * Represents a section header row in a contact selection list: it carries one letter and renders
 * it through a header layout. The item owns a single HeaderHolder and a single HeaderConvertView.
 * createView fills that holder with the inflated TextView and tags the view with it. bindView
 * later casts the holder and item back and shows the letter, hiding the header when the letter is
 * null or empty.
 */
package com.yuntongxun.plugin.rxcontacts.select;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yuntongxun.plugin.rxcontacts.BaseContactDataItem;
import com.yuntongxun.plugin.rxcontacts.R;

public class CatalogItem extends BaseContactDataItem {

    public String letter;

    /**
     * One holder per item; each createView call overwrites its header field with the newly
     * inflated view.
     */
    HeaderHolder mHolder = new HeaderHolder();

    HeaderConvertView convertView = new HeaderConvertView();

    public CatalogItem(int viewType) {
        super(0, viewType);
    }

    @Override
    public ConvertViewAdapterView getConvertViewAdapterView() {
        return convertView;
    }

    @Override
    public AbsViewHolder getViewHolder() {
        return mHolder;
    }

    @Override
    public void initContext(Context context) {

    }

    private class HeaderConvertView extends ConvertViewAdapterView {

        @Override
        protected View createView(Context context, ViewGroup parent) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.ytx_catalog_item, parent, false);
            HeaderHolder holder = mHolder;

            holder.header = (TextView) convertView.findViewById(R.id.ytx_header);

            convertView.setTag(holder);
            return convertView;
        }

        @Override
        protected void bindView(Context context, AbsViewHolder holder, BaseContactDataItem item, boolean isSelected, boolean isChecked) {
            HeaderHolder headerHolder = (HeaderHolder) holder;

            CatalogItem contactItem = (CatalogItem) item;

            String character = contactItem.letter;
            LogicHelper.setTextOrGone(character, headerHolder.header);
        }
    }

     private class HeaderHolder extends AbsViewHolder {
        TextView header;

    }
}
