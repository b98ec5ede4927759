// Stand-in for overscroll-decor (not served): no rubber-band effect; the views keep Android's own edge glow.
package me.everything.android.ui.overscroll;

import android.view.View;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

/**
 * Each call only sets Android's always-on overscroll mode and returns nothing; the library's
 * bounce decorator is never attached.
 */
public class OverScrollDecoratorHelper {

    public static void setUpOverScroll(ScrollView view) {
        always(view);
    }

    public static void setUpOverScroll(GridView view) {
        always(view);
    }

    public static void setUpOverScroll(ListView view) {
        always(view);
    }

    public static void setUpOverScroll(ViewPager view) {
        always(view);
    }

    public static void setUpOverScroll(HorizontalScrollView view) {
        always(view);
    }

    public static void setUpOverScroll(RecyclerView view, int orientation) {
        always(view);
    }

    public static void setUpStaticOverScroll(View view, int orientation) {
        always(view);
    }

    private static void always(View view) {
        view.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }
}
