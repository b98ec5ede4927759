/*
 * Adapts contact search results into list rows, merging local employees with users fetched from a
 * server. setData empties the adapter, adds each local entry that has a name, turns each server
 * user that has an account into a new RXEmployee, and stores the search text. getView then reads
 * that text to color the first match in each row's name and account. In check mode, each row shows
 * a checkbox whose state comes from the exist and select lists given at construction, and changes
 * to it are passed to the context when the context implements OnClickInFragmentListener.
 */
package com.yuntongxun.plugin.rxcontacts.localcontacts;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.view.drawable.WaterMarkUtils;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.R;
import com.yuntongxun.plugin.rxcontacts.RXPhotoGlideHelper;
import com.yuntongxun.plugin.rxcontacts.selectcontacts.OnClickInFragmentListener;

import java.util.List;

public class SearchContactApapter extends ArrayAdapter<RXEmployee> {
    private final LayoutInflater mInflater;
    private Context mContext;
    /**
     * Search text from the last setData call; while it is null, setHighLight leaves every row
     * uncolored.
     */
    private String searchContent;
    /**
     * Check mode: controls whether rows show the checkbox area and whether checkbox state is set
     * in getView.
     */
    boolean checkEnable = false;

    /**
     * Set only when the constructing context implements the listener; otherwise checkbox changes
     * are only logged.
     */
    OnClickInFragmentListener mOnClickInFragmentListener;

    /**
     * Rows whose entry this list contains show a checked box; the match uses contains, so
     * RXEmployee equality decides it.
     */
    List<RXEmployee> selectList;

    /**
     * Mobile numbers whose rows get a disabled checkbox; this test runs before the select list is
     * checked.
     */
    List<String> existtList;

    /**
     * Plain search mode: no checkboxes and no select or exist lists.
     */
    public SearchContactApapter(Context context) {
        this(context, false, null, null);
    }

    public SearchContactApapter(Context context, boolean checkEnable, List<RXEmployee> selectMemlist, List<String> existtList) {
        super(context, 0);
        if (context instanceof OnClickInFragmentListener) {
            this.mOnClickInFragmentListener = (OnClickInFragmentListener) context;
        }
        mContext = context;
        this.checkEnable = checkEnable;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.selectList = selectMemlist;
        this.existtList = existtList;
    }

    public void setData(List<RXEmployee> localusers, List<MobileUser> serverusers, String searchContent) {
        setData(localusers, serverusers, searchContent, null);
    }

    /**
     * 对服务器的数据来做一下判断处理 可能会出现账号是null 的情况
     */
    public void setData(List<RXEmployee> localusers, List<MobileUser> serverusers, String searchContent, Object searchEntity) {

        // With notification off, clear does not refresh the view with an empty list; turning it
        // back on makes each later add notify.
        setNotifyOnChange(false);
        this.clear();
        setNotifyOnChange(true);
        /**
         *把搜索结果加载到缓存里面
         * **/
        if (localusers != null) {
            for (RXEmployee oi : localusers) {
                // Local entries with an empty name are dropped.
                if (!TextUtil.isEmpty(oi.getUnm())) {
                    this.add(oi);
                }
            }
        }

        /**
         * 把服务器拉过来的数据显示在手机联系人里面
         */
        if (serverusers != null) {
            for (MobileUser oi : serverusers) {
                /**
                 * 对服务器的数据来做一下判断处理 可能会出现账号是null 的情况
                 */
                if (oi.getAccount() == null) {
                    continue;
                }
                // Each server user becomes a new employee: the first phone number goes to tel and
                // the account goes to mtel, so the row's account line shows the server account.
                RXEmployee contordinate = new RXEmployee();
                try {
                    List<String> phoneList = oi.getPhoneList();
                    if (phoneList != null && !phoneList.isEmpty()) {
                        String phoneNum = phoneList.get(0);
                        if (phoneNum != null) {
                            contordinate.setTel(phoneNum);
                        }
                    }
                    contordinate.setMtel(oi.getAccount());

                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }

                // Every entry built from the server gets the fixed string "0" for udid and sex.
                contordinate.setUdid("0");
                contordinate.setUnm(oi.getUnm());

                contordinate.setSex("0");


                this.add(contordinate);

            }
        }
        // setHighLight reads this value when rows are drawn.
        this.searchContent = searchContent;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        /**
         * 判断convertView 是否为空，若为空新建
         * 否则利用convertView布局，不需要在进行findViewById操作
         */
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.mobile_contact_list_item,
                    parent, false);

