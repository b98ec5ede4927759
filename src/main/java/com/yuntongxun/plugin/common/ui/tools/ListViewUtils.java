package com.yuntongxun.plugin.common.ui.tools;

import android.widget.AbsListView;

/**
 * List helpers.
 */
public class ListViewUtils {

    /** Scrolls the list back to its first row (smoothly when near, at once when far). */
    public static void requestListViewToTop(AbsListView listView) {
        if (listView == null) {
            return;
        }
        if (listView.getFirstVisiblePosition() > 10) {
            listView.setSelection(0);
        } else {
            listView.smoothScrollToPosition(0);
        }
    }
}
