package com.yuntongxun.plugin.rxcontacts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;

/**
 * BaseContactDataItem the node of ListView.
 */
public abstract class BaseContactDataItem {

    private static final String TAG = "RongXin.BaseContactDataItem";
    /**
     * This field is public and set by callers.
     */
    public boolean init;
    public int viewType;
    /** item position in the list view */
    public final int position;
    /** item is multi select (true in multi select mode) */
    public boolean isMultiSelect;
    /** the employee for the item (ContactItem)*/
    public RXEmployee employee;


    /**
     * position is final, so an item is bound to one list position for its whole life. viewType can
     * still change.
     */
    public BaseContactDataItem(int viewType, int position) {
        this.viewType = viewType;
        this.position = position;
        LogUtil.i(TAG, "Create BaseContactDataItem viewType= "+ viewType+" | position="+position);
    }

    /**
     * This is a non-static inner class, so every holder needs an enclosing item instance.
     */
    public class AbsViewHolder {
    }

    /**
     * generate DataViewHolder
     * @return
     */
    public abstract AbsViewHolder getViewHolder();

    /**
     * Each item supplies its own view creator and binder.
     */
    public abstract ConvertViewAdapterView getConvertViewAdapterView();

    /**
     * ConvertViewAdapterView
     */
    public abstract class ConvertViewAdapterView {
        /**
         * generate convertView
         * @param context
         * @param parent
         * @return
         */
        protected abstract View createView(Context context, ViewGroup parent);

        /**
         * band data of holder to convertView.
         * @param context
         * @param holder
         * @param item
         */
        protected abstract void
        bindView(Context context, AbsViewHolder holder, BaseContactDataItem item, boolean multiSelect, boolean init);
    }

    /**
     * Subclasses receive the Context here, separately from construction.
     */
    public abstract void initContext(Context context);
}
