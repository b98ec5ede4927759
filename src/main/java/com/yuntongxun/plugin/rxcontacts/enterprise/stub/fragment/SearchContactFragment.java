/*
 * Shows contact search results in a list that the host activity, which must implement
 * OnEnterpriseAttachListener, fills through notifyChange. notifyChange hands company employees and
 * phone-book users to SearchContactAdapter, which merges them into one list of RXEmployee rows and
 * stores the keyword. On each bind the adapter highlights the keyword and sets the row's checkbox
 * from the host's answers about selection. Taps, scroll state and top-of-list position flow back
 * to the host through the listener; outside select mode a tap opens the contact detail and clears
 * the search.
 */
package com.yuntongxun.plugin.rxcontacts.enterprise.stub.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.ui.RongXinListFragment;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.R;
import com.yuntongxun.plugin.rxcontacts.RXPhotoGlideHelper;
import com.yuntongxun.plugin.rxcontacts.common.EnterpriseManager;
import com.yuntongxun.plugin.rxcontacts.enterprise.stub.OnEnterpriseAttachListener;
import com.yuntongxun.plugin.rxcontacts.localcontacts.MobileUser;

import java.util.List;

public class SearchContactFragment extends RongXinListFragment {

    private static final String TAG = "RongXin.SearchContactFragment";
    private SearchContactAdapter mSearchAdapter;
    private OnEnterpriseAttachListener mAttachListener;

