/*
 * Adapter state is an optional current point plus a growing list of places. When the current point
 * is set it takes position 0 and every place shifts down by one, so getItem undoes that shift.
 * mSelectPosition is an adapter position, including that offset. getView builds rows in code and
 * later finds their parts by child index.
 */
package com.yuntongxun.plugin.location.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the map lists: the current point first (setCurLocation), then the places of
 * setNearBys, which appends a page. The selected row shows a check mark.
 */
public class RongxinPoiAdapter extends BaseAdapter {

    /** Places per page of a keyword search. */
    private static final int PAGE_SIZE = 20;

    private final Context mContext;
    private NearByLocation mCurLocation;
    private final List<NearByLocation> mNearBys = new ArrayList<>();
    /**
     * Starts at 0, which selects the current point when there is one and the first place
     * otherwise.
     */
    private int mSelectPosition = 0;

    public RongxinPoiAdapter(Context context) {
        mContext = context;
    }

    public void setCurLocation(NearByLocation location) {
        mCurLocation = location;
        notifyDataSetChanged();
    }

    public void setNearBys(List<NearByLocation> nearBys) {
        if (nearBys != null) {
            // Places are appended rather than replaced, so paging builds on earlier pages. A null
            // list only refreshes the view.
            mNearBys.addAll(nearBys);
        }
        notifyDataSetChanged();
    }

    public void setSelectPosition(int position) {
        mSelectPosition = position;
        notifyDataSetChanged();
    }

    public void clean() {
        mCurLocation = null;
        mNearBys.clear();
        mSelectPosition = 0;
        notifyDataSetChanged();
    }

    /** The page a "load more" asks for next. */
    public int getWillPageIndex() {
        // Integer division of all stored places, whatever page they came from. For example, 40
        // places give 3 and 45 places also give 3.
        return mNearBys.size() / PAGE_SIZE + 1;
    }

    @Override
    public int getCount() {
        // One extra row when a current point is set.
        return mNearBys.size() + (mCurLocation != null ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        if (mCurLocation != null) {
            if (position == 0) {
                return mCurLocation;
            }
            // Turns the adapter position into an index into mNearBys.
            position--;
        }
        // Out-of-range positions yield null rather than throwing, and getView copes with a null
        // item.
        return position >= 0 && position < mNearBys.size() ? mNearBys.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            LinearLayout texts = new LinearLayout(mContext);
            texts.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(mContext);
            title.setTextSize(16);
            title.setTextColor(Color.BLACK);
            TextView address = new TextView(mContext);
            address.setTextSize(13);
            address.setTextColor(Color.GRAY);
            texts.addView(title);
            texts.addView(address);
            // The text column takes all width left beside the check mark, through weight 1 and
            // width 0. The order of the addView calls fixes the child indexes that the code below
            // reads.
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView check = new TextView(mContext);
            check.setText("\u2713");
            check.setTextSize(18);
            check.setTextColor(Color.rgb(0x1E, 0x88, 0xE5));
            row.addView(check);
        }
        NearByLocation item = (NearByLocation) getItem(position);
        LinearLayout texts = (LinearLayout) row.getChildAt(0);
        TextView title = (TextView) texts.getChildAt(0);
        TextView address = (TextView) texts.getChildAt(1);
        // With no title, the address is shown on the first line and the second line is hidden. The
        // current point, which has no title, shows this way.
        String name = item == null ? null : (TextUtils.isEmpty(item.title) ? item.address : item.title);
        title.setText(name);
        address.setText(item == null || TextUtils.isEmpty(item.title) ? null : item.address);
        // Hides the second line whenever it is empty, so rows without a separate address take one
        // line.
        address.setVisibility(TextUtils.isEmpty(address.getText()) ? View.GONE : View.VISIBLE);
        // INVISIBLE rather than GONE keeps the check mark's width, so the text does not shift
        // between rows.
        row.getChildAt(1).setVisibility(position == mSelectPosition ? View.VISIBLE : View.INVISIBLE);
        return row;
    }
}
