/*
 * Lists SelectBroadBean entries as rows with a checkbox, and the user toggles a row by tapping the
 * whole item. The selection lives in selectBroadBeanHashMap, keyed by adapter position and holding
 * the chosen bean. setData replaces the list and starts a new empty map, which drops earlier
 * selections. Callers read the choice through getSelectBroadBeanHashMap and can supply their own
 * map with setSelectBroadBeanHashMap.
 */
package com.yuntongxun.plugin.im.ui.rongsheng;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.SelectBroadBean;

import java.util.HashMap;
import java.util.List;

public class SelectBroadAdapter extends RecyclerView.Adapter<SelectBroadAdapter.ViewHolder> {

    private Context context;
    /**
     * Map from position to selected bean. It is null until setData or the setter supplies one, and
     * while it is null, taps change nothing.
     */
    public HashMap<Integer, SelectBroadBean> selectBroadBeanHashMap;
    private List<SelectBroadBean> selectBroadBeanList;

    public SelectBroadAdapter(Context context) {
        this.context = context;
    }


    public void setData(List<SelectBroadBean> beans) {
        // A null list is ignored, which keeps the previous data and selection.
        if (beans == null) return;
        this.selectBroadBeanList = beans;
        // The list size is only a capacity hint; the new map starts empty.
        this.selectBroadBeanHashMap = new HashMap<>(beans.size());
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.activity_broad_cast_select_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The click listener below captures this position, so a tap toggles the key this row was
        // bound with.
        int adapterPosition = holder.getAbsoluteAdapterPosition();
        SelectBroadBean selectBroadBean = selectBroadBeanList.get(adapterPosition);
        holder.select_cb.setVisibility(View.VISIBLE);
        if (!TextUtil.isEmpty(selectBroadBean.getAuthorizerName())) {
            holder.select_fenlei_tv.setText(selectBroadBean.getAuthorizerName());
        } else {
            // A single space is set instead of leaving the view alone, so a recycled row does not
            // keep the previous row's text.
            holder.select_fenlei_tv.setText(" ");
        }
        if (!TextUtil.isEmpty(selectBroadBean.getReceiverNmae())) {
            holder.select_duixiang_tv.setText(selectBroadBean.getReceiverNmae());
        } else {
            holder.select_duixiang_tv.setText(" ");
        }
        // Authorizer type 0 blanks the receiver text even when a receiver name is present.
        if (selectBroadBean.getAuthorizerType() == 0) {
            holder.select_duixiang_tv.setText(" ");
        }
        // The check state is set on every bind because a recycled holder keeps the old row's
        // state; with a null map it stays as it was.
        if (selectBroadBeanHashMap != null) {
            if (selectBroadBeanHashMap.containsKey(adapterPosition)) {
                holder.select_cb.setChecked(true);
            } else {
                holder.select_cb.setChecked(false);
            }
        }
        // The checkbox is neither clickable nor enabled. It only shows the state, and toggling
        // goes through the item click.
        holder.select_cb.setClickable(false);
        holder.select_cb.setEnabled(false);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectBroadBeanHashMap != null) {
                    // Tapping a selected row removes its key and unchecks it; tapping an
                    // unselected row stores its bean and checks it. For example, tapping row 2
                    // twice leaves the map as it started.
                    if (selectBroadBeanHashMap.containsKey(adapterPosition)) {
                        selectBroadBeanHashMap.remove(adapterPosition);
                        holder.select_cb.setChecked(false);
                    } else {
                        selectBroadBeanHashMap.put(adapterPosition, selectBroadBean);
                        holder.select_cb.setChecked(true);
                    }
                    // A full refresh rebinds every visible row from the map.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero rows until setData supplies a list.
        return selectBroadBeanList != null ? selectBroadBeanList.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public CheckBox select_cb;
        public TextView select_tv;
        public TextView select_fenlei_tv;
        public TextView select_duixiang_tv;

        public ViewHolder(View itemView) {
            super(itemView);

            select_cb = itemView.findViewById(R.id.select_cb);
            select_tv = itemView.findViewById(R.id.select_tv);
            select_fenlei_tv = itemView.findViewById(R.id.select_fenlei_tv);
            select_duixiang_tv = itemView.findViewById(R.id.select_duixiang_tv);
        }
    }

    /**
     * Returns the adapter's own map rather than a copy, so changes a caller makes show on the next
     * bind.
     */
    public HashMap<Integer, SelectBroadBean> getSelectBroadBeanHashMap() {
        return selectBroadBeanHashMap;
    }

    public void setSelectBroadBeanHashMap(HashMap<Integer, SelectBroadBean> selectBroadBeanHashMap) {
        this.selectBroadBeanHashMap = selectBroadBeanHashMap;
    }

    public List<SelectBroadBean> getSelectBroadBeanList() {
        return selectBroadBeanList;
    }
}
