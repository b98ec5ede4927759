/*
 * A search-result adapter whose rows come only from online search through BigEnterpriseMode, and
 * only when RXConfig.BIG_ADDRESS_BOOK is set. doSearch records the keyword and starts a request.
 * The success callback refills the list, clears the per-position item cache held by the base
 * class, updates mCanLoadMore, reports the result count to mCallBack and refreshes the view.
 * createDataItem wraps each employee in a ContactItem carrying the highlight keyword and the
 * multi-select flag.
 */
package com.yuntongxun.plugin.rxcontacts;

import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.adapter.RXSearchAdapter;
import com.yuntongxun.plugin.rxcontacts.net.bean.SearchFriend;
import com.yuntongxun.plugin.rxcontacts.net.model.BigEnterpriseMode;
import com.yuntongxun.plugin.rxcontacts.select.ContactItem;

import java.util.ArrayList;
import java.util.List;

public class RXSearchContactAdapter extends RXSearchAdapter {


    private static final String TAG = "RongXin.RXSearchContactAdapter";

    /**
     * 搜索结果
     */
    private List<RXEmployee> list = new ArrayList<>();
    /**
     * page size
     */
    int pageSize = 20;
    /**
     * 高亮关键字
     */
    private String highLightWords;
    /**
     * 在线搜索
     */
    private BigEnterpriseMode mBigEnterpriseMode;

    private String mKeywords;

    public RXSearchContactAdapter(OnSelectBindListener mBindListener,
                                  boolean isMultiSelect) {
        super(mBindListener, isMultiSelect);
    }

    /**
     * 创建ItemData
     *
     * @param position position
     * @return ItemData，无数据时为null
     */
    @Override
    public BaseContactDataItem createDataItem(int position) {
        // Returns null when there are no results; the base class then logs the miss and caches
        // nothing for that position.
        if (list == null || list.isEmpty()) {
            return null;
        }

        ContactItem contactItem = new ContactItem(position);
        contactItem.mKeywords = highLightWords;
        contactItem.employee = list.get(position);
        contactItem.isMultiSelect = isMultiSelect();
        return contactItem;
    }

    @Override
    public void initData() {
        release();
    }

    private void release() {
        // The cache is cleared along with the list so that items built for old positions are not
        // reused.
        clearCache();
        if (list != null) {
            list.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * 执行搜索
     *
     * @param searchKeyWord 关键字
     */
    @Override
    public void doSearch(String searchKeyWord) {
        // A null keyword keeps the previous highlight text, yet mKeywords still becomes null.
        if (searchKeyWord != null) {
            highLightWords = searchKeyWord;
        }

        mKeywords = searchKeyWord;
        onlineSearch(mKeywords);
    }

    /**
     * 在线搜索
     *
     * @param keywords keywords
     */
    private void onlineSearch(final String keywords) {
        // With the flag off, a search does nothing, and the current list stays as it is.
        if (!RXConfig.BIG_ADDRESS_BOOK) {
            return;
        }
        // Created lazily on the first search and reused for every later one.
        if (mBigEnterpriseMode == null) {
            mBigEnterpriseMode = new BigEnterpriseMode();
        }
        mBigEnterpriseMode.searchFriend(keywords, SearchFriend.SERACH_SINGLE, pageSize, new BigEnterpriseMode.OnSearchResponseListener() {

            @Override
            public void onSuccess(String search, List<RXEmployee> list1, boolean mCanLoadMore) {
                // Positions now map to new employees, so cached items are dropped before the list
                // changes.
                clearCache();
                RXSearchContactAdapter.this.mCanLoadMore = mCanLoadMore;
                // Every response is page 1, so results for a keyword replace the previous ones.
                if (mCanLoadMore) {
                    if (keywords != null) {
                        list.clear();
                    }
                    list.addAll(list1);
                } else {
                    // Only a null keyword with no further pages appends to the existing list;
                    // every other case replaces it.
                    if (keywords != null) {
                        list.clear();
                        list.addAll(list1);
                    } else {
                        list.addAll(list1);
                    }
                }

                if (mCallBack != null) {
                    // Reports the size of this response rather than the list total, or 0 when it
                    // is null; it reads the current mKeywords field, which may differ from the
                    // keyword captured for this request if another search started since.
                    mCallBack.onSearchEnd(mKeywords, list1 == null ? 0 : list1.size());
                }
                notifyDataSetChanged();
            }

            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }
}
