/*
 * Pages through a fixed list of prebuilt ImageViews. Each page is the view at that index: it is
 * added to the pager's container when shown and removed when destroyed.
 */
package com.obrevo.rsperson.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 首次引导页 适配器
 *
 */
public class GuidePagerAdapter extends PagerAdapter {

    private List<ImageView> viewList;

    public GuidePagerAdapter(List<ImageView> viewList) {
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of failing.
        if (viewList != null) {
            return viewList.size();
        }
        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(viewList.get(position));
        return viewList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(viewList.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so an identity comparison is
        // enough here.
        return view == object;
    }
}
