/*
 * Turns a list of Praise entries into one styled line on a PraiseListView: a praise icon followed
 * by comma-separated user names, each name clickable. Callers bind the view with bindListView,
 * supply data with setData, then call notifyDataSetChanged, which rebuilds the whole text each
 * time; calling it before binding throws.
 */
package com.yuntongxun.plugin.circle.adapter.praise;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.yuntongxun.plugin.circle.R;
import com.yuntongxun.plugin.circle.dao.bean.Praise;
import com.yuntongxun.plugin.circle.view.CircleMovementMethod;
import com.yuntongxun.plugin.circle.view.CircleTextClickable;
import com.yuntongxun.plugin.circle.view.PraiseListView;
import com.yuntongxun.plugin.common.RongXinApplicationContext;

import java.util.List;

public class PraiseListAdapter  {

    private List<Praise> data;

    private PraiseListView mListView;

    public List<Praise> getData() {
        return data;
    }

    public void setData(List<Praise> data) {
        this.data = data;
    }

    /**
     * Rejects a null view at bind time, so the rebuild, which needs the view, fails here instead
     * of later.
     */
    public void bindListView(PraiseListView list) {
        if (list == null) {
            throw new IllegalArgumentException("FavortListView is null ....");
        }
        this.mListView = list;
    }

    public int getCount() {
        if (data != null && data.size() > 0) {
            return data.size();
        }
        return 0;
    }

    public Object getItem(int position) {
        // A position at or past the end yields null rather than an exception.
        if (data != null && data.size() > position) {
            return data.get(position);
        }
        return null;
    }

    public long getItemId(int position) {
        return position;
    }


    public void notifyDataSetChanged() {
        if (mListView == null) {
            throw new NullPointerException("listview is null, please bindListView first...");
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // With null or empty data this returns before setText, so the view keeps whatever text it
        // showed last.
        if (data == null || data.size() <= 0) {
            return;
        }
        ssb.append(setImageSpan());
        // Each pass appends one name and a separator, then pushes the builder so far to the view;
        // the last pass leaves the full line, e.g. three names give the icon then "A, B, C".
        for (int i = 0; i < data.size(); i++) {
            Praise praise = data.get(i);
            // A null entry adds no name, but its index still counts, so the separator logic below
            // still sees it.
            if (praise == null) {
                continue;
            }
            String userName = praise.getUserName();
            if (userName != null) {
                // The span gets index i into data, not a count of shown names, so a click maps
                // back to the getData() position even when entries were skipped.
                ssb.append(setClickableSpan(userName, i));
            }
            if(i != data.size()-1) { // 最后一个不增加“，”
                ssb.append(", ");
            }
            mListView.setText(ssb);
            this.mListView.setMovementMethod(new CircleMovementMethod(R.color.name_selector_color));
        }
    }

    /**
     * Wraps the whole name in one CircleTextClickable that carries the bound view's span click
     * listener and the item position.
     */
    private SpannableString setClickableSpan(String name, int position) {
        SpannableString spannableString = new SpannableString(name);
        CircleTextClickable circleTextClickable = new CircleTextClickable(mListView
                .getSpanClickListener(), position);
        spannableString.setSpan(circleTextClickable, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 设置赞ImageSpan
     */
    private SpannableString setImageSpan(){
        // Two spaces: the image replaces only the first one, and the second leaves a gap between
        // the icon and the first name.
        SpannableString giftString = new SpannableString("  ");
        ImageSpan giftImageSpan = new ImageSpan(RongXinApplicationContext.getContext(), R.drawable.circle_praise, ImageSpan.ALIGN_BOTTOM);
        giftString.setSpan(giftImageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return giftString;
    }
}
