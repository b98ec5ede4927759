/*
 * Shows employee search results as rows of mobile_contact_list_item, each with avatar, name,
 * mobile number and department, and colors the search keyword inside the name and the number. The
 * owner calls setData with a new keyword and result list, or addData to append a further page, and
 * then notifies the adapter. getView reads rows through getItem and passes each string through
 * setHighLight, which uses the searchContent stored by setData. onDestory drops the context and
 * inflater, so no row may be bound after it.
 */
package com.yuntongxun.plugin.rxcontacts.search;

import android.content.Context;
import android.database.Cursor;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.R;
import com.yuntongxun.plugin.rxcontacts.RXPhotoGlideHelper;

import java.util.List;

public class SearchResultAddFriendAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<RXEmployee> mData;
    private Context mContext;
    private Cursor mCursor;
    private String mKeywords;
    private String searchContent;
    private int mContactIndex = Integer.MAX_VALUE;
    private int mGroupIndex = Integer.MAX_VALUE;
    OnSearchCallBack mCallback;

    public SearchResultAddFriendAdapter(Context context, OnSearchCallBack callback) {
        this.mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mCallback = callback;
    }

    /**
     * The keyword is replaced even when data is null, so a null list keeps the old rows but
     * changes what gets highlighted. An empty keyword sets searchContent to null, which turns
     * highlighting off. The list is kept by reference, so later addData calls append into the
     * caller's list.
     */
    public void setData(String keywords, List<RXEmployee> data) {
        this.mKeywords = keywords;
        this.searchContent = TextUtils.isEmpty(keywords) ? null : keywords;
        if (data == null) {
            return;
        }
        this.mData = data;
    }

    /**
     * Appends only when a list already exists from setData, so nothing changes before the first
     * setData or when the page is null or empty. The caller must call notifyDataSetChanged
     * afterwards.
     */
    public void addData(List<RXEmployee> data) {
        if (mData != null && data != null && !data.isEmpty()) {
            mData.addAll(data);
        }
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public RXEmployee getItem(int position) {
        // Returns null only while no data has been set; a position out of range makes List.get
        // throw.
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled row is reused only if it carries a ViewHolder tag. Otherwise a new row is
        // inflated, and its views are looked up once and cached in the tag.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.mobile_contact_list_item, parent, false);

            holder = new ViewHolder();
            holder.rootView = (LinearLayout) convertView
                    .findViewById(R.id.contact_item_ll);

            holder.mAvatar = (ImageView) convertView.findViewById(R.id.avatar_iv);
            holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.pemission = (TextView) convertView.findViewById(R.id.pemission);
            holder.account = (TextView) convertView.findViewById(R.id.account);
            holder.ll_cb = convertView
                    .findViewById(R.id.ll_cb);
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.contactitem_select_cb);
            holder.tvCatalog = (TextView) convertView.findViewById(R.id.contactitem_catalog);

            convertView.setTag(holder);
        }

        RXEmployee model = getItem(position);
        if (model != null) {
            // The catalog header and the checkbox area are hidden on every bind, so this list
            // never shows section letters or selection boxes, even on recycled rows.
            holder.tvCatalog.setVisibility(View.GONE);
            RXPhotoGlideHelper.display(mContext, model, holder.mAvatar);

            holder.name_tv.setText(setHighLight(model.getUnm()));

            // A missing mobile number becomes an empty string before it reaches setHighLight.
            String number = TextUtils.isEmpty(model.getMtel()) ? "" : model.getMtel();
            holder.account.setText(setHighLight(number));

            // The department gets a " | " prefix, so "Sales" shows as " | Sales". With no
            // department the text is set to "", so a recycled row does not keep an old value.
            String des = !TextUtil.isEmpty(model.getDepartmentName()) ? " | " + model.getDepartmentName() : "";
            holder.pemission.setText(des);
            holder.ll_cb.setVisibility(View.GONE);
        }

        return convertView;
    }


    class ViewHolder {
        LinearLayout rootView;
        ImageView mAvatar;
        TextView name_tv;
        TextView account;
        TextView pemission;
        CheckBox checkBox;
        View ll_cb;
        TextView tvCatalog;
    }

    /**
     * 释放内存，不要做其他操作
     */
    public void onDestory() {
        // After this runs, getView and setHighLight must not be called, because the context and
        // inflater are null. The fragment calls this from both onDestroy and onDestroyView; a
        // repeated call only sets the fields to null again.
        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }
        mInflater = null;
        mContext = null;
    }

    /**
     * 设置高亮部分
     */
    private SpannableStringBuilder setHighLight(String str) {
        // Colors only the first occurrence of searchContent, and the match is case-sensitive. For
        // example, with keyword "13" and number "13813", the span covers indices 0 to 2 (end
        // exclusive) and the later "13" stays plain. SPAN_EXCLUSIVE_EXCLUSIVE stops the span from
        // growing when text is inserted at its edges.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(str);

        // With no keyword, the text is returned without any styling.
        if (searchContent == null) {
            return stringBuilder;
        }

        if (!str.contains(searchContent)) {
            return stringBuilder;
        }

        int start = str.indexOf(searchContent);
        int end = start + searchContent.length();
        stringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.ytx_color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return stringBuilder;
    }

    /**
     * Implemented by the adapter's owner; the fragment answers isContainSelf with true and leaves
     * onSearchEnd empty.
     */
    public interface OnSearchCallBack {
        boolean isContainSelf();
        void onSearchEnd(String keyword, int count);
    }
}
