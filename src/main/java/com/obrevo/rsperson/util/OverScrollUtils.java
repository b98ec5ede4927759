/*
 * Adds bounce-back over-scroll to common scrolling views by handing each one to
 * OverScrollDecoratorHelper, behind one static switch that every supportRebound and
 * supportStaticRebound overload checks. The switch only matters at the moment of the call. Views
 * decorated while it was on stay decorated after closeReboundSupport. Views passed while it was
 * off are not decorated when it is later reopened.
 */
package com.obrevo.rsperson.util;

import android.view.View;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * 高复用的拓统说回弹工具类
 */

public class OverScrollUtils {

    /**
     * Shared by every caller in the process; it starts true, so views are decorated until
     * closeReboundSupport is called.
     */
    private static boolean openSupportRebound = true;

    /**
     * 开启拓统说回弹支持
     */
    public static void openReboundSupport(){
        openSupportRebound = true;
    }

    /**
     * 关闭拓统说回弹支持
     */
    public static void closeReboundSupport(){
        openSupportRebound = false;
    }



    /**
     * 对ScrollView提供回弹支持
     * @param scrollView 被提供回弹支持的scrollView
     */
    public static void supportRebound(ScrollView scrollView){
        if (openSupportRebound){
            OverScrollDecoratorHelper.setUpOverScroll(scrollView);
        }
    }

    /**
     * 对GridView提供回弹支持
     * @param gridView 被提供回弹支持的GridView
     */
    public static void supportRebound(GridView gridView){
        if (openSupportRebound){
            OverScrollDecoratorHelper.setUpOverScroll(gridView);
        }
    }

    /**
     * 对ListView提供回弹支持
     * @param listView 被提供回弹支持的ListView
     */
    public static void supportRebound(ListView listView){
        if (openSupportRebound){
            OverScrollDecoratorHelper.setUpOverScroll(listView);
        }
    }
    /**
     * 对ViewPager提供回弹支持
     * @param viewPager 被提供回弹支持的ViewPager
     */
    public static void supportRebound(ViewPager viewPager) {
        if (openSupportRebound){
            OverScrollDecoratorHelper.setUpOverScroll(viewPager);
        }
    }

    /**
     * 对HorizontalScrollView提供回弹支持
     * @param horizontalScrollView 被提供回弹支持的HorizontalScrollView
     */
    public static void supportRebound(HorizontalScrollView horizontalScrollView) {
        if (openSupportRebound){
            OverScrollDecoratorHelper.setUpOverScroll(horizontalScrollView);
        }
    }
    /**
     * These two values are passed unchanged as the orientation argument of the RecyclerView and
     * static overloads: 0 for a vertically scrolling view, 1 for a horizontally scrolling one.
     */
    public static final int ORIENTATION_VERTICAL = 0;
    public static final int ORIENTATION_HORIZONTAL = 1;

    /**
     * 对RecyclerView提供回弹支持
     * @param view 被提供回弹支持的RecyclerView
     * @param orientation 视图可滚动的方向，应与视图实际允许滚动的方向一致，比如竖直方向可滚动就传递ORIENTATION_VERTICAL
     */
    public static void supportRebound(RecyclerView view,int orientation) {
        if (openSupportRebound){
            OverScrollDecoratorHelper.setUpOverScroll(view,orientation);
        }
    }

    /**
     * 对任何视图提供静态回弹支持
     * @param view 被提供回弹支持的视图
     * @param orientation 视图可滚动的方向，应与视图实际允许滚动的方向一致，比如竖直方向可滚动就传递ORIENTATION_VERTICAL
     */
    public static void supportStaticRebound(View view,int orientation) {
        // Uses the helper's static set-up, which accepts any View, so the caller must give the
        // direction explicitly instead of the helper inferring it from the view type.
        if (openSupportRebound){
            OverScrollDecoratorHelper.setUpStaticOverScroll(view,orientation);
        }
    }
}
