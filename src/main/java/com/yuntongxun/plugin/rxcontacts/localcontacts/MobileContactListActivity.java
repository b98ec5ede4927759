/*
 * Shows the device's contacts, taken from ContactsCache, in a ListView with letter section
 * headers, an alphabet scroll bar and a live search that highlights the matched part of a phone
 * number. onCreate builds the views and then asks the cache to reload; the broadcast handler
 * re-reads the cache and hands the list to the inner adapter. The adapter's setData rebuilds the
 * letter index (mFirstLetters, mLetterPos) that getView and the scroll bar's getPosition both
 * read. Protected hooks such as isSelectMode, isAlreadySelect and onContactClick return fixed
 * defaults here and, when overridden, turn the screen into a checkbox picker.
 */
package com.yuntongxun.plugin.rxcontacts.localcontacts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ResourceHelper;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.ui.RongXinCompatActivity;
import com.yuntongxun.plugin.common.ui.base.AlphabetScrollBar;
import com.yuntongxun.plugin.common.ui.base.VerticalScrollBar;
import com.yuntongxun.plugin.common.ui.tools.SearchViewHelper;
import com.yuntongxun.plugin.rxcontacts.R;
import com.yuntongxun.plugin.rxcontacts.common.EnterpriseManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Contact list(Lite.)
 * 本地联系人列表
 */