            holder = new ViewHolder();
            //布局
            holder.rootView = (LinearLayout) convertView.findViewById(R.id.contact_item_ll);
            // 头像
            holder.mAvatar = (ImageView) convertView.findViewById(R.id.avatar_iv);
            holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);


            holder.pemission = (TextView) convertView.findViewById(R.id.pemission);

            // 联系人帐号
            holder.account = (TextView) convertView.findViewById(R.id.account);

            holder.ll_cb = convertView.findViewById(R.id.ll_cb);

            holder.checkBox = (CheckBox) convertView.findViewById(R.id.contactitem_select_cb);
            holder.tvCatalog = (TextView) convertView.findViewById(R.id.contactitem_catalog);
            convertView.setTag(holder);
        }


        View root = holder.rootView;
        // The watermark background is reapplied on every bind, whether the view was reused or
        // newly inflated.
        root.setBackgroundDrawable(WaterMarkUtils.getWaterMark());
        final RXEmployee personnelOrdinate = getItem(position);

        // A new listener is attached on each bind and captures this row's item, so a recycled
        // checkbox reports the current entry; the item is put in the checkbox tag so the receiver
        // can read it.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                LogUtil.e("SearchContactAdapter", "checkBox onCheckedChanged " + b);
                if (mOnClickInFragmentListener != null) {
                    compoundButton.setTag(personnelOrdinate);
                    mOnClickInFragmentListener.OnClickInFragment(compoundButton, b);
                }
            }
        });
        if (personnelOrdinate != null) {
            // The catalog header is always hidden in search results.
            holder.tvCatalog.setVisibility(View.GONE);
            RXPhotoGlideHelper.display(mContext, personnelOrdinate, holder.mAvatar);

            holder.name_tv.setText(setHighLight(personnelOrdinate.getUnm()));
            // A null or empty mtel is shown as an empty string.
            holder.account.setText(setHighLight(TextUtils.isEmpty(personnelOrdinate.getMtel()) ? "" : personnelOrdinate.getMtel()));
            holder.pemission.setText(" | " + personnelOrdinate.getDepartmentName());


            holder.ll_cb.setVisibility(checkEnable ? View.VISIBLE : View.GONE);

            if (checkEnable) {
                // String.valueOf turns a null mtel into the text "null" before the lookup.
                if (existtList != null && existtList.contains(String.valueOf(personnelOrdinate.getMtel()))) {
                    holder.checkBox.setEnabled(false);
                    holder.checkBox.setBackgroundResource(R.drawable.select_button_non_point);
                } else if (selectList != null) {
                    holder.checkBox.setEnabled(true);
                    holder.checkBox.setChecked(selectList.contains(getItem(position)));
                    holder.checkBox.setBackgroundResource(R.drawable.choose_style);
                } else {
                    holder.checkBox.setBackgroundResource(R.drawable.choose_style);
                    holder.checkBox.setEnabled(true);
                    holder.checkBox.setChecked(false);
                }
            }

        }

        return convertView;
    }


    /**
     * Turns check mode on or off rather than checking boxes; this method does not notify, so rows
     * change only when they are next drawn.
     */
    public void setChecked(boolean checked) {
        checkEnable = checked;
    }

    class ViewHolder {
        LinearLayout rootView;
        ImageView mAvatar;
        TextView name_tv;
        TextView account;
        TextView pemission;
        View ll_cb;
        TextView tvCatalog;
        CheckBox checkBox;
    }


    /**
     * 关键字汇显
     **/
    private SpannableStringBuilder setHighLight(String plain) {
        // Only the first occurrence is colored; for example, plain "Zhang Wei" with search "Wei"
        // gives index 6 and length 3, so the span covers offsets 6 to 9.
        SpannableStringBuilder span = new SpannableStringBuilder();
        span.append(plain);

        if (searchContent == null)
            return span;
        // Text that does not contain the search text is returned with no color.
        if (!plain.contains(searchContent))
            return span;

        int index = plain.indexOf(searchContent);
        int len = searchContent.length();
        span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.ytx_color)), index, index + len,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;

    }
}