    /**
     * Casts the hosting context to the listener; any other host fails at once with a
     * ClassCastException naming it, though later calls still guard against a null listener.
     */
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            mAttachListener = (OnEnterpriseAttachListener) context;
        }catch (ClassCastException e) {
            throw new ClassCastException(context.toString() +
                    " must implement OnEnterpriseAttachListener");
        }
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setListShown(false);
        setEmptyText(R.string.enterprise_contact_empty);
        // The adapter exists only from here on; notifyChange calls made earlier are dropped
        // because mSearchAdapter is still null.
        mSearchAdapter = new SearchContactAdapter(getActivity());
        setListAdapter(mSearchAdapter);
        // Shows the list with animation only when the fragment is already resumed, otherwise
        // switches it on directly.
        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
    }
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);

        // Only drag and fling states reach the host; returning to idle is not reported.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if(mAttachListener != null) {
                mAttachListener.onScrollStateChanged();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        // 2.判断是否滚动到Top
        try {
            // The host is told true only when the child found at the first visible position exists
            // and its top sits at zero; a missing list view ends the check, and any exception is
            // logged instead of escaping the scroll callback.
            ListView listView = getListView();
            if(listView == null) {
                return;
            }
            View rootChildView = listView.getChildAt(listView.getFirstVisiblePosition());
            if(mAttachListener != null) {
                mAttachListener.onScrolling(rootChildView != null && rootChildView.getTop() == 0);
            }
        }catch (Exception e) {
            LogUtil.e(TAG, "onScroll Exception " + e.getMessage());
        }
    }

    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // In select mode the tap only goes to the host as an employee click; otherwise the detail
        // screen opens and the host clears the search.
        RXEmployee item = mSearchAdapter.getItem(position);
        if (item == null) {
            return;
        }
        if(isSelectMode()) {
            if(mAttachListener != null) {
                mAttachListener.onEmployeeClick(item);
            }
            return;
        }

        EnterpriseManager.doViewContactDetail(getContext(), item);
        if(mAttachListener != null) {
            mAttachListener.clearSearch();
        }
    }

    /**
     * Rebuilds the adapter contents and redraws; does nothing before onActivityCreated has created
     * the adapter.
     */
    public void notifyChange(List<RXEmployee> result, List<MobileUser> mobileUserList, String keyword) {
        if(mSearchAdapter != null) {
            mSearchAdapter.setData(result, mobileUserList, keyword);
            mSearchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each of these three queries answers false while no listener is attached.
     */
    public boolean isSelectMode() {
        return mAttachListener != null && mAttachListener.isSelectMode();
    }

    public boolean isAlreadySelect(String account) {
        return mAttachListener != null && mAttachListener.isAlreadySelect(account);
    }

    public boolean isAlwaysSelect(String account) {
        return mAttachListener != null && mAttachListener.isAlwaysSelect(account);
    }

    private class SearchContactAdapter extends ArrayAdapter<RXEmployee> {

        private String keyword;

        SearchContactAdapter(Context context) {
            super(context, 0);
        }

        /**
         * Clears and refills the list: employees first, in the given order, skipping those with an
         * empty name, then phone-book users converted to employee rows. The keyword is saved last,
         * for setHighLight to use when the caller's notifyDataSetChanged rebinds the rows.
         */
        public void setData(List<RXEmployee> result,List<MobileUser>mobileUserList,String keyword) {
            clear();
            if(result!=null) {
                for (RXEmployee object : result) {
                    if(!TextUtil.isEmpty(object.getUnm())) {
                        add(object);
                    }
                }
            }

            if(mobileUserList!=null) {
                for (MobileUser user : mobileUserList) {
                    // Users without an account are skipped; for the rest the first phone number
                    // becomes tel and the account becomes mtel, so a user with phones A and B
                    // shows A. A NumberFormatException from these setters is printed and the row
                    // is still added, with fixed udid and sex values of "0".
                    if(user.getAccount()==null) continue;
                    RXEmployee employee=new RXEmployee();
                    try{
                        List<String> phoneList = user.getPhoneList();
                        if(phoneList!=null && phoneList.isEmpty()==false){
                            String tel = phoneList.get(0);
                            if(tel!=null) employee.setTel(tel);
                        }
                        employee.setMtel(user.getAccount());
                    }catch (NumberFormatException e){
                        e.printStackTrace();
                    }
                    employee.setUdid("0");
                    employee.setUnm(user.getUnm());
                    employee.setSex("0");
                    add(employee);
                }
            }
            this.keyword = keyword;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled view without a holder tag is treated like no view and inflated afresh.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.ytx_employee_list_item, parent, false);
                holder = new ViewHolder();
                holder.rootView = convertView.findViewById(R.id.ytx_employee_root);
                holder.mAvatar = (ImageView) convertView.findViewById(R.id.ytx_avatar_iv);
                holder.name_tv = (TextView) convertView.findViewById(R.id.ytx_name_tv);
                holder.post = (TextView) convertView.findViewById(R.id.ytx_post);
                holder.account = (TextView) convertView.findViewById(R.id.ytx_account);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.ytx_select_cb);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final RXEmployee item = getItem(position);
            // Installing an empty listener on every bind replaces any listener left on a recycled
            // checkbox before setChecked runs below.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                }
            });

            if (item != null) {
                RXPhotoGlideHelper.display(getContext(), item, holder.mAvatar);
                holder.name_tv.setText(setHighLight(item.getUnm()));
                String memberTel = item.getTel();
                // 优先显示成员备注电话 (如果成员备注电话未设置则显示成员号码)
                holder.account.setText(setHighLight(TextUtils.isEmpty(memberTel) ? item.getMtel() : memberTel));

                if(mAttachListener != null) {
                    if(mAttachListener.isMultiSelect()) {
                        // The selection key is the mobile number when the host filters by mobile,
                        // otherwise the account, and the same key is passed to both selection
                        // queries.
                        String account;
                        if(mAttachListener.isFiltrateMobile()) {
                            account = item.getMtel();
                        }else{
                            account = item.getAccount();
                        }
                        // The checkbox is visible only in select mode, but its checked and enabled
                        // state is set either way: an always-selected account shows checked and
                        // disabled, while others follow isAlreadySelect and stay enabled.
                        holder.checkBox.setVisibility(mAttachListener.isSelectMode() ? View.VISIBLE : View.GONE);
                        boolean always = mAttachListener.isAlwaysSelect(account);
                        if(always) {
                            // 已选中，并且不允许从外部干涉
                            holder.checkBox.setChecked(true);
                            holder.checkBox.setEnabled(false);
                        }else{
                            // 未选中/已选中，但允许外部干涉
                            boolean alreadySelect = mAttachListener.isAlreadySelect(account);
                            holder.checkBox.setChecked(alreadySelect);
                            holder.checkBox.setEnabled(true);
                        }
                    }else{
                        holder.checkBox.setVisibility(View.GONE);
                    }
                }
            }

            return convertView;
        }

        /**
         * Copies the value, treating null as empty, and colours only the first case-sensitive
         * occurrence of the keyword; for value "Li Ming" and keyword "Ming", indexOf gives 3 and
         * the span covers 3 to 7. A null keyword or no match returns the plain text.
         */
        private SpannableStringBuilder setHighLight(String value) {
            SpannableStringBuilder style = new SpannableStringBuilder();
            if (value == null) {
                value = "";
            }
            style.append(value);
            if (keyword == null) {
                return style;
            }
            if (!value.contains(keyword)) {
                return style;
            }
            int start = value.indexOf(keyword);
            int end = start + keyword.length();
            style.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.ytx_color)), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return style;
        }

        class ViewHolder {
            View rootView;
            ImageView mAvatar;
            TextView name_tv;
            TextView post;
            TextView account;
            CheckBox checkBox;
        }
    }
}
