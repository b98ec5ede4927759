/*
 * Supplies a ViewPager with emoji page fragments kept in an in-memory list, which addFragment
 * fills one fragment at a time in page order. FragmentPagerAdapter calls getItem only when its
 * FragmentManager has no fragment for a position yet, and instantiateItem and destroyItem here
 * only add logging around the superclass.
 */
package com.yuntongxun.plugin.uikit.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.yuntongxun.plugin.common.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class EmojiFragmentAdapter extends FragmentPagerAdapter {

    private static final String TAG = LogUtil.getLogUtilsTag(EmojiFragmentAdapter.class);

    private FragmentManager mFragmentManager;

    private List<Fragment> mFragmentList = new ArrayList<>();

    public EmojiFragmentAdapter(FragmentManager fm) {
        super(fm);
        this.mFragmentManager = fm;

    }

    /**
     * This does not call notifyDataSetChanged, so a caller adding pages after the pager is
     * attached must call it.
     */
    public void addFragment(Fragment fragment) {
        mFragmentList.add(fragment);
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object object = super.instantiateItem(container, position);
        LogUtil.d(TAG, "instantiateItem pos:%d %s", position, object);
        return object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
        LogUtil.d(TAG, "destroyItem object:%s", object);
    }



    @Override
    public Fragment getItem(int position) {
        // The position indexes the list in insertion order, so a position outside 0 to size minus
        // one throws IndexOutOfBoundsException.
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList != null ? mFragmentList.size() : 0;
    }


}