public class MobileContactListActivity extends RongXinCompatActivity
        implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener
        , VerticalScrollBar.OnLettersTouchListener {

    private static final String TAG = "RongXin.MobileContactListFragment";

    protected MobileContactAdapter mContactAdapter;
    private AlphabetScrollBar mLetterScrollBar;
    private SearchViewHelper mSearchViewHelper;
    private List<MobileUser> mUserMobiles;
    /**
     * Static, so every instance shares it; when true, getView reads mSearchHighLight by row
     * position, so the two must be set together in onSearchQuery.
     */
    private static boolean mQueryFilter;
    /**
     * One entry per row of the filtered list, in the same order, filled by
     * MobileContactSearchHelper.contactsSearch.
     */
    private static ArrayList<SimpleContactHighLight> mSearchHighLight;
    /**
     * Holds contacts.size() + 1 slots; slot i + 1 holds the header letter shown above row i, or
     * null when row i continues the previous letter.
     */
    private String[] mLetterPos;// 简单字母索引顺序表
    private ListView mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // The search menu is added only outside select mode, so a picker subclass has no live
        // filter.
        if (!isSelectMode()) {
            mSearchViewHelper = new SearchViewHelper();
            mSearchViewHelper.mOnSearchViewListener = new SearchViewHelper.OnSearchViewListener() {
                @Override
                public boolean startSearch(String query) {
                    return false;
                }

                @Override
                public void onSearchTextChange(String newText) {
                    // Each keystroke re-filters the full list kept in mUserMobiles, not the
                    // current filtered result.
                    onSearchQuery(newText);
                }

                @Override
                public void onSearchClear() {

                }

                @Override
                public void startExpandSearchView() {

                }

                @Override
                public void startCollapseView() {
                    // Null counts as an empty query, which restores the full list and switches
                    // highlighting off.
                    onSearchQuery(null);
                }
            };
            addSearchMenu(mSearchViewHelper);
        }
        ContactsCache.getInstance().reload();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_mobile_contact_list_layout;
    }

    private void initView() {
        // Clears the static flag left by an earlier instance, so rows are not drawn with stale
        // highlight data.
        mQueryFilter = false;
        onRemoveListViewHeaderView(mListView);
        if (mListView == null) {
            mListView = (ListView) findViewById(R.id.ytx_list);
        }
        if (mListView != null) {
            mListView.setOnItemClickListener(this);
            mListView.setOnScrollListener(this);
        }
        onBindListViewHeaderView(mListView);
        // Must run before the title is set, because initActionBarTitle counts mUserMobiles, which
        // initContactListView loads.
        initContactListView();
        initLetterUIResourceRefs();
        setActionBarTitle(initActionBarTitle());
    }

    protected void onRemoveListViewHeaderView(ListView listView) {
    }

    protected void onBindListViewHeaderView(ListView listView) {
    }

    protected void onSearchQuery(String query) {
        // A fresh list each call, so highlight entries always match the result of this search
        // only.
        mSearchHighLight = new ArrayList<>();
        List<MobileUser> filterContacts = MobileContactSearchHelper.contactsSearch(
                mUserMobiles, query, mSearchHighLight);
        // An empty or null query shows every contact and drops whatever the search returned.
        if (TextUtil.isEmpty(query)) {
            filterContacts = mUserMobiles;
        }
        mQueryFilter = !TextUtil.isEmpty(query);
        // The adapter may still be missing if the cache was empty when the view was built.
        if (mContactAdapter == null) {
            mContactAdapter = new MobileContactAdapter(getActivity());
            mListView.setAdapter(mContactAdapter);
        }
        mContactAdapter.setData(filterContacts);
    }

    /**
     * 初始化标题信息
     */
    protected String initActionBarTitle() {
        // The count shown in the title comes from the full contact list, not from a search result.
        if (mUserMobiles != null && !mUserMobiles.isEmpty()) {
            return getString(R.string.find_friends_by_other_way, mUserMobiles.size());
        }
        return getString(R.string.find_friends_by_other);
    }

    public void initContactListView() {
        View progressBar = findViewById(R.id.loading_tips_area);
        if (progressBar != null) {
            // The loading area stays visible while the cache reports a load in progress.
            if (!ContactsCache.getInstance().isExecute()) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
        // Loaded only once here; later refreshes come through onHandleReceiver.
        if (mUserMobiles == null) {
            mUserMobiles = getUserContacts();
        }
        // With no contacts yet, no adapter is attached; the broadcast handler builds it once data
        // arrives.
        if (mUserMobiles == null) {
            return;
        }
        if (mContactAdapter == null) {
            mContactAdapter = new MobileContactAdapter(getActivity());
        }
        mContactAdapter.setData(mUserMobiles);
        mListView.setAdapter(mContactAdapter);
    }

    protected MobileContactAdapter getAdapter() {
        return mContactAdapter;
    }

    protected List<MobileUser> getUserContacts() {
        return ContactsCache.getInstance().getContacts();
    }

    /**
     * Returns false here; when a subclass returns true, rows show checkboxes and clicks go to
     * onContactClick instead of the detail screen.
     */
    protected boolean isSelectMode() {
        return false;
    }

    protected boolean isAlreadySelect(String mobile) {
        return false;
    }

    protected boolean isAlwaysSelect(String mobile) {
        return false;
    }

    public int getSearchViewMeasuredHeight() {
        // A value of 0 makes onLetter use a plain setSelection with no top offset.
        return 0;
    }


    /**
     * Returns true when the selection changed, which makes onItemClick redraw the rows.
     */
    protected boolean onContactClick(MobileUser userContact) {
        return false;
    }

    private HashMap<String, Integer> mFirstLetters;// 存放存在的汉语拼音首字母和与之对应的列表位置

    /**
     * 记录每个首字母第一次出现的列表位置，并在对应位置存入分类标题
     */
    private void setAlphaIndex(List<MobileUser> contacts) {
        // A null list leaves the previous index in place.
        if (contacts == null) {
            return;
        }
        mFirstLetters = new HashMap<>();
        mLetterPos = new String[contacts.size() + 1];
        String currentName;
        // The "↑" key always maps to row 0, so the scroll bar's top symbol jumps to the first row.
        mFirstLetters.put("↑", 0);
        for (int i = 0; i < contacts.size(); i++) {
            String previousName;
            // Example: alphas A, A, B give mFirstLetters {↑:0, A:0, B:2} and mLetterPos [null, A,
            // null, B]; a letter that appears again later, as in A, B, A, is overwritten with its
            // last start row, 2.
            String currentChar = BackwardSupportUtil.getAlpha(contacts.get(i).getQpNameStr());
            String previousChar;
            if ((i - 1) >= 0) {
                currentName = contacts.get(i - 1).getQpNameStr();
                previousName = BackwardSupportUtil.getAlpha(currentName);
                previousChar = previousName;
            } else {
                // For the first row the previous letter is taken as a single space, so row 0 gets
                // a header unless its own alpha is also a space.
                previousChar = " ";
            }
            if (!previousChar.equals(currentChar)) {
                final String header = BackwardSupportUtil.getAlpha(contacts.get(i).getQpNameStr());
                mFirstLetters.put(header, i);
                mLetterPos[i + 1] = header;
            }
        }
    }

    /**
     * Kept so that a letter with no contacts leaves the list where the last valid jump put it.
     */
    int mLastPosition = 0;

    public int getPosition(String header) {
        int selectPosition = mLastPosition;
        if (mFirstLetters != null) {
            if (mFirstLetters.get(header) != null) {
                int pos = mFirstLetters.get(header);
                // Adds the list's header views, because mFirstLetters holds positions within the
                // adapter only; with one header, letter B at adapter row 2 becomes list position
                // 3.
                selectPosition = mListView.getHeaderViewsCount() + pos;
            } else if (header.equals("↑")) {
                selectPosition = 0;
            }
        }
        mLastPosition = selectPosition;
        return selectPosition;
    }

    private void initLetterUIResourceRefs() {
        if (mLetterScrollBar == null) {
            mLetterScrollBar = (AlphabetScrollBar) findViewById(R.id.ytx_scroll_bar);
            mLetterScrollBar.setOnLettersTouchListener(this);
        }
    }

    @Override
    public void onLetter(String header) {
        int selectPosition = getPosition(header);
        // Position 0 goes straight to the top; positive positions are offset below the search view
        // when it has a height.
        if (selectPosition == 0) {
            mListView.setSelection(0);
        }
        if (selectPosition > 0) {
            int offset = getSearchViewMeasuredHeight();
            if (offset == 0) {
                mListView.setSelection(selectPosition);
                return;
            }
            mListView.setSelectionFromTop(selectPosition, offset);
        } else {
            LogUtil.i(TAG, "Select unkown head selectPosition=" + selectPosition + " | header=" + header);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mSearchViewHelper != null) {
            // Collapses the search action view when the screen leaves the foreground.
            mSearchViewHelper.doCollapseActionView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the shared static flag so the next instance does not start in highlight mode.
        mQueryFilter = false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows or empty positions give null and are ignored.
        Object object = parent.getItemAtPosition(position);
        if (object == null) {
            return;
        }
        MobileUser mobile = (MobileUser) object;

        if (isSelectMode()) {
            if (onContactClick(mobile)) {
                if (mContactAdapter != null) {
                    mContactAdapter.notifyDataSetChanged();
                }
            }
            return;
        }
        EnterpriseManager.doMobileContactDetail(this, mobile, false);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any drag or fling hides the keyboard so the list is not covered while scrolling.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            hideSoftKeyboard();
        }
    }

    @Override
    protected String[] getReceiverAction() {
        return new String[]{"com.yuntongxun.rongxin.intent.ACCOUT_INIT_CONTACTS"};
    }

    @Override
    protected void onHandleReceiver(Context context, Intent intent) {
        super.onHandleReceiver(context, intent);
        // The contacts are re-read from the cache each time this broadcast arrives, replacing the
        // list loaded earlier.
        if ("com.yuntongxun.rongxin.intent.ACCOUT_INIT_CONTACTS".equals(intent.getAction())) {
            mUserMobiles = getUserContacts();
            if (mUserMobiles == null) {
                return;
            }

            // With no adapter yet, initView builds one from the list just read; an existing one
            // takes the new list.
            if (mContactAdapter == null) {
                initView();
            } else {
                mContactAdapter.setData(mUserMobiles);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * 本地联系人列表
     */
    public class MobileContactAdapter extends ArrayAdapter<MobileUser> {

        Context mContext;
        SpannableStringBuilder builder;

        MobileContactAdapter(Context context) {
            super(context, 0);
            this.mContext = context;
            builder = new SpannableStringBuilder();
        }

        /**
         * Clears first, and builds the letter index before adding rows, so getView never sees rows
         * whose index has not been built.
         */
        public void setData(List<MobileUser> userContacts) {
            clear();
            setAlphaIndex(userContacts);
            if (userContacts == null || userContacts.isEmpty()) {
                return;
            }
            addAll(userContacts);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A recycled view without a holder tag is inflated again rather than reused.
            if (convertView == null || convertView.getTag() == null) {
                convertView = View.inflate(mContext, R.layout.ytx_mobile_contact_list_item, null);
                holder = new ViewHolder();
                holder.mAvatar = (ImageView) convertView.findViewById(R.id.ytx_avatar_iv);
                holder.name_tv = (TextView) convertView.findViewById(R.id.ytx_name_tv);
                holder.account = (TextView) convertView.findViewById(R.id.ytx_desc);
                holder.tvCatalog = (TextView) convertView.findViewById(R.id.ytx_catalog);

                holder.mCheck = (CheckBox) convertView.findViewById(R.id.ytx_select_cb);
                holder.mNameLy = (RelativeLayout) convertView.findViewById(R.id.ytx_name_content);
                holder.mContent = (RelativeLayout) convertView.findViewById(R.id.ytx_content);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final MobileUser mobileInfo = getItem(position);

            if (mLetterPos == null) {
                holder.tvCatalog.setVisibility(View.GONE);
            } else if ((position + 1) < mLetterPos.length && mLetterPos[position + 1] == null) {
                holder.tvCatalog.setVisibility(View.GONE);
            } else {
                holder.tvCatalog.setVisibility(View.VISIBLE);
                holder.tvCatalog.setText(mLetterPos[position + 1]);
            }

            if (mobileInfo == null) {
                return convertView;
            }
            final String nickName = mobileInfo.getUnm();
            final List<String> phoneList = mobileInfo.getPhoneList();
            holder.name_tv.setText(nickName);
            holder.account.setText(mobileInfo.getMtel());
            // Returns false for the second and later rows of a group sharing an id, so only the
            // first row builds an avatar drawable.
            boolean forLayoutView = forLayoutView(holder, position);
            if (forLayoutView) {
                holder.mAvatar.setImageDrawable(GlideHelper.getDefaultDrawable(nickName, mobileInfo.getAccount(),
                        ResourceHelper.getDimensionPixelSize(MobileContactListActivity.this, R.dimen.YuntxLargeTextSize)));
            }

            if (mQueryFilter) {
                // Reads the highlight by row position, which holds only while the adapter shows
                // the exact list from the latest onSearchQuery.
                SimpleContactHighLight simpleContact = mSearchHighLight.get(position);
                builder.clear();
                if (phoneList != null && phoneList.size() > 0) {
                    // phoneIndex picks which of the contact's numbers matched, and that number
                    // replaces the default one shown on the row.
                    String phoneNumber = phoneList.get(simpleContact.phoneIndex);
                    // A negative phoneEnd means no number matched, so the row falls back to its
                    // plain number; example: "13800" with begin 1 and end 3 colours "38" red.
                    if (simpleContact.phoneEnd >= 0) {
                        builder.clear();
                        builder.append(phoneNumber);
                        builder.setSpan(new ForegroundColorSpan(Color.RED), simpleContact.phoneBegin, simpleContact.phoneEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.account.setText(builder);
                    } else {
                        holder.account.setText(mobileInfo.getMtel());
                    }

                    // A blank name is replaced by the matched number so the row is not left
                    // without a title.
                    if (nickName == null || nickName.trim().length() == 0) {
                        holder.name_tv.setText(phoneNumber);
                    }
                } else {
                    holder.account.setText(mobileInfo.getMtel());
                    if (nickName == null || nickName.trim().length() == 0) {
                        // With no numbers and no name, a fixed placeholder is shown instead.
                        holder.name_tv.setText("(未知)");
                    }
                }

            }
            if (isSelectMode()) {
                holder.mCheck.setVisibility(isSelectMode() ? View.VISIBLE : View.GONE);
                // Contacts that are always selected appear checked and disabled, so the user
                // cannot clear them.
                if (isAlwaysSelect(mobileInfo.getMtel())) {
                    holder.mCheck.setChecked(true);
                    holder.mCheck.setEnabled(false);
                } else {
                    holder.mCheck.setChecked(isAlreadySelect(mobileInfo.getMtel()));
                    holder.mCheck.setEnabled(true);
                }
                LogUtil.d(TAG, " nickName :" + nickName + " , isAlreadySelect :"
                        + isAlreadySelect(mobileInfo.getMtel())
                        + " , isAlreadySelect :"
                        + isAlreadySelect(mobileInfo.getMtel()));
            } else {
                holder.mCheck.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Groups consecutive rows sharing getId(): example ids 5, 5, 7 give row 0 an avatar and no
         * divider, row 1 a hidden avatar and a divider, and row 2 an avatar and a divider.
         */
        private boolean forLayoutView(ViewHolder holder, int position) {
            MobileUser userItem = getItem(position);
            // The last row has no next row, so it always gets the divider background.
            if ((position + 1) < getCount()) {
                MobileUser next = getItem(position + 1);
                if (next != null && next.getId() == userItem.getId()) {
                    holder.mNameLy.setBackgroundResource(R.drawable.ytx_list_item_normal);
                    holder.mContent.setBackgroundResource(R.drawable.ytx_comm_list_item_selector_no_divider);
                } else {
                    holder.mNameLy.setBackgroundResource(0);// 背景透明
                    holder.mContent.setBackgroundResource(R.drawable.ytx_comm_list_item_selector);
                }
            } else {
                holder.mNameLy.setBackgroundResource(0);// 背景透明
                holder.mContent.setBackgroundResource(R.drawable.ytx_comm_list_item_selector);
            }
            if (position > 0) {
                final MobileUser prv = getItem(position - 1);
                if (prv != null && prv.getId() == userItem.getId()) {
                    // INVISIBLE rather than GONE keeps the row's text aligned with rows that do
                    // show an avatar.
                    holder.mAvatar.setVisibility(View.INVISIBLE);
                    return false;
                } else {
                    holder.mAvatar.setVisibility(View.VISIBLE);
                }
            } else {
                holder.mAvatar.setVisibility(View.VISIBLE);
            }
            return true;
        }

        /**
         * Caches the row's child views on the row through setTag, so a recycled row skips
         * findViewById.
         */
        class ViewHolder {
            ImageView mAvatar;
            TextView name_tv;
            TextView account;
            TextView tvCatalog;

            CheckBox mCheck;

            RelativeLayout mNameLy;
            RelativeLayout mContent;
        }
    }
}
