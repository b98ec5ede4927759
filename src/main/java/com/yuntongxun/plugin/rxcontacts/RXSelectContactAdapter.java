/*
 * An abstract BaseAdapter for contact selection lists, where subclasses supply getCount and
 * createDataItem. getContactItem builds items lazily per position and caches them in a
 * SparseArray, which getItemViewType and getView both read. Subclasses must call clearCache when
 * their data changes so that stale items are not shown. getView creates a row through the item's
 * adapter view and initializes the item once with the activity from mBindListener. It then binds
 * the row with the listener's selection state.
 */
package com.yuntongxun.plugin.rxcontacts;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.yuntongxun.plugin.common.common.utils.LogUtil;

public abstract class RXSelectContactAdapter extends BaseAdapter {


    private static final String TAG = "RongXin.RXSelectContactAdapter";
    /**
     * 是否多选
     */
    private boolean isMultiSelect;
    /**
     * 存取ItemData
     */
    private SparseArray<BaseContactDataItem> mContactItems;
    /**
     * 反馈activity的状态
     */
    public OnSelectBindListener mBindListener;


    /**
     * The cache starts empty and is filled on demand by getContactItem.
     */
    public RXSelectContactAdapter(OnSelectBindListener bindListener, boolean isMultiSelect) {
        this.mBindListener = bindListener;
        this.isMultiSelect = isMultiSelect;
        this.mContactItems = new SparseArray<>();
    }

    /**
     * 清空cache
     */
    public final void clearCache() {
        // Must run whenever the backing data changes, because cached items are keyed only by
        // position.
        if (mContactItems != null) {
            mContactItems.clear();
        }
    }

    public boolean isMultiSelect() {
        return isMultiSelect;
    }

    /**
     * Releasing the adapter only drops the cached items.
     */
    public void finish() {
        clearCache();
    }

    /**
     * 创建ItemData
     *
     * @param position position
     * @return ItemData，失败时为null
     */
    public abstract BaseContactDataItem createDataItem(int position);

    /**
     * Returns the cached item's viewType, or -1 when no item can be built for the position.
     */
    @Override
    public int getItemViewType(int position) {
        BaseContactDataItem dataItem = getContactItem(position);
        int itemType;
        if (dataItem != null) {
            itemType = dataItem.viewType;
        } else {
            itemType = -1;
            LogUtil.e(TAG, "getItemViewType: get data item fail, return unkown Type, totalCount="
                    + getCount() + " | position = " + position);
        }

        return itemType;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires each returned item type to lie in 0..4 for this count.
        return 5;
    }

    @Override
    public Object getItem(int position) {
        // Builds a fresh item on each call instead of going through the cache.
        return createDataItem(position);
    }

    @Override
    public long getItemId(int position) {
        return -1L;
    }

    @Override
    public View getView(int position, View portraitView, ViewGroup parent) {
        // 生成需要绑定的数据对象
        BaseContactDataItem dataItem = getContactItem(position);

        if (portraitView == null) {
            // A new row is built only when no recycled view is supplied; a recycled row keeps its
            // earlier view and tag.
            portraitView = dataItem.getConvertViewAdapterView().createView(mBindListener.getActivity(), parent);
        }

        // 取出ViewHolder
        BaseContactDataItem.AbsViewHolder holder = (BaseContactDataItem.AbsViewHolder) portraitView.getTag();
        // The init flag ensures initContext runs once per cached item, not on every bind.
        if (!dataItem.init) {
            dataItem.initContext(mBindListener.getActivity());
            dataItem.init = true;
        }

        // Refreshed on each bind so that setMultiSelect reaches items that were already cached.
        dataItem.isMultiSelect = isMultiSelect();

        // 令convertView对holder, dataItem进行绑定/更新
        dataItem.getConvertViewAdapterView().bindView(mBindListener.getActivity(), holder, dataItem, mBindListener.isAlwaysSelect(dataItem), mBindListener.isAlreadySelect(dataItem));

        return portraitView;
    }

    public boolean onItemClick(int position) {
        return false;
    }

    public void setMultiSelect(boolean flag) {
        this.isMultiSelect = flag;
        notifyDataSetChanged();
    }

    BaseContactDataItem getContactItem(int position) {
        BaseContactDataItem dataItem;
        if (mContactItems.indexOfKey(position) >= 0) {
            dataItem = mContactItems.get(position);
        } else {
            // Out-of-range positions return null without calling createDataItem.
            if (position >= 0 && position < getCount()) {
                dataItem = createDataItem(position);
                // A null item is not cached, so the next request for that position tries to build
                // it again.
                if (dataItem != null) {
                    mContactItems.put(position, dataItem);
                    LogUtil.d(
                            TAG,
                            "put item to cache viewType="
                                    + dataItem.viewType + "|position="
                                    + position);
                } else {
                    LogUtil.e(TAG, "createDataItem Occur error !!!!!!!!! position = " + position);
                }

            } else {
                dataItem = null;
                LogUtil.e(TAG, "getItem Occur error !!!!!!!!! position = " + position);
            }
        }
        return dataItem;
    }
}
