/*
 * Adapts a ready-made list of EmojiGrid views to a ViewPager. Each page object is the grid view
 * itself, so the same instances are attached again rather than rebuilt.
 */
package com.yuntongxun.plugin.im.ui.chatting.vp;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.yuntongxun.plugin.uikit.view.EmojiGrid;

import java.util.List;

/**
 * Pages of emoji grids of the enlarged input.
 */
public class EmojiVpAdapter extends PagerAdapter {

    private final List<EmojiGrid> mGrids;

    public EmojiVpAdapter(List<EmojiGrid> grids) {
        mGrids = grids;
    }

    @Override
    public int getCount() {
        // A null list behaves as an empty one.
        return mGrids == null ? 0 : mGrids.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        EmojiGrid grid = mGrids.get(position);
        // A grid can still have a parent when it is instantiated again. Detaching it first matters
        // because addView throws for a child that already has a parent.
        if (grid.getParent() instanceof ViewGroup) {
            ((ViewGroup) grid.getParent()).removeView(grid);
        }
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
